/*
 * Collects shared constants and one lazily created instance. The constants cover coupon and Tmall
 * filter flags, search type codes, JD filter and sort values, and event ids with display names.
 * The instance's getWebEvent turns a display name into its event id; every other member is static.
 */
package com.milatec.app.source;

import java.util.HashMap;
import java.util.Map;

public class CommonData {
    /**
     * The off values here are empty strings, while the JD coupon flags further down use "0", so
     * the two flag sets are not interchangeable.
     */
    public static final String HAS_COUPON = "1";
    public static final String NO_COUPON = "";
    public static final String ONLY_TMALL = "1";
    public static final String NO_ONLY_TMALL = "";
    /**
     * SEARCH_TYPE is a string key, while the search type values after it are ints numbered 10 to
     * 13.
     */
    public static final String SEARCH_TYPE = "searchType";
    public static final int SEARCH_TYPE_TAOBAO = 10;
    public static final int SEARCH_TYPE_PDD = 11;
    public static final int SEARCH_TYPE_JD = 12;
    public static final int SEARCH_TYPE_TEAM = 13;
    /**
     * Each PDD key has a matching _DESC text below, linked only by naming, so adding a key means
     * adding its text too.
     */
    public static final String PDD_RED = "pdd_red";
    public static final String PDD_SHAVE = "pdd_shave";
    public static final String PDD_DISH = "pdd_dish";
    public static final String PDD_RED_DESC = "长按识别拆红包";
    public static final String PDD_SHAVE_DESC = "长按识别刮奖";
    public static final String PDD_DISH_DESC = "长按识别抽免单";
    public static final String JD_SELF = "g";

    public static final String HAS_COUPON_JD = "1";
    public static final String NO_COUPON_JD = "0";

    public static final String JD_DEFAULT_FIRST = "2";
    public static final String JD_DEFAULT = "";
    public static final String JD_SELF_FIRST = "110";

    public static final String JD_SEC_BEGIN = "0";
    public static final String JD_SEC_ALL = "1";

    public static final String OPT_ID_DEFAULT = "";

    /**
     * JD sort codes are the ints 1 to 4; codes 1 and 2 differ only in direction, ascending or
     * descending price.
     */
    public static final int  SORT_JD_PRICE_UP = 1;// 价格升序
    public static final int  SORT_JD_PRICE_DOWN = 2;// 价格降序
    public static final int  SORT_JD_SALE = 3;
    public static final int  SORT_JD_COMMISSION = 4;//  佣金比例

    /**
     * These type codes reuse the numbers 1 to 3 from the sort codes above, so an int alone does
     * not show which set it came from.
     */
    public static final int JD_TYPE_INCOME = 1;
    public static final int JD_TYPE_TIME = 2;
    public static final int JD_TYPE_TODAY = 3;

    public static final String COMPILATION_COLLECTION = "collection";
    public static final String COMPILATION_PDD_RANK = "pddRank";
    public static final String COMPILATION_ACTIVITY = "activity";

    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    /**
     * Event ids are plain strings grouped by prefix, such as share_, my_, team_, pdd_, index_ or
     * Channel_.
     */
    public static final String EVENT_SHARE = "share";
    public static final String EVENT_SEARCH_TB = "search_tb";
    public static final String EVENT_SEARCH_PDD = "search_pdd";
    public static final String EVENT_SHARE1 = "share1";
    public static final String EVENT_BUY = "buy";
    public static final String EVENT_BUY1 = "buy1";
    public static final String EVENT_JS = "search_js";
    public static final String EVENT_JSPDD = "search_jspdd";

    public static final String EVENT_WX = "share_wx";//分享至微信
    public static final String EVENT_WXPYQ = "share_to_wxpyq";//分享至朋友圈
    public static final String EVENT_WXQUN = "share_to_wxqun";//分享至微信群

    public static final String EVENT_PYQ = "share_wxpyq";//分享至朋友圈
    public static final String EVENT_QQ = "share_qq";
    public static final String EVENT_QZONE = "share_qqzone";

    public static final String EVENT_INVIVATE = "my_chengyaodaili";

