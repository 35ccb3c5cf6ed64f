/*
 * Wraps Glide image loading into ImageViews or CustomTargets behind a lazily created singleton.
 * Every loader first confirms that an owning Activity exists and is not destroyed, and otherwise
 * only logs, because Glide rejects loads for a destroyed Activity. The Context overloads find that
 * Activity through findActivity, the Fragment overloads through getActivity. Except for
 * glideLoadAsBitmap, each request uses the same drawable id as placeholder, fallback and error
 * image.
 */
package com.milatec.app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;

public class GlideUtil {
    /**
     * The holder class is initialised on the first getInstance call, and the JVM runs that
     * initialisation once even under concurrent calls, so the single instance is created lazily
     * without explicit locking.
     */
    private static class GlideLoadUtilsHolder {
        private static final GlideUtil INSTANCE = new GlideUtil();
    }

    public static GlideUtil getInstance() {
        return GlideLoadUtilsHolder.INSTANCE;
    }

    /**
     * Log tag shared by every skipped-load message below.
     */
    private String TAG = "ImageLoader";

    /***
     * 加载图片(url链接)
     */
    public void glideLoad(Context context, String url, ImageView imageView, int errorImageId) {
        // A Context with no Activity in its wrapper chain, such as the application context, makes
        // findActivity return null, so such callers never load anything and only see the log line.
        if (context != null && findActivity(context) != null && !findActivity(context).isDestroyed()) {
            // Placeholder shows while the request runs, fallback when the url is null, and error
            // when loading fails; all three use the one id.
            RequestOptions options = new RequestOptions()
                    .placeholder(errorImageId)
                    .fallback(errorImageId)
                    .error(errorImageId);
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } else {
            Log.i(TAG, "Picture loading failed,context is null");
        }
    }
    /***
     * 加载图片带listener
     */
    public void glideLoadWithListener(Context context, String url, ImageView imageView, int errorImageId,RequestListener<Drawable> listener) {
        // Same guard as the url loader: the Activity must be reachable from the Context and still
        // alive.
        if (context != null && findActivity(context) != null && !findActivity(context).isDestroyed()) {
            RequestOptions options = new RequestOptions()
                    .placeholder(errorImageId)
                    .fallback(errorImageId)
                    .error(errorImageId);
            // Without clearing, Glide restarts the view's previous equivalent request, whose listener is
            // the previous caller's (a second share would run the first one's follow-up again).
            Glide.with(context).clear(imageView);
            // The listener is attached to this request only, so it sees the outcome of this url
            // and not of a load the view had before.
            Glide.with(context).load(url)
                    .addListener(listener)
                    .apply(options)
                    .into(imageView);
        } else {
            Log.i(TAG, "Picture loading failed,context is null");
        }
    }

    /***
     * 加载图片(drawable)
     */
    public void glideLoad(Context context, int resId, ImageView imageView, int errorImageId) {
        // Resource-id variant of the Context loader, with the same guard and the same three option
        // drawables.
        if (context != null && findActivity(context) != null && !findActivity(context).isDestroyed()) {
            RequestOptions options = new RequestOptions()
                    .placeholder(errorImageId)
                    .fallback(errorImageId)
                    .error(errorImageId);
            Glide.with(context)
                    .load(resId)
                    .apply(options)
                    .into(imageView);
        } else {
            Log.i(TAG, "Picture loading failed,context is null");
        }
    }

    /**
     * 加载图片资源直接到 CustomTarget
     */
    public void glideLoadIntoTarget(Context context, String url, CustomTarget target, int errorImageId) {
        // Delivers the loaded drawable to the caller's CustomTarget instead of a view; the
        // placeholder and error drawables also go to the target's callbacks.
        if (context != null && findActivity(context) != null && !findActivity(context).isDestroyed()) {
            RequestOptions options = new RequestOptions()
                    .placeholder(errorImageId)
                    .fallback(errorImageId)
                    .error(errorImageId);
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(target);
        } else {
            Log.i(TAG, "Picture loading failed,context is null");
        }
    }


    /***
     * 加载图片到 CustomTarget(不设置占位图)
     */
    public void glideLoadAsBitmap(Context context, String url, CustomTarget target, int errorImageId) {
        // No RequestOptions are applied here, so the target gets no placeholder or error drawable;
        // asBitmap makes the target receive a Bitmap rather than a Drawable.
        if (context != null && findActivity(context) != null && !findActivity(context).isDestroyed()) {
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .into(target);
        } else {
            Log.i(TAG, "Picture loading failed,context is null");
        }

    }


