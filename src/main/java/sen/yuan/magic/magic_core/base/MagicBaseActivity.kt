/*
 * Base screen that sets the layout from content_layout_id, records itself as
 * commonX.currentActivity, and registers a receiver that closes it when the exit broadcast
 * arrives. It then calls the open hooks onSignalReceiver, initData, initView and initEvent, in
 * that order, after the view exists. A loading dialog is created lazily and shared by
 * showProgressDialog and dismissProgressDialog. onDestroy unsubscribes the remaining subscriptions
 * and unregisters the receiver. Touches outside the focused EditText hide the soft keyboard.
 */
package sen.yuan.magic.magic_core.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.IBinder
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import rx.Subscription

import sen.yuan.magic.R
import com.example.lib_base.ui.commonView.impl.HDefaultLoadingView
import com.example.lib_base.ui.commonView.view.HBaseLoadingView
import sen.yuan.magic.magic_core.commonX

abstract class MagicBaseActivity : AppCompatActivity() {

    /**
     * Subscriptions owned by this screen (addInList adds to it). Entries still subscribed are
     * unsubscribed in onDestroy.
     */
    var subscriptionList: MutableList<Subscription> = mutableListOf()

    /**
     * 也許需要延遲去初始化這個 layout id, 所以在這裏使用抽象
     */
    abstract var content_layout_id: Int

    /**
     * Backing field for loadingDialog; it stays null until loadingDialog is first read.
     */
    protected var loadingView: HBaseLoadingView? = null

    /**
     * Creates an HDefaultLoadingView with the library dialog style on first read and reuses it
     * afterwards, so even dismissProgressDialog builds the dialog if none exists yet.
     */
    val loadingDialog: HBaseLoadingView
        get() {
            if (loadingView == null) {
                loadingView = HDefaultLoadingView(this, R.style.LibDefaultLoadingDialogStyle)
            }
            return loadingView!!
        }

    /**
     * Finishes this screen when the broadcast matching the filter from onCreate arrives, so every
     * open screen built on this class can be closed at once.
     */
    protected var finishAppReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    fun dismissProgressDialog() {
        // Nothing is dismissed once the activity is destroyed, because its window is already gone.
        if (!this@MagicBaseActivity.isDestroyed) {
            if (loadingDialog.dialog.isShowing()) {
                loadingDialog.dialog.dismiss()
            }
        }
    }

    /**
     * The isFinishing guard keeps the dialog off a closing window, and the isShowing check stops a
     * second show call on an open dialog.
     */
    fun showProgressDialog() {
        if (!this@MagicBaseActivity.isFinishing) {
            if (!loadingDialog.dialog.isShowing) {
                loadingDialog.dialog.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // content_layout_id is read here, so a subclass must supply its value before its own
        // onCreate reaches super.onCreate.
        setContentView(content_layout_id)
        commonX.currentActivity = this

        var filter: IntentFilter = IntentFilter("net.example.exitapp");
        registerReceiver(finishAppReceiver, filter);

        // The hooks run after setContentView, so views can already be looked up inside them.
        onSignalReceiver()

        initData();

        initView();

        initEvent();
    }

    override fun onStart() {
        super.onStart()
        // Also set in onStart and onResume so commonX.currentActivity points back to this screen
        // when it returns to the front.
        commonX.currentActivity = this
    }

    override fun onResume() {
        super.onResume()
        commonX.currentActivity = this
    }

    override fun onDestroy() {
        for (subscription in subscriptionList) {
            if (!subscription.isUnsubscribed) {
                subscription.unsubscribe();
            }
        }
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(finishAppReceiver);
        super.onDestroy()
    }

    protected open fun onSignalReceiver() {

    }

    protected open fun initEvent() {

    }

    protected open fun initView() {

    }

    protected open fun initData() {

    }

    protected open fun renderView() {

    }


    /**
     * dispatchTouchEvent事件，有这个事件才能收到触摸事件
     * 此方法在这里专门处理软键盘
     *
     * @param me
     * @return
     */
    override fun dispatchTouchEvent(me: MotionEvent): Boolean {
        // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
        if (me.action == MotionEvent.ACTION_DOWN) {
            val v: View? = this.getCurrentFocus()
            // v is non-null here, because isShouldHideKeyboard returns true only for a non-null
            // EditText.
            if (isShouldHideKeyboard(v, me)) {
                hideKeyboard(v!!.windowToken)
            }
        }
        return super.dispatchTouchEvent(me)
    }

    /**
     * 焦点在 EditText 上且点击位置在其范围之外时返回 true
     */
    private fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            // Builds the EditText bounds in window coordinates. For example, an EditText at (100,
            // 200) that is 300 wide and 50 high spans x 100–400 and y 200–250, so a tap at (150,
            // 300) lies outside and returns true. The strict comparisons count a tap exactly on
            // the border as outside.
            val location = intArrayOf(0, 0)
            v.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + v.height
            val right = left + v.width
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return false
    }

    private fun hideKeyboard(token: IBinder?) {
        if (token != null) {
            val im = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}
