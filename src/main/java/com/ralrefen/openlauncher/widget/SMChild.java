/*
 * A slide-menu grid page that holds app widgets. The grid's row count grows one row at a time when
 * a widget has no free spot (expandGrid). It shrinks from the bottom and pulls rows up after
 * removals (shrinkGrid, compactColumns). New widgets enter through addWidget, which sizes them,
 * places them and then chains into addDefaultWidgets. Dragging a widget within the page follows a
 * set order: setLastItem lifts the view and records the widgets sharing its rows, handleDragMove
 * reshuffles those widgets on location events, and placeLastItem puts the view back. Every
 * placement stores the item with page 0 and the SlideMenu launch location.
 */
package com.ralrefen.openlauncher.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widgets.receiver.Battery11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Battery21Provider;
import com.ralrefen.openlauncher.widgets.receiver.Photo11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Photo21Provider;
import com.ralrefen.openlauncher.widgets.receiver.Weather11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Weather21Provider;
import com.ralrefen.openlauncher.widgets.receiver.Weather22Provider;

import java.util.ArrayList;
import java.util.List;

import app.theme.IconFactory;

import com.ralrefen.openlauncher.widget.ItemDropTarget;
import com.ralrefen.openlauncher.widget.SwipeListener;

import app.util.Logger;

import app.settings.AppSettings;
import app.settings.DefaultAppList;
import app.settings.DragDataReader;
import app.settings.DragPayload;
import app.settings.ItemManager;

public class SMChild extends DesktopPage implements View.OnDragListener, ItemDropTarget {

    /**
     * The widget view currently being dragged, set by setLastItem and cleared by placeLastItem or
     * clearLastItem; handleDragMove does nothing while it is null.
     */
    public View lastItem;
    /**
     * Set to true in addDefaultWidgets when the own-package Photo11Provider is found among the
     * installed providers.
     */
    public boolean photoWidgetBound = false;
    /**
     * Receives the raw drag coordinates on every ACTION_DRAG_LOCATION event before handleDragMove
     * runs.
     */
    private OnOffsetChangedListener smChildListener;
    private SwipeListener swipeListener;
    /**
     * Touch-down position in view pixels, compared on ACTION_MOVE against the 36-pixel swipe
     * threshold.
     */
    private float downX, downY;
    /**
     * Timestamp of the last handled drag-location event; handleDragMove uses it to run at most
     * once per 400 ms.
     */
    private long lastDropTime = 0;
    // list chứa các item có liên quan tới lastItem
    private ArrayList<View> lastItemCells = new ArrayList<>();
    /**
     * Scratch list, refilled on each handled drag move with the widgets lifted out of the rows
     * under the pointer.
     */
    private ArrayList<View> movedCells = new ArrayList<>();

