package com.milatec.app.ui.widget

import com.example.lib_base.ui.commonView.ScrollEditText

/**
 * The share editor: an EditText that scrolls its own text inside a scrolling parent. The tree
 * already has that view as ScrollEditText, so this name points at it.
 */
typealias EditTextWithScrollView = ScrollEditText
