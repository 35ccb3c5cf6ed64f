/*
 * After a 500 ms debounce, refills the fragment's edit box and toggles its checkboxes. The new
 * text is either the product's push text or the typed text with its placeholders rewritten. The
 * code checkbox is then cleared and the URL checkbox is flipped.
 */
package com.milatec.app.ui.fragment

import android.view.View
import android.widget.CheckBox
import com.milatec.app.R
import com.milatec.app.source.state
import com.milatec.app.ui.widget.EditTextWithScrollView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun wxGroupFragmentFillEditText(view: View, wxGroupFragment: WxGroupFragment) {
    // ViewX.touchTime is shared with the other click handlers, so a tap on any of them blocks
    // these for 500 ms.
    if (System.currentTimeMillis() - ViewX.touchTime < 500) {
        return
    } else {
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = view.getId()
        ViewX.touchTime = System.currentTimeMillis()
        var body = state.commonProductData
        // Text is chosen from the checkbox state before the toggle below. Live products prefer
        // push_content unless it is empty.
        var text = if (wxGroupFragment.requireView().findViewById<CheckBox>(R.id.checkbox_url).isChecked) {
            if (body.is_live) {
                if (body.push_content.isEmpty()) body.template else body.push_content
            } else body.template
        } else {
            wxGroupFragment.requireView().findViewById<EditTextWithScrollView>(R.id.edit).getText().toString().replace("{淘口令}", "{口令地址}").replace("{通配淘口令}", "{口令地址}")
        }
        wxGroupFragment.requireView().findViewById<CheckBox>(R.id.checkbox_code).setChecked(false)
        wxGroupFragment.requireView().findViewById<CheckBox>(R.id.checkbox_url).setChecked(!wxGroupFragment.requireView().findViewById<CheckBox>(R.id.checkbox_url).isChecked)
        wxGroupFragment.requireView().findViewById<EditTextWithScrollView>(R.id.edit).setText(text)
    }
}
