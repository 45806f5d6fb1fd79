/*
 * Builds and drives a pull-down control panel that is added to the WindowManager as a full-screen
 * translucent overlay. It holds connectivity toggles, a media player card, brightness and volume
 * sliders and up to twelve configurable shortcut tiles. The constructor inflates and themes the
 * layout. reattachToWindow then re-adds the view and posts finishSetup, which assigns the
 * configurable tiles, wires listeners and parks the panel hidden and GONE. Each switch to VISIBLE
 * re-reads system state into the tiles through refreshStates, while setPanelShown, setDragOffset
 * and onTouchEvent slide and fade the panel. Blocking system calls run through ThreadUtils and
 * post their UI changes back, and a shared handler delays follow-up media-key sends.
 */
package com.ralrefen.openlauncher.widget;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.ScreenRecorderActivity;
import com.ralrefen.openlauncher.activity.StartRecordActivity;
import com.ralrefen.openlauncher.activity.settings.SettingsDarkMode;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.ControlCenterItem;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.theme.ImageTheme;
import com.ralrefen.openlauncher.theme.ThemeBackground;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;
import java.util.List;

import app.util.Logger;
import app.util.ThreadUtils;
import app.util.StringUtils;

import app.home.anim.DesktopTransition;
import app.home.anim.HomeState;

import app.settings.AppManager;
import app.settings.AppSettings;
import app.settings.DefaultAppList;
import app.settings.LauncherUtils;
import app.settings.ActionEvent;
import app.settings.DeviceUtils;
import app.settings.TorchController;
import app.settings.TorchStateCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * A RelativeLayout subclass that hosts the inflated control-center layout. The instance itself is
 * the view added to the WindowManager, so its own alpha and visibility fade and hide the whole
 * panel, while child translations slide the content.
 */
public class ControlCenter extends RelativeLayout {

    /**
     * Epoch-millisecond time of the last accepted recorder tap; taps within 1200 ms of it are
     * dropped.
     */
    private long lastRecorderClickTime = 0;

    /**
     * Layout containers bound by ButterKnife in initView. clAll holds llContent and the two top
     * images, whose child order initView may rearrange for custom icon packs.
     */
    @BindView(R.id.clAll)
    ConstraintLayout clAll;
    @BindView(R.id.llContent)
    LinearLayout llContent;
    @BindView(R.id.llMp)
    LinearLayout llMp;
    @BindView(R.id.llScreenMirroring)
    LinearLayout llScreenMirroring;
    @BindView(R.id.rlHeader)
    RelativeLayout rlHeader;
    /**
     * Themed backgrounds for each card. The Selected variants are the filled parts of the
     * brightness and volume sliders, and their height shows the current level.
     */
    @BindView(R.id.themeBgNetwork)
    ThemeBackground themeBgNetwork;
    @BindView(R.id.themeBgMp)
    ThemeBackground themeBgMp;
    @BindView(R.id.themeBgScreenMirroring)
    ThemeBackground themeBgScreenMirroring;
    @BindView(R.id.themeBgBrightness)
    ThemeBackground themeBgBrightness;
    @BindView(R.id.themeBgBrightnessSelected)
    ThemeBackground themeBgBrightnessSelected;
    @BindView(R.id.themeBgVolume)
    ThemeBackground themeBgVolume;
    @BindView(R.id.themeBgVolumeSelected)
    ThemeBackground themeBgVolumeSelected;
    /**
     * Card wrappers around the sliders; initView zeroes their corner radius when a custom icon
     * pack uses a different corner.
     */
    @BindView(R.id.cvVolume)
    CardView cvVolume;
    @BindView(R.id.cvBrightness)
    CardView cvBrightness;
    /**
     * Images stacked on the network and media cards; a custom icon pack may supply their drawable,
     * bottom margin and whether they sit under llContent.
     */
    @BindView(R.id.ivTopNetwork)
    ImageView ivTopNetwork;
    @BindView(R.id.ivTopMp)
    ImageView ivTopMp;

    /**
     * Connectivity toggles in the network card. refreshStates and the click handlers swap their
     * image, background and, for icon_style 0, tint to show on or off.
     */
    @BindView(R.id.ivAirplane)
    ImageTheme ivAirplane;
    @BindView(R.id.ivMobileData)
    ImageTheme ivMobileData;
    @BindView(R.id.ivWifi)
    ImageTheme ivWifi;
    @BindView(R.id.ivBlueTooth)
    ImageTheme ivBlueTooth;
    @BindView(R.id.ivMpCast)
    ImageView ivMpCast;
    @BindView(R.id.ivScreenMirroring)
    ImageView ivScreenMirroring;
    @BindView(R.id.tvScreenMirroring)
    TextViewExt tvScreenMirroring;
    /**
     * Media card views, filled from the active MediaController's metadata and playback state, or
     * with placeholders when none is available.
     */
    @BindView(R.id.view_cc_mp_tvTitle)
    TextViewExt mpTvTitle;
    @BindView(R.id.view_cc_mp_tvArtist)
    TextViewExt mpTvArtist;
    @BindView(R.id.view_cc_mp_ivPlayPause)
    ImageView mpIvPlayPause;
    @BindView(R.id.view_cc_mp_ivPrev)
    ImageView mpIvPrev;
    @BindView(R.id.view_cc_mp_ivNext)
    ImageView mpIvNext;
    /**
     * Slider icons, switched between level images as the filled height crosses thirds of
     * sliderHeight.
     */
    @BindView(R.id.view_cc_ivBrightness)
    ImageView ivBrightnessChange;
    @BindView(R.id.view_cc_ivVolume)
    ImageView ivVolumeChange;
    /**
     * Fixed tiles present in every layout, unlike the configurable slots below, so their listeners
     * are attached without null checks.
     */
    @BindView(R.id.ccRotation)
    CCItemDb ccRotation;
    @BindView(R.id.ccMute)
    CCItemDb ccMute;

    /**
     * Twelve configurable slots, filled in order from the enabled control-center items; a slot
     * without an item is made INVISIBLE so the grid keeps its shape.
     */
    @BindView(R.id.view_cc_iv0)
    CCItemDb dbIv0;
    @BindView(R.id.view_cc_iv1)
    CCItemDb dbIv1;
    @BindView(R.id.view_cc_iv2)
    CCItemDb dbIv2;
    @BindView(R.id.view_cc_iv3)
    CCItemDb dbIv3;
    @BindView(R.id.view_cc_iv4)
    CCItemDb dbIv4;
    @BindView(R.id.view_cc_iv5)
    CCItemDb dbIv5;
    @BindView(R.id.view_cc_iv6)
    CCItemDb dbIv6;
    @BindView(R.id.view_cc_iv7)
    CCItemDb dbIv7;
    @BindView(R.id.view_cc_iv8)
    CCItemDb dbIv8;
    @BindView(R.id.view_cc_iv9)
    CCItemDb dbIv9;
    @BindView(R.id.view_cc_iv10)
    CCItemDb dbIv10;
    @BindView(R.id.view_cc_iv11)
    CCItemDb dbIv11;

    /**
     * Role references set by setupItem when a slot receives a known item id. Each stays null when
     * no slot holds that item, and the listener setup, animation and refresh code check them for
     * null first.
     */
    private CCItemDb ccFlash;
    private CCItemDb ccLocation;
    private CCItemDb ccBrightnessAuto;
    private CCItemDb ccCamera;
    private CCItemDb ccAlarm;
    private CCItemDb ccCalendar;
    private CCItemDb ccBattery;
    private CCItemDb ccRecorder;
    private CCItemDb ccContact;
    private CCItemDb ccPhone;
    private CCItemDb ccSearch;
    private CCItemDb ccEmail;
    private CCItemDb ccDate;
    private CCItemDb ccLocale;
    private CCItemDb ccSecurity;
    private CCItemDb ccStorage;
    private CCItemDb ccCalculator;
    private CCItemDb ccCast;
    private CCItemDb ccDarkMode;

    /**
     * Status-bar row at the top of the panel, coloured white or black according to wallpaper
     * darkness.
     */
    @BindView(R.id.view_control_center_status_bar_tvNetwork)
    TextViewExt statusBar_tvNetwork;
    @BindView(R.id.view_control_center_status_bar_ivSignal)
    ImageView statusBar_ivSignal;
    @BindView(R.id.view_control_center_status_bar_ivWifi)
    ImageView statusBar_ivWifi;
    @BindView(R.id.view_control_center_status_bar_ivAirPlane)
    ImageView statusBar_ivAirPlane;
    @BindView(R.id.view_control_center_status_bar_ivBattery)
    ImageView statusBar_ivBattery;
    @BindView(R.id.view_control_center_status_bar_tvBattery)
    TextViewExt statusBar_tvBattery;
    @BindView(R.id.view_control_center_status_bar_tvMobileData)
    TextViewExt statusBar_tvMobileData;


    /**
     * In-panel message label faded in by showToast and out by hideToastRunnable; only an alpha of
     * exactly 0 lets a new fade-in start.
     */
    @BindView(R.id.view_cc_tvToast)
    TextViewExt tvToast;

    /**
     * Pixel height of the slider track, copied from themeBgBrightness in updateVolumeLayout. It is
     * 0 until the panel has been made visible once, and both slider handlers scale finger position
     * and levels against it.
     */
    private int sliderHeight;
    /**
     * Raw screen Y of the current touch-down on the panel background, the origin for drag deltas
     * in onTouchEvent.
     */
    private float touchStartY;
    /**
     * WindowManager owning this overlay; detachFromWindow nulls it and the attach methods fetch it
     * again when needed.
     */
    private WindowManager windowManager;

    /**
     * Handler on the thread that constructs the view, used to delay follow-up media keys;
     * updateMediaControls clears everything queued on it.
     */
    private Handler handler = new Handler();
    /**
     * Duration in milliseconds of the per-tile scale and fade animations.
     */
    private final long anim = 400;