    public SMChild(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Static so it can be posted as a method reference from addWidget; any exception while
     * reaching the scroll view through Home.instance is caught and ignored.
     */
    private static void scrollToBottom() {
        try {
            Home.instance.slideMenuNew.scrollView.fullScroll(View.FOCUS_DOWN);
        } catch (Exception e) {
        }
    }

    private void onLayoutChanged() {
    }

    /**
     * đặt widget vào vị trí trống tìm được, mở rộng grid thêm 1 dòng
     * nếu không còn chỗ trống
     *
     * @param view view widget
     */
    private void addWidgetAutoPlace(View view, boolean reverse) {
        // Only views tagged with an Item are placed. Each time the search returns null, expandGrid
        // appends one empty row and the search repeats, so the loop ends only once a spot is
        // found. With reverse set, findFreeSpaceReverse scans from the last row upward.
        if (view.getTag() instanceof Item) {
            Item item = ((Item) view.getTag());

            while (true) {
                Point freePoint;
                if (reverse) {
                    freePoint = findFreeSpaceReverse(item.spanX, item.spanY);
                } else {
                    Logger.debug("findFreeSpace " + item.spanX + "  " + item.spanY);
                    freePoint = findFreeSpace(item.spanX, item.spanY);
                }
                if (freePoint != null) {
                    item.x = freePoint.x;
                    item.y = freePoint.y;
                    // The new position, page 0 and SlideMenu location are saved before the view is
                    // re-added, so the stored item matches the grid.
                    item.setPage(0);
                    item.setItemPosition(DefaultAppList.LaunchLocation.SlideMenu);
                    ItemManager.getInstance().saveItem(item);
                    addViewWidget(view, item.x, item.y, item.spanX, item.spanY);
                    Logger.verbose("addViewWidgetAutoIncreaseY " + item.x + "  -  " + item.y + "    nguoc " + reverse);
                    break;
                } else {
                    Logger.warn("free point addViewWidgetAutoIncreaseY = null");
                    expandGrid();
                }
            }
        }
    }

    /**
     * Tracks one touch gesture. ACTION_DOWN records the start point and sets
     * Application.initialized. A move beyond the threshold on either axis clears it. UP or CANCEL
     * clears it too and reports onSwipe(0, false) to the listener. Both touch overrides call this
     * before passing the event on unchanged.
     */
    private void handleTouchSwipe(MotionEvent event, boolean requestDisallowIntercept) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                Application.getInstance().initialized = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swipeListener != null) {
                    swipeListener.onSwipe(0, false);
                }
                Application.getInstance().initialized = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getX() - downX;
                float deltaY = event.getY() - downY;
                // For example, a move of 40 px sideways and 10 px down exceeds 36 on the x axis,
                // so the flag is cleared even though the vertical move is small.
                float swipeThreshold = 36f;
                if (Math.abs(deltaX) > swipeThreshold || Math.abs(deltaY) > swipeThreshold) {
                    Application.getInstance().initialized = false;
                }
                break;
        }
    }

    /**
     * Works through up to three default-widget stages: photo, battery and weather. Each stage is
     * chosen by the value returned from consumeSmchildAddWidgetDefault(false). Every check
     * re-reads that value, so once a call with true changes it, a later stage can run in the same
     * pass. Any exception is logged and ends the pass.
     */
    public void addDefaultWidgets() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(Application.getInstance().getApplicationContext());
        try {
            // The call with true is made before binding, so the stage value has already been
            // consumed even if the provider is not found.
            if (AppSettings.getInstance().consumeSmchildAddWidgetDefault(false) == 0) {
                // tự động add photo widget 2x2
                AppSettings.getInstance().consumeSmchildAddWidgetDefault(true);
                List<AppWidgetProviderInfo> infoList = appWidgetManager.getInstalledProviders();
                for (final AppWidgetProviderInfo info : infoList) {
                    // Only providers from this app's own package are considered, matched by their
                    // class name.
                    if (info.provider != null && info.provider.getPackageName().equals(getContext().getPackageName())) {
                        if (info.provider.getClassName().equals(Photo11Provider.class.getName())) {
                            photoWidgetBound = true;
                            // A true result from bindWidget ends this pass. The next stage then
                            // waits for addWidget, which calls back here while the stage value is
                            // at most 3.
                            if (Home.instance.bindWidget(info, true)) {
                                Logger.debug("cần bind hoặc settings widget default 0, break");
                                return;
                            }
                        }
                    }
                }
            }
            if (AppSettings.getInstance().consumeSmchildAddWidgetDefault(false) == 1) {
                // tự động add battery widget 2x2
                AppSettings.getInstance().consumeSmchildAddWidgetDefault(true);
                List<AppWidgetProviderInfo> infoList = appWidgetManager.getInstalledProviders();
                for (final AppWidgetProviderInfo info : infoList) {
                    if (info.provider != null && info.provider.getPackageName().equals(getContext().getPackageName())) {
                        if (info.provider.getClassName().equals(Battery11Provider.class.getName())) {
                            if (Home.instance.bindWidget(info, true)) {
                                Logger.debug("cần bind hoặc settings widget default 1, break");
                                return;
                            }
                        }
                    }
                }
            }
            if (AppSettings.getInstance().consumeSmchildAddWidgetDefault(false) == 2) {
                // tự động add weather widget
                AppSettings.getInstance().consumeSmchildAddWidgetDefault(true);
                List<AppWidgetProviderInfo> infoList = appWidgetManager.getInstalledProviders();
                for (final AppWidgetProviderInfo info : infoList) {
                    if (info.provider != null && info.provider.getPackageName().equals(getContext().getPackageName())) {
                        if (info.provider.getClassName().equals(Weather22Provider.class.getName())) {
                            if (Home.instance.bindWidget(info, true)) {
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("addDefault widget sm child", e);
        }
    }

    /**
     * Converts a drop position in pixels into cell layout params for the item's span and adds the
     * item's view there. It returns false when no params are produced, when IconFactory gives no
     * view, or when an exception is thrown. The item is not saved here; onDropItem does that
     * afterwards.
     */
    public boolean addItemToPoint(Item item, int x, int y) {
        try {
            CellLayoutParams params = coordinateToLayoutParams(x, y, item.getSpanX(), item.getSpanY());
            if (params != null) {
                // The item takes the cell coordinates from the params, not the raw pixel values
                // passed in.
                item.setX(params.x);
                item.setY(params.y);

                View view = IconFactory.getItemView(getContext(), item, AppSettings.getInstance().isDesktopShowLabel(), this, AppSettings.getInstance().getDesktopIconSize());
                if (view != null) {
                    view.setLayoutParams(params);
                    addView(view);
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.error("addItemToPoint sm child", e);
        }
        return false;
    }

    public boolean addItemToPage(final Item item, int page) {
        // Returns false before the grid array exists, so items cannot be added before the grid is
        // sized.
        if (occupied == null) return false;
        // Refuses the item if any cell under its span at its stored x and y is already occupied,
        // leaving the caller to place it elsewhere.
        if (checkOccupied(new Point(item.getX(), item.getY()), item.getSpanX(), item.getSpanY())) {
            Logger.warn("SMChild addItemToPage đã có item không add được " + item);
            return false;
        }
        item.setPage(0);
        View view = IconFactory.getItemView(getContext(), item, AppSettings.getInstance().isDesktopShowLabel(), this, AppSettings.getInstance().getDesktopIconSize());
        // An item whose view cannot be built is deleted from storage, so it is not loaded again on
        // the next reload.
        if (view == null) {
            ItemManager.getInstance().deleteItem(item, true);
            return false;
        } else {
            addViewWidget(view, item.getX(), item.getY(), item.getSpanX(), item.getSpanY());
            return true;
        }
    }

    /**
     * Adds a bound widget by id. It picks a span in cells, finds the first free spot (growing the
     * grid until one exists), saves the item, shows it, then continues the default-widget chain
     * and scrolls the menu to the bottom 600 ms later. An id of -1 is ignored.
     */
    public void addWidget(int appWidgetId) {
        if (appWidgetId == -1) {
            return;
        }
        final Context context = getContext().getApplicationContext();
        AppWidgetProviderInfo appWidgetProviderInfo = AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId);
        Item item = Item.newWidgetItem(appWidgetId, appWidgetProviderInfo);
        // Widgets from this app's own providers get fixed spans: the 1x1-named providers take 2x2,
        // the 2x1-named ones take 4x2, and any other own provider takes 4x4.
        if (appWidgetProviderInfo.provider != null && appWidgetProviderInfo.provider.getPackageName().equals(getContext().getPackageName())) {
            if (appWidgetProviderInfo.provider.getClassName().equals(Battery11Provider.class.getName()) || appWidgetProviderInfo.provider.getClassName().equals(Weather11Provider.class.getName()) || appWidgetProviderInfo.provider.getClassName().equals(Photo11Provider.class.getName())) {
                // default widget
                item.setSpanX(2);
                item.setSpanY(2);
            } else if (appWidgetProviderInfo.provider.getClassName().equals(Battery21Provider.class.getName()) || appWidgetProviderInfo.provider.getClassName().equals(Weather21Provider.class.getName()) || appWidgetProviderInfo.provider.getClassName().equals(Photo21Provider.class.getName())) {
                // default widget
                item.setSpanX(4);
                item.setSpanY(2);
            } else {
                item.setSpanX(4);
                item.setSpanY(4);
            }
        } else {
            // For other providers the minimum size plus the app margins is divided by the cell
            // size and rounded up. For example, minWidth 300 with margins of 20 over a cellWidth
            // of 60 gives 5.33, which becomes 6 columns.
            float deviceMinWidth = appWidgetProviderInfo.minWidth + Application.getInstance().marginLeft + Application.getInstance().marginRight;
            float deviceMinHeight = appWidgetProviderInfo.minHeight + Application.getInstance().marginTop + Application.getInstance().marginBottom;
            float widgetW = deviceMinWidth / cellWidth;
            float widgetH = deviceMinHeight / cellHeight;

            int w = (int) Math.ceil(widgetW);
            int h = (int) Math.ceil(widgetH);

            // An oversized widget is scaled down by its larger overflow ratio, which keeps its
            // aspect. With 6x2 on a 4x3 grid, wR is 1.5 and hR is 0.67, so w becomes 4 and h
            // becomes round(2 / 1.5) = 1, giving 4x1.
            if (w > columnCount || h > rowCount) {
                float wR = ((float) w / (float) columnCount);
                float hR = ((float) h / (float) rowCount);
                if (wR >= hR) {
                    w = columnCount;
                    h = Math.round((float) h / wR);
                } else {
                    h = rowCount;
                    w = Math.round((float) w / hR);
                }
            }
            // The clamps to the grid and to a minimum of 1 also cover a zero minimum size and
            // rounding down to 0.
            w = Math.min(columnCount, w);
            h = Math.min(rowCount, h);

            // accommodate bad values
            w = Math.max(1, w);
            h = Math.max(1, h);

            item.setSpanX(w);
            item.setSpanY(h);
        }

        // add Widget
        while (true) {
            // The search uses the same grid that addItemToPage checks next, so the position found
            // here passes its occupancy test.
            Point point = findFreeSpace(item.getSpanX(), item.getSpanY());
            if (point != null) {
                item.setX(point.x);
                item.setY(point.y);
                item.setPage(0);
                item.setItemPosition(DefaultAppList.LaunchLocation.SlideMenu);
                ItemManager.getInstance().saveItem(item);
                addItemToPage(item, 0);
                if (Home.instance.needsRefresh) {
                    Home.instance.refresh();
                }
                onLayoutChanged();

                // Re-enters addDefaultWidgets only while the stage value is at most 3. Each
                // default widget bound there returns here through addWidget, which starts the next
                // stage.
                if (AppSettings.getInstance().consumeSmchildAddWidgetDefault(false) <= 3) {
                    addDefaultWidgets();
                }

                // scroll to bottom
                postDelayed(SMChild::scrollToBottom, 600);
                break;
            } else {
                expandGrid();
            }
        }
    }

    /**
     * The index is used as a row: it is checked against occupied[0].length, the row count, and
     * used as the second array index. The method reports whether any column in that row is
     * occupied; an index past the last row counts as occupied.
     */
    public boolean isColumnOccupied(int columnPosition) {
        onLayoutChanged();
        if (columnPosition >= occupied[0].length) {
            return true;
        }

        for (int i = 0; i < occupied.length; i++) {
            if (occupied[i][columnPosition]) {
                return true;
            }
        }
        return false;
    }

    /**
     * remove tất cả item có y + spanY > rowPosition, bỏ qua các
     * item không phải widget, rồi add lại ở dòng y + 1
     */
    public void removeWidgetsBelow(int rowPosition) {
        // tìm danh sách item
        ArrayList<View> itemToRemove = new ArrayList<>();
        // Picks every widget whose bottom edge goes past rowPosition. For example, with
        // rowPosition 2, a widget at y 1 with span 2 ends at 3, so it is moved down to y 2.
        for (View v : getAllCells()) {
            if (v instanceof WidgetContainer && v.getTag() instanceof Item) {
                CellLayoutParams params = (CellLayoutParams) v.getLayoutParams();
                // thêm các item có vùng y (+spanY) lớn hơn position
                if (params.y + params.ySpan > rowPosition) {
                    itemToRemove.add(v);
                }
            }
        }

        // xoá item khỏi grid trước
        for (View v : itemToRemove) {
            // All the affected views are removed before any is re-added. A shifted widget can then
            // take cells that another affected widget held before the shift.
            removeView(v);
        }
        // chuyển nó xuống y+1
        for (View v : itemToRemove) {
            if (v.getTag() instanceof Item) {
                Item item = ((Item) v.getTag());
                item.y = item.y + 1;

                item.setPage(0);
                item.setItemPosition(DefaultAppList.LaunchLocation.SlideMenu);
                ItemManager.getInstance().saveItem(item);
                addViewWidget(v, item.x, item.y, item.spanX, item.spanY);
            }
        }
    }

    /**
     * xoá lastItem = null
     */
    public void clearLastItem() {
        lastItem = null;
        lastItemCells.clear();
    }

    /**
     * lấy ra vị trí trống trong các rows, tìm từ dòng cuối lên
     */
    public Point findFreeSpaceReverse(int spanX, int spanY) {
        // trả về điểm đầu tiên trống
        for (int i = occupied[0].length - 1; i >= 0; i--) {
            // Rows run from last to first and columns from left to right within a row, so the
            // lowest row with a fitting spot wins. Free cells whose span would overlap another
            // widget are passed over.
            for (int j = 0; j < occupied.length; j++) {
                if (!occupied[j][i]) {
                    // kiểm tra tại đây có đè lên widget khác không
                    if (!checkOccupied(new Point(j, i), spanX, spanY)) {
                        return new Point(j, i);
                    }
                }
            }
        }

        return null;
    }

    /**
     * The index is used as a row: for each column it checks that column's cell in the given row. A
     * widget spanning several columns maps to the same view more than once, so views are collected
     * once per item id.
     */
    public ArrayList<View> getWidgetsInColumn(int columnPosition) {
        ArrayList<View> viewList = new ArrayList<>();
        ArrayList<Object> itemIds = new ArrayList<>();
        for (int i = 0; i < occupied.length; i++) {
            if (occupied[i][columnPosition]) {
                View view = coordinateToChildView(new Point(i, columnPosition));
                if (view instanceof WidgetContainer && view.getTag() instanceof Item) {
                    Item item = (Item) view.getTag();
                    // add 1 lần
                    if (!itemIds.contains(item.getId())) {
                        itemIds.add(item.getId());
                        viewList.add(view);
                    }
                }
            }
        }

        return viewList;
    }

    public ArrayList<View> getWidgetsInRows(int startRow, int endRow) {
        ArrayList<View> viewList = new ArrayList<>();
        for (View view : getAllCells()) {
            if (view instanceof WidgetContainer && view.getTag() instanceof Item) {
                CellLayoutParams params = (CellLayoutParams) view.getLayoutParams();
                if (params != null) {
                    // This is an overlap test between the widget's rows and the inclusive range.
                    // With startRow 2 and endRow 3, a widget at y 0 with span 3 covers rows 0 to
                    // 2, so it is included.
                    if (params.y <= endRow && (params.y + params.ySpan) - 1 >= startRow) {
                        viewList.add(view);
                    }
                }
            }
        }

        return viewList;
    }

    /**
     * Grows the grid by one empty row at the bottom, keeping the existing cell flags. The layout
     * is requested again because onMeasure derives the height from rowCount.
     */
    public void expandGrid() {
        boolean saved[][] = new boolean[columnCount][rowCount];

        for (int i = 0; i < columnCount; i++) { // lưu tạm grid đang có sang 1 bảng boolean
            for (int j = 0; j < rowCount; j++) {
                // A grid not yet created is treated as all free, so the first expansion also
                // creates the array.
                if ((occupied != null)) {
                    saved[i][j] = occupied[i][j];
                } else {
                    saved[i][j] = false;
                }
            }
        }

        rowCount++; // tạo ra grid mới với rows+1
        occupied = new boolean[columnCount][rowCount];

        for (int x = 0; x < columnCount; x++) { // add giá trị vào grid mới từ bảng boolean
            for (int y = 0; y < rowCount; y++) {
                if (y == (rowCount - 1)) {
                    occupied[x][y] = false;
                } else {
                    occupied[x][y] = saved[x][y];
                }
            }
        }
        requestLayout();
    }

    // reload kích thước grid và các item
    public void reloadItems() {
        // Rebuilds the page from stored items. The row count is the lowest bottom edge among
        // items, at least 1, so every stored item fits. For example, items at y 0 with span 2 and
        // y 2 with span 2 give 4 rows.
        int newCols = AppSettings.getInstance().getDesktopColumns();
        List<Item> itemList = ItemManager.getInstance().getSmChildItems(true);
        int maxY = 1;
        for (Item item : itemList) {
            if (item.getY() + item.getSpanY() > maxY) {
                maxY = item.getY() + item.getSpanY();
            }
        }
        setGridSize(newCols, maxY);
        removeAllViews();

        for (Item item : itemList) {
            // Items whose column lies outside a reduced column count are skipped. They stay in
            // storage and are not shown.
            if (item.getX() >= newCols) {
                continue;
            }
            addItemToPage(item, 0);
        }

        // Default widgets are checked after the stored items are placed, so any new default widget
        // finds the stored items already occupying their cells.
        addDefaultWidgets();

        onLayoutChanged();
    }

    /**
     * Reacts to the pointer moving over the grid while lastItem is being dragged. It finds the
     * widget under the pointer and moves widgets so that the dragged item's first free spot opens
     * up near it. When the free spot and the hovered widget are on the same row, nothing changes.
     */
    public void handleDragMove(DragEvent dragEvent) {
        // bắt trong 400ms mới xử lý 1 lần, tránh xử lý quá nhiều
        if (System.currentTimeMillis() - lastDropTime < 400) return;
        lastDropTime = System.currentTimeMillis();

        // tìm vị trí đè lên
        int x = (int) dragEvent.getX();
        int y = (int) dragEvent.getY();
        // The pointer is mapped to a single cell, and the widget covering that cell becomes the
        // hover target.
        Point overlayPos = touchPosToCoordinate(x, y, 1, 1, false);
        if (overlayPos == null) return;

        // tìm view đang có
        View v = coordinateToChildView(overlayPos);
        if (v == null) return;

        // tìm vị trí cũ của view
        CellLayoutParams params = (CellLayoutParams) v.getLayoutParams();
        if (params == null) return;

        // không có lastItem thì bỏ qua
        if (lastItem == null) {
            return;
        }

        // thả vào 1 item trong list đã được di chuyển
        if (lastItemCells.contains(v)) {
            // get vị trí trống đầu tiên tìm đuợc
            Point newPoint = findFreeSpace(params.xSpan, params.ySpan);
            // Hovering over a widget that shared rows with the dragged one moves that widget to
            // the first free spot for its own span. It is removed first so that its old cells
            // count as free.
            if (newPoint != null && v.getTag() instanceof Item) {
                removeView(v);
                Item item = ((Item) v.getTag());
                item.x = newPoint.x;
                item.y = newPoint.y;
                item.setPage(0);
                item.setItemPosition(DefaultAppList.LaunchLocation.SlideMenu);
                ItemManager.getInstance().saveItem(item);
                addViewWidget(v, item.x, item.y, item.spanX, item.spanY);
            }
            return;
        }

        // The first free spot for the dragged item's span decides the direction: the widgets in
        // the hovered rows are pushed down or pulled up.
        Item lastItemNew = ((Item) lastItem.getTag());
        // tìm vị trí trống đầu tiên tìm đuợc
        Point newPoint = findFreeSpace(lastItemNew.spanX, lastItemNew.spanY);
        if (newPoint == null) return;

        // The free spot is above the hovered widget. The widgets that shared rows with the dragged
        // item are lifted, then so are the widgets in the hovered rows. Both groups are re-placed
        // from the top, which fills the space the dragged item left.
        if (newPoint.y < params.y) {
            if (lastItemCells.size() > 0) {
                for (View lastChild : lastItemCells) {
                    removeView(lastChild);
                }
            }
            // remove các view đè lên, từ dòng hiện tại xuống dưới
            movedCells.clear();
            // The range covers whichever is taller, the hovered widget or the dragged item. For
            // example, hovering a one-row widget at y 3 while dragging a two-row item lifts the
            // widgets in rows 3 to 4.
            movedCells.addAll(getWidgetsInRows(params.y, params.y + Math.max(params.ySpan - 1, lastItemNew.spanY - 1)));
            if (movedCells.size() > 0) {
                for (View lastChild : movedCells) {
                    removeView(lastChild);
                }
            }
            // add lại các view vừa remove
            if (movedCells.size() > 0) {
                for (View lastChild : movedCells) {
                    addWidgetAutoPlace(lastChild, false);
                }
            }
            // add lastChild vào grid
            if (lastItemCells.size() > 0) {
                for (View lastChild : lastItemCells) {
                    addWidgetAutoPlace(lastChild, false);
                }
            }
        } else if (newPoint.y > params.y) {
            if (lastItemCells.size() > 0) {
                for (View lastChild : lastItemCells) {
                    removeView(lastChild);
                }
            }

            // remove các view đè lên, từ dòng hiện tại xuống dưới
            movedCells.clear();
            movedCells.addAll(getWidgetsInRows(params.y, params.y + Math.max(params.ySpan - 1, lastItemNew.spanY - 1)));
            if (movedCells.size() > 0) {
                for (View lastChild : movedCells) {
                    removeView(lastChild);
                }
            }
            // add lại các view vừa remove, tìm chỗ trống từ dòng cuối lên
            if (movedCells.size() > 0) {
                for (View lastChild : movedCells) {
                    addWidgetAutoPlace(lastChild, true);
                }
            }
            // add lastChild vào grid
            if (lastItemCells.size() > 0) {
                for (View lastChild : lastItemCells) {
                    addWidgetAutoPlace(lastChild, false);
                }
            }
        }
    }

    /**
     * kiểm tra xem trong smChild có package bị uninstall không, nếu có
     * thì remove widget khỏi smChild
     *
     * @param packageName đã uninstall app nào ngoài settings
     */
    public void removeUninstalledWidgets(String packageName) {
        Logger.debug("smChild removeItemUninstall " + packageName);
        // tìm danh sách item
        boolean hasDad = false;
        // Widgets whose provider package matches the removed package are deleted from the grid,
        // from storage and from the widget host. So are widgets whose id no longer has any
        // provider info, whatever the package.
        for (View v : getAllCells()) {
            if (v.getTag() instanceof Item) {
                Item item = ((Item) v.getTag());
                if (item.getType() == Item.Type.WIDGET) {
                    AppWidgetProviderInfo info = AppWidgetManager.getInstance(Application.getInstance().getApplicationContext())
                            .getAppWidgetInfo(item.intValue);
                    // xoá khỏi grid và db
                    if (info != null) {
                        // Widgets from other packages are skipped and left untouched.
                        if (!info.provider.getPackageName().equals(packageName)) continue;
                        removeView(v);
                        ItemManager.getInstance().deleteItem(item, false);
                        Home.instance.deleteWidget(item.intValue);
                        hasDad = true;
                    } else {
                        // remove widget ko có info
                        removeView(v);
                        ItemManager.getInstance().deleteItem(item, false);
                        Home.instance.deleteWidget(item.intValue);
                        hasDad = true;
                    }
                }
            }
        }
        // Gaps are closed only after a removal, but trailing empty rows are trimmed in either
        // case.
        if (hasDad) {
            compactColumns();
        }
        shrinkGrid();
    }

    @Override
    public boolean tryAddItem(Item item, int x, int y) {
        // Places the item at the given cell without an occupancy check and without saving it, and
        // returns false only when no view can be built.
        item.setX(x);
        item.setY(y);
        View view = IconFactory.getItemView(getContext(), item, AppSettings.getInstance().isDesktopShowLabel()
                , this, AppSettings.getInstance().getDesktopIconSize());

        if (view != null) {
            addViewWidget(view, item.getX(), item.getY(), item.getSpanX(), item.getSpanY());
            return true;
        }
        return false;
    }

    /**
     * xoá view widget có cùng id với item
     */
    public void removeWidgetItem(Item item) {
        // Removes every widget view whose item id equals the given item's id; non-widget items are
        // ignored. Gaps are closed only if something was removed, then trailing empty rows are
        // trimmed.
        if (item.getType() != Item.Type.WIDGET) {
            return;
        }
        boolean hasAdd = false;
        for (View v : getAllCells()) {
            if (v.getTag() != null && v.getTag() instanceof Item) {
                Item itemInGrid = (Item) v.getTag();
                // cùng id thì xóa luôn
                if (itemInGrid.getType() == Item.Type.WIDGET && itemInGrid.getId().equals(item.getId())) {
                    removeView(v);
                    hasAdd = true;
                }
            }
        }
        if (hasAdd) {
            compactColumns();
        }
        shrinkGrid();
    }

    /**
     * đặt lastItem xuống điểm mới hiện tại
     */
    public void placeLastItem() {
        // Ends a drag by placing the lifted view at the first free spot from the top, then clears
        // the drag state. Rows are compacted and trimmed even if no drag was active.
        if (lastItem != null) {
            // tìm vị trí trống đầu tiên tìm đuợc
            addWidgetAutoPlace(lastItem, false);

            lastItem = null;
            lastItemCells.clear();
        }

        compactColumns();
        shrinkGrid();
    }

    /**
     * Trims empty rows from the bottom, keeping at least one row, and keeps the flags of the rows
     * that remain. Any exception, such as a grid that does not exist yet, is logged and the grid
     * is left as it was.
     */
    public void shrinkGrid() {
        try {
            boolean saved[][] = new boolean[columnCount][rowCount];
            // lưu tạm trạng thái
            for (int x = 0; x < columnCount; x++) {
                for (int y = 0; y < rowCount; y++) {
                    saved[x][y] = occupied[x][y];
                }
            }
            // kiểm tra dòng cuối không có thì -d
            boolean canremove = true;
            // For example, with 5 rows and widgets only in rows 0 to 2, rows 4 and 3 are dropped
            // and the loop stops at row 2, leaving 3 rows.
            while (canremove && rowCount > 1) {
                for (int x = 0; x < columnCount; x++) {
                    if (saved[x][rowCount - 1]) {
                        canremove = false;
                        break;
                    }
                }
                // k có widget ở hàng cuối, trừ đi 1 hàng
                if (canremove) rowCount--;
            }
            // gán lại g đúng vị trí y cũ
            occupied = new boolean[columnCount][rowCount];
            for (int x = 0; x < columnCount; x++) {
                for (int y = 0; y < rowCount; y++) {
                    occupied[x][y] = saved[x][y];
                }
            }
            requestLayout();
        } catch (Exception e) {
            Logger.error("updateY", e);
        }
    }

    /**
     * dãn các item lên trên sao cho không có trống ở giữa các item
     */
    public void compactColumns() {
        // tìm vị trí trống đầu tiên
        int freeY = -1;
        // Looks for the first completely empty row, ignoring the last row, so a single trailing
        // empty row does not trigger any moves.
        for (int y = 0; y < rowCount - 1; y++) {
            boolean isCellEmpty = true;
            for (int x = 0; x < columnCount; x++) {
                if (occupied[x][y]) {
                    isCellEmpty = false;
                    break;
                }
            }

            if (isCellEmpty) {
                freeY = y;
                break;
            }
        }

        // kiểm tra vị trí trống bên dưới có item nào không
        boolean hasAddedItem = false;
        if (freeY != -1) {
            // The first row below the gap that holds widgets is also the top row of each of its
            // widgets, because the rows above it down to the gap are empty. Moving those widgets
            // up to freeY therefore only covers empty rows or cells they already held.
            for (int i = freeY + 1; i < rowCount; i++) {
                ArrayList<View> viewList = getWidgetsInColumn(i);
                if (viewList.size() > 0) {
                    // chuyển view lên dòng trống
                    for (View v : viewList) {
                        removeView(v);
                        Item item = ((Item) v.getTag());
                        item.y = freeY;
                        item.setPage(0);
                        item.setItemPosition(DefaultAppList.LaunchLocation.SlideMenu);
                        // Moved items are stored with updateItem, while the other placement paths
                        // use saveItem.
                        ItemManager.getInstance().updateItem(item);
                        addViewWidget(v, item.x, item.y, item.spanX, item.spanY);
                    }

                    hasAddedItem = true;
                    break;
                }
            }
            if (hasAddedItem) {
                // Repeats until no empty row is left above the last row or no widgets remain below
                // the gap; each pass moves at least one widget up, so the recursion ends.
                compactColumns();
            }
        }
    }

    public boolean onDropItem(DragEvent dragEvent) {
        // Handles a drop by reading the Item from the drag data and adding it at the drop
        // position. It returns false if there is no item or no room at that point.
        Item item = (Item) DragDataReader.readItem(dragEvent);
        if (item == null) return false;
        item.setPage(0);
        Logger.info("drop item to smChild " + dragEvent.getX() + "-" + dragEvent.getY() + "   " + item.getSpanX() + " - " + item.getSpanY());
        onLayoutChanged();
        if (addItemToPoint(item, (int) dragEvent.getX(), (int) dragEvent.getY())) {
            // After a successful add, the pending drag state is cleared on the desktop, the dock
            // and the slide-menu page, and the item is then saved with its new cell.
            Home.instance.desktop.clearLastItem();
            Home.instance.dockNew.clearDraggedView();
            Home.instance.slideMenuNew.getSmChild().clearLastItem();
            item.setPage(0);
            item.setItemPosition(DefaultAppList.LaunchLocation.SlideMenu);
            ItemManager.getInstance().saveItem(item);
            return true;
        } else {
            Logger.verbose("addItemToPoint false. revertLastItem");
            return false;
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                try {
                    // Declines a drag by returning false here unless the payload type is WIDGET,
                    // so the page gets no further events for that drag. A missing or different
                    // local state throws; that exception is caught, the drag is accepted, and the
                    // method returns true.
                    DragPayload dragPayload = (DragPayload) dragEvent.getLocalState();
                    // không thể kéo app rồi drop vào smChild
                    if (dragPayload.type == DragPayload.LaunchType.WIDGET) {
                        // cho phép kéo vào widget
                    } else {
                        return false;
                    }
                } catch (Exception ignored) {
                }
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP:
                // The drop result is not passed on; onDrag returns true for every event except a
                // declined start.
                onDropItem(dragEvent);
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                if (smChildListener != null) {
                    smChildListener.onOffsetChanged(dragEvent.getX(), dragEvent.getY());
                }
                // The listener is told the coordinates first, so it sees every location event,
                // including those that handleDragMove throttles.
                handleDragMove(dragEvent);
                break;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only records the gesture for swipe tracking; interception is left to the superclass.
        handleTouchSwipe(event, false);
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getSuggestedMinimumWidth();
        int height = getSuggestedMinimumHeight();
        width = ViewGroup.getDefaultSize(width, widthMeasureSpec);
        height = ViewGroup.getDefaultSize(height, heightMeasureSpec);

        // The height follows the row count, with each row taking cellHeight minus a quarter of
        // each vertical margin. With cellHeight 100 and both margins 8, each row takes 96, so 3
        // rows measure 288.
        height = rowCount * (Application.getInstance().cellHeight - Application.getInstance().marginTop / 4 - Application.getInstance().marginBottom / 4);
        // Writing the height into the layout params makes the parent use the row-derived height,
        // so expandGrid and shrinkGrid change the page height.
        getLayoutParams().height = height;

        setMeasuredDimension(width, height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouchSwipe(event, true);
        return super.onTouchEvent(event);
    }

    @Override
    public void onViewDetached(View view) {
        // A view detached from this page is removed from the grid.
        removeView(view);
    }

    @Override
    public void setLastItem(View view) {
        // Lifts the widget out of the grid before the overlap query, then records every widget
        // whose rows overlap the rows it held. handleDragMove and placeLastItem depend on both.
        lastItem = view; // view widgetContainer
        removeView(view);

        // tìm tất cả widget đè lên lastItem
        Item item = ((Item) lastItem.getTag());
        lastItemCells.clear();
        // For example, a widget at y 2 with span 2 records every widget covering row 2 or row 3.
        lastItemCells.addAll(getWidgetsInRows(item.y, (item.y + item.spanY) - 1));

        onLayoutChanged();
    }

    @Override
    public void setupDragListener() {
        // This page is registered as its own drag listener before the superclass setup runs.
        setOnDragListener(this);
        super.setupDragListener();
    }

    public void setSmChildListener(OnOffsetChangedListener smChildListener) {
        this.smChildListener = smChildListener;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }
}
