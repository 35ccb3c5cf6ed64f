package com.milatec.app.actions

/**
 *      动作，查看商品详情图片
 */
class ActionClickProductDetailImageContent(val position: Int)
