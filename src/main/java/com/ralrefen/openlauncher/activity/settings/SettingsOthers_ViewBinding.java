/*
 * View binding for SettingsOthers, in the form ButterKnife uses. The constructor finds each view
 * by id in source and copies it into the matching field of the activity, and unbind sets those
 * fields back to null. findRequiredViewAsType throws when a view with that id is missing or has
 * another type, so the layout ids must stay in step with the @BindView annotations. The binding
 * holds its target until unbind, and a second unbind throws because target has already been
 * cleared.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SettingsOthers_ViewBinding implements Unbinder {
    /**
     * Kept so that unbind clears the fields of the same activity. It is null once unbound.
     */
    private SettingsOthers target;

    public SettingsOthers_ViewBinding(SettingsOthers target, View source) {
        this.target = target;

        // The quoted description names the field in the error thrown when the view is missing or
        // of the wrong type.
        target.llBack = Utils.findRequiredViewAsType(source, R.id.llBack, "field 'llBack'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.activity_settings_others_tvTitle, "field 'tvTitle'", TextViewExt.class);
        target.all = Utils.findRequiredViewAsType(source, R.id.activity_settings_others_all, "field 'all'", LinearLayout.class);

        target.llIconSize = Utils.findRequiredViewAsType(source, R.id.activity_settings_icon_size, "field 'llIconSize'", LinearLayout.class);
        target.tvIconSize = Utils.findRequiredViewAsType(source, R.id.activity_settings_icon_size_tv_ext, "field 'tvIconSize'", TextViewExt.class);

        target.rlSearchBar = Utils.findRequiredViewAsType(source, R.id.activity_settings_swipe_search_bar, "field 'rlSearchBar'", RelativeLayout.class);
        target.cbSearchBar = Utils.findRequiredViewAsType(source, R.id.activity_settings_swipe_search_bar_cb, "field 'cbSearchBar'", AppCompatCheckBox.class);

        target.rlTimeFormat = Utils.findRequiredViewAsType(source, R.id.activity_settings_others_time_format, "field 'rlTimeFormat'", RelativeLayout.class);
        target.cbTimeFormat = Utils.findRequiredViewAsType(source, R.id.activity_settings_others_time_format_cb, "field 'cbTimeFormat'", AppCompatCheckBox.class);

        target.rlBatteryPercent = Utils.findRequiredViewAsType(source, R.id.activity_settings_others_battery_percent, "field 'rlBatteryPercent'", RelativeLayout.class);
        target.cbBatteryPercent = Utils.findRequiredViewAsType(source, R.id.activity_settings_others_battery_percent_cb, "field 'cbBatteryPercent'", AppCompatCheckBox.class);

        target.rlAudioRecorder = Utils.findRequiredViewAsType(source, R.id.activity_settings_others_audio_recorder, "field 'rlAudioRecorder'", RelativeLayout.class);
        target.cbAudioRecorder = Utils.findRequiredViewAsType(source, R.id.activity_settings_others_audio_recorder_cb, "field 'cbAudioRecorder'", AppCompatCheckBox.class);


        target.rlAnnoying = Utils.findRequiredViewAsType(source, R.id.activity_settings_others_annoying, "field 'rlAnnoying'", RelativeLayout.class);
        target.cbAnnoying = Utils.findRequiredViewAsType(source, R.id.activity_settings_others_annoying_cb, "field 'cbAnnoying'", AppCompatCheckBox.class);

        target.cvIconPack = Utils.findRequiredViewAsType(source, R.id.cardViewIconPack, "field 'cvIconPack'", CardView.class);
        target.llIconPack = Utils.findRequiredViewAsType(source, R.id.llIconPack, "field 'llIconPack'", LinearLayout.class);
        target.iconPackName = Utils.findRequiredViewAsType(source, R.id.iconPackName, "field 'iconPackName'", TextViewExt.class);
        target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        SettingsOthers target = this.target;
        // Clearing target on the first call marks the binding as used, so any repeated call fails
        // this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each of the nineteen fields set in the constructor is nulled here, which drops the
        // activity's references to its views.
        target.llBack = null;
        target.tvTitle = null;
        target.all = null;
        target.llIconSize = null;
        target.tvIconSize = null;
        target.rlSearchBar = null;
        target.cbSearchBar = null;
        target.rlTimeFormat = null;
        target.cbTimeFormat = null;
        target.rlBatteryPercent = null;
        target.cbBatteryPercent = null;
        target.rlAudioRecorder = null;
        target.cbAudioRecorder = null;
        target.rlAnnoying = null;
        target.cbAnnoying = null;
        target.cvIconPack = null;
        target.llIconPack = null;
        target.iconPackName = null;
        target.pb = null;
    }
}
