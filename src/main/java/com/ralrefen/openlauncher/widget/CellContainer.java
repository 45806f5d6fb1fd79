/*
 * Splits its padded inner area into equal cells, then sizes and places each child from the cell
 * index and span in its CellLayoutParams. setGridSize stores the grid and asks for a new layout.
 * onMeasure fixes the container's own size first, then derives cell sizes from it and measures
 * each child to an exact multiple of them. onLayout reuses the same cell sizes to position the
 * children. Children that are GONE or lack CellLayoutParams are skipped in both passes.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

// A ViewGroup that lays its children out on a columns x rows grid, each child placed by its CellLayoutParams
public class CellContainer extends ViewGroup {
    protected int columns;
    protected int rows;

    public CellContainer(Context context) {
        super(context);
    }

    public CellContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGridSize(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
        requestLayout();
    }

    /**
     * Reads the measured width, so it is only meaningful once onMeasure has run.
     */
    public int getCellWidth() {
        // Integer division drops the remainder: a 1000px inner width with 3 columns gives 333px
        // cells and leaves 1px unused at the right. Zero or negative columns give 0 instead of
        // dividing by zero.
        return columns <= 0 ? 0 : (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / columns;
    }

    public int getCellHeight() {
        return rows <= 0 ? 0 : (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / rows;
    }

    public void addCell(View view, int x, int y, int spanX, int spanY) {
        // Any earlier layout params are replaced. x and y are a column and a row, not pixels.
        view.setLayoutParams(new CellLayoutParams(x, y, spanX, spanY));
        addView(view);
    }

    // a copy, so callers may remove views while iterating
    public List<View> getAllCells() {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            views.add(getChildAt(i));
        }
        return views;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        ViewGroup.LayoutParams lp = getLayoutParams();
        // a fixed height set by the page itself (SMChild grows with its rows) wins over the parent's spec
        int height = lp != null && lp.height > 0 ? lp.height : getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // This must come before getCellWidth and getCellHeight, which read the measured size.
        setMeasuredDimension(width, height);

        int cellWidth = getCellWidth();
        int cellHeight = getCellHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || !(child.getLayoutParams() instanceof CellLayoutParams)) continue;
            CellLayoutParams params = (CellLayoutParams) child.getLayoutParams();
            // A child spanning 2 columns of 333px cells is measured at exactly 666px wide.
            child.measure(MeasureSpec.makeMeasureSpec(params.xSpan * cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(params.ySpan * cellHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = getCellWidth();
        int cellHeight = getCellHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || !(child.getLayoutParams() instanceof CellLayoutParams)) continue;
            CellLayoutParams params = (CellLayoutParams) child.getLayoutParams();
            // The position is padding plus index times cell size: column 2 with 333px cells and
            // 16px left padding starts at 682px.
            int left = getPaddingLeft() + params.x * cellWidth;
            int top = getPaddingTop() + params.y * cellHeight;
            child.layout(left, top, left + params.xSpan * cellWidth, top + params.ySpan * cellHeight);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof CellLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new CellLayoutParams(0, 0, 1, 1);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Incoming params are discarded, so a view added with foreign params lands in cell 0,0
        // with a 1x1 span.
        return new CellLayoutParams(0, 0, 1, 1);
    }

    /**
     * MATCH_PARENT in the base class is never used for sizing here; the spans decide the size.
     */
    public static class CellLayoutParams extends ViewGroup.LayoutParams {
        public int x;
        public int y;
        public int xSpan;
        public int ySpan;

        public CellLayoutParams(int x, int y, int xSpan, int ySpan) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.x = x;
            this.y = y;
            this.xSpan = xSpan;
            this.ySpan = ySpan;
        }
    }
}
