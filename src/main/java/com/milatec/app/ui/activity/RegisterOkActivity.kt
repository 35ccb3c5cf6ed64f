/*
 * Shows a QR code and name taken from state.verifyError.verifier. A copy button puts that name on
 * the clipboard, records it in state.clipTextBySelf, and then opens WeChat if it is installed.
 * Repeat taps are throttled through ViewX.touchTime, a timestamp kept outside this class.
 */
package com.milatec.app.ui.activity

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.example.lib_base.util.ToastUtil
import com.example.lib_base.zxing.QrUtil
import com.milatec.app.R
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.state
import kotlinx.android.synthetic.main.activity_register_ok.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class RegisterOkActivity(override var content_layout_id: Int = R.layout.activity_register_ok) :BaseActivity(){
    override fun initView() {
        super.initView()
        // The QR bitmap is 200 dp square, converted to pixels with the screen density of qr_image.
        qr_image.setImageBitmap(QrUtil.createImage(state.verifyError.verifier.qrcode,qr_image.dip(200),qr_image.dip(200),null))
        wx_id_tv.text =state.verifyError.verifier.name
    }

    override fun initEvent() {
        super.initEvent()
        tv_copy.onClick {
            // 500 毫秒内的重复点击不处理
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                // Updating the shared ViewX fields restarts the 500 ms window, so a second tap 300
                // ms later is dropped.
                ViewX.touchViewId = tv_copy.id
                ViewX.touchTime = System.currentTimeMillis()
                //复制文本到剪贴板
                state.clipTextBySelf = state.verifyError.verifier.name
                ClipboardManager(this@RegisterOkActivity).copyInClipboard(state.verifyError.verifier.name)
                ToastUtil.toast("复制成功", this@RegisterOkActivity)
                if (isPkgInstalled(this@RegisterOkActivity,"com.tencent.mm")) { // 已安装则打开微信
                    val intent = packageManager.getLaunchIntentForPackage("com.tencent.mm")
                    startActivity(intent)
                }else{
                    ToastUtil.toast("你还未安装微信",this@RegisterOkActivity)
                }
            }
        }
    }

    /**
     * Returns true only when the package manager finds the package; NameNotFoundException leaves
     * pi null, so the result is false.
     */
    fun isPkgInstalled(context: Context, pkgName: String): Boolean {
        var pi: PackageInfo? = null
        try {
            pi = context.packageManager.getPackageInfo(pkgName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return pi != null
    }
}
