/*
 * Fills StatusBar's package-private view fields from the inflated status bar layout and clears
 * them again. The constructor looks up each of the eleven views by id with ButterKnife's
 * findRequiredViewAsType, which throws if a view is missing or has the wrong type. unbind nulls
 * the same eleven fields and drops the target.
 */
package com.ralrefen.openlauncher.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class StatusBar_ViewBinding implements Unbinder {
    private StatusBar target;

    /**
     * ButterKnife.bind(this, v) in StatusBar reaches this constructor; the quoted field names
     * appear only in error messages.
     */
    public StatusBar_ViewBinding(StatusBar statusBar, View view) {
        this.target = statusBar;
        statusBar.rlAll = Utils.findRequiredViewAsType(view, R.id.view_status_bar_all, "field 'rlAll'", RelativeLayout.class);

        statusBar.tvTime = Utils.findRequiredViewAsType(view, R.id.view_status_bar_tvTime, "field 'tvTime'", TextViewExt.class);
        statusBar.recorder = Utils.findRequiredViewAsType(view, R.id.view_status_bar_recorder, "field 'recorder'", StatusBarRecorder.class);
        statusBar.ivSignal = Utils.findRequiredViewAsType(view, R.id.view_status_bar_ivSignal, "field 'ivSignal'", ImageView.class);
        statusBar.tvMobileData = Utils.findRequiredViewAsType(view, R.id.view_status_bar_tvMobileData, "field 'tvMobileData'", TextViewExt.class);
        statusBar.ivLocation = Utils.findRequiredViewAsType(view, R.id.view_status_bar_ivLocation, "field 'ivLocation'", ImageView.class);
        statusBar.ivHeadphone = Utils.findRequiredViewAsType(view, R.id.view_status_bar_ivHeadphone, "field 'ivHeadphone'", ImageView.class);
        statusBar.ivAirPlane = Utils.findRequiredViewAsType(view, R.id.view_status_bar_ivAirPlane, "field 'ivAirPlane'", ImageView.class);
        statusBar.ivBluetooth = Utils.findRequiredViewAsType(view, R.id.view_status_bar_ivBluetooth, "field 'ivBluetooth'", ImageView.class);
        statusBar.ivWifi = Utils.findRequiredViewAsType(view, R.id.view_status_bar_ivWifi, "field 'ivWifi'", ImageView.class);
        statusBar.ivBattery = Utils.findRequiredViewAsType(view, R.id.view_status_bar_ivBattery, "field 'ivBattery'", ImageView.class);
    }

    @Override
    public void unbind() {
        StatusBar target = this.target;
        // A second unbind throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // hideAll and showAll check rlAll for null; the other StatusBar methods use these fields
        // directly.
        target.rlAll = null;
        target.tvTime = null;
        target.recorder = null;
        target.ivSignal = null;
        target.tvMobileData = null;
        target.ivLocation = null;
        target.ivHeadphone = null;
        target.ivAirPlane = null;
        target.ivBluetooth = null;
        target.ivWifi = null;
        target.ivBattery = null;
    }
}
