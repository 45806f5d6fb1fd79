/*
 * Shows the apps of one app library category in a four-column grid and lets the user remove them
 * or go add more. The category id comes from the launching intent. onResume reloads the apps on a
 * background task each time the screen returns, so picks made in SettingsALChildSelect appear on
 * return. Tapping an app drops it from the list, moves it to category 9 and saves it through db.
 * The changed flag then makes the back action ask Home's appLibrary to reload categories.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.App;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import com.alnolor.base.activity.BaseActivity;

import app.util.Logger;
import app.util.ThreadUtils;

import app.ui.adapter.AppSearchAdapter;
import app.ui.adapter.AppSearchListener;

import com.ralrefen.openlauncher.model.AppCategory;

import app.db.AppCategoryDbHelper;
import app.settings.AppManager;
import app.settings.AppSettings;

public class SettingsALChild extends BaseActivity {

    @BindView(R.id.llBack)
    LinearLayout llBack;
    @BindView(R.id.activity_settings_al_child_rcView)
    RecyclerView rcView;
    @BindView(R.id.activity_settings_al_child_all)
    RelativeLayout all;
    @BindView(R.id.activity_settings_al_child_tvTitle)
    TextViewExt tvTitle;
    @BindView(R.id.activity_settings_al_child_pb)
    ProgressBar pb;

    /**
     * Opened in onCreate and used by the app click handler to save each moved app.
     */
    private AppCategoryDbHelper db;
    private AppSearchAdapter adapter;
    private AppCategory category;
    /**
     * Set when an app is removed; only onBackPressed reads it.
     */
    private boolean changed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_al_child);
        ButterKnife.bind(this);
        int id = getIntent().getExtras().getInt("categoryId", -1);
        // Without a category id there is nothing to show, so the screen closes before db or the
        // grid is set up. onResume then returns early because category stays null.
        if (id == -1) {
            finish();
            return;
        }
        category = new AppCategory(id);
        tvTitle.setText(category.getName() + " " + getString(R.string.al_settings_child_title));

        db = new AppCategoryDbHelper(this);
        // A failure to prepare or open the database is only logged, and setup carries on.
        try {
            db.initializeDatabase();
            db.openDatabase();
        } catch (Exception error) {
            Logger.error("creat, open db", error);
        }
        setupRecycler();
        setupListeners();
    }

    private void setupListeners() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void setupRecycler() {
        rcView.setLayoutManager(new GridLayoutManager(this, 4));
        // The grid is not filled here; onResume starts the first load.
        adapter = new AppSearchAdapter(this, category.getApps(), new AppSearchListener() {
            @Override
            public void onAddClick() {
                Intent intent = new Intent(SettingsALChild.this, SettingsALChildSelect.class);
                intent.putExtra("categoryId", category.getId());
                startActivity(intent);
            }

            @Override
            public void onAppClick(App app) {
                category.getApps().remove(app);
                adapter.notifyDataSetChanged();
                // removed apps go to category 9
                app.setCategoryId(9);
                // The app is saved right away, so the removal persists even if the back action
                // never runs.
                db.updateApp(app);
                changed = true;
            }
        });
        rcView.setAdapter(adapter);
    }

    private void showApps(ArrayList<App> listApp) {
        pb.setVisibility(View.GONE);
        // Clears and refills the category's app list, then redraws the grid.
        category.getApps().clear();
        category.getApps().addAll(listApp);
        adapter.notifyDataSetChanged();
    }

    private void loadApps() {
        // Runs off the UI thread. Any error while reading apps is logged, and whatever was
        // collected before the error is still shown.
        ArrayList<App> listApp = new ArrayList<>();
        try {
            ArrayList<App> allApps = AppManager.getInstance(this).getShowApps();
            for (App app : allApps) {
                // Keeps only apps whose current category id matches: for id 4, apps in 4 are kept
                // and apps in 9 are skipped.
                if (app.getCategoryId() == category.getId()) listApp.add(app);
            }
        } catch (Exception error) {
            Logger.error("get list category", error);
        }
        // The grid and progress bar may only be touched on the UI thread, so showApps is posted
        // there.
        runOnUiThread(() -> showApps(listApp));
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        AppSettings.getInstance().isDarkMode();
    }

    @Override
    public void onBackPressed() {
        try {
            if (changed) {
                Home home = Home.instance;
                if (home != null && home.appLibrary != null) home.appLibrary.loadCategories();
            }
        } catch (Exception error) {
            Logger.error("save al", error);
        }

        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (category == null) return;
        // The spinner stays visible until showApps hides it after the background load.
        if (pb != null) pb.setVisibility(View.VISIBLE);
        ThreadUtils.runInBackground(this::loadApps);
    }
}
