/*
 * Base screen that adds swipe-back gesture handling, pull-to-refresh wiring, analytics lifecycle
 * calls and an EventBus subscription. On start, after the window is laid out, it reads the
 * clipboard; qualifying text is saved to shared state and an event is posted. Only the subscriber
 * whose isFront flag is set handles that event, by sending the text as a server search. A found
 * item opens a result dialog. A null result or an error opens a dialog that either launches the
 * full search screen and records the keyword in recent searches, or marks the text as ignored.
 */
package com.milatec.app.base.defalut;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aitangba.swipeback.SwipeWindowHelper;
import com.example.lib_base.ui.activity.HBaseActivity;
import com.example.lib_base.util.StringUtil;
import com.game.rxhttp.HttpManager;
import com.google.gson.Gson;
import com.milatec.app.R;
import com.milatec.app.actions.ActionSearchFromClipBoard;
import com.milatec.app.actions.ActionSearchThenSuperSearch;
import com.milatec.app.data_transfer_object.CommonProductData;
import com.milatec.app.data_transfer_object.Search2Data;
import com.milatec.app.source.APIs;
import com.milatec.app.source.BaseCallBack;
import com.milatec.app.source.RxApiSource;
import com.milatec.app.source.state;
import com.milatec.app.ui.activity.SuperSearchActivity;
import com.milatec.app.ui.widget.ClipboardDialog;
import com.milatec.app.ui.widget.SearchResultDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sen.yuan.magic.magic_core.MagicBus.MagicBus;
import sen.yuan.magic.magic_core.source.net.NetSource;

