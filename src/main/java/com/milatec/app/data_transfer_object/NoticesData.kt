package com.milatec.app.data_transfer_object

/**
 * NoticesData 各种类型的消息内容
 * @property number Long
 * @property systemNUmber Long 系统消息
 * @property teamNumber Long 团队消息
 */
data class NoticesData constructor(
    var systemNUmber: Long = 0,
    var teamNumber: Long = 0
) {
    var number: Long
        get() = systemNUmber + teamNumber
        set(number) {
            // Only zero is applied, clearing both counts; any other assigned value is ignored.
            if (number == 0.toLong()) {
                systemNUmber = 0
                teamNumber = 0
            }
        }
}
