/*
 * Listens to system notifications and media sessions, keeping a per-package count of active
 * notifications that launcher items can read through getHashMapNotification, and drives the media
 * controls in the overlay panels. Connecting, posting and removal each rebuild the counts on a
 * worker thread, then post redraws to the current desktop and dock cells. Active-session changes
 * pick one controller, register one shared callback on it, and refresh the control center,
 * notification center and lock screen. While the controls are reported visible, a one-second timer
 * pushes progress updates. The instance, counts, controller and callback are static and shared
 * with other components.
 */
package com.ralrefen.openlauncher.service;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.View;

import app.settings.DeviceUtils;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.widget.ItemView;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.util.Logger;
import app.util.ThreadUtils;

public class NotificationServiceCustom extends NotificationListenerService {
    /**
     * Set in onCreate, onListenerConnected, onStartCommand and on each posted or removed
     * notification, and cleared in onDestroy and onListenerDisconnected; null means other
     * components cannot reach the service.
     */
    public static NotificationServiceCustom myService;
    /**
     * Maps a package name to its number of active notifications that DeviceUtils classifies as 0;
     * it is rebuilt from scratch each time and also serves as the rebuild's lock.
     */
    private static final HashMap<String, Integer> hashMapNotification = new HashMap<>();

    /**
     * Set by closeMpController to hide the media controls, and cleared again by every media event
     * or session update through notifyNotificationMedia.
     */
    public static boolean isGoneMpController = false;

    /**
     * The single tracked controller and the one callback registered on it are static, so the
     * static notifyNotificationMedia and the instance methods share them.
     */
    private static MediaController mediaController;
    private static MediaController.Callback callback;

    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Makes genNewHashMap drop calls while a rebuild is pending instead of queuing them.
     */
    private boolean running = false;

