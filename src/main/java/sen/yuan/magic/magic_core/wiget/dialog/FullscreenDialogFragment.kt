/*
 * A DialogFragment whose window has no title, a transparent background and full-screen size.
 * show() sets DialogFragment's internal shown flags through reflection, then adds the fragment in
 * a transaction that tolerates state loss.
 */
package sen.yuan.magic.magic_core.wiget.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * dialog样式
 */
open class FullscreenDialogFragment : DialogFragment() {

    /**
     * requestFeature must run before super, which sets the dialog's content view; calling it after
     * that throws.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        dialog!!.window?.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        // Background and layout are applied after super, once the dialog content exists.
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Fields are looked up on DialogFragment itself; if they are missing, the exception is
            // printed and showing continues.
            val clazz = DialogFragment::class.java
            // These are the flags DialogFragment.show normally sets itself; setting them keeps
            // dismissal bookkeeping consistent.
            val dismissed = clazz.getDeclaredField("mDismissed")
            val shownByMe = clazz.getDeclaredField("mShownByMe")
            dismissed.isAccessible = true
            shownByMe.isAccessible = true
            dismissed.setBoolean(this, false)
            shownByMe.setBoolean(this, true)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // Allowing state loss keeps a commit made after onSaveInstanceState from throwing, at the
        // cost of the dialog being lost on restore.
        ft.commitAllowingStateLoss()
    }
}
