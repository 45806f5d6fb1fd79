/*
 * Lays out desktop cells with the desktop spacing setting as left and right padding, and takes its
 * cell height from the Application instance rather than from its superclass. Once cells have a
 * height, it grows its measured height to fit every row plus the navigation bar height and a fixed
 * extra dimension.
 */
package com.ralrefen.openlauncher.al;

import android.content.Context;
import android.util.AttributeSet;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.widget.CellContainer;
import com.launcher.launcher2022.R;

import app.util.ScreenHelper;

import app.settings.AppSettings;

public class CellContainerScroll extends CellContainer {
    public CellContainerScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(AppSettings.getInstance().getDesktopSpacing(), 0, AppSettings.getInstance().getDesktopSpacing(), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Before cells are sized or rows exist, the superclass measurement stands. For example, 5
        // rows of 100 px with a 48 px navigation bar and a 30 px dimension give 578 px.
        if (getCellHeight() > 0 && rows > 0) {
            final int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            int h = rows * getCellHeight() + ScreenHelper.getInstance().getNavigationBarHeight() +getResources().getDimensionPixelSize(R.dimen._12sdp);
            setMeasuredDimension(w, h);
        }
    }

    @Override
    public int getCellHeight() {
        return Application.getInstance().cellHeight;
    }
}
