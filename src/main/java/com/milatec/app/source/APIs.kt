/*
 * Declares the app's HTTP API as a Retrofit service interface, with the request bodies and a few
 * small response models nested beside the calls that use them. Retrofit builds the implementation
 * at runtime, so the interface holds no state and no call depends on another. Data goes out
 * through paths, query strings and JSON bodies, and comes back parsed into the
 * data_transfer_object models. Most methods return an rx Observable of ResponseWrapper, which
 * needs an RxJava call adapter on the Retrofit instance. One method returns a plain Retrofit Call
 * of a Gson JsonObject, which Retrofit supports without an adapter.
 */
package com.milatec.app.source

import com.google.gson.JsonObject
import com.milatec.app.data_transfer_object.ArticleData
import com.milatec.app.data_transfer_object.BalanceDetailData
import com.milatec.app.data_transfer_object.BrandData
import com.milatec.app.data_transfer_object.BussinessTypeData
import com.milatec.app.data_transfer_object.CategorieData
import com.milatec.app.data_transfer_object.ClassifiedGoodsListData
import com.milatec.app.data_transfer_object.CommandData
import com.milatec.app.data_transfer_object.CommodityData
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.data_transfer_object.ConnectionData
import com.milatec.app.data_transfer_object.DiscoverPortalData
import com.milatec.app.data_transfer_object.FastPurchaseListData
import com.milatec.app.data_transfer_object.FeeData
import com.milatec.app.data_transfer_object.IncomeDetailData
import com.milatec.app.data_transfer_object.InvivateBgData
import com.milatec.app.data_transfer_object.IsRenewData
import com.milatec.app.data_transfer_object.IsUpdateAppData
import com.milatec.app.data_transfer_object.LatestNoticeItemData
import com.milatec.app.data_transfer_object.LeaderStatusData
import com.milatec.app.data_transfer_object.Material
import com.milatec.app.data_transfer_object.MaterialListData
import com.milatec.app.data_transfer_object.MaterialType
import com.milatec.app.data_transfer_object.MeData
import com.milatec.app.data_transfer_object.MiscInfo
import com.milatec.app.data_transfer_object.MyOrderListData
import com.milatec.app.data_transfer_object.PayPath
import com.milatec.app.data_transfer_object.PddActivityData
import com.milatec.app.data_transfer_object.PddTheme
import com.milatec.app.data_transfer_object.NoticeItemData
import com.milatec.app.data_transfer_object.PortalData
import com.milatec.app.data_transfer_object.ProductData
import com.milatec.app.data_transfer_object.ProductDetailData
import com.milatec.app.data_transfer_object.PushStateData
import com.milatec.app.data_transfer_object.RankingData
import com.milatec.app.data_transfer_object.RecommendProductListData
import com.milatec.app.data_transfer_object.SearchData
import com.milatec.app.data_transfer_object.SearchOrderData
import com.milatec.app.data_transfer_object.SearchPortalData
import com.milatec.app.data_transfer_object.SelectedProductGroupsData
import com.milatec.app.data_transfer_object.SelectionData
import com.milatec.app.data_transfer_object.ShareImageData
import com.milatec.app.data_transfer_object.ShareProductData
import com.milatec.app.data_transfer_object.ShareRecordsData
import com.milatec.app.data_transfer_object.ShareableGroupsData
import com.milatec.app.data_transfer_object.SpeechData
import com.milatec.app.data_transfer_object.SuperSearchData
import com.milatec.app.data_transfer_object.TaskData
import com.milatec.app.data_transfer_object.TeamCount
import com.milatec.app.data_transfer_object.TeamMember
import com.milatec.app.data_transfer_object.TeamNotice
import com.milatec.app.data_transfer_object.UserProfileData
import com.milatec.app.data_transfer_object.Verifier
import com.milatec.app.data_transfer_object.WxData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url
import rx.Observable

/**
 * Paths with a leading slash resolve from the host root, dropping any path in the base URL, while
 * paths without one are appended to it: with a base path of /api/, "auth/login" becomes
 * /api/auth/login but "/auth/register" becomes /auth/register. Retrofit leaves out a query
 * parameter only when its value is null, so an empty-string default still sends "name=" with an
 * empty value. Kotlin defaults here are filled in by the caller before the generated proxy runs,
 * so every parameter still reaches Retrofit.
 */
interface APIs {

    //-----------------注册相关--------------------
    data class SmsBody(val phone: String)

    /**
     * Body for register. It carries the phone, the SMS code, the password and the reason and code
     * fields, and none of them has a default. Property names are already snake_case, so a
     * converter that keys JSON by field name sends them unchanged, for example
     * {"phone":"...","phone_code":"...",...}.
     */
    data class RegisterBody(
        val phone: String,
        val phone_code: String,
        val password: String,
        val reason: String,
        val code: String
    )

    //注册相关----------
    data class RegisterBodyLing(
        val phone: String,
        val inviter: String,
        val code: String,
        val mode: Int
    )

    /**
     * Body for the second registerLing overload. It adds platform_type, platform_id, open_id and
     * access_token to the fields of RegisterBodyLing. Both overloads post to "/auth/register", and
     * Kotlin picks one by the argument's type at compile time, so only the JSON shape differs
     * between the two requests.
     */
    data class RegisterBodyLingWx(
        val phone: String,
        val inviter: String,
        val code: String,
        val platform_type: Int,
        val platform_id: String,
        val open_id: String,
        val access_token: String,
        val mode: Int
    )

