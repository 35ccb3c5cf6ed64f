/*
 * Runs a partner sign-up screen: the user enters a phone number, requests an SMS code, gives an
 * invitation code (typed or scanned from a QR code) and picks one of two join modes, and can also
 * tie the sign-up to the social-login data passed in the isWx and wxData extras. initData builds
 * the 60-second resend countdown, and initEvent wires the clicks. A successful get-code request
 * starts that countdown. The commit button validates the input, calls api.registerLing, then signs
 * in through login or wxLogin. Both sign-in paths end in loginAfter, which stores the session in
 * state, NetSource and RxSource and opens HomeActivity. The scan path runs requestPermission, then
 * scan, then onActivityResult, which fills the invitation code field.
 */
package com.milatec.app.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.jpush.android.api.JPushInterface

import com.example.lib_base.util.ToastUtil
import com.example.lib_base.zxing.QRActivity
import com.game.rxhttp.HttpManager
import com.game.rxhttp.LocalSpUtil
import com.game.rxhttp.OkhttpCallBack
import com.game.rxhttp.RxSource
import com.google.gson.Gson
import com.google.zxing.integration.android.IntentIntegrator
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.RegisterType
import com.milatec.app.data_transfer_object.UserProfileData
import com.milatec.app.data_transfer_object.Verifier
import com.milatec.app.data_transfer_object.WxResponse
import com.milatec.app.rxinput.WxLoginInput
import com.milatec.app.source.APIs
import com.milatec.app.source.ResonseWrapperLogin
import com.milatec.app.source.RxApiSource
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.MenuWebviewActivity
import com.milatec.app.ui.YuFaDanReLoginActivity
import com.milatec.app.util.StringUtil

import java.io.IOException
import java.util.LinkedHashMap
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_partner.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.onQuickClick
import sen.yuan.magic.magic_core.xFunctor.onSingleClick

/**
 * Every constructor parameter has a default, so the class gets the no-argument constructor the
 * platform needs, and content_layout_id supplies this screen's layout to BaseActivity.
 */
class PartnerActivity(override var content_layout_id: Int = R.layout.activity_partner) : BaseActivity() {

    /**
     * Created in initData, started only after a get-code request returns status true, and
     * cancelled in onDestroy.
     */
    var timer: CountDownTimer? = null

    /**
     * Passed to the scanner through setRequestCode so that onActivityResult can recognise the scan
     * result.
     */
    val REQUEST_CODE = 1001

    //指定请求码,作为permission回调的标识,用户处理是否获取到对应权限
    val PERMISSION_REQUEST_CODE = 1002

    /**
     * Lazy, so the intent is read on first use rather than at construction; it is false when the
     * extra is missing.
     */
    val isWx by lazy{intent.getBooleanExtra("isWx",false)}
    /**
     * The cast to a non-null type fails if the extra is absent. It is read only inside isWx
     * branches and from tv_bind, which is visible only when isWx is true.
     */
    val wxData by lazy { intent.getSerializableExtra("wxData") as WxResponse }

    override fun initData() {
        super.initData()
        //60秒倒计时
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tv_get_code.isEnabled = false
                tv_get_code.text = "${millisUntilFinished / 1000}S"
            }

