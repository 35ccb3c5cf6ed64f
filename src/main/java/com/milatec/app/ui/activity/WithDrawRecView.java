/*
 * Callbacks through which WithDrawRecPresenter reports a failed or successful record query.
 */
package com.milatec.app.ui.activity;

import com.milatec.app.base.defalut.mvp.HBaseView;
import com.milatec.app.data_transfer_object.WithDrawRecData;

public interface WithDrawRecView extends HBaseView {
    void queryFailed(String message);
    void queryOk(WithDrawRecData data);
}
