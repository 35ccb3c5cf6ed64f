/*
 * Declares an empty class with no members, fields or behaviour.
 */
package com.milatec.app.actions

class ActionHideEdit {
}
