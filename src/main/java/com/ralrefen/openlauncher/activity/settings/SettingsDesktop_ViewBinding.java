/*
 * Connects a SettingsDesktop instance to its inflated layout. The constructor finds twenty-nine
 * required views by resource id in the given root and stores each in the activity field named in
 * the quoted text. unbind sets every one of those fields back to null. The binding must be built
 * after the layout exists in source. The activity must not touch these views after unbind, or it
 * will dereference null.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.launcher.launcher2022.R;

public class SettingsDesktop_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled and later cleared; this reference itself is kept after
     * unbind.
     */
    private SettingsDesktop target;

    public SettingsDesktop_ViewBinding(SettingsDesktop target, View source) {
        this.target = target;

        // Each lookup is independent, so their order has no effect. Any lookup throws, naming its
        // field, when the id is missing from source or the found view is not of the requested
        // class.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_tvTitle, "field 'tvTitle'", TextViewExt.class);
        target.llBack = Utils.findRequiredViewAsType(source, R.id.llBack, "field 'llBack'", LinearLayout.class);
        target.sizeTvTitle = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_size_tvTitle, "field 'sizeTvTitle'", TextViewExt.class);
        target.llColumns = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_size_columns, "field 'llColumns'", LinearLayout.class);
        target.tvColumns = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_size_columns_tv, "field 'tvColumns'", TextViewExt.class);
        // tvColumnsExt and tvRowsExt are the summary lines that the activity rewrites after each
        // size change, so both ids must be TextViewExt in the layout.
        target.tvColumnsExt = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_size_columns_tv_ext, "field 'tvColumnsExt'", TextViewExt.class);
        target.llRows = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_size_rows, "field 'llRows'", LinearLayout.class);
        target.tvRows = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_size_rows_tv, "field 'tvRows'", TextViewExt.class);
        target.tvRowsExt = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_size_rows_tv_ext, "field 'tvRowsExt'", TextViewExt.class);
        target.appearanceTvTitle = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_appearance_tvTitle, "field 'appearanceTvTitle'", TextViewExt.class);
        target.tvIndicator = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_indicator_tv, "field 'tvIndicator'", TextViewExt.class);
        target.tvIndicatorExt = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_indicator_tv_ext, "field 'tvIndicatorExt'", TextViewExt.class);
        target.tvLabels = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_labels_tv, "field 'tvLabels'", TextViewExt.class);
        target.tvLabelsExt = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_labels_tv_ext, "field 'tvLabelsExt'", TextViewExt.class);
        target.rlFullscreen = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_full_screen, "field 'rlFullscreen'", RelativeLayout.class);
        // The checkboxes bound here get checked-change listeners in the activity, and their rows
        // get click listeners that flip them. Binding the wrong view type at any of these ids
        // fails right here.
        target.cbFullscreen = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_full_screen_cb, "field 'cbFullscreen'", AppCompatCheckBox.class);
        target.tvFullscreen = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_full_screen_tv, "field 'tvFullscreen'", TextViewExt.class);
        target.tvFullscreenExt = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_full_screen_tv_ext, "field 'tvFullscreenExt'", TextViewExt.class);
        target.rlIndicator = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_indicator, "field 'rlIndicator'", RelativeLayout.class);
        target.cbIndicator = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_indicator_cb, "field 'cbIndicator'", AppCompatCheckBox.class);
        target.rlLabels = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_labels, "field 'rlLabels'", RelativeLayout.class);
        target.cbLabels = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_labels_cb, "field 'cbLabels'", AppCompatCheckBox.class);
        target.rlBackground = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_background, "field 'rlBackground'", RelativeLayout.class);
        // Both colour swatches use the colour picker library's ColorPanelView, so the layout must
        // declare that class at these ids for the cast check to pass.
        target.colorPanelView = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_background_colorPanelView, "field 'colorPanelView'", ColorPanelView.class);
        target.rlTextColor = Utils.findRequiredViewAsType(source, R.id.rlTextColor, "field 'rlTextColor'", RelativeLayout.class);
        target.colorPanelViewText = Utils.findRequiredViewAsType(source, R.id.textColorCPV, "field 'colorPanelViewText'", ColorPanelView.class);
        target.rlSearchContacts = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_search_contacts, "field 'rlSearchContacts'", RelativeLayout.class);
        target.cbSearchContacts = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_search_contacts_cb, "field 'cbSearchContacts'", AppCompatCheckBox.class);
        // The scroll container is the last view bound. Like the others it is required, so a layout
        // without this id cannot be bound at all.
        target.all = Utils.findRequiredViewAsType(source, R.id.activity_settings_desktop_all, "field 'all'", ScrollView.class);
    }

    /**
     * Clears exactly the fields the constructor assigned, so the inflated views can be collected
     * while the activity object stays alive. The activity should not use any of them afterwards.
     */
    public void unbind() {
        target.tvTitle = null;
        target.llBack = null;
        target.sizeTvTitle = null;
        target.llColumns = null;
        target.tvColumns = null;
        target.tvColumnsExt = null;
        target.llRows = null;
        target.tvRows = null;
        target.tvRowsExt = null;
        target.appearanceTvTitle = null;
        target.tvIndicator = null;
        target.tvIndicatorExt = null;
        target.tvLabels = null;
        target.tvLabelsExt = null;
        target.rlFullscreen = null;
        target.cbFullscreen = null;
        target.tvFullscreen = null;
        target.tvFullscreenExt = null;
        target.rlIndicator = null;
        target.cbIndicator = null;
        target.rlLabels = null;
        target.cbLabels = null;
        target.rlBackground = null;
        target.colorPanelView = null;
        target.rlTextColor = null;
        target.colorPanelViewText = null;
        target.rlSearchContacts = null;
        target.cbSearchContacts = null;
        target.all = null;
    }
}
