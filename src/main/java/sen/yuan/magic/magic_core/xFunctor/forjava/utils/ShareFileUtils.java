package sen.yuan.magic.magic_core.xFunctor.forjava.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares local image files and text through Android intents, straight into WeChat (chat or
 * Moments), QQ or QZone, or through the system chooser. Files are passed as content:// URIs of the
 * app's FileProvider (authority "<package>.fileprovider") when it covers them, otherwise, before
 * Android 7, as file:// URIs. Paths that do not exist or cannot be passed so are skipped; with
 * nothing left to share, or the target app
 * not installed, a toast says so.
 */
public final class ShareFileUtils {

    private static final String WECHAT = "com.tencent.mm";
    private static final String WECHAT_CHAT = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String WECHAT_MOMENTS = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    private static final String QQ = "com.tencent.mobileqq";
    private static final String QQ_CHAT = "com.tencent.mobileqq.activity.JumpActivity";
    private static final String QZONE = "com.qzone";
    private static final String QZONE_PUBLISH = "com.qzonex.module.operation.ui.QZonePublishMoodActivity";

    private ShareFileUtils() {
    }

    /** One image to a WeChat chat. */
    public static void shareImageToWeChat(Context context, String path) {
        shareImages(context, single(path), WECHAT, WECHAT_CHAT, "微信");
    }

    /** Several images to a WeChat chat. */
    public static void shareImageToWeChat(Context context, List<String> paths) {
        shareImages(context, paths, WECHAT, WECHAT_CHAT, "微信");
    }

    /** One image to WeChat Moments (朋友圈). */
    public static void shareImageToWeChatFriend(Context context, String path) {
        shareImages(context, single(path), WECHAT, WECHAT_MOMENTS, "微信");
    }

    /** One image to a QQ chat. */
    public static void shareImageToQQ(Context context, String path) {
        shareImages(context, single(path), QQ, QQ_CHAT, "QQ");
    }

    /** Several images to a QQ chat. */
    public static void shareImageToQQ(Context context, List<String> paths) {
        shareImages(context, paths, QQ, QQ_CHAT, "QQ");
    }

    /** Several images to a new QZone post. */
    public static void shareImageToQZone(Context context, List<String> paths) {
        shareImages(context, paths, QZONE, QZONE_PUBLISH, "QQ空间");
    }

    /**
     * The images through the system share sheet, so the user picks the target app.
     */
    public static void originalShareImage(Context context, List<File> files) {
        if (context == null) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (file != null && file.isFile()) {
                    Uri uri = toUri(context, file);
                    if (uri != null) {
                        uris.add(uri);
                    }
                }
            }
        }
        if (uris.isEmpty()) {
            toast(context, "没有可分享的图片");
            return;
        }
        Intent intent = imageIntent(uris);
        start(context, Intent.createChooser(intent, "分享到"), null);
    }

    /**
     * Plain text (a link) through the system share sheet.
     */
    public static void shareUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        start(context, Intent.createChooser(intent, "分享到"), null);
    }

    private static void shareImages(Context context, List<String> paths, String pkg, String activity, String appName) {
        if (context == null) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
                    Uri uri = toUri(context, new File(path));
                    if (uri != null) {
                        uris.add(uri);
                    }
                }
            }
        }
        if (uris.isEmpty()) {
            toast(context, "没有可分享的图片");
            return;
        }
        Intent intent = imageIntent(uris);
        intent.setComponent(new ComponentName(pkg, activity));
        start(context, intent, appName);
    }

    private static Intent imageIntent(ArrayList<Uri> uris) {
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static Uri toUri(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            // No provider, or the file lies outside its paths.
            // From Android 7 a file:// URI cannot be put in an intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return null;
            }
            return Uri.fromFile(file);
        }
    }

    private static List<String> single(String path) {
        List<String> list = new ArrayList<>();
        list.add(path);
        return list;
    }

    private static void start(Context context, Intent intent, String appName) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            // Also the path for a target app that is not installed (explicit component not found).
            toast(context, appName == null ? "没有可用的分享应用" : "请先安装" + appName);
        }
    }

    private static void toast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
