package com.milatec.app.actions

/**
 *      动作，切换子ViewPager到 position 页
 */
class ActionChangeSubViewPager(val position: Int)
