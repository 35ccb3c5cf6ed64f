package com.milatec.app.base.defalut.mvp;

/**
 * Holds the view it reports results to.
 */
public abstract class HBasePresenter<V extends HBaseView> {
    protected V mView;

    public HBasePresenter(V view) {
        this.mView = view;
    }
}