public abstract class BaseActivity extends HBaseActivity {
    private SwipeWindowHelper mSwipeWindowHelper;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When slide-back is supported, the helper is created lazily on the first touch and sees
        // each event first. If it consumes the event, the short-circuit skips normal dispatch.
        if (supportSlideBack()) {
            if (mSwipeWindowHelper == null) {
                mSwipeWindowHelper = new SwipeWindowHelper(getWindow());
            }
            return mSwipeWindowHelper.processTouchEvent(ev) || super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 是否可以滑动返回
     *
     * @return Boolean
     */
    protected boolean canBeSlideBack() {
        return true;
    }

    /**
     * 是否支持滑动返回
     *
     * @return Boolean
     */
    protected boolean supportSlideBack() {
        return true;
    }

    protected Context getThus() {
        return this;
    }

    protected void refresh() {
    }

    protected SwipeRefreshLayout getRefreshLayout() {
        // The view is looked up on each call, and screens without refresh_layout get null, which
        // the helpers below treat as no refresh support.
        return (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
    }

    protected void startRefreshing() {
        // The spinner is toggled only when its state differs, so repeated calls do nothing.
        if (getRefreshLayout() != null && !getRefreshLayout().isRefreshing()) {
            getRefreshLayout().setRefreshing(true);
        }
    }

    protected void stopRefreshing() {
        if (getRefreshLayout() != null && getRefreshLayout().isRefreshing()) {
            getRefreshLayout().setRefreshing(false);
        }
    }


    @Override
    protected void initContentView() {
        super.initContentView();
        // The check lets initContentView run more than once without registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setBackView(R.id.btn_title_view_back);
        if (getRefreshLayout() != null) {
            // Pull gestures call refresh(), which does nothing unless a subclass overrides it.
            getRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
        }
    }

    /**
     * Runs on the main thread for each ActionSearchFromClipBoard. Only the activity in front acts,
     * so other registered activities ignore the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchFromClipBoard(ActionSearchFromClipBoard action) {
        if (isFront) {
            // Captures the text saved in onStart, and the callbacks below use this copy even if
            // the shared clip text changes meanwhile.
            String filterClipText = state.INSTANCE.getClipText();
            // Overwrites the body of the shared RxApiSource.search request before sending it.
            HttpManager.getInstance().requestHttpAllowNull(RxApiSource.search.setObj(new APIs.SearchContent(filterClipText)), new BaseCallBack<Search2Data>() {
                @Override
                public void onResult(Search2Data data) {
                    // Clears the clipboard once the server answers, so the empty clip fails the
                    // length check in onStart and is not offered again.
                    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    if (cm != null) {
                        cm.setPrimaryClip(ClipData.newPlainText(null, ""));
                    }
                    if (data != null) {
                        // Converts the item to CommonProductData by round-tripping it through JSON
                        // text with Gson.
                        String dataString = new Gson().toJson(data.getItem());
                        CommonProductData result = new Gson().fromJson(dataString, CommonProductData.class);
                        state.INSTANCE.setCommityType(data.getType());
                        SearchResultDialog.newInstance(result).show(getSupportFragmentManager(), "");
                    } else {
                        // A null result is handled like an error and shows the clipboard dialog
                        // for the same text.
                        onError(filterClipText);
                    }

                }

                @Override
                public void onError(String error) {
                    ClipboardDialog clipboardDialog = new ClipboardDialog();
                    Bundle bundle = new Bundle();
                    // Passes the text to the dialog under the key "content".
                    bundle.putString("content", filterClipText);
                    clipboardDialog.setArguments(bundle);
                    clipboardDialog.setListener(new ClipboardDialog.OnClickListener() {
                        @Override
                        public void click() {
                            // Runs the full search only for non-empty text.
                            if (!TextUtils.isEmpty(filterClipText)) {
                                state.INSTANCE.setSearchKeyword(filterClipText);
                                MagicBus.INSTANCE.post(new ActionSearchThenSuperSearch(filterClipText));
                                List<String> list = state.INSTANCE.getRecentSearchKeywords();
                                // Moves the keyword to the front of recent searches, removing an
                                // earlier copy, and keeps at most ten. For example, ten entries
                                // plus a new one make eleven, and subList(0, 10) drops the oldest.
                                if (list.contains(filterClipText)) {
                                    list.remove(filterClipText);
                                }
                                list.add(0, filterClipText);
                                List<String> newList;
                                if (list.size() >= 10) {
                                    newList = list.subList(0, 10);
                                } else {
                                    newList = list.subList(0, list.size());
                                }
                                state.INSTANCE.setRecentSearchKeywords(newList);
                                // Clears the share cache and records the text as self-set, so
                                // onStart skips it when it equals getClipTextBySelf.
                                state.INSTANCE.setShareStateCache(null);
                                state.INSTANCE.setClipTextBySelf(filterClipText);
                                startActivity(new Intent(getThus(), SuperSearchActivity.class));
                            }
                        }

                        @Override
                        public void ignore() {
                            // Ignoring also records the text as self-set, so the same clipboard
                            // content is not searched again on later starts.
                            state.INSTANCE.setClipText(filterClipText);
                            state.INSTANCE.setClipTextBySelf(filterClipText);
                        }
                    });
                    clipboardDialog.show(getSupportFragmentManager(), "");
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initContentView.
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume and pause to MobclickAgent for session tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posts the clipboard read to the decor view so it runs once the window is attached.
        // Android 10 and later refuse clipboard reads from apps without focus.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // An empty clipboard or a non-text item throws a NullPointerException here,
                    // which is caught below, so nothing is posted.
                    String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                    // Posts only when the NetSource token is non-empty, the text is longer than 11
                    // characters (so an 11-character string never qualifies) and
                    // StringUtil.checkStrIsNum is false for the trimmed text. The text must also
                    // differ from the last self-set clip text.
                    if (!NetSource.INSTANCE.getToken().isEmpty() && text.length() > 11 && !StringUtil.checkStrIsNum(text.trim())) {
                        if (!text.equals(state.INSTANCE.getClipTextBySelf())) {
                            state.INSTANCE.setClipText(text);
                            EventBus.getDefault().post(new ActionSearchFromClipBoard());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }
}
