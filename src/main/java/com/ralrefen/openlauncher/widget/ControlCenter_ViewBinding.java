/*
 * Looks up every view field of ControlCenter in its inflated layout, checks each one's class, and
 * nulls them all again on unbind. The constructor must run before ControlCenter uses any of these
 * fields, and after unbind they are all null. Fields are written directly, so they must stay
 * visible within this package. Adding a bound field means adding both a lookup and a matching
 * null-out here.
 */
package com.ralrefen.openlauncher.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.ralrefen.openlauncher.theme.ImageTheme;
import com.ralrefen.openlauncher.theme.ThemeBackground;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class ControlCenter_ViewBinding implements Unbinder {
    /**
     * Held only until unbind, which clears it to mark the bindings as released.
     */
    private ControlCenter target;

    public ControlCenter_ViewBinding(ControlCenter target, View view) {
        this.target = target;

        // Each lookup throws with the quoted field name if the ID is absent or the view is not of
        // the given class, so a layout mismatch fails at bind time instead of later as a null
        // field.
        target.clAll = Utils.findRequiredViewAsType(view, R.id.clAll, "field 'clAll'", ConstraintLayout.class);
        target.ivTopNetwork = Utils.findRequiredViewAsType(view, R.id.ivTopNetwork, "field 'ivTopNetwork'", ImageView.class);
        target.ivTopMp = Utils.findRequiredViewAsType(view, R.id.ivTopMp, "field 'ivTopMp'", ImageView.class);
        // The field and ID names differ here (tvToast against view_cc_tvToast), so searching the
        // layout by field name will not find the entry.
        target.tvToast = Utils.findRequiredViewAsType(view, R.id.view_cc_tvToast, "field 'tvToast'", TextViewExt.class);
        target.llContent = Utils.findRequiredViewAsType(view, R.id.llContent, "field 'llContent'", LinearLayout.class);
        target.rlHeader = Utils.findRequiredViewAsType(view, R.id.rlHeader, "field 'rlHeader'", RelativeLayout.class);
        // The status bar row takes seven fields, all prefixed statusBar_, whose IDs share the
        // view_control_center_status_bar_ prefix.
        target.statusBar_tvNetwork = Utils.findRequiredViewAsType(view, R.id.view_control_center_status_bar_tvNetwork, "field 'statusBar_tvNetwork'", TextViewExt.class);
        target.statusBar_ivSignal = Utils.findRequiredViewAsType(view, R.id.view_control_center_status_bar_ivSignal, "field 'statusBar_ivSignal'", ImageView.class);
        target.statusBar_ivAirPlane = Utils.findRequiredViewAsType(view, R.id.view_control_center_status_bar_ivAirPlane, "field 'statusBar_ivAirPlane'", ImageView.class);
        target.statusBar_tvBattery = Utils.findRequiredViewAsType(view, R.id.view_control_center_status_bar_tvBattery, "field 'statusBar_tvBattery'", TextViewExt.class);
        target.statusBar_ivBattery = Utils.findRequiredViewAsType(view, R.id.view_control_center_status_bar_ivBattery, "field 'statusBar_ivBattery'", ImageView.class);
        target.statusBar_tvMobileData = Utils.findRequiredViewAsType(view, R.id.view_control_center_status_bar_tvMobileData, "field 'statusBar_tvMobileData'", TextViewExt.class);
        target.statusBar_ivWifi = Utils.findRequiredViewAsType(view, R.id.view_control_center_status_bar_ivWifi, "field 'statusBar_ivWifi'", ImageView.class);
        // ccMute and ccRotation must be declared as CCItemDb in the layout, so they get its square
        // sizing and theming.
        target.ccMute = Utils.findRequiredViewAsType(view, R.id.ccMute, "field 'ccMute'", CCItemDb.class);
        target.ccRotation = Utils.findRequiredViewAsType(view, R.id.ccRotation, "field 'ccRotation'", CCItemDb.class);
        // These four buttons are bound as ImageTheme, not plain ImageView, so the layout must
        // declare that class.
        target.ivMobileData = Utils.findRequiredViewAsType(view, R.id.ivMobileData, "field 'ivMobileData'", ImageTheme.class);
        target.ivAirplane = Utils.findRequiredViewAsType(view, R.id.ivAirplane, "field 'ivAirplane'", ImageTheme.class);
        target.ivWifi = Utils.findRequiredViewAsType(view, R.id.ivWifi, "field 'ivWifi'", ImageTheme.class);
        target.ivBlueTooth = Utils.findRequiredViewAsType(view, R.id.ivBlueTooth, "field 'ivBlueTooth'", ImageTheme.class);
        // The brightness group is a card, two ThemeBackground layers for the normal and selected
        // states, and an icon whose ID (view_cc_ivBrightness) differs from its field name.
        target.cvBrightness = Utils.findRequiredViewAsType(view, R.id.cvBrightness, "field 'cvBrightness'", CardView.class);
        target.themeBgBrightness = Utils.findRequiredViewAsType(view, R.id.themeBgBrightness, "field 'themeBgBrightness'", ThemeBackground.class);
        target.themeBgBrightnessSelected = Utils.findRequiredViewAsType(view, R.id.themeBgBrightnessSelected, "field 'themeBgBrightnessSelected'", ThemeBackground.class);
        target.ivBrightnessChange = Utils.findRequiredViewAsType(view, R.id.view_cc_ivBrightness, "field 'ivBrightnessChange'", ImageView.class);
        // The volume group is built the same way as brightness, with its own ID mismatch for
        // ivVolumeChange.
        target.cvVolume = Utils.findRequiredViewAsType(view, R.id.cvVolume, "field 'cvVolume'", CardView.class);
        target.themeBgVolume = Utils.findRequiredViewAsType(view, R.id.themeBgVolume, "field 'themeBgVolume'", ThemeBackground.class);
        target.themeBgVolumeSelected = Utils.findRequiredViewAsType(view, R.id.themeBgVolumeSelected, "field 'themeBgVolumeSelected'", ThemeBackground.class);
        target.ivVolumeChange = Utils.findRequiredViewAsType(view, R.id.view_cc_ivVolume, "field 'ivVolumeChange'", ImageView.class);
        // The screen mirroring group has a theme background, a container, an icon and a label.
        target.themeBgScreenMirroring = Utils.findRequiredViewAsType(view, R.id.themeBgScreenMirroring, "field 'themeBgScreenMirroring'", ThemeBackground.class);
        target.llScreenMirroring = Utils.findRequiredViewAsType(view, R.id.llScreenMirroring, "field 'llScreenMirroring'", LinearLayout.class);
        target.ivScreenMirroring = Utils.findRequiredViewAsType(view, R.id.ivScreenMirroring, "field 'ivScreenMirroring'", ImageView.class);
        target.tvScreenMirroring = Utils.findRequiredViewAsType(view, R.id.tvScreenMirroring, "field 'tvScreenMirroring'", TextViewExt.class);
        // Title, artist and the play/pause, previous and next controls, all under view_cc_mp_ IDs.
        target.mpTvTitle = Utils.findRequiredViewAsType(view, R.id.view_cc_mp_tvTitle, "field 'mpTvTitle'", TextViewExt.class);
        target.mpTvArtist = Utils.findRequiredViewAsType(view, R.id.view_cc_mp_tvArtist, "field 'mpTvArtist'", TextViewExt.class);
        target.mpIvPlayPause = Utils.findRequiredViewAsType(view, R.id.view_cc_mp_ivPlayPause, "field 'mpIvPlayPause'", ImageView.class);
        target.mpIvPrev = Utils.findRequiredViewAsType(view, R.id.view_cc_mp_ivPrev, "field 'mpIvPrev'", ImageView.class);
        target.mpIvNext = Utils.findRequiredViewAsType(view, R.id.view_cc_mp_ivNext, "field 'mpIvNext'", ImageView.class);
        // Twelve CCItemDb tiles with IDs view_cc_iv0 to view_cc_iv11 are bound in order to dbIv0
        // to dbIv11.
        target.dbIv0 = Utils.findRequiredViewAsType(view, R.id.view_cc_iv0, "field 'dbIv0'", CCItemDb.class);
        target.dbIv1 = Utils.findRequiredViewAsType(view, R.id.view_cc_iv1, "field 'dbIv1'", CCItemDb.class);
        target.dbIv2 = Utils.findRequiredViewAsType(view, R.id.view_cc_iv2, "field 'dbIv2'", CCItemDb.class);
        target.dbIv3 = Utils.findRequiredViewAsType(view, R.id.view_cc_iv3, "field 'dbIv3'", CCItemDb.class);
        target.dbIv4 = Utils.findRequiredViewAsType(view, R.id.view_cc_iv4, "field 'dbIv4'", CCItemDb.class);
        target.dbIv5 = Utils.findRequiredViewAsType(view, R.id.view_cc_iv5, "field 'dbIv5'", CCItemDb.class);
        target.dbIv6 = Utils.findRequiredViewAsType(view, R.id.view_cc_iv6, "field 'dbIv6'", CCItemDb.class);
        target.dbIv7 = Utils.findRequiredViewAsType(view, R.id.view_cc_iv7, "field 'dbIv7'", CCItemDb.class);
        target.dbIv8 = Utils.findRequiredViewAsType(view, R.id.view_cc_iv8, "field 'dbIv8'", CCItemDb.class);
        target.dbIv9 = Utils.findRequiredViewAsType(view, R.id.view_cc_iv9, "field 'dbIv9'", CCItemDb.class);
        target.dbIv10 = Utils.findRequiredViewAsType(view, R.id.view_cc_iv10, "field 'dbIv10'", CCItemDb.class);
        target.dbIv11 = Utils.findRequiredViewAsType(view, R.id.view_cc_iv11, "field 'dbIv11'", CCItemDb.class);
        // Theme backgrounds for the network and mp sections, followed by the mp container and its
        // cast icon.
        target.themeBgNetwork = Utils.findRequiredViewAsType(view, R.id.themeBgNetwork, "field 'themeBgNetwork'", ThemeBackground.class);
        target.themeBgMp = Utils.findRequiredViewAsType(view, R.id.themeBgMp, "field 'themeBgMp'", ThemeBackground.class);
        target.llMp = Utils.findRequiredViewAsType(view, R.id.llMp, "field 'llMp'", LinearLayout.class);
        target.ivMpCast = Utils.findRequiredViewAsType(view, R.id.ivMpCast, "field 'ivMpCast'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Copying to a local first lets the stored reference be cleared before the fields are
        // released.
        ControlCenter target = this.target;
        // A second call is rejected rather than ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every field set in the constructor so the target no longer holds the inflated
        // children; this list must stay in step with the lookups above.
        target.clAll = null;
        target.ivTopNetwork = null;
        target.ivTopMp = null;
        target.tvToast = null;
        target.llContent = null;
        target.rlHeader = null;
        target.statusBar_tvNetwork = null;
        target.statusBar_ivSignal = null;
        target.statusBar_ivAirPlane = null;
        target.statusBar_tvBattery = null;
        target.statusBar_ivBattery = null;
        target.statusBar_tvMobileData = null;
        target.statusBar_ivWifi = null;
        target.ccMute = null;
        target.ccRotation = null;
        target.ivMobileData = null;
        target.ivAirplane = null;
        target.ivWifi = null;
        target.ivBlueTooth = null;
        target.cvBrightness = null;
        target.themeBgBrightness = null;
        target.themeBgBrightnessSelected = null;
        target.ivBrightnessChange = null;
        target.cvVolume = null;
        target.themeBgVolume = null;
        target.themeBgVolumeSelected = null;
        target.ivVolumeChange = null;
        target.themeBgScreenMirroring = null;
        target.llScreenMirroring = null;
        target.ivScreenMirroring = null;
        target.tvScreenMirroring = null;
        target.mpTvTitle = null;
        target.mpTvArtist = null;
        target.mpIvPlayPause = null;
        target.mpIvPrev = null;
        target.mpIvNext = null;
        // The twelve tiles are released in the same order they were bound.
        target.dbIv0 = null;
        target.dbIv1 = null;
        target.dbIv2 = null;
        target.dbIv3 = null;
        target.dbIv4 = null;
        target.dbIv5 = null;
        target.dbIv6 = null;
        target.dbIv7 = null;
        target.dbIv8 = null;
        target.dbIv9 = null;
        target.dbIv10 = null;
        target.dbIv11 = null;
        target.themeBgNetwork = null;
        target.themeBgMp = null;
        target.llMp = null;
        target.ivMpCast = null;
    }
}
