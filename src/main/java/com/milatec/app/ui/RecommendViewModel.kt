/*
 * An empty ViewModel that RecommendFragment obtains for its own scope.
 */
package com.milatec.app.ui

import androidx.lifecycle.ViewModel

class RecommendViewModel : ViewModel()
