/*
 * Empty ViewModel subclass that holds no state and defines no behavior.
 */
package com.milatec.app.ui.fragment

import androidx.lifecycle.ViewModel

class RecommendTabViewModel : ViewModel() {


}
