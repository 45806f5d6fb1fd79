/*
 * Fills every view field of a TouchPanel from one source layout by id, and nulls all of them on
 * unbind. The fields form three groups: a main area (themeBgAll, clContent and six TouchPanelChild
 * entries), an apps area (background, layout, back button, eight icon slots and eight delete
 * buttons) and a devices area (background, layout, back button and six TouchPanelChild entries).
 * The constructor must run before the panel reads any of these fields, and unbind may run at most
 * once.
 */
package com.ralrefen.openlauncher.widget;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrefen.openlauncher.theme.ThemeBackground;
import com.launcher.launcher2022.R;

public class TouchPanel_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the binding as cleared.
   */
  private TouchPanel target;

  /**
   * Every lookup below searches only under source, so all listed ids must live in that view tree.
   */
  public TouchPanel_ViewBinding(TouchPanel target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not the stated class; the quoted
    // string names the field in that error.
    target.themeBgAll = Utils.findRequiredViewAsType(source, R.id.themeBgAll, "field 'themeBgAll'", ThemeBackground.class);
    target.clContent = Utils.findRequiredViewAsType(source, R.id.touch_panel_content, "field 'clContent'", ConstraintLayout.class);
    // The six main entries are typed as TouchPanelChild; their own ivIcon and tvTitle are not
    // filled here.
    target.childNotification = Utils.findRequiredViewAsType(source, R.id.touch_panel_notification, "field 'childNotification'", TouchPanelChild.class);
    target.childDevice = Utils.findRequiredViewAsType(source, R.id.touch_panel_device, "field 'childDevice'", TouchPanelChild.class);
    target.childControlCenter = Utils.findRequiredViewAsType(source, R.id.touch_panel_control_center, "field 'childControlCenter'", TouchPanelChild.class);
    target.childHome = Utils.findRequiredViewAsType(source, R.id.touch_panel_home, "field 'childHome'", TouchPanelChild.class);
    target.childRecent = Utils.findRequiredViewAsType(source, R.id.touch_panel_recent, "field 'childRecent'", TouchPanelChild.class);
    target.childFavorite = Utils.findRequiredViewAsType(source, R.id.touch_panel_favorite, "field 'childFavorite'", TouchPanelChild.class);
    // The apps group starts here: its background, its layout and its back button.
    target.themeBgApps = Utils.findRequiredViewAsType(source, R.id.themeBgApps, "field 'themeBgApps'", ThemeBackground.class);
    target.clApps = Utils.findRequiredViewAsType(source, R.id.clApps, "field 'clApps'", ConstraintLayout.class);
    target.ivBackApps = Utils.findRequiredViewAsType(source, R.id.touch_panel_apps_ivBack, "field 'ivBackApps'", ImageView.class);
    // child0 to child7 map in order to ids ending iv0 to iv7, and delete0 to delete7 to ids ending
    // delete0 to delete7; adding a slot needs a new id, field, bind line and unbind line.
    target.child0 = Utils.findRequiredViewAsType(source, R.id.touch_panel_apps_iv0, "field 'child0'", ImageView.class);
    target.child1 = Utils.findRequiredViewAsType(source, R.id.touch_panel_apps_iv1, "field 'child1'", ImageView.class);
    target.child2 = Utils.findRequiredViewAsType(source, R.id.touch_panel_apps_iv2, "field 'child2'", ImageView.class);
    target.child3 = Utils.findRequiredViewAsType(source, R.id.touch_panel_apps_iv3, "field 'child3'", ImageView.class);
    target.child4 = Utils.findRequiredViewAsType(source, R.id.touch_panel_apps_iv4, "field 'child4'", ImageView.class);
    target.child5 = Utils.findRequiredViewAsType(source, R.id.touch_panel_apps_iv5, "field 'child5'", ImageView.class);
    target.child6 = Utils.findRequiredViewAsType(source, R.id.touch_panel_apps_iv6, "field 'child6'", ImageView.class);
    target.child7 = Utils.findRequiredViewAsType(source, R.id.touch_panel_apps_iv7, "field 'child7'", ImageView.class);
    target.delete0 = Utils.findRequiredViewAsType(source, R.id.touch_panel_apps_delete0, "field 'delete0'", ImageView.class);
    target.delete1 = Utils.findRequiredViewAsType(source, R.id.touch_panel_apps_delete1, "field 'delete1'", ImageView.class);
    target.delete2 = Utils.findRequiredViewAsType(source, R.id.touch_panel_apps_delete2, "field 'delete2'", ImageView.class);
    target.delete3 = Utils.findRequiredViewAsType(source, R.id.touch_panel_apps_delete3, "field 'delete3'", ImageView.class);
    target.delete4 = Utils.findRequiredViewAsType(source, R.id.touch_panel_apps_delete4, "field 'delete4'", ImageView.class);
    target.delete5 = Utils.findRequiredViewAsType(source, R.id.touch_panel_apps_delete5, "field 'delete5'", ImageView.class);
    target.delete6 = Utils.findRequiredViewAsType(source, R.id.touch_panel_apps_delete6, "field 'delete6'", ImageView.class);
    target.delete7 = Utils.findRequiredViewAsType(source, R.id.touch_panel_apps_delete7, "field 'delete7'", ImageView.class);
    // The devices group starts here; like the main area, its six entries are TouchPanelChild views
    // whose inner fields are not filled here.
    target.themeBgDevices = Utils.findRequiredViewAsType(source, R.id.themeBgDevices, "field 'themeBgDevices'", ThemeBackground.class);
    target.clDevices = Utils.findRequiredViewAsType(source, R.id.clDevices, "field 'clDevices'", ConstraintLayout.class);
    target.ivBackDevices = Utils.findRequiredViewAsType(source, R.id.touch_panel_devices_ivBack, "field 'ivBackDevices'", ImageView.class);
    target.devicesQuickSettings = Utils.findRequiredViewAsType(source, R.id.touch_panel_devices_quick_settings, "field 'devicesQuickSettings'", TouchPanelChild.class);
    target.devicesPower = Utils.findRequiredViewAsType(source, R.id.touch_panel_devices_power, "field 'devicesPower'", TouchPanelChild.class);
    target.devicesScreenShot = Utils.findRequiredViewAsType(source, R.id.touch_panel_devices_screen_shot, "field 'devicesScreenShot'", TouchPanelChild.class);
    target.devicesLock = Utils.findRequiredViewAsType(source, R.id.touch_panel_devices_lock, "field 'devicesLock'", TouchPanelChild.class);
    target.devicesVolumeUp = Utils.findRequiredViewAsType(source, R.id.touch_panel_devices_volume_up, "field 'devicesVolumeUp'", TouchPanelChild.class);
    target.devicesVolumeDown = Utils.findRequiredViewAsType(source, R.id.touch_panel_devices_volume_down, "field 'devicesVolumeDown'", TouchPanelChild.class);
  }

  @Override
  public void unbind() {
    // Copied to a local first so the field can be nulled before the clears below still reach the
    // panel.
    TouchPanel target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every reference releases the view tree; after unbind, any read of these fields in
    // TouchPanel gets null.
    target.themeBgAll = null;
    target.clContent = null;
    target.childNotification = null;
    target.childDevice = null;
    target.childControlCenter = null;
    target.childHome = null;
    target.childRecent = null;
    target.childFavorite = null;
    target.themeBgApps = null;
    target.clApps = null;
    target.ivBackApps = null;
    // This list mirrors the constructor one for one; when a field is added or removed, change both
    // lists, or a reference survives unbind.
    target.child0 = null;
    target.child1 = null;
    target.child2 = null;
    target.child3 = null;
    target.child4 = null;
    target.child5 = null;
    target.child6 = null;
    target.child7 = null;
    target.delete0 = null;
    target.delete1 = null;
    target.delete2 = null;
    target.delete3 = null;
    target.delete4 = null;
    target.delete5 = null;
    target.delete6 = null;
    target.delete7 = null;
    // Devices group, cleared in the same order it was filled.
    target.themeBgDevices = null;
    target.clDevices = null;
    target.ivBackDevices = null;
    target.devicesQuickSettings = null;
    target.devicesPower = null;
    target.devicesScreenShot = null;
    target.devicesLock = null;
    target.devicesVolumeUp = null;
    target.devicesVolumeDown = null;
  }
}
