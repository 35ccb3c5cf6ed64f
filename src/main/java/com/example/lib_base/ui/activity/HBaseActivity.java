/*
 * Gives activities a shared lifecycle and layout skeleton. onCreate inflates a common frame, puts
 * an optional title view in its header slot, then inflates the subclass layout into the content
 * slot, with an optional error view beside it. onResume reloads data through initData, using
 * isLoaded and getBackRefresh. Each instance registers an exit receiver on creation and
 * unregisters it on destroy, so sendExitBroadcast finishes every live instance. The class also has
 * helpers for routing, fragments, toasts, the status bar and a lazily created loading dialog.
 */
package com.example.lib_base.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.lib_base.R;
import com.example.lib_base.ui.commonView.impl.HDefaultErrorView;
import com.example.lib_base.ui.commonView.impl.HDefaultLoadingView;
import com.example.lib_base.ui.commonView.impl.HDefaultTitleView;
import com.example.lib_base.ui.commonView.view.HBaseErrorView;
import com.example.lib_base.ui.commonView.view.HBaseHeadView;
import com.example.lib_base.ui.commonView.view.HBaseLoadingView;
import com.example.lib_base.util.ToastUtil;

import java.util.Map;

/**
 * activity基类
 */
public abstract class HBaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * 标改栏布局 LIB_LAYOUT_HEADER
     */

    protected FrameLayout headerLayout;


    /**
     * Created on first call to getTitleView unless a subclass overrides that method to supply its
     * own.
     */
    protected HBaseHeadView headView;
    /**
     * 内容布局
     */

    protected FrameLayout baseContentLayout;

    /*------------------错误页相关----------------------*/
    /**
     * 网络错误调用界面
     */

    protected FrameLayout networkErrorLayout;
    /**
     * 错误视图
     */

    protected HBaseErrorView errorView;

    /*------------------加载动画相关----------------------*/
    protected HBaseLoadingView loadingView;
    /**
     * Set in onResume and cleared in onPause; nothing in this class reads it.
     */
    protected boolean isFront = false; // 是否在前台
    /**
     * Set only by the base initData, so a subclass override that skips super leaves it false and
     * reloads on every resume.
     */
    protected boolean isLoaded = false; // 数据是否加载
    /**
     * 屏幕宽
     */
    public int screenWidth;
    /**
     * 屏幕高
     */
    public int screenHeight;

    /**
     * Created and registered in onCreate and unregistered in onDestroy; one receiver per activity
     * instance.
     */
    private ExitReceiver receiver;

    protected abstract int getLayoutId();

    /**
     * Runs in onCreate before the head and content views are built, so fields read here are ready
     * when the layout is set up.
     */
    protected void initIntentData() {
    }

    protected String getTitleString() {
        return "";
    }

    protected boolean hasTitleView() {
        return false;
    }

    /**
     * With the default true, initData runs on every onResume. Returning false limits it to the
     * first resume after initData has set isLoaded.
     */
    protected boolean getBackRefresh() {
        return true;
    }

    protected boolean hasErrorPage() {
        return true;
    }

    @Override
    public void onClick(View view) {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy; routerSingleTask relies on this registry
        // through ActivityCollector.finishAll.
        ActivityCollector.addActivity(this);
        // Window features must be requested before any content is added, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusTextColor();
        registerBroadcast();
        // The common frame must be in place before initHeadView and initContentView, because both
        // look up its header, content and error containers by id.
        setContentView(R.layout.activity_common_base);
        initScreenData();
        initIntentData();
        initHeadView();
        initContentView();
        initDataNotRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFront = true;
        // Example: a subclass returning false from getBackRefresh loads on its first resume, when
        // isLoaded is false. After that, returning from another screen skips initData.
        if (!isLoaded || getBackRefresh()) {
            initData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isFront = false;
    }

    protected void initDataNotRefresh() {
    }

    /**
     * 加载数据
     */

    @CallSuper
    protected void initData() {

        // Marks data as loaded so onResume can skip reloads when getBackRefresh returns false.
        isLoaded = true;
    }

    /**
     * Lazily creates the default error view; subclasses may override to supply their own, which is
     * then placed in the error container.
     */
    protected HBaseErrorView getErrorView() {
        if (errorView == null) {
            errorView = new HDefaultErrorView(this);
        }
        return errorView;
    }

    protected HBaseHeadView getTitleView() {
        if (headView == null) {
            headView = new HDefaultTitleView(this);
        }
        return headView;
    }

    protected void initHeadView() {
        headerLayout = findViewById(R.id.lib_layout_header);
        // Cleared first so the header is empty when hasTitleView is false and never holds
        // duplicates.
        headerLayout.removeAllViews();
        if (!hasTitleView()) {
            return;
        }
        // Each getTitleView call returns the same cached instance, so text, back listener and the
        // added view all refer to one title view.
        getTitleView().getTextview().setText(getTitleString());
        getTitleView().getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        headerLayout.addView(getTitleView().getView());
    }

    @CallSuper
    protected void initContentView() {
        baseContentLayout = findViewById(R.id.lib_base_content);
        networkErrorLayout = findViewById(R.id.lib_layout_network_error);
        //加入具体的页面
        View root = LayoutInflater.from(this).inflate(getLayoutId(), baseContentLayout, false);
        baseContentLayout.removeAllViews();
        baseContentLayout.addView(root);
        // The error container starts hidden and only receives an error view when hasErrorPage is
        // true. showErrorView and showContentView toggle its visibility later.
        if (hasErrorPage()) {
            networkErrorLayout.setVisibility(View.GONE);
            networkErrorLayout.removeAllViews();
            networkErrorLayout.addView(getErrorView().getView());
        }
    }

    /**
     * 展示错误页面
     */
    public void showErrorView() {
        baseContentLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 展示内容
     */
    public void showContentView() {
        baseContentLayout.setVisibility(View.VISIBLE);
        networkErrorLayout.setVisibility(View.GONE);
    }

    /*----------------Progressbar-----------------*/

    public HBaseLoadingView getLoadingView() {
        // Built on first use, so dismissProgressDialog before any show still creates the dialog
        // and then dismisses it.
        if (loadingView == null) {
            loadingView = new HDefaultLoadingView(this, R.style.LibDefaultLoadingDialogStyle);
        }
        return loadingView;
    }


    public void dismissProgressDialog() {
        getLoadingView().getDialog().dismiss();
    }

    public void showProgressDialog() {
        getLoadingView().getDialog().show();
    }


    /*----------------Progressbar-----------------*/

    /**
     * 标题栏 返回onclick
     */
    protected void onBack() {
        this.finish();
    }

    protected View findView(int viewId) {
        // Defaults to registering this activity as the click listener, so clicks arrive in the
        // overridable onClick.
        return findView(viewId, true);
    }

    protected View findView(int viewId, boolean isSetClick) {
        View view = findViewById(viewId);
        // A missing id gives null, which is returned as is without attaching a listener.
        if (view != null && isSetClick) {
            view.setOnClickListener(this);
        }
        return view;
    }

    /**
     * Wires any view by id to the same onBack path used by the title view's back button; a missing
     * id is ignored.
     */
    protected void setBackView(int viewId) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBack();
                }
            });
        }
    }


