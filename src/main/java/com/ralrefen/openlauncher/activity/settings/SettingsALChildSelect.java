/*
 * Lets the user pick which apps belong to one app library category. onCreate reads the category id
 * from the intent, titles the screen with the category name and opens db. It then builds the grid
 * and starts a background load that lists every shown app, putting apps whose default category is
 * this one first. Each tap toggles an app in or out of the category and saves it at once. Done and
 * the back arrow both end in onBackPressed, which asks Home's appLibrary to reload categories when
 * something changed.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.AlSelectItem;
import com.ralrefen.openlauncher.model.App;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import com.alnolor.base.activity.BaseActivity;

import app.util.Logger;
import app.util.ThreadUtils;

import app.db.AppCategoryDbHelper;
import app.settings.AppManager;
import app.settings.AppSettings;
import app.ui.adapter.HideAppSelectAdapter;
import app.ui.adapter.HideAppSelectListener;

public class SettingsALChildSelect extends BaseActivity {

    @BindView(R.id.activity_settings_al_child_select_rcView)
    RecyclerView rcView;
    @BindView(R.id.activity_settings_al_child_select_pb)
    ProgressBar pb;
    @BindView(R.id.activity_settings_al_child_select_tvTitle)
    TextViewExt tvTitle;
    @BindView(R.id.activity_settings_al_child_select_tvMsg)
    TextViewExt tvMsg;
    @BindView(R.id.activity_settings_al_child_select_tvDone)
    TextViewExt tvDone;

    private AppCategoryDbHelper db;
    private HideAppSelectAdapter adapter;
    /**
     * Grid rows in the order built by loadApps; the tap handler reads them by adapter position.
     */
    private ArrayList<AlSelectItem> items = new ArrayList<>();
    /**
     * Stays -1 until onCreate reads the extra, and a value of -1 there closes the screen.
     */
    private int categoryId = -1;
    private boolean changed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_al_child_select);
        ButterKnife.bind(this);
        categoryId = getIntent().getExtras().getInt("categoryId", -1);
        if (categoryId == -1) {
            finish();
            return;
        }

        String name = Application.getInstance().database.getCategoryName(categoryId);
        tvTitle.setText(name);
        // The string resource must contain the literal xxxxxx for the category name to appear in
        // the message.
        tvMsg.setText(getString(R.string.al_settings_child_select_msg).replace("xxxxxx", name));

        db = new AppCategoryDbHelper(this);
        try {
            db.initializeDatabase();
            db.openDatabase();
        } catch (Exception error) {
            Logger.error("creat, open db", error);
        }
        setupRecycler();
        setupListeners();
        // Loading starts only here, unlike SettingsALChild, which reloads on every resume.
        ThreadUtils.runInBackground(this::loadApps);
    }

    private void setupListeners() {
        findViewById(R.id.llBack).setOnClickListener(this::onBackClick);
        tvDone.setOnClickListener(this::onDoneClick);
    }

    private void setupRecycler() {
        rcView.setLayoutManager(new GridLayoutManager(this, 4));
        // The adapter receives the category id as well as the list it draws.
        adapter = new HideAppSelectAdapter(items, categoryId);
        adapter.setListener(new HideAppSelectListener() {
            @Override
            public void onItemSelected(int position) {
                AlSelectItem item = items.get(position);
                App app = item.getApp();
                // toggle: move the app into this category, or back out to its default one (or 9)
                if (app.getCategoryId() == categoryId) {
                    // Take categoryId 5. An app with default 2 that is currently in 2 moves to 5,
                    // and a second tap sends it back to 2. An app with default 5 that is currently
                    // in 5 goes to 9, and a later tap brings it back to 5.
                    if (app.getCategoryId() == item.getDefaultCategoryId()) app.setCategoryId(9);
                    else app.setCategoryId(item.getDefaultCategoryId());
                } else {
                    app.setCategoryId(categoryId);
                }
                // Each tap is written at once, so the change stays saved even if Done is never
                // pressed.
                db.updateApp(app);
                // Only this cell is redrawn, since only this app changed.
                adapter.notifyItemChanged(position);
                changed = true;
            }
        });
        rcView.setAdapter(adapter);
    }

    private void showItems(ArrayList<AlSelectItem> listApp) {
        pb.setVisibility(View.GONE);
        items.clear();
        items.addAll(listApp);
        adapter.notifyDataSetChanged();
    }

    private void loadApps() {
        ArrayList<AlSelectItem> listApp = new ArrayList<>();
        ArrayList<AlSelectItem> listApp2 = new ArrayList<>();
        ArrayList<App> allApps = AppManager.getInstance(this).getShowApps();
        for (App app : allApps) {
            AlSelectItem item = new AlSelectItem(app);
            // Splits apps by default category. For categoryId 3 and defaults [3, 5, 3], the rows
            // come out as first, third, second, and each group keeps its original order.
            if (item.getDefaultCategoryId() == this.categoryId)
                listApp.add(item);
            else
                listApp2.add(item);
        }
        listApp.addAll(listApp2);
        // showItems touches views, so it is posted to the UI thread.
        runOnUiThread(() -> showItems(listApp));
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        if (AppSettings.getInstance().isDarkMode()) {
            rcView.setBackgroundColor(getBackgroundColor());
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Only the launcher's library reload depends on changed; the tap handler has already
            // saved the app updates.
            if (changed) {
                Home home = Home.instance;
                if (home != null && home.appLibrary != null) home.appLibrary.loadCategories();
            }
        } catch (Exception error) {
            Logger.error("save al", error);
        }

        super.onBackPressed();
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onDoneClick(View view) {
        onBackPressed();
    }
}
