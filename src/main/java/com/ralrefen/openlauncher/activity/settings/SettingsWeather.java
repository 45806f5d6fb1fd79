/*
 * Shows and edits two weather settings kept in the AppSettings singleton: how often weather
 * refreshes and which temperature unit is shown. onCreate binds views, fills both summary labels
 * from stored values through refreshValues, then wires the click listeners. Each row opens a list
 * dialog whose pick is written straight to AppSettings and echoed into that row's label. Changing
 * the unit also sets the activity result to RESULT_OK and raises a force-update flag, which a
 * caller receiving the result can check.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import com.alnolor.base.activity.BaseActivity;

import app.settings.AppSettings;
import app.settings.LauncherUtils;

public class SettingsWeather extends BaseActivity {
    @BindView(R.id.llBack)
    LinearLayout llBack;

    /**
     * Tappable delay-time row; its label tvDelayTimeMsg shows the stored minutes followed by the
     * localized word for minutes.
     */
    @BindView(R.id.activity_settings_weather_delay_time)
    LinearLayout llDelayTime;
    @BindView(R.id.activity_settings_weather_delay_time_tvMsg)
    TextViewExt tvDelayTimeMsg;
    @BindView(R.id.activity_settings_weather_units)
    LinearLayout llUnits;
    @BindView(R.id.activity_settings_weather_units_tvMsg)
    TextViewExt tvUnitsMsg;
    @BindView(R.id.activity_settings_weather_actionbar_tvTitle)
    TextViewExt tvTitle;
    @BindView(R.id.activity_settings_weather_all)
    ScrollView all;

    /**
     * Installs the three row listeners and must run after ButterKnife.bind, since every field it
     * touches is null before binding. Each dialog is rebuilt on every tap, so nothing carries over
     * between opens.
     */
    private void setupClickListeners() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        llDelayTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder aBuilder = LauncherUtils.createDialogBuilder(SettingsWeather.this);
                aBuilder.setTitle(getString(R.string.settings_weather_delay_time));
                // The six rows must stay in ascending 30-minute order, because the chosen index,
                // not the row text, decides the stored value.
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(SettingsWeather.this, R.layout.select_dialog_item);
                String minutes = getString(R.string.minutes);
                arrayAdapter.add("30 " + minutes);
                arrayAdapter.add("60 " + minutes);
                arrayAdapter.add("90 " + minutes);
                arrayAdapter.add("120 " + minutes);
                arrayAdapter.add("150 " + minutes);
                arrayAdapter.add("180 " + minutes);
                // Row index 0 saves 30 and index 5 saves 180. The label is then read back from
                // AppSettings rather than taken from the row text.
                aBuilder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Items are listed in 30-minute steps
                        AppSettings.getInstance().setWeatherDelayTime((which + 1) * 30);
                        tvDelayTimeMsg.setText(AppSettings.getInstance().getWeatherDelayTime() + " " + getString(R.string.minutes));
                    }
                });

                aBuilder.setCancelable(true);
                Dialog dialog = aBuilder.create();
                dialog.show();
            }
        });

        llUnits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder aBuilder = LauncherUtils.createDialogBuilder(SettingsWeather.this);
                aBuilder.setTitle(getString(R.string.settings_weather_units));
                // Row order fixes the stored code: 0 is Celsius, 1 is Fahrenheit and 2 is Kelvin.
                // This matches the switch below and the one in refreshValues.
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(SettingsWeather.this, R.layout.select_dialog_item);
                arrayAdapter.add(getString(R.string.settings_weather_units_c));
                arrayAdapter.add(getString(R.string.settings_weather_units_f));
                arrayAdapter.add(getString(R.string.settings_weather_units_k));
                aBuilder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking the unit already in use does nothing. For example, picking 1
                        // while 0 is stored sets the result, the flag and the label, but picking 0
                        // while 0 is stored sets none of them.
                        if (AppSettings.getInstance().getWeatherUnits() != which) {
                            SettingsWeather.this.setResult(RESULT_OK);
                            AppSettings.getInstance().setWeatherForceUpdate(true);

                            AppSettings.getInstance().setWeatherUnits(which);
                            switch (AppSettings.getInstance().getWeatherUnits()) {
                                case 0:
                                    tvUnitsMsg.setText(getString(R.string.settings_weather_units_c));
                                    break;
                                case 1:
                                    tvUnitsMsg.setText(getString(R.string.settings_weather_units_f));
                                    break;
                                // Any code other than 0 or 1 falls through to Kelvin, so even an
                                // out-of-range stored value still gets a label.
                                default:
                                    tvUnitsMsg.setText(getString(R.string.settings_weather_units_k));
                                    break;
                            }
                        }
                    }
                });

                aBuilder.setCancelable(true);
                Dialog dialog = aBuilder.create();
                dialog.show();
            }
        });
    }

    /**
     * Copies stored values into both labels. Its unit mapping must stay in step with the dialog
     * listener, which repeats it.
     */
    private void refreshValues() {
        tvDelayTimeMsg.setText(AppSettings.getInstance().getWeatherDelayTime() + " " + getString(R.string.minutes));
        switch (AppSettings.getInstance().getWeatherUnits()) {
            case 0:
                tvUnitsMsg.setText(getString(R.string.settings_weather_units_c));
                break;
            case 1:
                tvUnitsMsg.setText(getString(R.string.settings_weather_units_f));
                break;
            default:
                tvUnitsMsg.setText(getString(R.string.settings_weather_units_k));
                break;
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Card backgrounds are recolored only in dark mode; otherwise they keep the colors set in
        // the layout.
        if (AppSettings.getInstance().isDarkMode()) {
            ((CardView) findViewById(R.id.cardView0)).setCardBackgroundColor(getCardColor());
            ((CardView) findViewById(R.id.cardView1)).setCardBackgroundColor(getCardColor());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_weather);
        // Binding must come before refreshValues and setupClickListeners, because both dereference
        // bound fields.
        ButterKnife.bind(this);

        refreshValues();
        setupClickListeners();
    }
}
