/*
 * Draws the launcher's own status bar: a clock, Wi-Fi or mobile data, signal, location, Bluetooth,
 * airplane, headphone and battery indicators, and a recording indicator beside the clock. initView
 * inflates the layout, binds the views, sets the starting margins and icons, then posts battery,
 * headphone and signal refreshes. After that, callers push fresh state through the public post*
 * methods, which queue the private update methods on the UI thread. Colors follow
 * AppSettings.isDarkWallpaper: white on dark wallpaper, black on light. onApplyWindowInsets grows
 * the shared status bar height in ScreenHelper and moves the clock and battery clear of display
 * cutouts.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.Application;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import app.home.anim.DesktopTransition;
import app.home.anim.HomeState;
import app.settings.AppSettings;
import app.settings.DeviceUtils;
import com.ralrefen.openlauncher.widget.OnStartListener;

import app.util.ScreenHelper;
import app.util.Logger;
import app.util.StringUtils;

public class StatusBar extends RelativeLayout {
    @BindView(R.id.view_status_bar_ivLocation)
    ImageView ivLocation;
    @BindView(R.id.view_status_bar_ivBluetooth)
    ImageView ivBluetooth;
    @BindView(R.id.view_status_bar_ivAirPlane)
    ImageView ivAirPlane;
    @BindView(R.id.view_status_bar_ivHeadphone)
    ImageView ivHeadphone;
    @BindView(R.id.view_status_bar_recorder)
    StatusBarRecorder recorder;
    @BindView(R.id.view_status_bar_tvTime)
    TextViewExt tvTime;
    @BindView(R.id.view_status_bar_all)
    RelativeLayout rlAll;
    @BindView(R.id.view_status_bar_ivWifi)
    ImageView ivWifi;
    @BindView(R.id.view_status_bar_ivSignal)
    ImageView ivSignal;
    @BindView(R.id.view_status_bar_tvMobileData)
    TextViewExt tvMobileData;
    @BindView(R.id.view_status_bar_ivBattery)
    ImageView ivBattery;
    /**
     * Set on ACTION_DOWN when the touch lands near the recorder and cleared once a move leaves
     * that zone; read on release to decide whether to call HomeState.goHome.
     */
    private boolean touchingRecorder = false;

    /**
     * Only the two-argument constructor used by layout inflation is declared; all setup happens in
     * initView.
     */
    public StatusBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    private void initView() {
        // Inflated with a null root and then added with explicit params: full width (-1,
        // MATCH_PARENT), wrap-content height (-2), centred vertically.
        View v = inflate(getContext(), R.layout.view_status_bar, null);
        LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.addRule(CENTER_VERTICAL);
        addView(v, layoutParams);
        // ButterKnife.bind reaches StatusBar_ViewBinding, which fills the @BindView fields from v;
        // every field access below depends on this running first.
        ButterKnife.bind(this, v);

        RelativeLayout.LayoutParams lp = (LayoutParams) tvTime.getLayoutParams();
        // Shifts the clock so its text, not its padded box, starts at twice the desktop spacing;
        // e.g. spacing 16 px and left padding 4 px give a margin of 28 px. A left cutout in
        // onApplyWindowInsets replaces this margin.
        lp.leftMargin = AppSettings.getInstance().getDesktopSpacing() * 2 - tvTime.getPaddingLeft();
        tvTime.setLayoutParams(lp);

        LinearLayout.LayoutParams lpBattery = (LinearLayout.LayoutParams) ivBattery.getLayoutParams();
        // Battery right margin is twice the desktop spacing minus half the battery icon size; e.g.
        // spacing 16 px and a 20 px icon give 22 px. A right-side cutout later overrides this.
        lpBattery.rightMargin = AppSettings.getInstance().getDesktopSpacing() * 2 - getResources().getDimensionPixelSize(R.dimen.status_bar_icon_batterry) / 2;
        ivBattery.setLayoutParams(lpBattery);

        // Shows the time at once instead of waiting for the first postUpdateStatus; the pattern
        // picks 24-hour or 12-hour style from settings.
        tvTime.setText(StringUtils.formatTime(System.currentTimeMillis(), AppSettings.getInstance().isUse24hTimeFormat() ? "kk:mm" : "hh:mm"));

        // type uses the codes updateWifiAndData understands: -1 neither, 0 Wi-Fi, 1 mobile data;
        // level and dataText matter only for the matching type.
        int level = 0;
        int type = -1;
        String dataText = "";
        if (Application.getInstance().isWifiConnected()) {
            WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo connection = wifiManager.getConnectionInfo();
            int numberOfLevels = 4;
            // With four levels calculateSignalLevel returns 0 to 3, exactly the Wi-Fi levels
            // updateWifiAndData has icons for.
            level = WifiManager.calculateSignalLevel(connection.getRssi(), numberOfLevels);
            type = 0;

        } else if (Application.getInstance().isMobileNetworkConnected()) {
            type = 1;
            // Mobile data shows the network generation text instead of a bar level, so level stays
            // 0.
            dataText = DeviceUtils.getNetworkGeneration(getContext());
        }

        updateWifiAndData(type, level, dataText);

        // These three run later through post, while changeDarkLight runs now, so text colors are
        // set before the first layout.
        postUpdateBattery();
        postUpdateHeadphone();
        postUpdateSignal();
        changeDarkLight();
    }

    private void hideAll() {
        // rlAll is null once StatusBar_ViewBinding.unbind has cleared it.
        if (rlAll != null) rlAll.setVisibility(INVISIBLE);
    }

    private void updateHeadphone() {
        try {
            // headsetState must be exactly 1 to show the icon; any other value hides it with GONE,
            // so it takes no space.
            if (Application.getInstance().headsetState != 1) {
                if (ivHeadphone != null) ivHeadphone.setVisibility(GONE);
            } else {
                if (ivHeadphone != null) ivHeadphone.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            Logger.logError("headphone", e);
        }

    }

    private void updateSignal() {
        try {
            // Application.signalLevel 1 to 4 picks a bar icon; 0 and any value outside that range
            // show the empty-bars icon.
            if (AppSettings.getInstance().isDarkWallpaper()) {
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
                    case 0:
                    default:
                        ivSignal.setImageResource(R.drawable.ic_signal_cellular_0_white);
                        break;
                }
            } else {
                switch (Application.getInstance().signalLevel) {
                    case 1:
                        ivSignal.setImageResource(R.drawable.ic_signal_cellular_1_black);
                        break;
                    case 2:
                        ivSignal.setImageResource(R.drawable.ic_signal_cellular_2_black);
                        break;
                    case 3:
                        ivSignal.setImageResource(R.drawable.ic_signal_cellular_3_black);
                        break;
                    case 4:
                        ivSignal.setImageResource(R.drawable.ic_signal_cellular_4_black);
                        break;
                    case 0:
                    default:
                        ivSignal.setImageResource(R.drawable.ic_signal_cellular_0_black);
                        break;
                }
            }
        } catch (Exception e) {
            Logger.logError("updateSignal", e);
        }


    }

    // region public method
    public void startRecording(OnStartListener recordListener) {
        // The recorder borrows tvTime to show its countdown digits, which is why updateStatus
        // leaves the clock text alone while counting or recording.
        recorder.startRecording(tvTime, recordListener);
    }

    public void stopRecording() {
        // Cancels the countdown or indicator and puts the current time back into tvTime at full
        // opacity.
        recorder.stopRecording(tvTime);
    }

    public void postUpdateBattery() {
        // View.post runs the update on the UI thread, so callers on other threads can use these
        // methods.
        post(this::updateBattery);
    }

    public void postUpdateHeadphone() {
        post(this::updateHeadphone);
    }

    public void postUpdateSignal() {
        post(this::updateSignal);
    }

    public void postUpdateStatus(final String strTime, final int type, final String dataText, final int level, final boolean isGPS, final boolean isBluetooth, final boolean isAirPlane) {
        // The argument order differs: this method takes dataText before level, updateStatus takes
        // level before dataText.
        post(() -> updateStatus(strTime, type, level, dataText, isGPS, isBluetooth, isAirPlane));
    }
    // endregion

    private void updateStatus(String strTime, int type, int level, String dataText, boolean isGPS, boolean isBluetooth, boolean isAirPlane) {
        try {
            // While the recorder is counting down or recording, tvTime holds its digits or faded
            // state, so the clock text is not overwritten.
            if (!recorder.counting && !recorder.recording) {
                tvTime.setText(strTime);
            }

            updateWifiAndData(type, level, dataText);

            // Each optional indicator is recolored for the wallpaper on every update and removed
            // with GONE when off, so the remaining icons close the gap.
            if (isGPS) {
                if (AppSettings.getInstance().isDarkWallpaper()) {
                    ivLocation.setImageResource(R.drawable.ic_status_bar_location);
                } else {
                    ivLocation.setImageResource(R.drawable.ic_status_bar_location_dark);
                }
                ivLocation.setVisibility(View.VISIBLE);
            } else {
                ivLocation.setVisibility(View.GONE);
            }

            if (isBluetooth) {
                if (AppSettings.getInstance().isDarkWallpaper()) {
                    ivBluetooth.setImageResource(R.drawable.ic_bluetooth);
                } else {
                    ivBluetooth.setImageResource(R.drawable.ic_bluetooth_dark);
                }
                ivBluetooth.setVisibility(View.VISIBLE);
            } else {
                ivBluetooth.setVisibility(View.GONE);
            }

            // Airplane mode swaps the signal bars for the airplane icon; turning it off brings the
            // bars back.
            if (isAirPlane) {
                if (AppSettings.getInstance().isDarkWallpaper()) {
                    ivAirPlane.setImageResource(R.drawable.status_bar_ic_airplane);
                } else {
                    ivAirPlane.setImageResource(R.drawable.status_bar_ic_airplane_dark);
                }
                ivAirPlane.setVisibility(View.VISIBLE);
                ivSignal.setVisibility(GONE);
            } else {
                ivAirPlane.setVisibility(View.GONE);
                ivSignal.setVisibility(VISIBLE);

            }
        } catch (Exception e) {
            Logger.logError("tik tak status bar", e);
        }
    }

    private void updateWifiAndData(int type, int level, String dataText) {
        // Wi-Fi shows the bar icon and hides the data label. Only levels 0 to 3 have icons; any
        // other level leaves the previous image in place.
        if (type == 0) {//wifi
            ivWifi.setVisibility(VISIBLE);
            tvMobileData.setVisibility(GONE);
            if (AppSettings.getInstance().isDarkWallpaper()) {
                switch (level) {
                    case 1:
                        ivWifi.setImageResource(R.drawable.ic_signal_wifi_1_white);
                        break;
                    case 2:
                        ivWifi.setImageResource(R.drawable.ic_signal_wifi_2_white);
                        break;
                    case 3:
                        ivWifi.setImageResource(R.drawable.ic_signal_wifi_3_white);
                        break;
                    case 0:
                        ivWifi.setImageResource(R.drawable.ic_signal_wifi_0_white);
                        break;
                }
            } else {
                switch (level) {
                    case 1:
                        ivWifi.setImageResource(R.drawable.ic_signal_wifi_1_black);
                        break;
                    case 2:
                        ivWifi.setImageResource(R.drawable.ic_signal_wifi_2_black);
                        break;
                    case 3:
                        ivWifi.setImageResource(R.drawable.ic_signal_wifi_3_black);
                        break;
                    case 0:
                        ivWifi.setImageResource(R.drawable.ic_signal_wifi_0_black);
                        break;
                }
            }
        } else if (type == 1) {//data
            ivWifi.setVisibility(View.GONE);
            // An empty generation string hides the label instead of showing an empty view;
            // dataText must not be null here, since equals is called on it.
            if (!dataText.equals("")) {
                tvMobileData.setVisibility(View.VISIBLE);
                tvMobileData.setText(dataText);
            } else {
                tvMobileData.setVisibility(View.GONE);
            }
        } else {
            // Any type other than 0 or 1, such as the -1 from initView, hides both the Wi-Fi icon
            // and the data label.
            ivWifi.setVisibility(View.GONE);
            tvMobileData.setVisibility(View.GONE);
        }
    }

    private void showAll() {
        if (rlAll != null) rlAll.setVisibility(VISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event is handed to DesktopTransition.processCenterTouch first, whatever the
        // recorder check below decides.
        DesktopTransition.processCenterTouch(this, ev);
        // a touch that starts and stays around the recorder goes home when released
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = ev.getX();
                // The zone runs from one recorder width left of the recorder to one width past its
                // right edge; e.g. a recorder at x 100 with width 20 accepts x from 80 to 140.
                if (x < recorder.getX() - recorder.getWidth() || x > recorder.getX() + recorder.getWidth() * 2)
                    touchingRecorder = false;
                else {
                    touchingRecorder = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Fires on ACTION_CANCEL as well as ACTION_UP, and only while HomeState.state
                // equals 2; the flag is not reset here, but the next ACTION_DOWN sets it again.
                if (touchingRecorder && HomeState.state == 2) {
                    HomeState.goHome(getContext(), false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchingRecorder) {
                    x = ev.getX();
                    float y = ev.getY();

                    // Once the finger leaves the horizontal zone or the bar's height, the gesture
                    // no longer counts, even if it comes back.
                    if (x < recorder.getX() - recorder.getWidth() || x > recorder.getX() + recorder.getWidth() * 2 || y < 0 || y > getHeight())
                        touchingRecorder = false;
                }
                break;
        }

        // Returning true without calling super consumes every event, so the bar's child views
        // never receive touches.
        return true;
    }


    /**
     * Dark wallpaper removes the battery tint so its drawable shows unchanged; light wallpaper
     * tints it black. Signal, Wi-Fi and status icons are not touched here; they pick their color
     * on their next update.
     */
    public void changeDarkLight() {
        try {
            if (AppSettings.getInstance().isDarkWallpaper()) {
                tvTime.setTextColor(Color.WHITE);
                ivHeadphone.setImageResource(R.drawable.ic_headset_white_18dp);
                tvMobileData.setTextColor(Color.WHITE);
                ivBattery.clearColorFilter();
            } else {
                tvTime.setTextColor(ContextCompat.getColor(getContext(), R.color.label_text_color_black));
                tvMobileData.setTextColor(ContextCompat.getColor(getContext(), R.color.label_text_color_black));
                ivHeadphone.setImageResource(R.drawable.ic_headset_white_18dp_dark);
                ivBattery.setColorFilter(ContextCompat.getColor(getContext(), R.color.label_text_color_black));
            }
        } catch (Exception e) {
            Logger.logError("changeDarkLight", e);
        }

    }

    /**
     * GONE goes straight to super and leaves rlAll as it was; VISIBLE restores rlAll first,
     * undoing an earlier INVISIBLE.
     */
    @Override
    public void setVisibility(int visibility) {
        // INVISIBLE only hides the content, the bar itself keeps its visibility
        if (visibility == INVISIBLE) {
            hideAll();
            return;
        } else if (visibility == VISIBLE) {
            showAll();
        }
        super.setVisibility(visibility);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        int sdk = Build.VERSION.SDK_INT;
        // The shared height only grows. It takes the largest of its stored value, the stable top
        // inset, the system window top inset and the bottom of any cutout touching the top edge.
        if (ScreenHelper.getInstance().getStatusBarHeight() < insets.getStableInsetTop()) {
            ScreenHelper.getInstance().setStatusBarHeight(insets.getStableInsetTop());
        }
        if (ScreenHelper.getInstance().getStatusBarHeight() < insets.getSystemWindowInsetTop()) {
            ScreenHelper.getInstance().setStatusBarHeight(insets.getSystemWindowInsetTop());
        }

        // getDisplayCutout exists from API 28, hence the SDK check.
        if (sdk >= 28 && insets.getDisplayCutout() != null) {
            for (Rect rs : insets.getDisplayCutout().getBoundingRects()) {
                // A cutout starting at the left edge moves the clock to its right edge, replacing
                // the margin set in initView.
                if (rs.left == 0) {
                    AppSettings.getInstance().setSafeInsetLeft(rs.right);
                    RelativeLayout.LayoutParams lp = (LayoutParams) tvTime.getLayoutParams();
                    lp.leftMargin = AppSettings.getInstance().getSafeInsetLeft();
                    tvTime.setLayoutParams(lp);
                } else if (rs.left > Application.getInstance().cellWidth() * 2 / 3) {
                    AppSettings.getInstance().setSafeInsetRight(Application.getInstance().cellWidth() - rs.left);

                    LinearLayout.LayoutParams lpBattery = (LinearLayout.LayoutParams) ivBattery.getLayoutParams();
                    lpBattery.rightMargin = AppSettings.getInstance().getSafeInsetRight() + getResources().getDimensionPixelSize(R.dimen.status_bar_icon_margin);
                    ivBattery.setLayoutParams(lpBattery);
                }
                // Only cutouts touching the top edge can raise the height, and only up to their
                // bottom coordinate.
                if (rs.top == 0)
                    if (ScreenHelper.getInstance().getStatusBarHeight() < rs.bottom)
                        ScreenHelper.getInstance().setStatusBarHeight(rs.bottom);
            }
        }

        // The bar's height is set to the shared height once that is known and the bar has layout
        // params; the params are cast to RelativeLayout params, so the parent must be a
        // RelativeLayout.
        if (ScreenHelper.getInstance().getStatusBarHeight() > 0 && getLayoutParams() != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            lp.height = ScreenHelper.getInstance().getStatusBarHeight();
            setLayoutParams(lp);
        }

        return super.onApplyWindowInsets(insets);
    }

    private void updateBattery() {
        try {
            // Any exception from setBatteryIcon is dropped silently, leaving the previous battery
            // icon.
            DeviceUtils.setBatteryIcon(Application.getInstance().batteryLevel, Application.getInstance().batteryCharging, ivBattery);
        } catch (Exception ignored) {

        }
    }

}
