package com.ralrefen.openlauncher.widget;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.adapter.NotificationAdapterNew;
import com.ralrefen.openlauncher.model.SbnExtNew;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import app.settings.NotificationItemAnimator;

import app.ui.adapter.NotificationActionListener;

import app.util.Logger;
import app.util.ThreadUtils;
import app.util.StringUtils;

import app.settings.TorchStateCallback;
import app.settings.NotificationItemDecoration;
import app.settings.AppSettings;
import app.settings.LauncherUtils;
import app.settings.DeviceUtils;
import app.settings.NotificationAccess;
import app.settings.NotificationSwipeCallback;
import app.settings.TorchController;

/**
 * A RelativeLayout that hosts the inflated view_notification_center layout as its single child and
 * is itself added to the WindowManager as an overlay window.
 */
public class NotificationCenter extends RelativeLayout {
    /**
     * Created in initViews; refreshNotifications, onNotificationPosted and the swipe helper all
     * work on its items list, which is replaced wholesale rather than patched.
     */
    public NotificationAdapterNew adapter = null;
    /**
     * Read by preDrawListener on every frame. handleDragTouch clears it while the panel is being
     * dragged, and setExpanded(false) sets it again.
     */
    public boolean blurEnabled = true;
    /**
     * This and the other bound views are filled by ButterKnife.bind in initViews against the
     * inflated child, so they stay null until the constructor has finished.
     */
    @BindView(R.id.ivAirPlane)
    ImageView ivAirPlane;
    @BindView(R.id.ivBattery)
    ImageView ivBattery;
    @BindView(R.id.ivBluetooth)
    ImageView ivBluetooth;
    @BindView(R.id.ivWifi)
    ImageView ivWifi;
    @BindView(R.id.rcView)
    RecyclerView rcView;
    @BindView(R.id.viewBottom)
    View viewBottom;
    @BindView(R.id.ivFlashlight)
    ImageView ivFlashlight;
    @BindView(R.id.ivCamera)
    ImageView ivCamera;
    @BindView(R.id.ivSignal)
    ImageView ivSignal;
    @BindView(R.id.tvNetwork)
    TextViewExt tvNetwork;
    @BindView(R.id.tvMobileData)
    TextViewExt tvMobileData;
    @BindView(R.id.llPermission)
    LinearLayout llPermission;
    @BindView(R.id.permissionIvClose)
    ImageView permissionIvClose;
    /**
     * One animator is shared by the flashlight and camera touch listeners. ACTION_UP and
     * ACTION_CANCEL act on whichever view's animator the latest ACTION_DOWN stored here.
     */
    private ViewPropertyAnimator animator;
    /**
     * Raw screen Y at the start of a drag. Raw coordinates are needed because the panel's own
     * translation changes during the drag, which would shift any view-relative Y.
     */
    private float downY;
    /**
     * Cleared by removeFromWindow after a successful removal; reattachWindow and removeFromWindow
     * fetch it again when it is null.
     */
    private WindowManager windowManager;
    private LinearLayoutManager layoutManager;
    /**
     * cập nhật blur của notification mỗi lần vẽ
     */
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // isShown() is false while the panel is INVISIBLE, so a closed panel does no blur
            // work.
            if (blurEnabled && isShown()) {
                if (Application.getInstance().dockBitmap != null) {
                    ArrayList<BlurViewNotification> list = getListBlur();
                    for (BlurViewNotification blurViewNotification : list) {
                        blurViewNotification.renderBlur(true);
                    }
                }
            }
            // Returning true lets the current frame proceed; returning false would cancel the
            // draw.
            return true;
        }
    };

    /**
     * Only a Context is taken; all inflation, binding, listeners and window parameters are set up
     * in initViews.
     */
    public NotificationCenter(Context context) {
        super(context);
        this.initViews();
    }

    public void applySettings() {
        AppSettings.getInstance().isDarkMode();
    }

    /**
     * hiển thị trang thái của công tắc: bluetooth, wifi, airplane,...
     */
    public void updateStatus(String network, String operator, int type, int signal, String mobile, boolean bluetooth, boolean airplane) {
        NotificationCenter.this.post(() -> {
            try {
                // The adapter draws the network and operator in its list header, separately from
                // the tvNetwork carrier label that refreshStatus fills.
                NotificationCenter.this.adapter.setHeaderText(network, operator);
                if (type == 0) {
                    NotificationCenter.this.ivWifi.setVisibility(View.VISIBLE);
                    NotificationCenter.this.tvMobileData.setVisibility(View.GONE);
                    // White icons are used on a dark wallpaper and black ones on a light
                    // wallpaper, so the icons stay visible against the background.
                    if (AppSettings.getInstance().isDarkWallpaper()) {
                        switch (signal) {
                            case 0:
                                NotificationCenter.this.ivWifi.setImageResource(R.drawable.ic_signal_wifi_0_white);
                                break;
                            case 1:
                                NotificationCenter.this.ivWifi.setImageResource(R.drawable.ic_signal_wifi_1_white);
                                break;
                            case 2:
                                NotificationCenter.this.ivWifi.setImageResource(R.drawable.ic_signal_wifi_2_white);
                                break;
                            case 3:
                                NotificationCenter.this.ivWifi.setImageResource(R.drawable.ic_signal_wifi_3_white);
                                break;
                        }
                    } else {
                        switch (signal) {
                            case 0:
                                NotificationCenter.this.ivWifi.setImageResource(R.drawable.ic_signal_wifi_0_black);
                                break;
                            case 1:
                                NotificationCenter.this.ivWifi.setImageResource(R.drawable.ic_signal_wifi_1_black);
                                break;
                            case 2:
                                NotificationCenter.this.ivWifi.setImageResource(R.drawable.ic_signal_wifi_2_black);
                                break;
                            case 3:
                                NotificationCenter.this.ivWifi.setImageResource(R.drawable.ic_signal_wifi_3_black);
                                break;
                        }
                    }
                } else if (type == 1) {
                    NotificationCenter.this.ivWifi.setVisibility(View.GONE);
                    // mobile must not be null. An empty string hides the label, and null would
                    // throw into the catch below, which also skips the bluetooth and airplane
                    // updates.
                    if (!mobile.equals("")) {
                        NotificationCenter.this.tvMobileData.setVisibility(View.VISIBLE);
                        NotificationCenter.this.tvMobileData.setText(mobile);
                    } else {
                        NotificationCenter.this.tvMobileData.setVisibility(View.GONE);
                    }
                } else {
                    NotificationCenter.this.ivWifi.setVisibility(View.GONE);
                    NotificationCenter.this.tvMobileData.setVisibility(View.GONE);
                }

                if (bluetooth) {
                    if (AppSettings.getInstance().isDarkWallpaper()) {
                        NotificationCenter.this.ivBluetooth.setImageResource(R.drawable.ic_bluetooth);
                    } else {
                        NotificationCenter.this.ivBluetooth.setImageResource(R.drawable.ic_bluetooth_dark);
                    }
                    NotificationCenter.this.ivBluetooth.setVisibility(View.VISIBLE);
                } else {
                    NotificationCenter.this.ivBluetooth.setVisibility(View.GONE);
                }
                // In airplane mode the cellular signal icon is hidden and the airplane icon takes
                // its place; otherwise the signal icon is shown again.
                if (airplane) {
                    if (AppSettings.getInstance().isDarkWallpaper()) {
                        NotificationCenter.this.ivAirPlane.setImageResource(R.drawable.status_bar_ic_airplane);
                    } else {
                        NotificationCenter.this.ivAirPlane.setImageResource(R.drawable.status_bar_ic_airplane_dark);
                    }
                    NotificationCenter.this.ivAirPlane.setVisibility(View.VISIBLE);
                    NotificationCenter.this.ivSignal.setVisibility(GONE);
                } else {
                    NotificationCenter.this.ivAirPlane.setVisibility(View.GONE);
                    NotificationCenter.this.ivSignal.setVisibility(VISIBLE);
                }
            } catch (Exception e) {
                Logger.logException("tik tak NC", e);
            }
        });
    }

    /**
     * hiển thị hình nền notification center
     */
    public void refreshBackground() {
        NotificationCenter.this.post(() -> {
            try {
                if (Application.getInstance().wallpaperBitmap != null && !Application.getInstance().wallpaperBitmap.isRecycled()) {
                    NotificationCenter.this.setBackground(new BitmapDrawable(getResources(), Application.getInstance().wallpaperBitmap));
                } else {
                    NotificationCenter.this.setBackgroundResource(R.drawable.blur_bg);
                }
            } catch (Exception e) {
                Logger.logException("updateBg NC", e);
            }
        });
    }

    /**
     * hiển thị pin
     */
    public void refreshBattery() {
        NotificationCenter.this.post(() -> {
            try {
                DeviceUtils.setBatteryIcon(Application.getInstance().batteryLevel, Application.getInstance().batteryCharging, NotificationCenter.this.ivBattery);
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * hiển thị sóng mobile
     */
    public void refreshSignal() {
        NotificationCenter.this.post(() -> {
            try {
                if (AppSettings.getInstance().isDarkWallpaper()) {
                    switch (Application.getInstance().signalLevel) {
                        case 1:
                            NotificationCenter.this.ivSignal.setImageResource(R.drawable.ic_signal_cellular_1_white);
                            break;
                        case 2:
                            NotificationCenter.this.ivSignal.setImageResource(R.drawable.ic_signal_cellular_2_white);
                            break;
                        case 3:
                            NotificationCenter.this.ivSignal.setImageResource(R.drawable.ic_signal_cellular_3_white);
                            break;
                        case 4:
                            NotificationCenter.this.ivSignal.setImageResource(R.drawable.ic_signal_cellular_4_white);
                            break;
                        default:
                            NotificationCenter.this.ivSignal.setImageResource(R.drawable.ic_signal_cellular_0_white);
                    }
                } else {
                    switch (Application.getInstance().signalLevel) {
                        case 1:
                            NotificationCenter.this.ivSignal.setImageResource(R.drawable.ic_signal_cellular_1_black);
                            break;
                        case 2:
                            NotificationCenter.this.ivSignal.setImageResource(R.drawable.ic_signal_cellular_2_black);
                            break;
                        case 3:
                            NotificationCenter.this.ivSignal.setImageResource(R.drawable.ic_signal_cellular_3_black);
                            break;
                        case 4:
                            NotificationCenter.this.ivSignal.setImageResource(R.drawable.ic_signal_cellular_4_black);
                            break;
                        default:
                            NotificationCenter.this.ivSignal.setImageResource(R.drawable.ic_signal_cellular_0_black);
                    }
                }
            } catch (Exception e) {
                Logger.logException("updateSignal", e);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.handleDragTouch(event);
    }

    /**
     * Shared by the panel background and viewBottom. Case 0 records the start, case 2 follows the
     * finger, and cases 1 and 3 close the panel whatever the drag distance. The offset is clamped
     * so the panel only moves up: starting at 800 and moving to 650 gives a translation of -150,
     * while moving to 900 gives +100, which is clamped to 0. Returning true keeps the rest of the
     * gesture coming to this view.
     */
    private boolean handleDragTouch(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case 0:
                downY = event.getRawY();
                break;
            case 2:
                float movementY = event.getRawY() - this.downY;
                this.setTranslationY(movementY > 0.0f ? 0.0f : movementY);
                // Blur rendering is paused while the panel moves and is restored by
                // setExpanded(false).
                this.blurEnabled = false;
                break;
            case 1:
            case 3:
                this.setExpanded(false);
                break;
        }
        return true;
    }

    /**
     * Called each time the panel opens. It refreshes the torch icon asynchronously, shows or hides
     * the notification-access banner, and sets the carrier label.
     */
    private void refreshStatus() {
        TorchController.queryTorchStateAsync(getContext(), new TorchStateCallback() {
            @Override
            public void onTorchState(final boolean z) {
                // Posted so that the icon change runs on the UI thread, whichever thread the
                // callback arrives on.
                NotificationCenter.this.post(() -> setFlashIcon(z));
            }

            private void setFlashIcon(boolean z) {
                if (z) {
                    NotificationCenter.this.ivFlashlight.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc1(R.drawable.notification_ic_flash_on));
                } else {
                    NotificationCenter.this.ivFlashlight.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc1(R.drawable.notification_ic_flash_off));
                }
            }
        });
        // The banner appears only when the setting asks for it and notification access is not yet
        // granted; in every other case it is hidden.
        if (AppSettings.getInstance().isNotificationShowPermissionRequest()) {
            if (!NotificationAccess.isGranted(getContext())) {
                llPermission.setVisibility(VISIBLE);
            } else {
                llPermission.setVisibility(GONE);
            }
        } else {
            llPermission.setVisibility(GONE);
        }

        // An empty operator name shows the n_a string. If the telephony service is unavailable,
        // the label keeps its previous text.
        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            String carrierNameFromSim = telephonyManager.getNetworkOperatorName();
            if (TextUtils.isEmpty(carrierNameFromSim)) {
                tvNetwork.setVisibility(VISIBLE);
                tvNetwork.setText(R.string.n_a);
            } else {
                tvNetwork.setVisibility(VISIBLE);
                tvNetwork.setText(carrierNameFromSim);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        //Inflate View
        View convertView = RelativeLayout.inflate(getContext(), R.layout.view_notification_center, null);
        addView(convertView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ButterKnife.bind(this, convertView);

        // A custom icon pack replaces the default flashlight and camera icons with its own
        // versions.
        if (IconPackManager.get().customIconPack()) {
            ivFlashlight.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc1(R.drawable.notification_ic_flash_off));
            ivCamera.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc1(R.drawable.notification_ic_camera));
        }

        //Adapter và RecycleView
        adapter = new NotificationAdapterNew(getContext(), new NotificationActionListener() {
            @Override
            public void onNotificationClick(StatusBarNotification sbn) {
                try {
                    if (sbn.getNotification().contentIntent != null) {
                        sbn.getNotification().contentIntent.send();
                    }
                    setExpanded(false);
                    NotificationServiceCustom.myService.cancelNotification(sbn.getKey());
                } catch (Exception e) {
                    Logger.logException("send pending intent", e);
                }
            }

            @Override
            public void onNotificationOptions(StatusBarNotification sbn) {
                final Intent intent = new Intent();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, sbn.getPackageName());
                } else {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra("app_package", sbn.getPackageName());
                    intent.putExtra("app_uid", sbn.getUserId());
                }

                // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a
                // non-Activity context such as this overlay's. The resolveActivity check avoids
                // ActivityNotFoundException when no settings screen exists.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                }

                setExpanded(false);
            }
        }, true);

        layoutManager = new LinearLayoutManager(getContext());
        rcView.setLayoutManager(layoutManager);
        rcView.setHasFixedSize(false);
        rcView.setAdapter(adapter);
        rcView.setItemAnimator(new NotificationItemAnimator());
        // All four item-animation durations use NotificationAdapterNew.refreshDelay, so adds,
        // removes, moves and changes animate for the same length of time.
        rcView.getItemAnimator().setAddDuration(NotificationAdapterNew.refreshDelay);
        rcView.getItemAnimator().setRemoveDuration(NotificationAdapterNew.refreshDelay);
        rcView.getItemAnimator().setMoveDuration(NotificationAdapterNew.refreshDelay);
        rcView.getItemAnimator().setChangeDuration(NotificationAdapterNew.refreshDelay);
        // Whenever the scroll state changes, viewBottom becomes 60dp tall once the list can no
        // longer scroll further down, and 40dp otherwise.
        rcView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewBottom.getLayoutParams();
                    if (!recyclerView.canScrollVertically(1)) {
                        layoutParams.height = StringUtils.dpToPx(getContext(), 60);
                    } else {
                        layoutParams.height = StringUtils.dpToPx(getContext(), 40);
                    }
                    viewBottom.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    Logger.logException("onScrollStateChanged", e);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Swiping a row is handled by NotificationSwipeCallback, which works directly on the
        // adapter.
        NotificationSwipeCallback callback = new NotificationSwipeCallback(this.adapter);
        new ItemTouchHelper(callback).attachToRecyclerView(this.rcView);
        // Item spacing comes from the theme's top and bottom margins when a custom icon pack is
        // active, and from the context defaults otherwise.
        if (IconPackManager.get().customIconPack()) {
            rcView.addItemDecoration(new NotificationItemDecoration(IconPackManager.get().themeConfig.notification.item_margin_top, IconPackManager.get().themeConfig.notification.item_margin_bottom));
        } else {
            rcView.addItemDecoration(new NotificationItemDecoration(getContext()));
        }

        setupPlaceholder();
        setupBottomTouch();
        // The first notification load starts here on a background thread, so the list is filled a
        // moment after construction.
        refreshNotifications();

        //Touch listeners
        this.ivFlashlight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        animator = ivFlashlight.animate();
                        animator.scaleX(1.1f).scaleY(1.1f).setDuration(240).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (AppSettings.getInstance().consumeFlashlightCameraOk()) {
                                    Toast.makeText(getContext(), getContext().getString(R.string.lock_screen_long_touch_enable_flashlight), Toast.LENGTH_SHORT).show();
                                }
                                // After the hold succeeds, the device vibrates for 60 ms and the
                                // icon shrinks back to normal size over 120 ms.
                                StringUtils.vibrate(getContext(), 60);
                                animator.setListener(null).scaleX(1f).scaleY(1f).setDuration(120).start();

                                // The torch state is read first, then inverted: on turns it off,
                                // and off turns it on. The icon is updated at the same moment the
                                // async switch is requested.
                                TorchController.queryTorchStateAsync(getContext(), new TorchStateCallback() {
                                    @Override
                                    public void onTorchState(final boolean z) {
                                        NotificationCenter.this.post(() -> setFlashIcon(z));
                                    }

                                    private void setFlashIcon(boolean z) {
                                        if (z) {
                                            TorchController.turnTorchOffAsync(getContext());
                                            NotificationCenter.this.ivFlashlight.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc1(R.drawable.notification_ic_flash_off));
                                        } else {
                                            TorchController.turnTorchOnAsync(getContext());
                                            NotificationCenter.this.ivFlashlight.setImageDrawable(IconPackManager.get().themeConfig.notification.getIc1(R.drawable.notification_ic_flash_on));
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        }).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // This listener is attached before cancel() so that stopping a scale-up
                        // still in progress reaches onAnimationCancel, which may show the hint
                        // toast.
                        animator.setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                if (AppSettings.getInstance().consumeFlashlightCameraCancel()) {
                                    Toast.makeText(getContext(), getContext().getString(R.string.lock_screen_long_touch_enable_flashlight), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        animator.cancel();
                        // The listener is cleared before the 120 ms restore, so returning to scale
                        // 1 does not fire any callbacks.
                        animator.setListener(null).scaleX(1f).scaleY(1f).setDuration(120).start();
                        break;
                }
                return true;
            }
        });
        // Uses the same press-and-hold pattern as the flashlight; completing the 240 ms scale-up
        // opens the camera.
        ivCamera.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        animator = ivCamera.animate();
                        animator.scaleX(1.1f).scaleY(1.1f).setDuration(240).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                try {
                                    if (AppSettings.getInstance().consumeFlashlightCameraOk()) {
                                        Toast.makeText(getContext(), getContext().getString(R.string.lock_screen_long_touch_enable_camera), Toast.LENGTH_SHORT).show();
                                    }
                                    StringUtils.vibrate(getContext(), 60);
                                    animator.setListener(null).scaleX(1f).scaleY(1f).setDuration(120).start();
                                    // From API 23 the CAMERA permission is checked at run time. If
                                    // it is missing, it is requested through the Home activity,
                                    // because requestPermissions needs an Activity, and the panel
                                    // closes; if Home is null, nothing happens.
                                    if (Build.VERSION.SDK_INT >= 23
                                            && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        Home home = Home.instance;
                                        if (home == null) {
                                            return;
                                        }
                                        ActivityCompat.requestPermissions(home,
                                                new String[]{Manifest.permission.CAMERA},
                                                1255);
                                        setExpanded(false);
                                        return;
                                    }
                                    // Opens the still-image camera when some app handles that
                                    // intent, and otherwise shows a toast saying the camera is not
                                    // supported.
                                    Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                                        setExpanded(false);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        getContext().startActivity(intent);
                                    } else {
                                        Toast.makeText(getContext(), getContext().getString(R.string.lock_screen_do_not_support_camera), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Logger.logException("onAnimationEnd", e);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        animator.setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                if (AppSettings.getInstance().consumeFlashlightCameraCancel()) {
                                    Toast.makeText(getContext(), getContext().getString(R.string.lock_screen_long_touch_enable_camera), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        animator.cancel();
                        animator.setListener(null).scaleX(1f).scaleY(1f).setDuration(120).start();
                        break;
                }
                return true;
            }
        });
        // Closing the permission banner also closes the panel and tells Home, if it exists, that
        // the banner was dismissed.
        permissionIvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationCenter.this.setExpanded(false);
                Home home = Home.instance;
                if (home != null) {
                    home.onPermissionBannerClosed();
                }
            }
        });
        // A tap on the banner closes the panel. Then, only if the listener-settings screen
        // resolves, it shows PermissionHelpView as an overlay and opens that screen.
        this.llPermission.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationCenter.this.setExpanded(false);

                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    PermissionHelpView permissionHelpView = new PermissionHelpView(getContext());
                    permissionHelpView.showOverlay();

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
            }
        });

        // A full-size overlay window. TYPE_APPLICATION_OVERLAY is used from Android O, since
        // system-alert windows are not allowed for apps targeting O and later; older releases use
        // TYPE_SYSTEM_ALERT.
        WindowManager.LayoutParams params;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(-1, -1, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 256, -3);
        } else {
            params = new WindowManager.LayoutParams(-1, -1, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, 256, -3);
        }
        // From API 28 the window may draw into a display cutout on the short edges, so the panel
        // can cover the notch area.
        if (Build.VERSION.SDK_INT >= 28) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        this.setLayoutParams(params);

        // Any change in system UI visibility re-applies this panel's immersive flags.
        this.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                NotificationCenter.this.scheduleSystemUi();
            }
        });

        // When a left or right safe inset exists, the carrier label or the status-bar container is
        // pushed clear of it by the inset plus _4sdp.
        if (AppSettings.getInstance().getSafeInsetLeft() > 0) {
            RelativeLayout.LayoutParams lpTvTime = (RelativeLayout.LayoutParams) tvNetwork.getLayoutParams();
            lpTvTime.leftMargin = AppSettings.getInstance().getSafeInsetLeft() + getResources().getDimensionPixelSize(R.dimen._4sdp);
            tvNetwork.setLayoutParams(lpTvTime);
        }
        if (AppSettings.getInstance().getSafeInsetRight() > 0) {
            LinearLayout llStatusBarContainer = convertView.findViewById(R.id.view_notification_center_status_bar);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llStatusBarContainer.getLayoutParams();
            lp.rightMargin = AppSettings.getInstance().getSafeInsetRight() + getResources().getDimensionPixelSize(R.dimen._4sdp);
            llStatusBarContainer.setLayoutParams(lp);
        }

        applySettings();
    }

    private void setupPlaceholder() {
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupBottomTouch() {
        this.viewBottom.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return NotificationCenter.this.handleDragTouch(motionEvent);
            }
        });
    }

    /**
     * đưa notification đã lọc vào recycle view adapter
     *
     * @param notificationsList list notification
     */
    private void applyNotifications(ArrayList<SbnExtNew> notificationsList) {
        try {
            this.adapter.items.clear();
            this.adapter.items.addAll(notificationsList);
            this.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Logger.logException("notify NC", e);
        }
    }

    /**
     * lấy danh sách notification, lọc, group để đưa vào adapter recycle view
     */
    public synchronized void refreshNotifications() {
        ThreadUtils.runAsync(() -> {
            if (NotificationServiceCustom.myService != null) {
                try {
                    final ArrayList<SbnExtNew> listFiltered = new ArrayList<>();
                    StatusBarNotification[] sbns = NotificationServiceCustom.myService.getActiveNotifications();
                    // A null or empty array leaves listFiltered empty, so the posted update clears
                    // the list.
                    if (sbns != null && sbns.length > 0) {
                        ArrayList<SbnExtNew> notificationsList = NotificationAdapterNew.groupNotifications(sbns);
                        listFiltered.addAll(notificationsList);
                    }
                    NotificationCenter.this.post(() -> updateList(listFiltered));
                } catch (Exception e) {
                    Logger.logError("init notification nc " + e.getMessage());
                }
            } else {
                Logger.log("NotificationServiceCustom null");
            }
        });
    }

    /**
     * Parks the panel above the screen by its full height, which is its closed position, then
     * refreshes the background, battery and signal. Before the view is laid out, getHeight() is 0
     * and the translation is 0.
     */
    private void positionAndRefresh() {
        setTranslationY(-getHeight());
        NotificationCenter.this.refreshBackground();
        NotificationCenter.this.refreshBattery();
        NotificationCenter.this.refreshSignal();
    }

    /**
     * Both variants hide the status bar and use immersive layout; when the desktop is fullscreen,
     * the navigation bar is hidden as well. This runs posted, so it takes effect on the UI thread.
     */
    private void scheduleSystemUi() {
        NotificationCenter.this.post(() -> {
            try {
                if (AppSettings.getInstance().isDesktopFullscreen()) {
                    setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_IMMERSIVE | SYSTEM_UI_FLAG_FULLSCREEN);
                } else {
                    setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_IMMERSIVE | SYSTEM_UI_FLAG_FULLSCREEN);
                }
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Receives the list built by refreshNotifications and replaces the adapter's items in the same
     * way applyNotifications does.
     */
    private void updateList(final ArrayList<SbnExtNew> sbnNew) {
        try {
            NotificationCenter.this.adapter.items.clear();
            NotificationCenter.this.adapter.items.addAll(sbnNew);
            NotificationCenter.this.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Logger.logException("notify nc", e);
        }
    }

    /**
     * cập nhật list khi thêm mới notification
     *
     * @param paramObject notification được thêm mới
     */
    public void onNotificationPosted(final Object paramObject) {
        if (!(paramObject instanceof StatusBarNotification)) {
            return;
        }
        final StatusBarNotification sbn = (StatusBarNotification) paramObject;
        if (DeviceUtils.classifyNotification(getContext(), sbn) != 0) {
            return;
        }

        try {
            if (getVisibility() == View.VISIBLE) {
                final ArrayList<SbnExtNew> arrayListSbnIn = new ArrayList<>(NotificationCenter.this.adapter.items);
                for (int i = 0; i < arrayListSbnIn.size(); i++) {
                    SbnExtNew sbnExtNew = arrayListSbnIn.get(i);
                    // Matching stops at the first TITLE_OLD header, so only entries above that
                    // header are checked for an older copy.
                    if (sbnExtNew.getType() == SbnExtNew.ITEM_TYPE.TITLE_OLD) {
                        break;
                    }
                    if (sbnExtNew.getList().size() == 0) continue;
                    StatusBarNotification oldSbn = sbnExtNew.getList().get(0);
                    // Appending an empty string turns a null tag into the text null, so two null
                    // tags compare equal without a NullPointerException. A match also needs the
                    // same id and package.
                    if ((oldSbn.getTag() + "").equals(sbn.getTag() + "") &&
                            oldSbn.getId() == sbn.getId() &&
                            oldSbn.getPackageName().equals(sbn.getPackageName())) {
                        arrayListSbnIn.remove(sbnExtNew);
                    }
                }
                // The new notification always goes to position 0, so the most recent post appears
                // at the top.
                arrayListSbnIn.add(0, new SbnExtNew(sbn));

                NotificationCenter.this.post(() -> NotificationCenter.this.applyNotifications(arrayListSbnIn));
            } else {
                refreshNotifications();
            }
        } catch (Exception e) {
            Logger.logException("add notification nc", e);
        }
    }

    /**
     * cập nhật list khi xóa mới notification
     *
     * @param paramObject notification được xóa
     */
    public synchronized void onNotificationRemoved(final Object paramObject) {
        if (!(paramObject instanceof StatusBarNotification)) {
            return;
        }

        try {
            if (getVisibility() != View.VISIBLE) {
                refreshNotifications();
            }
        } catch (Exception e) {
            Logger.logException("remove notificaiton nc", e);
        }
    }

    /**
     * mở hoặc đóng notification center
     *
     * @param expanded true (mở), false (đóng)
     */
    public void setExpanded(boolean expanded) {
        if (expanded) {
            if (!AppSettings.getInstance().isEnableNotificationCenter()) {
                return;
            }
            if (getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                return;
            }
            refreshStatus();
            this.animate().translationY(0.0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            try {
                                // Failures are swallowed, so a missing overlay service or home bar
                                // does not stop the animation from completing.
                                OverlayService.overlayService.homeBar.setVisibility(View.GONE);
                            } catch (Exception ignored) {
                            }
                        }
                    }).start();
        } else {
            // Blur is re-enabled before the visibility check, so a drag that ends on an already
            // hidden panel still restores it.
            this.blurEnabled = true;
            if (getVisibility() == View.INVISIBLE) {
                return;
            }
            this.animate().translationY(-this.getHeight())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            setVisibility(View.INVISIBLE);
                            try {
                                OverlayService.overlayService.homeBar.setVisibility(View.VISIBLE);
                            } catch (Exception ignored) {
                            }
                            Home home = Home.instance;
                            if (home != null) {
                                home.onNotificationCenterClosed();
                            }
                        }
                    }).start();
        }
    }

    /**
     * lấy danh sách các BlurViewNotification có thể render
     *
     * @return các BlurViewNotification nằm trong RecycleView
     */
    public ArrayList<BlurViewNotification> getListBlur() {
        ArrayList<BlurViewNotification> list = new ArrayList<>();
        try {
            for (int i = 0; i < rcView.getChildCount(); i++) {
                View child = rcView.getChildAt(i);
                if (child instanceof ViewGroup) {
                    ArrayList<BlurViewNotification> blurSubList = LauncherUtils.findBlurViews(((ViewGroup) child));
                    for (BlurViewNotification blur : blurSubList) {
                        if (!list.contains(blur)) list.add(blur);
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return list;
    }

    /**
     * gỡ và gắn lại view vào window
     */
    public void reattachWindow() {
        if (windowManager == null) {
            windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        }
        try {
            windowManager.removeView(NotificationCenter.this);
        } catch (Exception ignored) {
        }
        NotificationCenter.this.setVisibility(INVISIBLE);
        try {
            windowManager.addView(NotificationCenter.this, NotificationCenter.this.getLayoutParams());
        } catch (Exception ignored) {
        }
        NotificationCenter.this.post(NotificationCenter.this::positionAndRefresh);
    }

    /**
     * The pre-draw blur listener lives only while the view is attached; postInvalidate requests a
     * first draw so it starts running.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
        this.postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener is removed before the detach completes. removeFromWindow clears
        // windowManager only if removeView returns normally.
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDetachedFromWindow();
        removeFromWindow();
    }

    /**
     * Focus changes can reset the system UI, so the immersive flags are re-applied.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.scheduleSystemUi();
    }

    /**
     * Any exception is swallowed; windowManager is set to null only after removeView succeeds, so
     * the next call fetches the service again.
     */
    public void removeFromWindow() {
        try {
            if (windowManager == null) {
                windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            }
            windowManager.removeView(this);
            windowManager = null;
        } catch (Exception ignored) {
        }
    }

}
