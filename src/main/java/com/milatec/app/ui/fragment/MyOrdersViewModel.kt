package com.milatec.app.ui.fragment

import androidx.lifecycle.ViewModel

/**
 * Holds no state; MyOrdersFragment obtains one but keeps its list and cursor itself.
 */
class MyOrdersViewModel : ViewModel() {
}
