/*
 * Fills the @BindView fields of SettingsAppLockPass from a root view and clears them again on
 * unbind. ButterKnife.bind(this) in the activity builds this class with the activity as both
 * target and source. The ids and types here match the annotations on the activity's fields.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.andrognito.patternlockview.PatternLockView;
import com.ralrefen.openlauncher.widget.KeyBoardPIN;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SettingsAppLockPass_ViewBinding implements Unbinder {
  private SettingsAppLockPass target;

  public SettingsAppLockPass_ViewBinding(SettingsAppLockPass target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent under source or the view is of another
    // type. The quoted text names the field in that error.
    target.tvChange = Utils.findRequiredViewAsType(source, R.id.activity_settings_app_lock_pass_tvChange, "field 'tvChange'", TextViewExt.class);
    target.ivChange = Utils.findRequiredViewAsType(source, R.id.activity_settings_app_lock_pass_ivChange, "field 'ivChange'", ImageView.class);
    target.patternLockView = Utils.findRequiredViewAsType(source, R.id.activity_settings_pattern_patternLockView, "field 'patternLockView'", PatternLockView.class);
    target.btReset = Utils.findRequiredViewAsType(source, R.id.activity_settings_app_lock_pass_btReset, "field 'btReset'", AppCompatButton.class);
    target.btDone = Utils.findRequiredViewAsType(source, R.id.activity_settings_app_lock_pass_btDone, "field 'btDone'", AppCompatButton.class);
    target.keyBoardPIN = Utils.findRequiredViewAsType(source, R.id.activity_settings_pin_keyboard, "field 'keyBoardPIN'", KeyBoardPIN.class);
    target.tvChange4digit = Utils.findRequiredViewAsType(source, R.id.activity_settings_pin_tvChange, "field 'tvChange4digit'", TextViewExt.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.activity_settings_pattern_tvMsg, "field 'tvMsg'", TextViewExt.class);
  }

  @Override
  public void unbind() {
    SettingsAppLockPass target = this.target;
    // A second unbind throws instead of silently doing nothing. target is nulled before the
    // fields, so the binding already counts as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be released even while the activity object is still
    // reachable.
    target.tvChange = null;
    target.ivChange = null;
    target.patternLockView = null;
    target.btReset = null;
    target.btDone = null;
    target.keyBoardPIN = null;
    target.tvChange4digit = null;
    target.tvMsg = null;
  }
}
