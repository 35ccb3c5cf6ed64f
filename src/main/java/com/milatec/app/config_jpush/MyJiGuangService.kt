package com.milatec.app.config_jpush

import cn.jpush.android.service.JCommonService

/**
 * Empty subclass; all behaviour comes from JCommonService.
 */
class MyJiGuangService : JCommonService() {

}
