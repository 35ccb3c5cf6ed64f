/*
 * Abstract HttpCallBack base that supplies only onGuest, leaving the other callbacks to
 * subclasses; on a guest response it opens the login screen from whichever activity is current.
 */
package com.milatec.app.source;

import android.content.Intent;

import com.game.rxhttp.HttpCallBack;
import com.milatec.app.ui.HomeActivity;
import com.milatec.app.ui.activity.LoginMainActivity;

import sen.yuan.magic.magic_core.commonX;

public abstract class BaseCallBack<T> implements HttpCallBack<T> {
    @Override
    public void onGuest() {
        // Saved before launching login so the check below tests the screen that received the guest
        // response.
        commonX.INSTANCE.setLoginForwardActivity(commonX.INSTANCE.getCurrentActivity());
        commonX.INSTANCE.getCurrentActivity().startActivity(new Intent(commonX.INSTANCE.getCurrentActivity(), LoginMainActivity.class));
        // The home screen stays open behind login. Any other screen is finished here.
        if (!(commonX.INSTANCE.getLoginForwardActivity() instanceof HomeActivity)) {
            commonX.INSTANCE.getLoginForwardActivity().finish();
        }
    }
}
