package com.ralrefen.openlauncher.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import binding.ViewBinder;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class NotificationCenter_ViewBinding implements Unbinder {
  private NotificationCenter target;

  public NotificationCenter_ViewBinding(NotificationCenter target, View source) {
    this.target = target;

    target.ivBluetooth = ViewBinder.findRequiredViewAsType(source, R.id.view_notification_center_status_bar_ivBluetooth, "field 'ivBluetooth'", ImageView.class);
    target.ivAirPlane = ViewBinder.findRequiredViewAsType(source, R.id.view_notification_center_status_bar_ivAirPlane, "field 'ivAirPlane'", ImageView.class);
    target.ivSignal = ViewBinder.findRequiredViewAsType(source, R.id.view_notification_center_status_bar_ivSignal, "field 'ivSignal'", ImageView.class);
    target.ivWifi = ViewBinder.findRequiredViewAsType(source, R.id.view_notification_center_status_bar_ivWifi, "field 'ivWifi'", ImageView.class);
    target.tvMobileData = ViewBinder.findRequiredViewAsType(source, R.id.view_notification_center_status_bar_tvMobileData, "field 'tvMobileData'", TextViewExt.class);
    target.tvNetwork = ViewBinder.findRequiredViewAsType(source, R.id.view_notification_center_status_bar_tvNetwork, "field 'tvNetwork'", TextViewExt.class);
    target.ivBattery = ViewBinder.findRequiredViewAsType(source, R.id.view_notification_center_status_bar_ivBattery, "field 'ivBattery'", ImageView.class);
    target.rcView = ViewBinder.findRequiredViewAsType(source, R.id.view_notification_center_rcView, "field 'rcView'", RecyclerView.class);
    target.viewBottom = ViewBinder.findRequiredView(source, R.id.view_notification_center_viewBottom, "field 'viewBottom'");
    target.ivFlashlight = ViewBinder.findRequiredViewAsType(source, R.id.view_notification_center_ivFlashlight, "field 'ivFlashlight'", ImageView.class);
    target.ivCamera = ViewBinder.findRequiredViewAsType(source, R.id.view_notification_center_ivCamera, "field 'ivCamera'", ImageView.class);
    target.llPermission = ViewBinder.findRequiredViewAsType(source, R.id.view_notification_permission, "field 'llPermission'", LinearLayout.class);
    target.permissionIvClose = ViewBinder.findRequiredViewAsType(source, R.id.view_notification_permission_ivClose, "field 'permissionIvClose'", ImageView.class);
  }

}
