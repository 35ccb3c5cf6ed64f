package sen.yuan.magic.magic_core.app_module;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry point that Glide's annotation processor generates for the app's {@link MyGlideModule}
 * (written by hand here, without the processor). Glide picks up the module through
 * com.bumptech.glide.GeneratedAppGlideModuleImpl, so every request made here or through
 * Glide.with uses its memory/disk cache sizes and OkHttp loader. Each with(..) returns the
 * RequestManager tied to that host's lifecycle.
 */
public final class GlideApp {

    private GlideApp() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }

    public static RequestManager with(FragmentActivity activity) {
        return Glide.with(activity);
    }

    public static RequestManager with(Fragment fragment) {
        return Glide.with(fragment);
    }

    public static RequestManager with(View view) {
        return Glide.with(view);
    }

    /**
     * The Glide singleton, built with MyGlideModule's options on first use.
     */
    public static Glide get(Context context) {
        return Glide.get(context);
    }
}
