/*
 * Lets the user choose which apps to hide. Every installed app except this launcher is loaded,
 * sorted by label, wrapped as a HideAppItem holding its current state, and shown in a four-column
 * grid through HideAppAdapter. Loading runs in LoadAppsTask on a background thread, with flLoading
 * covering the screen until results arrive. Tapping Apply shows the overlay again, writes each
 * item's state to ItemManager on a background thread and sets two AppSettings flags. It then
 * finishes on the UI thread, returning to SettingsHideApps, whose onResume reloads the hidden
 * list.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.HideAppItem;
import com.ralrefen.openlauncher.model.Item;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.settings.AppManager;
import app.settings.AppSettings;
import app.settings.DefaultAppList;
import app.settings.ItemManager;

import app.ui.adapter.HideAppAdapter;

import com.alnolor.base.activity.BaseActivity;

import app.util.ThreadUtils;

public class SettingsHideAppsSelect extends BaseActivity {

    @BindView(R.id.flLoading)
    FrameLayout flLoading;

    @BindView(R.id.activity_settings_hide_apps_select_rcView)
    RecyclerView rcView;
    @BindView(R.id.activity_settings_hide_apps_select_tvApply)
    TextViewExt tvApply;
    @BindView(R.id.activity_settings_hide_apps_actionbar_tvTitle)
    TextViewExt tvTitle;
    /**
     * Filled in place by LoadAppsTask.onPostExecute; HideAppAdapter receives this same instance in
     * setupRecyclerView.
     */
    private ArrayList<HideAppItem> appItems = new ArrayList<>();
    private HideAppAdapter adapter;

    // ===================== SETUP METHODS =====================

    private void setupListeners() {
        // Swallow clicks while the loading overlay is shown
        flLoading.setOnClickListener(v -> {
        });

        findViewById(R.id.llBack)
                .setOnClickListener(this::onBackClick);

        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay goes up before the background work starts, and its empty click
                // listener keeps taps from reaching the grid while states are written.
                flLoading.setVisibility(View.VISIBLE);

                // finishActivity runs only after applyHideStates returns on the same background
                // thread, so the screen closes once every state is stored.
                ThreadUtils.runInBackground(() -> {
                    applyHideStates();
                    finishActivity();
                });
            }

            private void applyHideStates() {
                for (HideAppItem item : appItems) {
                    // An item whose default state is not Visible but is now Visible has its stored
                    // state removed. Every other item, changed or not, has its current state
                    // written.
                    if (item.getDefaultState() != DefaultAppList.AppIconState.Visible
                            && item.getCurrentState() == DefaultAppList.AppIconState.Visible) {

                        ItemManager.getInstance().removeItemState(item.getItem(), false);
                    } else {
                        ItemManager.getInstance().setItemState(item.getItem(), item.getCurrentState());
                    }
                }

                // Both flags are set once after the loop, whatever the user changed, including
                // when nothing changed.
                AppSettings.getInstance().setQueueRestart(true);
                AppSettings.getInstance().setVitLoKhiInit(true);
            }

            private void finishActivity() {
                // finish is posted to the UI thread because this method is called from the
                // background thread.
                runOnUiThread(() -> finish());
            }
        });
    }

    private void setupRecyclerView() {
        rcView.setLayoutManager(new GridLayoutManager(this, 4));

        adapter = new HideAppAdapter(this, appItems);
        rcView.setAdapter(adapter);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        if (AppSettings.getInstance().isDarkMode()) {
            rcView.setBackgroundColor(getThemeBackgroundColor());
        }
    }

    // ===================== LIFECYCLE =====================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_hide_apps_select);

        ButterKnife.bind(this);

        setupRecyclerView();
        setupListeners();

        // The list loads once per creation of this activity; returning to it from elsewhere does
        // not reload it.
        new LoadAppsTask(this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    // ===================== ASYNC TASK =====================

    class LoadAppsTask extends AsyncTask<Void, Void, ArrayList<HideAppItem>> {

        private WeakReference<SettingsHideAppsSelect> activityRef;

        public LoadAppsTask(SettingsHideAppsSelect activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected ArrayList<HideAppItem> doInBackground(Void... voids) {
            ArrayList<HideAppItem> items = new ArrayList<>();

            // A copy is sorted, so the list returned by AppManager keeps its own order.
            ArrayList<App> allApps = new ArrayList<>(
                    AppManager.getInstance(SettingsHideAppsSelect.this).getAllApps()
            );

            Collections.sort(allApps, new Comparator<App>() {
                public int compare(App o1, App o2) {
                    return o1.getLabel().compareTo(o2.getLabel());
                }
            });

            for (App app : allApps) {
                // Skips the app whose package equals this application's, so the launcher is not
                // offered in its own list.
                if (app.getPackageName().equals(getPackageName())) continue;

                Item item = Item.newAppItem(app);
                int state = item.getState();

                // Hidden apps are listed first
                if (state == DefaultAppList.AppIconState.Gone.ordinal()) {
                    // Inserting each hidden app at index 0 reverses their sorted order. Hidden
                    // apps B then C end up as C, B at the top, followed by the visible apps in
                    // label order.
                    items.add(0, new HideAppItem(item, state));
                } else {
                    items.add(new HideAppItem(item, state));
                }
            }

            return items;
        }

        @Override
        protected void onPostExecute(ArrayList<HideAppItem> result) {
            super.onPostExecute(result);

            // Drops the result when the activity has already been collected.
            if (activityRef == null || activityRef.get() == null) return;

            SettingsHideAppsSelect activity = activityRef.get();

            // Hiding the overlay also lets taps reach the grid again.
            activity.flLoading.setVisibility(View.GONE);

            activity.appItems.clear();
            activity.appItems.addAll(result);
            activity.adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
