// Stand-in for the JPush Android SDK (cn.jpush.android.api, not served by any registry): a custom
// (in-app) message handed to JPushMessageReceiver.onMessage; the app reads none of its fields.
package cn.jpush.android.api;

public class CustomMessage {
}