    /**
     * Counts active notifications of classification 0 per package: for example, two from package a
     * and one from b give {a=2, b=1}, and then the visible launcher cells are redrawn.
     */
    private void genNewHashMap() {
        if (running) {
            return;
        }
        running = true;
        ThreadUtils.execute(() -> {
            synchronized (hashMapNotification) {
                try {
                    // Clearing first means the map holds only current notifications, so removed
                    // ones disappear without any explicit decrement.
                    hashMapNotification.clear();
                    StatusBarNotification[] statusBarNotifications = NotificationServiceCustom.this.getActiveNotifications();
                    if (statusBarNotifications != null && statusBarNotifications.length > 0) {
                        for (StatusBarNotification statusBarNotification : statusBarNotifications) {
                            if (DeviceUtils.classifyNotification(getApplicationContext(), statusBarNotification) == 0) {
                                try {
                                    if (!TextUtils.isEmpty(statusBarNotification.getPackageName())) {
                                        // The first notification of a package stores 1 and each
                                        // later one adds 1.
                                        if (hashMapNotification.get(statusBarNotification.getPackageName()) == null) {
                                            hashMapNotification.put(statusBarNotification.getPackageName(), 1);
                                        } else {
                                            int totalMessages = hashMapNotification.get(statusBarNotification.getPackageName());
                                            totalMessages++;
                                            hashMapNotification.put(statusBarNotification.getPackageName(), totalMessages);
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger.error("genNewHashMap 1", e);
                                }
                            }
                        }
                    }
                } catch (Throwable ignore) {
                }

                if (Home.instance != null) {
                    // call invalidate view
                    if (Home.instance.desktop != null) {
                        // The worker thread cannot touch views, so invalidation is posted to the
                        // view; only ItemView cells on the current page are redrawn.
                        Home.instance.desktop.post(() -> {
                            try {
                                for (View v : Home.instance.desktop.getCurrentPage().getAllCells()) {
                                    if (v instanceof ItemView) {
                                        ((ItemView) v).invalidate();
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        });
                    }

                    if (Home.instance.dockNew != null) {
                        Home.instance.dockNew.post(() -> {
                            try {
                                for (View v : Home.instance.dockNew.getCurrentPage().getAllCells()) {
                                    if (v instanceof ItemView) {
                                        ((ItemView) v).invalidate();
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        });
                    }
                }
            }
            // Reset only after the redraws are posted, so the next event can start a fresh
            // rebuild.
            running = false;
        });
    }

    private void initCallback() {
        try {
            // One callback instance serves whichever controller is current, and each event re-runs
            // notifyNotificationMedia.
            callback = new MediaController.Callback() {
                @Override
                public void onPlaybackStateChanged(PlaybackState state) {
                    super.onPlaybackStateChanged(state);
                    // closeMpController sets callback to null, so playback changes that arrive
                    // after it are ignored; metadata changes are not checked this way.
                    if (callback == null) {
                        return;
                    }
                    NotificationServiceCustom.notifyNotificationMedia();
                }

                @Override
                public void onMetadataChanged(MediaMetadata metadata) {
                    super.onMetadataChanged(metadata);
                    NotificationServiceCustom.notifyNotificationMedia();
                }

                @Override
                public void onSessionDestroyed() {
                    super.onSessionDestroyed();
                    // Drops the destroyed controller so checkMpController reports none until a new
                    // session is picked.
                    if (mediaController != null) {
                        if (callback != null) {
                            mediaController.unregisterCallback(callback);
                        }
                        mediaController = null;
                    }
                    NotificationServiceCustom.notifyNotificationMedia();
                }
            };
        } catch (Exception ex) {
            Logger.error("initCallback", ex);
        }
    }

    /**
     * Clears the hidden flag, refreshes the control center, then sets media visibility in the
     * notification center and lock screen from checkMpController, which also starts or stops the
     * progress timer; it does nothing when the overlay or the service is absent.
     */
    private static void notifyNotificationMedia() {
        NotificationServiceCustom.isGoneMpController = false;
        if (OverlayService.overlayService == null || NotificationServiceCustom.myService == null) {
            return;
        }
        if (OverlayService.overlayService.controlCenter != null) {
            OverlayService.overlayService.controlCenter.post(() -> {
                // Checked again inside the runnable because controlCenter may become null before
                // the post runs.
                if (OverlayService.overlayService.controlCenter != null) {
                    OverlayService.overlayService.controlCenter.updateMediaControls();
                }
            });
        }

        boolean hasMpController = myService.checkMpController();
        if (OverlayService.overlayService.notificationCenter != null) {
            OverlayService.overlayService.notificationCenter.adapter.setMediaControllerVisible(hasMpController);
        }
        if (OverlayService.overlayService.lockScreen != null) {
            OverlayService.overlayService.lockScreen.notificationAdapter.setMediaControllerVisible(hasMpController);
        }
    }

    private void startTimer() {
        // Cancels any existing timer first, so repeated visibility checks keep only one timer
        // running.
        stopTimer();

        try {
            mTimer = new Timer();
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }

            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (OverlayService.overlayService != null) {
                        if (OverlayService.overlayService.notificationCenter != null) {
                            OverlayService.overlayService.notificationCenter.adapter.updateMediaProgress();
                        }
                        if (OverlayService.overlayService.lockScreen != null) {
                            OverlayService.overlayService.lockScreen.notificationAdapter.updateMediaProgress();
                        }
                    }
                }
            };
            // delay 1000ms, repeat in 1000ms
            mTimer.schedule(mTimerTask, 1000, 1000);
        } catch (Throwable ignored) {
        }
    }

    /**
     * With a null or empty list, drops the current controller. Otherwise, if none is tracked, the
     * first controller in the list is taken, and the first later one reported as playing replaces
     * it and ends the scan. For example, [paused A, playing B] with none tracked: A is taken, then
     * B replaces it.
     */
    private void updateMpController(List<MediaController> l) {
        try {
            if (l == null || l.size() == 0) {
                if (mediaController != null) {
                    if (callback != null) {
                        mediaController.unregisterCallback(callback);
                    }
                    mediaController = null;
                }
                notifyNotificationMedia();
                return;
            }

            for (MediaController controller : l) {
                // Rebuilds the callback if closeMpController cleared it.
                if (callback == null) {
                    initCallback();
                }
                if (mediaController == null) {
                    mediaController = controller;
                    controller.registerCallback(callback);
                } else if (controller.getPlaybackState() != null && controller.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                    if (mediaController != null) {
                        if (callback != null) {
                            mediaController.unregisterCallback(callback);
                        }
                    }
                    mediaController = controller;
                    controller.registerCallback(callback);
                    break;
                }
            }
            notifyNotificationMedia();
        } catch (Exception e) {
            Logger.error("updateMpController", e);
        }
    }

    @SuppressLint("NewApi")
    public boolean checkMpController() {
        // Reports controls as visible only when a controller exists and the user has not closed
        // them.
        boolean hasMpController = NotificationServiceCustom.myService != null
                && NotificationServiceCustom.myService.getMediaController() != null
                && !NotificationServiceCustom.isGoneMpController;
        // The progress timer runs exactly while this check reports visible controls.
        if (hasMpController) {
            startTimer();
        } else {
            stopTimer();
        }
        return hasMpController;
    }

    @SuppressLint("NewApi")
    public void closeMpController() {
        // unregister callback if needed
        if (mediaController != null && callback != null) {
            mediaController.unregisterCallback(callback);
            // With callback null, a later updateMpController or registerCallbackAgain creates a
            // fresh one.
            callback = null;
        }

        NotificationServiceCustom.isGoneMpController = true;
        if (OverlayService.overlayService == null) {
            return;
        }

        if (OverlayService.overlayService.controlCenter != null) {
            OverlayService.overlayService.controlCenter.resetMediaControls();
        }

        // Because isGoneMpController was just set, this check returns false, stops the timer and
        // hides the controls.
        boolean hasMpController = myService.checkMpController();
        if (OverlayService.overlayService.notificationCenter != null) {
            OverlayService.overlayService.notificationCenter.adapter.setMediaControllerVisible(hasMpController);
        }
        if (OverlayService.overlayService.lockScreen != null) {
            OverlayService.overlayService.lockScreen.notificationAdapter.setMediaControllerVisible(hasMpController);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationServiceCustom.myService = this;
    }

    @Override
    public void onDestroy() {
        // Cleared before shutdown so other components stop using this instance.
        NotificationServiceCustom.myService = null;
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        NotificationServiceCustom.myService = this;
        if (OverlayService.overlayService != null) {
            if (OverlayService.overlayService.notificationCenter != null) {
                OverlayService.overlayService.notificationCenter.refreshNotifications();
            }
        }
        // Builds counts at connect time so items reflect notifications that were already present.
        genNewHashMap();

        // The callback must exist before the first controller is picked and registered.
        initCallback();
        try {
            MediaSessionManager mediaSessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
            // Session access is granted through this notification listener's component, and change
            // events are delivered on the main thread.
            mediaSessionManager.addOnActiveSessionsChangedListener(new MediaSessionManager.OnActiveSessionsChangedListener() {
                @Override
                public void onActiveSessionsChanged(List<MediaController> l) {
                    updateMpController(l);
                }
            }, new ComponentName(getPackageName(), getClass().getName()), new Handler(Looper.getMainLooper()));
            // The listener fires only on later changes, so the current sessions are picked once
            // here.
            updateMpController(mediaSessionManager.getActiveSessions(new ComponentName(getPackageName(), getClass().getName())));
        } catch (Exception ex) {
            Logger.error("MediaSessionManager", ex);
        }
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        NotificationServiceCustom.myService = null;
    }

    @SuppressLint("NewApi")
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        NotificationServiceCustom.myService = this;
        if (OverlayService.overlayService != null) {
            // Only notifications of classification 0 reach the overlay, but the counts are rebuilt
            // for every event.
            if (DeviceUtils.classifyNotification(getApplicationContext(), sbn) == 0) {
                OverlayService.overlayService.addNotification(sbn);
            }
        }
        genNewHashMap();
    }

    @SuppressLint("NewApi")
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        NotificationServiceCustom.myService = this;
        if (OverlayService.overlayService != null) {
            if (DeviceUtils.classifyNotification(getApplicationContext(), sbn) == 0) {
                OverlayService.overlayService.removeNotification(sbn);
            }
        }
        genNewHashMap();
    }

    @SuppressLint("NewApi")
    public void registerCallbackAgain() {
        if (mediaController != null) {
            if (callback == null) {
                initCallback();
            }
            mediaController.registerCallback(callback);
        }
    }

    /**
     * Cancels and clears both the task and the timer; calling it when nothing is running has no
     * effect.
     */
    public void stopTimer() {
        try {
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            mTimerTask = null;
        } catch (Exception ignored) {
        }
        try {
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = null;
        } catch (Exception ignored) {
        }
    }

    // getters
    @SuppressLint("NewApi")
    public synchronized HashMap<String, Integer> getHashMapNotification() {
        // Returns the shared map itself, which each rebuild clears and refills in place.
        return hashMapNotification;
    }

    @SuppressLint("NewApi")
    public MediaController getMediaController() {
        return mediaController;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationServiceCustom.myService = this;
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
