package com.ralrefen.openlauncher.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import binding.ViewBinder;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class StatusBar_ViewBinding implements Unbinder {
    private StatusBar target;

    public StatusBar_ViewBinding(StatusBar statusBar, View view) {
        this.target = statusBar;
        statusBar.rlAll = ViewBinder.findRequiredView(view, R.id.view_status_bar_all, "field 'rlAll'", RelativeLayout.class);

        statusBar.tvTime = ViewBinder.findRequiredView(view, R.id.view_status_bar_tvTime, "field 'tvTime'", TextViewExt.class);
        statusBar.recorder = ViewBinder.findRequiredView(view, R.id.view_status_bar_recorder, "field 'recorder'", StatusBarRecorder.class);
        statusBar.ivSignal = ViewBinder.findRequiredView(view, R.id.view_status_bar_ivSignal, "field 'ivSignal'", ImageView.class);
        statusBar.tvMobileData = ViewBinder.findRequiredView(view, R.id.view_status_bar_tvMobileData, "field 'tvMobileData'", TextViewExt.class);
        statusBar.ivLocation = ViewBinder.findRequiredView(view, R.id.view_status_bar_ivLocation, "field 'ivLocation'", ImageView.class);
        statusBar.ivHeadphone = ViewBinder.findRequiredView(view, R.id.view_status_bar_ivHeadphone, "field 'ivHeadphone'", ImageView.class);
        statusBar.ivAirPlane = ViewBinder.findRequiredView(view, R.id.view_status_bar_ivAirPlane, "field 'ivAirPlane'", ImageView.class);
        statusBar.ivBluetooth = ViewBinder.findRequiredView(view, R.id.view_status_bar_ivBluetooth, "field 'ivBluetooth'", ImageView.class);
        statusBar.ivWifi = ViewBinder.findRequiredView(view, R.id.view_status_bar_ivWifi, "field 'ivWifi'", ImageView.class);
        statusBar.ivBattery = ViewBinder.findRequiredView(view, R.id.view_status_bar_ivBattery, "field 'ivBattery'", ImageView.class);
    }
}
