/*
 * Empty ViewModel for the Me screen, with no state or methods.
 */
package com.milatec.app.ui

import androidx.lifecycle.ViewModel

class MeViewModel : ViewModel()
