// Stand-in for the push SDK's JPushInterface (cn.jpush.android.api), which no registry serves.
// Nothing registers for push here, so the only notifications to clear are the app's own.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

/** The push SDK's calls that the app makes. */
public class JPushInterface {

    /** Removes the notifications the app shows in the status bar. */
    public static void clearAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