    /**
     * Login payload holding the phone and password together with the same four platform fields
     * used by RegisterBodyLingWx. No method in this interface takes it as a parameter.
     */
    data class LoginRequestDataWx(
        val phone: String,
        val password: String,
        val platform_type: Int,
        val platform_id:String,
        val open_id: String,
        val access_token: String
    )

    /**
     * Holds only the phone and password; no method here takes it as a parameter.
     */
    data class LoginRequestData(
        val phone: String,
        val password: String
    )

    /**
     * Request body of login, which declares an explicit JSON content type for it. Both fields are
     * required, so a caller cannot build it without a phone and a password.
     */
    data class LoginBody(val phone: String, val password: String)

    /**
     * Single-field body carrying the phone number.
     */
    data class CodeBodyLing(val phone: String)


    //手机号登陆
    @Headers("Content-Type:application/json")
    @POST("auth/login")
    fun login(@Body loginBody: LoginBody): Observable<ResponseWrapper<UserProfileData>>

    //注册
    @POST("/v2/register")
    fun register(@Body data: RegisterBody): Observable<ResponseWrapper<Any>>

    //注册
    @POST("/auth/register")
    fun registerLing(@Body data: RegisterBodyLing): Observable<ResponseWrapper<Verifier>>

    //微信注册
    @POST("/auth/register")
    fun registerLing(@Body data: RegisterBodyLingWx): Observable<ResponseWrapper<Verifier>>

    /**
     * Response of getShareTemplate. Every property defaults to "", which makes Kotlin also emit a
     * no-argument constructor on the JVM. A converter that builds through that constructor keeps
     * "" for any key the server leaves out.
     */
    data class ShareTemplateData(
        val push_chatroom_template: String = "",
        val push_code_buy_text: String = "",
        val push_link_buy_text: String = "",
        val push_sns_reply_template: String = "",
        val push_sns_template: String = ""
    )

    /**
     * Response of getMyTeamsCount. Each property defaults to 0, so a missing key reads as 0 when
     * the object is built through the no-argument constructor.
     */
    data class MyTeamsCountData(
        val a: Int = 0,
        val b: Int = 0,
        val c: Int = 0
    )

    /**
     * Body for shareMaterial. It is posted to "universal/unified/push", the same path shareProduct
     * uses with a CommonProductData body, so the server sees the difference only in the JSON keys.
     * Only contents has a default, an empty list. material_id, is_hurry, is_sns and push_groups
     * must be supplied on every call.
     */
    data class MaterialShareBody(
        val contents: MutableList<CommonProductData.Content> = mutableListOf(),
        val material_id: Long,
        val is_hurry: Int,
        val is_sns: Int,
        val push_groups: MutableList<Int>
    )

    //获取验证码
    @POST("/v2/register/code")
    fun getSmsCode(@Body data: SmsBody): Observable<ResponseWrapper<Any>>

    //获取用户Profile
    @GET("session/profile")
    fun getProfile(@Query("no_check") no_check: Int = 1): Observable<ResponseWrapper<UserProfileData>>

    //自定义分享设置
    data class ShareSetting(
        val push_customize_content: Int = 0,  //启用自定义分享内容,以0和1表示
        val push_customize_groups: Int = 0,  //自定义分组
        val push_enable_filehelper: Int = 0,  //是否分享到“文件传输助手”
        val push_sns_ignore_me: Int = 0,  //朋友圈分享时是否忽略自己
        val is_robot: Int = 0,  //微信自动转发
        val chatroom_is_robot: Int = 0,  //微信群自动转发
        val push_gap_minutes: Int = 0,  //自动转发的间隔分钟数
        val signature: String = ""  //自定义个人签名
    )

    //更换分组
    data class ChangeGroup(
        val group_id: Long
    )

    /**
     * First of three changeProfile overloads, all sending PUT to "session/profile" and all
     * returning UserProfileData. The body's class decides which keys go out: this one sends only
     * {"group_id":...}, and ShareSetting or SwitchNotice send only their own fields.
     */
    @PUT("session/profile")
    fun changeProfile(@Body changeGroup: ChangeGroup): Observable<ResponseWrapper<UserProfileData>>

    //更新分享设置
    @PUT("session/profile")
    fun changeProfile(@Body changeGroup: ShareSetting): Observable<ResponseWrapper<UserProfileData>>

    //切换通知开关
    data class SwitchNotice(
        val app_notification_enabled: Int
    )

    /**
     * Overload that sends only app_notification_enabled. It resolves the same way as the other
     * changeProfile overloads, by the Kotlin type of the argument.
     */
    @PUT("session/profile")
    fun changeProfile(@Body changeGroup: SwitchNotice): Observable<ResponseWrapper<UserProfileData>>

    //获取系统通知
    @GET("notice/incomes")
    fun getSystemNotices(@Query("next") page: String = ""): Observable<ResponseWrapper<TeamNotice>>

    //获取搜索门户数据
    @GET("v2/dtk/search/portal")
    fun getSearchPortalData(): Observable<ResponseWrapper<SearchPortalData>>

    //获取首页门户数据
    @GET("v2/portal")
    fun getPortal(): Observable<ResponseWrapper<PortalData>>

    //获取我的页面数据
    @GET("session/portal")
    fun getMeData(): Observable<ResponseWrapper<MeData>>

