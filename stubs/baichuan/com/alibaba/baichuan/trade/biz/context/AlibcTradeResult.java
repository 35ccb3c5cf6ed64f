// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan.*, not served by any registry):
// the result of a completed trade (never produced by this stand-in; the app reads no field of it).
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
