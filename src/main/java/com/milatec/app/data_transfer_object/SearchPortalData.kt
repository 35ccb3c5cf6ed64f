/*
 * Carries a list of FAQ entries, each a title and link, plus keyword strings.
 */
package com.milatec.app.data_transfer_object

data class SearchPortalData(
    val faqs: List<Faq> = listOf(),
    val keywords: List<String> = listOf()
) {
    data class Faq(
        val link: String = "",
        val title: String = ""
    )
}
