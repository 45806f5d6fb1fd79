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

    target.llBack = Utils.c(source, R.id.llBack, "field 'llBack'", LinearLayout.class);
    target.swEnable = Utils.c(source, R.id.activity_settings_touch_swEnable, "field 'swEnable'", Switch.class);
    target.cbAnimation = Utils.c(source, R.id.activity_settings_touch_animation_cb, "field 'cbAnimation'", AppCompatCheckBox.class);
    target.cbMoveToEdge = Utils.c(source, R.id.activity_settings_touch_move_cb, "field 'cbMoveToEdge'", AppCompatCheckBox.class);
    target.cbSavePosition = Utils.c(source, R.id.activity_settings_touch_save_position_cb, "field 'cbSavePosition'", AppCompatCheckBox.class);
    target.tvTitle = Utils.c(source, R.id.activity_settings_touch_actionbar_tvTitle, "field 'tvTitle'", TextViewExt.class);
    target.all = Utils.c(source, R.id.activity_settings_touch_all, "field 'all'", ScrollView.class);
    target.rlSingle = Utils.c(source, R.id.activity_settings_touch_custom_action_single, "field 'rlSingle'", RelativeLayout.class);
    target.tvSingle = Utils.c(source, R.id.activity_settings_touch_custom_action_single_tv, "field 'tvSingle'", TextViewExt.class);
    target.rlDouble = Utils.c(source, R.id.activity_settings_touch_custom_action_double, "field 'rlDouble'", RelativeLayout.class);
    target.tvDouble = Utils.c(source, R.id.activity_settings_touch_custom_action_double_tv, "field 'tvDouble'", TextViewExt.class);
    target.rlLongPress = Utils.c(source, R.id.activity_settings_touch_custom_action_long_press, "field 'rlLongPress'", RelativeLayout.class);
    target.tvLongPress = Utils.c(source, R.id.activity_settings_touch_custom_action_long_press_tv, "field 'tvLongPress'", TextViewExt.class);
  }
}
