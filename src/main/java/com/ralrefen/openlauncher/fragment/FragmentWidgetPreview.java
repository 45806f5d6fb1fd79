/*
 * Shows one app widget's preview image and label. The widget info and the views can arrive in
 * either order, and both setWidgetInfo and onCreateView call updatePreview. That method draws only
 * once the info, both views and a context are present, so whichever arrives last fills the page.
 */
package com.ralrefen.openlauncher.fragment;

import android.appwidget.AppWidgetProviderInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class FragmentWidgetPreview extends Fragment {
    private FrameLayout rootLayout;
    private View pageView;
    @BindView(R.id.fragment_widget_preview_iv) ImageView ivPreview;
    @BindView(R.id.fragment_widget_preview_tvLabel) TextViewExt tvLabel;

    private AppWidgetProviderInfo widgetInfo;

    /**
     * Loads the preview image at a density of 480 and the label through the package manager. It
     * does nothing while any required piece is missing.
     */
    private void updatePreview() {
        if (widgetInfo != null && tvLabel != null && ivPreview != null && getContext() != null) {
            ivPreview.setImageDrawable(widgetInfo.loadPreviewImage(getContext(), 480));
            tvLabel.setText(widgetInfo.loadLabel(getContext().getPackageManager()));
        }
    }

    public void setWidgetInfo(AppWidgetProviderInfo info) {
        widgetInfo = info;
        updatePreview();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The previous wrapper is emptied so the retained pageView can be added to the new one; on
        // later calls the page is reused without binding again.
        if(rootLayout != null){
            rootLayout.removeAllViews();
            rootLayout = null;
        }
        rootLayout = new FrameLayout(getActivity());
        if (pageView == null) {
            pageView = inflater.inflate(R.layout.fragment_widget_preview, container, false);
            ButterKnife.bind(this, pageView);
            setupPreview();
        }
        rootLayout.addView(pageView);
        return rootLayout;
    }
    private void setupPreview(){
        updatePreview();
    }
}
