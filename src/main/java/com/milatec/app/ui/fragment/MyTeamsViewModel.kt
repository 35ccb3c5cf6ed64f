package com.milatec.app.ui.fragment

import androidx.lifecycle.ViewModel

/**
 * Holds no state; MyTeamsFragment obtains one but keeps its filters and cursor itself.
 */
class MyTeamsViewModel : ViewModel() {
}
