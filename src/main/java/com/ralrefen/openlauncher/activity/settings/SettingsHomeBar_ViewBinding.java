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

/**
 * Binds the views of SettingsHomeBar to its fields and releases them. The constructor resolves
 * each view by id from the source view and assigns it straight to the target's field. unbind later
 * nulls every one of those fields and drops the target, so it can run only once per binding.
 * Fields and unbind must stay in step: each view assigned in the constructor has to be nulled in
 * unbind.
 */
public class SettingsHomeBar_ViewBinding implements Unbinder {
    private SettingsHomeBar target;

    public SettingsHomeBar_ViewBinding(SettingsHomeBar target, View source) {
        this.target = target;

        // Three style choices, each a clickable row paired with its checkbox: rlStyle0 with
        // cbStyle0, and so on up to 2.
        target.rlStyle0 = Utils.findRequiredViewAsType(source, R.id.rlStyle0, "field 'rlStyle0'", RelativeLayout.class);
        target.cbStyle0 = Utils.findRequiredViewAsType(source, R.id.cbStyle0, "field 'cbStyle0'", AppCompatCheckBox.class);
        target.rlStyle1 = Utils.findRequiredViewAsType(source, R.id.rlStyle1, "field 'rlStyle1'", RelativeLayout.class);
        target.cbStyle1 = Utils.findRequiredViewAsType(source, R.id.cbStyle1, "field 'cbStyle1'", AppCompatCheckBox.class);
        target.rlStyle2 = Utils.findRequiredViewAsType(source, R.id.rlStyle2, "field 'rlStyle2'", RelativeLayout.class);
        target.cbStyle2 = Utils.findRequiredViewAsType(source, R.id.cbStyle2, "field 'cbStyle2'", AppCompatCheckBox.class);
        // The master switch, then the vibrate and shadow options, each again as a row plus
        // checkbox.
        target.swEnable = Utils.findRequiredViewAsType(source, R.id.swEnable, "field 'swEnable'", Switch.class);
        target.rlVibrate = Utils.findRequiredViewAsType(source, R.id.rlVibrate, "field 'rlVibrate'", RelativeLayout.class);
        target.cbVibrate = Utils.findRequiredViewAsType(source, R.id.cbVibrate, "field 'cbVibrate'", AppCompatCheckBox.class);
        target.rlShadow = Utils.findRequiredViewAsType(source, R.id.rlShadow, "field 'rlShadow'", RelativeLayout.class);
        target.cbShadow = Utils.findRequiredViewAsType(source, R.id.cbShadow, "field 'cbShadow'", AppCompatCheckBox.class);
        // Title, back button, the time text and the scroll container are shared header and layout
        // views.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextViewExt.class);
        target.llBack = Utils.findRequiredViewAsType(source, R.id.llBack, "field 'llBack'", LinearLayout.class);
        target.tvTimeShow = Utils.findRequiredViewAsType(source, R.id.tvTimeShow, "field 'tvTimeShow'", TextViewExt.class);
        // findRequiredViewAsType throws when an id is absent from the layout or the view has
        // another type, so a layout edit that drops one of these ids fails at bind time.
        target.all = Utils.findRequiredViewAsType(source, R.id.all, "field 'all'", ScrollView.class);
    }

    @Override
    public void unbind() {
        // Reading and clearing this.target first makes a repeated unbind throw rather than
        // silently null the fields twice.
        SettingsHomeBar target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is released here, so the activity stops referencing
        // views after unbind.
        target.rlStyle0 = null;
        target.cbStyle0 = null;
        target.rlStyle1 = null;
        target.cbStyle1 = null;
        target.rlStyle2 = null;
        target.cbStyle2 = null;
        target.swEnable = null;
        target.rlVibrate = null;
        target.cbVibrate = null;
        target.rlShadow = null;
        target.cbShadow = null;
        target.tvTitle = null;
        target.llBack = null;
        target.tvTimeShow = null;
        target.all = null;
    }
}
