/*
 * Runs the WeChat OAuth callback screen: the WeChat SDK delivers an auth response here, and the
 * authorization code is exchanged for an access token through a chain of asynchronous HTTP
 * callbacks. The app's `state` object supplies the app id, secret and URLs, and its `wx_bind` flag
 * decides whether the token binds WeChat to the current account or starts a social login check. A
 * login check leads either to `wxLogin`, which stores the session token and opens `HomeActivity`,
 * or to `PartnerActivity` for registration. Every failing branch shows a toast and finishes the
 * activity, so the screen never stays as a visible page after a handled result.
 */
package com.milatec.app.wxapi

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import cn.jpush.android.api.JPushInterface

import com.alibaba.fastjson.JSON
import com.example.lib_base.util.ToastUtil
import com.game.rxhttp.HttpManager
import com.game.rxhttp.LocalSpUtil
import com.game.rxhttp.OkhttpCallBack
import com.game.rxhttp.RxSource
import com.google.gson.Gson
import com.milatec.app.R
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.AccessTokenState
import com.milatec.app.data_transfer_object.SocialCheckOutput
import com.milatec.app.data_transfer_object.UserProfileData
import com.milatec.app.data_transfer_object.Verifier
import com.milatec.app.data_transfer_object.WxResponse
import com.milatec.app.data_transfer_object.WxUserInfo
import com.milatec.app.rxinput.SocialCheckInput
import com.milatec.app.rxinput.WxLoginInput
import com.milatec.app.source.BaseCallBack
import com.milatec.app.source.ResonseWrapperLogin
import com.milatec.app.source.RxApiSource
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.PartnerActivity
import com.milatec.app.ui.activity.RegisterOkActivity
import com.milatec.app.util.JsonUtil
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.IOException

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.source.net.NetSource

/**
 * Acts as the target activity the WeChat SDK launches, receiving both requests (`onReq`) and
 * responses (`onResp`) through `IWXAPIEventHandler`.
 */
class WXEntryActivity(override var content_layout_id: Int = R.layout.activity_w_x_entry) : BaseActivity(), IWXAPIEventHandler {

