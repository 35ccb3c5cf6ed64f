package com.milatec.app.base.defalut.mvp;

/**
 * Marker for the views an HBasePresenter reports to.
 */
public interface HBaseView {
}
