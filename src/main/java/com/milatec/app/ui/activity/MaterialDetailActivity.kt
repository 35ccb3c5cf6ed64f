/*
 * Binds the material detail layout, adding nothing beyond BaseActivity.
 */
package com.milatec.app.ui.activity

import com.milatec.app.R
import com.milatec.app.base.BaseActivity

class MaterialDetailActivity(override var content_layout_id: Int = R.layout.activity_material_detail) : BaseActivity() {
}
