/*
 * Shows the first-course layout with no added behavior, since each lifecycle hook only defers to
 * BaseActivity.
 */
package com.milatec.app.ui.activity

import com.milatec.app.R
import com.milatec.app.base.BaseActivity

class FirstCourseActivity(override var content_layout_id: Int = R.layout.activity_first_course) :
    BaseActivity() {

    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()
    }

    override fun initEvent() {
        super.initEvent()
    }
}