    /**
     * Only a Context constructor exists, so the panel is built in code rather than from XML; all
     * setup happens in initView.
     */
    public ControlCenter(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Inflate layout and attach it to this view
        View root = RelativeLayout.inflate(getContext(), R.layout.view_control_center, null);
        // -1 is MATCH_PARENT for both dimensions, so the inflated root fills the overlay.
        addView(root, new RelativeLayout.LayoutParams(-1, -1));
        // Resolves every @BindView field against the inflated root; nothing below may touch those
        // fields before this call.
        ButterKnife.bind(this, root);

        onViewInflated();

        // Overlay windows use TYPE_APPLICATION_OVERLAY from Android O on and TYPE_SYSTEM_ALERT
        // before it; both need the draw-over-other-apps permission.
        int type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // Full-screen translucent params. They are only stored on the view here and take effect
        // when reattachToWindow passes getLayoutParams to addView.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(-1, -1, type, 0x00000100, PixelFormat.TRANSLUCENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Lets the overlay extend into a display cutout on the short edges, so the panel
            // reaches the top of the screen.
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setLayoutParams(layoutParams);
        // Set Listener
        setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                onSystemUiChanged();
            }
        });

        //update view
        updateMediaControls();
        // Posted, so the status-bar colours are applied on a later UI-thread pass.
        postStatusBarColor();
        // The two-argument setBg form is used at construction; refreshStates later calls the
        // one-argument form each time the panel becomes visible.
        themeBgNetwork.setBg(IconPackManager.get().themeConfig.cc.getBackground_network(), false);
        themeBgMp.setBg(IconPackManager.get().themeConfig.cc.getBackground_mp(), false);
        themeBgScreenMirroring.setBg(IconPackManager.get().themeConfig.cc.getBackground_21(), false);
        themeBgBrightness.setBg(IconPackManager.get().themeConfig.cc.getBackground_brightness(), false);
        themeBgVolume.setBg(IconPackManager.get().themeConfig.cc.getBackground_volume(), false);
        // Posted so themeBgMp has a measured height before llMp copies it.
        themeBgMp.post(this::adjustMpHeight);

        //if icon pack is custom
        if (IconPackManager.get().customIconPack()) {
            // The card loses its rounded corner whenever the theme's corner value differs from the
            // default corner dimension.
            if (IconPackManager.get().themeConfig.cc.getBackground_brightness().background_corner != getResources().getDimension(R.dimen.corner_radius_cc12)) {
                cvBrightness.setRadius(0);
            }
            if (IconPackManager.get().themeConfig.cc.getBackground_volume().background_corner != getResources().getDimension(R.dimen.corner_radius_cc12)) {
                cvVolume.setRadius(0);
            }

            //top
            if (IconPackManager.get().themeConfig.cc.top_network != null) {
                clAll.removeView(ivTopNetwork);
                // Read after the removal, because removing an earlier child shifts llContent's
                // index down by one.
                int indexLl = clAll.indexOfChild(llContent);
                if (IconPackManager.get().themeConfig.cc.top_network.under) {
                    clAll.addView(ivTopNetwork, indexLl - 1);
                } else {
                    clAll.addView(ivTopNetwork, indexLl + 1);
                }
                ivTopNetwork.setImageDrawable(IconPackManager.get().themeConfig.cc.top_network.getDrawable());
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ivTopNetwork.getLayoutParams();
                // The theme's margin offsets the image from its bottom constraint.
                params.bottomMargin = IconPackManager.get().themeConfig.cc.top_network.margin;
                ivTopNetwork.setLayoutParams(params);
            }

            // Same reordering and styling as for the network image, applied to the media card's
            // top image.
            if (IconPackManager.get().themeConfig.cc.top_mp != null) {
                clAll.removeView(ivTopMp);
                int indexLl = clAll.indexOfChild(llContent);
                if (IconPackManager.get().themeConfig.cc.top_mp.under) {
                    clAll.addView(ivTopMp, indexLl - 1);
                } else {
                    clAll.addView(ivTopMp, indexLl + 1);
                }
                ivTopMp.setImageDrawable(IconPackManager.get().themeConfig.cc.top_mp.getDrawable());
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ivTopMp.getLayoutParams();
                params.bottomMargin = IconPackManager.get().themeConfig.cc.top_mp.margin;
                ivTopMp.setLayoutParams(params);
            }

            //icon style
            if (IconPackManager.get().themeConfig.cc.icon_style == 0) {
                ivScreenMirroring.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
                tvScreenMirroring.setTextColor(IconPackManager.get().themeConfig.cc.getIcon_color());
                ivAirplane.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
                ivMobileData.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
                ivWifi.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
                ivBlueTooth.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
                ivMpCast.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
                mpTvTitle.setTextColor(IconPackManager.get().themeConfig.cc.getIcon_color());
                mpTvArtist.setTextColor(IconPackManager.get().themeConfig.cc.getIcon_color());
                mpIvPlayPause.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
                mpIvPrev.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
                mpIvNext.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
            } else {
                ivScreenMirroring.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_screen_mirroring));
            }
            // The slider icons follow their own style flag, and only style 0 tints them, with the
            // slider colour.
            if (IconPackManager.get().themeConfig.cc.icon_style_12 == 0) {
                ivBrightnessChange.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color_12());
                ivVolumeChange.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color_12());
            }
        }
    }

    private void onViewInflated() {
    }

    /**
     * Removes the overlay from the WindowManager and drops the cached manager. Any exception, such
     * as removing a view that is not attached, is swallowed, so the call is harmless at any time.
     */
    public void detachFromWindow() {
        try {
            if (windowManager == null) {
                windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            }
            windowManager.removeView(this);
            windowManager = null;
        } catch (Exception ignore) {
        }
    }

    /**
     * Re-adds the overlay from scratch: removing first avoids adding a view that is already
     * attached, the view stays INVISIBLE while it is added, and finishSetup is posted to run on a
     * later UI-thread pass rather than inline.
     */
    public void reattachToWindow() {
        if (windowManager == null) {
            windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        }
        try {
            windowManager.removeView(this);    // detach
        } catch (Exception ignore) {
        }
        // INVISIBLE rather than VISIBLE, so the overlay does not show during setup and
        // setVisibility does not trigger refreshStates yet.
        setVisibility(View.INVISIBLE);
        try {
            // Attached with the full-screen params prepared in initView; any failure is ignored
            // and leaves the panel unattached.
            windowManager.addView(this, getLayoutParams()); // attach
        } catch (Exception ignore) {
        }
        post(this::finishSetup);
    }

    /**
     * Completes setup once the view is in the window: sizes the screen-mirroring card, assigns the
     * configurable tiles, wires listeners, queues status updates and parks the panel in its closed
     * state. initItemViews must run before setupClickListeners, because the listener code only
     * wires tile fields that are already assigned.
     */
    private void finishSetup() {
        try {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) themeBgScreenMirroring.getLayoutParams();
            // The screen-mirroring card copies the rotation tile's measured height; a height of 0
            // here means layout had not yet run.
            lp.height = ccRotation.getHeight();
            themeBgScreenMirroring.setLayoutParams(lp);
        } catch (Exception e) {
            Logger.error("set up view CC", e);
        }

        initItemViews();

        // Set clickListener
        setupClickListeners();

        //update status
        postBackgroundUpdate();
        postBatteryUpdate();
        postSignalUpdate();

        // Closed state: fully transparent, content pulled up by dragThreshold, tiles shrunk and
        // faded, view GONE. setPanelShown and setDragOffset animate from exactly these values.
        setAlpha(0);

        //set height delta
        llContent.setTranslationY(-DesktopTransition.dragThreshold);
        ivTopNetwork.setTranslationY(-DesktopTransition.dragThreshold);
        ivTopMp.setTranslationY(-DesktopTransition.dragThreshold);
        rlHeader.setTranslationY(-DesktopTransition.dragThreshold);


        // hideItems starts 400 ms animations while GONE is set immediately after, so the tiles
        // finish shrinking while the panel is already hidden.
        hideItems();
        setVisibility(View.GONE);
    }

    /**
     * Fills the twelve slots in list order: slot n gets item n, surplus slots become INVISIBLE and
     * items past the twelfth are ignored. With five enabled items, slots 0 to 4 are set up and
     * slots 5 to 11 hidden. If an id appeared twice, its role field would end on the later slot
     * and the earlier slot would keep its icon with no listener.
     */
    private void initItemViews() {
        try {
            // The list comes from the app database; each entry's id decides which role its slot
            // takes in setupItem.
            ArrayList<ControlCenterItem> itemList = Application.getInstance().database.getEnabledControlCenterItems();
            if (itemList.size() > 0) {
                setupItem(dbIv0, itemList.get(0).getId());
            } else {
                dbIv0.setVisibility(View.INVISIBLE);
            }
            if (itemList.size() > 1) {
                setupItem(dbIv1, itemList.get(1).getId());
            } else {
                dbIv1.setVisibility(View.INVISIBLE);
            }
            if (itemList.size() > 2) {
                setupItem(dbIv2, itemList.get(2).getId());
            } else {
                dbIv2.setVisibility(View.INVISIBLE);
            }
            if (itemList.size() > 3) {
                setupItem(dbIv3, itemList.get(3).getId());
            } else {
                dbIv3.setVisibility(View.INVISIBLE);
            }
            if (itemList.size() > 4) {
                setupItem(dbIv4, itemList.get(4).getId());
            } else {
                dbIv4.setVisibility(View.INVISIBLE);
            }
            if (itemList.size() > 5) {
                setupItem(dbIv5, itemList.get(5).getId());
            } else {
                dbIv5.setVisibility(View.INVISIBLE);
            }
            if (itemList.size() > 6) {
                setupItem(dbIv6, itemList.get(6).getId());
            } else {
                dbIv6.setVisibility(View.INVISIBLE);
            }
            if (itemList.size() > 7) {
                setupItem(dbIv7, itemList.get(7).getId());
            } else {
                dbIv7.setVisibility(View.INVISIBLE);
            }
            if (itemList.size() > 8) {
                setupItem(dbIv8, itemList.get(8).getId());
            } else {
                dbIv8.setVisibility(View.INVISIBLE);
            }
            if (itemList.size() > 9) {
                setupItem(dbIv9, itemList.get(9).getId());
            } else {
                dbIv9.setVisibility(View.INVISIBLE);
            }
            if (itemList.size() > 10) {
                setupItem(dbIv10, itemList.get(10).getId());
            } else {
                dbIv10.setVisibility(View.INVISIBLE);
            }
            if (itemList.size() > 11) {
                setupItem(dbIv11, itemList.get(11).getId());
            } else {
                dbIv11.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            // On any failure, such as a database error, a fixed default set fills the first eight
            // slots and the last four are made visible with whatever image they already show,
            // without role fields. Role fields assigned before the failure keep their values.
            Logger.error("initItemDb", e);
            ccFlash = dbIv0;
            ccFlash.setImageResource(R.drawable.control_center_ic_flash_off);
            ccFlash.setVisibility(View.VISIBLE);
            ccLocation = dbIv1;
            ccLocation.setImageResource(R.drawable.control_center_ic_location_on);
            ccLocation.setVisibility(View.VISIBLE);
            ccBrightnessAuto = dbIv2;
            ccBrightnessAuto.setImageResource(R.drawable.control_center_ic_brighness_auto_off);
            ccBrightnessAuto.setVisibility(View.VISIBLE);
            ccCamera = dbIv3;
            ccCamera.setImageResource(R.drawable.control_center_ic_camera);
            ccCamera.setVisibility(View.VISIBLE);
            ccAlarm = dbIv4;
            ccAlarm.setImageResource(R.drawable.control_center_ic_alarm);
            ccAlarm.setVisibility(View.VISIBLE);
            ccCalendar = dbIv5;
            ccCalendar.setImageResource(R.drawable.control_center_ic_calendar);
            ccCalendar.setVisibility(View.VISIBLE);
            ccBattery = dbIv6;
            ccBattery.setImageResource(R.drawable.control_center_ic_battery);
            ccBattery.setVisibility(View.VISIBLE);
            ccRecorder = dbIv7;
            // setType(1) sets up the recorder slot exactly as setupItem does for id 8.
            ccRecorder.setType(1);
            ccRecorder.setVisibility(View.VISIBLE);
            dbIv8.setVisibility(View.VISIBLE);
            dbIv9.setVisibility(View.VISIBLE);
            dbIv10.setVisibility(View.VISIBLE);
            dbIv11.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Attaches every click, long-click and touch handler. Fixed views are wired unconditionally;
     * configurable tiles are wired only when initItemViews gave them a role, so this must run
     * after it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupClickListeners() {
        ivMpCast.setOnClickListener(this::onCastClick);

        // Tapping the media card closes the panel and opens the app owning the current media
        // session, or else any app in the music category. A missing notification service throws
        // before the panel closes, and every exception is ignored.
        themeBgMp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (NotificationServiceCustom.myService.getMediaController() != null) {
                        setPanelShown(false);
                        LauncherUtils.startApp(getContext(), AppManager.getInstance(getContext()).findAppByPackage(NotificationServiceCustom.myService.getMediaController().getPackageName()));
                    } else {
                        setPanelShown(false);
                        Intent mp = new Intent();
                        mp.setAction(Intent.ACTION_MAIN);
                        mp.addCategory(Intent.CATEGORY_APP_MUSIC);
                        if (mp.resolveActivity(getContext().getPackageManager()) != null) {
                            mp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(mp);
                        }
                    }
                } catch (Exception ignore) {
                }
            }
        });


        ivAirplane.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Airplane mode is not toggled here; the tap only opens airplane settings when a
                // handler exists, then closes the panel.
                Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                // Launches from this panel add FLAG_ACTIVITY_NEW_TASK, which startActivity needs
                // from a non-activity context; most also check resolveActivity so a missing
                // handler does nothing.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                }
                setPanelShown(false);
            }
        });

        ivMobileData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPanelShown(false);

                // From Android Q the internet connectivity panel is started directly with no
                // resolve check; older versions open wireless settings only if they resolve.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Intent intent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                }

            }
        });

        // Long press always opens the full wireless settings screen, whatever the version.
        ivMobileData.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                }
                setPanelShown(false);
                return false;
            }
        });

        // The Wi-Fi toggle runs through ThreadUtils off the UI thread, and every view change it
        // makes goes back through post.
        ivWifi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ThreadUtils.execute(this::toggleWifi);
            }

            private void toggleWifi() {
                try {
                    WifiManager wifiManager = (WifiManager) getContext().getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);

                    // The requested state is the inverse of the state read just before the
                    // request.
                    boolean wantEnable = !wifiManager.isWifiEnabled();

                    boolean ok = wifiManager.setWifiEnabled(wantEnable);

                    // setWifiEnabled returns false when the platform refuses the change, as it
                    // does for ordinary apps targeting Android Q and later. In that case the panel
                    // closes and the user is sent to the Wi-Fi panel, or on older versions to
                    // Wi-Fi settings with an explanatory in-panel message.
                    if (ok) {
                        boolean finalWantEnable = wantEnable;
                        post(() -> applyWifiState(finalWantEnable));
                    } else {
                        // Posted because this code runs on a worker thread, while view changes
                        // must happen on the UI thread.
                        post(this::hidePanel);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Intent intent = new Intent(Settings.Panel.ACTION_WIFI);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(intent);
                        } else {
                            post(this::showWifiAndroidOsToast);
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                                getContext().startActivity(intent);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.error("ivWifi", e);
                }
            }

            // Redraws the tile for the requested state rather than re-reading it, and shows the
            // matching in-panel message; only icon_style 0 applies a tint.
            private void applyWifiState(boolean enabled) {
                String msg;
                if (enabled) {
                    ivWifi.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_wifi_on));
                    ivWifi.setBackgroundResource(R.drawable.cc_bg_wifi_enable);
                    msg = getResources().getString(R.string.cc_toast_wifi_enable);

                    if (IconPackManager.get().themeConfig.cc.icon_style == 0) {
                        ivWifi.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color_select());
                    }
                } else {
                    ivWifi.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_wifi_off));
                    ivWifi.setBackgroundResource(R.drawable.cc_bg_bt_circle);
                    msg = getResources().getString(R.string.cc_toast_wifi_disable);

                    if (IconPackManager.get().themeConfig.cc.icon_style == 0) {
                        ivWifi.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
                    }
                }
                showToast(msg);
            }

            private void hidePanel() {
                setPanelShown(false);
            }

            private void showWifiAndroidOsToast() {
                showToast(getResources().getString(R.string.cc_toast_wifi_android_os));
            }
        });

        // Long press goes straight to Wi-Fi settings and closes the panel.
        ivWifi.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                }
                setPanelShown(false);
                return false;
            }
        });


        ivBlueTooth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // From Android S, switching Bluetooth needs the BLUETOOTH_CONNECT runtime
                // permission. Without it the request is raised through the Home activity and the
                // panel closes; with no Home instance the panel simply closes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    if(Home.instance==null){
                        setPanelShown(false);
                        return;
                    }
                    ActivityCompat.requestPermissions(Home.instance, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 1258);
                    setPanelShown(false);
                    return;
                }

                // The adapter call runs on a worker thread, and the tile is redrawn only if enable
                // or disable reports that the request was accepted.
                ThreadUtils.execute(this::toggleBluetooth);
            }

            private void toggleBluetooth() {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // A device without Bluetooth has no default adapter, so the tap does nothing.
                if (mBluetoothAdapter == null) return;
                if (mBluetoothAdapter.isEnabled()) {
                    if (mBluetoothAdapter.disable()) {
                        post(this::showBluetoothOff);
                    }
                } else {
                    if (mBluetoothAdapter.enable()) {
                        post(this::showBluetoothOn);
                    }
                }
            }

            // On look: bluetooth_on drawable, enabled background and, for icon_style 0, the
            // selected tint; showBluetoothOff reverses all three.
            private void showBluetoothOn() {
                ivBlueTooth.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_bluetooth_on));
                ivBlueTooth.setBackgroundResource(R.drawable.cc_bg_bluetooth_enable);

                if (IconPackManager.get().themeConfig.cc.icon_style == 0) {
                    ivBlueTooth.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color_select());
                }
            }

            private void showBluetoothOff() {
                ivBlueTooth.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_bluetooth_off));
                ivBlueTooth.setBackgroundResource(R.drawable.cc_bg_bt_circle);

                if (IconPackManager.get().themeConfig.cc.icon_style == 0) {
                    ivBlueTooth.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
                }
            }

        });

        // Long press opens Bluetooth settings and closes the panel.
        ivBlueTooth.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                }
                setPanelShown(false);
                return false;
            }
        });


        // From here on, each configurable tile is wired only if setupItem assigned it; most launch
        // a system intent when something resolves it and close the panel in every case.
        if (ccContact != null) {
            ccContact.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                    setPanelShown(false);
                }
            });
        }

        if (ccPhone != null) {
            ccPhone.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL with an empty tel: URI opens the dialer with no number and needs
                    // no call permission.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);

                    }
                    setPanelShown(false);
                }
            });
        }

        if (ccSearch != null) {
            ccSearch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty query opens the web search handler with no search text.
                    Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                    intent.putExtra(SearchManager.QUERY, "");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                    setPanelShown(false);
                }
            });
        }

        if (ccEmail != null) {
            ccEmail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_SENDTO with a bare mailto: URI targets email apps; the address and
                    // subject extras are empty strings.
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, "");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                    setPanelShown(false);
                }
            });
        }

        if (ccDate != null) {
            ccDate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                    setPanelShown(false);
                }
            });
        }

        if (ccLocale != null) {
            ccLocale.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCALE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                    setPanelShown(false);
                }
            });
        }

        if (ccSecurity != null) {
            ccSecurity.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                    setPanelShown(false);
                }
            });
        }

        if (ccStorage != null) {
            ccStorage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                    setPanelShown(false);
                }
            });
        }

        // The calculator package is entry 11 of DefaultAppList.packageNames. An empty entry
        // launches nothing, and a package without a launch intent yields null, whose
        // NullPointerException is caught and logged; the panel closes either way.
        if (ccCalculator != null) {
            ccCalculator.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!DefaultAppList.packageNames.get(11).isEmpty()) {
                            Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage(DefaultAppList.packageNames.get(11));
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(launchIntent);
                        }
                    } catch (Exception e) {
                        Logger.error("ivCalculator", e);
                    }
                    setPanelShown(false);
                }
            });

        }

        // This tile, the screen-mirroring card and the media card's cast icon all lead to
        // openCast.
        if (ccCast != null) {
            ccCast.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCast();
                }
            });
        }

        // Tap flips dark mode in place; long press opens the dark-mode settings screen.
        if (ccDarkMode != null) {
            ccDarkMode.setOnClickListener(this::onDarkModeClick);
            ccDarkMode.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent intent = new Intent(getContext(), SettingsDarkMode.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    setPanelShown(false);
                    return false;
                }
            });
        }

        // The torch is toggled asynchronously; see toggleFlash.
        if (ccFlash != null) {
            ccFlash.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFlash();
                }
            });
        }

        // Location is not toggled directly; the tap opens location source settings.
        if (ccLocation != null) {
            ccLocation.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                    setPanelShown(false);
                }
            });
        }

        // Toggles automatic brightness. From Android M writing system settings needs the
        // WRITE_SETTINGS grant; without it a permission dialog is requested and the panel closes.
        if (ccBrightnessAuto != null) {
            ccBrightnessAuto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!Settings.System.canWrite(getContext())) {
                                showPermissionDialog("Auto Brightness Settings");
                                setPanelShown(false);
                                return;
                            }
                        }

                        // A missing setting reads as AUTOMATIC, whose value is 1, so it flips to
                        // MANUAL; any other value flips to AUTOMATIC.
                        Settings.System.putInt(getContext().getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS_MODE,
                                Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) == 1 ? Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL : Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

                        // The icon follows the value read back after the write, not the intended
                        // value.
                        if (Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                            if (ccBrightnessAuto != null)
                                ccBrightnessAuto.setImageResource(R.drawable.control_center_ic_brighness_auto_on);
                        } else {
                            if (ccBrightnessAuto != null)
                                ccBrightnessAuto.setImageResource(R.drawable.control_center_ic_brighness_auto_off);
                        }
                    } catch (Exception e) {
                        Logger.error("ivBrightness", e);
                    }

                }
            });
        }

        // Long press opens display settings.
        if (ccBrightnessAuto != null) {
            ccBrightnessAuto.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_DISPLAY_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                    setPanelShown(false);
                    return false;
                }
            });
        }


        // Opens the still-image camera. A device without any camera returns early and leaves the
        // panel open; a missing CAMERA permission is requested through Home when it exists, and
        // the panel closes.
        if (ccCamera != null) {
            ccCamera.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                            return;
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            if(Home.instance==null){
                                setPanelShown(false);
                                return;
                            }
                            ActivityCompat.requestPermissions(Home.instance, new String[]{Manifest.permission.CAMERA}, 1255);
                            setPanelShown(false);
                            return;
                        }

                        // Started without a resolve check, so a missing camera handler throws and
                        // is only logged.
                        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        Logger.error("ivCamera", e);
                    }
                    setPanelShown(false);
                }
            });
        }

        if (ccAlarm != null) {
            ccAlarm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_SHOW_ALARMS opens the alarm list of whichever clock app handles it.
                    Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                    setPanelShown(false);
                }
            });
        }

        if (ccCalendar != null) {
            ccCalendar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds an event-edit intent to find the app handling calendar events. If the
                    // first match is an app known to AppManager it is launched as an app;
                    // otherwise the intent itself is started when it resolves.
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setData(CalendarContract.Events.CONTENT_URI);
                    intent.setType("vnd.android.cursor.item/event");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    List<ResolveInfo> list = getContext().getPackageManager().queryIntentActivities(intent, 0);
                    if (list.size() > 0) {
                        String pkName = list.get(0).activityInfo.packageName;
                        App app = AppManager.getInstance(getContext()).findAppByPackage(pkName);
                        if (app != null) {
                            LauncherUtils.startApp(getContext(), app);
                        } else {
                            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                                getContext().startActivity(intent);
                            }
                        }
                    } else {
                        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                            getContext().startActivity(intent);
                        }
                    }
                    setPanelShown(false);
                }
            });
        }

        if (ccBattery != null) {
            ccBattery.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the battery usage summary when a handler exists.
                    Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                    setPanelShown(false);
                }
            });
        }

        // Long press opens StartRecordActivity; the tap handler below drives recording through
        // HomeState.
        if (ccRecorder != null) {
            ccRecorder.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent intent = new Intent(getContext(), StartRecordActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    setPanelShown(false);
                    return false;
                }
            });

            ccRecorder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Debounce: with an accepted tap at t=1000, a tap at t=2100 is dropped and one
                    // at t=2300 passes. The time is recorded before the alpha check, so a tap
                    // rejected for a half-faded panel still starts a new 1200 ms window.
                    if (System.currentTimeMillis() - lastRecorderClickTime < 1200) return;
                    lastRecorderClickTime = System.currentTimeMillis();
                    // Acts only when the panel is fully opaque, so a tap during a fade neither
                    // starts nor stops recording.
                    if (getAlpha() != 1) return;
                    int recorderState = HomeState.recorderState;
                    // recorderState 2 stops recording and resets the tile, state 0 starts the
                    // prepare flow, and any other value is ignored.
                    if (recorderState == 2) {
                        ccRecorder.setBackgroundResource(R.drawable.control_center_bg_bt_1x1);
                        ccRecorder.invalidate();
                        HomeState.stopRecording(getContext(), false);
                        setPanelShown(false);
                    } else if (recorderState == 0) {
                        // With isShow true and Home in the foreground, recording starts in place
                        // on this tile and a hint shows while the settings still allow it.
                        // Otherwise ScreenRecorderActivity opens with type 1 and the panel closes.
                        HomeState.prepareRecording(getContext(), 1, isShow -> {
                            if (isShow && Home.instance != null && (!Home.instance.isPaused)) {
                                HomeState.startRecording(getContext(), ccRecorder);
                                ccRecorder.invalidate();
                                if (AppSettings.getInstance().isCcToastRecorderShown()) {
                                    showToast(getContext().getString(R.string.cc_toast_recorder));
                                    AppSettings.getInstance().incrementCcToastRecorder();
                                }
                            } else {
                                Intent intent = new Intent(getContext(), ScreenRecorderActivity.class);
                                intent.putExtra("type", 1);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getContext().startActivity(intent);
                                setPanelShown(false);
                            }
                        });
                    }
                }
            });
        }

        // Delegates to toggleRingerMode, which may ask for notification policy access before
        // changing anything.
        ccMute.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRingerMode();
            }
        });

        ccRotation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRotation();
            }
        });

        // The screen-mirroring card shares openCast with the cast tile and the media card's cast
        // icon.
        llScreenMirroring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCast();
            }
        });

        // Play/pause against the active media session: the transport command goes first and the
        // matching media key follows 400 ms later through the shared handler. Any exception from a
        // missing service, controller or playback state switches to AudioManager media keys, which
        // also flip the icon at once.
        mpIvPlayPause.setOnClickListener(new OnClickListener() {
            private static void sendPauseKey(MediaController controller) {
                controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
            }

            private static void sendPlayKey(MediaController controller) {
                controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
            }

            @Override
            public void onClick(View v) {
                try {
                    MediaController controller = NotificationServiceCustom.myService.getMediaController();
                    // getPlaybackState may return null, which throws here and lands in the
                    // AudioManager fallback.
                    if (controller.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                        controller.getTransportControls().pause();
                        handler.postDelayed(() -> sendPauseKey(controller), 400);
                    } else {
                        controller.getTransportControls().play();
                        handler.postDelayed(() -> sendPlayKey(controller), 400);
                    }
                } catch (Exception e) {
                    try {
                        AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                        if (mAudioManager == null) return;
                        if (mAudioManager.isMusicActive()) {
                            mAudioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
                            mpIvPlayPause.setImageResource(R.drawable.mp_controller_ic_play);
                        } else {
                            mAudioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
                            mpIvPlayPause.setImageResource(R.drawable.mp_controller_ic_pause);
                        }
                    } catch (Exception e1) {
                        Logger.error("ivPlay", e1);
                    }
                }
            }
        });

        // Previous track, run on a worker thread with the same transport-then-key pattern and
        // AudioManager fallback as play/pause.
        mpIvPrev.setOnClickListener(new OnClickListener() {

            private static void sendPreviousKey() {
                try {
                    MediaController controller = NotificationServiceCustom.myService.getMediaController();
                    controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
                } catch (Exception ignore) {
                }
            }

            private void onPrevClick() {
                try {
                    MediaController controller = NotificationServiceCustom.myService.getMediaController();
                    controller.getTransportControls().skipToPrevious();
                    // The delayed key goes to the shared handler, so it runs on the thread that
                    // built the view, not on the worker.
                    handler.postDelayed(() -> sendPreviousKey(), 400);
                } catch (Exception e) {
                    AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                    if (mAudioManager != null) {
                        mAudioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
                    }
                }
            }

            @Override
            public void onClick(View v) {
                ThreadUtils.execute(this::onPrevClick);
            }
        });

        // Next track, built like the previous-track handler.
        mpIvNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadUtils.execute(this::skipNext);
            }

            private void skipNext() {
                try {
                    MediaController controller = NotificationServiceCustom.myService.getMediaController();
                    controller.getTransportControls().skipToNext();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The controller is looked up again when the delayed key fires, so
                                // a session change within the 400 ms gap targets the new
                                // controller.
                                MediaController controller = NotificationServiceCustom.myService.getMediaController();
                                controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
                            } catch (Exception ignore) {
                            }
                        }
                    }, 400);
                } catch (Exception e) {
                    AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                    if (mAudioManager != null) {
                        mAudioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
                    }
                }
            }
        });

        // Brightness slider: the filled view's height follows the finger, measured up from the
        // bottom of the track, and each move writes the matching system brightness off the UI
        // thread.
        themeBgBrightness.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Without WRITE_SETTINGS the dialog is requested and false is
                                // returned on the down event, so the view gets no further events
                                // of this gesture.
                                if (!Settings.System.canWrite(getContext())) {
                                    showPermissionDialog("Brightness Settings");
                                    return false;
                                }
                            }

                        } catch (Exception e) {
                            Logger.error("settings system", e);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float y = event.getY();
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) themeBgBrightnessSelected.getLayoutParams();
                        // Y is clamped to the track and inverted: with sliderHeight 300, a finger
                        // at y=100 gives height 200 and y=-20 gives the full 300.
                        float realY = Math.min(Math.max(0, y), sliderHeight);
                        params.height = sliderHeight - (int) realY;
                        themeBgBrightnessSelected.setLayoutParams(params);
                        // Icon thresholds sit at thirds of the track: height 200 of 300 is above
                        // 100 and at most 200, so the middle brightness icon shows.
                        if (params.height <= sliderHeight / 3.0f) {
                            ivBrightnessChange.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_brightness_0));
                        } else if (params.height <= sliderHeight * 2.0f / 3.0f) {
                            ivBrightnessChange.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_brightness_1));
                        } else {
                            ivBrightnessChange.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_brightness_2));
                        }

                        // Each move queues its own write, and the lambda reads the live params
                        // object, so a write uses whatever height it holds when it runs.
                        ThreadUtils.execute(() -> setBrightness(params));
                        break;
                }
                return true;
            }

            // Maps the filled height to 0..255: height 200 on a 300 track gives 200 * 255 / 300 =
            // 170.
            private void setBrightness(FrameLayout.LayoutParams lp) {
                int valBrightness = (int) (lp.height * 255.0f / sliderHeight);
                Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, valBrightness);
            }
        });

        // Volume slider: a press starts a long-press timer that opens the system volume panel, and
        // vertical movement of 36 px or more turns the press into a drag that sets the volume.
        themeBgVolume.setOnTouchListener(new OnTouchListener() {
            private float downY;
            private boolean isDragging = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isDragging = false;
                        downY = event.getY();
                        themeBgVolume.removeCallbacks(volumeLongPressRunnable);                    // huỷ lệnh cũ (nếu có)
                        // The long-press delay is twice the system long-press timeout.
                        themeBgVolume.postDelayed(volumeLongPressRunnable, ViewConfiguration.getLongPressTimeout() * 2L);


                        // The usage hint shows on presses while the settings still allow it, and
                        // each showing is counted.
                        if (AppSettings.getInstance().isCcToastVolumeShown()) {
                            showToast(getContext().getString(R.string.cc_toast_volume));
                            AppSettings.getInstance().incrementCcToastVolume();
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float y = event.getY();
                        // Once movement reaches 36 px the long press is cancelled and dragging
                        // stays on until the finger lifts; smaller movements return false and
                        // leave the slider alone.
                        if (Math.abs(y - downY) >= 36f) {
                            themeBgVolume.removeCallbacks(volumeLongPressRunnable);
                            isDragging = true;
                        }
                        if (!isDragging) return false;

                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) themeBgVolumeSelected.getLayoutParams();
                        float realY = Math.min(Math.max(0, y), sliderHeight);
                        params.height = sliderHeight - (int) realY;
                        themeBgVolumeSelected.setLayoutParams(params);

                        // Unlike brightness, the volume icon has a separate image for an empty
                        // slider.
                        if (params.height == 0) {
                            ivVolumeChange.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_volume_0));
                        } else if (params.height <= sliderHeight / 3.0f) {
                            ivVolumeChange.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_volume_1));
                        } else if (params.height <= sliderHeight * 2.0f / 3.0f) {
                            ivVolumeChange.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_volume_2));
                        } else {
                            ivVolumeChange.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_volume_3));
                        }

                        ThreadUtils.execute(() -> setVolume(params));
                        return true;

                    // Lifting or cancelling ends any drag and cancels a long press that has not
                    // fired yet.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isDragging = false;
                        themeBgVolume.removeCallbacks(volumeLongPressRunnable);
                        break;
                }
                return true;
            }

            // Scales the filled height to the stream maximum, using the music stream while music
            // plays and the ring stream otherwise; a maximum of 15 and height 200 of 300 give 10.
            // Flags 0 show no system volume UI, and any failure is ignored.
            private void setVolume(FrameLayout.LayoutParams lp) {
                try {
                    AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                    if (mAudioManager == null) return;

                    if (mAudioManager.isMusicActive()) {
                        int volume = (int) ((float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * lp.height / sliderHeight);
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    } else {
                        int volume = (int) ((float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING) * lp.height / sliderHeight);
                        mAudioManager.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
                    }
                } catch (Exception ignore) {
                }
            }
        });
    }

    /**
     * Runs from themeBgVolume's queue when a press is held: it closes the panel, then opens the
     * system volume panel from API 29 or shows a not-supported toast before that.
     */
    private final Runnable volumeLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            post(this::hidePanel);

            if (Build.VERSION.SDK_INT >= 29) {
                Intent i = new Intent(Settings.Panel.ACTION_VOLUME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(i);
            } else {
                post(this::showNotSupportedToast);
            }
        }

        private void hidePanel() {
            setPanelShown(false);
        }

        private void showNotSupportedToast() {
            Toast.makeText(getContext(), R.string.not_support, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Closes the panel, then either shows the cast help dialog on the Home activity or opens the
     * casting settings directly. The dialog is used only while the help setting is on and Home
     * exists and is not paused.
     */
    private void openCast() {
        setPanelShown(false);
        if (AppSettings.getInstance().isCastHelp() && Home.instance != null && (!Home.instance.isPaused)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(Home.instance);
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.dialog_cast, null);
            builder.setView(view);
            AlertDialog dialog = builder.create();
            dialog.show();

            TextView tvLink0 = view.findViewById(R.id.tvLink0);
            TextView tvLink1 = view.findViewById(R.id.tvLink1);

            // Each help label is wrapped in a URLSpan covering the whole text, and taps are also
            // routed to openCastLink0 and openCastLink1, which open the same addresses.
            SpannableString ss = new SpannableString(getContext().getString(R.string.dialog_cast_link0));
            ss.setSpan(new URLSpan("https://support.google.com/androidtv/answer/9397760"), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvLink0.setText(ss);
            tvLink0.setOnClickListener(this::openCastLink0);

            ss = new SpannableString(getContext().getString(R.string.dialog_cast_link1));
            ss.setSpan(new URLSpan("https://support.google.com/chromecast/answer/6006232"), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvLink1.setText(ss);
            tvLink1.setOnClickListener(this::openCastLink1);

            // tvOk opens the casting settings and leaves the help on for next time; tvShow also
            // clears the help flag, so later taps skip the dialog.
            view.findViewById(R.id.tvOk).setOnClickListener(v -> onCastSettingsClick(dialog, v));
            view.findViewById(R.id.tvShow).setOnClickListener(v -> onCastShowClick(dialog, v));

        } else {
            // Two settings actions are tried in turn, each in its own try, so a missing screen for
            // the first does not stop the second; when both resolve, both are started in order.
            try {
                Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (Exception ignore) {
            }

            try {
                Intent intent = new Intent("android.settings.CAST_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (Exception e) {
                Logger.error("ivCast 1", e);
            }
        }

    }

    private void openCastLink0(View v) {
        StringUtils.openUrl(getContext(), "https://support.google.com/androidtv/answer/9397760");
    }

    private void openCastLink1(View v) {
        StringUtils.openUrl(getContext(), "https://support.google.com/chromecast/answer/6006232");
    }

    private void onCastClick(View v) {
        openCast();
    }

    /**
     * Same settings launch as the no-dialog path in openCast, after dismissing the dialog.
     */
    private void onCastSettingsClick(AlertDialog dialog, View view) {
        dialog.dismiss();
        try {
            Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception ignore) {
        }

        try {
            Intent intent = new Intent("android.settings.CAST_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            Logger.error("ivCast 1", e);
        }
    }


    /**
     * As onCastSettingsClick, but first turns the cast help off.
     */
    private void onCastShowClick(AlertDialog dialog, View view) {
        dialog.dismiss();
        AppSettings.getInstance().clearCastHelp();
        try {
            Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception ignore) {
        }

        try {
            Intent intent = new Intent("android.settings.CAST_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            Logger.error("ivCast 1", e);
        }
    }

    /**
     * A dark wallpaper gets white status text and an untinted battery icon; otherwise text and
     * battery icon use the dark label colour.
     */
    private void updateStatusBarColor() {
        try {
            if (AppSettings.getInstance().isDarkWallpaper()) {
                statusBar_tvBattery.setTextColor(Color.WHITE);
                statusBar_tvMobileData.setTextColor(Color.WHITE);
                statusBar_tvNetwork.setTextColor(Color.WHITE);
                statusBar_ivBattery.clearColorFilter();
            } else {
                statusBar_tvBattery.setTextColor(ContextCompat.getColor(getContext(), R.color.label_text_color_black));
                statusBar_tvMobileData.setTextColor(ContextCompat.getColor(getContext(), R.color.label_text_color_black));
                statusBar_tvNetwork.setTextColor(ContextCompat.getColor(getContext(), R.color.label_text_color_black));
                statusBar_ivBattery.setColorFilter(ContextCompat.getColor(getContext(), R.color.label_text_color_black));
            }
        } catch (Exception e) {
            Logger.error("changeDarkLight", e);
        }
    }

    /**
     * Makes the media content row exactly as tall as its themed background card.
     */
    private void adjustMpHeight() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) llMp.getLayoutParams();
        lp.height = themeBgMp.getHeight();
        llMp.setLayoutParams(lp);
    }

    /**
     * Refreshes the media card from the notification service's media controller, after dropping
     * all pending handler work, including delayed media keys. With a controller, playback state
     * and metadata are posted to the UI. Otherwise, or on any exception such as a missing service,
     * placeholders show and the play/pause icon follows AudioManager.isMusicActive.
     */
    public void updateMediaControls() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }

        try {
            if (NotificationServiceCustom.myService.getMediaController() != null) {
                MediaController controller = NotificationServiceCustom.myService.getMediaController();
                if (controller.getPlaybackState() != null) {
                    postPlaybackState(controller.getPlaybackState().getState());
                }
                // Prev and next are brightened here and may be dimmed again by the posted playback
                // state if it is not playing.
                mpIvPrev.setAlpha(1f);
                mpIvNext.setAlpha(1f);
                postMediaMetadata(controller.getMetadata());

                return;
            }
        } catch (Exception e) {
            Logger.log("update mediaController New" + e.getMessage());
        }

        try {
            mpTvTitle.setText(R.string.lock_screen_nmp_no_song);
            mpTvArtist.setText(R.string.lock_screen_nmp_no_singer);
            AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (mAudioManager != null) {
                if (mAudioManager.isMusicActive()) {
                    post(this::setPlayingState);
                } else {
                    post(this::setPausedState);
                }
            }
        } catch (Exception e) {
            Logger.error("update mp controller", e);
        }
    }

    private void postMediaMetadata(MediaMetadata metadata) {
        post(() -> updateMediaMetadata(metadata));
    }

    /**
     * Title falls back to the display title and then to N/A; artist falls back to the album artist
     * and then to an empty string. Null metadata shows the no-song placeholders.
     */
    private void updateMediaMetadata(MediaMetadata metadata) {
        try {
            if (metadata == null) {
                mpTvTitle.setText(R.string.lock_screen_nmp_no_song);
                mpTvArtist.setText(R.string.lock_screen_nmp_no_singer);
                return;
            }

            String title = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
            if (TextUtils.isEmpty(title)) {
                title = metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE);
            }
            if (!TextUtils.isEmpty(title)) {
                mpTvTitle.setText(title);
            } else {
                mpTvTitle.setText("N/A");
            }

            String artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
            if (TextUtils.isEmpty(artist)) {
                artist = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST);
            }
            if (!TextUtils.isEmpty(artist)) {
                mpTvArtist.setText(artist);
            } else {
                mpTvArtist.setText("");
            }
        } catch (Exception e) {
            Logger.error("mpUpdateMediaData", e);
        }
    }

    private void postPlaybackState(int state) {
        post(() -> updatePlaybackState(state));
    }

    /**
     * Only STATE_PLAYING shows the pause icon with full-strength prev and next; every other state,
     * buffering included, shows play with prev and next dimmed to 0.4.
     */
    private void updatePlaybackState(int state) {
        if (mpIvPlayPause == null) return;
        if (state == PlaybackState.STATE_PLAYING) {
            mpIvPlayPause.setImageResource(R.drawable.mp_controller_ic_pause);
            mpIvPrev.setAlpha(1f);
            mpIvNext.setAlpha(1f);
        } else {
            mpIvPlayPause.setImageResource(R.drawable.mp_controller_ic_play);
            mpIvPrev.setAlpha(0.4f);
            mpIvNext.setAlpha(0.4f);
        }
    }

    /**
     * Toggles between silent and normal ringer mode. From Android N, changing to silent needs
     * notification policy access; without it a dialog on Home offers the access settings, or
     * nothing is shown when Home is absent, and the panel closes in both cases.
     */
    private void toggleRingerMode() {
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!notificationManager.isNotificationPolicyAccessGranted()) {
                if(Home.instance!=null){
                    AlertDialog.Builder builder = new AlertDialog.Builder(Home.instance);
                    builder.setTitle(getContext().getString(R.string.cc_silent_permission_title));
                    builder.setMessage(getContext().getString(R.string.cc_silent_permission_msg));
                    builder.setNegativeButton(R.string.disagree, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                                getContext().startActivity(intent);
                            }
                        }
                    });
                    builder.setCancelable(false);
                    builder.create().show();
                }
                setPanelShown(false);
                return;
            }
        }
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) return;

        // Only SILENT goes to NORMAL, while NORMAL and VIBRATE both go to SILENT; the tile then
        // reflects the mode read back.
        audioManager.setRingerMode(audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT ? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_SILENT);
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            ccMute.setImageResource(R.drawable.control_center_ic_silent_enable);
            ccMute.setBackgroundResource(R.drawable.control_center_bg_bt_1x1_enable);

        } else {
            ccMute.setImageResource(R.drawable.control_center_ic_silent_disable);
            ccMute.setBackgroundResource(R.drawable.control_center_bg_bt_1x1);

        }
    }


    /**
     * Opens or closes the panel. When Home exists and the desktop is not full screen, its
     * navigation blur follows the request first, even if opening is then refused because the
     * control center is disabled or the device is not in portrait. Opening never changes
     * visibility, so it is only seen if the view is already VISIBLE; closing fades out, then sets
     * GONE and notifies Home.
     */
    public void setPanelShown(boolean shown) {
        if(Home.instance!=null &&AppSettings.getInstance().isDesktopFullscreen()==false){
            if (shown) {
                Home.instance.navigationBlurView.setVisibility(View.VISIBLE);
            } else {
                Home.instance.navigationBlurView.setVisibility(View.GONE);
            }
        }


        if (shown) {
            if (AppSettings.getInstance().isEnableControlCenter() == false) {
                return;
            }
            if (getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                return;
            }
            showPanelItems();
            // Fades in with no delay; setting this listener replaces the one a previous close left
            // on this animator.
            animate().alpha(1f).setStartDelay(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                        }
                    })
                    .start();

            // Content slides to its resting offset 0 from wherever a drag left it.
            llContent.animate().translationY(0)
                    .setListener(null).start();
            ivTopNetwork.animate().translationY(0)
                    .setListener(null).start();
            ivTopMp.animate().translationY(0)
                    .setListener(null).start();
            rlHeader.animate().translationY(0)
                    .setListener(null).start();
        } else {
            // Closing an already GONE panel does nothing, so no fade runs and Home is not notified
            // again.
            if (getVisibility() == GONE) {
                return;
            }
            hideItems();
            // The panel fade starts 120 ms after the tiles begin shrinking.
            animate().alpha(0).setStartDelay(120)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // GONE is set only once the fade finishes, after which Home learns the
                            // panel closed.
                            setVisibility(GONE);
                            if(Home.instance!=null){
                                Home.instance.onControlCenterClosed();
                            }
                        }
                    })
                    .start();

            // Content slides back up to -dragThreshold, the offset finishSetup parks it at.
            llContent.animate().translationY(-DesktopTransition.dragThreshold)
                    .setListener(null).start();
            ivTopNetwork.animate().translationY(-DesktopTransition.dragThreshold)
                    .setListener(null).start();
            ivTopMp.animate().translationY(-DesktopTransition.dragThreshold)
                    .setListener(null).start();
            rlHeader.animate().translationY(-DesktopTransition.dragThreshold)
                    .setListener(null).start();
        }
    }

    /**
     * True while a show animation runs; cleared only when themeBgNetwork's animation ends.
     */
    private boolean isShowing = false;

    /**
     * Scales and fades the panel tiles to full size over anim ms. It skips when a show is already
     * running or themeBgNetwork is already opaque, that card standing in for the whole set, and
     * only that card carries the listener clearing isShowing.
     */
    public void showPanelItems() {
        if (isShowing || themeBgNetwork.getAlpha() == 1f) return;
        isShowing = true;
        themeBgNetwork.animate()
                .setDuration(anim)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        isShowing = false;
                    }
                })
                .start();

        themeBgMp.animate()
                .setDuration(anim)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setListener(null)
                .start();

        ivTopNetwork.animate()
                .setDuration(anim)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setListener(null)
                .start();

        ivTopMp.animate()
                .setDuration(anim)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setListener(null)
                .start();

        ccRotation.animate()
                .setDuration(anim)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setListener(null)
                .start();

        ccMute.animate()
                .setDuration(anim)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setListener(null)
                .start();

        themeBgScreenMirroring.animate()
                .setDuration(anim)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setListener(null)
                .start();

        themeBgBrightness.animate()
                .setDuration(anim)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setListener(null)
                .start();

        themeBgVolume.animate()
                .setDuration(anim)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setListener(null)
                .start();

        // Configurable tiles animate only when they have a role field, so slots with unknown ids
        // keep their current scale and alpha.
        ArrayList<CCItemDb> ccItems = getCCItems();
        for (CCItemDb item : ccItems) {
            item.animate()
                    .setDuration(anim)
                    .scaleX(1f)
                    .scaleY(1f)
                    .alpha(1f)
                    .setListener(null)
                    .start();
        }
    }

    /**
     * True while a hide animation runs; cleared by themeBgNetwork's animation end.
     */
    private boolean isHiding = false;

    /**
     * Mirror of showPanelItems: shrinks tiles to 0.6 scale and fades them out, skipping when
     * already hiding or when themeBgNetwork is already transparent.
     */
    private void hideItems() {
        if (isHiding || themeBgNetwork.getAlpha() == 0) return;
        isHiding = true;
        themeBgNetwork.animate()
                .setDuration(anim)
                .scaleX(0.6f)
                .scaleY(0.6f)
                .alpha(0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        isHiding = false;
                    }
                })
                .start();

        themeBgMp.animate()
                .setDuration(anim)
                .scaleX(0.6f)
                .scaleY(0.6f)
                .alpha(0f)
                .setListener(null)
                .start();
        ivTopNetwork.animate()
                .setDuration(anim)
                .scaleX(0.6f)
                .scaleY(0.6f)
                .alpha(0f)
                .setListener(null)
                .start();

        ivTopMp.animate()
                .setDuration(anim)
                .scaleX(0.6f)
                .scaleY(0.6f)
                .alpha(0f)
                .setListener(null)
                .start();

        ccRotation.animate()
                .setDuration(anim)
                .scaleX(0.6f)
                .scaleY(0.6f)
                .alpha(0f)
                .setListener(null)
                .start();

        ccMute.animate()
                .setDuration(anim)
                .scaleX(0.6f)
                .scaleY(0.6f)
                .alpha(0f)
                .setListener(null)
                .start();

        themeBgScreenMirroring.animate()
                .setDuration(anim)
                .scaleX(0.6f)
                .scaleY(0.6f)
                .alpha(0f)
                .setListener(null)
                .start();

        themeBgBrightness.animate()
                .setDuration(anim)
                .scaleX(0.6f)
                .scaleY(0.6f)
                .alpha(0f)
                .setListener(null)
                .start();

        themeBgVolume.animate()
                .setDuration(anim)
                .scaleX(0.6f)
                .scaleY(0.6f)
                .alpha(0f)
                .setListener(null)
                .start();

        ArrayList<CCItemDb> ccItems = getCCItems();
        for (CCItemDb item : ccItems) {
            item.animate()
                    .setDuration(anim)
                    .scaleX(0.6f)
                    .scaleY(0.6f)
                    .alpha(0f)
                    .setListener(null)
                    .start();
        }
    }

    /**
     * Shows or hides the battery percentage label from the setting.
     */
    public void updateBatteryVisibility() {
        if (AppSettings.getInstance().isShowBatteryPercent()) {
            statusBar_tvBattery.setVisibility(VISIBLE);
        } else {
            statusBar_tvBattery.setVisibility(GONE);
        }
    }

    /**
     * Collects the assigned role tiles in a fixed role order, skipping unassigned roles, so the
     * list holds up to nineteen entries.
     */
    private ArrayList<CCItemDb> getCCItems() {
        ArrayList<CCItemDb> ccItem = new ArrayList<>();
        if (ccFlash != null) {
            ccItem.add(ccFlash);
        }
        if (ccLocation != null) {
            ccItem.add(ccLocation);
        }
        if (ccBrightnessAuto != null) {
            ccItem.add(ccBrightnessAuto);
        }
        if (ccCamera != null) {
            ccItem.add(ccCamera);
        }
        if (ccAlarm != null) {
            ccItem.add(ccAlarm);
        }
        if (ccCalendar != null) {
            ccItem.add(ccCalendar);
        }
        if (ccBattery != null) {
            ccItem.add(ccBattery);
        }
        if (ccRecorder != null) {
            ccItem.add(ccRecorder);
        }
        if (ccContact != null) {
            ccItem.add(ccContact);
        }
        if (ccPhone != null) {
            ccItem.add(ccPhone);
        }
        if (ccSearch != null) {
            ccItem.add(ccSearch);
        }
        if (ccEmail != null) {
            ccItem.add(ccEmail);
        }
        if (ccDate != null) {
            ccItem.add(ccDate);
        }
        if (ccLocale != null) {
            ccItem.add(ccLocale);
        }
        if (ccSecurity != null) {
            ccItem.add(ccSecurity);
        }
        if (ccStorage != null) {
            ccItem.add(ccStorage);
        }
        if (ccCalculator != null) {
            ccItem.add(ccCalculator);
        }
        if (ccCast != null) {
            ccItem.add(ccCast);
        }
        if (ccDarkMode != null) {
            ccItem.add(ccDarkMode);
        }
        return ccItem;
    }

    /**
     * Flips the stored dark-mode flag, broadcasts action_change_darkmode on the EventBus, and
     * redraws the tile from the flag read back.
     */
    private void onDarkModeClick(View v) {
        AppSettings.getInstance().setDarkModeFlag(!AppSettings.getInstance().isDarkMode());
        EventBus.getDefault().post(new ActionEvent("action_change_darkmode"));
        if (AppSettings.getInstance().isDarkMode()) {
            ccDarkMode.setImageResource(R.drawable.control_center_ic_dark);
            ccDarkMode.setBackgroundResource(R.drawable.control_center_bg_bt_1x1_enable);
        } else {
            ccDarkMode.setImageResource(R.drawable.control_center_ic_light);
            ccDarkMode.setBackgroundResource(R.drawable.control_center_bg_bt_1x1);
        }

    }

    /**
     * Toggles auto-rotation through ACCELEROMETER_ROTATION. Without WRITE_SETTINGS on Android M
     * and later it requests permission and closes the panel; if the permission check itself
     * throws, the toggle is still attempted.
     */
    public void toggleRotation() {
        try {
            //permission
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(getContext())) {
                    showPermissionDialog("Rotation Settings");
                    setPanelShown(false);
                    return;
                }
            }
        } catch (Exception e) {
            Logger.error("changeRotationSettings", e);
        }

        try {
            // A missing setting reads as 0, so the first toggle writes 1; the value read back
            // picks the icon, 1 for the unlocked icon and 0 for the highlighted locked one.
            Settings.System.putInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,
                    Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0 ? 1 : 0);

            if (Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                ccRotation.setImageResource(R.drawable.control_center_ic_rotate_unlock);
                ccRotation.setBackgroundResource(R.drawable.control_center_bg_bt_1x1);

            } else {
                ccRotation.setImageResource(R.drawable.control_center_ic_rotate_lock);
                ccRotation.setBackgroundResource(R.drawable.control_center_bg_bt_1x1_enable);

            }
        } catch (Exception e) {
            Logger.error("ivRotation", e);

        }
    }

    /**
     * Asks OverlayService to draw a permission dialog, with the feature name put in place of the
     * xxxxxx placeholder in the message string.
     */
    private void showPermissionDialog(String type) {
        OverlayService.startServiceExt(getContext(), "ACION_DRAW_DIALOG", new String[][]{{"title", getContext().getString(R.string.request_permission_title)}, {"msg", getContext().getString(R.string.request_permission_msg).replace("xxxxxx", type)}});

    }

    /**
     * Shows the idle player: placeholder texts, play icon, and prev and next dimmed to 0.4.
     */
    public void resetMediaControls() {
        try {
            mpTvTitle.setText(R.string.lock_screen_nmp_no_song);
            mpTvArtist.setText(R.string.lock_screen_nmp_no_singer);
            mpIvPlayPause.setImageResource(R.drawable.mp_controller_ic_play);
            mpIvPrev.setAlpha(0.4f);
            mpIvNext.setAlpha(0.4f);
        } catch (Exception e) {
            Logger.error("goneMpController", e);
        }
    }

    /**
     * The post methods may be called from any thread; each queues its update onto the view's UI
     * thread.
     */
    public void postBatteryUpdate() {
        post(this::updateBattery);
    }

    public void postBackgroundUpdate() {
        post(this::updateBackground);
    }

    public void postSignalUpdate() {
        post(this::updateSignal);
    }

    /**
     * type is passed as updateStatusBarNetwork's first argument, which picks Wi-Fi, mobile or
     * neither, and level as its second, the Wi-Fi signal index.
     */
    public void postNetworkUpdate(int type, String operator, int level, boolean isAirplaneModeOn) {
        post(() -> updateStatusBarNetwork(type, level, operator, isAirplaneModeOn));
    }

    public void postStatusBarColor() {
        post(this::updateStatusBarColor);
    }

    /**
     * Writes the level with a percent sign, applies the percentage setting and lets DeviceUtils
     * pick the battery icon; errors are ignored.
     */
    private void updateBattery() {
        try {
            statusBar_tvBattery.setText(Application.getInstance().batteryLevel + "%");
            if (AppSettings.getInstance().isShowBatteryPercent()) {
                statusBar_tvBattery.setVisibility(VISIBLE);
            } else {
                statusBar_tvBattery.setVisibility(GONE);
            }
            DeviceUtils.setBatteryIcon(Application.getInstance().batteryLevel, Application.getInstance().batteryCharging, statusBar_ivBattery);
        } catch (Exception ignore) {
        }
    }

    /**
     * Uses the shared wallpaper bitmap as the panel background unless it is missing or recycled,
     * since a recycled bitmap cannot be drawn; blur_bg is the fallback.
     */
    private void updateBackground() {
        try {
            if (Application.getInstance().wallpaperBitmap != null && !Application.getInstance().wallpaperBitmap.isRecycled()) {
                setBackground(new BitmapDrawable(getResources(), Application.getInstance().wallpaperBitmap));
            } else {
                setBackgroundResource(R.drawable.blur_bg);
            }
        } catch (Exception e) {
            Logger.error("updateBG CC", e);
        }
    }

    /**
     * Maps signalLevel 1 to 4 to the matching bar icon and every other value, including 0 and
     * out-of-range numbers, to the empty icon, white on dark wallpapers and black otherwise.
     */
    private void updateSignal() {
        try {
            if (AppSettings.getInstance().isDarkWallpaper()) {
                switch (Application.getInstance().signalLevel) {
                    case 4:
                        statusBar_ivSignal.setImageResource(R.drawable.ic_signal_cellular_4_white);
                        break;
                    case 3:
                        statusBar_ivSignal.setImageResource(R.drawable.ic_signal_cellular_3_white);
                        break;
                    case 2:
                        statusBar_ivSignal.setImageResource(R.drawable.ic_signal_cellular_2_white);
                        break;
                    case 1:
                        statusBar_ivSignal.setImageResource(R.drawable.ic_signal_cellular_1_white);
                        break;
                    default:
                        statusBar_ivSignal.setImageResource(R.drawable.ic_signal_cellular_0_white);
                        break;
                }
            } else {
                switch (Application.getInstance().signalLevel) {
                    case 4:
                        statusBar_ivSignal.setImageResource(R.drawable.ic_signal_cellular_4_black);
                        break;
                    case 3:
                        statusBar_ivSignal.setImageResource(R.drawable.ic_signal_cellular_3_black);
                        break;
                    case 2:
                        statusBar_ivSignal.setImageResource(R.drawable.ic_signal_cellular_2_black);
                        break;
                    case 1:
                        statusBar_ivSignal.setImageResource(R.drawable.ic_signal_cellular_1_black);
                        break;
                    default:
                        statusBar_ivSignal.setImageResource(R.drawable.ic_signal_cellular_0_black);
                        break;
                }
            }

        } catch (Exception e) {
            Logger.error("updateSignal", e);
        }
    }

    /**
     * When the system detaches the view, the cached WindowManager is dropped too; the removeView
     * inside detachFromWindow may throw at this point and is ignored.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detachFromWindow();
    }

    /**
     * The overlay consumes every touch no child takes. Dragging moves the content with the finger,
     * and lifting or cancelling always closes the panel, whatever the drag distance.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Capture starting Y
                touchStartY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Calculate diff in Y and move our panel with the users touch
                float deltaY = event.getRawY() - touchStartY;
                llContent.setTranslationY(deltaY);
                ivTopNetwork.setTranslationY(deltaY);
                ivTopMp.setTranslationY(deltaY);
                rlHeader.setTranslationY(deltaY);
                // Dragging down from the start shows the tiles and dragging up to
                // controlCenterDragRange - dragThreshold or less hides them; the show check is
                // tested first.
                if (deltaY >= 0) {
                    showPanelItems();
                } else if (deltaY <= DesktopTransition.controlCenterDragRange - DesktopTransition.dragThreshold) {
                    hideItems();
                }

                // Alpha is (deltaY + dragThreshold) / controlCenterDragRange, clamped: 0 at deltaY
                // = -dragThreshold and 1 at controlCenterDragRange - dragThreshold. With
                // dragThreshold 100 and range 400, deltaY 100 gives 200 / 400 = 0.5.
                if (deltaY >= DesktopTransition.controlCenterDragRange - DesktopTransition.dragThreshold) {
                    setAlpha(1f);
                } else if (deltaY <= -DesktopTransition.dragThreshold) {
                    setAlpha(0f);
                } else {
                    setAlpha(1.0f - (deltaY + DesktopTransition.dragThreshold - DesktopTransition.controlCenterDragRange) / -DesktopTransition.controlCenterDragRange);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPanelShown(false);
                break;
        }
        return true;
    }

    /**
     * Focus changes also re-apply the system UI flags.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        onSystemUiChanged();
    }

    private void onSystemUiChanged() {
        post(this::updateSystemUiVisibility);
    }

    /**
     * Always hides the status bar with immersive layout flags; the navigation bar is hidden as
     * well only when the desktop runs full screen.
     */
    private void updateSystemUiVisibility() {
        try {
            if (AppSettings.getInstance().isDesktopFullscreen()) {
                setSystemUiVisibility(SYSTEM_UI_FLAG_IMMERSIVE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                setSystemUiVisibility(SYSTEM_UI_FLAG_IMMERSIVE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_FULLSCREEN);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Each switch to VISIBLE re-reads system state into the tiles; INVISIBLE and GONE do not.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            refreshStates();
        }
    }

    /**
     * Syncs the indicators with current system state each time the panel becomes visible.
     * Bluetooth is read on a worker thread and the torch through a callback; the rest is read here
     * on the UI thread. The slider layout is delayed 100 ms before it reads the track height.
     */
    @SuppressLint("WifiManagerLeak")
    private void refreshStates() {
        ThreadUtils.execute(this::updateBluetoothState);
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = tm != null ? tm.getNetworkOperatorName() : null;

        if (tm != null) {
            // An empty or null carrier name hides the label; without a TelephonyManager the label
            // keeps its previous state.
            if (TextUtils.isEmpty(carrierName)) {
                statusBar_tvNetwork.setVisibility(GONE);
            } else {
                statusBar_tvNetwork.setVisibility(VISIBLE);
                statusBar_tvNetwork.setText(carrierName);
            }
        }


        // Rotation tile: unlocked with the plain background when auto-rotate is 1, otherwise
        // locked and highlighted; a missing setting reads as 0.
        if (Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            ccRotation.setImageResource(R.drawable.control_center_ic_rotate_unlock);
            ccRotation.setBackgroundResource(R.drawable.control_center_bg_bt_1x1);

        } else {
            ccRotation.setImageResource(R.drawable.control_center_ic_rotate_lock);
            ccRotation.setBackgroundResource(R.drawable.control_center_bg_bt_1x1_enable);

        }

        // Also handed to the delayed slider update below.
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        // Only RINGER_MODE_SILENT highlights the mute tile; vibrate shows as not muted.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            ccMute.setImageResource(R.drawable.control_center_ic_silent_enable);
            ccMute.setBackgroundResource(R.drawable.control_center_bg_bt_1x1_enable);

        } else {
            ccMute.setImageResource(R.drawable.control_center_ic_silent_disable);
            ccMute.setBackgroundResource(R.drawable.control_center_bg_bt_1x1);

        }

        // A missing brightness-mode setting reads as automatic.
        if (ccBrightnessAuto != null) {
            if (Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                ccBrightnessAuto.setImageResource(R.drawable.control_center_ic_brighness_auto_on);
            } else {
                ccBrightnessAuto.setImageResource(R.drawable.control_center_ic_brighness_auto_off);
            }
        }

        // A missing airplane setting reads as 1 here, in which case the tile shows airplane mode
        // as enabled.
        if (Settings.Global.getInt(getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1) == 1) {
            ivAirplane.setBackgroundResource(R.drawable.cc_bg_airplane_enable);
            ivAirplane.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_airplane_active));

            if (IconPackManager.get().themeConfig.cc.icon_style == 0) {
                ivAirplane.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color_select());

            }

        } else {
            ivAirplane.setBackgroundResource(R.drawable.cc_bg_bt_circle);
            ivAirplane.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_airplane_deactive));
            if (IconPackManager.get().themeConfig.cc.icon_style == 0) {
                ivAirplane.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
            }

        }

        // The Wi-Fi and mobile tiles follow Application.isWifiConnected and
        // isMobileNetworkConnected, each with on and off images, backgrounds and tints.
        if (Application.getInstance().isWifiConnected()) {
            ivWifi.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_wifi_on));
            ivWifi.setBackgroundResource(R.drawable.cc_bg_wifi_enable);

            if (IconPackManager.get().themeConfig.cc.icon_style == 0) {
                ivWifi.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color_select());
            }
        } else {
            ivWifi.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_wifi_off));
            ivWifi.setBackgroundResource(R.drawable.cc_bg_bt_circle);
            if (IconPackManager.get().themeConfig.cc.icon_style == 0) {
                ivWifi.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
            }

        }

        if (Application.getInstance().isMobileNetworkConnected()) {
            ivMobileData.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_mobile_data_on));
            ivMobileData.setBackgroundResource(R.drawable.cc_bg_data_mobile_enable);
            if (IconPackManager.get().themeConfig.cc.icon_style == 0) {
                ivMobileData.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color_select());
            }
        } else {
            ivMobileData.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_mobile_data_off));
            ivMobileData.setBackgroundResource(R.drawable.cc_bg_bt_circle);
            if (IconPackManager.get().themeConfig.cc.icon_style == 0) {
                ivMobileData.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
            }
        }

        // Location shows on when the GPS provider is enabled; a failed check counts as off.
        LocationManager lManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        try {
            gps_enabled = lManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            Logger.log("gps_enabled: " + e.getMessage());
        }


        if (ccLocation != null) {
            if (gps_enabled) {
                ccLocation.setImageResource(R.drawable.control_center_ic_location_on);
            } else {
                ccLocation.setImageResource(R.drawable.control_center_ic_location_off);
            }
        }

        // The torch state arrives through a callback, so the tile is updated by a post once it is
        // known.
        if (ccFlash != null) {
            TorchController.queryTorchStateAsync(
                    getContext(),
                    new TorchStateCallback() {
                        @Override
                        public void onTorchState(boolean isTorchOn) {
                            // post moves the result onto the UI thread, whatever thread the
                            // callback runs on.
                            post(() -> updateFlashIcon(isTorchOn));
                        }

                        private void updateFlashIcon(boolean isTorchOn) {
                            if (isTorchOn) {
                                ccFlash.setImageResource(R.drawable.control_center_ic_flash_on);
                                ccFlash.setBackgroundResource(R.drawable.control_center_bg_bt_1x1_enable);

                            } else {
                                ccFlash.setImageResource(R.drawable.control_center_ic_flash_off);
                                ccFlash.setBackgroundResource(R.drawable.control_center_bg_bt_1x1);
                            }
                        }
                    }
            );
        }

        // Re-applies the theme backgrounds, slider fills included, on each show.
        themeBgNetwork.setBg(IconPackManager.get().themeConfig.cc.getBackground_network());
        themeBgMp.setBg(IconPackManager.get().themeConfig.cc.getBackground_mp());
        themeBgScreenMirroring.setBg(IconPackManager.get().themeConfig.cc.getBackground_21());
        themeBgBrightness.setBg(IconPackManager.get().themeConfig.cc.getBackground_brightness());
        themeBgBrightnessSelected.setBg(IconPackManager.get().themeConfig.cc.getBackground_brightness_select());
        themeBgVolume.setBg(IconPackManager.get().themeConfig.cc.getBackground_volume());
        themeBgVolumeSelected.setBg(IconPackManager.get().themeConfig.cc.getBackground_volume_select());

        postDelayed(() -> updateVolumeLayout(audioManager), 100);

        // Highlighted only while recorderState is 2, the same state the tap handler treats as
        // stoppable.
        if (ccRecorder != null) {
            if (HomeState.recorderState == 2) {
                ccRecorder.setBackgroundResource(R.drawable.control_center_bg_bt_1x1_enable);
                ccRecorder.postInvalidate();
            } else {
                ccRecorder.setBackgroundResource(R.drawable.control_center_bg_bt_1x1);
                ccRecorder.postInvalidate();
            }
        }

        if (ccDarkMode != null) {
            if (AppSettings.getInstance().isDarkMode()) {
                ccDarkMode.setImageResource(R.drawable.control_center_ic_dark);
                ccDarkMode.setBackgroundResource(R.drawable.control_center_bg_bt_1x1_enable);
            } else {
                ccDarkMode.setImageResource(R.drawable.control_center_ic_light);
                ccDarkMode.setBackgroundResource(R.drawable.control_center_bg_bt_1x1);
            }
        }
    }

    /**
     * Sets sliderHeight from the brightness track and sizes both fills. Volume uses the music
     * stream while music plays, else the ring stream: volume 7 of 15 on a 300 px track gives 140.
     * Brightness is capped at 255 and scaled the same way: 128 gives 300 * 128 / 255, truncated to
     * 150.
     */
    private void updateVolumeLayout(AudioManager mAudioManager) {
        try {
            sliderHeight = themeBgBrightness.getHeight();
            FrameLayout.LayoutParams lpVolume = (FrameLayout.LayoutParams) themeBgVolumeSelected.getLayoutParams();
            if (mAudioManager.isMusicActive()) {
                lpVolume.height = (int) ((float) sliderHeight * mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            } else {
                lpVolume.height = (int) ((float) sliderHeight * mAudioManager.getStreamVolume(AudioManager.STREAM_RING) / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
            }
            themeBgVolumeSelected.setLayoutParams(lpVolume);

            if (lpVolume.height == 0) {
                ivVolumeChange.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_volume_0));
            } else if (lpVolume.height <= sliderHeight / 3.0f) {
                ivVolumeChange.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_volume_1));
            } else if (lpVolume.height <= sliderHeight * 2.0f / 3.0f) {
                ivVolumeChange.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_volume_2));
            } else {
                ivVolumeChange.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_volume_3));
            }
            //Brightness
            FrameLayout.LayoutParams lpBrightness = (FrameLayout.LayoutParams) themeBgBrightnessSelected.getLayoutParams();
            int currentBrightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
            currentBrightness = Math.min(currentBrightness, 255);
            lpBrightness.height = (int) (sliderHeight * (currentBrightness / 255.0f));
            themeBgBrightnessSelected.setLayoutParams(lpBrightness);
            if (lpBrightness.height <= sliderHeight / 3.0f) {
                ivBrightnessChange.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_brightness_0));
            } else if (lpBrightness.height <= sliderHeight * 2.0f / 3.0f) {
                ivBrightnessChange.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_brightness_1));
            } else {
                ivBrightnessChange.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_brightness_2));
            }
        } catch (Exception e) {
            Logger.error("update layout brighness, volume", e);
        }
    }

    /**
     * Runs on a worker thread and posts only the UI change; with no adapter the tile is left
     * unchanged.
     */
    private void updateBluetoothState() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                post(this::setBluetoothOnUi);
            } else {
                post(this::setBluetoothOffUi);
            }
        }
    }

    private void setBluetoothOffUi() {
        ivBlueTooth.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_bluetooth_off));
        ivBlueTooth.setBackgroundResource(R.drawable.cc_bg_bt_circle);
        if (IconPackManager.get().themeConfig.cc.icon_style == 0) {
            ivBlueTooth.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
        }
    }

    private void setBluetoothOnUi() {
        ivBlueTooth.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(R.drawable.control_center_ic_bluetooth_on));
        ivBlueTooth.setBackgroundResource(R.drawable.cc_bg_bluetooth_enable);
        if (IconPackManager.get().themeConfig.cc.icon_style == 0) {
            ivBlueTooth.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color_select());
        }
    }

    /**
     * Reads the torch state asynchronously, then on the UI thread asks TorchController for the
     * opposite state and redraws the tile at once, without waiting to learn whether the switch
     * took effect.
     */
    public void toggleFlash() {
        if (ccFlash != null) {
            TorchController.queryTorchStateAsync(
                    getContext(),
                    new TorchStateCallback() {
                        @Override
                        public void onTorchState(boolean isTorchOn) {
                            post(() -> updateFlashState(isTorchOn));
                        }

                        private void updateFlashState(boolean isTorchOn) {
                            if (isTorchOn) {
                                TorchController.turnTorchOffAsync(getContext());
                                ccFlash.setImageResource(R.drawable.control_center_ic_flash_off);
                                ccFlash.setBackgroundResource(R.drawable.control_center_bg_bt_1x1);
                            } else {
                                TorchController.turnTorchOnAsync(getContext());
                                ccFlash.setImageResource(R.drawable.control_center_ic_flash_on);
                                ccFlash.setBackgroundResource(R.drawable.control_center_bg_bt_1x1_enable);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Playing look, pause icon with full-strength prev and next, used by the AudioManager fallback
     * in updateMediaControls; setPausedState gives the opposite look.
     */
    private void setPlayingState() {
        if (mpIvPlayPause != null) {
            mpIvPlayPause.setImageResource(R.drawable.mp_controller_ic_pause);
            mpIvPrev.setAlpha(1f);
            mpIvNext.setAlpha(1f);
        }
    }

    private void setPausedState() {
        if (mpIvPlayPause != null) {
            mpIvPlayPause.setImageResource(R.drawable.mp_controller_ic_play);
            mpIvPrev.setAlpha(0.4f);
            mpIvNext.setAlpha(0.4f);
        }
    }

    /**
     * First argument 0 shows the Wi-Fi icon picked by the second, 0 to 3, and any other second
     * value leaves the previous image. 1 hides Wi-Fi and shows the carrier name unless it is
     * empty; any other value hides both. Airplane mode swaps the signal icon for an airplane icon
     * coloured for the wallpaper.
     */
    private void updateStatusBarNetwork(int level, int signal, String carrierName, boolean isAirplaneModeOn) {
        try {
            if (level == 0) {
                statusBar_ivWifi.setVisibility(VISIBLE);
                statusBar_tvMobileData.setVisibility(GONE);
                if (AppSettings.getInstance().isDarkWallpaper()) {
                    switch (signal) {
                        case 0:
                            statusBar_ivWifi.setImageResource(R.drawable.ic_signal_wifi_0_white);
                            break;
                        case 1:
                            statusBar_ivWifi.setImageResource(R.drawable.ic_signal_wifi_1_white);
                            break;
                        case 2:
                            statusBar_ivWifi.setImageResource(R.drawable.ic_signal_wifi_2_white);
                            break;
                        case 3:
                            statusBar_ivWifi.setImageResource(R.drawable.ic_signal_wifi_3_white);
                            break;
                    }
                } else {
                    switch (signal) {
                        case 0:
                            statusBar_ivWifi.setImageResource(R.drawable.ic_signal_wifi_0_black);
                            break;
                        case 1:
                            statusBar_ivWifi.setImageResource(R.drawable.ic_signal_wifi_1_black);
                            break;
                        case 2:
                            statusBar_ivWifi.setImageResource(R.drawable.ic_signal_wifi_2_black);
                            break;
                        case 3:
                            statusBar_ivWifi.setImageResource(R.drawable.ic_signal_wifi_3_black);
                            break;
                    }
                }

            } else if (level == 1) {
                statusBar_ivWifi.setVisibility(GONE);
                if (!carrierName.equals("")) {
                    statusBar_tvMobileData.setVisibility(VISIBLE);
                    statusBar_tvMobileData.setText(carrierName);
                } else {
                    statusBar_tvMobileData.setVisibility(GONE);
                }
            } else {
                statusBar_ivWifi.setVisibility(GONE);
                statusBar_tvMobileData.setVisibility(GONE);
            }


            if (isAirplaneModeOn) {
                if (AppSettings.getInstance().isDarkWallpaper()) {
                    statusBar_ivAirPlane.setImageResource(R.drawable.status_bar_ic_airplane);
                } else {
                    statusBar_ivAirPlane.setImageResource(R.drawable.status_bar_ic_airplane_dark);
                }
                statusBar_ivAirPlane.setVisibility(VISIBLE);
                statusBar_ivSignal.setVisibility(GONE);
            } else {
                statusBar_ivAirPlane.setVisibility(GONE);
                statusBar_ivSignal.setVisibility(VISIBLE);
            }


        } catch (Exception e) {
            Logger.error("tik tak CC", e);
        }
    }

    /**
     * Maps an item id to a tile: ids 1 to 19 set an icon and store the view in its role field,
     * with 8 configuring the recorder through setType and 19 drawing the current dark-mode state.
     * Any other id gets the launcher icon and no role, so it has no listener and is never
     * animated.
     */
    private void setupItem(CCItemDb imageView, int i) {
        switch (i) {
            case 1:
                imageView.setImageResource(R.drawable.control_center_ic_flash_off);
                this.ccFlash = imageView;
                break;
            case 2:
                imageView.setImageResource(R.drawable.control_center_ic_location_on);
                this.ccLocation = imageView;
                break;
            case 3:
                imageView.setImageResource(R.drawable.control_center_ic_brighness_auto_off);
                this.ccBrightnessAuto = imageView;
                break;
            case 4:
                imageView.setImageResource(R.drawable.control_center_ic_camera);
                this.ccCamera = imageView;
                break;

            case 5:
                imageView.setImageResource(R.drawable.control_center_ic_alarm);
                this.ccAlarm = imageView;
                break;
            case 6:
                imageView.setImageResource(R.drawable.control_center_ic_calendar);
                this.ccCalendar = imageView;
                break;

            case 7:
                imageView.setImageResource(R.drawable.control_center_ic_battery);
                this.ccBattery = imageView;
                break;

            case 8:
                this.ccRecorder = imageView;
                this.ccRecorder.setType(1);
                break;

            case 9:
                imageView.setImageResource(R.drawable.control_center_ic_contact);
                this.ccContact = imageView;
                break;
            case 10:
                imageView.setImageResource(R.drawable.control_center_ic_phone_call);
                this.ccPhone = imageView;
                break;
            case 11:
                imageView.setImageResource(R.drawable.control_center_ic_search);
                this.ccSearch = imageView;
                break;
            case 12:
                imageView.setImageResource(R.drawable.control_center_ic_email);
                this.ccEmail = imageView;
                break;
            case 13:
                imageView.setImageResource(R.drawable.control_center_ic_date);
                this.ccDate = imageView;
                break;

            case 14:
                imageView.setImageResource(R.drawable.control_center_ic_locale);
                this.ccLocale = imageView;
                break;

            case 15:
                imageView.setImageResource(R.drawable.control_center_ic_security);
                this.ccSecurity = imageView;
                break;

            case 16:
                imageView.setImageResource(R.drawable.control_center_ic_storage);
                this.ccStorage = imageView;
                break;

            case 17:
                imageView.setImageResource(R.drawable.control_center_ic_calculator);
                this.ccCalculator = imageView;
                break;

            case 18:
                imageView.setImageResource(R.drawable.control_center_ic_cast);
                this.ccCast = imageView;
                break;

            case 19:
                this.ccDarkMode = imageView;
                if (AppSettings.getInstance().isDarkMode()) {
                    ccDarkMode.setImageResource(R.drawable.control_center_ic_dark);
                    ccDarkMode.setBackgroundResource(R.drawable.control_center_bg_bt_1x1_enable);
                } else {
                    ccDarkMode.setImageResource(R.drawable.control_center_ic_light);
                    ccDarkMode.setBackgroundResource(R.drawable.control_center_bg_bt_1x1);
                }
                break;
            default:
                imageView.setImageResource(R.mipmap.ic_app_launcher);
                break;
        }
    }

    /**
     * Always replaces the text, but starts a fade-in only when the label is fully transparent, so
     * a message arriving mid-display just swaps text without extending the hide timer. Once the
     * fade-in ends, any pending hide is cancelled and a new one is scheduled 3000 ms later.
     */
    private void showToast(String msg) {
        tvToast.setText(msg);
        if (!(tvToast.getAlpha() == 0)) return;

        tvToast.animate().alpha(1f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (tvToast == null) return;
                tvToast.removeCallbacks(hideToastRunnable);
                tvToast.postDelayed(hideToastRunnable, 3000L);
            }
        }).start();
    }

    /**
     * Positions the panel from an outside drag: sets the overall alpha and moves content to
     * -dragThreshold + offset. With dragThreshold 100, offset 150 gives translation 50 and shows
     * the tiles, while offset 50 gives -50 and hides them when that is within
     * controlCenterDragRange - dragThreshold.
     */
    public void setDragOffset(float alpha, float offset) {
        setAlpha(alpha);
        llContent.setTranslationY(-DesktopTransition.dragThreshold + offset);
        ivTopNetwork.setTranslationY(-DesktopTransition.dragThreshold + offset);
        ivTopMp.setTranslationY(-DesktopTransition.dragThreshold + offset);
        rlHeader.setTranslationY(-DesktopTransition.dragThreshold + offset);
        if (llContent.getTranslationY() >= 0) {
            showPanelItems();
        } else if (llContent.getTranslationY() <= DesktopTransition.controlCenterDragRange - DesktopTransition.dragThreshold) {
            hideItems();
        }
    }


    /**
     * Returns the recorder tile, or null when no slot holds the recorder item.
     */
    public CCItemDb getCcRecorder() {
        return ccRecorder;
    }

    /**
     * Fades the message label out; showToast needs it back at alpha 0 before it will fade in
     * again.
     */
    private final Runnable hideToastRunnable = new Runnable() {
        @Override
        public void run() {
            if (tvToast != null) {
                tvToast.animate().alpha(0f).setListener(null).start();
            }
        }
    };
}
