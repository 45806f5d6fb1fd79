package com.ralrefen.openlauncher.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import binding.ViewBinder;

import com.launcher.launcher2022.R;

public class DesktopOptionView_ViewBinding implements Unbinder {
    private DesktopOptionView target;

    public DesktopOptionView_ViewBinding(DesktopOptionView target, View view) {
        this.target = target;

        target.llDelete = ViewBinder.findViewAsType(view, R.id.view_desktop_option_view_delete, "field 'llDelete'", LinearLayout.class);
        target.llHome = ViewBinder.findViewAsType(view, R.id.view_desktop_option_view_home, "field 'llHome'", LinearLayout.class);
        target.ivHome = ViewBinder.findViewAsType(view, R.id.view_desktop_option_view_ivHome, "field 'ivHome'", ImageView.class);
        target.llLock = ViewBinder.findViewAsType(view, R.id.view_desktop_option_view_lock, "field 'llLock'", LinearLayout.class);
        target.ivLock = ViewBinder.findViewAsType(view, R.id.view_desktop_option_view_ivLock, "field 'ivLock'", ImageView.class);
        target.llWidget = ViewBinder.findViewAsType(view, R.id.view_desktop_option_view_widget, "field 'llWidget'", LinearLayout.class);
        target.llWallpaper = ViewBinder.findViewAsType(view, R.id.view_desktop_option_view_wallpaper, "field 'llWallpaper'", LinearLayout.class);
        target.llSettings = ViewBinder.findViewAsType(view, R.id.view_desktop_option_view_settings, "field 'llSettings'", LinearLayout.class);
    }

}