    //退出登录
    @Headers("Content-Type:application/json")
    @POST("session/logout")
    fun logout(): Observable<ResponseWrapper<Any>>

    //APP升级，版本检测接口
    @GET("app/check/{platform}/update")
    fun isUpdateApp(@Path("platform") platform: String = "android"): Observable<ResponseWrapper<IsUpdateAppData>>

    //应用市场版本信息
    @GET("v2/market/android")
    fun getMarket(): Observable<ResponseWrapper<IsUpdateAppData>>

    //判断是否需要续费
    @GET("session/check/service/time")
    fun isRenew(): Observable<ResponseWrapper<IsRenewData>>

    //支付
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("pay/create/free")
    fun getPayPath(@Query("month") month: Int): Observable<ResponseWrapper<PayPath>>

    //查询加入微信群列表
    @GET("chatroom/list")
    fun getMyWXGroupsData(): Observable<ResponseWrapper<MyWXGroupsData>>

    /**
     * Response of getMyWXGroupsData. It holds a page of items plus next and total counters.
     * Through the defaults an empty reply yields no items with next and total at 0, so callers can
     * iterate without a null check when the converter uses the no-argument constructor.
     */
    data class MyWXGroupsData(
        val items: List<Item> = emptyList(),
        val next: Int = 0,
        val total: Int = 0
    ) {
        // One group row. id and taoke_id are Ints while uin, user_name, screen_name and members
        // are Strings, and every field has a default.
        data class Item(
            val id: Int = 0,
            val is_pausing: Int = 0,
            val member_count: Int = 0,
            val members: String = "",
            val screen_name: String = "",
            val status: Int = 0,
            val taoke_id: Int = 0,
            val uin: String = "",
            val user_name: String = ""
        )
    }

    //查询可推送的分组
    @GET("chatroom/pushable")
    fun getShareableGroupsList(): Observable<ResponseWrapper<ShareableGroupsData>>

    //获取默认的推送话术模板
    @GET("session/template")
    fun getShareTemplate(): Observable<ResponseWrapper<ShareTemplateData>>

    //获取个人店铺
    @GET("session/cms/url")
    fun getPersonalStoreData(): Observable<ResponseWrapper<PersonalStoreData>>

    /**
     * Response of getPersonalStoreData: one url, "" when it is absent.
     */
    data class PersonalStoreData(
        val url: String = ""
    )

    //我的团队列表
    @GET("session/team/{level}/members/x")
    fun getMyTeams(
        @Path("level") level: String,
        @Query("q") q: String = "",
        @Query("name") name: String = "",
        @Query("phone") phone: String = "",
        @Query("level") level2: String = "",
        @Query("login_status") login_status: String = "",
        @Query("relation_status") relation_status: String = "",
        @Query("has_logged") has_logged: String = "",
        @Query("is_valid") is_valid: String = "",
        @Query("page") next: String = "",
        @Query("sort") sort: String = "time"
    ): Observable<ResponseWrapper<TeamMember>>

    //团队人数
    @GET("session/team/count/x")
    fun getTeamCount(): Observable<ResponseWrapper<TeamCount>>

    // 获取联系我们信息
    @GET("v2/social/connections")
    fun getSocial(): Observable<ResponseWrapper<ConnectionData>>

    //团队长微信号
    @GET("v2/social/leader/weixin")
    fun getTeamLeaderWx(): Observable<ResponseWrapper<WxData>>

    //团队长状态
    @GET("v2/misc/teamleader/status")
    fun getLeaderStatus(): Observable<ResponseWrapper<LeaderStatusData>>

    //邀请背景图
    @GET("v2/misc/invite/bgs")
    fun getInvivateBg(): Observable<ResponseWrapper<InvivateBgData>>

    //获取任务
    @GET("/v2/tasks")
    fun getTasks(): Observable<ResponseWrapper<TaskData>>

    //获取每日任务
    @GET("/v2/tasks/daily")
    fun getTaskDaily(): Observable<ResponseWrapper<TaskData>>


    //获取商学院文章
    @GET(" /v2/academy/posts")
    fun getBussinessPost(
        @Query("category_id") category_id: String = "",
        @Query("next") next: String = ""
    ): Observable<ResponseWrapper<ArticleData>>

    //获取商学院文章分类
    @GET("/v2/academy/post/categories")
    fun getBussinessType(): Observable<ResponseWrapper<BussinessTypeData>>

    //获取素材类型
    @GET("v2/misc/material/categories")
    fun getMaterialType(): Observable<ResponseWrapper<MaterialType>>

    //获取素材列表
    @GET("material/{materialId}/list")
    fun getMaterialList(
        @Path("materialId") materialId: Int,
        @Query("cids") cids: String = "",
        @Query("page") next: Long = 1L
    ): Observable<ResponseWrapper<MaterialListData>>

    //获取分类商品列表
    @GET("hdk/typed/{type}")
    fun getClassifiedGoodsData(
        @Path("type") type: Int = 1,
        @Query("next") next: Long = 1L,
        @Query("sort") sort: Int = 0,
        @Query("has_coupon") has_coupon: Int = 0,
        @Query("cid") cid: Int = 0
    ): Observable<ResponseWrapper<ClassifiedGoodsListData>>

