/*
 * Declares ActionNoticeArrived, which carries only an Int type value.
 */
package com.milatec.app.actions

class ActionNoticeArrived(val type: Int)
