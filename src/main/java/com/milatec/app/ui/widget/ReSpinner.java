/*
 * A Spinner that also notifies its OnItemSelectedListener when the already selected position is
 * chosen again, and records that its drop-down was opened. performClick sets that flag, and only
 * callers clear it, through setDropDownMenuShown.
 */
package com.milatec.app.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

@SuppressLint("AppCompatCustomView")
public class ReSpinner extends Spinner {
    // 点击下拉菜单显示，用于选择
    // 此行定义变量为公共变量。
    public boolean isDropDownMenuShown = false;

    public ReSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReSpinner(Context context) {
        super(context);
    }

    @Override
    /**
     * 此行代码允许控制用于同一个选项卡项
     */
    public void setSelection(int position, boolean animate) {
        // Compared before super changes the selection, because afterwards the positions would
        // always match. With position 2 already selected, a request for 2 calls the listener here
        // by hand. A request for 5 is left to the Spinner's normal notification.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected) {
            // Spinner does not call the OnItemSelectedListener if the same
            // item is selected, so do it manually now
            if (getOnItemSelectedListener() != null) {
                getOnItemSelectedListener().onItemSelected(this,
                        getSelectedView(), position, getSelectedItemId());
            }
        }
    }

    @Override
    public boolean performClick() {
        // Set before super opens the drop-down, so a caller checking the flag sees that a click
        // opened it.
        isDropDownMenuShown = true;
        return super.performClick();
    }

    /**
     * 是否显示下拉框
     *
     * @return true:下拉已经显示，false:未显示
     */
    public boolean isDropDownMenuShown() {
        return isDropDownMenuShown;
    }

    /**
     * 是否下拉已经显示。
     *
     * @param isDropDownMenuShown
     *            true:下拉已经显示，false:未显示
     */
    public void setDropDownMenuShown(boolean isDropDownMenuShown) {
        this.isDropDownMenuShown = isDropDownMenuShown;
    }

    @Override
    public void setSelection(int position) {
        // Follows the same rule as the two-argument overload above.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected) {
            // Spinner does not call the OnItemSelectedListener if the same
            // item is selected, so do it manually now
            if (getOnItemSelectedListener() != null) {
                getOnItemSelectedListener().onItemSelected(this,
                        getSelectedView(), position, getSelectedItemId());
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