    /**
     * Takes the same parameters and defaults as getClassifiedGoodsData, but its path starts with
     * "/", so it resolves from the host root. Query order follows parameter order:
     * getClassifiedGoodsDataV2(type = 3, next = 2) requests
     * /v2/hdk/typed/3?next=2&sort=0&has_coupon=0&cid=0.
     */
    @GET("/v2/hdk/typed/{type}")
    fun getClassifiedGoodsDataV2(
        @Path("type") type: Int = 1,
        @Query("next") next: Long = 1L,
        @Query("sort") sort: Int = 0,
        @Query("has_coupon") has_coupon: Int = 0,
        @Query("cid") cid: Int = 0
    ): Observable<ResponseWrapper<ClassifiedGoodsListData>>

    //搜索模块
    @Headers("Content-Type:application/json")
    @POST("session/detection")
    fun search(@Body searchContent: SearchContent): Observable<ResponseWrapper<SearchData>>

    /**
     * Sends the same JSON body as search, with the same response type, but adds the fixed query
     * from=search, which Retrofit allows inside a relative URL. A call with SearchContent("abc")
     * posts {"text":"abc"} to session/detection?from=search.
     */
    @Headers("Content-Type:application/json")
    @POST("session/detection?from=search")
    fun searchTBDetail(@Body searchContent: SearchContent): Observable<ResponseWrapper<SearchData>>

    //搜索模块转链
    @POST("universal/unified/code")
    @Headers("Content-Type:application/json")
    fun getCommand(@Body commonProductData: CommonProductData): Observable<ResponseWrapper<CommandData>>

    /**
     * Body of search and searchTBDetail. The "" default lets SearchContent() post {"text":""}.
     */
    data class SearchContent(
        val text: String = ""
    )

    //订单模块
    //查询订单
    @GET("session/order/{id}")
    fun searchOrder(@Path("id") id: String): Observable<ResponseWrapper<SearchOrderData>>

    /**
     * status, time and source have no defaults and must be given. page starts at 1, so
     * getMyOrderListData(1, "t", 0) requests session/orders?status=1&time=t&source=0&page=1.
     */
    @GET("session/orders")
    fun getMyOrderListData(
        @Query("status") status: Int,
        @Query("time") time: String,
        @Query("source") source: Int,
        @Query("page") page: Long = 1L
    ): Observable<ResponseWrapper<MyOrderListData>>

    //更换绑定的手机号
    @Headers("Content-Type:application/json")
    @POST("session/change/phone")
    fun changePhone(
        @Body changePhoneBody: ChangePhoneBody,
        @Query("no_check") no_check: Int = 1
    ): Observable<ResponseWrapper<Any>>

    /**
     * Body of changePhone. It pairs the new phone with a code, and both are required.
     */
    data class ChangePhoneBody(
        val phone: String,
        val code: String
    )

    //更换提现的支付宝账号
    @Headers("Content-Type:application/json")
    @POST("session/change/alipay")
    fun changeAlipay(
        @Body changeBody: ChangeAlipayBody,
        @Query("no_check") no_check: Int = 1
    ): Observable<ResponseWrapper<Any>>

    /**
     * Body of changeAlipay: the account holder's name, the account and a code, all required
     * Strings.
     */
    data class ChangeAlipayBody(
        val name: String,
        val account: String,
        val code: String
    )

    //获取收入明细
    @GET("session/wallet")
    fun getIncomeDetail(): Observable<ResponseWrapper<IncomeDetailData>>

    //获取更换支付宝账号的验证码
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("session/verify/code")
    fun getChangeAlipayVerifyCode(@Query("no_check") no_check: Int = 1): Observable<ResponseWrapper<Any>>

    //我的模块
    //获取最新通知一条
    @GET("notice/latest")
    fun getLatestNotice(): Observable<ResponseWrapper<LatestNoticeItemData>>

    //获取通知列表
    @GET("notice/list")
    fun getTeamNotices(@Query("page") page: Int = 1): Observable<ResponseWrapper<TeamNotice>>

    //获取更换手机号的验证码
    @POST("session/verify/{phone}/code")
    fun getChangePhoneVerifyCode(
        @Path("phone") phone: String,
        @Query("no_check") no_check: Int = 1
    ): Observable<ResponseWrapper<Any>>

    //我的模块
    //提现
    @Headers("Content-Type:application/json")
    @POST("session/withdraw")
    fun withdraw(@Body withdrawBody: WithdrawBody): Observable<ResponseWrapper<Any>>

    //我的模块
    //更新用户密码
    @Headers("Content-Type:application/json")
    @POST("session/change/password")
    fun changePassword(@Body changePasswordBody: ChangePasswordBody): Observable<ResponseWrapper<Any>>


    /**
     * Body of withdraw. money is a Float, so it is written as a JSON number holding about seven
     * significant decimal digits.
     */
    data class WithdrawBody(
        val money: Float
    )

    /**
     * Body of changePassword. It sends the old and the new password side by side so both reach the
     * server in one request.
     */
    data class ChangePasswordBody(
        val old_password: String,
        val password: String
    )

    //我的模块
    //获取余额明细
    @GET("session/balances")
    fun getBalanceDetailData(@Query("page") next: Long? = 1L): Observable<ResponseWrapper<BalanceDetailData>>

    //获取分类
    @GET("v2/dtk/categories")
    fun getCategories(): Observable<ResponseWrapper<CategorieData>>

    //获取商品推送状态
    @GET("/v2/misc/item/{itemID}/pushed/status")
    fun getItemPush(@Path("itemID") itemID: String = ""): Observable<ResponseWrapper<PushStateData>>

