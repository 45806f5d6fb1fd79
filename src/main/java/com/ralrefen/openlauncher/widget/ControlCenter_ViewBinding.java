package com.ralrefen.openlauncher.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import binding.ViewBinder;

import com.ralrefen.openlauncher.theme.ImageTheme;
import com.ralrefen.openlauncher.theme.ThemeBackground;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class ControlCenter_ViewBinding implements Unbinder {
    private ControlCenter target;

    public ControlCenter_ViewBinding(ControlCenter target, View view) {
        this.target = target;

        target.clAll = ViewBinder.findViewAsType(view, R.id.clAll, "field 'clAll'", ConstraintLayout.class);
        target.ivTopNetwork = ViewBinder.findViewAsType(view, R.id.ivTopNetwork, "field 'ivTopNetwork'", ImageView.class);
        target.ivTopMp = ViewBinder.findViewAsType(view, R.id.ivTopMp, "field 'ivTopMp'", ImageView.class);
        target.tvToast = ViewBinder.findViewAsType(view, R.id.view_cc_tvToast, "field 'tvToast'", TextViewExt.class);
        target.llContent = ViewBinder.findViewAsType(view, R.id.llContent, "field 'llContent'", LinearLayout.class);
        target.rlHeader = ViewBinder.findViewAsType(view, R.id.rlHeader, "field 'rlHeader'", RelativeLayout.class);
        target.statusBar_tvNetwork = ViewBinder.findViewAsType(view, R.id.view_control_center_status_bar_tvNetwork, "field 'statusBar_tvNetwork'", TextViewExt.class);
        target.statusBar_ivSignal = ViewBinder.findViewAsType(view, R.id.view_control_center_status_bar_ivSignal, "field 'statusBar_ivSignal'", ImageView.class);
        target.statusBar_ivAirPlane = ViewBinder.findViewAsType(view, R.id.view_control_center_status_bar_ivAirPlane, "field 'statusBar_ivAirPlane'", ImageView.class);
        target.statusBar_tvBattery = ViewBinder.findViewAsType(view, R.id.view_control_center_status_bar_tvBattery, "field 'statusBar_tvBattery'", TextViewExt.class);
        target.statusBar_ivBattery = ViewBinder.findViewAsType(view, R.id.view_control_center_status_bar_ivBattery, "field 'statusBar_ivBattery'", ImageView.class);
        target.statusBar_tvMobileData = ViewBinder.findViewAsType(view, R.id.view_control_center_status_bar_tvMobileData, "field 'statusBar_tvMobileData'", TextViewExt.class);
        target.statusBar_ivWifi = ViewBinder.findViewAsType(view, R.id.view_control_center_status_bar_ivWifi, "field 'statusBar_ivWifi'", ImageView.class);
        target.ccMute = ViewBinder.findViewAsType(view, R.id.ccMute, "field 'ccMute'", CCItemDb.class);
        target.ccRotation = ViewBinder.findViewAsType(view, R.id.ccRotation, "field 'ccRotation'", CCItemDb.class);
        target.ivMobileData = ViewBinder.findViewAsType(view, R.id.ivMobileData, "field 'ivMobileData'", ImageTheme.class);
        target.ivAirplane = ViewBinder.findViewAsType(view, R.id.ivAirplane, "field 'ivAirplane'", ImageTheme.class);
        target.ivWifi = ViewBinder.findViewAsType(view, R.id.ivWifi, "field 'ivWifi'", ImageTheme.class);
        target.ivBlueTooth = ViewBinder.findViewAsType(view, R.id.ivBlueTooth, "field 'ivBlueTooth'", ImageTheme.class);
        target.cvBrightness = ViewBinder.findViewAsType(view, R.id.cvBrightness, "field 'cvBrightness'", CardView.class);
        target.themeBgBrightness = ViewBinder.findViewAsType(view, R.id.themeBgBrightness, "field 'themeBgBrightness'", ThemeBackground.class);
        target.themeBgBrightnessSelected = ViewBinder.findViewAsType(view, R.id.themeBgBrightnessSelected, "field 'themeBgBrightnessSelected'", ThemeBackground.class);
        target.ivBrightnessChange = ViewBinder.findViewAsType(view, R.id.view_cc_ivBrightness, "field 'ivBrightnessChange'", ImageView.class);
        target.cvVolume = ViewBinder.findViewAsType(view, R.id.cvVolume, "field 'cvVolume'", CardView.class);
        target.themeBgVolume = ViewBinder.findViewAsType(view, R.id.themeBgVolume, "field 'themeBgVolume'", ThemeBackground.class);
        target.themeBgVolumeSelected = ViewBinder.findViewAsType(view, R.id.themeBgVolumeSelected, "field 'themeBgVolumeSelected'", ThemeBackground.class);
        target.ivVolumeChange = ViewBinder.findViewAsType(view, R.id.view_cc_ivVolume, "field 'ivVolumeChange'", ImageView.class);
        target.themeBgScreenMirroring = ViewBinder.findViewAsType(view, R.id.themeBgScreenMirroring, "field 'themeBgScreenMirroring'", ThemeBackground.class);
        target.llScreenMirroring = ViewBinder.findViewAsType(view, R.id.llScreenMirroring, "field 'llScreenMirroring'", LinearLayout.class);
        target.ivScreenMirroring = ViewBinder.findViewAsType(view, R.id.ivScreenMirroring, "field 'ivScreenMirroring'", ImageView.class);
        target.tvScreenMirroring = ViewBinder.findViewAsType(view, R.id.tvScreenMirroring, "field 'tvScreenMirroring'", TextViewExt.class);
        target.mpTvTitle = ViewBinder.findViewAsType(view, R.id.view_cc_mp_tvTitle, "field 'mpTvTitle'", TextViewExt.class);
        target.mpTvArtist = ViewBinder.findViewAsType(view, R.id.view_cc_mp_tvArtist, "field 'mpTvArtist'", TextViewExt.class);
        target.mpIvPlayPause = ViewBinder.findViewAsType(view, R.id.view_cc_mp_ivPlayPause, "field 'mpIvPlayPause'", ImageView.class);
        target.mpIvPrev = ViewBinder.findViewAsType(view, R.id.view_cc_mp_ivPrev, "field 'mpIvPrev'", ImageView.class);
        target.mpIvNext = ViewBinder.findViewAsType(view, R.id.view_cc_mp_ivNext, "field 'mpIvNext'", ImageView.class);
        target.dbIv0 = ViewBinder.findViewAsType(view, R.id.view_cc_iv0, "field 'dbIv0'", CCItemDb.class);
        target.dbIv1 = ViewBinder.findViewAsType(view, R.id.view_cc_iv1, "field 'dbIv1'", CCItemDb.class);
        target.dbIv2 = ViewBinder.findViewAsType(view, R.id.view_cc_iv2, "field 'dbIv2'", CCItemDb.class);
        target.dbIv3 = ViewBinder.findViewAsType(view, R.id.view_cc_iv3, "field 'dbIv3'", CCItemDb.class);
        target.dbIv4 = ViewBinder.findViewAsType(view, R.id.view_cc_iv4, "field 'dbIv4'", CCItemDb.class);
        target.dbIv5 = ViewBinder.findViewAsType(view, R.id.view_cc_iv5, "field 'dbIv5'", CCItemDb.class);
        target.dbIv6 = ViewBinder.findViewAsType(view, R.id.view_cc_iv6, "field 'dbIv6'", CCItemDb.class);
        target.dbIv7 = ViewBinder.findViewAsType(view, R.id.view_cc_iv7, "field 'dbIv7'", CCItemDb.class);
        target.dbIv8 = ViewBinder.findViewAsType(view, R.id.view_cc_iv8, "field 'dbIv8'", CCItemDb.class);
        target.dbIv9 = ViewBinder.findViewAsType(view, R.id.view_cc_iv9, "field 'dbIv9'", CCItemDb.class);
        target.dbIv10 = ViewBinder.findViewAsType(view, R.id.view_cc_iv10, "field 'dbIv10'", CCItemDb.class);
        target.dbIv11 = ViewBinder.findViewAsType(view, R.id.view_cc_iv11, "field 'dbIv11'", CCItemDb.class);
        target.themeBgNetwork = ViewBinder.findViewAsType(view, R.id.themeBgNetwork, "field 'themeBgNetwork'", ThemeBackground.class);
        target.themeBgMp = ViewBinder.findViewAsType(view, R.id.themeBgMp, "field 'themeBgMp'", ThemeBackground.class);
        target.llMp = ViewBinder.findViewAsType(view, R.id.llMp, "field 'llMp'", LinearLayout.class);
        target.ivMpCast = ViewBinder.findViewAsType(view, R.id.ivMpCast, "field 'ivMpCast'", ImageView.class);
    }
}
