/*
 * Declares ActionSearchThenSuperSearch, which carries a single searchContent string.
 */
package com.milatec.app.actions

class ActionSearchThenSuperSearch(val searchContent: String)
