// Stand-in for the JPush Android SDK (cn.jpush.android.api, not served by any registry): the
// notification handed to JPushMessageReceiver, with the fields the app reads.
package cn.jpush.android.api;

public class NotificationMessage {
    /** Extras of the notification as a JSON object string. */
    public String notificationExtras;
    public String notificationContent;
}