    //获取素材推送状态
    @GET("/v2/misc/material/{materialID}/pushed/status")
    fun getMaterialPush(@Path("materialID") materialID: String = ""): Observable<ResponseWrapper<PushStateData>>

    //解除淘宝授权
    @Headers("Content-Type:application/json")
    @POST("session/erase/relation")
    fun cancelTaoBaoAuth(): Observable<ResponseWrapper<Any>>

    //获取话术
    @GET("/v2/academy/speeches")
    fun getSpeeches(): Observable<ResponseWrapper<SpeechData>>

    //获取排行榜数据V2
    @GET("/v2/dtk/rank")
    fun getRank(@Query("type") type: Int = 1): Observable<ResponseWrapper<ProductData>>

    //获取排行榜数据V2
    @GET("/v2/dtk/rank")
    fun getRankWithId(
        @Query("type") type: Int = 1,
        @Query("cid") cid: Int = -1
    ): Observable<ResponseWrapper<ProductData>>

    //品牌列表
    @GET("v2/dtk/brands")
    fun getBrands(@Query("cid") cid: Long = -1L): Observable<ResponseWrapper<BrandData>>

    /**
     * The Int literal -1 widens to the Long parameter. Calling with no argument therefore requests
     * v2/dtk/brands/-1/items.
     */
    @GET("v2/dtk/brands/{brandId}/items")
    fun getBrandItems(@Path("brandId") brandId: Long = -1): Observable<ResponseWrapper<ProductData>>

    /**
     * itemId has no default. The leading slash makes the path resolve from the host root:
     * getSimilar("9") requests /v2/dtk/items/9/similar.
     */
    @GET("/v2/dtk/items/{itemId}/similar")
    fun getSimilar(@Path("itemId") itemId: String): Observable<ResponseWrapper<ProductData>>

    //获取首单商品
    @GET("items")
    fun getFirstOrderItem(
        @Query("page") page: Int = 1,
        @Query("sort") sort: String = "",
        @Query("channel") channel: String = "xinxiang"
    ): Observable<ResponseWrapper<ProductData>>

    /**
     * cid defaults to -1L like getBrands, so getDotNine() requests v2/dtk/dot9?cid=-1.
     */
    @GET("v2/dtk/dot9")
    fun getDotNine(@Query("cid") cid: Long = -1L): Observable<ResponseWrapper<ProductData>>

    /**
     * collectionId fills the path segment. next works as a String cursor and defaults to "", which
     * Retrofit still sends as next= with an empty value.
     */
    @GET("/v2/dtk/collections/{collectionId}/items")
    fun getCollection(
        @Path("collectionId") collectionId: String,
        @Query("next") next: String = ""
    ): Observable<ResponseWrapper<ProductData>>

    //活动商品列表
    @GET("/v2/dtk/activities/{activityId}/items")
    fun getActivityItem(
        @Path("activityId") activityId: String,
        @Query("next") next: String = ""
    ): Observable<ResponseWrapper<ProductData>>

    /**
     * Fullest of the methods on the v2/dtk/items endpoint. getDtkItemsType, getDtkItemsTab,
     * getJuhuasuan, getTaoqianggou and getDtkItemsHome each send a subset of these keys and add
     * nothing absent from this list. next has no default; getDtkItems(next = "1") requests
     * v2/dtk/items?cids=1&sub_cid=1&brand=0&juhuasuan=0&taoqianggou=0&only_has_coupon=0&only_tmall=0&sort=0&next=1.
     */
    @GET("v2/dtk/items")
    fun getDtkItems(
        @Query("cids") cids: Long = 1L,
        @Query("sub_cid") sub_cid: Long = 1L,
        @Query("brand") brand: String = "0",
        @Query("juhuasuan") juhuasuan: String = "0",
        @Query("taoqianggou") taoqianggou: String = "0",
        @Query("only_has_coupon") only_has_coupon: String = "0",
        @Query("only_tmall") only_tmall: String = "0",
        @Query("sort") sort: String = "0",
        @Query("next") next: String
    ): Observable<ResponseWrapper<ProductData>>

    //V2接口获取商品列表,包含子分类
    @GET("v2/dtk/items")
    fun getDtkItemsType(
        @Query("cids") cids: Long = 1L,
        @Query("sub_cid") sub_cid: Long = 1L,
        @Query("only_has_coupon") only_has_coupon: String = "0",
        @Query("sort") sort: String = "",
        @Query("next") next: String
    ): Observable<ResponseWrapper<ProductData>>

    //V2接口获取分类标签商品列表
    @GET("/v2/dtk/items")
    fun getDtkItemsTab(
        @Query("cids") cids: Long = 1L,
        @Query("sort") sort: String = "",
        @Query("next") next: String
    ): Observable<ResponseWrapper<ProductData>>

    //V2接口获取聚划算商品列表
    @GET("v2/dtk/items")
    fun getJuhuasuan(
        @Query("juhuasuan") taoqianggou: Int = 1,
        @Query("only_has_coupon") only_has_coupon: String = "0",
        @Query("sort") sort: String = "",
        @Query("next") next: String
    ): Observable<ResponseWrapper<ProductData>>

    //V2接口获取淘抢购商品列表
    @GET("v2/dtk/items")
    fun getTaoqianggou(
        @Query("taoqianggou") taoqianggou: Int = 1,
        @Query("only_has_coupon") only_has_coupon: String = "0",
        @Query("sort") sort: String = "",
        @Query("next") next: String
    ): Observable<ResponseWrapper<ProductData>>

