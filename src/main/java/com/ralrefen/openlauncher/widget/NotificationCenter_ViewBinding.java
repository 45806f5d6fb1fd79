/*
 * Binds the views of the notification center layout to a NotificationCenter's fields and later
 * clears them. The constructor fetches the status-bar icons and texts (Bluetooth, airplane,
 * signal, Wi-Fi, mobile data, network, battery), a RecyclerView, a bottom view, flashlight and
 * camera icons, and a permission panel with its close button, and writes each into target. unbind
 * nulls the same thirteen fields once and throws if it is called again.
 */
package com.ralrefen.openlauncher.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class NotificationCenter_ViewBinding implements Unbinder {
  private NotificationCenter target;

  /**
   * Each id must be present in source with a compatible type, otherwise Butter Knife throws while
   * this constructor runs and names the quoted field. The NotificationCenter is therefore either
   * fully bound or construction fails.
   */
  public NotificationCenter_ViewBinding(NotificationCenter target, View source) {
    this.target = target;

    target.ivBluetooth = Utils.findRequiredViewAsType(source, R.id.view_notification_center_status_bar_ivBluetooth, "field 'ivBluetooth'", ImageView.class);
    target.ivAirPlane = Utils.findRequiredViewAsType(source, R.id.view_notification_center_status_bar_ivAirPlane, "field 'ivAirPlane'", ImageView.class);
    target.ivSignal = Utils.findRequiredViewAsType(source, R.id.view_notification_center_status_bar_ivSignal, "field 'ivSignal'", ImageView.class);
    target.ivWifi = Utils.findRequiredViewAsType(source, R.id.view_notification_center_status_bar_ivWifi, "field 'ivWifi'", ImageView.class);
    target.tvMobileData = Utils.findRequiredViewAsType(source, R.id.view_notification_center_status_bar_tvMobileData, "field 'tvMobileData'", TextViewExt.class);
    target.tvNetwork = Utils.findRequiredViewAsType(source, R.id.view_notification_center_status_bar_tvNetwork, "field 'tvNetwork'", TextViewExt.class);
    target.ivBattery = Utils.findRequiredViewAsType(source, R.id.view_notification_center_status_bar_ivBattery, "field 'ivBattery'", ImageView.class);
    target.rcView = Utils.findRequiredViewAsType(source, R.id.view_notification_center_rcView, "field 'rcView'", RecyclerView.class);
    // viewBottom is looked up as a plain View, so any view type under that id is accepted.
    target.viewBottom = Utils.findRequiredView(source, R.id.view_notification_center_viewBottom, "field 'viewBottom'");
    target.ivFlashlight = Utils.findRequiredViewAsType(source, R.id.view_notification_center_ivFlashlight, "field 'ivFlashlight'", ImageView.class);
    target.ivCamera = Utils.findRequiredViewAsType(source, R.id.view_notification_center_ivCamera, "field 'ivCamera'", ImageView.class);
    target.llPermission = Utils.findRequiredViewAsType(source, R.id.view_notification_permission, "field 'llPermission'", LinearLayout.class);
    target.permissionIvClose = Utils.findRequiredViewAsType(source, R.id.view_notification_permission_ivClose, "field 'permissionIvClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    NotificationCenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference before the fields are nulled makes any later call fail the check
    // above.
    this.target = null;

    // Keep this list in step with the constructor: each bound field is set back to null so the
    // views can be released.
    target.ivBluetooth = null;
    target.ivAirPlane = null;
    target.ivSignal = null;
    target.ivWifi = null;
    target.tvMobileData = null;
    target.tvNetwork = null;
    target.ivBattery = null;
    target.rcView = null;
    target.viewBottom = null;
    target.ivFlashlight = null;
    target.ivCamera = null;
    target.llPermission = null;
    target.permissionIvClose = null;
  }
}
