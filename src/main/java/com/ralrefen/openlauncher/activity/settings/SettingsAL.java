/*
 * Lets the user reorder and rename app library categories, then persists the list. onCreate binds
 * the views, then setupRecycler builds the list, the drag helper and the listener, and loads
 * categories from the database into items. A rename or a drag start sets changed. The Save button
 * and the back action both write items back with updateCategories only when changed is true, then
 * ask the Home activity's appLibrary, if both exist, to reload categories. Tapping a category
 * opens SettingsALChild with its id, except for two ids that only show a toast.
 */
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

import com.alnolor.base.activity.BaseActivity;

import app.util.Logger;

import com.ralrefen.openlauncher.model.AppCategory;

import app.settings.AppSettings;
import app.settings.ItemTouchCallback;
import app.ui.adapter.PagerPageListener;

public class SettingsAL extends BaseActivity {
    @BindView(R.id.llBack)
    LinearLayout llBack;
    @BindView(R.id.activity_settings_al_rcView)
    RecyclerView rcView;
    /**
     * Category rows shown by the adapter; loadItems refills this list in place and the rename
     * handler edits its entries.
     */
    private ArrayList<AppCategory> items = new ArrayList<>();
    private ALSettingsAdapter adapter;
    /**
     * Set by a rename or a drag start and never reset, so a back press after Save writes the same
     * list again.
     */
    private boolean changed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_al);
        // Binding has to follow setContentView and come before setupRecycler, which uses rcView
        // straight away.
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

        // touchHelper is captured by the listener below, so onStartDrag can begin a drag on the
        // pressed row.
        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        final ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rcView);
        adapter.setListener(new PagerPageListener() {
            @Override
            public void onEditName(AppCategory category) {
                new com.afollestad.materialdialogs.MaterialDialog.Builder(SettingsAL.this)
                        .title(getString(R.string.dialog_edit_icon_name))
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .input(null, category.getName(), new com.afollestad.materialdialogs.MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(com.afollestad.materialdialogs.MaterialDialog dialog, CharSequence input) {
                                // Empty input and the current name are both ignored: renaming
                                // "Games" to "Games" changes nothing and leaves changed as it was.
                                if (!TextUtils.isEmpty(input) && !TextUtils.equals(category.getName(), input)) {
                                    category.setName(input.toString());
                                    adapter.notifyDataSetChanged();
                                    changed = true;
                                }
                            }
                        }).show();
            }

            @Override
            public void onCategoryClicked(AppCategory category) {
                // categories 101 and 100 only show a hint instead of opening their apps
                if (category.getId() == 101) {
                    Toast.makeText(SettingsAL.this, R.string.app_library_suggestion_msg_settings, Toast.LENGTH_SHORT).show();
                    return;
                } else if (category.getId() == 100) {
                    Toast.makeText(SettingsAL.this, R.string.app_library_recent_add_msg_settings, Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(SettingsAL.this, SettingsALChild.class);
                // SettingsALChild reads this extra with a default of -1 and closes itself when the
                // extra is missing.
                intent.putExtra("categoryId", category.getId());
                startActivity(intent);
            }

            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                touchHelper.startDrag(viewHolder);
                // Marks changed as soon as a drag begins, even if the row ends up back in its old
                // place.
                changed = true;
            }
        });
        // Loaded only after the adapter and its listener are in place, so the notify reaches a
        // fully set-up list.
        loadItems();
    }

    private void saveChanges(View v) {
        try {
            if (changed) {
                // Writes the whole items list in its current order. Any exception here or during
                // the reload is logged, and the success toast is then skipped.
                Application.getInstance().database.updateCategories(items);
                Home home = Home.instance;
                if (home != null && home.appLibrary != null) home.appLibrary.loadCategories();
            }
            // The toast shows even when nothing changed and nothing was written.
            Toast.makeText(this, R.string.save_done, Toast.LENGTH_SHORT).show();
        } catch (Exception error) {
            Logger.error("save al", error);
        }
    }

    private void loadItems() {
        items.clear();
        // Rows appear in whatever order the list returned by getCategoryIds has.
        items.addAll(Application.getInstance().database.getCategoryIds());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Only dark mode repaints the list background; otherwise the list keeps its layout colour.
        if (AppSettings.getInstance().isDarkMode()) {
            rcView.setBackgroundColor(getBackgroundColor());
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Same save as saveChanges but without a toast; a failure is logged and the screen
            // still closes.
            if (changed) {
                Application.getInstance().database.updateCategories(items);
                Home home = Home.instance;
                if (home != null && home.appLibrary != null) home.appLibrary.loadCategories();
            }
        } catch (Exception error) {
            Logger.error("save al", error);
        }

        super.onBackPressed();
    }
}