            // Makes the button clickable again and restores its original label, which allows a
            // resend.
            override fun onFinish() {
                tv_get_code.isEnabled = true
                tv_get_code.text = "获取短信验证码"
            }
        }
    }

    /**
     * Holds the single selected join mode. It is toggled by rlLeft and rlRight, drives
     * refreshTypeView, and must not be TYPE_UNSELECTED when commit is pressed.
     */
    var registerType :RegisterType = RegisterType.TYPE_UNSELECTED



    override fun initView() {
        super.initView()
        setStatusBar(true)
        tv_bind.paintFlags = tv_bind.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        tv_bind.visibility = if(isWx)View.VISIBLE else View.GONE
        // Draws the unselected state at start-up so the cards match registerType before any tap.
        refreshTypeView()
    }

    override fun initEvent() {
        super.initEvent()
        tv_bind.onSingleClick {
            // Hands the social-login data on to the re-login screen, keyed by the same extra names
            // this screen reads.
            startActivity<YuFaDanReLoginActivity>("isWx" to true,"wxData" to wxData)
        }
        rlLeft.onQuickClick {
            // Tapping the selected card clears the choice. Tapping it while the other card is
            // selected switches to it, because only one value is stored.
            registerType = if(registerType==RegisterType.TYPE_EARN) RegisterType.TYPE_UNSELECTED else RegisterType.TYPE_EARN
            refreshTypeView()
        }
        rlRight.onQuickClick {
            registerType = if(registerType==RegisterType.TYPE_SAVE) RegisterType.TYPE_UNSELECTED else RegisterType.TYPE_SAVE
            refreshTypeView()
        }
        tv_get_code.onSingleClick {
            // Checks run in order: empty first, then format, so an empty field gets the more
            // specific prompt.
            if (edit_phone.text.isNullOrBlank()) {
                ToastUtil.toast("请输入手机号", this@PartnerActivity)
                return@onSingleClick
            }
            if (!checkPhone(edit_phone.text.toString())) {
                ToastUtil.toast("请输入正确格式的手机号", this@PartnerActivity)
                return@onSingleClick
            }
            // An empty header map; the request carries only the phone body.
            val hashMap = LinkedHashMap<String, String>()
            ProgressView.showProgress(this@PartnerActivity)
            HttpManager.getInstance().postDataAsync2(
                    NetSource.API_HOST_URL + "auth/register/code",
                    APIs.CodeBodyLing(edit_phone.text.toString()),
                    hashMap, object : OkhttpCallBack() {
                override fun onUi(s: String?) {
                    ProgressView.dismissProgress()
                    try {
                        val parse: ResonseWrapperLogin = Gson().fromJson(s, ResonseWrapperLogin::class.java)
                        // The countdown starts only on status true, so a failed send leaves the
                        // button available for another try.
                        if (parse.status == true) {
                            timer?.start()
                            ToastUtil.toast("验证码发送成功", this@PartnerActivity)
                        } else {
                            // The "showmethecode" message means the data holds a Verifier. The
                            // JSON round trip converts the untyped data into that class, which is
                            // stored in state before this screen is replaced by
                            // RegisterOkActivity.
                            if(TextUtils.equals("showmethecode",parse.message)){
                                val verifyError = Gson().fromJson(Gson().toJson(parse.data),Verifier::class.java)
                                state.verifyError = verifyError
                                startActivity<RegisterOkActivity>()
                                finish()
                            }else{
                                ToastUtil.toast(parse.message, this@PartnerActivity)
                            }

                        }
                    } catch (e: Exception) {
                        // Catches parse failures of the response body as well as errors thrown
                        // while handling it, and shows one generic message for all of them.
                        ToastUtil.toast("网络不顺畅，请稍后重试", this@PartnerActivity)
                    }
                }

                override fun onError(e: IOException?) {
                    ProgressView.dismissProgress()
                    // The toast appears only when the exception has a message; the progress view
                    // is dismissed either way.
                    e?.message?.let { ToastUtil.toast(it, this@PartnerActivity) }
                }
            }
            )
        }

        ll_scan.onSingleClick {
            //申请权限
            requestPermission()
        }


        btn_commit.onSingleClick {
            // Validation order: phone present, code present, phone format, invitation code
            // present, then join mode. The first check that fails shows its toast and stops.
            if (edit_phone.text.isNullOrBlank()) {
                ToastUtil.toast("请输入手机号", this@PartnerActivity)
                return@onSingleClick
            }
            if (edit_code.text.isNullOrBlank()) {
                ToastUtil.toast("请输入验证码", this@PartnerActivity)
                return@onSingleClick
            }
            if (!checkPhone(edit_phone.text.toString())) {
                ToastUtil.toast("请输入正确格式的手机号", this@PartnerActivity)
                return@onSingleClick
            }
            if(edit_invitation_code.text.isNullOrBlank()) {
                ToastUtil.toast("请输入邀请码", this@PartnerActivity)
                return@onSingleClick
            }
            if (registerType == RegisterType.TYPE_UNSELECTED) {
                ToastUtil.toast("请选择加入方式", this@PartnerActivity)
                return@onSingleClick
            }
            // Maps TYPE_SAVE to 2 and TYPE_EARN to 1. TYPE_UNSELECTED was rejected above, so it
            // never reaches this line.
            val registerTypeInt = if(registerType == RegisterType.TYPE_SAVE) 2 else 1
            val observable =
                if(!isWx){
                api.registerLing(
                    APIs.RegisterBodyLing(
                            edit_phone.text.toString(),
                            edit_invitation_code.text.toString(),
                            edit_code.text.toString(),
                            registerTypeInt
                    )
                )
            }else{
                // The social variant sends the same fields plus a constant 1, state.wx_id, and the
                // openid and access token from wxData.
                api.registerLing(
                    APIs.RegisterBodyLingWx(
                            edit_phone.text.toString(),
                            edit_invitation_code.text.toString(),
                            edit_code.text.toString(),
                            1,
                            state.wx_id,
                            wxData.openid,
                            wxData.access_token,
                            registerTypeInt
                    )
                )
            }
            // Captured so the callbacks below can compare against commonX.currentActivity and act
            // on this instance even after navigation.
            val thisActivity: BaseActivity = this@PartnerActivity
            thisActivity.showProgressDialog()
            // Subscribes on the io scheduler and delivers on the main thread, so the view updates
            // below run on the UI thread.
            val disposable = observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // If another screen has become current, throwing sends the stream to the
                        // error handler, which recognises this message and skips the toast.
                        if (commonX.currentActivity != thisActivity) {
                            Log.e("currentActivity", commonX.currentActivity.toString())
                            Log.e("thisActivity", thisActivity.toString())
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe({
                        // For a guest response, records this screen as
                        // commonX.loginForwardActivity and opens LoginMainActivity. It returns
                        // before the shared cleanup at the end of this lambda.
                        if (it.is_guest) {
                            ToastUtil.toast(it.message, thisActivity)
                            commonX.loginForwardActivity = thisActivity
                            thisActivity.startActivity<LoginMainActivity>()
                            if (thisActivity !is HomeActivity) {
                                thisActivity.finish()
                            }
                            return@subscribe
                        }
                        if (it.status) {
                            if (it.data == null) {
                                NLog.e("okhttp:data is null")
                            }
                            NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
                            // Re-checks the current screen so a sign-in is not started after the
                            // user has left.
                            if (commonX.currentActivity == thisActivity) {
                                val verifier: Verifier? = it.data
                                if (verifier == null) {
                                    ToastUtil.toast("网络不顺畅，请稍后重试", this@PartnerActivity)
                                }
                                state.verifyError = verifier!!
                                ToastUtil.toast("申请成功", this@PartnerActivity)
                                // 然后登录 用刚刚注册的账号密码
                                if(isWx){
                                    wxLogin(wxData)
                                }else{
                                    login()
                                }
                            }
                        } else {
                            // The toast is suppressed when the search condition holds or when
                            // no_toast is set. no_toast is cleared here, so it silences only one
                            // message.
                            if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast) {
                                thisActivity.no_toast = false
                            } else {
                                ToastUtil.toast(it.message, thisActivity)
                            }
                        }
                        // Shared cleanup for the status-true and status-false branches: it hides
                        // both progress indicators, posts ActionStopRefresh and stops any main_srl
                        // refresh spinner.
                        ProgressView.dismissProgress()
                        MagicBus.post(ActionStopRefresh())
                        thisActivity.dismissProgressDialog()
                        (thisActivity.findViewById<View>(R.id.main_srl) as? SwipeRefreshLayout)?.isRefreshing =
                                false
                    }, {
                        // The error path runs the same cleanup as the success path.
                        ProgressView.dismissProgress()
                        thisActivity.dismissProgressDialog()
                        MagicBus.post(ActionStopRefresh())
                        if (it.message != "当前界面已改变") {
                            ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", thisActivity)
                        }
                        (thisActivity.findViewById<View>(R.id.main_srl) as? SwipeRefreshLayout)?.isRefreshing =
                                false
                    })
            // Adds the subscription to the inherited subscriptionList.
            disposable.addInList(subscriptionList)



        }

    }
    /**
     * Signs in with the entered phone number. On any response body, it stores the number for
     * display and then hands the body to loginAfter.
     */
    fun login() {
        /**
         * 自动登录
         */
        val data = APIs.LoginRequestData(
                phone = edit_phone.text.toString(),
                password = "123456"
        )
        HttpManager.getInstance().postDataAsync2(
                NetSource.API_HOST_URL + "auth/login",
                data,
                object : OkhttpCallBack() {
                    override fun onUi(s: String?) {
                        dismissProgressDialog()
                        try {
                            // Runs before loginAfter, so the phone number is saved even when the
                            // sign-in status is false.
                            storeAccount(edit_phone.text.toString())
                            loginAfter(s)
                        } catch (e: Exception) {
                            ToastUtil.toast("网络不顺畅，请稍后重试", this@PartnerActivity)
                        }
                    }

                    override fun onError(e: IOException?) {
                        dismissProgressDialog()
                        e?.message?.let { ToastUtil.toast(it, this@PartnerActivity) }
                    }
                })
    }
    /**
     * Social sign-in to RxApiSource.socialLogin.url with a constant 1, state.wx_id, and the openid
     * and access token from the given response. Unlike login, it does not store the account name.
     */
    fun wxLogin(response:WxResponse){
        val data = WxLoginInput(
                1,
                state.wx_id,
                response.openid,
                response.access_token
        )
        HttpManager.getInstance().postDataAsync2(
                RxApiSource.socialLogin.url,
                data,
                object : OkhttpCallBack() {
                    override fun onUi(s: String?) {
                        dismissProgressDialog()
                        try {
                            loginAfter(s)
                        } catch (e: Exception) {
                            ToastUtil.toast("网络不顺畅，请稍后重试", this@PartnerActivity)
                        }
                    }

                    override fun onError(e: IOException?) {
                        dismissProgressDialog()
                        e?.message?.let { ToastUtil.toast(it, this@PartnerActivity) }
                    }

                })

    }
    /**
     * Called from both sign-in callbacks. Parse exceptions propagate to the caller's catch, which
     * shows the generic network toast.
     */
    fun loginAfter(result: String?){
    val parse: ResonseWrapperLogin = Gson().fromJson(result, ResonseWrapperLogin::class.java)
    if (parse.status==true) {
        // Round-trips the untyped data through JSON to obtain a UserProfileData. Nothing is stored
        // when that yields null.
        val jsonElement = Gson().toJson(parse.data)
        val userProfileData: UserProfileData? =
                Gson().fromJson(jsonElement, UserProfileData::class.java)
        if (userProfileData != null) {
            // Clears the push tags before setting the profile's tags, so tags left from an earlier
            // account are removed; both calls use sequence 0.
            JPushInterface.cleanTags(this, 0)
            JPushInterface.setTags(this, 0, userProfileData.tags)
            state.userProfileData = userProfileData
            state.x_url = userProfileData.x_url
            // The token is written to NetSource and RxSource before HomeActivity starts.
            NetSource.token = userProfileData.token
            RxSource.setToken(userProfileData.token)
            // Starts HomeActivity without finishing this screen.
            startActivity(Intent(this, HomeActivity::class.java))
        }
    }
    else{
        // Same "showmethecode" handling as the get-code callback, except that this path does not
        // finish the screen.
        if(TextUtils.equals("showmethecode",parse.message)){
            val verifyError = Gson().fromJson(Gson().toJson(parse.data), Verifier::class.java)
            state.verifyError = verifyError
            startActivity<RegisterOkActivity>()
        }else{
            ToastUtil.toast(parse.message, this)
        }

    }
}

    /**
     * 存显示上的账号
     */
    private fun storeAccount(userName: String) {
        // Saves the phone number under the key held in state.user_name.
        LocalSpUtil.saveString(state.user_name, userName)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only scan results that carry a data intent are handled; other request codes fall through
        // to the superclass call only.
        if (requestCode == REQUEST_CODE && data != null) {
            // Any result code other than 99 is decoded by IntentIntegrator. Code 99 means the text
            // arrives in the "content" extra instead.
            val result = if (resultCode != 99) {
                val parseActivityResult = IntentIntegrator.parseActivityResult(resultCode, data)
                parseActivityResult.contents
            } else {
                data.getStringExtra("content")
            }
            if (result != null) {
                // If the scanned text splits into a map with key "u", its value becomes the
                // invitation code. Only text without that key is checked for a link.
                val map = StringUtil.urlSplit(result)
                if (map.containsKey("u")) {
                    val url = map["u"]
                    edit_invitation_code.setText(url)
                } else {
                    // Text that starts with "http" opens only after the user confirms. It is
                    // passed to MenuWebviewActivity through state.url, with the app name as
                    // "from".
                    if (result.startsWith("http")){
                        alert("是否打开这个链接") {
                            positiveButton("确定") {
                                state.url = result
                                startActivity<MenuWebviewActivity>(
                                        "from" to resources.getString(R.string.app_name)
                                )
                            }
                            negativeButton("取消") {}
                        }.show()
                    }else{
                        // Any text that has no "u" key and does not start with http counts as an
                        // invalid code.
                        ToastUtil.toast("二维码错误", this)
                    }
                }
            } else {
                ToastUtil.toast("二维码错误", this)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks from updating tv_get_code after the screen is destroyed.
        timer?.cancel()
    }

    fun requestPermission() {
        // Only CAMERA is checked. When it is missing, the storage permissions are requested
        // alongside it, and the answer arrives in onRequestPermissionsResult.
        val checkSelfPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        //判断是否有访问相机的权限
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
            //false  请求权限,该方法是异步的
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                    PERMISSION_REQUEST_CODE)
        } else {
            //true
            scan()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first result is checked, which is CAMERA because it comes first in the
            // requested array, so storage denials do not block scanning.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scan()
            } else {
                ToastUtil.toast("你拒绝了权限申请，无法打开相机扫码哟！", this)
            }
        }
    }

    private fun scan() {
        val scanIntegrator = IntentIntegrator(this)
        // Uses QRActivity as the capture screen with orientation unlocked, and tags the scan with
        // REQUEST_CODE so onActivityResult accepts it.
        scanIntegrator.setOrientationLocked(false)
        scanIntegrator.setCaptureActivity(QRActivity::class.java) // 设置自定义的activity是QRActivity
        scanIntegrator.setRequestCode(REQUEST_CODE)
        scanIntegrator.initiateScan()
    }

    /**
     * 检查手机号是否正确
     */
    fun checkPhone(phone: String): Boolean {
        //如果长度不为11,直接返回false
        return if (phone.length == 11) {
            //1开头的11位数字
            val regex = "^(1[0-9]\\d{9}$)"
            // The pattern requires a 1 followed by ten digits. For example, "10000000000" matches
            // and "20000000000" does not.
            val p = Pattern.compile(regex)
            val m = p.matcher(phone)
            m.matches()
        } else {
            // Any length other than 11 fails here without compiling the pattern; for example, a
            // 10-digit number returns false.
            false
        }
    }

    fun refreshTypeView() {
        // Redraws both cards for registerType. The selected card gets the selected background and
        // a white title, and the other card gets the unselected image and a black title.
        when(registerType){
            RegisterType.TYPE_UNSELECTED -> {
                var spanable = SpannableStringBuilder(getString(R.string.register_guide_left))
                // Both single-colour states colour characters 0 to 60 of register_guide_left, so
                // that string must be at least 60 characters long or setSpan throws.
                spanable.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            this,
                            R.color.common_text
                        )
                    ), 0, 60,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tvContentLeft.text = spanable
                iv_left.setImageResource(R.mipmap.bg_iwanttomakemoneyselet)
                iv_right.setImageResource(R.mipmap.bg_iwanttomakemoneyselet)
                titleLeft.setTextColor(ContextCompat.getColor(this, R.color.black))
                titleRight.setTextColor(ContextCompat.getColor(this, R.color.black))
                tvContentRight.setTextColor(ContextCompat.getColor(this, R.color.common_text))
            }
            RegisterType.TYPE_SAVE -> {
                var spanable = SpannableStringBuilder(getString(R.string.register_guide_left))
                spanable.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            this,
                            R.color.common_text
                        )
                    ), 0, 60,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tvContentLeft.text = spanable
                iv_left.setImageResource(R.mipmap.bg_iwanttomakemoneyselet)
                // In TYPE_SAVE only the right card is highlighted, and its body text turns zi.
                iv_right.setImageResource(R.mipmap.bg_tomakemoneyseleted)
                titleLeft.setTextColor(ContextCompat.getColor(this, R.color.black))
                titleRight.setTextColor(ContextCompat.getColor(this, R.color.white))
                tvContentRight.setTextColor(ContextCompat.getColor(this, R.color.zi))
            }
            RegisterType.TYPE_EARN -> {
                var spanable = SpannableStringBuilder(getString(R.string.register_guide_left))
                // In TYPE_EARN the left text is split into bands: 0 to 27 zi, 27 to 31 red, 31 to
                // 37 zi, 37 to 42 red, 42 to 60 zi.
                spanable.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            this,
                            R.color.zi
                        )
                    ), 0, 27,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // The builder is not edited after it is assigned, so the inclusive and exclusive
                // flags do not change how these spans look.
                spanable.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(this, R.color.red)),
                    27,
                    31,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )

                spanable.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(this, R.color.zi)),
                    31,
                    37,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                spanable.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(this, R.color.red)),
                    37,
                    42,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )

                spanable.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            this,
                            R.color.zi
                        )
                    ), 42, 60,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                tvContentLeft.text = spanable
                iv_left.setImageResource(R.mipmap.bg_tomakemoneyseleted)
                iv_right.setImageResource(R.mipmap.bg_iwanttomakemoneyselet)
                titleLeft.setTextColor(ContextCompat.getColor(this, R.color.white))
                titleRight.setTextColor(ContextCompat.getColor(this, R.color.black))
                tvContentRight.setTextColor(ContextCompat.getColor(this, R.color.common_text))
            }
        }
    }
}
