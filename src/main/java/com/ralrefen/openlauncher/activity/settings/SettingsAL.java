package com.ralrefen.openlauncher.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.adapter.ALSettingsAdapter;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import base.BaseActivity;

import common.Logger;

import entity.AppCategory;

import app.settings.AppSettings;
import util.ItemTouchCallback;
import app.ui.adapter.PagerPageListener;

public class SettingsAL extends BaseActivity {
    @BindView
    LinearLayout llBack;
    @BindView
    RecyclerView rcView;
    private ArrayList<AppCategory> items = new ArrayList<>();
    private ALSettingsAdapter adapter;
    private boolean changed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_al);
        ButterKnife.bind(this);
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
        findViewById(R.id.tvSave).setOnClickListener(this::saveChanges);
    }

    private void setupRecycler() {
        rcView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ALSettingsAdapter(this, items);
        rcView.setHasFixedSize(true);
        rcView.setAdapter(adapter);

        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        final ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rcView);
        adapter.setListener(new PagerPageListener() {
            @Override
            public void onPageAttached(AppCategory category) {
                new d2.f_2.d_2(SettingsAL.this)
                        .m(getString(R.string.dialog_edit_icon_name))
                        .j(R.string.ok)
                        .h(R.string.cancel)
                        .f(null, category.getName(), new d2.f_2.f_3() {
                            @Override
                            public void a(d2.f_2 dialog, CharSequence input) {
                                if (!TextUtils.isEmpty(input) && !TextUtils.equals(category.getName(), input)) {
                                    category.setName(input.toString());
                                    adapter.notifyDataSetChanged();
                                    changed = true;
                                }
                            }
                        }).l();
            }

            @Override
            public void onPageDetached(AppCategory category) {
                // categories 101 and 100 only show a hint instead of opening their apps
                if (category.getId() == 101) {
                    Toast.makeText(SettingsAL.this, R.string.app_library_suggestion_msg_settings, Toast.LENGTH_SHORT).show();
                    return;
                } else if (category.getId() == 100) {
                    Toast.makeText(SettingsAL.this, R.string.app_library_recent_add_msg_settings, Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(SettingsAL.this, SettingsALChild.class);
                intent.putExtra("categoryId", category.getId());
                startActivity(intent);
            }

            @Override
            public void onHolderSelected(RecyclerView.ViewHolder viewHolder) {
                touchHelper.H(viewHolder);
                changed = true;
            }
        });
        loadItems();
    }

    private void saveChanges(View v) {
        try {
            if (changed) {
                Application.getInstance().database.saveCategories(items);
                Home home = Home.instance;
                if (home != null && home.appLibrary != null) home.appLibrary.loadCategories();
            }
            Toast.makeText(this, R.string.save_done, Toast.LENGTH_SHORT).show();
        } catch (Exception error) {
            Logger.error("save al", error);
        }
    }

    private void loadItems() {
        items.clear();
        items.addAll(Application.getInstance().database.getCategories());
        adapter.notifyDataSetChanged();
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
            if (changed) {
                Application.getInstance().database.saveCategories(items);
                Home home = Home.instance;
                if (home != null && home.appLibrary != null) home.appLibrary.loadCategories();
            }
        } catch (Exception error) {
            Logger.error("save al", error);
        }

        super.onBackPressed();
    }
}
