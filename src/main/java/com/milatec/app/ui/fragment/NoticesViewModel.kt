/*
 * Declares an empty ViewModel for notices.
 */
package com.milatec.app.ui.fragment

import androidx.lifecycle.ViewModel

class NoticesViewModel : ViewModel()