    //首页 获取版块商品列表
    @GET("v2/dtk/items")
    fun getDtkItemsHome(
        @Query("next") next: String,
        @Query("brand") brand: String = "1"
    ): Observable<ResponseWrapper<ProductData>>

    //获取推荐商品列表
    @GET("v2/dtk/portal")
    fun getSelectionData(@Query("next") next: Long = 1L): Observable<ResponseWrapper<SelectionData>>

    /**
     * Declares the same path, the same next default of 1L and the same SelectionData response as
     * getSelectionData, so both build identical requests.
     */
    @GET("v2/dtk/portal")
    fun getSelectionDataV2(@Query("next") next: Long = 1L): Observable<ResponseWrapper<SelectionData>>

    //获取推荐组合的列表
    @GET("product/groups")
    fun getSelectedProductGroupsData(): Observable<ResponseWrapper<SelectedProductGroupsData>>

    //商品推荐接口
    @GET("product/list")
    fun getRecommendProductList(
        @Query("page") page: Long,
        @Query("is_sns") is_sns: Int,
        @Query("q") q: String,
        @Query("tag") tag: String = ""
    ): Observable<ResponseWrapper<RecommendProductListData>>

    //商品获取详情
    @GET("product/{productId}")
    fun getRecommendProductDetail(@Path("productId") productId: String): Observable<ResponseWrapper<ProductDetailData>>

    /**
     * Hits the same "product/{productId}" path as getRecommendProductDetail but parses the reply
     * into SearchData instead of ProductDetailData. Which method the caller picks decides the
     * model.
     */
    @GET("product/{productId}")
    fun getRecommendProductDetail2(@Path("productId") productId: String): Observable<ResponseWrapper<SearchData>>

    //商品描述
    @GET("product/description/{itemId}")
    fun getCommodityDetail(@Path("itemId") itemId: String): Observable<ResponseWrapper<CommodityData>>

    /**
     * Detail lookup whose reply is parsed into SearchData. searchWebView,
     * getRecommendProductDetail2, getJdGoodDetail and the pdd detail calls use the same model.
     */
    @GET("hdk/item/{id}")
    fun getHDKProductDetailData(@Path("id") id: String): Observable<ResponseWrapper<SearchData>>

    /**
     * The itemID fills the path directly, and the response parses into SearchData.
     */
    @GET("v2/dtk/item/{itemID}")
    fun searchWebView(@Path("itemID") itemID: String): Observable<ResponseWrapper<SearchData>>

    /**
     * Item info from v2/tools; the id goes into the path and the reply parses into MiscInfo.
     */
    @GET("v2/tools/item/{id}/info")
    fun getMiscItemInfo(@Path("id") id: String): Observable<ResponseWrapper<MiscInfo>>

    //商品推送
    @Headers("Content-Type:application/json")
    @POST("universal/unified/push")
    fun shareProduct(@Body body: CommonProductData): Observable<ResponseWrapper<ShareProductData>>

    //获取商品分享图片
    @Headers("Content-Type:application/json")
    @POST("universal/unified/image")
    fun getShareImage(@Body body: CommonProductData): Observable<ResponseWrapper<ShareImageData>>

    //获取素材详情
    @GET("material/{id}")
    fun getMaterialDetail(@Path("id") id: String): Observable<ResponseWrapper<Material>>

    //素材分享
    @Headers("Content-Type:application/json")
    @POST("universal/unified/push")
    fun shareMaterial(@Body body: MaterialShareBody): Observable<ResponseWrapper<Any>>

    //获取搜索门户
    @GET("v2/dtk/search/portal")
    fun getSearchPortalDataV2(): Observable<ResponseWrapper<SearchPortalData>>

    //暂停微信群分享
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("chatroom/{id}/pause")
    fun pauseShareWXGroup(@Path("id") id: String): Observable<ResponseWrapper<Any>>

    //启用微信群分享
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("chatroom/{id}/resume")
    fun startShareWXGroup(@Path("id") id: String): Observable<ResponseWrapper<Any>>

    //删除微信群分享
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("chatroom/{id}/cancel")
    fun cancelShareWXGroup(@Path("id") id: String): Observable<ResponseWrapper<Any>>

    //获取分享记录
    @GET("session/threads")
    fun getShareRecordsData(): Observable<ResponseWrapper<ShareRecordsData>>

    //通过手机号申请重置密码
    @POST("auth/find/{phone}/password")
    fun findPwd(@Path("phone") phone: String): Observable<ResponseWrapper<Any>>

    //领取任务
    @Headers("Content-Type:application/json")
    @POST("v2/tasks/{taskID}/pick")
    fun pickTask(@Path("taskID") taskID: String): Observable<ResponseWrapper<Any>>


    //查找订单
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("session/order/{id}/find")
    fun findOrder(@Path("id") id: String): Observable<ResponseWrapper<FindOrderData>>

    /**
     * Response of findOrder. count has no default, so the model has no no-argument constructor.
     */
    data class FindOrderData(
        val count: Int
    )

    //取消分享任务
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("session/thread/{id}/cancel")
    fun cancelShareTask(@Path("id") id: String): Observable<ResponseWrapper<Any>>

    //获取业绩排行
    @GET("portal/rank/sales")
    fun getDiscoverRankingData(): Observable<ResponseWrapper<RankingData>>

