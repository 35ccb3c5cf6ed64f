/*
 * Signs a user in with phone number and password, optionally sending the Wx fields when the
 * launching intent sets isWx, and on success spreads the returned token across the shared state,
 * NetSource, RxSource and local preferences before opening HomeActivity. initView prefills the
 * phone field from the account that storeAccount saved, so the last number sent to the server
 * reappears. initEvent wires the password toggle, the privacy link, a chain of input checks and
 * the login request, whose callback decides between the home screen, the RegisterOkActivity path
 * and an error toast.
 */
package com.milatec.app.ui

import android.content.Intent
import android.graphics.Paint
import android.text.TextUtils
import cn.jpush.android.api.JPushInterface
import com.example.lib_base.util.ToastUtil
import com.game.rxhttp.HttpManager
import com.game.rxhttp.LocalSpUtil
import com.game.rxhttp.OkhttpCallBack
import com.game.rxhttp.RxSource
import com.google.gson.Gson
import com.milatec.app.R
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.UserProfileData
import com.milatec.app.data_transfer_object.Verifier
import com.milatec.app.data_transfer_object.WxResponse
import com.milatec.app.source.APIs
import com.milatec.app.source.ResonseWrapperLogin
import com.milatec.app.source.state
import com.milatec.app.ui.activity.ForgetPwdActivity
import com.milatec.app.ui.activity.RegisterOkActivity
import kotlinx.android.synthetic.main.activity_yu_fa_dan_re_login.*
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.onSingleClick
import java.io.IOException

/**
 * The layout is supplied through the overridable content_layout_id property, which defaults to the
 * login layout.
 */
class YuFaDanReLoginActivity(override var content_layout_id: Int = R.layout.activity_yu_fa_dan_re_login) : BaseActivity() {