    /***
     * 加载图片(url链接)
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void glideLoad(Activity activity, String url, ImageView imageView, int errorImageId) {
        // Activity overloads check the Activity directly; isDestroyed exists only from API 17,
        // which the TargetApi annotation marks.
        if (activity != null && !activity.isDestroyed()) {
            RequestOptions options = new RequestOptions()
                    .placeholder(errorImageId)
                    .fallback(errorImageId)
                    .error(errorImageId);
            Glide.with(activity)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } else {
            Log.i(TAG, "Picture loading failed,activity is Destroyed");
        }
    }

    /***
     * 加载图片(url链接)
     */
    public void glideLoad(Fragment fragment, String url, ImageView imageView, int errorImageId) {
        // getActivity is null while the fragment is detached, so loads from a detached fragment
        // are skipped; Glide.with(fragment) ties the request to the fragment's own lifecycle.
        if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isDestroyed()) {
            RequestOptions options = new RequestOptions()
                    .placeholder(errorImageId)
                    .fallback(errorImageId)
                    .error(errorImageId);
            Glide.with(fragment)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } else {
            Log.i(TAG, "Picture loading failed,fragment is null");
        }
    }

    /***
     * 加载图片(url链接)
     */
    public void glideLoad(android.app.Fragment fragment, String url, ImageView imageView, int errorImageId) {
        // Same guard for the framework Fragment class, kept apart from the AndroidX overload
        // because the two types are unrelated.
        if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isDestroyed()) {
            RequestOptions options = new RequestOptions()
                    .placeholder(errorImageId)
                    .fallback(errorImageId)
                    .error(errorImageId);
            Glide.with(fragment)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } else {
            Log.i(TAG, "Picture loading failed,android.app.Fragment is null");
        }
    }


    /***
     * 加载图片(drawable)
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void glideLoad(Activity activity, int resId, ImageView imageView, int errorImageId) {
        // Resource-id twin of the Activity url loader.
        if (activity != null && !activity.isDestroyed()) {
            RequestOptions options = new RequestOptions()
                    .placeholder(errorImageId)
                    .fallback(errorImageId)
                    .error(errorImageId);
            Glide.with(activity)
                    .load(resId)
                    .apply(options)
                    .into(imageView);
        } else {
            Log.i(TAG, "Picture loading failed,activity is Destroyed");
        }
    }

    /***
     * 加载图片(drawable)
     */
    public void glideLoad(Fragment fragment, int resId,  ImageView imageView, int errorImageId) {
        // Resource-id twin of the AndroidX Fragment url loader, with the same attached-and-alive
        // check.
        if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isDestroyed()) {
            RequestOptions options = new RequestOptions()
                    .placeholder(errorImageId)
                    .fallback(errorImageId)
                    .error(errorImageId);
            Glide.with(fragment)
                    .load(resId)
                    .apply(options)
                    .into(imageView);
        } else {
            Log.i(TAG, "Picture loading failed,fragment is null");
        }
    }
    /***
     * 加载图片(drawable)
     */
    public void glideLoad(android.app.Fragment fragment, int resId,  ImageView imageView, int errorImageId) {
        // Resource-id twin of the framework Fragment url loader.
        if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isDestroyed()) {
            RequestOptions options = new RequestOptions()
                    .placeholder(errorImageId)
                    .fallback(errorImageId)
                    .error(errorImageId);
            Glide.with(fragment)
                    .load(resId)
                    .apply(options)
                    .into(imageView);
        } else {
            Log.i(TAG, "Picture loading failed,android.app.Fragment is null");
        }
    }


    /**
     * Returns the unwrapped the given {@link Context}'s next {@link Activity}.
     */
    @Nullable
    public static Activity findActivity(Context context) {
        // Walks the wrapper chain by recursion: a themed wrapper around an Activity is a
        // ContextWrapper whose base context is that Activity, so the second call returns it.
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            ContextWrapper c = (ContextWrapper) context;
            return findActivity(c.getBaseContext());
        }
        // Reached for a Context that is neither an Activity nor a wrapper, which ends the chain,
        // e.g. the base of the application context.
        return null;
    }
}
