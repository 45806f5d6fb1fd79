/*
 * Shows a lock screen with wallpaper, status icons and a notification list, and hands over to the
 * Unlockable once the user gets through. A swipe up on the main area or the bottom bar, a tap on a
 * notification, or a long press on the camera calls requestUnlock. When a passcode is configured,
 * that hides the main page and shows a PIN keyboard or a pattern view along with fingerprint
 * listening; otherwise it unlocks at once. PIN, pattern and fingerprint all end in onUnlocked,
 * which stops the scan, calls the Unlockable and fires the intent of a notification tapped while
 * locked. resetLockScreen returns to the main page, and the status and notification methods post
 * their changes through the view's message queue, so the UI work runs on the UI thread.
 */
package com.ralrefen.openlauncher.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.adapter.NotificationAdapterNew;
import com.ralrefen.openlauncher.model.SbnExtNew;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.service.OverlayService;

import java.util.ArrayList;
import java.util.List;

import app.home.anim.DesktopTransition;
import app.settings.AppSettings;
import app.settings.DeviceUtils;
import app.settings.FingerprintCallback;
import app.settings.FingerprintHelper;
import app.settings.LockListener;
import app.settings.TorchController;
import app.ui.adapter.NotificationActionListener;
import app.util.Logger;
import app.util.StringUtils;
import app.util.ThreadUtils;

// The launcher's lock screen, added to the overlay window by OverlayService when the screen goes off
public class LockScreen extends RelativeLayout {
    /**
     * Its items list is changed here only inside runnables posted to this view.
     */
    public NotificationAdapterNew notificationAdapter;

    ImageView ivBg;
    ImageView ivBgBlur;
    View viewBlack;
    ImageView ivTaiTho;
    ImageView ivBluetooth;
    ImageView ivAirPlane;
    ImageView ivSignal;
    ImageView ivWifi;
    TextViewExt tvMobileData;
    TextViewExt tvNetwork;
    ImageView ivBattery;
    RelativeLayout rlMain;
    RecyclerView rcView;
    ConstraintLayout clCode;
    ImageView ivLock;
    TextViewExt tvMsg;
    KeyBoardPIN keyboard;
    PatternLockView patternLockView;
    View viewBottom;
    TextViewExt tvBottom;
    View lineBottom;
    ImageView ivFlashlight;
    ImageView ivCamera;

    /**
     * Receives unLock() once any unlock path succeeds.
     */
    private final Unlockable unlockable;
    /**
     * Non-null only while a fingerprint scan runs; cancelFingerprint cancels it and clears it.
     */
    private CancellationSignal fingerprintSignal;
    // notification tapped while locked, opened once unlocked
    private StatusBarNotification pendingNotification;
    /**
     * Raw Y of the last touch down, compared on touch up to detect a swipe up.
     */
    private float downY;

    private final LockListener fingerprintListener = new LockListener() {
        @Override
        public void onStateChanged(int mode, String code) {
            // A cancelled scan, as after cancelFingerprint, leaves the message as it was; every
            // other state shows the given text.
            if (mode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) tvMsg.setText(code);
        }

        @Override
        public void onConfirm(String code) {
            tvMsg.setText(code);
        }

        @Override
        public void onInput(String newCode) {
            // A rejected finger vibrates, as failed PIN and pattern entries do.
            StringUtils.vibrate(getContext(), 400);
            tvMsg.setText(newCode);
        }

        @Override
        public void unLock() {
            onUnlocked();
        }
    };

    public LockScreen(Context context, Unlockable unlockable) {
        super(context);
        this.unlockable = unlockable;
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        View view = inflate(getContext(), R.layout.view_lock_screen, null);
        // The inflated layout fills this view.
        addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ButterKnife.bind(this, view);

        notificationAdapter = new NotificationAdapterNew(getContext(), new NotificationActionListener() {
            @Override
            public void onNotificationClick(StatusBarNotification sbn) {
                // The tapped notification is kept and opened only after unlock, in onUnlocked; a
                // later resetLockScreen drops it.
                pendingNotification = sbn;
                requestUnlock();
            }

            @Override
            public void onNotificationOptions(StatusBarNotification sbn) {
                // The options action only asks for unlock and keeps no notification.
                requestUnlock();
            }
        }, false);
        rcView.setLayoutManager(new LinearLayoutManager(getContext()));
        rcView.setAdapter(notificationAdapter);

        OnTouchListener swipeUp = (v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // A swipe counts only when the finger ends more than
                    // DesktopTransition.dragThreshold above where it went down. Returning true
                    // consumes every touch, so these views get no click events.
                    if (downY - event.getRawY() > DesktopTransition.dragThreshold) requestUnlock();
                    break;
            }
            return true;
        };
        viewBottom.setOnTouchListener(swipeUp);
        rlMain.setOnTouchListener(swipeUp);

