/*
 * Lists the actions that can be assigned to one touch slot and saves the one the user taps. The
 * slot arrives as the "id" extra, and without it the screen closes at once with RESULT_CANCELED. A
 * tap stores the tapped position for that slot in AppSettings, sets RESULT_OK so SettingsTouch
 * refreshes its labels, and closes.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.adapter.AdapterCustomAction;
import com.ralrefen.openlauncher.model.CustomActionItem;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import com.alnolor.base.activity.BaseActivity;

import app.settings.AppSettings;

public class SettingsTouchSelectAction extends BaseActivity {
    @BindView(R.id.activity_settings_touch_select_action_ivBack)
    ImageView ivBack;
    @BindView(R.id.activity_settings_touch_select_action_tvTitle)
    TextViewExt tvTitle;
    @BindView(R.id.activity_settings_touch_select_action_rcView)
    RecyclerView rcView;
    /**
     * -1 marks a missing slot. If the extras are absent the exception is swallowed and -1 stays; a
     * bundle without "id" gives 0 instead, the single-press slot.
     */
    private int slot = -1;
    private AdapterCustomAction adapter;
    private ArrayList<CustomActionItem> actions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_touch_select_action);
        ButterKnife.bind(this);
        try {
            slot = getIntent().getExtras().getInt("id");
        } catch (Exception e) {
        }
        if (slot == -1) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            setupList();
            setupListeners();
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        if (AppSettings.getInstance().isDarkMode()) {
            rcView.setBackgroundColor(getDarkBackgroundColor());
        }
    }

    private void setupListeners() {
        ivBack.setOnClickListener(v -> onBackPressed());
        // The result is set before closing so the caller gets RESULT_OK. The stored value is the
        // list position, which equals the item id because setupList adds ids in order from 0.
        adapter.setListener(position -> {
            setResult(RESULT_OK);
            AppSettings.getInstance().setTouchCustomAction(slot, position);
            adapter.notifyDataSetChanged();
            onBackPressed();
        });
    }

    private void setupList() {
        // Slots other than 0, 1 and 2 keep the title from the layout.
        switch (slot) {
            case 0:
                tvTitle.setText(getString(R.string.settings_touch_custom_action_single));
                break;
            case 1:
                tvTitle.setText(getString(R.string.settings_touch_custom_action_double));
                break;
            case 2:
                tvTitle.setText(getString(R.string.settings_touch_custom_action_long_press));
                break;
        }

        rcView.setLayoutManager(new LinearLayoutManager(this));
        rcView.setHasFixedSize(true);
        // Ids run 0 to 8 in insertion order, with 9 appended last only on Android 9 (API 28) and
        // later, so each position equals its id; an item added out of order would break the
        // mapping used in setupListeners.
        actions.add(new CustomActionItem(0, getString(R.string.settings_touch_custom_action_none)));
        actions.add(new CustomActionItem(1, getString(R.string.settings_touch_custom_action_open_menu)));
        actions.add(new CustomActionItem(2, getString(R.string.touch_panel_home)));
        actions.add(new CustomActionItem(3, getString(R.string.settings_touch_custom_action_back)));
        actions.add(new CustomActionItem(4, getString(R.string.touch_panel_recent)));
        actions.add(new CustomActionItem(5, getString(R.string.touch_panel_notification)));
        actions.add(new CustomActionItem(6, getString(R.string.settings_title_cc)));
        actions.add(new CustomActionItem(7, getString(R.string.touch_panel_devices_power)));
        actions.add(new CustomActionItem(8, getString(R.string.touch_panel_devices_screenshot)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            actions.add(new CustomActionItem(9, getString(R.string.touch_panel_devices_lock)));
        adapter = new AdapterCustomAction(this, actions, slot);
        rcView.setAdapter(adapter);
    }
}
