/*
 * Shows a full-screen overlay window for a floating touch button: a main menu of shortcuts that
 * grows out of the button's position, plus two sub-panels, one with eight user-assigned app slots
 * and one with device actions. The view adds itself to the WindowManager when it is constructed
 * and then stays attached but GONE; showPanel and hidePanel toggle it and animate the themed
 * background between the button's point and its laid-out place. Most shortcut taps use the
 * accessibility service's global actions, fall back to a dialog started through OverlayService,
 * and then hide the panel. A shared isAnimating flag keeps show and hide animations from
 * overlapping, app slots are read from and written to AppSettings as package-class strings, and a
 * 30-second timer hides a panel that is left open.
 */
package com.ralrefen.openlauncher.widget;

import android.accessibilityservice.AccessibilityService;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.activity.ScreenRecorderActivity;
import com.ralrefen.openlauncher.activity.settings.TouchChooseAppActivity;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.service.AccessibilityServiceExt;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.theme.ThemeBackground;
import com.launcher.launcher2022.R;

import app.util.Logger;

import app.home.anim.HomeState;
import app.home.anim.RecorderCallback;

import app.settings.AppManager;
import app.settings.AppSettings;
import app.settings.LauncherUtils;
import app.settings.ActionEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the single click and long-click listener for the eight app slot images; every other
 * button gets its own anonymous listener in initViews.
 */
