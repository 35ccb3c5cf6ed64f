/*
 * Holds an empty ViewModel for the income detail fragment.
 */
package com.milatec.app.ui.fragment

import androidx.lifecycle.ViewModel

class IncomeDetailViewModel : ViewModel() {
}
