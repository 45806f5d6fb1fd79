/*
 * One page of a theme picker. It shows an item's preview, label and typeface, plus a check mark
 * that markSelected and markUnselected switch. The fullscreen flag chooses which preview images
 * are used; it comes from the desktop setting when the fragment is constructed and can be changed
 * with setFullscreen.
 */
package com.ralrefen.openlauncher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.model.SelectThemeItem;
import com.launcher.launcher2022.R;

import app.settings.AppSettings;

import app.util.Logger;

public class SelectThemeFragmentNew extends Fragment {
    private FrameLayout rootLayout;
    private View pageView;

    @BindView(R.id.activity_select_theme_item_ivPreview) ImageView ivPreview;
    @BindView(R.id.activity_select_theme_item_tvStyle) TextView tvStyle;
    @BindView(R.id.activity_select_theme_item_ivCb) ImageView ivCb;

    private SelectThemeItem item;
    /**
     * Read once at construction. setFullscreen changes it without redrawing, so the next bindTheme
     * or mark call uses the new value.
     */
    private boolean fullscreen = AppSettings.getInstance().isDesktopFullscreen();

    /**
     * Resets the check mark before the null check, so the page shows as unselected even without an
     * item. It needs the views bound.
     */
    public void bindTheme(){
        ivCb.setImageResource(R.drawable.select_theme_ic_unselect);
        if(item == null) return;
        if(fullscreen) ivPreview.setImageDrawable(item.getPreviewFullScreen());
        else ivPreview.setImageDrawable(item.getPreview());
        tvStyle.setTypeface(item.getTypeface());
        tvStyle.setText(item.getLabel());
    }
    /**
     * Switches to the selected preview for the current mode and shows the check. An exception,
     * such as from a null item or unbound views, is logged instead of thrown.
     */
    public void markSelected() {
        try {
            if(fullscreen) ivPreview.setImageDrawable(item.getPreviewSelectedFullScreen());
            else ivPreview.setImageDrawable(item.getPreviewSelected());
            ivCb.setImageResource(R.drawable.splash_v3_ic_check);
        }catch (Exception e) {
            Logger.error("select theme",e);
        }
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        Logger.debug("setFullscreen " + fullscreen);
    }

    public void markUnselected() {
        try {
            if(fullscreen) ivPreview.setImageDrawable(item.getPreviewFullScreen());
            else ivPreview.setImageDrawable(item.getPreview());
            ivCb.setImageResource(R.drawable.select_theme_ic_unselect);
        }catch (Exception e) {
            Logger.error("unSelect theme", e);
        }
    }

    /**
     * Android re-creates fragments through this empty constructor, so an item given to the other
     * constructor is lost then. bindTheme returns early until setItem is called, and setItem alone
     * does not redraw.
     */
    public SelectThemeFragmentNew() {
    }
    public SelectThemeFragmentNew(SelectThemeItem item) {
        this.item = item;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootLayout != null){
            rootLayout.removeAllViews();
            rootLayout = null;
        }
        rootLayout = new FrameLayout(getActivity());
        if (pageView == null) {
            pageView = inflater.inflate(R.layout.activity_select_theme_item, container, false);
            ButterKnife.bind(this, pageView);
            bindTheme();
        }
        rootLayout.addView(pageView);
        return rootLayout;
    }
    public SelectThemeItem getItem() {
        return item;
    }
    public void setItem(SelectThemeItem item) {
        this.item = item;
    }
}
