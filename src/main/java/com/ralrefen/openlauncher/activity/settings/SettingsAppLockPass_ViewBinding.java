package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;

import binding.ViewBinder;

import com.andrognito.patternlockview.PatternLockView;
import com.ralrefen.openlauncher.widget.KeyBoardPIN;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SettingsAppLockPass_ViewBinding implements Unbinder {
  private SettingsAppLockPass target;

  public SettingsAppLockPass_ViewBinding(SettingsAppLockPass target, View source) {
    this.target = target;

    target.tvChange = ViewBinder.findViewAsType(source, R.id.activity_settings_app_lock_pass_tvChange, "field 'tvChange'", TextViewExt.class);
    target.ivChange = ViewBinder.findViewAsType(source, R.id.activity_settings_app_lock_pass_ivChange, "field 'ivChange'", ImageView.class);
    target.patternLockView = ViewBinder.findViewAsType(source, R.id.activity_settings_pattern_patternLockView, "field 'patternLockView'", PatternLockView.class);
    target.btReset = ViewBinder.findViewAsType(source, R.id.activity_settings_app_lock_pass_btReset, "field 'btReset'", AppCompatButton.class);
    target.btDone = ViewBinder.findViewAsType(source, R.id.activity_settings_app_lock_pass_btDone, "field 'btDone'", AppCompatButton.class);
    target.keyBoardPIN = ViewBinder.findViewAsType(source, R.id.activity_settings_pin_keyboard, "field 'keyBoardPIN'", KeyBoardPIN.class);
    target.tvChange4digit = ViewBinder.findViewAsType(source, R.id.activity_settings_pin_tvChange, "field 'tvChange4digit'", TextViewExt.class);
    target.tvMsg = ViewBinder.findViewAsType(source, R.id.activity_settings_pattern_tvMsg, "field 'tvMsg'", TextViewExt.class);
  }
}