/*-----------------Activity跳转------------------*/

    protected void router(Class aClass) {
        // Only classes assignable to Activity are started; any other class is silently ignored.
        if (Activity.class.isAssignableFrom(aClass) || AppCompatActivity.class.isAssignableFrom(aClass)) {
            Intent i = new Intent(this, aClass);
            startActivity(i);
        }
    }

    protected void routerSingleTask(Class aClass) {
        if (Activity.class.isAssignableFrom(aClass) || AppCompatActivity.class.isAssignableFrom(aClass)) {
            Intent i = new Intent(this, aClass);
            startActivity(i);
            // The new activity is started before ActivityCollector.finishAll is called on the
            // registered activities.
            ActivityCollector.finishAll();
        }
    }

    protected void router(Class aClass, Map<String, String> maps) {
        if (Activity.class.isAssignableFrom(aClass) || AppCompatActivity.class.isAssignableFrom(aClass)) {
            Intent i = new Intent(this, aClass);
            // Each map entry becomes a String extra under its key; a null map starts the activity
            // with no extras.
            if (maps != null) {
                for (String str : maps.keySet()) {
                    i.putExtra(str, maps.get(str));
                }
            }
            startActivity(i);
        }

    }

/*-----------------Fragment跳转------------------*/

    protected void replaceFragment(Fragment top, int shortid) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replaces whatever fragment is in the container with this id; commit schedules the
        // transaction rather than running it at once.
        transaction.replace(shortid, top);
        transaction.commit();
    }

/*-----------------fragment跳转------------------*/

    /*----------------Toast message----------------*/

    protected void toast(String msg) {
        toast(msg, false);
    }

    protected void toast(String msg, boolean islong) {
        if (islong) {
            ToastUtil.toastLong(msg, this);
        } else {
            ToastUtil.toast(msg, this);
        }
    }

/*----------------Toast message----------------*/

    /*----------------statusBar----------------*/

    /**
     * 修改状态栏文字颜色成黑色
     */
    public void setStatusTextColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LIGHT_STATUS_BAR asks for dark status bar icons and text; LAYOUT_STABLE keeps insets
            // steady when system bars change. Called from onCreate, so it applies by default.
            int flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }
    }

    public void setStatusBar(boolean isWhitBg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_FULLSCREEN lets content draw under the status bar, which is then made
            // transparent. The light-icon flag is added only on API 23+ when isWhitBg is true.
            int visibilityFlag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isWhitBg) {
                visibilityFlag = visibilityFlag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            getWindow().getDecorView().setSystemUiVisibility(visibilityFlag);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            // On API 19–20 the translucent-status flag is ORed into the window's existing layout
            // flags instead of replacing them.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
    }

    protected void setStatusBarColor(int color) {
        Window window = getWindow();
        window.setStatusBarColor(color);
    }


/*----------------statusBar----------------*/

    private void initScreenData() {
        WindowManager manager = getWindowManager();
        // Pixel size of the default display, read once in onCreate; not refreshed on rotation or
        // resize.
        screenWidth = manager.getDefaultDisplay().getWidth();
        screenHeight = manager.getDefaultDisplay().getHeight();
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        //禁止app字体大小跟随系统字体大小调节
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
        // Matches the registerReceiver in onCreate, since each instance owns one receiver.
        unregisterReceiver(receiver);
    }

    /**
     * 注册退出广播, 收到后结束当前activity
     */
    private void registerBroadcast() {
        receiver = new ExitReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.EXIT_ACTIVITY);
        registerReceiver(receiver, intentFilter);
    }

    /**
     * 发送结束相关活动的广播
     */

    protected void sendExitBroadcast() {
        Intent intent = new Intent();
        intent.setAction(Constant.EXIT_ACTIVITY);
        // Every live HBaseActivity has a receiver for this action, so each of them, including the
        // sender, finishes.
        sendBroadcast(intent);
    }

    class ExitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits delivery to this action; the check still guards against
            // other intents reaching onReceive.
            if (Constant.EXIT_ACTIVITY.equals(intent.getAction())) {
                finish();
            }
        }
    }
}
