package com.milatec.app.data_transfer_object

/**
 * Every field has a default, so DiscoverPortalData() builds a complete instance with empty nested
 * objects.
 */
data class DiscoverPortalData(
    val academy: List<Academy> = listOf(),
    val kefu: Kefu = Kefu(),
    val menus: Menus = Menus()
) {
    data class Menus(
        val fadan_help: String = "",
        val faq: String = "",
        val Wechat: String = "",
        val strategy: String = "",
        val speech: Speech = Speech()
    )

    // The speeches menu: its title and icon, and the url of its word list
    data class Speech(
        val title: String = "",
        val icon: String = "",
        val url: String = ""
    )

    data class Academy(
        val icon: String = "",
        val link: String = "",
        val name: String = ""
    )

    data class Kefu(
        val weixin_id: String = "",
        val weixin_qrcode: String = "",
        // Whether customer service is open now; message says why when it is not
        val available: Boolean = false,
        val message: String? = ""
    )
}
