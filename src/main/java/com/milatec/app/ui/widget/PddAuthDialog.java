package com.milatec.app.ui.widget;

import com.milatec.app.R;

/**
 * Asks the user to authorise the Pinduoduo account before its search results can be shown.
 * "Authorise" notifies the optional listener and dismisses; the close icon only dismisses.
 * The same dialog as BindWechatDialog with its own layout and action view.
 */
public class PddAuthDialog extends BindWechatDialog {

    /**
     * Returns this so the call can be chained before show.
     */
    public PddAuthDialog setListener(OnClickListener listener) {
        super.setListener(listener);
        return this;
    }

    @Override
    protected int getActionId() {
        return R.id.tv_auth;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pdd_auth;
    }

    public interface OnClickListener extends BindWechatDialog.OnClickListener {
    }
}
