/*
 * Holds the broadcast action string that HBaseActivity uses to close activities.
 */
package com.example.lib_base.ui.activity;

public class Constant {

    public static final String EXIT_ACTIVITY = "base.activity.exit";

}
