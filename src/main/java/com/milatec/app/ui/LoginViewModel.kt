/*
 * Declares LoginViewModel, a ViewModel subclass with no members of its own.
 */
package com.milatec.app.ui

import androidx.lifecycle.ViewModel

class LoginViewModel : ViewModel()
