/*
 * Keeps the launcher's system overlay windows on screen and in step with settings, orientation and
 * launcher state. The overlays are a thin top strip, the control and notification centers, a home
 * bar, a floating touch button with its panel, a lock screen, and a top-centred view inflated from
 * a layout. Each draw method first removes the old instance and then, for most overlays, posts a
 * runnable on the handler that attaches the window 800 or 1200 ms later. onStartCommand dispatches
 * on intent actions, and an intent with no action rebuilds every overlay. ActionEvents from
 * EventBus arrive on the main thread and drive the touch button and panel. The static
 * overlayService field lets other code reach the running instance.
 */
package com.ralrefen.openlauncher.service;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;
import static android.content.res.Configuration.ORIENTATION_PORTRAIT;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.ScreenRecorderActivity;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.widget.CCExt;
import com.ralrefen.openlauncher.widget.ControlCenter;
import com.ralrefen.openlauncher.widget.FloatingTouchButton;
import com.ralrefen.openlauncher.widget.HomeBarNew;
import com.ralrefen.openlauncher.widget.LockScreen;
import com.ralrefen.openlauncher.widget.NotificationCenter;
import com.ralrefen.openlauncher.widget.TouchPanel;
import com.ralrefen.openlauncher.widget.Unlockable;
import com.launcher.launcher2022.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.Logger;
import app.util.StringUtils;
import app.prefs.SettingsBase;

import app.core.AppContext;
import app.home.anim.DesktopTransition;
import app.home.anim.OverlayManager;

import app.settings.ActionEvent;
import app.settings.AppManager;
import app.settings.AppSettings;
import app.settings.DefaultAppList;
import app.settings.DeviceUtils;
import app.settings.LauncherUtils;

public class OverlayService extends Service {

    /**
     * Removes every overlay, touch button included, and stops the service.
     */
    public static final String ACTION_STOP = "ACTION_STOP";

    /**
     * onStartCommand matches these with equals(), and several values differ from their constant
     * names, so callers must pass the constants rather than retyped literals.
     */
    public static final String ACION_REMOVE_ALL_EXT = "ACION_REMOVE_ALL_EXT";
    public static final String ACION_SHOW_HELP = "ACION_SHOW_HELP";
    public static final String ACION_SHOW_HELP_EXT = "ACION_SHOW_HELP_EXT";
    public static final String ACION_SHOW_HELP_EXT1 = "ACION_SHOW_HELP_EXT1";
    public static final String ACION_SHOW_HELP_EXT2 = "ACION_SHOW_HELP_EXT2";
    public static final String ACION_DRAW_TAI_THO = "ACTION_DRAW_TAI_THO";
    public static final String ACION_DRAW_CENTER = "ACTION_DRAW_CENTER";
    public static final String ACION_DRAW_HOME_BAR = "ACTION_DRAW_HOME_BAR";
    public static final String ACION_REQUEST_DEFAULT_LAUNCHER = "ACTION_REQUEST_DEFAULT_LAUNCHER";
    public static final String ACION_DRAW_DIALOG = "ACION_DRAW_DIALOG";
    public static final String ACION_DRAW_TOUCH = "ACTION_DRAW_TOUCH";
    public static final String ACTION_NOTIFICATION = "ACION_NOTIFICATION";
    public static final String ACTION_DRAW_WATERMARK = "ACION_DRAW_WATERMARK";
    public static final String ACTION_REMOVE_WATERMARK = "ACTION_REMOVE_WATERMARK";

    /**
     * Set in onCreate and again in each onStartCommand, and cleared in onDestroy, so callers must
     * null-check it before every use.
     */
    @SuppressLint("StaticFieldLeak")
    public static OverlayService overlayService;

    private CCExt ccExt;
    /**
     * Created with the no-argument constructor while the service is being built on the main
     * thread, so every runnable posted here runs on the main thread.
     */
    public Handler handler = new Handler();
    /**
     * A transparent strip 12 dp high across the top that passes every touch to
     * DesktopTransition.processCenterTouch; its visibility is switched by onResume, onStop and the
     * ccext visibility event.
     */
    private View centerExt;
    /**
     * Null while no lock screen exists; addLockScreen creates it once and reuses it afterwards,
     * and removeLS detaches it and sets it back to null.
     */
    public LockScreen lockScreen = null;
    public FloatingTouchButton touchButton;
    private TouchPanel touchPanel;
    public NotificationCenter notificationCenter;
    /**
     * Fetched lazily by whichever method needs it first, and re-fetched on every onStartCommand.
     */
    private WindowManager windowManager;
    public HomeBarNew homeBar;
    public ControlCenter controlCenter;

