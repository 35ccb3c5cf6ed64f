/*
 * Shows the activity_teacher layout with only the base view setup.
 */
package com.milatec.app.ui.activity

import com.milatec.app.R
import com.milatec.app.base.BaseActivity

class TeacherActivity(override var content_layout_id: Int= R.layout.activity_teacher): BaseActivity() {
    override fun initView() {
        super.initView()

    }
}
