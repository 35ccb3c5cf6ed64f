package com.milatec.app.ui.fragment

// Gives the refresh callbacks access to the home tab fragment they update
class RefreshHandler(val parent: HomeTabOneFragment)
