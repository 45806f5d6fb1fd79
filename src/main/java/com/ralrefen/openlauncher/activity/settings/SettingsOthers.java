/*
 * Settings screen for several launcher preferences: icon size, icon pack, search bar, 24-hour
 * clock, battery percent, audio recorder and the toggle stored by setOnOffAnnoying, plus a link to
 * the system display settings. onCreate inflates the layout, lets ButterKnife fill the annotated
 * fields, copies the current AppSettings values into the views, and only then attaches the
 * listeners. Each row click flips its checkbox, and the checkbox listener is the one place that
 * writes the setting and, where needed, updates the running OverlayService. Icon size and icon
 * pack changes go through dialogs. An icon pack switch reloads icons on a background thread, and
 * the progress bar stays visible until the overlays are redrawn.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.theme.ItemIconPack;
import com.ralrefen.openlauncher.theme.ThemeSettings;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;

import com.alnolor.base.activity.BaseActivity;

import app.settings.AppManager;
import app.settings.AppSettings;
import app.settings.DeviceUtils;
import app.settings.LauncherUtils;

import app.util.StringUtils;
import app.util.ThreadUtils;

public class SettingsOthers extends BaseActivity {

    @BindView(R.id.llBack)
    LinearLayout llBack;
    @BindView(R.id.activity_settings_others_tvTitle)
    TextViewExt tvTitle;
    @BindView(R.id.activity_settings_others_all)
    LinearLayout all;

    @BindView(R.id.activity_settings_icon_size)
    LinearLayout llIconSize;
    @BindView(R.id.activity_settings_icon_size_tv_ext)
    TextViewExt tvIconSize;

    @BindView(R.id.activity_settings_swipe_search_bar)
    RelativeLayout rlSearchBar;
    @BindView(R.id.activity_settings_swipe_search_bar_cb)
    AppCompatCheckBox cbSearchBar;

    @BindView(R.id.activity_settings_others_time_format)
    RelativeLayout rlTimeFormat;
    @BindView(R.id.activity_settings_others_time_format_cb)
    AppCompatCheckBox cbTimeFormat;

    @BindView(R.id.activity_settings_others_battery_percent)
    RelativeLayout rlBatteryPercent;
    @BindView(R.id.activity_settings_others_battery_percent_cb)
    AppCompatCheckBox cbBatteryPercent;

    @BindView(R.id.activity_settings_others_audio_recorder)
    RelativeLayout rlAudioRecorder;
    @BindView(R.id.activity_settings_others_audio_recorder_cb)
    AppCompatCheckBox cbAudioRecorder;

    @BindView(R.id.activity_settings_others_annoying)
    RelativeLayout rlAnnoying;
    @BindView(R.id.activity_settings_others_annoying_cb)
    AppCompatCheckBox cbAnnoying;

    // Icon Pack section
    @BindView(R.id.cardViewIconPack)
    CardView cvIconPack;
    @BindView(R.id.llIconPack)
    LinearLayout llIconPack;
    /**
     * Shows the chosen pack's name. The picker sets it as soon as a pack is picked, and
     * refreshViews sets it from the stored package.
     */
    @BindView(R.id.iconPackName)
    TextViewExt iconPackName;
    /**
     * Made visible when an icon pack switch starts in the background, and hidden again on the UI
     * thread once the overlay redraw actions have been sent.
     */
    @BindView(R.id.pb)
    ProgressBar pb;

    @Override
    public void applyTheme(){
        super.applyTheme();
        // Only dark mode recolors the cards; in light mode they keep the colors set in the layout.
        // cvIconPack comes from the binding, while the other cards are looked up by id on each
        // call.
        if (AppSettings.getInstance().isDarkMode()) {
            ((CardView) findViewById(R.id.cardView0)).setCardBackgroundColor(getCardBackgroundColor());
            cvIconPack.setCardBackgroundColor(getCardBackgroundColor());
            ((CardView) findViewById(R.id.activity_settings_font_size_cv)).setCardBackgroundColor(getCardBackgroundColor());
            ((CardView) findViewById(R.id.cardView1)).setCardBackgroundColor(getCardBackgroundColor());
            ((CardView) findViewById(R.id.cardView2)).setCardBackgroundColor(getCardBackgroundColor());
            ((CardView) findViewById(R.id.cardView3)).setCardBackgroundColor(getCardBackgroundColor());
            ((CardView) findViewById(R.id.cardView4)).setCardBackgroundColor(getCardBackgroundColor());
            ((CardView) findViewById(R.id.cardView5)).setCardBackgroundColor(getCardBackgroundColor());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_others);

        // Has to follow setContentView, because the binding looks the views up in the inflated
        // layout. Any annotated view missing from that layout makes the binding throw.
        ButterKnife.bind(this);
        // Runs before setupListeners, so setting the checkboxes to their stored values does not
        // reach the checked-change listeners. If it did, they would write the settings back and,
        // for the last toggle, start OverlayService.
        initState();
        setupListeners();
    }

    private void initState() {
        refreshViews();
    }

    private void setupListeners() {
        // The whole icon pack row opens the picker dialog.
        llIconPack.setOnClickListener(this::showIconPackPicker);

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        llIconSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsOthers.this);
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_settings_icon_size, null);
                builder.setView(dialogView);

                final TextViewExt tvSize = dialogView.findViewById(R.id.dialog_settings_icon_size_tv);
                final IndicatorSeekBar bar = dialogView.findViewById(R.id.dialog_settings_icon_size_sb);
                // The label reads the icon string, then a colon, then the stored percent, for
                // example ": 80%".
                tvSize.setText(getString(R.string.settings_new_general_icon) + ": " + AppSettings.getInstance().getPercentIconSize() + "%");
                bar.setProgress(AppSettings.getInstance().getPercentIconSize());
                bar.setOnSeekChangeListener(new OnSeekChangeListener() {
                    @Override
                    public void onStartTrackingTouch(IndicatorSeekBar iSeekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(IndicatorSeekBar iSeekBar) {
                        // The value is stored only when the finger lifts. onSeeking is empty, so
                        // neither the label nor the setting changes while dragging. The restart
                        // flag is queued along with every stored size.
                        AppSettings.getInstance().setPercentIconSize(iSeekBar.getProgress());
                        tvSize.setText(getString(R.string.settings_new_general_icon) + ": " + AppSettings.getInstance().getPercentIconSize() + "%");
                        AppSettings.getInstance().setQueueRestart(true);
                    }

                    @Override
                    public void onSeeking(SeekParams seekParams) {
                    }
                });

                Dialog dialog = builder.create();
                dialog.show();
                // The listener is attached after show() and fires on any dismissal. refreshViews
                // then copies the new percent into tvIconSize. Its setChecked calls only reach a
                // checkbox listener where the stored value differs from what the box shows.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        refreshViews();
                    }
                });
            }
        });

        findViewById(R.id.activity_settings_font_size_cv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system display settings in a new task. If starting the activity
                // throws, the exception is dropped and the click does nothing.
                try {
                    Intent intent = new Intent(android.provider.Settings.ACTION_DISPLAY_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    // Ignore
                }
            }
        });

        rlSearchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the row only flips the checkbox. The checkbox listener below does the
                // saving, so the row and the box share one path.
                cbSearchBar.setChecked(!cbSearchBar.isChecked());
            }
        });
        cbSearchBar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance().setEnableSearchBar(isChecked);
            }
        });

        rlTimeFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbTimeFormat.setChecked(!cbTimeFormat.isChecked());
            }
        });
        cbTimeFormat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean is24 /* isChecked */) {
                // Stores the choice and refreshes the clock headers right away, instead of leaving
                // them with the old format.
                AppSettings.getInstance().setUse24hTimeFormat(is24);
                runOnUiThread(() -> notifyClockWidgets());
            }

            /**
             * Pushes the current time, formatted with the 12h/24h
             * preference, and the current date to the notification center
             * and the lock screen, where they exist.
             */
            private void notifyClockWidgets() {
                // There is nothing to update when the overlay service isn't running. The
                // notification center and the lock screen are checked separately, since either one
                // may be absent.
                if (OverlayService.overlayService == null) return;
                // The format is read back from AppSettings rather than taken from is24, and
                // "kk:mm" or "hh:mm" is passed to StringUtils.formatTime for the 24-hour or
                // 12-hour choice.
                String timeStr = StringUtils.formatTime(
                        System.currentTimeMillis(),
                        AppSettings.getInstance().isUse24hTimeFormat()
                                ? "kk:mm" : "hh:mm");
                String dateStr = DeviceUtils.getWeekdayName() + ", "
                        + DeviceUtils.getDayOfMonth() + " "
                        + DeviceUtils.getMonthName();
                if (OverlayService.overlayService.notificationCenter != null) {
                    OverlayService.overlayService.notificationCenter.adapter.setHeaderText(timeStr, dateStr);
                }
                if (OverlayService.overlayService.lockScreen != null) {
                    OverlayService.overlayService.lockScreen.notificationAdapter.setHeaderText(timeStr, dateStr);
                }
            }
        });

        rlBatteryPercent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbBatteryPercent.setChecked(!cbBatteryPercent.isChecked());
            }
        });
        cbBatteryPercent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance().setShowBatteryPercent(isChecked);
                // The control center is told to update only when the service and its control
                // center both exist. Otherwise only the stored value changes.
                if (OverlayService.overlayService != null && OverlayService.overlayService.controlCenter != null) {
                    OverlayService.overlayService.controlCenter.updateBatteryVisibility();
                }
            }
        });

        rlAudioRecorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbAudioRecorder.setChecked(!cbAudioRecorder.isChecked());
            }
        });
        cbAudioRecorder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This setting is only stored. Nothing else is notified.
                AppSettings.getInstance().setEnableAudioRecorder(isChecked);
            }
        });

        rlAnnoying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbAnnoying.setChecked(!cbAnnoying.isChecked());
            }
        });
        cbAnnoying.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance().setOnOffAnnoying(isChecked);
                // After storing the value, OverlayService is started with the ACTION_DRAW_TAI_THO
                // action string.
                OverlayService.startServiceExt(SettingsOthers.this, "ACTION_DRAW_TAI_THO");
            }
        });
    }

    /**
     * Collects the available icon packs into one list and shows their names in a dialog. Picking a
     * pack other than the stored one switches to it.
     */
    private void showIconPackPicker(View view) {
        AlertDialog.Builder builder = LauncherUtils.createDialogBuilder(this);
        builder.setTitle(R.string.settings_new_general_icon_pack);

        ArrayList<ItemIconPack> iconPacks = new ArrayList<>();
        // Index 0 is always the built-in default, keyed by this app's own package name.
        // refreshViews compares against the same key to show the default label.
        iconPacks.add(new ItemIconPack(getString(R.string.settings_new_general_icon_pack_default), getPackageName()));

        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("com.anddoes.launcher.THEME");
        // All four addIconPacks calls append to the same iconPacks list, one call per theme
        // intent.
        LauncherUtils.addIconPacks(SettingsOthers.this, iconPacks, intent);

        intent = new Intent("com.launcher.ios11.iphonex.THEME");
        LauncherUtils.addIconPacks(SettingsOthers.this, iconPacks, intent);

        intent = new Intent("com.dlto.atom.launcher.THEME");
        LauncherUtils.addIconPacks(SettingsOthers.this, iconPacks, intent);

        intent = new Intent("org.adw.launcher.THEMES");
        LauncherUtils.addIconPacks(SettingsOthers.this, iconPacks, intent);

        // Names go into the adapter in list order, so the dialog's which index points at the same
        // entry in iconPacks.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(SettingsOthers.this, R.layout.select_dialog_item);
        for (ItemIconPack r : iconPacks) {
            adapter.add(r.getName());
        }

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Picking the pack that is already stored does nothing. Otherwise the label
                // changes at once, and the progress bar shows while the work runs off the UI
                // thread.
                if (!AppSettings.getInstance().getIconPack().equals(iconPacks.get(which).getPackageName())) {
                    iconPackName.setText(iconPacks.get(which).getName());
                    pb.setVisibility(View.VISIBLE);
                    ThreadUtils.runInBackground(() -> {
                        // setIconPack runs before IconPackManager is released and initialised
                        // again, so the new package is already stored when init is called.
                        AppSettings.getInstance().setQueueRestart(true);
                        AppSettings.getInstance().setIconPack(iconPacks.get(which).getPackageName());

                        IconPackManager.release(true);
                        ThemeSettings.get().usingBack(true);
                        IconPackManager.init();

                        try {
                            // Waits one second before going back to the UI thread. If the sleep is
                            // interrupted, the exception is ignored and the work goes on.
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            // Ignore exception
                        }

                        // The service starts and the view change go back on the UI thread:
                        // OverlayService receives two redraw actions, then the progress bar is
                        // hidden.
                        runOnUiThread(() -> {
                            OverlayService.startServiceExt(SettingsOthers.this, "ACTION_DRAW_TOUCH");
                            OverlayService.startServiceExt(SettingsOthers.this, "ACTION_DRAW_CENTER");
                            pb.setVisibility(View.GONE);
                        });
                    });
                }
            }
        });

        builder.setCancelable(true);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Copies every stored value into the views. It is called at start-up and again after the icon
     * size dialog closes.
     */
    private void refreshViews() {
        tvIconSize.setText(AppSettings.getInstance().getPercentIconSize() + "%");
        cbSearchBar.setChecked(AppSettings.getInstance().isEnableSearchBar());
        cbTimeFormat.setChecked(AppSettings.getInstance().isUse24hTimeFormat());
        cbBatteryPercent.setChecked(AppSettings.getInstance().isShowBatteryPercent());
        cbAudioRecorder.setChecked(AppSettings.getInstance().isEnableAudioRecorder());
        cbAnnoying.setChecked(AppSettings.getInstance().isOnOffAnnoying());

        // A stored pack equal to this app's package means the default entry. Otherwise the label
        // comes from the app AppManager finds for that package, and if that lookup throws, the
        // label keeps its previous text.
        if (getPackageName().equals(AppSettings.getInstance().getIconPack())) {
            iconPackName.setText(R.string.settings_new_general_icon_pack_default);
        } else {
            try {
                iconPackName.setText(AppManager.getInstance(this).findAppByPackage(AppSettings.getInstance().getIconPack()).getLabel());
            } catch (Exception e) {
                // Ignore exception
            }
        }
    }
}
