/*
 * Edits which control-center items are active, their order, and three switches. The switches are
 * written to AppSettings at once and each change restarts OverlayService with ACTION_DRAW_CENTER.
 * The item lists are loaded from the database into activeItems and moreItems. Taps move items
 * between the two lists and drags reorder the active list, and every edit sets changed. Item edits
 * reach the database only when the user answers yes to the dialog shown on back. onCreate loads
 * the saved values before attaching the switch listeners, so the initial setChecked calls write
 * nothing and start no service.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.adapter.ControlCenterSettingsAdapter;
import com.ralrefen.openlauncher.model.ControlCenterItem;
import com.ralrefen.openlauncher.service.OverlayService;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import app.settings.AppSettings;
import app.settings.ItemTouchCallback;
import app.settings.LauncherUtils;

import app.ui.adapter.ControlCenterActionListener;

import com.alnolor.base.activity.BaseActivity;

public class SettingsControlCenter extends BaseActivity {
    @BindView(R.id.activity_settings_cc_rcView)
    RecyclerView rcView;
    @BindView(R.id.activity_settings_cc_rcMore)
    RecyclerView rcMore;
    @BindView(R.id.llBack)
    LinearLayout llBack;
    @BindView(R.id.activity_settings_cc_tvMore)
    TextViewExt tvMore;
    @BindView(R.id.activity_settings_control_center_swEnable)
    Switch swEnable;
    @BindView(R.id.rlCCExtHome)
    RelativeLayout rlCCExtHome;
    @BindView(R.id.rlCCExtHome_cb)
    AppCompatCheckBox rlCCExtHomeCb;
    @BindView(R.id.rlEnableCCExt)
    RelativeLayout rlEnableCCExt;
    @BindView(R.id.rlRnableCCExt_cb)
    AppCompatCheckBox rlEnableCCExtCb;

    /**
     * These lists are the adapters' data, so they are changed in place (clear, addAll, add,
     * remove) and never replaced, which keeps the adapters pointing at them.
     */
    private ArrayList<ControlCenterItem> activeItems = new ArrayList<>();
    private ArrayList<ControlCenterItem> moreItems = new ArrayList<>();
    private ControlCenterSettingsAdapter activeAdapter;
    private ControlCenterSettingsAdapter moreAdapter;
    /**
     * Set by any drag or move between lists. The switches do not set it because they save
     * immediately.
     */
    private boolean changed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_settings_control_center);
        ButterKnife.bind(this);
        // This runs before setupClickListeners, so the checked states set in loadSettings fire no
        // listener and no overlay redraw.
        setupRecyclerViews();
        setupClickListeners();
    }

    private void setupClickListeners() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        swEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The switch value is saved at once and the overlay service is restarted so the
                // control center is redrawn with the new setting.
                AppSettings.getInstance().setEnableControlCenter(b);
                OverlayService.startServiceExt(SettingsControlCenter.this, "ACTION_DRAW_CENTER");
            }
        });
        rlEnableCCExt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the whole row flips the checkbox, and the checkbox's own listener then
                // saves the value.
                rlEnableCCExtCb.setChecked(!rlEnableCCExtCb.isChecked());
            }
        });
        rlEnableCCExtCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppSettings.getInstance().setEnableCcExt(b);
                OverlayService.startServiceExt(SettingsControlCenter.this, "ACTION_DRAW_CENTER");
            }
        });
        rlCCExtHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlCCExtHomeCb.setChecked(!rlCCExtHomeCb.isChecked());
            }
        });
        rlCCExtHomeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppSettings.getInstance().setCcExtHome(b);
                OverlayService.startServiceExt(SettingsControlCenter.this, "ACTION_DRAW_CENTER");
            }
        });
    }

    private void setupRecyclerViews() {
        rcView.setLayoutManager(new LinearLayoutManager(this));
        activeAdapter = new ControlCenterSettingsAdapter(this, activeItems, true);
        rcView.setHasFixedSize(true);
        rcView.setAdapter(activeAdapter);

        // ItemTouchCallback wraps the active adapter, and drags start only when the adapter
        // reports onStartDrag.
        ItemTouchCallback callback = new ItemTouchCallback(activeAdapter);
        final ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rcView);
        activeAdapter.setActionListener(new ControlCenterActionListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder holder) {
                changed = true;
                touchHelper.startDrag(holder);
            }

            @Override
            public void onItemSelected(ControlCenterItem item) {
                changed = true;

                // The contains check ignores an item that is not in the active list. A removed
                // item gets status 0 and goes to the top of the more list.
                if (activeItems.contains(item)) {
                    item.setStatus(0);
                    activeItems.remove(item);
                    activeAdapter.notifyDataSetChanged();
                    // moreAdapter is assigned later in this method, which is fine because this
                    // listener only runs on user taps after setup has finished.
                    moreItems.add(0, item);
                    moreAdapter.notifyDataSetChanged();
                }

                // The More heading is shown only while there is at least one inactive item.
                if (moreItems.size() > 0) {
                    tvMore.setVisibility(View.VISIBLE);
                } else {
                    tvMore.setVisibility(View.GONE);
                }
            }
        });

        rcMore.setLayoutManager(new LinearLayoutManager(this));
        moreAdapter = new ControlCenterSettingsAdapter(this, moreItems, false);
        rcMore.setHasFixedSize(true);
        rcMore.setAdapter(moreAdapter);

        moreAdapter.setActionListener(new ControlCenterActionListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder holder) {
            }

            @Override
            public void onItemSelected(ControlCenterItem item) {
                // Adding is refused once the active list holds 12 items, and changed is not set
                // for a refused tap.
                if (activeItems.size() >= 12) {
                    Toast.makeText(SettingsControlCenter.this, getString(R.string.control_center_settings_max_8), Toast.LENGTH_SHORT).show();
                    return;
                }
                changed = true;

                if (moreItems.contains(item)) {
                    moreItems.remove(item);
                    moreAdapter.notifyDataSetChanged();
                    // The item is appended with status 1, and its position is its new index. For
                    // example, with 5 items already active it gets position 5.
                    activeItems.add(item);
                    item.setStatus(1);
                    item.setPosition(activeItems.indexOf(item));
                    activeAdapter.notifyDataSetChanged();
                }

                if (moreItems.size() > 0) {
                    tvMore.setVisibility(View.VISIBLE);
                } else {
                    tvMore.setVisibility(View.GONE);
                }
            }
        });

        loadSettings();
    }

    private void loadSettings() {
        swEnable.setChecked(AppSettings.getInstance().isEnableControlCenter());

        // The active list comes from the enabled database items and the more list from the
        // disabled ones, and each adapter is refreshed after its list is refilled.
        activeItems.clear();
        activeItems.addAll(Application.getInstance().database.getEnabledControlCenterItems());
        activeAdapter.notifyDataSetChanged();

        moreItems.clear();
        moreItems.addAll(Application.getInstance().database.getDisabledControlCenterItems());
        moreAdapter.notifyDataSetChanged();

        if (moreItems.size() > 0) {
            tvMore.setVisibility(View.VISIBLE);
        } else {
            tvMore.setVisibility(View.GONE);
        }

        // The checkbox listeners are not attached yet when this runs from onCreate, so these calls
        // only show the stored values.
        rlEnableCCExtCb.setChecked(AppSettings.getInstance().isEnableCcExt());
        rlCCExtHomeCb.setChecked(AppSettings.getInstance().isCcExtHome());
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Only dark mode recolours the card and both lists with the theme colour.
        if (AppSettings.getInstance().isDarkMode()) {
            ((CardView) findViewById(R.id.cardView)).setCardBackgroundColor(getThemeColor());
            rcView.setBackgroundColor(getThemeColor());
            rcMore.setBackgroundColor(getThemeColor());
        }
    }

    @Override
    public void onBackPressed() {
        //request save changed
        if (changed) {
            // The dialog is shown only if the item lists were edited. No leaves without saving,
            // Cancel stays on the screen, and Yes saves and leaves.
            AlertDialog.Builder builder = LauncherUtils.createDialogBuilder(this);
            builder.setTitle(getString(R.string.control_center_settings_confirm_dialog_title));
            builder.setMessage(getString(R.string.control_center_settings_confirm_dialog_msg));
            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    SettingsControlCenter.super.onBackPressed();
                }
            });
            builder.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Both lists are written, so items moved out of the active list are stored
                    // with their new status 0 as well. The overlay is then restarted so it shows
                    // the saved order.
                    Application.getInstance().database.updateControlCenterItems(activeItems);
                    Application.getInstance().database.updateControlCenterItems(moreItems);
                    OverlayService.startServiceExt(SettingsControlCenter.this, "ACTION_DRAW_CENTER");
                    SettingsControlCenter.super.onBackPressed();
                }
            });
            // Turning off cancelable stops a tap outside or the back key from closing the dialog,
            // so one of the three buttons must be chosen.
            builder.setCancelable(false);
            builder.create().show();
        } else {
            super.onBackPressed();
        }
    }
}
