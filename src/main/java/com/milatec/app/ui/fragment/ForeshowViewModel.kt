/*
 * Empty ViewModel for the foreshow fragment; it holds no state.
 */
package com.milatec.app.ui.fragment

import androidx.lifecycle.ViewModel

class ForeshowViewModel : ViewModel() {

}
