package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import c2.ViewBinder;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SettingsOthers_ViewBinding implements Unbinder {
    private SettingsOthers target;

    public SettingsOthers_ViewBinding(SettingsOthers target, View source) {
        this.target = target;

        target.llBack = ViewBinder.findViewAsType(source, R.id.llBack, "field 'llBack'", LinearLayout.class);
        target.tvTitle = ViewBinder.findViewAsType(source, R.id.activity_settings_others_tvTitle, "field 'tvTitle'", TextViewExt.class);
        target.all = ViewBinder.findViewAsType(source, R.id.activity_settings_others_all, "field 'all'", LinearLayout.class);

        target.llIconSize = ViewBinder.findViewAsType(source, R.id.activity_settings_icon_size, "field 'llIconSize'", LinearLayout.class);
        target.tvIconSize = ViewBinder.findViewAsType(source, R.id.activity_settings_icon_size_tv_ext, "field 'tvIconSize'", TextViewExt.class);

        target.rlSearchBar = ViewBinder.findViewAsType(source, R.id.activity_settings_swipe_search_bar, "field 'rlSearchBar'", RelativeLayout.class);
        target.cbSearchBar = ViewBinder.findViewAsType(source, R.id.activity_settings_swipe_search_bar_cb, "field 'cbSearchBar'", AppCompatCheckBox.class);

        target.rlTimeFormat = ViewBinder.findViewAsType(source, R.id.activity_settings_others_time_format, "field 'rlTimeFormat'", RelativeLayout.class);
        target.cbTimeFormat = ViewBinder.findViewAsType(source, R.id.activity_settings_others_time_format_cb, "field 'cbTimeFormat'", AppCompatCheckBox.class);

        target.rlBatteryPercent = ViewBinder.findViewAsType(source, R.id.activity_settings_others_battery_percent, "field 'rlBatteryPercent'", RelativeLayout.class);
        target.cbBatteryPercent = ViewBinder.findViewAsType(source, R.id.activity_settings_others_battery_percent_cb, "field 'cbBatteryPercent'", AppCompatCheckBox.class);

        target.rlAudioRecorder = ViewBinder.findViewAsType(source, R.id.activity_settings_others_audio_recorder, "field 'rlAudioRecorder'", RelativeLayout.class);
        target.cbAudioRecorder = ViewBinder.findViewAsType(source, R.id.activity_settings_others_audio_recorder_cb, "field 'cbAudioRecorder'", AppCompatCheckBox.class);


        target.rlAnnoying = ViewBinder.findViewAsType(source, R.id.activity_settings_others_annoying, "field 'rlAnnoying'", RelativeLayout.class);
        target.cbAnnoying = ViewBinder.findViewAsType(source, R.id.activity_settings_others_annoying_cb, "field 'cbAnnoying'", AppCompatCheckBox.class);

        target.cvIconPack = ViewBinder.findViewAsType(source, R.id.cardViewIconPack, "field 'cvIconPack'", CardView.class);
        target.llIconPack = ViewBinder.findViewAsType(source, R.id.llIconPack, "field 'llIconPack'", LinearLayout.class);
        target.iconPackName = ViewBinder.findViewAsType(source, R.id.iconPackName, "field 'iconPackName'", TextViewExt.class);
        target.pb = ViewBinder.findViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    }
}
