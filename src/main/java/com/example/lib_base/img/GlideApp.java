/*
 * Singleton wrapper around Glide that loads URLs or drawable resource ids into ImageViews or
 * custom targets. Overloads take a Context, an Activity, an androidx Fragment or a platform
 * Fragment. Before loading, each one checks that the host activity exists and is not destroyed,
 * and otherwise logs and returns without starting a request. Where options are applied, one
 * placeholder id serves as the loading, fallback and error image. findActivity unwraps
 * ContextWrapper chains to find the activity behind a Context.
 */
package com.example.lib_base.img;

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

public class GlideApp {

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once across threads.
     */
    private static class GlideLoadUtilsHolder {
        private static final GlideApp INSTANCE = new GlideApp();
    }

    public static GlideApp getInstance() {
        return GlideLoadUtilsHolder.INSTANCE;
    }


    private String TAG = "ImageLoader";

    /**
     * 加载url图片
     */
    public void glideLoad(Context context, String imageUrl, final ImageView imageView, int placeholderDrawable) {

        // An Application context is a ContextWrapper whose base is not an Activity, so
        // findActivity returns null and these Context overloads skip the load. findActivity walks
        // the chain twice here.
        if (context == null || findActivity(context) == null || findActivity(context).isDestroyed()) {
            Log.i(TAG, "Picture loading failed,context is null");
            return;
        }

        // The placeholder shows while loading, the fallback when imageUrl is null, and the error
        // image when the load fails.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderDrawable)
                .fallback(placeholderDrawable)
                .error(placeholderDrawable);


        Glide.with(context).load(imageUrl).apply(options).into(imageView);
    }

    /**
     * 加载url图片
     */
    public void glideLoadWithListener(Context context, String imageUrl, final ImageView imageView, int placeholderDrawable, RequestListener<Drawable> listener) {


        if (context == null || findActivity(context) == null || findActivity(context).isDestroyed()) {
            Log.i(TAG, "Picture loading failed,context is null");
            return;
        }

        RequestOptions options = new RequestOptions()
                .placeholder(placeholderDrawable)
                .fallback(placeholderDrawable)
                .error(placeholderDrawable);


        // The listener hears success or failure before the view is set; returning true from it
        // stops Glide from updating the target itself.
        Glide.with(context).load(imageUrl).addListener(listener).apply(options).into(imageView);

    }

    /**
     * 加载本地图片
     */
    public void glideLoad(Context context, int resource, ImageView imageView, int placeholderDrawable) {


        if (context == null || findActivity(context) == null || findActivity(context).isDestroyed()) {
            Log.i(TAG, "Picture loading failed,context is null");
            return;
        }

        RequestOptions options = new RequestOptions()
                .placeholder(placeholderDrawable)
                .fallback(placeholderDrawable)
                .error(placeholderDrawable);
        // Loads a drawable resource id instead of a URL, with the same options.
        Glide.with(context).load(resource).apply(options).into(imageView);
    }

    /**
     * 加载url图片
     */
    public void glideLoadIntoTarget(Context context, String imageUrl,
                                    CustomTarget target, int placeholderDrawable) {

        if (context == null || findActivity(context) == null || findActivity(context).isDestroyed()) {
            Log.i(TAG, "Picture loading failed,context is null");
            return;
        }


        RequestOptions options = new RequestOptions()
                .placeholder(placeholderDrawable)
                .fallback(placeholderDrawable)
                .error(placeholderDrawable);

        // The target receives the placeholder, error and final resource through its own callbacks
        // instead of an ImageView.
        Glide.with(context).load(imageUrl).apply(options).into(target);

    }

    /**
     * 加载url图片
     */
    public void glideLoadAsBitmap(Context context, String imageUrl,
                                  CustomTarget target) {

        if (context == null || findActivity(context) == null || findActivity(context).isDestroyed()) {
            Log.i(TAG, "Picture loading failed,context is null");
            return;
        }


        // No options are applied, so there is no placeholder or error image, and without an
        // as-type call the load uses Glide's default resource type.
        Glide.with(context).load(imageUrl).into(target);

    }


    /**
     * 加载url图片
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void glideLoad(Activity activity, String imageUrl, final ImageView imageView, int placeholderDrawable) {

        // isDestroyed needs API 17, the level the TargetApi annotation names.
        if (activity == null || activity.isDestroyed()) {
            Log.i(TAG, "Picture loading failed,activity is Destroyed");
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderDrawable)
                .fallback(placeholderDrawable)
                .error(placeholderDrawable);

        Glide.with(activity).load(imageUrl).apply(options).into(imageView);
    }

    /**
     * 加载url图片
     */
    public void glideLoad(Fragment fragment, String imageUrl, final ImageView imageView, int placeholderDrawable) {

        // The check looks at the fragment's host activity, and the request is then tied to the
        // fragment's lifecycle.
        if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isDestroyed()) {
            Log.i(TAG, "Picture loading failed,fragment is null");
            return;
        }

        RequestOptions options = new RequestOptions()
                .placeholder(placeholderDrawable)
                .fallback(placeholderDrawable)
                .error(placeholderDrawable);

        Glide.with(fragment)
                .load(imageUrl).apply(options).into(imageView);

    }

    /**
     * 加载url图片
     */
    public void glideLoad(android.app.Fragment fragment, String imageUrl, final ImageView imageView, int placeholderDrawable) {

        // Same check for the platform Fragment class, which Glide.with also accepts.
        if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isDestroyed()) {
            Log.i(TAG, "Picture loading failed,android.app.Fragment is null");
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderDrawable)
                .fallback(placeholderDrawable)
                .error(placeholderDrawable);
        Glide.with(fragment).load(imageUrl).apply(options).into(imageView);
    }

    /**
     * 加载本地图片
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void glideLoad(Activity activity, int resource, ImageView imageView, int placeholderDrawable) {

        // Resource-id version of the Activity overload, with the same destroyed check.
        if (activity == null || activity.isDestroyed()) {
            Log.i(TAG, "Picture loading failed,activity is Destroyed");
            return;
        }

        RequestOptions options = new RequestOptions()
                .placeholder(placeholderDrawable)
                .fallback(placeholderDrawable)
                .error(placeholderDrawable);

        Glide.with(activity)
                .load(resource).apply(options).into(imageView);
    }

    /**
     * 加载本地图片
     */
    public void glideLoad(Fragment fragment, int resource, ImageView imageView, int placeholderDrawable) {

        // Resource-id version of the androidx Fragment overload.
        if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isDestroyed()) {
            Log.i(TAG, "Picture loading failed,fragment is null");
            return;
        }

        RequestOptions options = new RequestOptions()
                .placeholder(placeholderDrawable)
                .fallback(placeholderDrawable)
                .error(placeholderDrawable);

        Glide.with(fragment)
                .load(resource).apply(options).into(imageView);

    }

    /**
     * 加载本地图片
     */
    public void glideLoad(android.app.Fragment fragment, int resource, ImageView imageView, int placeholderDrawable) {

        // Resource-id version of the platform Fragment overload.
        if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isDestroyed()) {
            Log.i(TAG, "Picture loading failed,android.app.Fragment is null");
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderDrawable)
                .fallback(placeholderDrawable)
                .error(placeholderDrawable);
        Glide.with(fragment)
                .load(resource).apply(options).into(imageView);

    }


    /**
     * context2Activity
     */
    @Nullable
    public static Activity findActivity(Context context) {
        // Recurses through base contexts; for example, a ContextThemeWrapper around an Activity
        // unwraps once and returns the Activity. A null context or a base that is not a wrapper
        // ends the walk with null.
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }

}