public class TouchPanel extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Main menu container; initViews gives it an empty click listener so taps inside it are
     * consumed and never reach the root's dismiss listener, and updateAllBackground squares it
     * after layout.
     */
    @BindView(R.id.cl_content)
    ConstraintLayout clContent;
    /**
     * Container of the app slot sub-panel; updateAppsBackground and updateAppsBackgroundAlt resize
     * it to a square after layout.
     */
    @BindView(R.id.cl_apps)
    ConstraintLayout clApps;
    /**
     * Container of the device actions sub-panel, squared the same way by the devices background
     * methods.
     */
    @BindView(R.id.cl_devices)
    ConstraintLayout clDevices;
    /**
     * Back arrows close their sub-panel with the collapse animation; initViews either tints them
     * or replaces them with the themed back drawable, depending on icon_style.
     */
    @BindView(R.id.iv_back_apps)
    ImageView ivBackApps;
    @BindView(R.id.iv_back_devices)
    ImageView ivBackDevices;

    /**
     * Main menu shortcuts; each one's click handler is set in initViews.
     */
    @BindView(R.id.child_notification)
    TouchPanelChild childNotification;
    @BindView(R.id.child_home)
    TouchPanelChild childHome;
    @BindView(R.id.child_recent)
    TouchPanelChild childRecent;
    @BindView(R.id.child_control_center)
    TouchPanelChild childControlCenter;
    @BindView(R.id.child_favorite)
    TouchPanelChild childFavorite;
    @BindView(R.id.child_device)
    TouchPanelChild childDevice;

    /**
     * Eight app slots with indexes 0 to 7 in the order of their ids; onClick and onLongClick map a
     * view id back to this index for AppSettings lookups.
     */
    @BindView(R.id.touch_panel_apps_iv0)
    ImageView child0;
    @BindView(R.id.touch_panel_apps_iv1)
    ImageView child1;
    @BindView(R.id.touch_panel_apps_iv2)
    ImageView child2;
    @BindView(R.id.touch_panel_apps_iv3)
    ImageView child3;
    @BindView(R.id.touch_panel_apps_iv4)
    ImageView child4;
    @BindView(R.id.touch_panel_apps_iv5)
    ImageView child5;
    @BindView(R.id.touch_panel_apps_iv6)
    ImageView child6;
    @BindView(R.id.touch_panel_apps_iv7)
    ImageView child7;

    /**
     * Delete badges for the slots, in the same index order; refreshDeleteButtons shows one only in
     * edit mode and only over a filled slot.
     */
    @BindView(R.id.delete0)
    ImageView delete0;
    @BindView(R.id.delete1)
    ImageView delete1;
    @BindView(R.id.delete2)
    ImageView delete2;
    @BindView(R.id.delete3)
    ImageView delete3;
    @BindView(R.id.delete4)
    ImageView delete4;
    @BindView(R.id.delete5)
    ImageView delete5;
    @BindView(R.id.delete6)
    ImageView delete6;
    @BindView(R.id.delete7)
    ImageView delete7;

    /**
     * Device action buttons shown in the devices sub-panel.
     */
    @BindView(R.id.devices_quick_settings)
    TouchPanelChild devicesQuickSettings;
    @BindView(R.id.devices_power)
    TouchPanelChild devicesPower;
    @BindView(R.id.devices_screen_shot)
    TouchPanelChild devicesScreenShot;
    @BindView(R.id.devices_lock)
    TouchPanelChild devicesLock;
    @BindView(R.id.devices_volume_up)
    TouchPanelChild devicesVolumeUp;
    @BindView(R.id.devices_volume_down)
    TouchPanelChild devicesVolumeDown;

    /**
     * themeBgAll is the main menu that scales in and out of the touch button; the other two are
     * revealed in a circle over it for the sub-panels.
     */
    @BindView(R.id.theme_bg_all)
    ThemeBackground themeBgAll;
    @BindView(R.id.theme_bg_apps)
    ThemeBackground themeBgApps;
    @BindView(R.id.theme_bg_devices)
    ThemeBackground themeBgDevices;

    /**
     * Set by a long press on a filled slot, after which taps clear slots instead of launching
     * them; both paths of hideAppsPanel reset it to false.
     */
    private boolean inEditMode = false;
    /**
     * Set in initViews and cleared by removeFromWindow, so a null value means the view has already
     * been taken off the window.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowLayoutParams;
    /**
     * Centre of the last sub-panel reveal, in the coordinates of the tapped menu button; the hide
     * methods collapse back to this same point.
     */
    private int revealX = 0;
    private int revealY = 0;
    private int revealStartRadius = 0;
    private int revealEndRadius = 0;
    private Animator revealAnimator;
    /**
     * Length in milliseconds of the sub-panel circular reveals; the main panel uses 300 instead,
     * or 0 when touch animation is turned off.
     */
    private final int animDuration = 400;
    /**
     * Shared by the main panel and both sub-panels: it is set when any of their animations starts
     * and cleared when it ends, and each show and hide method checks it so that a new animation
     * does not start over a running one.
     */
    private boolean isAnimating = false;
    /**
     * Delay before an open panel hides itself; showPanel schedules autoHideRunnable with this
     * delay once the opening animation ends.
     */
    private final int autoHideDelay = 30 * 1000;        // 30 sec
    /**
     * Hides with the shrink animation and no follow-up, because type 0 does nothing in
     * performAction.
     */
    private Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            hidePanel(true, 0);
        }
    };

    /**
     * Only constructor: the view builds its layout and adds itself to the WindowManager right
     * away, so creating one puts a hidden overlay window on screen.
     */
    public TouchPanel(Context context) {
        super(context);
        initViews();
    }

    /**
     * Sizes the apps sub-panel to the theme's background image. It runs through post so that
     * clApps has been laid out, because before layout getWidth returns 0 and the container would
     * be set to 0 by 0.
     */
    private void updateAppsBackground() {
        // A positive width and height are needed to build the ratio; otherwise only the image is
        // applied and the layout keeps its current sizes.
        if (IconPackManager.get().themeConfig.ass.getBackground().width > 0 && IconPackManager.get().themeConfig.ass.getBackground().height > 0) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) themeBgApps.getLayoutParams();
            // Locks the background to the image's aspect ratio, so a 400 by 300 image gives
            // "400:300". The cast requires themeBgApps to sit inside a ConstraintLayout.
            layoutParams.dimensionRatio = IconPackManager.get().themeConfig.ass.getBackground().width + ":" + IconPackManager.get().themeConfig.ass.getBackground().height;
            themeBgApps.setLayoutParams(layoutParams);

            // Makes the container square by copying its laid-out width into its height; the cast
            // requires clApps's parent to be a FrameLayout.
            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) clApps.getLayoutParams();
            layoutParams1.width = clApps.getWidth();
            layoutParams1.height = clApps.getWidth();
            clApps.setLayoutParams(layoutParams1);
        }
        themeBgApps.setBg(IconPackManager.get().themeConfig.ass.getBackground());
    }

    /**
     * Applies the same sizing as updateAppsBackground to the devices sub-panel; showDevicesPanel
     * uses it on its animated path.
     */
    private void updateDevicesBackground() {
        if (IconPackManager.get().themeConfig.ass.getBackground().width > 0 && IconPackManager.get().themeConfig.ass.getBackground().height > 0) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) themeBgDevices.getLayoutParams();
            layoutParams.dimensionRatio = IconPackManager.get().themeConfig.ass.getBackground().width + ":" + IconPackManager.get().themeConfig.ass.getBackground().height;
            themeBgDevices.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) clDevices.getLayoutParams();
            layoutParams1.width = clDevices.getWidth();
            layoutParams1.height = clDevices.getWidth();
            clDevices.setLayoutParams(layoutParams1);
        }
        themeBgDevices.setBg(IconPackManager.get().themeConfig.ass.getBackground());
    }

    /**
     * Applies the same devices sizing as updateDevicesBackground; showDevicesPanel uses it when it
     * opens without animation.
     */
    private void updateDevicesBackgroundAlt() {
        if (IconPackManager.get().themeConfig.ass.getBackground().width > 0 && IconPackManager.get().themeConfig.ass.getBackground().height > 0) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) themeBgDevices.getLayoutParams();
            layoutParams.dimensionRatio = IconPackManager.get().themeConfig.ass.getBackground().width + ":" + IconPackManager.get().themeConfig.ass.getBackground().height;
            themeBgDevices.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) clDevices.getLayoutParams();
            layoutParams1.width = clDevices.getWidth();
            layoutParams1.height = clDevices.getWidth();
            clDevices.setLayoutParams(layoutParams1);
        }
        themeBgDevices.setBg(IconPackManager.get().themeConfig.ass.getBackground());
    }

    /**
     * Opens the app slots sub-panel over the main menu, with a circular reveal from the favorite
     * button when touch animation is on, or at once otherwise. It does nothing while any panel
     * animation runs or when the sub-panel already shows.
     */
    private void showAppsPanel() {
        if (isAnimating) {
            return;
        }

        if (themeBgApps.getVisibility() == VISIBLE) {
            return;
        }

        if (AppSettings.getInstance().isTouchAnimation()) {
            // The reveal centre is the middle of the favorite button, so x 40 with width 80 gives
            // revealX 80. It is kept in the fields so that hideAppsPanel shrinks back to the same
            // point.
            revealX = (int) childFavorite.getX() + childFavorite.getWidth() / 2;
            revealY = (int) childFavorite.getY() + childFavorite.getHeight() / 2;
            Logger.log(revealX + " - " + revealY);
            revealStartRadius = 0;
            // The diagonal of the main background is long enough to cover the whole panel from any
            // centre inside it; for example, 600 by 800 gives 1000.
            revealEndRadius = (int) Math.hypot(themeBgAll.getWidth(), themeBgAll.getHeight());

            revealAnimator = null;
            revealAnimator = ViewAnimationUtils.createCircularReveal(themeBgApps, revealX, revealY, revealStartRadius, revealEndRadius);
            // The sub-panel must be VISIBLE for the reveal to show, and its sizing is posted so it
            // runs after this visibility change has been laid out.
            themeBgApps.setVisibility(VISIBLE);
            post(() -> updateAppsBackgroundAlt());
            revealAnimator.setDuration(animDuration);
            revealAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The flag stays raised for the 400 ms reveal, so show, hide and the back
                    // arrows are ignored until onAnimationEnd clears it.
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            revealAnimator.start();
        } else {
            // Without a reveal the sub-panel simply becomes visible, and it is sized after the
            // next layout.
            themeBgApps.setVisibility(VISIBLE);
            post(() -> updateAppsBackground());
        }
    }

    /**
     * Counterpart of showAppsPanel for the device actions: it reveals from the device button's
     * centre with the same guards and timing.
     */
    private void showDevicesPanel() {
        if (isAnimating) {
            return;
        }

        if (themeBgDevices.getVisibility() == VISIBLE) {
            return;
        }

        if (AppSettings.getInstance().isTouchAnimation()) {
            revealX = (int) childDevice.getX() + childDevice.getWidth() / 2;
            revealY = (int) childDevice.getY() + childDevice.getHeight() / 2;
            revealStartRadius = 0;
            revealEndRadius = (int) Math.hypot(themeBgAll.getWidth(), themeBgAll.getHeight());

            revealAnimator = null;
            revealAnimator = ViewAnimationUtils.createCircularReveal(themeBgDevices, revealX, revealY, revealStartRadius, revealEndRadius);
            themeBgDevices.setVisibility(VISIBLE);
            post(() -> updateDevicesBackground());
            revealAnimator.setDuration(animDuration);
            revealAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            revealAnimator.start();
        } else {
            themeBgDevices.setVisibility(VISIBLE);
            post(() -> updateDevicesBackgroundAlt());
        }
    }

    /**
     * Syncs the eight delete badges with edit mode and the stored slots. A slot counts as filled
     * only if its stored string is non-empty and contains '-', the separator between package and
     * class; any other value, including null, hides the badge. Outside edit mode every badge is
     * hidden.
     */
    private void refreshDeleteButtons() {
        if (inEditMode) {
            String packageName = AppSettings.getInstance().getTouchPackageName(0);
            if (TextUtils.isEmpty(packageName) || !packageName.contains("-")) {
                delete0.setVisibility(GONE);
            } else {
                delete0.setVisibility(VISIBLE);
            }

            packageName = AppSettings.getInstance().getTouchPackageName(1);
            if (TextUtils.isEmpty(packageName) || !packageName.contains("-")) {
                delete1.setVisibility(GONE);
            } else {
                delete1.setVisibility(VISIBLE);
            }

            packageName = AppSettings.getInstance().getTouchPackageName(2);
            if (TextUtils.isEmpty(packageName) || !packageName.contains("-")) {
                delete2.setVisibility(GONE);
            } else {
                delete2.setVisibility(VISIBLE);
            }

            packageName = AppSettings.getInstance().getTouchPackageName(3);
            if (TextUtils.isEmpty(packageName) || !packageName.contains("-")) {
                delete3.setVisibility(GONE);
            } else {
                delete3.setVisibility(VISIBLE);
            }

            packageName = AppSettings.getInstance().getTouchPackageName(4);
            if (TextUtils.isEmpty(packageName) || !packageName.contains("-")) {
                delete4.setVisibility(GONE);
            } else {
                delete4.setVisibility(VISIBLE);
            }

            packageName = AppSettings.getInstance().getTouchPackageName(5);
            if (TextUtils.isEmpty(packageName) || !packageName.contains("-")) {
                delete5.setVisibility(GONE);
            } else {
                delete5.setVisibility(VISIBLE);
            }

            packageName = AppSettings.getInstance().getTouchPackageName(6);
            if (TextUtils.isEmpty(packageName) || !packageName.contains("-")) {
                delete6.setVisibility(GONE);
            } else {
                delete6.setVisibility(VISIBLE);
            }

            packageName = AppSettings.getInstance().getTouchPackageName(7);
            if (TextUtils.isEmpty(packageName) || !packageName.contains("-")) {
                delete7.setVisibility(GONE);
            } else {
                delete7.setVisibility(VISIBLE);
            }
        } else {
            delete0.setVisibility(GONE);
            delete1.setVisibility(GONE);
            delete2.setVisibility(GONE);
            delete3.setVisibility(GONE);
            delete4.setVisibility(GONE);
            delete5.setVisibility(GONE);
            delete6.setVisibility(GONE);
            delete7.setVisibility(GONE);
        }
    }

    /**
     * Runs the follow-up once the panel is hidden: type 1 opens the system Settings screen if some
     * activity handles it, type 2 goes to the launcher home, and any other value, such as the 0
     * that most callers pass, does nothing.
     */
    private void performAction(int type) {
        if (type == 1) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            // resolveActivity returns null when no app handles the intent, so startActivity is
            // skipped rather than throwing ActivityNotFoundException.
            ComponentName componentName = intent.resolveActivity(getContext().getPackageManager());
            if (componentName != null) {
                // Android requires NEW_TASK when an activity is started from a context that is not
                // itself an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        } else if (type == 2) {
            LauncherUtils.goHome(getContext());
        }
    }

    /**
     * Closes the app slots sub-panel, collapsing it into the last reveal centre only when both
     * isAnimation and the touch animation setting are on. On either path it leaves edit mode and
     * hides the delete badges once the sub-panel is GONE. It returns without effect while another
     * panel animation runs or when the sub-panel is already GONE.
     */
    private void hideAppsPanel(boolean isAnimation) {
        if (isAnimating) {
            return;
        }

        if (themeBgApps.getVisibility() == GONE) {
            return;
        }

        if (isAnimation && AppSettings.getInstance().isTouchAnimation()) {
            revealAnimator = null;
            // The collapse starts from the larger side of the sub-panel; for example, 500 by 700
            // starts at radius 700 and shrinks to 0 at revealX, revealY.
            revealStartRadius = Math.max(themeBgApps.getWidth(), themeBgApps.getHeight());
            revealEndRadius = 0;
            revealAnimator = ViewAnimationUtils.createCircularReveal(themeBgApps, revealX, revealY, revealStartRadius, revealEndRadius);
            revealAnimator.setDuration(animDuration);
            revealAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Visibility changes only after the collapse ends, because going GONE earlier
                    // would cut the animation off.
                    themeBgApps.setVisibility(GONE);
                    isAnimating = false;
                    inEditMode = false;
                    refreshDeleteButtons();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            revealAnimator.start();
        } else {
            themeBgApps.setVisibility(GONE);
            inEditMode = false;
            refreshDeleteButtons();
        }
    }

    /**
     * Closes the devices sub-panel in the same way as hideAppsPanel, but this sub-panel has no
     * edit mode to reset.
     */
    private void hideDevicesPanel(boolean isAnimation) {
        if (isAnimating) {
            return;
        }

        if (themeBgDevices.getVisibility() == GONE) {
            return;
        }

        if (isAnimation && AppSettings.getInstance().isTouchAnimation()) {
            revealAnimator = null;
            revealStartRadius = Math.max(themeBgDevices.getWidth(), themeBgDevices.getHeight());
            revealEndRadius = 0;
            revealAnimator = ViewAnimationUtils.createCircularReveal(themeBgDevices, revealX, revealY, revealStartRadius, revealEndRadius);
            revealAnimator.setDuration(animDuration);
            revealAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    themeBgDevices.setVisibility(GONE);
                    isAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            revealAnimator.start();
        } else {
            themeBgDevices.setVisibility(GONE);
        }
    }

    /**
     * Builds the whole overlay: it inflates and binds the layout, creates full-screen window
     * parameters, adds the view to the WindowManager, applies the theme tint, sets every click
     * handler and finally loads the slot icons. The view ends up attached but GONE until showPanel
     * is called.
     */
    private void initViews() {
        // The layout is inflated without a parent and added with MATCH_PARENT so it fills this
        // RelativeLayout; ButterKnife fills the annotated fields from it, so those fields are null
        // before the bind call.
        View view = RelativeLayout.inflate(getContext(), R.layout.touch_panel, null);
        addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ButterKnife.bind(this, view);

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        setBackgroundColor(Color.TRANSPARENT);
        // TYPE_APPLICATION_OVERLAY is required from Android 8.0, and older versions use
        // TYPE_PHONE. Both need the draw-over-other-apps permission, and addView below fails
        // without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // NOT_FOCUSABLE leaves key input with the app underneath, NOT_TOUCH_MODAL passes
            // touches outside the window's bounds on to other windows, and LAYOUT_NO_LIMITS lets
            // the window extend past the screen decorations.
            windowLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
        } else {
            windowLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
        }
        windowLayoutParams.x = 0;
        windowLayoutParams.y = 0;

        // Taps that reach the root, meaning those outside every clickable child, dismiss the panel
        // with the shrink animation.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePanel(true, 0);
            }
        });
        // Empty listeners make clContent and the sub-panel backgrounds clickable, so taps on them
        // are consumed and do not fall through to the root's dismiss handler.
        clContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        themeBgApps.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Gives themeBgDevices the same tap-consuming behaviour through a method reference to a
        // no-op.
        themeBgDevices.setOnClickListener(TouchPanel::ignoreClick);

        // The stored alpha is a percentage, so 75 gives 0.75 for the whole overlay.
        setAlpha(AppSettings.getInstance().getTouchPanelAlpha() / 100f);

        // From this point the view is in the window until removeFromWindow takes it off.
        windowManager.addView(this, windowLayoutParams);
        // The main background is INVISIBLE rather than GONE so it is still measured and laid out;
        // updateAllBackground and showPanel both read its size and position.
        themeBgAll.setVisibility(INVISIBLE);
        post(() -> updateAllBackground());

        // With icon_style 0 the stock icons are tinted with the theme colour; with any other style
        // the back arrows are replaced by the theme's own drawable and the slots are left untinted
        // here.
        if (IconPackManager.get().themeConfig.ass.icon_style == 0) {
            ivBackApps.setColorFilter(IconPackManager.get().themeConfig.ass.getIcon_color());
            ivBackDevices.setColorFilter(IconPackManager.get().themeConfig.ass.getIcon_color());
            child0.setColorFilter(IconPackManager.get().themeConfig.ass.getIcon_color());
            child1.setColorFilter(IconPackManager.get().themeConfig.ass.getIcon_color());
            child2.setColorFilter(IconPackManager.get().themeConfig.ass.getIcon_color());
            child3.setColorFilter(IconPackManager.get().themeConfig.ass.getIcon_color());
            child4.setColorFilter(IconPackManager.get().themeConfig.ass.getIcon_color());
            child5.setColorFilter(IconPackManager.get().themeConfig.ass.getIcon_color());
            child6.setColorFilter(IconPackManager.get().themeConfig.ass.getIcon_color());
            child7.setColorFilter(IconPackManager.get().themeConfig.ass.getIcon_color());
        } else {
            ivBackApps.setImageDrawable(IconPackManager.get().themeConfig.ass.getIc(R.drawable.ass_ic_back));
            ivBackDevices.setImageDrawable(IconPackManager.get().themeConfig.ass.getIc(R.drawable.ass_ic_back));
        }
        // The overlay starts hidden; showPanel makes it visible.
        setVisibility(GONE);

        // Prefers the overlay notification center kept by OverlayService. Without it, the
        // accessibility service opens the notification shade, and without that service a dialog
        // requesting accessibility is started instead.
        childNotification.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OverlayService.overlayService != null && OverlayService.overlayService.notificationCenter != null) {
                    OverlayService.overlayService.notificationCenter.setVisibility(VISIBLE);
                    OverlayService.overlayService.notificationCenter.setExpanded(true);
                } else {
                    if (AccessibilityServiceExt.instance != null) {
                        AccessibilityServiceExt.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                    } else {
                        // Passes the action string as written, the value 2, and title and message
                        // pairs from string resources to OverlayService.startServiceExt.
                        OverlayService.startServiceExt(getContext(), "ACION_DRAW_DIALOG", 2,
                                new String[][]{
                                        new String[]{"title", getContext().getString(R.string.request_accessibility_title)},
                                        new String[]{"msg", getContext().getString(R.string.request_accessibility_asstouch)}
                                });
                    }
                }
                // Hides at once, without the shrink animation, and then posts an ActionEvent on
                // EventBus for other subscribers.
                hidePanel(false, 0);
                EventBus.getDefault().post(new ActionEvent("action_touch_panel_remove_runnable_gone"));
            }
        });
        // Opens the device sub-panel over the menu while the main panel stays visible.
        childDevice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showDevicesPanel();
                EventBus.getDefault().post(new ActionEvent("action_touch_panel_remove_runnable_gone"));
            }
        });
        childControlCenter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the overlay control center is used here; if it is missing nothing opens,
                // but the panel still hides.
                if (OverlayService.overlayService != null && OverlayService.overlayService.controlCenter != null) {
                    OverlayService.overlayService.controlCenter.setVisibility(VISIBLE);
                    OverlayService.overlayService.controlCenter.setPanelShown(true);
                }
                hidePanel(false, 0);
                EventBus.getDefault().post(new ActionEvent("action_touch_panel_remove_runnable_gone"));
            }
        });
        // Home is the one shortcut that hides with animation and passes type 2, so performAction
        // goes home only after the shrink animation ends.
        childHome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePanel(true, 2);
                EventBus.getDefault().post(new ActionEvent("action_touch_panel_remove_runnable_gone"));
            }
        });
        // Recents needs the accessibility service; without it, the same accessibility request
        // dialog is started.
        childRecent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccessibilityServiceExt.instance != null) {
                    AccessibilityServiceExt.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                } else {
                    OverlayService.startServiceExt(getContext(), "ACION_DRAW_DIALOG", 2,
                            new String[][]{
                                    new String[]{"title", getContext().getString(R.string.request_accessibility_title)},
                                    new String[]{"msg", getContext().getString(R.string.request_accessibility_asstouch)}
                            });
                }
                hidePanel(false, 0);
                EventBus.getDefault().post(new ActionEvent("action_touch_panel_remove_runnable_gone"));
            }
        });
        // Opens the app slots sub-panel.
        childFavorite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showAppsPanel();
                EventBus.getDefault().post(new ActionEvent("action_touch_panel_remove_runnable_gone"));
            }
        });

        // Back arrows collapse their sub-panel with animation and return to the main menu.
        ivBackApps.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAppsPanel(true);
            }
        });
        ivBackDevices.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDevicesPanel(true);
            }
        });

        // Quick settings and the power dialog follow the same pattern: an accessibility global
        // action if the service is running, otherwise the request dialog, and then an immediate
        // hide.
        devicesQuickSettings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccessibilityServiceExt.instance != null) {
                    AccessibilityServiceExt.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS);
                } else {
                    OverlayService.startServiceExt(getContext(), "ACION_DRAW_DIALOG", 2,
                            new String[][]{
                                    new String[]{"title", getContext().getString(R.string.request_accessibility_title)},
                                    new String[]{"msg", getContext().getString(R.string.request_accessibility_asstouch)}
                            });
                }
                hidePanel(false, 0);
            }
        });
        devicesPower.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccessibilityServiceExt.instance != null) {
                    AccessibilityServiceExt.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                } else {
                    OverlayService.startServiceExt(getContext(), "ACION_DRAW_DIALOG", 2,
                            new String[][]{
                                    new String[]{"title", getContext().getString(R.string.request_accessibility_title)},
                                    new String[]{"msg", getContext().getString(R.string.request_accessibility_asstouch)}
                            });
                }
                hidePanel(false, 0);
            }
        });
        devicesScreenShot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission check reports through the callback, and the panel is hidden right
                // after the check starts, without waiting for the result.
                HomeState.checkCapturePermission(getContext(), 0, new RecorderCallback() {
                    @Override
                    public void onResult(boolean isOk) {
                        if (isOk) {
                            // On success, an EventBus event asks for the touch button to be
                            // hidden, passing 4000, and then the screenshot is taken.
                            EventBus.getDefault().post(new ActionEvent("action_hide_touch_button_delay", 4000));
                            HomeState.takeScreenshot(getContext());
                        } else {
                            // Without permission, ScreenRecorderActivity is started with type 0
                            // instead of taking the screenshot.
                            Intent intent = new Intent(getContext(), ScreenRecorderActivity.class);
                            intent.putExtra("type", 0);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(intent);
                        }
                    }
                });
                hidePanel(false, 0);
            }
        });
        devicesLock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // GLOBAL_ACTION_LOCK_SCREEN exists only from Android 9 (API 28); older versions
                // show a toast and leave the panel open.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (AccessibilityServiceExt.instance != null) {
                        AccessibilityServiceExt.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN);
                    } else {
                        OverlayService.startServiceExt(getContext(), "ACION_DRAW_DIALOG", 2,
                                new String[][]{
                                        new String[]{"title", getContext().getString(R.string.request_accessibility_title)},
                                        new String[]{"msg", getContext().getString(R.string.request_accessibility_asstouch)}
                                });
                    }
                    hidePanel(false, 0);
                } else {
                    Toast.makeText(getContext(), getContext().getString(R.string.touch_not_support_action), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The volume buttons adjust the current stream through AudioManager, showing the system
        // volume UI and playing a sound, and they do not hide the panel.
        devicesVolumeUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                }
            }
        });
        devicesVolumeDown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                }
            }
        });

        // This view handles clicks and long clicks for all eight slots; onClick and onLongClick
        // tell the slots apart by view id.
        child0.setOnClickListener(this);
        child0.setOnLongClickListener(this);
        child1.setOnClickListener(this);
        child1.setOnLongClickListener(this);
        child2.setOnClickListener(this);
        child2.setOnLongClickListener(this);
        child3.setOnClickListener(this);
        child3.setOnLongClickListener(this);
        child4.setOnClickListener(this);
        child4.setOnLongClickListener(this);
        child5.setOnClickListener(this);
        child5.setOnLongClickListener(this);
        child6.setOnClickListener(this);
        child6.setOnLongClickListener(this);
        child7.setOnClickListener(this);
        child7.setOnLongClickListener(this);

        // Fills the slots with app icons or add icons, based on the stored settings.
        refreshAppIcons();
    }

    /**
     * No-op click handler; attaching it makes a view consume taps.
     */
    private static void ignoreClick(View view) {

    }

    /**
     * Applies the sub-panel sizing to the main menu: themeBgAll gets the image's aspect ratio and
     * clContent becomes a square of its laid-out width. initViews posts this call so that layout
     * has run first.
     */
    private void updateAllBackground() {
        if (IconPackManager.get().themeConfig.ass.getBackground().width > 0 && IconPackManager.get().themeConfig.ass.getBackground().height > 0) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) themeBgAll.getLayoutParams();
            layoutParams.dimensionRatio = IconPackManager.get().themeConfig.ass.getBackground().width + ":" + IconPackManager.get().themeConfig.ass.getBackground().height;
            themeBgAll.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) clContent.getLayoutParams();
            layoutParams1.width = clContent.getWidth();
            layoutParams1.height = clContent.getWidth();
            clContent.setLayoutParams(layoutParams1);
        }
        themeBgAll.setBg(IconPackManager.get().themeConfig.ass.getBackground());
    }

    private void updateAppsBackgroundAlt() {
        if (IconPackManager.get().themeConfig.ass.getBackground().width > 0 && IconPackManager.get().themeConfig.ass.getBackground().height > 0) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) themeBgApps.getLayoutParams();
            layoutParams.dimensionRatio = IconPackManager.get().themeConfig.ass.getBackground().width + ":" + IconPackManager.get().themeConfig.ass.getBackground().height;
            themeBgApps.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) clApps.getLayoutParams();
            layoutParams1.width = clApps.getWidth();
            layoutParams1.height = clApps.getWidth();
            clApps.setLayoutParams(layoutParams1);
        }
        themeBgApps.setBg(IconPackManager.get().themeConfig.ass.getBackground());
    }

    /**
     * Makes the overlay visible and grows the main menu out of the touch button. It is ignored
     * while an animation runs or when the overlay is already visible. When showApps is true, the
     * app slots sub-panel opens once the grow animation ends, and the auto-hide timer restarts at
     * that point.
     */
    public void showPanel(boolean showApps) {
        if (isAnimating) {
            return;
        }

        if (getVisibility() == VISIBLE) {
            return;
        }
        final float orgX;
        final float orgY;
        // The resting position comes from the current x and y, ordered by orientation: in portrait
        // x takes the smaller value and y the larger, and in landscape the reverse. For example, x
        // 100 and y 400 give 100, 400 in portrait and 400, 100 in landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            orgX = Math.min(themeBgAll.getX(), themeBgAll.getY());
            orgY = Math.max(themeBgAll.getX(), themeBgAll.getY());
        } else {
            orgX = Math.max(themeBgAll.getX(), themeBgAll.getY());
            orgY = Math.min(themeBgAll.getX(), themeBgAll.getY());
        }
        // The menu starts at the touch button position plus half a scaled cell width, so position
        // x 50 with cell width 120 gives 110. It is scaled to 0 around its top-left corner so that
        // it grows out of that point.
        themeBgAll.setX(AppSettings.getInstance().getTouchPositionX() + AppSettings.getInstance().getScaledCellWidth() / 2f);
        themeBgAll.setY(AppSettings.getInstance().getTouchPositionY() + AppSettings.getInstance().getScaledCellWidth() / 2f);
        themeBgAll.setPivotX(0);
        themeBgAll.setPivotY(0);
        themeBgAll.setScaleX(0);
        themeBgAll.setScaleY(0);
        themeBgAll.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        // With touch animation off the duration is 0, but the listener still runs, so the end
        // state and the timer are the same as with animation.
        themeBgAll.animate()
                .withLayer()
                .x(orgX)
                .y(orgY)
                .scaleX(1)
                .scaleY(1)
                .alpha(1)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        isAnimating = true;
                        // Tells the floating touch button to hide while the menu opens.
                        EventBus.getDefault().post(new ActionEvent("action_hide_touch_button"));
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isAnimating = false;
                        if (showApps) {
                            showAppsPanel();
                        }
                        // Removing the callback first keeps only one auto-hide pending, so each
                        // opening restarts the full 30 seconds.
                        removeCallbacks(autoHideRunnable);
                        postDelayed(autoHideRunnable, autoHideDelay);
                    }
                })
                .setDuration(AppSettings.getInstance().isTouchAnimation() ? 300 : 0)
                .start();
    }

    /**
     * Redraws all eight slots from AppSettings. Each stored value is expected to be a package and
     * a class joined by '-'. A filled slot whose app is found shows the app icon with the theme
     * tint cleared, while an empty, malformed or unresolved entry shows the theme's add icon.
     * Under icon_style 0 every slot is tinted first, so only the add icons keep the tint.
     */
    public void refreshAppIcons() {
        if (IconPackManager.get().themeConfig.ass.icon_style == 0) {
            child0.setColorFilter(IconPackManager.get().themeConfig.ass.getIcon_color());
            child1.setColorFilter(IconPackManager.get().themeConfig.ass.getIcon_color());
            child2.setColorFilter(IconPackManager.get().themeConfig.ass.getIcon_color());
            child3.setColorFilter(IconPackManager.get().themeConfig.ass.getIcon_color());
            child4.setColorFilter(IconPackManager.get().themeConfig.ass.getIcon_color());
            child5.setColorFilter(IconPackManager.get().themeConfig.ass.getIcon_color());
            child6.setColorFilter(IconPackManager.get().themeConfig.ass.getIcon_color());
            child7.setColorFilter(IconPackManager.get().themeConfig.ass.getIcon_color());
        }
        //icon 0
        String touchPackageName = AppSettings.getInstance().getTouchPackageName(0);
        if (TextUtils.isEmpty(touchPackageName) || !touchPackageName.contains("-")) {
            child0.setImageDrawable(IconPackManager.get().themeConfig.ass.getIc(R.drawable.ass_ic_add));
        } else {
            // split("-") gives the package at index 0 and the class at index 1, so
            // "com.example.app-com.example.app.Main" yields "com.example.app" and
            // "com.example.app.Main".
            App app = AppManager.getInstance(getContext()).findAppByPackageAndClass(touchPackageName.split("-")[0], touchPackageName.split("-")[1]);
            if (app != null) {
                child0.setImageDrawable(app.getIcon());
                // App icons are shown untinted, even under icon_style 0.
                child0.clearColorFilter();
            } else {
                child0.setImageDrawable(IconPackManager.get().themeConfig.ass.getIc(R.drawable.ass_ic_add));
            }
        }
        //icon 1
        touchPackageName = AppSettings.getInstance().getTouchPackageName(1);
        if (TextUtils.isEmpty(touchPackageName) || !touchPackageName.contains("-")) {
            child1.setImageDrawable(IconPackManager.get().themeConfig.ass.getIc(R.drawable.ass_ic_add));
        } else {
            App app = AppManager.getInstance(getContext()).findAppByPackageAndClass(touchPackageName.split("-")[0], touchPackageName.split("-")[1]);
            if (app != null) {
                child1.setImageDrawable(app.getIcon());
                child1.clearColorFilter();
            } else {
                child1.setImageDrawable(IconPackManager.get().themeConfig.ass.getIc(R.drawable.ass_ic_add));
            }
        }
        //icon 2
        touchPackageName = AppSettings.getInstance().getTouchPackageName(2);
        if (TextUtils.isEmpty(touchPackageName) || !touchPackageName.contains("-")) {
            child2.setImageDrawable(IconPackManager.get().themeConfig.ass.getIc(R.drawable.ass_ic_add));
        } else {
            App app = AppManager.getInstance(getContext()).findAppByPackageAndClass(touchPackageName.split("-")[0], touchPackageName.split("-")[1]);
            if (app != null) {
                child2.setImageDrawable(app.getIcon());
                child2.clearColorFilter();
            } else {
                child2.setImageDrawable(IconPackManager.get().themeConfig.ass.getIc(R.drawable.ass_ic_add));
            }
        }
        //icon 3
        touchPackageName = AppSettings.getInstance().getTouchPackageName(3);
        if (TextUtils.isEmpty(touchPackageName) || !touchPackageName.contains("-")) {
            child3.setImageDrawable(IconPackManager.get().themeConfig.ass.getIc(R.drawable.ass_ic_add));
        } else {
            App app = AppManager.getInstance(getContext()).findAppByPackageAndClass(touchPackageName.split("-")[0], touchPackageName.split("-")[1]);
            if (app != null) {
                child3.setImageDrawable(app.getIcon());
                child3.clearColorFilter();
            } else {
                child3.setImageDrawable(IconPackManager.get().themeConfig.ass.getIc(R.drawable.ass_ic_add));
            }
        }
        //icon 4
        touchPackageName = AppSettings.getInstance().getTouchPackageName(4);
        if (TextUtils.isEmpty(touchPackageName) || !touchPackageName.contains("-")) {
            child4.setImageDrawable(IconPackManager.get().themeConfig.ass.getIc(R.drawable.ass_ic_add));
        } else {
            App app = AppManager.getInstance(getContext()).findAppByPackageAndClass(touchPackageName.split("-")[0], touchPackageName.split("-")[1]);
            if (app != null) {
                child4.setImageDrawable(app.getIcon());
                child4.clearColorFilter();
            } else {
                child4.setImageDrawable(IconPackManager.get().themeConfig.ass.getIc(R.drawable.ass_ic_add));
            }
        }
        //icon 5
        touchPackageName = AppSettings.getInstance().getTouchPackageName(5);
        if (TextUtils.isEmpty(touchPackageName) || !touchPackageName.contains("-")) {
            child5.setImageDrawable(IconPackManager.get().themeConfig.ass.getIc(R.drawable.ass_ic_add));
        } else {
            App app = AppManager.getInstance(getContext()).findAppByPackageAndClass(touchPackageName.split("-")[0], touchPackageName.split("-")[1]);
            if (app != null) {
                child5.setImageDrawable(app.getIcon());
                child5.clearColorFilter();
            } else {
                child5.setImageDrawable(IconPackManager.get().themeConfig.ass.getIc(R.drawable.ass_ic_add));
            }
        }
        //icon 6
        touchPackageName = AppSettings.getInstance().getTouchPackageName(6);
        if (TextUtils.isEmpty(touchPackageName) || !touchPackageName.contains("-")) {
            child6.setImageDrawable(IconPackManager.get().themeConfig.ass.getIc(R.drawable.ass_ic_add));
        } else {
            App app = AppManager.getInstance(getContext()).findAppByPackageAndClass(touchPackageName.split("-")[0], touchPackageName.split("-")[1]);
            if (app != null) {
                child6.setImageDrawable(app.getIcon());
                child6.clearColorFilter();
            } else {
                child6.setImageDrawable(IconPackManager.get().themeConfig.ass.getIc(R.drawable.ass_ic_add));
            }
        }
        //icon 7
        touchPackageName = AppSettings.getInstance().getTouchPackageName(7);
        if (TextUtils.isEmpty(touchPackageName) || !touchPackageName.contains("-")) {
            child7.setImageDrawable(IconPackManager.get().themeConfig.ass.getIc(R.drawable.ass_ic_add));
        } else {
            App app = AppManager.getInstance(getContext()).findAppByPackageAndClass(touchPackageName.split("-")[0], touchPackageName.split("-")[1]);
            if (app != null) {
                child7.setImageDrawable(app.getIcon());
                child7.clearColorFilter();
            } else {
                child7.setImageDrawable(IconPackManager.get().themeConfig.ass.getIc(R.drawable.ass_ic_add));
            }
        }
    }

    /**
     * Handles a slot click. The view id picks the slot index, and iv0 has no case, so it keeps the
     * default 0. In edit mode, an empty slot opens the chooser and a filled slot is cleared.
     * Outside edit mode the panel hides first; then an empty slot opens TouchChooseAppActivity
     * with the slot as "position", a filled slot launches its app, and a slot whose app is not
     * found is emptied.
     */
    @Override
    public void onClick(View v) {
        int id = 0;
        switch (v.getId()) {
            case R.id.touch_panel_apps_iv1:
                id = 1;
                break;
            case R.id.touch_panel_apps_iv2:
                id = 2;
                break;
            case R.id.touch_panel_apps_iv3:
                id = 3;
                break;
            case R.id.touch_panel_apps_iv4:
                id = 4;
                break;
            case R.id.touch_panel_apps_iv5:
                id = 5;
                break;
            case R.id.touch_panel_apps_iv6:
                id = 6;
                break;
            case R.id.touch_panel_apps_iv7:
                id = 7;
                break;
        }
        // In edit mode, tapping a filled slot deletes it by storing an empty string; the icons and
        // badges are then refreshed and the panel stays open.
        if (inEditMode) {
            String touchPackageName = AppSettings.getInstance().getTouchPackageName(id);
            if (TextUtils.isEmpty(touchPackageName) || !touchPackageName.contains("-")) {
                hidePanel(false, 0);
                Intent intent = new Intent(getContext(), TouchChooseAppActivity.class);
                // The chooser receives the slot index as the "position" extra.
                intent.putExtra("position", id);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } else {
                AppSettings.getInstance().setTouchPackageName(id, "");
                refreshAppIcons();
                refreshDeleteButtons();
            }
        } else {
            String touchPackageName = AppSettings.getInstance().getTouchPackageName(id);
            // The overlay is hidden before the app or the chooser starts.
            hidePanel(false, 0);
            if (TextUtils.isEmpty(touchPackageName) || !touchPackageName.contains("-")) {
                Intent intent = new Intent(getContext(), TouchChooseAppActivity.class);
                intent.putExtra("position", id);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } else {
                App app = AppManager.getInstance(getContext()).findAppByPackageAndClass(touchPackageName.split("-")[0], touchPackageName.split("-")[1]);
                // The stored app was not found, for example after it was uninstalled, so the slot
                // is cleared; the panel is already hidden, so the change shows on the next
                // opening.
                if (app == null) {
                    AppSettings.getInstance().setTouchPackageName(id, "");
                    refreshAppIcons();
                } else {
                    LauncherUtils.startApp(getContext(), app);
                }
            }
        }
    }

    /**
     * Once the view leaves its window, removeFromWindow runs; because that method clears
     * windowManager, the removal happens only once.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeFromWindow();
    }

    /**
     * Handles a long press on a slot. An empty slot opens the chooser just as a tap would, and a
     * filled one turns on edit mode and shows the delete badges. Returning true consumes the long
     * press, so no click follows it.
     */
    @Override
    public boolean onLongClick(View v) {
        int id = 0;
        switch (v.getId()) {
            case R.id.touch_panel_apps_iv1:
                id = 1;
                break;
            case R.id.touch_panel_apps_iv2:
                id = 2;
                break;
            case R.id.touch_panel_apps_iv3:
                id = 3;
                break;
            case R.id.touch_panel_apps_iv4:
                id = 4;
                break;
            case R.id.touch_panel_apps_iv5:
                id = 5;
                break;
            case R.id.touch_panel_apps_iv6:
                id = 6;
                break;
            case R.id.touch_panel_apps_iv7:
                id = 7;
                break;
        }
        String touchPackageName = AppSettings.getInstance().getTouchPackageName(id);
        if (TextUtils.isEmpty(touchPackageName) || !touchPackageName.contains("-")) {
            hidePanel(false, 0);
            Intent intent = new Intent(getContext(), TouchChooseAppActivity.class);
            intent.putExtra("position", id);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } else {
            inEditMode = true;
            refreshDeleteButtons();
        }
        return true;
    }

    /**
     * Takes the overlay off the WindowManager; nulling the field makes later calls, including the
     * one from onDetachedFromWindow, do nothing.
     */
    public void removeFromWindow() {
        if (windowManager != null) {
            windowManager.removeView(this);
            windowManager = null;
        }
    }

    /**
     * Hides the overlay and then runs performAction(type). Both sub-panels are closed first
     * without animation, but those calls return early while an animation runs, so they are
     * repeated after the menu is gone. With isAnimation the main menu shrinks back into the touch
     * button, which is skipped while animating or when already GONE; without it everything is
     * reset at once, with no isAnimating guard on the main view.
     */
    public void hidePanel(boolean isAnimation, int type) {
        hideAppsPanel(false);
        hideDevicesPanel(false);
        if (isAnimation) {
            if (isAnimating) {
                return;
            }

            if (getVisibility() == GONE) {
                return;
            }

            final float orgX;
            final float orgY;
            // Saves the position to restore after the shrink: in portrait it keeps x and y as they
            // are, and in landscape it stores the two values swapped.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                orgX = themeBgAll.getX();
                orgY = themeBgAll.getY();
            } else {
                orgX = themeBgAll.getY();
                orgY = themeBgAll.getX();
            }

            // Sets the menu to full size and full opacity as the starting point of the shrink.
            themeBgAll.setVisibility(VISIBLE);
            themeBgAll.setPivotX(0);
            themeBgAll.setPivotY(0);
            themeBgAll.setScaleX(1);
            themeBgAll.setScaleY(1);
            themeBgAll.setAlpha(1);

            // Shrinks toward the same point that showPanel grew the menu from.
            themeBgAll.animate()
                    .withLayer()
                    .x(AppSettings.getInstance().getTouchPositionX() + AppSettings.getInstance().getScaledCellWidth() / 2)
                    .y(AppSettings.getInstance().getTouchPositionY() + AppSettings.getInstance().getScaledCellWidth() / 2)
                    .scaleX(0)
                    .scaleY(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            isAnimating = true;
                            // The touch button is shown again as soon as the shrink starts.
                            EventBus.getDefault().post(new ActionEvent("action_show_touch_button"));
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // reset properties back to default values
                            themeBgAll.setX(orgX);
                            themeBgAll.setY(orgY);
                            themeBgAll.setVisibility(INVISIBLE);
                            themeBgAll.setScaleX(1);
                            themeBgAll.setScaleY(1);
                            themeBgAll.setAlpha(1);

                            // The root goes GONE before performAction runs, and isAnimating is
                            // cleared before the sub-panel hides so that their guards let the
                            // calls through.
                            setVisibility(GONE);
                            isAnimating = false;
                            hideAppsPanel(false);
                            hideDevicesPanel(false);
                            performAction(type);
                        }
                    })
                    .setDuration(AppSettings.getInstance().isTouchAnimation() ? 300 : 0)
                    .start();
        } else {
            // Immediate path: it reaches the same end state as the animated one straight away, and
            // the touch button is shown again at the same moment.
            themeBgAll.setVisibility(INVISIBLE);
            themeBgAll.setScaleX(1);
            themeBgAll.setScaleY(1);
            themeBgAll.setAlpha(1);
            setVisibility(GONE);
            EventBus.getDefault().post(new ActionEvent("action_show_touch_button"));
            hideAppsPanel(false);
            hideDevicesPanel(false);
            performAction(type);
        }
    }

    /**
     * Drops the pending 30-second auto-hide, if any; showPanel schedules it again on the next
     * opening.
     */
    public void cancelAutoHide() {
        removeCallbacks(autoHideRunnable);
    }
}