    /**
     * Created in `onCreate`; it stays null until then, so the `?.` calls in `onActivityResult` and
     * `onNewIntent` do nothing if they run earlier.
     */
    var api2: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The app must be registered with the same app id before `handleIntent` can route the
        // launching intent to `onResp`/`onReq`.
        api2 = WXAPIFactory.createWXAPI(this, state.wx_id, true)
        api2?.run {
            registerApp(state.wx_id)
            try {
                // `handleIntent` returns false when the intent carries nothing the SDK recognises,
                // so the activity closes immediately instead of waiting.
                if (!handleIntent(intent, this@WXEntryActivity)) {
                    ToastUtil.toast("参数不合法，未被SDK处理，退出",this@WXEntryActivity)
                    this@WXEntryActivity.finish()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        api2?.handleIntent(data, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later `getIntent()` calls see the new launch data rather
        // than the one from `onCreate`.
        setIntent(intent)
        api2?.handleIntent(intent, this)
        finish()
    }

    override fun onResp(baseResp: BaseResp?) {
        Log.e("baseResp:", JSON.toJSONString(baseResp))
        Log.e("baseResp:", "${baseResp?.errStr },${baseResp?.openId},${baseResp?.transaction},${baseResp?.errCode}")
        // The codes follow the WeChat SDK: 0 is success, -2 is user cancel, -4 is auth denied.
        // Every non-zero code, including a null response, just closes the screen.
        when(baseResp?.errCode) {
            0 -> {
                // The cast assumes a success response always comes from a `SendAuth` request,
                // since only that type carries the one-time `code`.
                val resp=baseResp as SendAuth.Resp
                val code=resp.code
                getAccessToken(code)
            }
            -2 -> {
                this.finish()
            }
            -4 -> {
                this.finish()
            }
            else -> {
                this.finish()
            }
        }
    }

    override fun onReq(req: BaseReq?) {
        Log.e("baseReq:", JSON.toJSONString(req))
    }

    /**
     * 获取openid accessToken值用于后期操作
     */
    fun getAccessToken(code: String) {
        // Standard OAuth code exchange. For example, code "X" becomes a GET to `state.wx_url` with
        // appid, secret, grant_type=authorization_code and code=X.
        val params= mutableMapOf<String, String>()
        params["appid"] = state.wx_id
        params["secret"] = state.wx_secret
        params["grant_type"] = "authorization_code"
        params["code"] = code
        HttpManager.getInstance().getDataAsync2(state.wx_url, params, object : OkhttpCallBack() {
            override fun onUi(result: String?) {
                val response = JsonUtil.parseObject(result,WxResponse::class.java)
                response?.let{
                    // Success is detected by comparing `errcode` to `state.wx_error_code_default`,
                    // the value a successful token response parses to. A null parse result skips
                    // the whole block and leaves the activity open.
                    if (it.errcode == state.wx_error_code_default) {
                       // `wx_bind` set means the user is already signed in and is linking WeChat.
                       // Otherwise the token is used to log in or register.
                       if (state.wx_bind) {
                           wxBind(response)//微信绑定
                       } else if (!state.wx_bind) {
                           socialCheck(response)//微信授权
                       }
                    } else {
                        ToastUtil.toast(
                           "${it.errcode}" + it.errmsg
                        , this@WXEntryActivity)
                        this@WXEntryActivity.finish()
                    }
                }
            }

            override fun onError(e: IOException?) {
                ToastUtil.toast("请求失败", this@WXEntryActivity)
                this@WXEntryActivity.finish()
            }

        })
    }

    //检验授权凭证("access_token"), 是否有效
    fun checkAccessToken(response: WxResponse) {
        val params= mutableMapOf<String, String>()
        params["access_token"] = response.access_token
        params["openid"] = response.openid
        HttpManager.getInstance().getDataAsync2(state.wx_token_check_url, params, object : OkhttpCallBack() {
            override fun onUi(result: String?) {
                // This local `state` shadows the global `state` object inside `onUi`, so
                // `state.errcode` here reads the parsed check result, not app config.
                val state = JsonUtil.parseObject(result, AccessTokenState::class.java)
                // An errcode of 0 means the token is still valid, and user info is fetched with
                // it. Any other value tries a refresh with the stored `refresh_token`.
                if (state.errcode == 0) {//正常
                    getUserInfo(response)
                } else {//未授权之类
                    refreshAccessToken(response)
                }
            }

            override fun onError(e: IOException?) {
                ToastUtil.toast("请求失败", this@WXEntryActivity)
                this@WXEntryActivity.finish()
            }

        })
    }

    //获取新的token
    fun refreshAccessToken(response: WxResponse) {
        val params= mutableMapOf<String, String>()
        params["appid"] = state.wx_id
        params["grant_type"] = "refresh_token"
        params["refresh_token"] = response.refresh_token
        HttpManager.getInstance().getDataAsync2(state.wx_refresh_url, params, object : OkhttpCallBack() {
            override fun onUi(result: String?) {
                // The parsed body shadows the parameter, so `getUserInfo` receives the refreshed
                // token and openid, not the expired ones.
                val response = JsonUtil.parseObject(result,WxResponse::class.java)
                response?.let{
                    if (it.errcode == state.wx_error_code_default) {
                        getUserInfo(response)

                    } else {
                        ToastUtil.toast(
                            "${it.errcode}" + it.errmsg
                            , this@WXEntryActivity)
                        this@WXEntryActivity.finish()
                    }
                }
            }

            override fun onError(e: IOException?) {
                ToastUtil.toast("请求失败", this@WXEntryActivity)
                this@WXEntryActivity.finish()
            }

        })
    }

    //token有效,获取userinf
    fun getUserInfo(response: WxResponse) {
        val params= mutableMapOf<String, String>()
        params["openid"] = response.openid
        params["access_token"] = response.access_token
        HttpManager.getInstance()
            .getDataAsync2(state.wx_info_url, params, object : OkhttpCallBack() {
                override fun onUi(result: String?) {
                    val info=JsonUtil.parseObject(result,WxUserInfo::class.java)
                    info?.let {
                        // The user info itself is not used. A successful fetch only proves the
                        // token works before `socialCheck` runs with the same `response`.
                        if (it.errcode == state.wx_error_code_default) {
                            //微信授权（wx_bind = false）
                            socialCheck(response)
                        } else {
                            ToastUtil.toast(
                                    "${it.errcode}" + it.errmsg
                                    , this@WXEntryActivity
                            )
                            this@WXEntryActivity.finish()
                        }
                    }
                }

                override fun onError(e: IOException?) {
                    ToastUtil.toast("请求失败", this@WXEntryActivity)
                    this@WXEntryActivity.finish()
                }

            })
    }

    //微信登录or注册 socialCheck
    fun socialCheck(response: WxResponse) {
        // The leading 1 is passed unchanged to `SocialCheckInput`, together with app id, openid
        // and token, so the backend can verify the WeChat identity itself.
        val input= SocialCheckInput(
            1,
            state.wx_id,
            response.openid,
            response.access_token)
        HttpManager.getInstance()
            .requestHttp(RxApiSource.socialCheck.setObj(input)
                    ,object :BaseCallBack<SocialCheckOutput>(){
                override fun onError(msg: String?) {
                    // With a null message nothing happens and the activity stays open.
                    msg?.let {
                        ToastUtil.toast(it, this@WXEntryActivity)
                        this@WXEntryActivity.finish()
                    }
                }
                override fun onResult(data: SocialCheckOutput?) {
                    // `can_login` true means an account is already linked, so the user logs in.
                    // False opens `PartnerActivity` with the full `WxResponse` to register. Null
                    // does nothing, leaving this screen open.
                    when(data?.can_login) {
                        true ->{//登录
                            wxLogin(response)
                        }
                        false -> {//注册
                            this@WXEntryActivity.startActivity<PartnerActivity>("isWx" to true, "wxData" to response)
                            this@WXEntryActivity.finish()
                        }
                        null -> {}
                    }
                }

            })
    }



    //微信绑定
    fun wxBind(response: WxResponse) {
        // Uses the same `WxLoginInput` shape as `wxLogin` but posts to the bind endpoint. Any
        // non-error result counts as success, because the payload is typed `Any`.
        val input= WxLoginInput(
            1,
            state.wx_id,
            response.openid,
            response.access_token)
        HttpManager.getInstance()
            .requestHttp(RxApiSource.socialBind.setObj(input)
            ,object :BaseCallBack<Any>(){
                override fun onError(msg: String?) {
                    msg?.let {
                        ToastUtil.toast(it, this@WXEntryActivity)
                        this@WXEntryActivity.finish()
                    }
                }
                override fun onResult(data: Any?) {
                    ToastUtil.toast("绑定成功", this@WXEntryActivity)
                    this@WXEntryActivity.finish()
                }

            })
    }


    //微信登录
    fun wxLogin(response: WxResponse) {
        val input= WxLoginInput(
            1,
            state.wx_id,
            response.openid,
            response.access_token)
        // This path uses a raw POST and parses with Gson by hand instead of `requestHttp`, so it
        // can read `status`, `message` and `data` of the wrapper directly.
        HttpManager.getInstance()
            .postDataAsync2(RxApiSource.socialLogin.url,
                    input, object :OkhttpCallBack(){
                override fun onUi(result: String?) {
                    dismissProgressDialog()
                    // Any exception while parsing or applying the login result, such as malformed
                    // JSON or a null field, falls to the catch below, which toasts and closes.
                    try {

                        val login = Gson().fromJson(result, ResonseWrapperLogin::class.java)
                        if (login.status == true) {
                            // `data` is untyped after the first parse, so it is serialised back to
                            // JSON and parsed again as `UserProfileData`.
                            val json = Gson().toJson(login.data)
                            val userWrapper = Gson().fromJson(json, UserProfileData::class.java)
                            userWrapper?.let {
                                // Old push tags are cleared before the user's tags are set, so
                                // tags from a previous account do not remain. Both calls use
                                // sequence 0.
                                JPushInterface.cleanTags(this@WXEntryActivity, 0)
                                val tagSet = userWrapper.tags
                                JPushInterface.setTags(this@WXEntryActivity, 0, tagSet)
                                // The token is written to four places: `NetSource`, `RxSource`,
                                // shared preferences under `state.token_name`, and the profile in
                                // `state`. All of them must be set before `HomeActivity` makes
                                // authenticated calls.
                                state.userProfileData = it
                                state.x_url = it.x_url
                                NetSource.token = it.token
                                RxSource.setToken(it.token)
                                LocalSpUtil.saveString(state.token_name, it.token)
                                startActivity(Intent(this@WXEntryActivity, HomeActivity::class.java))
                                finish()
                            }
                        } else {
                            // A failed status whose message equals this literal is not an error.
                            // Its `data` is parsed as a `Verifier`, stored in `state.verifyError`,
                            // and `RegisterOkActivity` is opened to read it.
                            if (TextUtils.equals("showmethecode",login.message)) {//验证通过。显示授权码输入界面
                               val verifier = Gson().fromJson(Gson().toJson(login.data),Verifier::class.java)
                                state.verifyError=verifier
                                startActivity<RegisterOkActivity>()
                                finish()
                            } else {

                                ToastUtil.toast(login.message,this@WXEntryActivity)
                                finish()
                            }
                        }
                    } catch (e: Exception) {
                        ToastUtil.toast("网络不顺畅，请稍后重试", this@WXEntryActivity)
                        finish()
                    }
                }

                override fun onError(e: IOException?) {
                    dismissProgressDialog()
                    // An `IOException` without a message shows no toast and does not finish,
                    // leaving the activity open.
                    e?.message?.let {
                        ToastUtil.toast(it, this@WXEntryActivity)
                        finish()
                    }
                }

            })
    }


}
