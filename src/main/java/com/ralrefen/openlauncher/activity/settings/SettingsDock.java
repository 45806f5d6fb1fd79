/*
 * Settings screen for the dock. It shows the dock size and a view-pager checkbox, lets the user
 * change both, and can place an action item in the last dock slot. Each change is written to the
 * AppSettings singleton and also queues a restart. onCreate binds the views, fills them from
 * settings, and only then attaches listeners. The shortcut action updates the stored items through
 * ItemManager and, when a Home instance exists, also updates its live dock and desktop views.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.DesktopPage;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import com.alnolor.base.activity.BaseActivity;

import app.util.Logger;

import app.settings.AppSettings;
import app.settings.ItemManager;
import app.settings.LauncherUtils;
import app.settings.SizeChangeListener;

public class SettingsDock extends BaseActivity {
    @BindView(R.id.llBack)
    LinearLayout llBack;
    @BindView(R.id.activity_settings_dock_size_tvTitle)
    TextViewExt sizeTvTitle;
    @BindView(R.id.activity_settings_dock_size)
    LinearLayout llSize;
    @BindView(R.id.activity_settings_dock_size_tv_ext)
    TextViewExt tvSizeExt;
    @BindView(R.id.rlViewPager)
    RelativeLayout rlViewPager;
    @BindView(R.id.cbViewPager)
    AppCompatCheckBox cbViewPager;
    @BindView(R.id.llAlShortcut)
    LinearLayout llAlShortcut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_dock);
        ButterKnife.bind(this);

        // refreshViews runs before setupListeners, so its setChecked call on cbViewPager cannot
        // reach the change listener and rewrite the stored value.
        refreshViews();
        setupListeners();
    }

    private void setupListeners() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        llSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets the title, the constants 2 and 8, and the current dock size.
                // When a value is picked, the size is stored, a restart is queued and the label is
                // redrawn.
                LauncherUtils.showSizePickerDialog(SettingsDock.this, getString(R.string.settings_dock_size), 2, 8, AppSettings.getInstance().getDockSize(), new SizeChangeListener() {
                    @Override
                    public void onValueSelected(int newSize) {
                        AppSettings.getInstance().setDockSize(newSize);
                        AppSettings.getInstance().setQueueRestart(true);
                        refreshSizeViews();
                    }
                });
            }
        });
        rlViewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole row toggles the checkbox. Saving happens only in the checkbox's change
                // listener, so row taps and direct taps share one path.
                cbViewPager.setChecked(!cbViewPager.isChecked());
            }
        });
        cbViewPager.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                // This fires only when the checked state actually changes, so refreshSizeViews
                // re-applying the same stored value does not write settings again.
                AppSettings.getInstance().setDockViewPager(check);
                AppSettings.getInstance().setQueueRestart(true);
            }
        });
        llAlShortcut.setOnClickListener(this::addAlShortcut);
    }

    // Puts an action item into the last dock slot, moving the current occupant to the desktop
    private void addAlShortcut(View v) {
        // Everything here runs in one try block. Any exception from the item store or the Home
        // views is logged under the tag llAlShortcut, and the toast is skipped.
        try {
            // Index 0 of the loadItems(true) result is used as the dock's item list, and the cast
            // assumes that element is an ArrayList.
            ArrayList<Item> pageItems = (ArrayList<Item>) ItemManager.getInstance().loadItems(true).get(0);
            for (Item item : pageItems) {
                // The last slot is dockSize - 1, so with a dock size of 5 the item at x == 4 is
                // checked. If it is already an ACTION item the method returns at once, so a second
                // call adds nothing and shows no toast.
                if (item.x == AppSettings.getInstance().getDockSize() - 1) {
                    if (item.getType() == Item.Type.ACTION)
                        return;
                    ItemManager.getInstance().removeItem(item, true);
                }
            }
            // The new item is stored before the live views are touched, so the stored layout
            // changes even when Home is not running.
            Item itemQuickSettings = Item.newActionItem(0);
            ItemManager.getInstance().addItem(itemQuickSettings);

            Home home = Home.instance;
            if (home != null) {
                Item itemOrigin = null;
                // The live views mirror the stored change. The view whose Item tag sits in the
                // last slot is detached from dock page 0, and its item is handed to the desktop.
                // Views whose tag is not an Item are skipped.
                DesktopPage page = (DesktopPage) home.dockNew.getPages().get(0);
                for (View view : page.getAllCells()) {
                    if (!(view.getTag() instanceof Item))
                        continue;
                    Item item = (Item) view.getTag();
                    if (item.x == AppSettings.getInstance().getDockSize() - 1) {
                        page.removeView(view);
                        itemOrigin = item;
                        break;
                    }
                }
                if (itemOrigin != null) {
                    Home.instance.desktop.addItem(itemOrigin);
                }
                Home.instance.dockNew.addItemToPage(itemQuickSettings, 0);
            }

            Toast.makeText(this, R.string.settings_dock_al_shortcut_toast, Toast.LENGTH_SHORT)
                    .show();
        } catch (Exception e) {
            Logger.error("llAlShortcut", e);
        }
    }

    private void refreshViews() {
        refreshSizeViews();
    }

    private void refreshSizeViews() {
        // The label is the localized prefix, a space, then the size (for example the prefix
        // followed by " 6"). The checkbox is re-synced from settings in the same pass.
        tvSizeExt.setText(getString(R.string.settings_dock_size_ext) + " " + AppSettings.getInstance().getDockSize());
        cbViewPager.setChecked(AppSettings.getInstance().isDockViewPager());
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // The three cards are recolored only in dark mode. Otherwise they keep the color from the
        // layout.
        if (AppSettings.getInstance().isDarkMode()) {
            ((CardView) findViewById(R.id.cardView0)).setCardBackgroundColor(getCardBackgroundColor());
            ((CardView) findViewById(R.id.cardView1)).setCardBackgroundColor(getCardBackgroundColor());
            ((CardView) findViewById(R.id.cardView2)).setCardBackgroundColor(getCardBackgroundColor());
        }
    }
}
