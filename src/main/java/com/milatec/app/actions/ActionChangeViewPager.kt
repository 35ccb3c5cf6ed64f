package com.milatec.app.actions

/**
 *      动作，切换ViewPager
 */
class ActionChangeViewPager(val color: Int)
