/*
 * Lists the launcher's default-app slots, one row per slot, and lets the user pick which installed
 * app serves each one. onCreate builds every row from the package name saved in AppSettings,
 * matched against the apps that resolve the slot's intent right now. A tap on a row queries those
 * apps again and shows them in a dialog. Picking one saves its package, redraws only that row and
 * asks DefaultAppList to refresh. Each row's click lambda captures the row's AppDefaultItem and
 * view together, so later updates change that row alone.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alnolor.base.activity.BaseActivity;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.AppDefaultItem;

import java.util.ArrayList;
import java.util.List;

import app.settings.AppSettings;
import app.settings.DefaultAppList;
import app.settings.LauncherUtils;

// default apps: the ten slots of AppDefaultItem (browser .. contacts), each set to one of the apps that handle its intent
public class SettingsAppDefault extends BaseActivity {
    /**
     * Container that receives the rows, added in slot order.
     */
    private LinearLayout llContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_app_default);
        llContent = findViewById(R.id.activity_settings_app_default_llContent);
        findViewById(R.id.llBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Slot ids run from 1 to 10 inclusive. Each id is also the key passed to AppSettings and
        // to AppDefaultItem.getIntent.
        for (int id = 1; id <= 10; id++) {
            AppDefaultItem item = new AppDefaultItem(id, null);
            String packageName = AppSettings.getInstance().getAppDefault(id);
            // The saved package is matched against the apps that handle the slot now. If the
            // package is unset or no longer resolves, the item keeps no app, and bindRow leaves
            // the app label and icon empty.
            for (App app : queryApps(id)) {
                if (app.getPackageName().equals(packageName)) {
                    item.setApp(app);
                    break;
                }
            }
            // Inflated with llContent as parent for its layout params, but not attached, so it is
            // added below. The click listener captures this same row, so chooseApp rebinds only
            // it.
            View row = getLayoutInflater().inflate(R.layout.activity_settings_app_default_item, llContent, false);
            row.setOnClickListener(v -> chooseApp(item, row));
            llContent.addView(row);
            bindRow(item, row);
        }
    }

    // one app per package: the slot stores a package name
    private ArrayList<App> queryApps(int id) {
        // Order follows queryIntentActivities. The first activity seen for a package wins, and
        // later ones from that package are dropped; for example, two matching activities in one
        // package give a single entry.
        ArrayList<App> apps = new ArrayList<>();
        ArrayList<String> packageNames = new ArrayList<>();
        List<ResolveInfo> infos = getPackageManager().queryIntentActivities(AppDefaultItem.getIntent(id), 0);
        for (ResolveInfo info : infos) {
            if (!packageNames.contains(info.activityInfo.packageName)) {
                packageNames.add(info.activityInfo.packageName);
                apps.add(new App(this, info));
            }
        }
        return apps;
    }

    private void bindRow(AppDefaultItem item, View row) {
        ((TextViewExt) row.findViewById(R.id.activity_settings_app_default_item_tvName)).setText(item.getName(this));
        TextViewExt tvApp = row.findViewById(R.id.activity_settings_app_default_item_tvApp);
        ImageView ivIcon = row.findViewById(R.id.activity_settings_app_default_item_ivIcon);
        // A slot without an app clears both text and icon, so the row shows only its slot name.
        if (item.getApp() != null) {
            tvApp.setText(item.getApp().getLabel());
            ivIcon.setImageDrawable(item.getApp().getIcon());
        } else {
            tvApp.setText("");
            ivIcon.setImageDrawable(null);
        }
    }

    private void chooseApp(AppDefaultItem item, View row) {
        ArrayList<App> apps = queryApps(item.getId());
        // Apps are queried again on every tap, so the dialog reflects what is installed now. With
        // none, only a toast shows and nothing is saved.
        if (apps.isEmpty()) {
            Toast.makeText(this, R.string.settings_app_default_none, Toast.LENGTH_SHORT).show();
            return;
        }
        // Labels are built in the same order as apps, so the dialog's which index maps straight
        // back into apps.
        String[] labels = new String[apps.size()];
        for (int i = 0; i < apps.size(); i++) {
            labels[i] = apps.get(i).getLabel();
        }
        LauncherUtils.createDialogBuilder(this)
                .setTitle(item.getName(this))
                .setItems(labels, (dialog, which) -> {
                    App app = apps.get(which);
                    // The choice is saved first, then the in-memory item and its row are updated,
                    // then DefaultAppList rereads the defaults.
                    AppSettings.getInstance().setAppDefault(item.getId(), app.getPackageName());
                    item.setApp(app);
                    bindRow(item, row);
                    DefaultAppList.refreshDefaultApps(this);
                })
                .show();
    }
}
