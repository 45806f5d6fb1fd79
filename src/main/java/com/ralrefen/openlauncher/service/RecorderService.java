/*
 * Runs as a foreground service during screen recording, showing a notification that opens Home
 * when tapped. Starting it with ACTION_STOP stops the service and removes that notification.
 */
package com.ralrefen.openlauncher.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ralrefen.openlauncher.activity.Home;
import com.launcher.launcher2022.R;

public class RecorderService extends Service {
    @Override
    public void onCreate() {
        Intent intent = new Intent(this, Home.class);

        // From API 23 FLAG_IMMUTABLE is added; apps targeting Android 12 or later must declare
        // mutability for a PendingIntent.
        int PendingFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingFlag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingFlag);
        // The app name string is used as the channel id, matching the channel created below.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_app_launcher)
                .setContentTitle(getString(R.string.screen_recorder_service_title))
                .setPriority(0)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8; earlier versions ignore the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.app_name), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(getString(R.string.app_name));
            manager.createNotificationChannel(notificationChannel);
        }

        // Going foreground in onCreate happens once per service instance, not once per start
        // command.
        startForeground(ID_NOTIFICATION, builder.build());
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        NotificationManagerCompat.from(this).cancel(ID_NOTIFICATION);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            // The notification is cancelled by the same ID that startForeground used.
            if (intent.getAction().equals(ACTION_STOP)) {
                stopSelf();
                NotificationManagerCompat.from(RecorderService.this).cancel(ID_NOTIFICATION);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    public static final String ACTION_STOP = "recording_action_stop";
    /**
     * Shared by startForeground and both cancel calls, so they all refer to one notification.
     */
    public static int ID_NOTIFICATION = 1337;
}