    override fun initView() {
        super.initView()
        setStatusBar(true)
        edit_phone.setText(getAccount())
        // OR-ing the flag keeps the paint flags already set and only adds the underline.
        text_raw.paintFlags = text_raw.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    override fun initEvent() {
        super.initEvent()
        val hideIconResourceID: Int
        val showIconResourceID: Int
        hideIconResourceID = R.mipmap.dl_mm2
        showIconResourceID = R.mipmap.dlmm3


        // 0x90: visible text password, 0x81: masked text password
        image_hide_password.onClick {
            // The tag starts unset, so the first tap takes the else branch and behaves like
            // "hide", revealing the password; each branch then moves the cursor to the end of the
            // text after the input type change.
            when (image_hide_password.tag) {
                "hide" -> {
                    image_hide_password.setImageResource(showIconResourceID)
                    image_hide_password.tag = "show"
                    edit_password.inputType = 0x00000090
                    edit_password.setSelection(edit_password.length())
                }
                "show" -> {
                    image_hide_password.setImageResource(hideIconResourceID)
                    image_hide_password.tag = "hide"
                    edit_password.inputType = 0x00000081
                    edit_password.setSelection(edit_password.length())
                }
                else -> {
                    image_hide_password.setImageResource(showIconResourceID)
                    image_hide_password.tag = "show"
                    edit_password.inputType = 0x00000090
                    edit_password.setSelection(edit_password.length())
                }
            }
        }
        text_raw.onSingleClick {
            state.url = NetSource.API_HOST_URL + "privacy.html"
            startActivity<CommonWebViewActivity>()
        }
        login_button.onSingleClick {
            // The checks run in order and the first failure shows its toast and stops the click.
            // For example, "1234567890" passes the blank and password checks but fails the length
            // test below.
            if (edit_phone.text.isNullOrBlank()) {
                ToastUtil.toast("请输入手机号", this)
                return@onSingleClick
            }
            if (edit_password.text.isNullOrBlank()) {
                ToastUtil.toast("请输入密码", this)
                return@onSingleClick
            }
            if (edit_password.text.length < 6) {
                ToastUtil.toast("密码不能小于6", this)
                return@onSingleClick
            }
            // Only length and first character are tested: any 11-character text starting with "1"
            // passes.
            if (edit_phone.text.length != 11 || edit_phone.text.startsWith("1").not()) {
                ToastUtil.toast("请输入正确格式的手机号", this)
                return@onSingleClick
            }
            if (cb_raw.isChecked.not()) {
                ToastUtil.toast("请先同意用户协议及隐私政策", this)
                return@onSingleClick
            }
            // The dialog is dismissed in both onUi and onError, so each finished request closes
            // it.
            showProgressDialog()
            val requestData: Any?
            if (!isWx) {
                requestData = APIs.LoginRequestData(edit_phone.text.toString(), edit_password.text.toString())
            } else {
                // wxData is read only in this branch, so its lazy cast runs only when isWx is
                // true.
                requestData = APIs.LoginRequestDataWx(edit_phone.text.toString(), edit_password.text.toString(), 1, state.wx_id, wxData.openid, wxData.access_token)
            }
            HttpManager.getInstance().postDataAsync2(NetSource.API_HOST_URL + "auth/login", requestData, object : OkhttpCallBack() {
                override fun onUi(response: String?) {
                    dismissProgressDialog()
                    try {
                        // The number is saved before the response is parsed, so it is also kept
                        // when login fails or the body cannot be parsed.
                        storeAccount(edit_phone.text.toString())
                        // A malformed body or a null wrapper throws inside the try and ends in the
                        // generic network toast.
                        val wrapper = Gson().fromJson(response, ResonseWrapperLogin::class.java)
                        if (wrapper.status == true) {
                            // wrapper.data is turned back into JSON and parsed again to convert it
                            // into UserProfileData.
                            val userData = Gson().fromJson(Gson().toJson(wrapper.data), UserProfileData::class.java)
                            if (null != userData) {
                                // Old tags are cleared before the user's tags are set, both with
                                // sequence 0.
                                JPushInterface.cleanTags(this@YuFaDanReLoginActivity, 0)
                                JPushInterface.setTags(this@YuFaDanReLoginActivity, 0, userData.tags)
                                state.userProfileData = userData
                                state.x_url = userData.x_url
                                // The same token goes to NetSource, RxSource and preferences under
                                // state.token_name, so in-memory and stored sessions agree.
                                NetSource.token = userData.token
                                RxSource.setToken(userData.token)
                                LocalSpUtil.saveString(state.token_name, userData.token)
                                // This activity is not finished here, so it stays on the back
                                // stack below HomeActivity.
                                startActivity(Intent(this@YuFaDanReLoginActivity, HomeActivity::class.java))
                            }
                        } else {
                            // This specific message sends the user to RegisterOkActivity with a
                            // Verifier built from wrapper.data instead of showing a toast.
                            if (TextUtils.equals("showmethecode", wrapper.message)) {
                                state.verifyError = Gson().fromJson(Gson().toJson(wrapper.data), Verifier::class.java)
                                startActivity<RegisterOkActivity>()
                                return
                            } else {
                                ToastUtil.toast(wrapper.message, this@YuFaDanReLoginActivity)
                            }
                        }
                    } catch (e: Exception) {
                        ToastUtil.toast("网络不顺畅，请稍后重试", this@YuFaDanReLoginActivity)
                    }

                }

                override fun onError(e: IOException?) {
                    dismissProgressDialog()
                    // A null exception or message shows no toast, only closes the dialog.
                    e?.message?.let { ToastUtil.toast(it, this@YuFaDanReLoginActivity) }
                }

            })

        }
        text_forget_password.onSingleClick {
            startActivity<ForgetPwdActivity>()

        }
        login_back.onSingleClick {
            finish()
        }
    }

    fun storeAccount(userName: String) {
        LocalSpUtil.saveString(state.user_name, userName)
    }

    fun getAccount(): String {
        return LocalSpUtil.getString(state.user_name)
    }

    val isWx: Boolean by lazy {
        // Defaults to false when the intent has no "isWx" extra.
        intent.getBooleanExtra("isWx", false)
    }
    val wxData: WxResponse by lazy {
        // The cast throws if the extra is missing or of another type when first accessed.
        intent.getSerializableExtra("wxData") as WxResponse
    }


}
