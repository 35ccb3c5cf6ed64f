package com.milatec.app.actions

/**
 * Event carrying a failed reply's code and message.
 */
class MyErrorAction(val code: Int, val message: String)
