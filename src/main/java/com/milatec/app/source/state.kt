package com.milatec.app.source

import com.game.rxhttp.LocalSpUtil
import com.game.rxhttp.RxSource
import com.milatec.app.data_transfer_object.BrandData
import com.milatec.app.data_transfer_object.CategorieData
import com.milatec.app.data_transfer_object.CommandData
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.data_transfer_object.FastPurchaseListData
import com.milatec.app.data_transfer_object.GetMyOrdersParam
import com.milatec.app.data_transfer_object.IncomeDetailData
import com.milatec.app.data_transfer_object.Material
import com.milatec.app.data_transfer_object.MeData
import com.milatec.app.data_transfer_object.NoticesData
import com.milatec.app.data_transfer_object.PushStateData
import com.milatec.app.data_transfer_object.SearchData
import com.milatec.app.data_transfer_object.SelectedProductGroupsData
import com.milatec.app.data_transfer_object.SuperSearchData
import com.milatec.app.data_transfer_object.UserProfileData
import com.milatec.app.data_transfer_object.Verifier
import com.milatec.app.ui.adapter.ProductDetailRecyclerAdapter
import com.milatec.app.ui.fragment.WxGroupFragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import sen.yuan.magic.magic_core.Preference
import sen.yuan.magic.magic_core.source.net.NetSource

/**
 * App-wide state shared between screens. Most values live in memory for the life of the process;
 * the ones delegated to [Kept] (the signed-in profile, favourites, search history, the x_url page)
 * are stored in the "default" preferences like [NetSource.token], under "state" + property name.
 * The String constants below are the LocalSpUtil keys and WeChat settings the screens read.
 */
object state {

    // LocalSpUtil: file name and keys
    const val sp_name = "milatec_sp"
    const val token_name = "token"
    const val user_name = "user_name"
    const val first_open = "first_open"
    const val category_name_sp = "category_name"
    const val category_name_sp_pdd = "category_name_pdd"

    // WeChat login (placeholders for the app's own id and secret, like CommonData.BUGLY_APP_ID)
    const val wx_id = "YOUR_WX_APP_ID"
    const val wx_secret = "YOUR_WX_APP_SECRET"
    // WeChat's sign-in host: like NetSource.API_HOST_URL it reads the api.host property (the server stand-in answers
    // these paths there), else WeChat's own host
    val wx_host: String = System.getProperty("api.host", "https://api.weixin.qq.com/")
    val wx_url = wx_host + "sns/oauth2/access_token"
    val wx_token_check_url = wx_host + "sns/auth"
    val wx_refresh_url = wx_host + "sns/oauth2/refresh_token"
    val wx_info_url = wx_host + "sns/userinfo"
    // Taobao's mobile item page and description API, read by the product detail screens: like wx_host they follow
    // the api.host property, else Taobao's own hosts
    val tb_item_url = System.getProperty("api.host", "https://detail.m.tmall.com/") + "item.htm"
    val tb_h5api_host: String = System.getProperty("api.host", "http://h5api.m.taobao.com/")
    /**
     * WeChat replies carry no errcode on success, so Gson leaves the field at 0.
     */
    const val wx_error_code_default = 0

    const val http_error_msg = "http request failed"

    /**
     * Pages served by the API host (e.g. "squads"); follows NetSource.API_HOST_URL.
     */
    val baseUrl: String
        get() = NetSource.API_HOST_URL

    // kept across restarts
    var userProfileData: UserProfileData by Kept(UserProfileData())
    var collectProducts: FastPurchaseListData by Kept(FastPurchaseListData())
    var recentSearchKeywords: MutableList<String> by Kept(mutableListOf())
    var x_url: String by Kept("")
    private var user_id: String by Kept("")

    /**
     * The bearer token lives in NetSource (preferences), RxSource and LocalSpUtil[token_name];
     * an empty token reads as null, and null clears all three.
     */
    var token: String?
        get() = NetSource.token.takeIf { it.isNotEmpty() }
        set(value) = saveUserToken(value ?: "")

    fun saveUserToken(token: String) {
        NetSource.token = token
        RxSource.setToken(token)
        LocalSpUtil.saveString(token_name, token)
    }

    fun saveUserId(userId: String) {
        user_id = userId
    }

    // in memory only
    var commonProductData: CommonProductData = CommonProductData()
    var meData: MeData = MeData()
    var commandData: CommandData? = null
    var url: String = ""
    var clipText: String = ""
    var clipTextBySelf: String = ""
    var commityType: String = ""
    var market: Boolean = false
    var wx_bind: Boolean = false
    var useWechat: Boolean = false
    var verifyError: Verifier = Verifier()
    var shareStateCache: WxGroupFragment.ShareStateCache? = null
    var productDetailRecyclerAdapter: ProductDetailRecyclerAdapter? = null
    var pushStateData: PushStateData? = null
    var fastPurchaseTab: String = ""
    var getMyOrdersParam: GetMyOrdersParam = GetMyOrdersParam()
    val topList: MutableList<CategorieData.Categorie> = mutableListOf()
    var itemCategorie: CategorieData.Categorie = CategorieData.Categorie()
    var itemCategoriePdd: CategorieData.Categorie = CategorieData.Categorie()
    var notices: NoticesData = NoticesData()
    var incomeDetailData: IncomeDetailData = IncomeDetailData()
    var brand: BrandData.Data? = null
    var selectedProductGroup: SelectedProductGroupsData.Group = SelectedProductGroupsData.Group()
    var selected_banner_item: Int = 0
    var currentProductDetailInNoticeOnPress: SearchData? = null
    var materialDetailInNoticeOnPress: Material? = null
    // Discover's 超级命令 and 推广策略 hand their page over under these names; CommonWebViewActivity loads url
    var wechat: String by this::url
    var share_strategy: String by this::url

    // share template picked in RecommendTabFriendRecyclerAdapter
    var note: String = ""
    var bundleCommand: String = ""
    var share_url: String = ""
    var token_command: String = ""

    // search
    var isSearch: Boolean = false
    var searchKeyword: String = ""
    var superSearchData: SuperSearchData = SuperSearchData()
    var listitems: MutableList<CommonProductData> = mutableListOf()

    /**
     * Drops the results and flags of the previous search.
     */
    fun resetSearch() {
        isSearch = false
        searchKeyword = ""
        superSearchData = SuperSearchData()
        listitems = mutableListOf()
    }

    /**
     * A [Preference] created on first use, so touching `state` does not need commonX.baseApp yet.
     */
    private class Kept<T : Any>(private val default: T) : ReadWriteProperty<Any?, T> {
        private val preference by lazy { Preference(default) }

        override fun getValue(thisRef: Any?, property: KProperty<*>): T =
            preference.getValue(thisRef, property)

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) =
            preference.setValue(thisRef, property, value)
    }
}
