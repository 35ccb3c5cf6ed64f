/*
 * Contract for a title bar: its back image, title text and root view.
 */
package com.example.lib_base.ui.commonView.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public interface HBaseHeadView {
    public ImageView getBackView();
    public TextView getTextview();
    public View getView();
}
