// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan.*, not served by any registry):
// what to do when a native open fails.
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType {
    AlibcNativeFailModeJumpH5,
    AlibcNativeFailModeJumpDOWNLOAD
}
