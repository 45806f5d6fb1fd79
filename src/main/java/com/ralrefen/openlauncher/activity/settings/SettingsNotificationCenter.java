/*
 * Shows three switches for the notification center and keeps AppSettings and the overlay in step
 * with them. Each switch starts from its stored value. Every later change is saved, and then
 * OverlayService is started with the draw-center action so the overlay rebuilds with the new
 * settings.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.alnolor.base.activity.BaseActivity;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.service.OverlayService;

import app.settings.AppSettings;

// Notification Center settings: each switch is stored and the overlay centers are drawn again
public class SettingsNotificationCenter extends BaseActivity {
    private Switch swEnable;
    private Switch swNotificationManager;
    private Switch swPermissionRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The switches are looked up before any listener is attached, which the setChecked calls
        // below rely on.
        setContentView(R.layout.activity_settings_notification_center);
        swEnable = findViewById(R.id.activity_settings_nc_swEnable);
        swNotificationManager = findViewById(R.id.activity_settings_nc_swNotificationManager);
        swPermissionRequest = findViewById(R.id.activity_settings_nc_swPermissionRequest);

        // Initial values are set before the listeners exist, so opening the screen neither writes
        // settings nor starts the service.
        swEnable.setChecked(AppSettings.getInstance().isEnableNotificationCenter());
        swNotificationManager.setChecked(AppSettings.getInstance().isEnableNotificationManager());
        swPermissionRequest.setChecked(AppSettings.getInstance().isNotificationShowPermissionRequest());

        findViewById(R.id.llBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Master on/off for the notification center.
        swEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The setting is written before the service is started, so the redraw reads the
                // new value.
                AppSettings.getInstance().setEnableNotificationCenter(b);
                OverlayService.startServiceExt(SettingsNotificationCenter.this, OverlayService.ACION_DRAW_CENTER);
            }
        });
        swNotificationManager.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same save-then-redraw order as the master switch.
                AppSettings.getInstance().setEnableNotificationManager(b);
                OverlayService.startServiceExt(SettingsNotificationCenter.this, OverlayService.ACION_DRAW_CENTER);
            }
        });
        swPermissionRequest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Controls whether permission requests show in the notification center; it also
                // triggers a redraw.
                AppSettings.getInstance().setNotificationShowPermissionRequest(b);
                OverlayService.startServiceExt(SettingsNotificationCenter.this, OverlayService.ACION_DRAW_CENTER);
            }
        });
    }
}
