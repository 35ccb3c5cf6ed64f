/*
 * Contract for a loading indicator supplied as a Dialog.
 */
package com.example.lib_base.ui.commonView.view;

import android.app.Dialog;

public interface HBaseLoadingView {

    public Dialog getDialog();
}
