/*
 * Lays out the desktop's horizontal divider lines, one fewer than the configured row count.
 * initView first creates all the views, giving each gap a 1dp full-width spacer View and an
 * ImageView that shows the theme's desktop line drawable. A second pass then connects the spacers
 * into a vertical chain between the parent's top and bottom. It also pins each line image to its
 * spacer's bottom. The views and their ids must exist before the second pass, because each
 * spacer's constraints name the next spacer's id.
 */
package com.ralrefen.openlauncher.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.settings.AppSettings;

import app.util.Logger;
import app.util.StringUtils;

public class DesktopLine extends ConstraintLayout {
    public DesktopLine(Context context) {
        super(context);
        init();
    }

    public DesktopLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DesktopLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    public void initView() {
        int rows = AppSettings.getInstance().getDesktopRows();
        Logger.log("initView desktop line " + rows);
        ThemeConfig.Padding padding = IconPackManager.get().themeConfig.home.getPadding();
        Drawable draw = IconPackManager.get().themeConfig.home.getDesktopLineDrawable();
        // Holds the views from the first pass so the second pass can reach each spacer's
        // neighbours, e.g. rows 4 gives 3 spacers and 3 line images.
        View[] tempView = new View[rows - 1];
        ImageView[] tempIImage = new ImageView[rows - 1];
        for (int i = 0; i < rows - 1; i++) {
            View lineView = new View(getContext());
            lineView.setId(View.generateViewId());
            // -1 is MATCH_PARENT, so each spacer spans the full width and is 1dp high.
            addView(lineView, new ConstraintLayout.LayoutParams(-1, StringUtils.dpToPx(getContext(), 1)));
            tempView[i] = lineView;

            ImageView ivLine = new ImageView(getContext());
            ivLine.setId(View.generateViewId());
            ivLine.setAdjustViewBounds(true);
            // MATCH_PARENT width with WRAP_CONTENT height, and adjustViewBounds keeps the
            // drawable's aspect ratio.
            ViewGroup.MarginLayoutParams params = new ConstraintLayout.LayoutParams(-1, -2);
            // The bottom margin is the theme's bottom padding minus its top padding, e.g. top 10
            // and bottom 30 lift the image 20px above its spacer's bottom edge.
            params.setMargins(padding.left, 0, padding.right, padding.bottom - padding.top);
            ivLine.setLayoutParams(params);
            addView(ivLine, ivLine.getLayoutParams());
            ivLine.setImageDrawable(draw);
            tempIImage[i] = ivLine;
        }

        // Chain the spacer views vertically and pin each line image to the bottom of its spacer
        for (int i = 0; i < rows - 1; i++) {
            View lineView = tempView[i];
            ConstraintSet constraintSet = new ConstraintSet();
            // Cloning the current layout each time and applying it at the end of the iteration
            // keeps the constraints set in earlier iterations.
            constraintSet.clone(this);
            constraintSet.connect(lineView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            constraintSet.connect(lineView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            // When there is only one spacer, it is tied to both parent edges and centred.
            // Otherwise it is tied to the parent's top and the second spacer's top. The mutual top
            // and bottom links form a chain that spreads the spacers evenly, e.g. rows 3 puts two
            // spacers at about one third and two thirds of the height.
            if (i == 0) {
                constraintSet.connect(lineView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                if (rows - 1 == 1) {
                    constraintSet.connect(lineView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                } else {
                    constraintSet.connect(lineView.getId(), ConstraintSet.BOTTOM, tempView[1].getId(), ConstraintSet.TOP);
                }
            } else if (i == rows - 2) {
                constraintSet.connect(lineView.getId(), ConstraintSet.TOP, tempView[i - 1].getId(), ConstraintSet.BOTTOM);
                constraintSet.connect(lineView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            } else {
                constraintSet.connect(lineView.getId(), ConstraintSet.TOP, tempView[i - 1].getId(), ConstraintSet.BOTTOM);
                constraintSet.connect(lineView.getId(), ConstraintSet.BOTTOM, tempView[i + 1].getId(), ConstraintSet.TOP);
            }

            ImageView ivLine = tempIImage[i];
            constraintSet.connect(ivLine.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            constraintSet.connect(ivLine.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            // Only the image's bottom is tied vertically, so it sits above its spacer, offset by
            // the bottom margin set earlier.
            constraintSet.connect(ivLine.getId(), ConstraintSet.BOTTOM, lineView.getId(), ConstraintSet.BOTTOM);
            constraintSet.applyTo(this);
        }
    }
}
