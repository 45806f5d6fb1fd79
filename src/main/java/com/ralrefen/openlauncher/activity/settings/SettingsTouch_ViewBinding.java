/*
 * Connects SettingsTouch to its layout. The constructor finds each of the thirteen views the
 * activity uses by id in source and stores it in the matching field, so ButterKnife.bind in
 * onCreate sets every field before initState runs. A missing view, or one of another type, makes
 * the lookup throw. unbind gives up the views by nulling those same fields.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SettingsTouch_ViewBinding implements Unbinder {
  private SettingsTouch target;

  public SettingsTouch_ViewBinding(SettingsTouch target, View source) {
    this.target = target;

    target.llBack = Utils.findRequiredViewAsType(source, R.id.llBack, "field 'llBack'", LinearLayout.class);
    target.swEnable = Utils.findRequiredViewAsType(source, R.id.activity_settings_touch_swEnable, "field 'swEnable'", Switch.class);
    // The three checkboxes are bound to separate ids, each backing one of the listeners that write
    // animation, move-to-edge and save-position settings.
    target.cbAnimation = Utils.findRequiredViewAsType(source, R.id.activity_settings_touch_animation_cb, "field 'cbAnimation'", AppCompatCheckBox.class);
    target.cbMoveToEdge = Utils.findRequiredViewAsType(source, R.id.activity_settings_touch_move_cb, "field 'cbMoveToEdge'", AppCompatCheckBox.class);
    target.cbSavePosition = Utils.findRequiredViewAsType(source, R.id.activity_settings_touch_save_position_cb, "field 'cbSavePosition'", AppCompatCheckBox.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.activity_settings_touch_actionbar_tvTitle, "field 'tvTitle'", TextViewExt.class);
    target.all = Utils.findRequiredViewAsType(source, R.id.activity_settings_touch_all, "field 'all'", ScrollView.class);
    // Each press slot has a row, used as the click target for openActionSelector, and a label that
    // updateViews fills with the assigned action name.
    target.rlSingle = Utils.findRequiredViewAsType(source, R.id.activity_settings_touch_custom_action_single, "field 'rlSingle'", RelativeLayout.class);
    target.tvSingle = Utils.findRequiredViewAsType(source, R.id.activity_settings_touch_custom_action_single_tv, "field 'tvSingle'", TextViewExt.class);
    target.rlDouble = Utils.findRequiredViewAsType(source, R.id.activity_settings_touch_custom_action_double, "field 'rlDouble'", RelativeLayout.class);
    target.tvDouble = Utils.findRequiredViewAsType(source, R.id.activity_settings_touch_custom_action_double_tv, "field 'tvDouble'", TextViewExt.class);
    target.rlLongPress = Utils.findRequiredViewAsType(source, R.id.activity_settings_touch_custom_action_long_press, "field 'rlLongPress'", RelativeLayout.class);
    target.tvLongPress = Utils.findRequiredViewAsType(source, R.id.activity_settings_touch_custom_action_long_press_tv, "field 'tvLongPress'", TextViewExt.class);
  }

  @Override
  public void unbind() {
    SettingsTouch target = this.target;
    // Clearing target first makes a repeated unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so any listener or updateViews call that
    // still runs would fail on them.
    target.llBack = null;
    target.swEnable = null;
    target.cbAnimation = null;
    target.cbMoveToEdge = null;
    target.cbSavePosition = null;
    target.tvTitle = null;
    target.all = null;
    target.rlSingle = null;
    target.tvSingle = null;
    target.rlDouble = null;
    target.tvDouble = null;
    target.rlLongPress = null;
    target.tvLongPress = null;
  }
}
