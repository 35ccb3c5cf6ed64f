/*
 * An empty ViewModel with no state or methods of its own.
 */
package com.milatec.app.ui

import androidx.lifecycle.ViewModel

class SelectionViewModel : ViewModel()
