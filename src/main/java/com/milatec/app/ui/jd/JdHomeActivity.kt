/*
 * Shows one screen whose whole UI is inflated from the activity_jd_home layout, with no logic of
 * its own.
 */
package com.milatec.app.ui.jd

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.milatec.app.R

class JdHomeActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Called after super.onCreate so the AppCompat base class is set up before the layout is
    // inflated.
    setContentView(R.layout.activity_jd_home)
  }
}
