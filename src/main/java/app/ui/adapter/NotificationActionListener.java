package app.ui.adapter;

import android.service.notification.StatusBarNotification;

public interface NotificationActionListener {
    // open the notification
    void onNotificationClick(StatusBarNotification sbn);

    // open the notification settings of its app
    void onNotificationOptions(StatusBarNotification sbn);
}
