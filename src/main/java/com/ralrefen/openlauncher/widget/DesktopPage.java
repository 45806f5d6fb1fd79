/*
 * Keeps a column-by-row occupancy map of a cell grid and turns touch points into the top-left cell
 * of an item of a given span. The map is rebuilt from every child's CellLayoutParams whenever the
 * grid size changes or a child is added or removed, and every lookup and free-space search reads
 * it. Touch lookups also need the cell size, so they return nothing until onMeasure has copied it.
 * Drops go through toLayoutParams, where an optional CellListener may refuse the cell. During a
 * drag the target cell is drawn as a translucent rounded rectangle, and setOnScreenProgress pushes
 * children away from the page centre for the screen-on animation.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralrefen.openlauncher.model.Item;

import app.settings.AppSettings;
import app.settings.ItemManager;
import app.theme.IconFactory;

// One grid page of the desktop, the dock, a folder or the slide menu; occupied[column][row] is true for every cell a child spans
public class DesktopPage extends CellContainer {
    /**
     * Size in pixels of one cell, copied from the superclass after each measure; it stays zero
     * until the first measure, which makes cellAt return null.
     */
    public int cellWidth;
    public int cellHeight;
    /**
     * Grid dimensions used by the occupancy map and the lookups; onMeasure pushes them into the
     * superclass's columns and rows.
     */
    public int columnCount;
    public int rowCount;
    /**
     * Replaced by a new array on every rebuild, so a reference kept elsewhere stops tracking later
     * changes.
     */
    public boolean[][] occupied;
    /**
     * Optional; when set, it may veto a cell computed for a drop (see toLayoutParams).
     */
    public CellListener listener;
    /**
     * Set by resetItems and cleared only when setOnScreenProgress reaches exactly 0.
     */
    public boolean hasOnScreenAnimation;
    /**
     * Empty while no drag outline is shown; onDraw draws it only when it is non-empty.
     */
    private final RectF dragOutline = new RectF();
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface CellListener {
        // false: this page does not take the cell (the drag goes elsewhere)
        boolean onPageAddingCell(DesktopPage page, int x, int y);
    }

    public DesktopPage(Context context) {
        this(context, null);
    }

    public DesktopPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default, and then the drag outline would never be painted.
        setWillNotDraw(false);
        // White at about a quarter opacity (alpha 0x40).
        outlinePaint.setColor(0x40FFFFFF);
    }

    @Override
    public void setGridSize(int columns, int rows) {
        // The counts are stored before the superclass call and the map is rebuilt after it, so the
        // map matches the new size; children lying partly outside are clipped by updateOccupied.
        columnCount = columns;
        rowCount = rows;
        super.setGridSize(columns, rows);
        updateOccupied(null);
    }

    public void setGrid(int columns, int rows) {
        setGridSize(columns, rows);
    }

    // an icon removed while it jiggles (edit mode) would go on being drawn where it was: its animation ends with it
    @Override
    public void removeView(View view) {
        view.clearAnimation();
        super.removeView(view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // SMChild changes rowCount itself
        columns = columnCount;
        rows = rowCount;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read back after measuring because the cell size depends on the measured size; the touch
        // lookups and the drag outline use these copies.
        cellWidth = getCellWidth();
        cellHeight = getCellHeight();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The new child is already among the children here, so the full rebuild marks its cells;
        // any outline from the drag that placed it is cleared.
        updateOccupied(null);
        dragOutline.setEmpty();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // The child may still be in the child list during this callback, so it is passed in for
        // the rebuild to skip.
        updateOccupied(child);
        dragOutline.setEmpty();
    }

    private void updateOccupied(View removed) {
        // Built anew each time, so cells freed by removed or moved children read as free again.
        occupied = new boolean[columnCount][rowCount];
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == removed || !(child.getLayoutParams() instanceof CellLayoutParams)) continue;
            CellLayoutParams params = (CellLayoutParams) child.getLayoutParams();
            // Spans are clipped to the grid: a child at x = -1 with xSpan 3 on a 4-column grid
            // marks only columns 0 and 1.
            for (int x = Math.max(0, params.x); x < Math.min(columnCount, params.x + params.xSpan); x++) {
                for (int y = Math.max(0, params.y); y < Math.min(rowCount, params.y + params.ySpan); y++) {
                    occupied[x][y] = true;
                }
            }
        }
    }

    public void addViewToGrid(View view, int x, int y, int spanX, int spanY) {
        addCell(view, x, y, spanX, spanY);
    }

    public void addViewWidget(View view, int x, int y, int spanX, int spanY) {
        addCell(view, x, y, spanX, spanY);
    }

    // true when any cell of the span is taken or lies outside the grid
    public boolean isOccupied(Point p, int spanX, int spanY) {
        // A null map counts as full. Columns are bounds-checked once up front and rows per column
        // inside the loop; on a 4x4 grid, a 2x2 span at (3,0) fails because 3 + 2 > 4. A zero span
        // has no cells to test and passes as free.
        if (occupied == null || p.x < 0 || p.y < 0 || p.x + spanX > occupied.length) return true;
        for (int x = p.x; x < p.x + spanX; x++) {
            if (p.y + spanY > occupied[x].length) return true;
            for (int y = p.y; y < p.y + spanY; y++) {
                if (occupied[x][y]) return true;
            }
        }
        return false;
    }

    public boolean checkOccupied(Point p, int spanX, int spanY) {
        return isOccupied(p, spanX, spanY);
    }

    // first free place for the span, row by row; null when the page is full
    public Point findFreeSpace(int spanX, int spanY) {
        // Scans rows top to bottom and each row left to right; on a 4x4 grid with only (0,0)
        // taken, a 1x1 search returns (1,0).
        for (int y = 0; y < rowCount; y++) {
            for (int x = 0; x < columnCount; x++) {
                Point p = new Point(x, y);
                if (!isOccupied(p, spanX, spanY)) return p;
            }
        }
        return null;
    }

    public Point findFreeSpaceForSpan(int spanX, int spanY) {
        return findFreeSpace(spanX, spanY);
    }

    public Point findEmptyPoint(int spanX, int spanY) {
        return findFreeSpace(spanX, spanY);
    }

    public Point findFreeSpace() {
        return findFreeSpace(1, 1);
    }

    public Point findFirstEmptyPoint() {
        return findFreeSpace(1, 1);
    }

    // the top-left cell of a span centred on the touch point; outside the grid: null, or the nearest cell when clamp
    private Point cellAt(int px, int py, int spanX, int spanY, boolean clamp) {
        // Before the first measure the cell size is zero and floorDiv below would throw, so no
        // cell is returned.
        if (cellWidth <= 0 || cellHeight <= 0 || columnCount <= 0 || rowCount <= 0) return null;
        int tx = px - getPaddingLeft();
        int ty = py - getPaddingTop();
        // Without clamp, only points inside the cell area (padding excluded) are accepted; with
        // clamp, points outside still map to the edge cells.
        if (!clamp && (tx < 0 || ty < 0 || tx >= columnCount * cellWidth || ty >= rowCount * cellHeight)) return null;
        // Subtracting half of the extra span puts the touch near the middle of the span rather
        // than in its top-left cell, and floorDiv rounds negative offsets down. Example: cellWidth
        // 100, spanX 2, tx 150 gives (150 - 50) / 100 = column 1, so the span covers columns 1 and
        // 2.
        int x = Math.floorDiv(tx - (spanX - 1) * cellWidth / 2, cellWidth);
        int y = Math.floorDiv(ty - (spanY - 1) * cellHeight / 2, cellHeight);
        // Keeps the whole span inside the grid, e.g. at most column 2 for spanX 2 on 4 columns; a
        // span wider than the grid gets a negative upper bound, which max turns into 0.
        x = Math.max(0, Math.min(x, columnCount - spanX));
        y = Math.max(0, Math.min(y, rowCount - spanY));
        return new Point(x, y);
    }

    public Point touchPosToCoordinate(int px, int py, int spanX, int spanY, boolean checkAvailability) {
        Point p = cellAt(px, py, spanX, spanY, false);
        // With checkAvailability false, a taken cell is still returned; the drag outline relies on
        // this.
        if (p == null || (checkAvailability && isOccupied(p, spanX, spanY))) return null;
        return p;
    }

    public Point getCellPoint(int px, int py, int spanX, int spanY, boolean checkAvailability) {
        return touchPosToCoordinate(px, py, spanX, spanY, checkAvailability);
    }

    public Point getNearestCellPoint(int px, int py, int spanX, int spanY, boolean checkAvailability) {
        // An outside touch is clamped to the nearest edge cell instead of being rejected, and then
        // the same optional occupancy check applies.
        Point p = cellAt(px, py, spanX, spanY, true);
        if (p == null || (checkAvailability && isOccupied(p, spanX, spanY))) return null;
        return p;
    }

    private CellLayoutParams toLayoutParams(Point p, int spanX, int spanY) {
        if (p == null) return null;
        // A listener returning false vetoes the cell, and the caller gets the same null as for a
        // taken cell.
        if (listener != null && !listener.onPageAddingCell(this, p.x, p.y)) return null;
        return new CellLayoutParams(p.x, p.y, spanX, spanY);
    }

    // layout params for a drop at the touch point; null when that cell has no room
    public CellLayoutParams coordinateToLayoutParams(int px, int py, int spanX, int spanY) {
        // The listener is consulted only after the cell has been found free.
        return toLayoutParams(touchPosToCoordinate(px, py, spanX, spanY, true), spanX, spanY);
    }

    public CellLayoutParams findCell(int px, int py, int spanX, int spanY) {
        return coordinateToLayoutParams(px, py, spanX, spanY);
    }

    // the dock takes drops from anywhere along its row
    public CellLayoutParams findCellForDock(int px, int py, int spanX, int spanY) {
        // Uses the clamped lookup, so a touch above, below or past either end of the row still
        // maps to the nearest edge cell when that cell is free.
        return toLayoutParams(getNearestCellPoint(px, py, spanX, spanY, true), spanX, spanY);
    }

    public View coordinateToChildView(Point p) {
        if (p == null) return null;
        // Returns the first child in child order whose span contains the cell, so an earlier child
        // wins when children overlap; spans are not clipped here, unlike in updateOccupied.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child.getLayoutParams() instanceof CellLayoutParams)) continue;
            CellLayoutParams params = (CellLayoutParams) child.getLayoutParams();
            if (p.x >= params.x && p.x < params.x + params.xSpan && p.y >= params.y && p.y < params.y + params.ySpan) {
                return child;
            }
        }
        return null;
    }

    public View getViewAt(Point p) {
        return coordinateToChildView(p);
    }

    public void showDragOutline(int px, int py, Item item) {
        // Occupancy is not checked, so the outline also appears over a taken cell; a touch outside
        // the grid hides it.
        Point p = touchPosToCoordinate(px, py, item.getSpanX(), item.getSpanY(), false);
        if (p == null) {
            dragOutline.setEmpty();
        } else {
            // Pixel rectangle of the span: padding plus cell index times cell size. With cellWidth
            // 100, paddingLeft 10, column 2 and spanX 2, left is 210 and right is 410.
            float left = getPaddingLeft() + p.x * cellWidth;
            float top = getPaddingTop() + p.y * cellHeight;
            dragOutline.set(left, top, left + item.getSpanX() * cellWidth, top + item.getSpanY() * cellHeight);
        }
        // Redraw so that onDraw shows or hides the outline.
        invalidate();
    }

    public void onDragOver(int px, int py, Item item) {
        showDragOutline(px, py, item);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!dragOutline.isEmpty()) {
            // The corner radius is a fifth of the smaller cell side, e.g. 20 for 100x120 cells.
            float radius = Math.min(cellWidth, cellHeight) / 5f;
            canvas.drawRoundRect(dragOutline, radius, radius, outlinePaint);
        }
    }

    // pages start a drag without an outline; SMChild sets its own listener before calling this
    public void setupDragListener() {
        dragOutline.setEmpty();
        invalidate();
    }

    public void refresh() {
        updateOccupied(null);
        dragOutline.setEmpty();
        // requestLayout makes the next measure copy columnCount and rowCount into the superclass
        // again.
        requestLayout();
        invalidate();
    }

    // after views were taken off this page: its items keep the page index, then re-sync the grid
    public void refreshPage(int pageIndex) {
        // Only items whose stored page differs are written back through ItemManager, so a page
        // that is already right causes no updates.
        for (View v : getAllCells()) {
            if (v.getTag() instanceof Item && ((Item) v.getTag()).getPage() != pageIndex) {
                ((Item) v.getTag()).setPage(pageIndex);
                ItemManager.getInstance().updateItem((Item) v.getTag());
            }
        }
        refresh();
    }

    // screen off: push the items out, setOnScreenProgress brings them back (1080 -> 0)
    public void resetItems() {
        hasOnScreenAnimation = true;
        setOnScreenProgress(1080);
    }

    public void setOnScreenProgress(float progress) {
        // progress runs from 1080 down to 0 and maps to a fraction from 0.4 down to 0, e.g. 540
        // gives 0.2. Each child moves by that fraction of its own centre's distance from the page
        // centre, so children far from the centre move farther.
        float fraction = progress / 1080f * 0.4f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationX((child.getLeft() + child.getWidth() / 2f - getWidth() / 2f) * fraction);
            child.setTranslationY((child.getTop() + child.getHeight() / 2f - getHeight() / 2f) * fraction);
        }
        // Only an exact 0 clears the flag.
        if (progress == 0) {
            hasOnScreenAnimation = false;
        }
    }

    private ItemDropTarget getOwner() {
        // A page that is itself a drop target owns its views; otherwise its direct parent is used
        // when it is one, else null.
        if (this instanceof ItemDropTarget) return (ItemDropTarget) this;
        return getParent() instanceof ItemDropTarget ? (ItemDropTarget) getParent() : null;
    }

    public boolean addItem(Item item, int page) {
        return addItemToPage(item, page);
    }

    // the item's view at item.x/y, if those cells are free
    public boolean addItemToPage(Item item, int page) {
        // The check comes before any change, so a refused item keeps its page; after the check the
        // page is set even if view creation then fails.
        if (isOccupied(new Point(item.getX(), item.getY()), item.getSpanX(), item.getSpanY())) return false;
        item.setPage(page);
        // Label visibility and cell width come from the global settings, not from this page's
        // measured cellWidth.
        View view = IconFactory.getItemView(getContext(), item, AppSettings.getInstance().isDesktopShowLabel(), getOwner(), AppSettings.getInstance().getCellWidth());
        if (view == null) return false;
        addCell(view, item.getX(), item.getY(), item.getSpanX(), item.getSpanY());
        return true;
    }
}
