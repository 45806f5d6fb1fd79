package com.ralrefen.openlauncher.widget;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

public class DesktopOptionView extends RelativeLayout {
    @BindView
    LinearLayout llDelete;
    @BindView
    LinearLayout llLock;
    @BindView
    LinearLayout llHome;
    @BindView
    LinearLayout llWidget;
    @BindView
    LinearLayout llWallpaper;
    @BindView
    LinearLayout llSettings;
    @BindView
    ImageView ivHome;
    @BindView
    ImageView ivLock;
    private DesktopOptionViewListener listener;

    protected DesktopOptionView() {
        super(null);
    }

    public void setDesktopOptionViewListener(DesktopOptionViewListener l) {
        this.listener = l;
    }

    public interface DesktopOptionViewListener {
    }
}
