/*
 * Declares the empty class ActionNoticeOpened, which has no fields or methods.
 */
package com.milatec.app.actions

class ActionNoticeOpened
