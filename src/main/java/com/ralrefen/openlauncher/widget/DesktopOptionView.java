/*
 * Declares a RelativeLayout whose six option rows and two icons are marked for view binding, and
 * stores a listener for them. The constructors neither inflate a layout nor bind the fields, so
 * the fields stay null until a binding fills them.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.launcher.launcher2022.R;

public class DesktopOptionView extends RelativeLayout {
    /**
     * Fields are package-private so DesktopOptionView_ViewBinding can assign them directly.
     */
    @BindView(R.id.view_desktop_option_view_delete)
    LinearLayout llDelete;
    @BindView(R.id.view_desktop_option_view_lock)
    LinearLayout llLock;
    @BindView(R.id.view_desktop_option_view_home)
    LinearLayout llHome;
    @BindView(R.id.view_desktop_option_view_widget)
    LinearLayout llWidget;
    @BindView(R.id.view_desktop_option_view_wallpaper)
    LinearLayout llWallpaper;
    @BindView(R.id.view_desktop_option_view_settings)
    LinearLayout llSettings;
    @BindView(R.id.view_desktop_option_view_ivHome)
    ImageView ivHome;
    @BindView(R.id.view_desktop_option_view_ivLock)
    ImageView ivLock;
    private DesktopOptionViewListener listener;

    protected DesktopOptionView() {
        super(null);
    }

    public DesktopOptionView(Context context) {
        super(context);
    }

    public DesktopOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; null is stored as given.
     */
    public void setDesktopOptionViewListener(DesktopOptionViewListener l) {
        this.listener = l;
    }

    public interface DesktopOptionViewListener {
    }
}
