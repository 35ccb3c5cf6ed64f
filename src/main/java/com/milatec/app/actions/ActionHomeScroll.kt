package com.milatec.app.actions

/**
 *      动作，首页列表滚动（dx, dy 为本次滚动距离）
 */
class ActionHomeScroll(val dx: Int, val dy: Int)