    /**
     * The show flag sets the strip's initial visibility and also ccExt's, unless isCcExtHome keeps
     * ccExt visible. Windows are attached 1200 ms later by runnableAddCenter.
     */
    private void drawCenter(boolean show) {
        try {
            // Removing first means a redraw never leaves a second set of windows attached, and the
            // early returns below leave nothing on screen.
            removeCenter();

            if (getResources().getConfiguration().orientation != ORIENTATION_PORTRAIT)
                return;

            // With both centers disabled the method returns after removal, so the strip is not
            // drawn either.
            if (!AppSettings.getInstance().isEnableControlCenter() && !AppSettings.getInstance().isEnableNotificationCenter()) {
                return;
            }

            if (AppSettings.getInstance().isEnableControlCenter()) {
                this.controlCenter = new ControlCenter(getApplicationContext());

                if (AppSettings.getInstance().isEnableCcExt()) {
                    // CCExt is only created when the control center itself is enabled, so the
                    // ccExt setting alone shows nothing.
                    this.ccExt = new CCExt(this);
                }
            }

            if (AppSettings.getInstance().isEnableNotificationCenter()) {
                this.notificationCenter = new NotificationCenter(getApplicationContext());
            }

            centerExt = new View(this);
            WindowManager.LayoutParams params;
            if (Build.VERSION.SDK_INT >= 26) {
                // Height is 12 dp converted to pixels. FLAG_NOT_FOCUSABLE keeps key input with the
                // app underneath. TYPE_APPLICATION_OVERLAY is the overlay type that apps may use
                // from API 26, and TYPE_PHONE is used below that.
                params = new WindowManager.LayoutParams(LayoutParams.MATCH_PARENT, StringUtils.dpToPx(this, 12),
                        LayoutParams.TYPE_APPLICATION_OVERLAY,
                        LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            } else {
                params = new WindowManager.LayoutParams(LayoutParams.MATCH_PARENT, StringUtils.dpToPx(this, 12),
                        LayoutParams.TYPE_PHONE,
                        LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            }
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

            centerExt.setBackgroundColor(Color.TRANSPARENT);
            centerExt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    DesktopTransition.processCenterTouch(v, event);
                    // Returning true consumes ACTION_DOWN, so the view keeps receiving the moves
                    // and the final up of the same gesture; returning false would end the stream
                    // after the down event.
                    return true;
                }
            });

            centerExt.setLayoutParams(params);
            if (show) centerExt.setVisibility(View.VISIBLE);
            else centerExt.setVisibility(View.GONE);

            // Example: a start with no action calls drawCenter(false). With isCcExtHome false,
            // both the strip and ccExt start GONE until onStop shows them; with it true, ccExt
            // starts VISIBLE.
            if (AppSettings.getInstance().isCcExtHome()) {
                if (ccExt != null)
                    ccExt.setVisibility(View.VISIBLE);
            } else {
                if (show) {
                    if (ccExt != null)
                        ccExt.setVisibility(View.VISIBLE);
                } else {
                    if (ccExt != null)
                        ccExt.setVisibility(View.GONE);
                }
            }

            // Cancelling the pending add first means several drawCenter calls within 1200 ms
            // attach windows only once, using the latest fields.
            handler.removeCallbacks(runnableAddCenter);
            handler.postDelayed(runnableAddCenter, 1200);
        } catch (Exception e) {
            Logger.error("draw CC NC", e);
        }
    }

    /**
     * Removes any existing bar, returns if the home bar setting is off, and builds a new
     * HomeBarNew. runnableAddHomeBar attaches it 800 ms later and decides how long its content
     * stays shown.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void drawHomeBar() {
        try {
            removeHomeBar();

            if (!AppSettings.getInstance().isEnableHomeBar()) {
                return;
            }

            homeBar = new HomeBarNew(this);

            handler.removeCallbacks(runnableAddHomeBar);
            handler.postDelayed(runnableAddHomeBar, 800);


        } catch (Exception e) {
        }
    }

    /**
     * Drawn only when isOnOffAnnoying is on and the screen is portrait. Any earlier view is
     * removed first, so switching the setting off and redrawing leaves nothing behind.
     */
    private void drawTaiTho() {
        try {
            removeTaiTho();
            if (!AppSettings.getInstance().isOnOffAnnoying()) return;
            if (getResources().getConfiguration().orientation != ORIENTATION_PORTRAIT)
                return;

            taithoView = View.inflate(getApplicationContext(), R.layout.ip_ox11, null);
            WindowManager.LayoutParams wlp;
            if (Build.VERSION.SDK_INT >= 26) {
                // Width is half the screen width, for example 540 px on a 1080 px wide screen.
                // Height wraps the content.
                wlp = new WindowManager.LayoutParams((int) (AppContext.getInstance().getScreenWidth() / 2f),
                        -2, 2038, 296, -3);
            } else {
                wlp = new WindowManager.LayoutParams((int) (AppContext.getInstance().getScreenWidth() / 2f),
                        LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_PHONE,
                        LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSLUCENT);
            }
            wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

            // Short-edges cutout mode, available from API 28, lets the top-anchored window lay out
            // into the display cutout area.
            if (Build.VERSION.SDK_INT >= 28) {
                wlp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }

            taithoView.setLayoutParams(wlp);

            handler.removeCallbacks(runnableAddTaiThoView);
            // Cancelling first makes repeated calls within 800 ms attach the view only once.
            handler.postDelayed(runnableAddTaiThoView, 800);
        } catch (Exception e) {
            Logger.error("draw tai tho: " + e.getMessage());
        }
    }

    /**
     * Unlike the other draw methods, nothing is posted to the handler: the button and panel are
     * built right away, and only when SettingsBase reports touch enabled.
     */
    private void drawTouch() {
        try {
            removeTouch();

            if (SettingsBase.getInstance().isTouchEnabled()) {
                touchButton = new FloatingTouchButton(this);

                touchPanel = new TouchPanel(this);
            }
        } catch (Exception e) {
            Logger.error("draw touch: " + e.getMessage());
        }
    }

    /**
     * Returns PowerManager.isInteractive(). It returns false when the power service is unavailable
     * or any call throws, so a failure reads as "screen off".
     */
    public static boolean isScreenOn(Context context) {
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            if (powerManager == null) {
                return false;
            }

            return powerManager.isInteractive();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * mode is the gesture index from onMessageEvent: 0 single click, 1 double click, 2 long press.
     * The setting maps it to an action code, and codes with no case do nothing. Example: if a
     * double click is set to 4, processAction(1) opens recents through the accessibility service.
     */
    private void processAction(int mode) {
        switch (AppSettings.getInstance().getTouchCustomAction(mode)) {
            case 1:
                //touch panel
                EventBus.getDefault().post(new ActionEvent("action_show_touch_panel"));
                break;
            case 2:
                //chọn launcher
                DeviceUtils.requestDefaultLauncherAsync(this, true);
                break;
            case 3:
                //back
                if (AccessibilityServiceExt.instance != null) {
                        AccessibilityServiceExt.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);

                    // After the global action, the control center panel and notification center
                    // are collapsed so they do not stay open over the screen the action leads to.
                    if (OverlayService.overlayService != null) {
                        if (OverlayService.overlayService.controlCenter != null) {
                            OverlayService.overlayService.controlCenter.setPanelShown(false);
                        }

                        if (OverlayService.overlayService.notificationCenter != null) {
                            OverlayService.overlayService.notificationCenter.setExpanded(false);
                        }
                    }
                } else {
                    Intent intent = new Intent(OverlayService.this, OverlayService.class);
                    intent.setAction(ACION_DRAW_DIALOG);

                    intent.putExtra("title", getString(R.string.request_accessibility_title));
                    intent.putExtra("msg", getString(R.string.request_accessibility_asstouch));
                    intent.putExtra("style", 2);

                    startService(intent);
                }
                break;
            case 4:
                //recent apps
                if (AccessibilityServiceExt.instance != null) {
                        AccessibilityServiceExt.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);

                    if (OverlayService.overlayService != null) {
                        if (OverlayService.overlayService.controlCenter != null) {
                            OverlayService.overlayService.controlCenter.setPanelShown(false);
                        }

                        if (OverlayService.overlayService.notificationCenter != null) {
                            OverlayService.overlayService.notificationCenter.setExpanded(false);
                        }
                    }
                } else {
                    Intent intent = new Intent(OverlayService.this, OverlayService.class);
                    intent.setAction(ACION_DRAW_DIALOG);

                    intent.putExtra("title", getString(R.string.request_accessibility_title));
                    intent.putExtra("msg", getString(R.string.request_accessibility_asstouch));
                    intent.putExtra("style", 2);

                    startService(intent);
                }
                break;
            case 5:
                //thông báo
                if (OverlayService.overlayService != null && OverlayService.overlayService.notificationCenter != null) {
                    OverlayService.overlayService.notificationCenter.setVisibility(View.VISIBLE);
                    OverlayService.overlayService.notificationCenter.setExpanded(true);
                } else if (AccessibilityServiceExt.instance != null) {
                    AccessibilityServiceExt.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                } else {
                    Intent intent = new Intent(OverlayService.this, OverlayService.class);
                    intent.setAction(ACION_DRAW_DIALOG);

                    intent.putExtra("title", getString(R.string.request_accessibility_title));
                    intent.putExtra("msg", getString(R.string.request_accessibility_asstouch));
                    intent.putExtra("style", 2);

                    startService(intent);
                }
                break;
            case 6:
                //control center
                if (OverlayService.overlayService != null && OverlayService.overlayService.controlCenter != null) {
                    OverlayService.overlayService.controlCenter.setVisibility(View.VISIBLE);
                    OverlayService.overlayService.controlCenter.setPanelShown(true);
                }
                break;
            case 7:
                //power dialog
                if (AccessibilityServiceExt.instance != null) {
                    AccessibilityServiceExt.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                } else {
                    Intent intent = new Intent(OverlayService.this, OverlayService.class);
                    intent.setAction(ACION_DRAW_DIALOG);

                    intent.putExtra("title", getString(R.string.request_accessibility_title));
                    intent.putExtra("msg", getString(R.string.request_accessibility_asstouch));
                    intent.putExtra("style", 2);

                    startService(intent);
                }
                break;
            case 8:
                Intent intent = new Intent(this, ScreenRecorderActivity.class);
                intent.putExtra("type", 0);
                // NEW_TASK is needed because the activity is started from a service, not from an
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 9:
                // The lock-screen global action exists only from API 28, so older devices get a
                // toast instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (AccessibilityServiceExt.instance != null) {
                        AccessibilityServiceExt.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN);
                    } else {
                        Intent intent1 = new Intent(OverlayService.this, OverlayService.class);
                        intent1.setAction(ACION_DRAW_DIALOG);

                        intent1.putExtra("title", getString(R.string.request_accessibility_title));
                        intent1.putExtra("msg", getString(R.string.request_accessibility_asstouch));
                        intent1.putExtra("style", 2);

                        startService(intent1);
                    }
                } else {
                    Toast.makeText(this, getString(R.string.touch_not_support_action), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * When true, the lock screen's unlock callback clears it and then calls openCamera, so the
     * camera opens only after the unlock.
     */
    public boolean isWaittingCamera = false;
    /**
     * Kept in a field so onStop can cancel a pending hide with removeCallbacks before scheduling a
     * new one.
     */
    private Runnable runnableHideHomeBar = new Runnable() {
        @Override
        public void run() {
            if (homeBar != null)
                homeBar.hideContent();
        }
    };

    private View taithoView = null;
    /**
     * Removing before adding avoids the error WindowManager raises when a view is already
     * attached. A failure on either side is ignored, so the view may simply stay off screen.
     */
    private Runnable runnableAddTaiThoView = new Runnable() {
        @Override
        public void run() {
            if (taithoView == null) return;

            if (windowManager == null)
                windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

            try {
                windowManager.removeView(taithoView);
            } catch (Exception ignored) {
            }

            try {
                windowManager.addView(taithoView, taithoView.getLayoutParams());
            } catch (Exception ignored) {
            }
        }
    };
    /**
     * Uses the same remove-then-add pattern for the strip and ccExt. The control and notification
     * centers attach themselves through their own reattach methods.
     */
    private Runnable runnableAddCenter = new Runnable() {
        @Override
        public void run() {
            if (windowManager == null)
                windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

            if (centerExt != null) {
                try {
                    windowManager.removeView(centerExt);
                } catch (Exception ignored) {
                }

                try {
                    windowManager.addView(centerExt, centerExt.getLayoutParams());
                } catch (Exception e) {
                    Logger.error("windowManager", e);
                }
            }

            if (ccExt != null) {
                try {
                    windowManager.removeView(ccExt);
                } catch (Exception ignored) {
                }

                try {
                    windowManager.addView(ccExt, ccExt.getLayoutParams());
                } catch (Exception e) {
                    Logger.error("windowManager", e);
                }
            }

            if (controlCenter != null) {
                controlCenter.reattachToWindow();
            }

            if (notificationCenter != null) {
                notificationCenter.reattachWindow();
            }
        }
    };
    /**
     * Decides how long the bar's content stays visible once the window is refreshed. In landscape
     * it hides after 3 s. On the first show ever it hides after 6 s, but only if the strip is GONE
     * by then. Otherwise it follows the time-show setting.
     */
    private Runnable runnableAddHomeBar = new Runnable() {
        @Override
        public void run() {
            if (homeBar == null) return;

            homeBar.refreshWindow();

            if (getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE) {
                homeBar.postDelayed(() -> {
                    if (homeBar != null) homeBar.hideContent();
                }, 3000);

            } else if (AppSettings.getInstance().isFirstShowHomeBar()) {
                homeBar.postDelayed(() -> {
                    try {
                        // The try covers centerExt having been removed and set to null during the
                        // 6 seconds before this runs.
                        if (centerExt.getVisibility() == View.GONE)
                            homeBar.hideContent();
                    } catch (Exception ignored) {
                    }
                }, 6000);

                // The flag is cleared at once, so only the very first attach takes the 6-second
                // path.
                AppSettings.getInstance().setFirstShowHomeBar(false);
            } else {
                // Setting 0 hides the content at once, and 4 shows it with no timer. Any other
                // value shows it and hides it later: 2 gives 10000 ms, 3 gives 15000 ms, and any
                // other value keeps 5000 ms, so 1 hides after 5 s.
                if (AppSettings.getInstance().getHomeBarTimeShow() != 0) {
                    homeBar.showContent();

                    if (AppSettings.getInstance().getHomeBarTimeShow() != 4) {
                        int delta = 5000;

                        switch (AppSettings.getInstance().getHomeBarTimeShow()) {
                            case 2:
                                delta = 10000;
                                break;

                            case 3:
                                delta = 15000;
                                break;
                        }

                        homeBar.postDelayed(runnableHideHomeBar, delta);
                    }
                } else {
                    homeBar.hideContent();
                }
            }
        }
    };

    /**
     * Configuration changes pass false so the floating touch button and panel survive rotation.
     * Stop and destroy pass true. OverlayManager's own windows are hidden last.
     */
    private void removeAll(boolean removeTouch) {
        if (removeTouch) {
            removeTouch();
        }

        removeLS();
        removeTaiTho();
        removeCenter();
        removeHomeBar();

        OverlayManager.getInstance(this).hideAll();
    }

    private void removeCenter() {
        try {
            if (controlCenter != null) {
                controlCenter.setVisibility(View.GONE);
                // The centers detach through their own methods. The strip and ccExt were added by
                // this service, so it removes them from windowManager directly.
                controlCenter.detachFromWindow();
                controlCenter = null;
            }

            if (notificationCenter != null) {
                notificationCenter.setVisibility(View.GONE);
                notificationCenter.removeFromWindow();
                notificationCenter = null;
            }

            if (windowManager == null)
                windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

            if (centerExt != null) {
                centerExt.setVisibility(View.GONE);
                windowManager.removeView(centerExt);
                centerExt = null;
            }
            if (ccExt != null) {
                ccExt.setVisibility(View.GONE);
                windowManager.removeView(ccExt);
                ccExt = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Sets homeBar to null, so a runnableAddHomeBar still pending afterwards returns without doing
     * anything.
     */
    private void removeHomeBar() {
        try {
            if (homeBar != null) {
                homeBar.setVisibility(View.GONE);
                homeBar.removeFromWindow();
                homeBar = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Setting taithoView to null also makes a pending runnableAddTaiThoView return early.
     */
    private void removeTaiTho() {
        try {
            if (windowManager == null)
                windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

            if (taithoView != null) {
                taithoView.setVisibility(View.GONE);
                windowManager.removeView(taithoView);
                taithoView = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Removes the button and panel and sets both fields to null, so the touch events in
     * onMessageEvent are ignored until drawTouch runs again.
     */
    private void removeTouch() {
        try {
            if (touchButton != null) {
                touchButton.setVisibility(View.GONE);
                touchButton.removeFromWindow();
                touchButton = null;
            }

            if (touchPanel != null) {
                touchPanel.setVisibility(View.GONE);
                touchPanel.removeFromWindow();
                touchPanel = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns at once when not in portrait. The rest is posted to the main thread, and the overlay
     * permission is checked again there because it can be revoked after the service starts;
     * without it the service stops itself.
     */
    public void addLockScreen(boolean instantShow) {
        Logger.info("addLockScreen " + instantShow);
        if (getResources().getConfiguration().orientation != ORIENTATION_PORTRAIT) {
            return;
        }

        handler.post(() -> {
            if (!StringUtils.hasOverlayPermission(OverlayService.this)) {
                stopSelf();
                return;
            }

            if (lockScreen == null) {
                // The unlock callback cancels fingerprint sensing, hides the lock screen through
                // unLockScreen, and then opens the camera if one was requested while locked.
                lockScreen = new LockScreen(getApplicationContext(), new Unlockable() {
                    @Override
                    public void unLock() {
                        if (lockScreen != null) lockScreen.cancelFingerprint();
                        unLockScreen();

                        if (isWaittingCamera) {
                            isWaittingCamera = false;
                            openCamera();
                        }
                    }
                });
                WindowManager.LayoutParams params;
                if (Build.VERSION.SDK_INT >= 26) {
                    // Full-screen in both directions. Unlike the other overlays it has no
                    // FLAG_NOT_FOCUSABLE, so the lock screen can take key input.
                    params = new WindowManager.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.TYPE_APPLICATION_OVERLAY,
                            LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                            PixelFormat.TRANSLUCENT);
                } else {
                    // Below API 26 the window uses TYPE_SYSTEM_ERROR.
                    params = new WindowManager.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT, LayoutParams.TYPE_SYSTEM_ERROR,
                            LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
                }

                if (Build.VERSION.SDK_INT >= 28) {
                    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }

                if (windowManager == null)
                    windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

                lockScreen.setLayoutParams(params);

                try {
                    // Removes any earlier attachment before adding, matching the other overlay
                    // runnables.
                    windowManager.removeView(lockScreen);
                } catch (Exception ignored) {
                }

                try {
                    windowManager.addView(lockScreen, lockScreen.getLayoutParams());
                } catch (Exception ignored) {
                }

                // A new lock screen gets refreshStatus(true). An existing one gets
                // refreshStatus(false) plus resetLockScreen and stays attached. In both cases
                // fingerprint sensing is cancelled.
                lockScreen.refreshStatus(true);
                lockScreen.cancelFingerprint();
            } else {
                lockScreen.refreshStatus(false);
                lockScreen.cancelFingerprint();
                lockScreen.resetLockScreen();
            }

            // Home is told in every path, whether the lock screen was just created or reused.
            if (Home.instance != null) Home.instance.onLockScreenAdded();
        });
    }

    /**
     * Rebuilds the notification center, for example after a dark-mode change. Unlike drawCenter,
     * it attaches at once through reattachWindow with no delay, and only in portrait with the
     * setting on.
     */
    private void resetNC() {
        try {
            if (notificationCenter != null) {
                notificationCenter.setVisibility(View.GONE);
                notificationCenter.removeFromWindow();
                notificationCenter = null;
            }

            if (getResources().getConfiguration().orientation != ORIENTATION_PORTRAIT) {
                return;
            }

            if (AppSettings.getInstance().isEnableNotificationCenter()) {
                notificationCenter = new NotificationCenter(getApplicationContext());
                notificationCenter.reattachWindow();
            }
        } catch (Exception e) {
            Logger.error("reset NC: " + e.getMessage());
        }
    }

    /**
     * Touch overlays stay; everything else is torn down. The home bar is redrawn in every
     * orientation, while the top view and the centers are redrawn only in portrait, with the strip
     * visible.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        removeAll(false);
        drawHomeBar();

        if (configuration.orientation == ORIENTATION_PORTRAIT) {
            drawTaiTho();

            drawCenter(true);
        } else {
            // removeAll has already removed the lock screen, so in landscape this mainly clears
            // lockScreenSuppressed and notifies Home.
            unLockScreen();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        overlayService = this;

        try {
            // EventBus throws when the same subscriber registers twice, so registration is checked
            // first.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            Logger.error("register eventBus", e);
        }
    }

    /**
     * Removes every overlay, touch included, and unregisters from EventBus before clearing the
     * static reference, so no event reaches a destroyed instance.
     */
    @Override
    public void onDestroy() {
        Logger.info("onDestroy OverlayService ---------------");

        removeAll(true);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        overlayService = null;

        super.onDestroy();
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread whatever thread posted them, so views can
     * be touched directly. For the touch events, event.getPosition() is used as a delay in
     * milliseconds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActionEvent event) {
        String action = event.getName();
        switch (action) {
            case "action_visible_or_gone_ccext":
                if (centerExt != null) {
                    if (event.isEnabled())
                        centerExt.setVisibility(View.VISIBLE);
                    else
                        centerExt.setVisibility(View.GONE);
                }

                if (ccExt != null) {
                    if (event.isEnabled())
                        ccExt.setVisibility(View.VISIBLE);
                    else ccExt.setVisibility(View.GONE);
                }
                break;
            case "action_show_touch_panel":
                if (touchPanel != null) {
                    // Example: a position of 0 shows or hides the panel immediately, while 300
                    // does it 300 ms later, provided touchPanel still exists then.
                    if (event.getPosition() == 0) {
                        touchPanel.showPanel(event.isEnabled());
                    } else {
                        touchPanel.postDelayed(() -> {
                            if (touchPanel != null) touchPanel.showPanel(event.isEnabled());
                        }, event.getPosition());
                    }
                }
                break;
            case "action_hide_touch_panel":
                if (touchPanel != null) {
                    touchPanel.hidePanel(true, event.getPosition());
                }
                break;
            case "action_touch_panel_remove_runnable_gone":
                if (touchPanel != null) {
                    touchPanel.cancelAutoHide();
                }
                break;
            case "action_resume_touch_panel":
                if (touchPanel != null) {
                    touchPanel.refreshAppIcons();
                }
                break;
            case "action_show_touch_button":
                // The fade-in runs only when the button is not already visible, and any pending
                // delayed re-show is cancelled because the button is shown now.
                if (touchButton != null && touchButton.getVisibility() != View.VISIBLE) {
                    touchButton.removeCallbacks(runnableShowTouchButton);
                    touchButton.fadeIn();
                }
                break;
            case "action_hide_touch_button":
                if (touchButton != null) {
                    touchButton.removeCallbacks(runnableShowTouchButton);
                    touchButton.fadeOut();
                }
                break;
            // Fades out now and schedules runnableShowTouchButton after position ms; that runnable
            // posts action_show_touch_button back here. Cancelling first means repeated calls push
            // the re-show later instead of stacking several.
            case "action_hide_touch_button_delay":
                if (touchButton != null) {
                    touchButton.removeCallbacks(runnableShowTouchButton);
                    touchButton.fadeOut();

                    touchButton.postDelayed(runnableShowTouchButton, event.getPosition());
                }
                break;
            // The notification center is rebuilt now. The lock screen is only removed, and
            // addLockScreen builds a new one on its next call.
            case "action_change_darkmode":
                resetNC();

                //reset lock screen
                removeLS();
                break;
            // Each touch-button gesture maps to a processAction mode: double click 1, long press
            // 2, single click 0.
            case "action_double_click_touch_button":
                Logger.debug("double click");
                processAction(1);
                break;
            case "action_long_press_touch_button":
                Logger.debug("long press");
                processAction(2);
                break;
            case "action_single_click_touch_button":
                processAction(0);
                break;
        }
    }

    /**
     * Shows the button again by posting an event rather than calling fadeIn, so the visibility
     * check in onMessageEvent still applies.
     */
    private Runnable runnableShowTouchButton = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new ActionEvent("action_show_touch_button"));
        }
    };

    /**
     * Not a Service lifecycle callback. It hides the strip and home bar content, and hides ccExt
     * unless isCcExtHome keeps it visible.
     */
    public void onResume() {
        if (centerExt != null && centerExt.getVisibility() != View.GONE)
            centerExt.setVisibility(View.GONE);

        if (!AppSettings.getInstance().isCcExtHome() && ccExt != null) {
            if (ccExt.getVisibility() != View.GONE)
                ccExt.setVisibility(View.GONE);
        }

        if (homeBar != null) homeBar.hideContent();
    }

    /**
     * Every call first checks the overlay permission and stops the service if it is missing.
     * START_NOT_STICKY means the system does not recreate the service after killing it, so
     * restarts come only from new intents.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!StringUtils.hasOverlayPermission(this)) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }

        overlayService = this;

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(ACTION_STOP)) {
                // stopForeground(true) also removes the service's notification if it was running
                // in the foreground.
                removeAll(true);

                stopForeground(true);
                stopSelf();
            } else if (intent.getAction().equals(ACION_REMOVE_ALL_EXT)) {
                OverlayManager.getInstance(this).hideAll();

                if (Home.instance != null) {
                    Home.instance.onOverlayRemoved();
                }
            } else if (intent.getAction().equals(ACION_SHOW_HELP)) {
                OverlayManager.getInstance(this).showHelp();
            } else if (intent.getAction().equals(ACION_SHOW_HELP_EXT)) {
                OverlayManager.getInstance(this).showHelpExt(1);
            } else if (intent.getAction().equals(ACION_SHOW_HELP_EXT1)) {
                OverlayManager.getInstance(this).showHelpExt(2);
            } else if (intent.getAction().equals(ACION_SHOW_HELP_EXT2)) {
                OverlayManager.getInstance(this).showHelpExt(3);
            } else if (intent.getAction().equals(ACION_DRAW_TAI_THO)) {
                drawTaiTho();
            } else if (intent.getAction().equals(ACION_DRAW_CENTER)) {
                drawCenter(true);
            } else if (intent.getAction().equals(ACION_DRAW_HOME_BAR)) {
                drawHomeBar();
            } else if (intent.getAction().equals(ACION_REQUEST_DEFAULT_LAUNCHER)) {
                OverlayManager.getInstance(this).requestDefaultLauncher();
            } else if (intent.getAction().equals(ACION_DRAW_DIALOG)) {
                // Reads extras without a null check, so a dialog intent must carry them.
                // startServiceExt always adds style, and 1 is the default here.
                OverlayManager.getInstance(this).showDialog(intent.getExtras().getString("title"), intent.getExtras().getString("msg"), intent.getExtras().getInt("style", 1));
            } else if (intent.getAction().equals(ACION_DRAW_TOUCH)) {
                drawTouch();
            } else if (intent.getAction().equals(ACTION_NOTIFICATION)) {
                // startServiceExt adds icon only when it is not -1, so otherwise this default
                // drawable is used.
                OverlayManager.getInstance(this).showNotification(intent.getExtras().getInt("icon", R.drawable.screen_capture_ic_notification),
                        intent.getExtras().getString("title"), intent.getExtras().getString("msg"));
            } else if (intent.getAction().equals(ACTION_DRAW_WATERMARK)) {
                OverlayManager.getInstance(this).drawWatermark();
            } else if (intent.getAction().equals(ACTION_REMOVE_WATERMARK)) {
                OverlayManager.getInstance(this).removeWatermark();
            }
        } else {
            // A missing intent or action rebuilds everything from scratch, as startServiceExt with
            // a null action and resetService both trigger.
            Logger.info("onStartCommand action = null");

            removeAll(true);

            drawTouch();

            drawTaiTho();

            // Drawn hidden; onStop makes the strip visible later.
            drawCenter(false);

            drawHomeBar();
        }

        return Service.START_NOT_STICKY;
    }

    /**
     * Not a Service lifecycle callback; it undoes onResume. The strip and ccExt are shown, the
     * ccExt help appears while consumeHelpCc returns true, the home bar content follows the same
     * time-show table as runnableAddHomeBar, and both centers collapse.
     */
    public void onStop() {
        if (centerExt != null && centerExt.getVisibility() != View.VISIBLE)
            centerExt.setVisibility(View.VISIBLE);

        if (ccExt != null) {
            if (AppSettings.getInstance().consumeHelpCc()) {
                OverlayManager.getInstance(this).showCcHelp();
            }

            ccExt.setVisibility(View.VISIBLE);
        }

        if (homeBar != null) {
            // An earlier hide timer is cancelled so it cannot cut the new display period short.
            homeBar.removeCallbacks(runnableHideHomeBar);

            if (AppSettings.getInstance().getHomeBarTimeShow() != 0) {
                homeBar.showContent();

                if (AppSettings.getInstance().getHomeBarTimeShow() != 4) {
                    int delta = 5000;

                    switch (AppSettings.getInstance().getHomeBarTimeShow()) {
                        case 2:
                            delta = 10000;
                            break;

                        case 3:
                            delta = 15000;
                            break;
                    }

                    homeBar.postDelayed(runnableHideHomeBar, delta);
                }
            } else {
                homeBar.hideContent();
            }
        }

        if (controlCenter != null) {
            controlCenter.setPanelShown(false);
        }

        if (notificationCenter != null) {
            notificationCenter.setExpanded(false);
        }
    }

    /**
     * First looks for the installed app named at index 7 of DefaultAppList.packageNames and
     * launches its component. Otherwise it uses the system still-image camera intent, which needs
     * the CAMERA permission on API 23 and above.
     */
    public void openCamera() {
        App app = null;
        if (DefaultAppList.packageNames.size() > 7) {
            app = AppManager.getInstance(this).findAppByPackage(DefaultAppList.packageNames.get(7));
        }

        if (app != null) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(app.getPackageName(), app.getClassName());
            startActivity(intent);

            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // A permission request needs an activity, so it goes through Home with request code
            // 1255. In that case no camera is opened by this call.
            if (Home.instance == null) return;

            ActivityCompat.requestPermissions(Home.instance, new String[]{Manifest.permission.CAMERA}, 1255);
        } else {
            final Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            // The intent is started only if some activity can handle it, so devices without a
            // camera app do nothing instead of throwing.
            if (intent.resolveActivity(getPackageManager()) != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Fingerprint sensing is cancelled before the view is removed, and lockScreen is set to null
     * so the next addLockScreen builds a fresh one.
     */
    public void removeLS() {
        try {
            if (windowManager == null)
                windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

            if (lockScreen != null) {
                lockScreen.cancelFingerprint();
                lockScreen.setVisibility(View.GONE);
                windowManager.removeView(lockScreen);
                lockScreen = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * sbn is passed through untyped. The lock screen gets it only while it is visible; the
     * notification center gets it whenever it exists.
     */
    public void addNotification(Object sbn) {
        try {
            if (lockScreen != null && lockScreen.getVisibility() == View.VISIBLE) {
                lockScreen.addNotification(sbn);
            }
            if (notificationCenter != null) {
                notificationCenter.onNotificationPosted(sbn);
            }

        } catch (Exception e) {
            Logger.error("chatheadservice addNotification: " + e.getMessage());
        }
    }

    /**
     * Mirrors addNotification: a lock screen that is GONE receives no removals.
     */
    public void removeNotification(Object sbn) {
        try {
            if (lockScreen != null && lockScreen.getVisibility() == View.VISIBLE) {
                lockScreen.onNotificationRemoved(sbn);
            }

            if (notificationCenter != null) {
                notificationCenter.onNotificationRemoved(sbn);
            }
        } catch (Exception e) {
            Logger.error("chatheadservice removeNotification: " + e.getMessage());
        }
    }

    /**
     * The lock screen is only set GONE and stays attached, for reuse by addLockScreen. That step
     * runs on the main thread through the handler, while prepareOnScreen runs immediately on the
     * calling thread, before the posted block.
     */
    public void unLockScreen() {
        handler.post(() -> {
            if (lockScreen != null) lockScreen.setVisibility(View.GONE);
            Application.getInstance().lockScreenSuppressed = false;

            if (Home.instance != null) {
                Home.instance.onOverlayRemoved();
            }
        });

        DesktopTransition.prepareOnScreen();
    }

    public interface isScreenOnResult {
        void onResult(boolean isOn);
    }

    /**
     * The shorter overloads default style to 1 and icon to -1, and -1 means no icon extra is
     * added.
     */
    public static void startServiceExt(Context context, String action) {
        startServiceExt(context, action, 1, -1, new String[0][]);
    }

    public static void startServiceExt(Context context, String action, String[]... extras) {
        startServiceExt(context, action, 1, -1, extras);
    }

    public static void startServiceExt(Context context, String action, int style, String[]... extras) {
        startServiceExt(context, action, style, -1, extras);
    }

    /**
     * With a null action, the service is started only when no instance exists, so a running
     * service is not rebuilt. A non-null action is always sent. Each extras item is a key and
     * value pair read from indexes 0 and 1. Example: action ACION_DRAW_DIALOG, style 2, extras
     * {"title","T"} and {"msg","M"} shows a style 2 dialog. Any failure to start is dropped.
     */
    public static void startServiceExt(Context context, String action, int style, int icon, String[]... extras) {
        try {
            if (action == null) {
                if (overlayService == null) {
                    Intent intent = new Intent(context, OverlayService.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startService(intent);
                }
            } else {
                Intent intent = new Intent(context, OverlayService.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(action);

                if (icon != -1)
                    intent.putExtra("icon", icon);

                if (extras != null) {
                    for (String[] item : extras) {
                        intent.putExtra(item[0], item[1]);
                    }
                }

                intent.putExtra("style", style);

                context.startService(intent);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Always sends an intent with no action, even to a running service, so onStartCommand removes
     * and redraws every overlay.
     */
    public static void resetService() {
        Intent intent = new Intent(AppContext.getInstance(), OverlayService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getInstance().startService(intent);
    }
}
