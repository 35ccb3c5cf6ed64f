/*
 * Declares an androidx ViewModel subclass with no fields or methods of its own.
 */
package com.milatec.app.ui

import androidx.lifecycle.ViewModel

class DiscoverViewModel : ViewModel()
