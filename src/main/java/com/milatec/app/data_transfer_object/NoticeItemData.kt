package com.milatec.app.data_transfer_object

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * 通知数据
 */
open class NoticeItemData constructor(
    /**
     * @property timestamp Timestamp - 时间戳
     */
    @PrimaryKey
    var timestamp: Long = -1,
    /**
     * @property content String -内容
     */
    var content: String = "",
    /**
     * @property created_at String -时间
     */
    var created_at: String = "",
    /**
     * @property link String - url
     */
    var link: String = "",
    /**
     * @property title String -标题
     */
    var title: String = "",
    /**
     * @property type Int -通知类型
     */
    var type: Int = 0,
    var push_type: Int = 0
) : RealmObject()
