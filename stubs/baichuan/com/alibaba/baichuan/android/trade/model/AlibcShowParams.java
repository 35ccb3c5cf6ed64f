// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan.*, not served by any registry):
// display options for AlibcTrade.openByUrl.
package com.alibaba.baichuan.android.trade.model;

import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;

/**
 * Plain holder of display options; openByUrl in this stub takes them but never reads them.
 */
public class AlibcShowParams {
    private OpenType openType = OpenType.Auto;
    private AlibcFailModeType nativeOpenFailedMode = AlibcFailModeType.AlibcNativeFailModeJumpH5;
    private boolean showTitleBar;

    public OpenType getOpenType() {
        return openType;
    }

    public void setOpenType(OpenType openType) {
        this.openType = openType;
    }

    public AlibcFailModeType getNativeOpenFailedMode() {
        return nativeOpenFailedMode;
    }

    public void setNativeOpenFailedMode(AlibcFailModeType nativeOpenFailedMode) {
        this.nativeOpenFailedMode = nativeOpenFailedMode;
    }

    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }
}
