/*
 * Declares ActionStopRefresh; BaseFragment stops its swipe_refresh spinner when this action
 * arrives.
 */
package com.milatec.app.actions

class ActionStopRefresh
