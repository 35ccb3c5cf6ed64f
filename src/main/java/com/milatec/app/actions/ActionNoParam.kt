package com.milatec.app.actions

/**
 * Event without fields of its own; the sender puts what it means into the shared keyNo first.
 */
class ActionNoParam {
    companion object {
        var keyNo: String = ""
    }
}