        keyboard.setKeyBoardPINListener(pin -> {
            // Plain string comparison with the stored passcode; a wrong PIN vibrates, shows the
            // retry message and clears the dots.
            if (pin.equals(AppSettings.getInstance().getContentPasscode())) {
                onUnlocked();
            } else {
                StringUtils.vibrate(getContext(), 400);
                keyboard.setMsg(getContext().getString(R.string.security_pin_confirm_try_again));
                keyboard.resetDots(true);
            }
        });
        patternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // The pattern is turned into a string and compared with the same stored passcode
                // that the PIN uses.
                if (PatternLockUtils.patternToString(patternLockView, pattern).equals(AppSettings.getInstance().getContentPasscode())) {
                    onUnlocked();
                } else {
                    StringUtils.vibrate(getContext(), 400);
                    patternLockView.setViewMode(2);
                    tvMsg.setText(getContext().getString(R.string.security_pattern_try_again));
                }
            }

            @Override
            public void onCleared() {
            }
        });

        ivFlashlight.setOnClickListener(v -> showLongTouchHint(R.string.lock_screen_long_touch_enable_flashlight));
        ivFlashlight.setOnLongClickListener(v -> {
            StringUtils.vibrate(getContext(), 60);
            // The torch state is read asynchronously and handled on the UI thread through post.
            // The icon is chosen from the state before the toggle, so a torch that was on gets the
            // off icon.
            TorchController.queryTorchStateAsync(getContext(), isOn -> post(() -> {
                if (isOn) {
                    TorchController.turnTorchOffAsync(getContext());
                } else {
                    TorchController.turnTorchOnAsync(getContext());
                }
                ivFlashlight.setImageResource(isOn ? R.drawable.notification_ic_flash_off : R.drawable.notification_ic_flash_on);
            }));
            return true;
        });
        ivCamera.setOnClickListener(v -> showLongTouchHint(R.string.lock_screen_long_touch_enable_camera));
        ivCamera.setOnLongClickListener(v -> {
            StringUtils.vibrate(getContext(), 60);
            // OverlayService opens the camera once the screen is unlocked
            if (OverlayService.overlayService != null) OverlayService.overlayService.isWaittingCamera = true;
            requestUnlock();
            return true;
        });

        // The view starts on the main page with the bottom animation running.
        resetLockScreen();
    }

    private void showLongTouchHint(int msg) {
        if (AppSettings.getInstance().consumeFlashlightCameraCancel()) {
            Toast.makeText(getContext(), getContext().getString(msg), Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isSecured() {
        // All three must hold: security enabled, a style other than -1 and a non-empty passcode;
        // otherwise every unlock request goes straight through.
        return AppSettings.getInstance().isLockScreenSecurityEnable()
                && AppSettings.getInstance().getLockScreenSecurityStyle() != -1
                && !TextUtils.isEmpty(AppSettings.getInstance().getContentPasscode());
    }

    // swipe up: asks for the passcode when one is set, otherwise unlocks
    private void requestUnlock() {
        if (isSecured()) {
            showCode();
        } else {
            onUnlocked();
        }
    }

    private void showCode() {
        rlMain.setVisibility(GONE);
        clCode.setVisibility(VISIBLE);
        ivBgBlur.setVisibility(VISIBLE);
        viewBlack.setVisibility(VISIBLE);
        tvMsg.setText("");
        // Style 1 shows the pattern view; every other style uses the PIN keyboard.
        if (AppSettings.getInstance().getLockScreenSecurityStyle() == 1) {
            keyboard.setVisibility(GONE);
            patternLockView.setVisibility(VISIBLE);
            patternLockView.clearPattern();
            tvMsg.setText(getContext().getString(R.string.security_pattern_draw));
        } else {
            patternLockView.setVisibility(GONE);
            keyboard.setVisibility(VISIBLE);
            // The PIN length follows the 4-digit setting, and the dots are reset each time the
            // code page opens.
            keyboard.set4Digit(AppSettings.getInstance().isLcPin4Digit());
            keyboard.resetDots(false);
            keyboard.setMsg(getContext().getString(R.string.security_pin_type));
        }
        startFingerprint();
    }

    private void onUnlocked() {
        // A running scan is cancelled before handing over to the Unlockable.
        cancelFingerprint();
        DesktopTransition.clearBottomAnimation(tvBottom, lineBottom);
        unlockable.unLock();
        // The pending notification's intent is sent after unLock; a failed send is only logged,
        // and the pending notification is cleared either way.
        if (pendingNotification != null) {
            try {
                if (pendingNotification.getNotification().contentIntent != null) {
                    pendingNotification.getNotification().contentIntent.send();
                }
            } catch (Exception e) {
                Logger.logException("send pending intent", e);
            }
            pendingNotification = null;
        }
    }

    private void startFingerprint() {
        // Needs a passcode plus fingerprint support, hardware and an enrolled finger; otherwise it
        // does nothing.
        if (!isSecured() || !FingerprintHelper.isSupported()
                || !FingerprintHelper.isHardwareDetected(getContext())
                || !FingerprintHelper.hasEnrolledFingerprints(getContext())) {
            return;
        }
        // Any earlier scan is cancelled first, so at most one signal is held at a time.
        cancelFingerprint();
        fingerprintSignal = new CancellationSignal();
        new FingerprintCallback(getContext(), fingerprintListener)
                .startAuthentication(getContext().getSystemService(FingerprintManager.class), null, fingerprintSignal);
    }

    public void cancelFingerprint() {
        if (fingerprintSignal != null) {
            fingerprintSignal.cancel();
            fingerprintSignal = null;
        }
    }

    // back to the locked main page: time, notifications, flashlight and camera
    public void resetLockScreen() {
        // Also clears a pending notification and the camera request, so a later unlock opens
        // neither.
        pendingNotification = null;
        if (OverlayService.overlayService != null) OverlayService.overlayService.isWaittingCamera = false;
        clCode.setVisibility(GONE);
        ivBgBlur.setVisibility(GONE);
        viewBlack.setVisibility(GONE);
        rlMain.setVisibility(VISIBLE);
        keyboard.resetDots(false);
        patternLockView.clearPattern();
        DesktopTransition.startBottomAnimation(getContext(), tvBottom, lineBottom);
    }

    // shows the lock screen with the current wallpaper, notifications and status
    public void refreshStatus(boolean firstShow) {
        Logger.debug("lock screen refreshStatus " + firstShow);
        setVisibility(VISIBLE);
        Application app = Application.getInstance();
        // Recycled bitmaps are never used; the main background falls back to a bundled image,
        // while the blurred background keeps whatever it showed before.
        if (app.wallpaperBitmap != null && !app.wallpaperBitmap.isRecycled()) {
            ivBg.setImageBitmap(app.wallpaperBitmap);
        } else {
            ivBg.setImageResource(R.drawable.blur_bg);
        }
        if (app.dockBitmap != null && !app.dockBitmap.isRecycled()) {
            ivBgBlur.setImageBitmap(app.dockBitmap);
        }
        ivTaiTho.setVisibility(AppSettings.getInstance().isOnOffAnnoying() ? VISIBLE : GONE);
        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager or an empty operator name shows the not-available text.
        String carrier = telephonyManager == null ? null : telephonyManager.getNetworkOperatorName();
        if (TextUtils.isEmpty(carrier)) {
            tvNetwork.setText(R.string.n_a);
        } else {
            tvNetwork.setText(carrier);
        }
        // Here the icon matches the current state: on shows the on icon.
        TorchController.queryTorchStateAsync(getContext(), isOn -> post(() ->
                ivFlashlight.setImageResource(isOn ? R.drawable.notification_ic_flash_on : R.drawable.notification_ic_flash_off)));
        updateBattery();
        updateSignal();
        refreshNotifications();
    }

    private void refreshNotifications() {
        // Active notifications are read and grouped on a background thread, and only the result is
        // applied to the adapter on the UI thread. Without the service the old list stays; errors
        // are only logged.
        ThreadUtils.runAsync(() -> {
            if (NotificationServiceCustom.myService == null) return;
            try {
                StatusBarNotification[] sbns = NotificationServiceCustom.myService.getActiveNotifications();
                ArrayList<SbnExtNew> list = new ArrayList<>();
                // A null or empty array gives an empty list, which clears the adapter.
                if (sbns != null && sbns.length > 0) list.addAll(NotificationAdapterNew.groupNotifications(sbns));
                post(() -> {
                    notificationAdapter.items.clear();
                    notificationAdapter.items.addAll(list);
                    notificationAdapter.notifyDataSetChanged();
                });
            } catch (Exception e) {
                Logger.logError("lock screen notifications " + e.getMessage());
            }
        });
    }

    // a notification posted while the lock screen is shown goes on top of the list
    public void addNotification(Object paramObject) {
        if (!(paramObject instanceof StatusBarNotification)) return;
        StatusBarNotification sbn = (StatusBarNotification) paramObject;
        // Only notifications for which classifyNotification returns 0 are added.
        if (DeviceUtils.classifyNotification(getContext(), sbn) != 0) return;
        post(() -> {
            // An earlier entry with the same key is removed first, so an updated notification
            // moves to the top instead of appearing twice.
            removeFromList(sbn);
            notificationAdapter.items.add(0, new SbnExtNew(sbn));
            notificationAdapter.notifyDataSetChanged();
        });
    }

    public void onNotificationRemoved(Object paramObject) {
        if (!(paramObject instanceof StatusBarNotification)) return;
        StatusBarNotification sbn = (StatusBarNotification) paramObject;
        post(() -> {
            removeFromList(sbn);
            notificationAdapter.notifyDataSetChanged();
        });
    }

    private void removeFromList(StatusBarNotification sbn) {
        // Walks backwards so that removals do not skip entries. Matching is by key within each
        // group; a group left empty is dropped unless its type is TITLE_OLD, which stays even when
        // empty.
        for (int i = notificationAdapter.items.size() - 1; i >= 0; i--) {
            SbnExtNew item = notificationAdapter.items.get(i);
            ArrayList<StatusBarNotification> list = item.getList();
            for (int j = list.size() - 1; j >= 0; j--) {
                if (list.get(j).getKey().equals(sbn.getKey())) list.remove(j);
            }
            if (item.getType() != SbnExtNew.ITEM_TYPE.TITLE_OLD && list.isEmpty()) notificationAdapter.items.remove(i);
        }
    }

    // time, date and network status of every TIME_TICK (networkType 0 wifi, 1 mobile, -1 none)
    public void updateStatus(String time, String date, int networkType, int level, String mobileGen, boolean bluetooth, boolean airplane) {
        post(() -> {
            notificationAdapter.setHeaderText(time, date);
            // On Wi-Fi the icon follows the level; 3 and above, and any negative level, use the
            // full icon.
            if (networkType == 0) {
                ivWifi.setVisibility(VISIBLE);
                tvMobileData.setVisibility(GONE);
                switch (level) {
                    case 0:
                        ivWifi.setImageResource(R.drawable.ic_signal_wifi_0_white);
                        break;
                    case 1:
                        ivWifi.setImageResource(R.drawable.ic_signal_wifi_1_white);
                        break;
                    case 2:
                        ivWifi.setImageResource(R.drawable.ic_signal_wifi_2_white);
                        break;
                    default:
                        ivWifi.setImageResource(R.drawable.ic_signal_wifi_3_white);
                }
            } else {
                ivWifi.setVisibility(GONE);
                // The mobile data text shows only for networkType 1 with a non-empty generation;
                // with no network both the Wi-Fi icon and this text are hidden.
                tvMobileData.setVisibility(networkType == 1 && !TextUtils.isEmpty(mobileGen) ? VISIBLE : GONE);
                tvMobileData.setText(mobileGen);
            }
            ivBluetooth.setImageResource(R.drawable.ic_bluetooth);
            ivBluetooth.setVisibility(bluetooth ? VISIBLE : GONE);
            ivAirPlane.setImageResource(R.drawable.status_bar_ic_airplane);
            ivAirPlane.setVisibility(airplane ? VISIBLE : GONE);
            // Airplane mode hides the cellular signal icon.
            ivSignal.setVisibility(airplane ? GONE : VISIBLE);
        });
    }

    public void updateBattery() {
        // Battery level and charging state are read from the Application when the post runs, not
        // when it is queued.
        post(() -> DeviceUtils.setBatteryIcon(Application.getInstance().batteryLevel, Application.getInstance().batteryCharging, ivBattery));
    }

    public void updateSignal() {
        post(() -> {
            // Levels 1 to 4 pick matching icons; any other value, 0 included, shows the empty
            // signal icon.
            switch (Application.getInstance().signalLevel) {
                case 1:
                    ivSignal.setImageResource(R.drawable.ic_signal_cellular_1_white);
                    break;
                case 2:
                    ivSignal.setImageResource(R.drawable.ic_signal_cellular_2_white);
                    break;
                case 3:
                    ivSignal.setImageResource(R.drawable.ic_signal_cellular_3_white);
                    break;
                case 4:
                    ivSignal.setImageResource(R.drawable.ic_signal_cellular_4_white);
                    break;
                default:
                    ivSignal.setImageResource(R.drawable.ic_signal_cellular_0_white);
            }
        });
    }

    // the screen is back on: the bottom hint runs again and the fingerprint is listened to
    public void onScreenOn() {
        post(() -> {
            // Skipped while the lock screen is hidden, so no animation or fingerprint scan starts
            // for a lock screen that is not shown.
            if (getVisibility() != VISIBLE) return;
            DesktopTransition.startBottomAnimation(getContext(), tvBottom, lineBottom);
            // startFingerprint returns early by itself without a passcode or fingerprint support,
            // so this can run on every screen-on.
            startFingerprint();
        });
    }
}
