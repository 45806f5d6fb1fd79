/*
 * Shows, in a four-column grid, the installed apps whose stored icon state is Gone, and offers an
 * add action that opens SettingsHideAppsSelect to change that set. onCreate binds the views and
 * wires the grid and back button. Each onResume starts LoadHiddenAppsTask, which filters
 * AppManager's app list by ItemManager state off the main thread, then refills hiddenApps and
 * refreshes the adapter. Because the list reloads on every resume, changes applied on the
 * selection screen appear when the user comes back.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.settings.AppManager;
import app.settings.DefaultAppList;
import app.settings.ItemManager;

import app.ui.adapter.AppGridAdapter;
import app.ui.adapter.AddAppListener;

import com.alnolor.base.activity.BaseActivity;

import app.util.Logger;

public class SettingsHideApps extends BaseActivity {

    @BindView(R.id.activity_settings_hide_apps_all)
    RelativeLayout all;

    @BindView(R.id.activity_settings_hide_apps_rcView)
    RecyclerView rcView;
    @BindView(R.id.activity_settings_hide_apps_pb)
    ProgressBar pb;
    @BindView(R.id.activity_settings_hide_apps_actionbar_tvTitle)
    TextViewExt tvTitle;
    @BindView(R.id.llBack)
    LinearLayout llBack;
    /**
     * Backing list for the grid. It is the instance passed to AppGridAdapter, so it is cleared and
     * refilled in place rather than replaced.
     */
    private ArrayList<App> hiddenApps = new ArrayList<>();
    private AppGridAdapter adapter;

    private void setupRecyclerView() {
        rcView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new AppGridAdapter(
                this,
                hiddenApps,
                new AddAppListener() {

                    @Override
                    public void onAddClick() {
                        startActivity(new Intent(SettingsHideApps.this, SettingsHideAppsSelect.class));
                    }
                }
        );
        rcView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_hide_apps);
        ButterKnife.bind(this);
        setupRecyclerView();
        setupBackButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the thread pool executor instead of AsyncTask's default serial executor, so this
        // load does not queue behind other AsyncTasks.
        new LoadHiddenAppsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

   private  void setupBackButton() {
        llBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SettingsHideApps.this.onBackPressed();
            }
        });
    }

    class LoadHiddenAppsTask extends AsyncTask<Void, Void, ArrayList<App>> {

        private WeakReference<SettingsHideApps> activityRef;

        public LoadHiddenAppsTask(SettingsHideApps activity) {
            activityRef = new WeakReference<SettingsHideApps>(activity);
        }

        /**
         * Keeps only apps whose state equals the Gone ordinal. Any exception is logged and the
         * apps collected up to that point are returned, so the screen shows a possibly shorter
         * list instead of failing.
         */
        protected ArrayList<App> doInBackground(Void... voids) {
            ArrayList<App> list = new ArrayList<>();
            try {
                ArrayList<App> allApps = AppManager.getInstance(SettingsHideApps.this).getAllApps();
                for (App app : allApps) {
                    int state = ItemManager.getInstance().getAppState(Item.toIntent(app));
                    if (state == DefaultAppList.AppIconState.Gone.ordinal()) {
                        list.add(app);
                    }
                }
            } catch (Exception e) {
                Logger.error("async", e);
            }
            return list;
        }

        protected void onPostExecute(ArrayList<App> result) {
            super.onPostExecute(result);
            // The task can finish after the activity is gone; in that case the result is dropped.
            if (activityRef != null && activityRef.get() != null) {
                SettingsHideApps a = activityRef.get();
                a.pb.setVisibility(View.GONE);
                a.hiddenApps.clear();
                a.hiddenApps.addAll(result);
                a.adapter.notifyDataSetChanged();
            }
        }

        /**
         * Runs on the main thread before doInBackground, showing the progress bar that
         * onPostExecute hides again.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            SettingsHideApps.this.pb.setVisibility(View.VISIBLE);
        }
    }
}