    //发现门户
    @GET("portal/square")
    fun getDiscoverPortalData(): Observable<ResponseWrapper<DiscoverPortalData>>


    //首页搜索接口
    @GET("hdk/search")
    fun superSearch(
        @Query("q") keyword: String,
        @Query("sort") sort: String = "0",
        @Query("has_coupon") has_coupon: String = "",
        @Query("only_tmall") only_tmall: String = "",
        @Query("next") next: String = ""
    ): Observable<ResponseWrapper<SuperSearchData>>

    //首页搜索接口
    @GET("v2/dtk/search")
    fun superSearchV2(
        @Query("q") keyword: String,
        @Query("sort") sort: String = "0",
        @Query("only_has_coupon") has_coupon: String = "",
        @Query("only_tmall") only_tmall: String = "",
        @Query("next") next: String = ""
    ): Observable<ResponseWrapper<SuperSearchData>>

    //天天特惠
    @GET("hdk/fast")
    fun getFastPurchaseListData(@Query("type") type: Int?): Observable<ResponseWrapper<FastPurchaseListData>>

    //天天特惠
    @GET("/v2/hdk/fast")
    fun getFastPurchaseListDataV2(@Query("type") type: Int?): Observable<ResponseWrapper<FastPurchaseListData>>

    //业绩排行
    @GET("hdk/sales")
    fun getRankingData(
        @Query("type") type: Int = 1,
        @Query("cid") cid: Int = 0
    ): Observable<ResponseWrapper<RankingData>>

    /**
     * Takes the same parameters and defaults as getRankingData. Its path has no leading slash, so
     * it is appended to the base URL's path: getRankingDataV2() requests v2/hdk/sales?type=1&cid=0
     * under that path.
     */
    @GET("v2/hdk/sales")
    fun getRankingDataV2(
        @Query("type") type: Int = 1,
        @Query("cid") cid: Int = 0
    ): Observable<ResponseWrapper<RankingData>>

    //我的团队数量
    @GET("session/team/count")
    fun getMyTeamsCount(): Observable<ResponseWrapper<MyTeamsCountData>>

    //获取费用
    @POST("pay/payment/free")
    @Headers("Content-Type:application/x-www-form-urlencoded")
    fun getFee(@Query("month") month: Int): Observable<ResponseWrapper<FeeData>>

    //拼多多主题列表
    @GET("pdd/theme/theme_list")
    fun getPddTheme(): Observable<ResponseWrapper<PddTheme>>

    //热销爆品
    @GET("pdd/goods/top_goods_list")
    fun getPddItemsHome2(@Query("next") next: String = ""): Observable<ResponseWrapper<ProductData>>

    //相似商品
    @GET("/pdd/goods/similar_goods_list")
    fun getPddSameGood(@Query("goods_id") goods_id: String): Observable<ResponseWrapper<ProductData>>

    //活动列表
    @GET("pdd/goods/activity_list")
    fun getPddActivities(): Observable<ResponseWrapper<PddActivityData>>

    //拼多多商品转链
    @GET("pdd/goods/goods_promotion")
    @Headers("Content-Type:application/json")
    fun getPddPromotion(
        @Query("goods_id") goods_id: String,
        @Query("search_id") search_id: String
    ): Observable<ResponseWrapper<CommandData>>

    //拼多多分类搜索
    @GET("pdd/goods/goods_list")
    fun getPddCatGood(
        @Query("opt_id") opt_id: String = "",
        @Query("keyword") keyword: String = "",
        @Query("sort_type") sort_type: String = "",
        @Query("list_id") list_id: String = "",
        @Query("next") next: String = "",
        @Query("with_coupon") with_coupon: Boolean = false
    ): Observable<ResponseWrapper<SuperSearchData>>

    //拼多多分类
    @GET("pdd/cate/opt_list")
    fun getPddCategories(): Observable<ResponseWrapper<CategorieData>>

    /**
     * theme_id is required and is sent as a query parameter.
     */
    @GET("pdd/theme/theme_goods_list")
    fun getPddGood(@Query("theme_id") theme_id: String): Observable<ResponseWrapper<ProductData>>

    /**
     * The Kotlin parameter brand is sent as the channel_type query key, because the annotation
     * names the wire key. getPddItemsHome() requests
     * pdd/goods/recommend_goods_list?next=&list_id=&channel_type=7.
     */
    @GET("pdd/goods/recommend_goods_list")
    fun getPddItemsHome(
        @Query("next") next: String = "",
        @Query("list_id") list_id: String = "",
        @Query("channel_type") brand: String = "7"
    ): Observable<ResponseWrapper<ProductData>>

    /**
     * Parses into CategorieData, the same model that getCategories and getPddCategories return.
     */
    @GET("jd/goods/category")
    fun getJdCategories(): Observable<ResponseWrapper<CategorieData>>

    //京东精选商品列表
    @GET("jd/goods/jingfen_goods_list")
    fun getJdJingxuan(
        @Query("sort_name") sort_name: String = "price",
        @Query("sort") sort: String = "desc",
        @Query("next") next: String = "",
        @Query("elite_id") elite_id: String = "2"
    ): Observable<ResponseWrapper<ProductData>>

    //京东秒杀商品列表
    @GET("jd/goods/second_kill_goods_list")
    fun getSecKillGoods(
        @Query("is_begin_sec_kill") is_begin_sec_kill: String = "0",
        @Query("next") next: String = ""
    ): Observable<ResponseWrapper<ProductData>>

