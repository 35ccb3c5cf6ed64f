/*
 * Lists three constants; the enum carries no fields or methods beyond Java's built-ins.
 */
package com.milatec.app.data_transfer_object;

public enum RegisterType {
    TYPE_SAVE,
    TYPE_EARN,
    TYPE_UNSELECTED,
}
