/*
 * Fills the LockScreen view fields from its inflated layout by id. The fields fall into groups:
 * background layers, status bar icons and labels, the main content area, the code entry area with
 * its PIN keypad and pattern view, the bottom bar, and the ivFlashlight and ivCamera images.
 * ButterKnife.bind finds this class by its name. Each required lookup throws if its id is missing,
 * and the AsType calls also cast to the declared type, so the layout must keep these ids and
 * classes.
 */
package com.ralrefen.openlauncher.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.andrognito.patternlockview.PatternLockView;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class LockScreen_ViewBinding implements Unbinder {
    private LockScreen target;

    public LockScreen_ViewBinding(LockScreen target, View source) {
        this.target = target;

        // ivBg and ivBgBlur must be ImageView, while viewBlack is bound as a plain View and may be
        // any view type.
        target.ivBg = Utils.findRequiredViewAsType(source, R.id.view_lock_screen_ivBg, "field 'ivBg'", ImageView.class);
        target.ivBgBlur = Utils.findRequiredViewAsType(source, R.id.view_lock_screen_ivBgBlur, "field 'ivBgBlur'", ImageView.class);
        target.viewBlack = Utils.findRequiredView(source, R.id.view_lock_screen_viewBlack, "field 'viewBlack'");
        target.ivTaiTho = Utils.findRequiredViewAsType(source, R.id.view_lock_screen_ivTaiTho, "field 'ivTaiTho'", ImageView.class);

        // These ids share the status_bar prefix. tvMobileData and tvNetwork are TextViewExt, so
        // the layout must use that class for them.
        target.ivBluetooth = Utils.findRequiredViewAsType(source, R.id.view_lock_screen_status_bar_ivBluetooth, "field 'ivBluetooth'", ImageView.class);
        target.ivAirPlane = Utils.findRequiredViewAsType(source, R.id.view_lock_screen_status_bar_ivAirPlane, "field 'ivAirPlane'", ImageView.class);
        target.ivSignal = Utils.findRequiredViewAsType(source, R.id.view_lock_screen_status_bar_ivSignal, "field 'ivSignal'", ImageView.class);
        target.ivWifi = Utils.findRequiredViewAsType(source, R.id.view_lock_screen_status_bar_ivWifi, "field 'ivWifi'", ImageView.class);
        target.tvMobileData = Utils.findRequiredViewAsType(source, R.id.view_lock_screen_status_bar_tvMobileData, "field 'tvMobileData'", TextViewExt.class);
        target.tvNetwork = Utils.findRequiredViewAsType(source, R.id.view_lock_screen_status_bar_tvNetwork, "field 'tvNetwork'", TextViewExt.class);
        target.ivBattery = Utils.findRequiredViewAsType(source, R.id.view_lock_screen_status_bar_ivBattery, "field 'ivBattery'", ImageView.class);

        target.rlMain = Utils.findRequiredViewAsType(source, R.id.view_lock_screen_main, "field 'rlMain'", RelativeLayout.class);
        // rcView must be a RecyclerView and clCode a ConstraintLayout for these casts to pass.
        target.rcView = Utils.findRequiredViewAsType(source, R.id.view_lock_screen_main_rcView, "field 'rcView'", RecyclerView.class);
        target.clCode = Utils.findRequiredViewAsType(source, R.id.view_lock_screen_code, "field 'clCode'", ConstraintLayout.class);
        target.ivLock = Utils.findRequiredViewAsType(source, R.id.view_lock_screen_code_ivLock, "field 'ivLock'", ImageView.class);
        target.tvMsg = Utils.findRequiredViewAsType(source, R.id.view_lock_screen_code_tvMsg, "field 'tvMsg'", TextViewExt.class);

        // The keyboard id must refer to a KeyBoardPIN element in the layout. Inflating it runs
        // KeyBoardPIN's (Context, AttributeSet) constructor, which builds its own keypad before
        // this lookup happens.
        target.keyboard = Utils.findRequiredViewAsType(source, R.id.view_lock_screen_code_keyboard, "field 'keyboard'", KeyBoardPIN.class);
        target.patternLockView = Utils.findRequiredViewAsType(source, R.id.view_lock_screen_code_patternLockView, "field 'patternLockView'", PatternLockView.class);

        // viewBottom and lineBottom are plain Views, so any view type is accepted. tvBottom must
        // be a TextViewExt.
        target.viewBottom = Utils.findRequiredView(source, R.id.view_lock_screen_viewBottom, "field 'viewBottom'");
        target.tvBottom = Utils.findRequiredViewAsType(source, R.id.view_lock_screen_tvBottom, "field 'tvBottom'", TextViewExt.class);
        target.lineBottom = Utils.findRequiredView(source, R.id.view_lock_screen_bottom, "field 'lineBottom'");

        target.ivFlashlight = Utils.findRequiredViewAsType(source, R.id.view_lock_screen_main_ivFlashlight, "field 'ivFlashlight'", ImageView.class);
        target.ivCamera = Utils.findRequiredViewAsType(source, R.id.view_lock_screen_main_ivCamera, "field 'ivCamera'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
