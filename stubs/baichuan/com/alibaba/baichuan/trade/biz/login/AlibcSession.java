// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan.*, not served by any registry):
// the Taobao sign-in session. No sign-in is ever granted here, so it stays empty.
package com.alibaba.baichuan.trade.biz.login;

public class AlibcSession {
    public String nick = "";
    public String openId = "";
    public long loginTime;
}