    public static final String EVENT_ORDER = "my_order";//我的订单
    public static final String EVENT_SHOURU = "my_shouru";//我的收入
    public static final String EVENT_FEEDBACK = "my_yijianfankui";//意见反馈
    public static final String EVENT_FIND_ORDER = "my_zhaohuidingdan";//找回订单
    public static final String EVENT_TEAM = "my_team";//我的团队
    public static final String EVENT_YFD = "my_yunfadan";
    public static final String EVENT_UPGRADE = "my_banner1";//升级团长
    public static final String EVENT_UPGRADE_NAME = "升级团长";

    public static final String EVENT_JINGTUI = "team_jingtui";
    public static final String EVENT_YUGAO = "team_yugao";
    public static final String EVENT_SUCAI = "team_sucai";

    public static final String EVENT_COLLECT = "my_shoucang";

    public static final String EVENT_PAIDUI = "share_paidui";
    public static final String EVENT_SAVE = "share_save";
    public static final String EVENT_LIJI = "share_liji";

    public static final String EVENT_BAOKUAN = "pdd_baokuan";
    public static final String EVENT_DISH = "pdd_zhuanpan";
    public static final String EVENT_GUAGUALE = "pdd_guaguale";
    public static final String EVENT_RED = "pdd_hongbao";

    /**
     * Each banner id has a _NAME constant beside it; getWebEvent pairs exactly those names with
     * their ids, as it does for the upgrade, Tmall market, Haitao and Eleme pairs.
     */
    public static final String EVENT_BANNER1 = "index_banner1";
    public static final String EVENT_BANNER1_NAME = "发单管家";
    public static final String EVENT_BANNER2 = "index_banner2";
    public static final String EVENT_BANNER2_NAME = "新人奖励计划";
    public static final String EVENT_BANNER3 = "index_banner3";
    public static final String EVENT_BANNER3_NAME = "师父奖励计划";

    public static final String EVENT_TAOQIANGGOU = "Channel_taoqianggou";
    public static final String EVENT_PDD_ID = "Channel_pdd";
    public static final String EVENT_ELEME = "Channel_eleme";
    public static final String EVENT_NINE = "Channel_9.9";
    public static final String EVENT_SHISHI_ID = "Channel_shishi";
    public static final String EVENT_TMALL_MARKET = "Channel_tmail";
    public static final String EVENT_TMALL_MARKET_NAME = "天猫超市";
    public static final String EVENT_QUANTIAN_ID = "Channel_quantian";
    public static final String EVENT_HAITAO = "Channel_haitao";
    public static final String EVENT_HAITAO_NAME = "海淘";
    public static final String EVENT_JIHUASUAN = "Channel_juhuasuan";
    public static final String EVENT_ELEME_NAME = "饿了么";
    public static final String EVENT_PINPAI = "Channel_pinpai";
    public static final String EVENT_RETUI_ID = "Channel_retui";

    /**
     * Created on the first getInstance call and held in this static field afterwards.
     */
    private static CommonData instance;

    /**
     * Checks for null outside the lock so later calls skip synchronizing, and checks again inside
     * it so two threads that both saw null build only one instance.
     */
    public static CommonData getInstance() {
        if (instance == null) {
            synchronized (CommonData.class) {
                if (instance == null) {
                    instance = new CommonData();
                }
            }
        }
        return instance;
    }


    /**
     * Builds a new map on every call, so callers may change the result freely. It holds seven
     * entries, one per _NAME constant, keyed by display name with the event id as value. For
     * example, EVENT_HAITAO_NAME maps to "Channel_haitao", and any other name returns null.
     */
    public Map<String, String> getWebEvent(){
        Map<String, String> webEvent = new HashMap<>();
        webEvent.put(EVENT_TMALL_MARKET_NAME,EVENT_TMALL_MARKET);
        webEvent.put(EVENT_HAITAO_NAME, EVENT_HAITAO);
        webEvent.put(EVENT_ELEME_NAME, EVENT_ELEME);
        webEvent.put(EVENT_BANNER1_NAME, EVENT_BANNER1);
        webEvent.put(EVENT_BANNER2_NAME, EVENT_BANNER2);
        webEvent.put(EVENT_BANNER3_NAME, EVENT_BANNER3);
        webEvent.put(EVENT_UPGRADE_NAME, EVENT_UPGRADE);
        return webEvent;
    }

}
