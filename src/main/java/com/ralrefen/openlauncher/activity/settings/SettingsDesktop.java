/*
 * Edits desktop settings and saves each change to the AppSettings singleton at once. The settings
 * are grid columns and rows, fullscreen, the page indicator, labels, the background and label
 * colours, and contact search. onCreate inflates and binds the layout, copies the stored values
 * into the views through refreshSettingValues, and then installs the listeners. Every edit except
 * the contact-search toggle also calls setQueueRestart(true), marking a restart as pending rather
 * than applying the change on this screen. The size and colour pickers call refreshSettingValues
 * after a choice, so the summaries and swatches show the new value.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnolor.base.view.TextViewExt;
import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.launcher.launcher2022.R;

import com.alnolor.base.activity.BaseActivity;

import app.settings.AppSettings;
import app.settings.LauncherUtils;
import app.settings.SizeChangeListener;

public class SettingsDesktop extends BaseActivity {
    /**
     * Swatch for the stored desktop background colour, set by refreshSettingValues.
     */
    @BindView(R.id.activity_settings_desktop_background_colorPanelView)
    ColorPanelView colorPanelView;

    @BindView(R.id.textColorCPV)
    ColorPanelView colorPanelViewText;

    @BindView(R.id.llBack)
    LinearLayout llBack;

    @BindView(R.id.activity_settings_desktop_all)
    ScrollView all;

    @BindView(R.id.activity_settings_desktop_tvTitle)
    TextViewExt tvTitle;

    @BindView(R.id.activity_settings_desktop_size_tvTitle)
    TextViewExt sizeTvTitle;

    @BindView(R.id.activity_settings_desktop_size_columns)
    LinearLayout llColumns;

    /**
     * The *_tv_ext views beside the size rows are the summary lines that refreshSettingValues
     * rewrites.
     */
    @BindView(R.id.activity_settings_desktop_size_columns_tv)
    TextViewExt tvColumns;

    @BindView(R.id.activity_settings_desktop_size_columns_tv_ext)
    TextViewExt tvColumnsExt;

    @BindView(R.id.activity_settings_desktop_size_rows)
    LinearLayout llRows;

    @BindView(R.id.activity_settings_desktop_size_rows_tv)
    TextViewExt tvRows;

    @BindView(R.id.activity_settings_desktop_size_rows_tv_ext)
    TextViewExt tvRowsExt;

    @BindView(R.id.activity_settings_desktop_appearance_tvTitle)
    TextViewExt appearanceTvTitle;

    @BindView(R.id.activity_settings_desktop_full_screen)
    RelativeLayout rlFullscreen;

    @BindView(R.id.activity_settings_desktop_full_screen_cb)
    AppCompatCheckBox cbFullscreen;

    @BindView(R.id.activity_settings_desktop_full_screen_tv)
    TextViewExt tvFullscreen;

    @BindView(R.id.activity_settings_desktop_full_screen_tv_ext)
    TextViewExt tvFullscreenExt;

    @BindView(R.id.activity_settings_desktop_indicator)
    RelativeLayout rlIndicator;

    @BindView(R.id.activity_settings_desktop_indicator_cb)
    AppCompatCheckBox cbIndicator;

    @BindView(R.id.activity_settings_desktop_indicator_tv)
    TextViewExt tvIndicator;

    @BindView(R.id.activity_settings_desktop_indicator_tv_ext)
    TextViewExt tvIndicatorExt;

    @BindView(R.id.activity_settings_desktop_labels)
    RelativeLayout rlLabels;

    @BindView(R.id.activity_settings_desktop_labels_cb)
    AppCompatCheckBox cbLabels;

    @BindView(R.id.activity_settings_desktop_labels_tv)
    TextViewExt tvLabels;

    @BindView(R.id.activity_settings_desktop_labels_tv_ext)
    TextViewExt tvLabelsExt;

    @BindView(R.id.activity_settings_desktop_background)
    RelativeLayout rlBackground;

    @BindView(R.id.rlTextColor)
    RelativeLayout rlTextColor;

    @BindView(R.id.activity_settings_desktop_search_contacts)
    RelativeLayout rlSearchContacts;

    @BindView(R.id.activity_settings_desktop_search_contacts_cb)
    AppCompatCheckBox cbSearchContacts;

    private void setupListeners() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        llColumns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the shared size picker with the title, the numbers 2 and 8, and the stored
                // column count. A chosen value is stored, a restart is queued, and the summary
                // line is refreshed.
                LauncherUtils.showSizePickerDialog(SettingsDesktop.this, SettingsDesktop.this.getString(R.string.settings_desktop_columns), 2, 8, AppSettings.getInstance().getDesktopColumns(), new SizeChangeListener() {
                    @Override
                    public void onValueSelected(int currentSize) {
                        AppSettings.getInstance().setDesktopColumns(currentSize);
                        AppSettings.getInstance().setQueueRestart(true);
                        refreshSettingValues();
                    }
                });
            }
        });
        llRows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the column picker, applied to the row count.
                LauncherUtils.showSizePickerDialog(SettingsDesktop.this, SettingsDesktop.this.getString(R.string.settings_desktop_rows), 2, 8, AppSettings.getInstance().getDesktopRows(), new SizeChangeListener() {
                    @Override
                    public void onValueSelected(int currentSize) {
                        AppSettings.getInstance().setDesktopRows(currentSize);
                        AppSettings.getInstance().setQueueRestart(true);
                        refreshSettingValues();
                    }
                });
            }
        });
        rlFullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row only flips the checkbox. The checkbox's own listener does the
                // saving, so a row tap and a tap on the box take the same path.
                cbFullscreen.setChecked(!cbFullscreen.isChecked());
            }
        });
        // Runs on every state change, including setChecked from refreshSettingValues when the box
        // differs from the stored value. Each run writes the flag and queues a restart.
        cbFullscreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
                AppSettings.getInstance().setDesktopFullscreen(flag);
                AppSettings.getInstance().setQueueRestart(true);
            }
        });
        rlIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbIndicator.setChecked(!cbIndicator.isChecked());
            }
        });
        // Same row-and-checkbox pattern as fullscreen, here for whether the page indicator is
        // shown.
        cbIndicator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
                AppSettings.getInstance().setDesktopShowPositionIndicator(flag);
                AppSettings.getInstance().setQueueRestart(true);
            }
        });
        rlLabels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbLabels.setChecked(!cbLabels.isChecked());
            }
        });
        // Same pattern again, here for whether desktop labels are shown.
        cbLabels.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
                AppSettings.getInstance().setDesktopShowLabel(flag);
                AppSettings.getInstance().setQueueRestart(true);
            }
        });
        rlBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The background picker starts from the stored colour and offers the Material
                // presets, custom colours, the alpha slider and colour shades, so the chosen
                // colour can carry an alpha value.
                ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder()
                        .setDialogType(1)
                        .setDialogTitle(R.string.settings_desktop_colors_background)
                        .setColorShape(1)
                        .setPresets(ColorPickerDialog.MATERIAL_COLORS)
                        .setAllowPresets(true)
                        .setAllowCustom(true)
                        .setShowAlphaSlider(true)
                        .setShowColorShades(true)
                        .setColor(AppSettings.getInstance().getDesktopBackgroundColor())
                        .create();
                // Dismissing the dialog writes nothing; only onColorSelected stores the colour,
                // queues a restart and refreshes the swatch.
                colorPickerDialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
                    @Override
                    public void onDialogDismissed(int dialogId) {

                    }

                    @Override
                    public void onColorSelected(int dialogId, int color) {
                        AppSettings.getInstance().setDesktopBackgroundColor(color);
                        AppSettings.getInstance().setQueueRestart(true);
                        refreshSettingValues();
                    }
                });
                // The dialog is shown as a fragment through the support fragment manager, with an
                // empty tag.
                colorPickerDialog.show(getSupportFragmentManager(), "");
            }
        });
        rlTextColor.setOnClickListener(this::showTextColorPicker);
        rlSearchContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the box here runs its checked-change listener below, which does the
                // saving.
                boolean isChecked = !cbSearchContacts.isChecked();
                cbSearchContacts.setChecked(isChecked);
            }
        });
        cbSearchContacts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is stored before any permission check, and neither dialog button
                // changes it afterwards.
                AppSettings.getInstance().setEnableSearchContacts(isChecked);
                if (isChecked) {
                    // The explanation dialog appears only when enabling and only while
                    // READ_CONTACTS is not yet granted. Disabling just stores false.
                    boolean isAllow = ContextCompat.checkSelfPermission(SettingsDesktop.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
                    if (!isAllow) {
                        // explain the contacts permission before asking for it
                        AlertDialog.Builder builder = LauncherUtils.createDialogBuilder(SettingsDesktop.this);
                        builder.setTitle(getString(R.string.settings_desktop_appearance_search_contacts));
                        builder.setMessage(getString(R.string.settings_desktop_appearance_search_contacts_msg_dialog));
                        // Disagree only closes the dialog.
                        builder.setNegativeButton(R.string.disagree, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        builder.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Activity.requestPermissions exists only from API 23, so older
                                // versions skip the request.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // The platform returns the outcome to the activity's
                                    // onRequestPermissionsResult, tagged with the request code
                                    // 1256.
                                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1256);
                                }
                            }
                        });
                        // Back presses and taps outside cannot close the dialog, so the user must
                        // pick one of the two buttons.
                        builder.setCancelable(false);
                        builder.create().show();
                    }
                }
            }
        });
    }

    private void showTextColorPicker(View v) {
        // The label colour picker starts from the stored label colour and uses its own fixed
        // preset list. It allows custom colours but has no alpha slider and no shades.
        ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder()
                .setDialogType(1)
                .setDialogTitle(R.string.settings_desktop_colors_label)
                .setColorShape(1)
                .setPresets(new int[]{-16777216, -1, -54125, -6543440, -10011977, -12627531, -14575885, -16537100, -16728876, -16738680, -11751600, -7617718, -3285959, -5317, -16121, -26624, -8825528, -10453621, -6381922})
                .setAllowPresets(true)
                .setAllowCustom(true)
                .setShowAlphaSlider(false)
                .setShowColorShades(false)
                .setColor(AppSettings.getInstance().getLabelColor())
                .create();
        colorPickerDialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
            @Override
            public void onDialogDismissed(int dialogId) {

            }

            @Override
            public void onColorSelected(int dialogId, int color) {
                // Same flow as the background colour: store, queue a restart, refresh the swatch.
                AppSettings.getInstance().setLabelColor(color);
                AppSettings.getInstance().setQueueRestart(true);
                refreshSettingValues();
            }
        });
        colorPickerDialog.show(getSupportFragmentManager(), "");
    }

    private void refreshSettingValues() {
        // The summary reads as the localized size label, a space and the stored count; with 5
        // columns the text ends in " 5".
        tvColumnsExt.setText(getString(R.string.settings_desktop_columns_size) + " " + AppSettings.getInstance().getDesktopColumns());
        tvRowsExt.setText(getString(R.string.settings_desktop_rows_size) + " " + AppSettings.getInstance().getDesktopRows());
        // setChecked notifies the listeners only when the state actually changes. A refresh after
        // a picker therefore normally writes nothing back, because each box already matches its
        // stored value.
        cbFullscreen.setChecked(AppSettings.getInstance().isDesktopFullscreen());
        cbIndicator.setChecked(AppSettings.getInstance().isDesktopShowPositionIndicator());
        cbLabels.setChecked(AppSettings.getInstance().isDesktopShowLabel());
        colorPanelView.setColor(AppSettings.getInstance().getDesktopBackgroundColor());
        colorPanelViewText.setColor(AppSettings.getInstance().getLabelColor());
        cbSearchContacts.setChecked(AppSettings.getInstance().isEnableSearchContacts());
    }

    @Override
    public void updateTheme() {
        super.updateTheme();
        // In dark mode, each of the three cards takes the colour from getCardColor. Each id must
        // be a CardView in this layout, or the lookup or cast fails.
        if (AppSettings.getInstance().isDarkMode()) {
            ((CardView) findViewById(R.id.cardView0)).setCardBackgroundColor(getCardColor());
            ((CardView) findViewById(R.id.cardView1)).setCardBackgroundColor(getCardColor());
            ((CardView) findViewById(R.id.cardView2)).setCardBackgroundColor(getCardColor());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_desktop);
        ButterKnife.bind(this);
        // initViews must come before setupListeners, so the stored values land in the checkboxes
        // before any checked-change listener exists. Reversed, opening the screen would rewrite
        // each flag, queue a restart, and could show the contacts dialog.
        initViews();
        setupListeners();
    }

    private void initViews() {
        refreshSettingValues();
    }

}
