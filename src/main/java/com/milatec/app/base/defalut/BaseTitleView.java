/*
 * Title view subclass that adds no behavior. The one-argument constructor passes null attributes
 * so both constructors go through the two-argument one.
 */
package com.milatec.app.base.defalut;

import android.content.Context;
import android.util.AttributeSet;

import com.example.lib_base.ui.commonView.impl.HDefaultTitleView;

public class BaseTitleView extends HDefaultTitleView {
    public BaseTitleView(Context context) {
        this(context, null);
    }

    public BaseTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
