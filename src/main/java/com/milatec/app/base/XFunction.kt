/*
 * Runs a countdown on a TextView that shows the remaining seconds and puts the prompt text back
 * when it ends. The timer is returned so the caller can cancel it.
 */
package com.milatec.app.base

import android.os.CountDownTimer
import android.widget.TextView

fun TextView.countDown(timeLong: Long): CountDownTimer {
    val timer = object : CountDownTimer(timeLong * 1000, 1000) {

        var time = timeLong

        override fun onFinish() {
            this@countDown.text = "获取验证码"
        }

        override fun onTick(millisUntilFinished: Long) {
            // time-- shows the current value and then lowers it, so a timeLong of 60 first shows
            // "60秒".
            this@countDown.text = "${time--}秒"
        }

    }
    timer.start()
    return timer
}