    //有值返回是新疆省包邮商品，否则返回的是普邮商品
    @GET("https://detailskip.taobao.com/json/deliveryFee.htm")
    @Headers("Domain-Name: xinjiang")
    fun isXinJiangProduct(
        @Query("areaId") id: Long = 659004,
        @Query("itemId") itemId: Long
    ): Call<JsonObject>

    /**
     * Shares the "jd/goods/goods_list" path with getJdGoodSearch, but sends cid1 and owner where
     * the search sends keyword and is_coupon, and it parses into ProductData rather than
     * SuperSearchData. With defaults, getJdGoodsList("5") requests
     * ...?cid1=5&sort_name=price&sort=desc&next=&owner=.
     */
    @GET("jd/goods/goods_list")
    fun getJdGoodsList(
        @Query("cid1") cid1: String,
        @Query("sort_name") sort_name: String = "price",
        @Query("sort") sort: String = "desc",
        @Query("next") next: String = "",
        @Query("owner") owner: String = ""
    ): Observable<ResponseWrapper<ProductData>>

    /**
     * goods_id is sent as a query key, not a path segment, and the reply parses into SearchData.
     */
    @GET("jd/goods/goods_detail")
    fun getJdGoodDetail(@Query("goods_id") goods_id: String): Observable<ResponseWrapper<SearchData>>

    /**
     * Same query shape and model as getJdGoodDetail, on the goods_detail_trans path.
     */
    @GET("jd/goods/goods_detail_trans")
    fun getJdGoodDetailTrans(@Query("goods_id") goods_id: String): Observable<ResponseWrapper<SearchData>>

    //京东商品搜索
    @GET("jd/goods/goods_list")
    fun getJdGoodSearch(
        @Query("keyword") keyword: String = "",
        @Query("sort_name") sort_name: String = "price",
        @Query("sort") sort: String = "desc",
        @Query("is_coupon") is_coupon: String = "1",
        @Query("next") next: String = ""
    ): Observable<ResponseWrapper<SuperSearchData>>

    //京东商品转链
    @GET("jd/goods/goods_promotion")
    fun getJdPromotion(
        @Query("goods_id") goods_id: String,
        @Query("coupon_url") coupon_url: String
    ): Observable<ResponseWrapper<CommandData>>

    /**
     * goods_id and search_id are both required, and both travel as query keys.
     */
    @GET("pdd/goods/goods_detail_trans")
    fun getPddDetailTran(
        @Query("goods_id") goods_id: String,
        @Query("search_id") search_id: String
    ): Observable<ResponseWrapper<SearchData>>

    /**
     * Same two required keys as getPddDetailTran, on the goods_detail path, parsed into
     * SearchData.
     */
    @GET("pdd/goods/goods_detail")
    fun getPddGoodDetail(
        @Query("goods_id") goods_id: String,
        @Query("search_id") search_id: String
    ): Observable<ResponseWrapper<SearchData>>

    /**
     * Parses into UserProfileData, the model that login and getProfile also return.
     */
    @GET("pdd/users/user_info")
    fun getPddUserInfo(): Observable<ResponseWrapper<UserProfileData>>

    //拼多多订单列表
    @GET("pdd/orders/user_orders_list")
    fun getPddOrderList(
        @Query("order_type") order_type: String,
        @Query("order_status") order_status: String,
        @Query("order_time") order_time: String,
        @Query("next") next: String
    ): Observable<ResponseWrapper<MyOrderListData>>

    /**
     * encoded = true puts the url value into the path without percent-encoding, so slashes and '?'
     * in it stay as written. Each map entry is appended as a query parameter, and the default
     * empty map adds none. callForJs("a/b", mapOf("x" to "1")) requests a/b?x=1 relative to the
     * base URL.
     */
    @GET("{url}")
    fun callForJs(
        @Path("url", encoded = true) url: String,
        @QueryMap map: Map<String, String> = mutableMapOf()
    ): Observable<ResponseWrapper<Any>>

    @Headers("Content-Type:application/json")
    @PUT
    fun callForJsPut(
        @Url url: String,
        @Body data: Any,
        @QueryMap map: Map<String, String> = mutableMapOf()
    ): Observable<ResponseWrapper<Any>>

    /**
     * POST twin of callForJsPut, with the same URL rules, a body typed as Any and the same
     * query-map handling.
     */
    @Headers("Content-Type:application/json")
    @POST
    fun callForJsPost(
        @Url url: String,
        @Body data: Any,
        @QueryMap map: Map<String, String> = mutableMapOf()
    ): Observable<ResponseWrapper<Any>>

    //通知列表（position 为通知类型，next 为页码）
    @GET("notice/list")
    fun fetchNotices(
        @Query("page") next: Int = 1,
        @Query("type") position: Int
    ): Observable<ResponseWrapper<List<NoticeItemData>>>

    //收藏商品（type 为平台，如 "pdd"；os 为 "android"）
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("product/collections")
    fun addProductCollection(
        @Query("cid") cid: String,
        @Query("type") type: String,
        @Query("os") os: String
    ): Observable<ResponseWrapper<Any>>

    //取消收藏
    @DELETE("product/collections/{cid}")
    fun cancelProductCollection(@Path("cid") cid: String): Observable<ResponseWrapper<Any>>
}
