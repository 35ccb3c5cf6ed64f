/*
 * Shows a web page whose address comes from the "webUrl" intent extra, inside the base activity's
 * content frame. initContentView runs after the base layout is inflated. It finds the WebView,
 * picks a client (the subclass's or a default), applies settings and listeners, and only then
 * loads the URL. Back presses step through the page history before leaving the activity. A long
 * press on an image can save it to the album, through a confirm dialog, a Glide bitmap load and
 * FileUtils.
 */
package com.example.lib_base.ui.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.lib_base.R;
import com.example.lib_base.img.GlideApp;
import com.example.lib_base.util.FileUtils;

public class HBaseWebViewActivity extends HBaseActivity {
    /* 系统自带webView*/
    protected WebView webView;

    /* 系统自带默认webClient*/
    private WebViewClient defaultWebViewClient;

    /* 当前使用的webClient*/
    private WebViewClient webViewClient;

    /**
     * Replaced in initIntentData by the extra, which is null when the intent has none; in that
     * case nothing is loaded.
     */
    private String url = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hbase_web_view;
    }

    @Override
    protected void initIntentData() {
        // Runs before initContentView in the base onCreate, so the URL is set by the time loadUrl
        // is reached.
        url = getIntent().getStringExtra("webUrl");
    }

    @Override
    protected void initContentView() {
        // The base call inflates this class's layout into the content frame; without it,
        // findViewById for the WebView returns null.
        super.initContentView();
        webView = findViewById(R.id.webView);
        // The default client must exist before initWebClient, which falls back to it.
        initDefaultClient();
        initWebClient();
        initWebSettings();
        initWebListener();
        // Client, settings and listeners are all applied first, so JavaScript and the chosen
        // client are active for the first page.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    private void initDefaultClient() {
        defaultWebViewClient = new BaseWebViewClient(this);
    }

    /**
     * 设置真个WebSettings
     */
    private void initWebSettings() {
        // JavaScript and DOM storage are on, and pages fit the screen through wide viewport and
        // overview mode. File access from file URLs is off, and HTTP content is never mixed into
        // HTTPS pages.
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setAppCacheEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setAllowFileAccess(false);
        ws.setAllowFileAccessFromFileURLs(false);
        ws.setAllowUniversalAccessFromFileURLs(false);
        ws.setSupportMultipleWindows(false);
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    /**
     * 设置webClient
     */
    private void initWebClient() {
        // getWebViewClient is overridable; null means the default BaseWebViewClient is used.
        if (getWebViewClient() == null) {
            webViewClient = defaultWebViewClient;
        } else {
            webViewClient = getWebViewClient();
        }
        webView.setWebViewClient(webViewClient);
    }

    private void initWebListener() {
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of BACK is consumed when history exists. Otherwise false lets
                // the activity handle the key, ending in onBackPressed.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {// 按下事件
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webView.canGoBack()) {// 如果webview界面可以返回
                            webView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the WebView's normal long-press behaviour in place.
                if (canLongPressedSaveImage() == false) {
                    return false;
                }
                WebView.HitTestResult result = webView.getHitTestResult();
                // Accepts plain images and images inside links. For both, getExtra holds the image
                // URL passed on to the dialog.
                if (result.getType() != WebView.HitTestResult.IMAGE_TYPE &&
                        result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    return false;
                }
                showSaveImageDialog(result.getExtra());
                return true;
            }
        });
    }

    private void showSaveImageDialog(final String pic) {
        AlertDialog.Builder builder = new AlertDialog.Builder(HBaseWebViewActivity.this);
        builder.setMessage("是否保存该图片").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button loads and saves; the negative button does nothing
                // beyond the dialog's own dismissal.
                loadImage(pic);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void loadImage(String pic) {
        GlideApp.getInstance().glideLoadAsBitmap(this, pic, new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Saving happens only when Glide delivers the bitmap; a failed load never reaches
                // this callback.
                saveImage(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private void saveImage(Bitmap bitmap) {
        // Names the file by the current epoch milliseconds, e.g. 1234567890123.png, so saves made
        // at different moments don't collide.
        String name = System.currentTimeMillis() + ".png";
        FileUtils.getInstance().saveImageToAlbum(bitmap, name, HBaseWebViewActivity.this);
    }

    @Override
    public void onBackPressed() {
        //webView回退
        if (webView.canGoBack()) {
            webView.goBack();
        } else {//退出activity
            super.onBackPressed();
        }
    }

    protected boolean canLongPressedSaveImage() {
        return true;
    }

    /**
     * 子类重写以提供自定义的WebViewClient, 返回null时使用默认的
     */
    public WebViewClient getWebViewClient() {
        return null;
    }
}
