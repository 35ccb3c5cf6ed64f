package com.milatec.app.base.defalut.mvp;

import android.os.Bundle;

import com.milatec.app.base.defalut.BaseActivity;

/**
 * BaseActivity with a presenter. getPresenter() runs before super.onCreate, so mPresenter is set
 * by the time initContentView/refresh first run.
 */
public abstract class HBaseMvpActivity<P extends HBasePresenter<V>, V extends HBaseView> extends BaseActivity {
    protected P mPresenter;

    protected abstract P getPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = getPresenter();
        super.onCreate(savedInstanceState);
    }
}
