/*
 * Keeps the desktop pages in a list that the inner adapter hands to the ViewPager, and
 * notifyPagesChanged rebuilds every page view because getItemPosition answers POSITION_NONE. Items
 * from ItemManager reach the pages through setupDesktop, through placeItem's first-free-cell
 * search or through drops, and each placement writes the item's page, cell, location and state
 * back to ItemManager. A drag keeps its source view in lastItem and its page in dragPage.
 * ACTION_DRAG_ENDED runs endDrag, which returns unlanded items here and in the other drag sources
 * held by Home.instance, then prunes empty pages. Touch handling also catches horizontal swipes
 * off the first or last page and long presses or taps on empty cells.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import app.home.anim.DesktopTransition;
import app.settings.AppSettings;
import app.settings.DefaultAppList;
import app.settings.DragDataReader;
import app.settings.ItemManager;
import app.theme.FolderIconDrawable;
import app.theme.IconFactory;

// The home screen: a ViewPager of DesktopPage grids, and the drop target of items dragged on it (built like DockNew)
public class Desktop extends ViewPager implements View.OnDragListener, ItemDropTarget {
    /**
     * A page's index in this list is the page number stored in its Items, and removeEmptyPages
     * renumbers them when pages go.
     */
    private final List<DesktopPage> pages = new ArrayList<>();
    /**
     * Holds the view dragged off a page until placeLastItem or clearLastItem runs. While it is
     * set, page dragPage is not pruned as empty.
     */
    private View lastItem;
    private int dragPage = -1;
    private boolean swipeEnable = true;
    /**
     * Kept up to date by the page-change listener and read by isIdle.
     */
    private int scrollState = SCROLL_STATE_IDLE;
    /**
     * Records the time of the last automatic page turn during a drag, so that scrollPagesOnDrag
     * waits 1000 ms between turns.
     */
    private long lastPageTime;
    // 0: none, 1: dragging the slide menu in from page 0, 2: dragging the App Library in from the last page
    private int swipeMode;
    /**
     * The raw coordinates measure swipe distance on screen; the view-local ones find the pressed
     * cell.
     */
    private float downRawX, downRawY, downX, downY;
    /**
     * A single instance, so that removeCallbacks cancels the same runnable that postDelayed
     * queued.
     */
    private final Runnable longPressRunnable = this::onEmptyLongPress;

    public Desktop(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new DesktopAdapter());
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });
        // The pager itself listens for drag events, so drops work on whichever page is showing.
        setOnDragListener(this);
    }

    public class DesktopAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DesktopPage page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes notifyDataSetChanged destroy and re-create all
            // page views. That is what lets pages be removed or reordered just by editing the
            // list.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private DesktopPage newPage() {
        DesktopPage page = new DesktopPage(getContext());
        page.setSoundEffectsEnabled(false);
        // The padding is horizontal only, so each cell is narrower by its share of twice the
        // spacing.
        page.setPadding(AppSettings.getInstance().getDesktopSpacing(), 0, AppSettings.getInstance().getDesktopSpacing(), 0);
        page.setGridSize(AppSettings.getInstance().getDesktopColumns(), AppSettings.getInstance().getDesktopRows());
        return page;
    }

    public void addPage() {
        pages.add(newPage());
        notifyPagesChanged();
    }

    // builds the pages from the stored desktop items (Home, like DockNew.setupDock)
    public void setupDesktop() {
        pages.clear();
        // At least one page exists even when nothing is stored; more are added until there is one
        // per stored page list.
        pages.add(newPage());
        ArrayList<ArrayList<Item>> pagesItems = ItemManager.getInstance().getItemsByPage(false);
        while (pages.size() < pagesItems.size()) {
            pages.add(newPage());
        }
        // The adapter learns the page count before items arrive; placeItem notifies it again if it
        // appends pages.
        notifyPagesChanged();
        List<Item> misplaced = new ArrayList<>();
        // Collisions are collected first and placed afterwards. That way every item whose stored
        // cell is free keeps it before the misplaced items take the first free cells.
        for (int i = 0; i < pagesItems.size(); i++) {
            for (Item item : pagesItems.get(i)) {
                Item left = loadItem(item, i);
                if (left != null) misplaced.add(left);
            }
        }
        // items whose cell no longer exists (smaller grid) or is taken go to the first free cell
        for (Item item : misplaced) {
            addItem(item);
        }
        // The transition effect is looked up in the effects table by the index stored in settings.
        setPageTransformer(true, DefaultAppList.transitionEffects[AppSettings.getInstance().getEffectDesktop()].getTransformer());
        setCurrentItem(0);
        // Later pages left empty after loading are dropped.
        removeEmptyPages();
    }

    // the item when its cell is not free (to be placed elsewhere), else null
    private Item loadItem(Item item, int page) {
        // Stored folders are normalized on load. An empty folder is deleted. A one-item folder is
        // replaced by its only item at the folder's cell and page. Larger folders load unchanged.
        if (item.getType() == Item.Type.GROUP) {
            if (item.getGroupItems().size() == 0) {
                ItemManager.getInstance().deleteItem(item, false);
                return null;
            } else if (item.getGroupItems().size() == 1) {
                Item child = item.getGroupItems().get(0);
                child.setX(item.getX());
                child.setY(item.getY());
                child.setPage(page);
                child.setItemPosition(DefaultAppList.LaunchLocation.Desktop);
                child.setState(DefaultAppList.AppIconState.Visible.ordinal());
                ItemManager.getInstance().deleteItem(item, false);
                ItemManager.getInstance().updateItem(child);
                item = child;
            }
        }
        // An occupied stored cell sends the item back to setupDesktop's misplaced list rather than
        // overlapping another item.
        if (pages.get(page).isOccupied(new Point(item.getX(), item.getY()), item.getSpanX(), item.getSpanY())) {
            return item;
        }
        addItemToPage(item, page);
        return null;
    }

    public List<DesktopPage> getPages() {
        return pages;
    }

    public DesktopPage getCurrentPage() {
        // Null when the pager position lies past the list, for example right after pages were
        // removed.
        return pages.size() > getCurrentItem() ? pages.get(getCurrentItem()) : null;
    }

    public void notifyPagesChanged() {
        getAdapter().notifyDataSetChanged();
        // The page indicator is laid out and redrawn as well, because the page count may have
        // changed.
        if (Home.instance != null && Home.instance.desktopIndicator != null) {
            Home.instance.desktopIndicator.requestLayout();
            Home.instance.desktopIndicator.invalidate();
        }
    }

    private View createView(Item item) {
        // May return null; every caller treats that as an item that cannot be shown.
        return IconFactory.getItemView(getContext(), item, AppSettings.getInstance().isDesktopShowLabel(), this, AppSettings.getInstance().getCellWidth());
    }

    // the item's view at item.x/y of that page; an item that cannot be shown (app gone) is deleted
    public boolean addItemToPage(Item item, int page) {
        if (page < 0 || page >= pages.size()) return false;
        // Never overlaps another item. The item is not saved here, so callers that change its cell
        // save it themselves.
        if (pages.get(page).isOccupied(new Point(item.getX(), item.getY()), item.getSpanX(), item.getSpanY())) return false;
        item.setPage(page);
        View view = createView(item);
        if (view == null) {
            ItemManager.getInstance().deleteItem(item, true);
            return false;
        }
        pages.get(page).addCell(view, item.getX(), item.getY(), item.getSpanX(), item.getSpanY());
        return true;
    }

    // the first free cell from page startPage on, adding a page when all are full; the item is saved there
    private void placeItem(Item item, int startPage) {
        // Fills the list up to startPage, so a start index past the end still works.
        while (pages.size() <= startPage) {
            pages.add(newPage());
        }
        // a span larger than the grid would never fit
        item.setSpanX(Math.min(item.getSpanX(), pages.get(0).columnCount));
        item.setSpanY(Math.min(item.getSpanY(), pages.get(0).rowCount));
        // The loop has no exit condition of its own. It ends only at a page with room, and
        // whenever the search runs past the last page it appends an empty one, so it does not stop
        // at full pages. With pages 0 and 1 full and startPage 0, page 2 is appended and the item
        // takes its first free cell.
        for (int i = startPage; ; i++) {
            if (i == pages.size()) {
                pages.add(newPage());
            }
            Point p = pages.get(i).findFreeSpace(item.getSpanX(), item.getSpanY());
            if (p != null) {
                item.setX(p.x);
                item.setY(p.y);
                item.setPage(i);
                item.setItemPosition(DefaultAppList.LaunchLocation.Desktop);
                item.setState(DefaultAppList.AppIconState.Visible.ordinal());
                // The item is saved, and the adapter notified of any appended pages, before the
                // view is added.
                ItemManager.getInstance().saveItem(item);
                notifyPagesChanged();
                addItemToPage(item, i);
                return;
            }
        }
    }

    public void addItem(Item item) {
        placeItem(item, 0);
    }

    // "Add to Home": placed like addItem, then shown
    public void addItemToDesktop(Item item) {
        placeItem(item, 0);
        // Switches the pager to the page that placeItem picked.
        setCurrentItem(item.getPage());
    }

    public void addItemToAnyPage(ViewItemInfo info, int page, Point cell) {
        addItemToAnyPage(info.item, page, cell);
    }

    public void addItemToAnyPage(View view, int page, Point cell) {
        if (view != null && view.getTag() instanceof Item) {
            addItemToAnyPage((Item) view.getTag(), page, cell);
        }
    }

    // a dragged item put on that page: at cell if given and free, else at the first free cell from that page on
    private void addItemToAnyPage(Item item, int page, Point cell) {
        // A negative page becomes 0. A page past the end or an occupied cell falls back to
        // placeItem, which also creates any missing pages.
        page = Math.max(0, page);
        if (cell != null && page < pages.size() && !pages.get(page).isOccupied(cell, item.getSpanX(), item.getSpanY())) {
            item.setX(cell.x);
            item.setY(cell.y);
            item.setPage(page);
            item.setItemPosition(DefaultAppList.LaunchLocation.Desktop);
            item.setState(DefaultAppList.AppIconState.Visible.ordinal());
            ItemManager.getInstance().saveItem(item);
            addItemToPage(item, page);
        } else {
            placeItem(item, page);
        }
        // Both paths end the drag in every source, so that drag end does not put the view back a
        // second time.
        clearDrags();
    }

    public ViewItemInfo getViewDraginfo() {
        // Null unless a view tagged with an Item is being dragged.
        return lastItem != null && lastItem.getTag() instanceof Item ? new ViewItemInfo(lastItem, (Item) lastItem.getTag()) : null;
    }

    // removes the views of matching items; folders losing items are redrawn, unpacked at one item, deleted when empty
    private void removeMatching(Predicate<Item> match) {
        for (int i = 0; i < pages.size(); i++) {
            DesktopPage page = pages.get(i);
            // getAllCells returns a copy, so removing views inside this loop is allowed.
            for (View view : page.getAllCells()) {
                if (!(view.getTag() instanceof Item)) continue;
                Item item = (Item) view.getTag();
                if (match.test(item)) {
                    page.removeView(view);
                    continue;
                }
                // removeIf both filters the folder and reports whether anything matched; folders
                // with no match are left untouched.
                if (item.getType() != Item.Type.GROUP || !item.getGroupItems().removeIf(match)) continue;
                if (item.getGroupItems().size() == 0) {
                    page.removeView(view);
                    ItemManager.getInstance().deleteItem(item, false);
                } else if (item.getGroupItems().size() == 1) {
                    page.removeView(view);
                    Item child = item.getGroupItems().get(0);
                    child.setX(item.getX());
                    child.setY(item.getY());
                    child.setPage(i);
                    child.setItemPosition(DefaultAppList.LaunchLocation.Desktop);
                    child.setState(DefaultAppList.AppIconState.Visible.ordinal());
                    ItemManager.getInstance().deleteItem(item, false);
                    ItemManager.getInstance().updateItem(child);
                    // The only remaining item takes the folder's cell, which is free now that the
                    // folder view is gone.
                    addItemToPage(child, i);
                } else {
                    ItemManager.getInstance().updateItem(item);
                    ((FolderIconDrawable) ((ItemView) view).getIcon()).setDirty(true);
                    view.invalidate();
                }
            }
        }
    }

    // a widget may take the free cells beside it, within the grid; its own cells count as free
    private boolean fits(Item item, int spanX, int spanY) {
        // Example: a 2x2 widget at (1,1) asked for 3x2 checks columns 1 to 3 in rows 1 and 2.
        // Columns 1 and 2 are its own cells; column 3 must lie inside the grid and be unoccupied.
        DesktopPage page = pages.get(item.getPage());
        for (int x = item.getX(); x < item.getX() + spanX; x++) {
            for (int y = item.getY(); y < item.getY() + spanY; y++) {
                boolean own = x < item.getX() + item.getSpanX() && y < item.getY() + item.getSpanY();
                if (x >= page.columnCount || y >= page.rowCount || (!own && page.occupied[x][y])) return false;
            }
        }
        return true;
    }

    // the largest span across (columns) or down that fits at the widget's cell, its other span kept
    public int getMaxSpan(Item item, boolean columns) {
        // The span grows one cell at a time until the next size fails. A 2-wide widget with two
        // free columns to its right and then the grid edge returns 4.
        int span = columns ? item.getSpanX() : item.getSpanY();
        while (columns ? fits(item, span + 1, item.getSpanY()) : fits(item, item.getSpanX(), span + 1)) span++;
        return span;
    }

    // the widget takes the new span at its cell and keeps it in ItemManager; false when it does not fit there
    public boolean resizeWidget(Item item, int spanX, int spanY) {
        if (!fits(item, spanX, spanY)) return false;
        DesktopPage page = pages.get(item.getPage());
        for (View view : page.getAllCells()) {
            // The view is found by matching item id, not by object identity.
            if (view.getTag() instanceof Item && ((Item) view.getTag()).getId().equals(item.getId())) {
                item.setSpanX(spanX);
                item.setSpanY(spanY);
                ItemManager.getInstance().updateItem(item);
                // Removing and re-adding gives the view fresh CellLayoutParams with the new span,
                // and the add triggers a new layout.
                page.removeView(view);
                page.addCell(view, item.getX(), item.getY(), spanX, spanY);
                return true;
            }
        }
        return false;
    }

    public void removeItem(Item item) {
        // Ids are compared with equals, so the item also leaves any folder that holds it.
        removeMatching(it -> it.getId().equals(item.getId()));
    }

    public void removeWidget(Item item) {
        // Only widget items match, so a non-widget that shares the id is left alone.
        removeMatching(it -> it.getType() == Item.Type.WIDGET && it.getId().equals(item.getId()));
    }

    // an uninstalled package (its apps, shortcuts and widgets) leaves the desktop and its folders
    public void removeItemsByPackage(String packageName) {
        // Storage is cleaned first, then the views and folder contents. Items whose package is
        // null never match.
        ItemManager.getInstance().removeItemsByPackage(packageName, DefaultAppList.LaunchLocation.Desktop);
        removeMatching(it -> packageName.equals(it.getPackageName()));
        removeEmptyPages();
    }

    // the first page is always kept; items on later pages get their new page index
    public void removeEmptyPages() {
        boolean removed = false;
        // Walks backwards so that removing index i does not shift the pages still to be checked;
        // index 0 is never visited.
        for (int i = pages.size() - 1; i >= 1; i--) {
            // While a drag is in progress, its source page is kept even when empty, so the dragged
            // view can still return there.
            if (pages.get(i).getChildCount() == 0 && (lastItem == null || i != dragPage)) {
                pages.remove(i);
                removed = true;
            }
        }
        // If no page was removed, there is nothing to renumber or redraw.
        if (!removed) return;
        // Items behind a removed page now sit at a lower index and are stored with it. For
        // example, items on page 3 become page 2 when page 1 is removed.
        for (int i = 0; i < pages.size(); i++) {
            for (View v : pages.get(i).getAllCells()) {
                if (v.getTag() instanceof Item && ((Item) v.getTag()).getPage() != i) {
                    ((Item) v.getTag()).setPage(i);
                    ItemManager.getInstance().updateItem((Item) v.getTag());
                }
            }
        }
        notifyPagesChanged();
    }

    public void setSwipeEnable(boolean enable) {
        swipeEnable = enable;
    }

    public boolean isIdle() {
        // Idle means no page scroll, no edge swipe in progress and no item being dragged.
        return scrollState == SCROLL_STATE_IDLE && swipeMode == 0 && DragDataReader.dragItem == null;
    }

    // a child widget took the long press: no edit mode from the empty-space press
    public void onChildLongPress() {
        removeCallbacks(longPressRunnable);
    }

    // a drag out of a folder starts on this page
    public void prepareDrag() {
        // This keeps a drag that starts under the finger from also counting as an edit-mode long
        // press.
        removeCallbacks(longPressRunnable);
        dragPage = getCurrentItem();
    }

    // after a drop into the dock
    public void refresh() {
        // The dragged item landed in the dock, so the desktop forgets it before pruning; its
        // source page may then be removed if it is now empty.
        clearLastItem();
        removeEmptyPages();
        for (DesktopPage page : pages) {
            page.refresh();
        }
    }

    @Override
    public void setLastItem(View view) {
        // The view leaves its page when the drag starts, which frees its cells for the drop and
        // for isOccupied checks.
        lastItem = view;
        dragPage = getCurrentItem();
        if (view.getParent() instanceof DesktopPage) {
            ((DesktopPage) view.getParent()).removeView(view);
        }
    }

    public void clearLastItem() {
        lastItem = null;
        dragPage = -1;
    }

    @Override
    public void onViewDetached(View view) {
        // handleItemDrop calls this before the target joins a new folder, so the folder can take
        // the target's cell.
        if (view.getParent() instanceof DesktopPage) {
            ((DesktopPage) view.getParent()).removeView(view);
        }
    }

    @Override
    public boolean tryAddItem(Item item, int x, int y) {
        item.setX(x);
        item.setY(y);
        // Uses the item's page when it is in range, otherwise the current page. handleItemDrop
        // calls this to place a new folder at the target's old cell.
        return addItemToPage(item, item.getPage() >= 0 && item.getPage() < pages.size() ? item.getPage() : getCurrentItem());
    }

    // a failed drag puts the view back on its page, or on the first free cell from there on
    public void placeLastItem() {
        if (lastItem == null || !(lastItem.getTag() instanceof Item)) return;
        Item item = (Item) lastItem.getTag();
        int page = dragPage >= 0 ? dragPage : getCurrentItem();
        // The drag state is cleared before placing, so a second call does nothing.
        lastItem = null;
        dragPage = -1;
        // The stored cell is tried first. If another item took it meanwhile, placeItem searches
        // from the source page onward.
        if (page < pages.size() && !pages.get(page).isOccupied(new Point(item.getX(), item.getY()), item.getSpanX(), item.getSpanY())) {
            item.setPage(page);
            item.setItemPosition(DefaultAppList.LaunchLocation.Desktop);
            item.setState(DefaultAppList.AppIconState.Visible.ordinal());
            ItemManager.getInstance().saveItem(item);
            addItemToPage(item, page);
        } else {
            placeItem(item, page);
        }
    }

    // every drag source forgets its dragged view once the item landed somewhere
    private void clearDrags() {
        clearLastItem();
        if (Home.instance == null) return;
        // Each source is checked for null, since Home may not have created it.
        if (Home.instance.dockNew != null) Home.instance.dockNew.clearDraggedView();
        if (Home.instance.slideMenuNew != null) Home.instance.slideMenuNew.getSmChild().clearLastItem();
        if (Home.instance.groupPopup != null) Home.instance.groupPopup.clearLastItem();
    }

    private boolean dropItem(DragEvent event) {
        // The event coordinates are truncated to whole pixels.
        return dropItem(event, (int) event.getX(), (int) event.getY());
    }

    // drop on a cell at (x, y) of the desktop: a free cell takes the item, an app or folder there makes or extends a folder
    public boolean dropItem(DragEvent event, int x, int y) {
        Item item = (Item) DragDataReader.readItem(event);
        DesktopPage page = getCurrentPage();
        if (item == null || page == null) return false;
        // When the page gives no cell params for this spot, the drop is tried as a folder merge on
        // whatever item lies under the point.
        DesktopPage.CellLayoutParams params = page.coordinateToLayoutParams(x, y, item.getSpanX(), item.getSpanY());
        if (params != null) {
            item.setX(params.x);
            item.setY(params.y);
            item.setPage(getCurrentItem());
            item.setItemPosition(DefaultAppList.LaunchLocation.Desktop);
            item.setState(DefaultAppList.AppIconState.Visible.ordinal());
            View view = createView(item);
            // Returning false here leaves the item to be put back by its source at drag end.
            if (view == null) return false;
            page.addCell(view, params.x, params.y, item.getSpanX(), item.getSpanY());
            // Unlike placeItem, the view is added before saving; both paths store the item with
            // its new cell and page.
            ItemManager.getInstance().saveItem(item);
            clearDrags();
            return true;
        }
        // The target is the 1x1 cell under the finger, whatever the dragged item's span.
        View target = page.coordinateToChildView(page.touchPosToCoordinate(x, y, 1, 1, false));
        if (target != null && target.getTag() instanceof Item
                && handleItemDrop(item, (Item) target.getTag(), target, page, getCurrentItem(), DefaultAppList.LaunchLocation.Desktop, this, event)) {
            clearDrags();
            return true;
        }
        return false;
    }

    // an app or shortcut dropped on an app, shortcut or folder: both go into a folder at the target's cell
    public static boolean handleItemDrop(Item dragged, Item target, View targetView, DesktopPage page, int pageIndex,
                                         DefaultAppList.LaunchLocation where, ItemDropTarget owner, DragEvent event) {
        // Dropping an item on itself does nothing, and only apps and shortcuts can be dragged into
        // folders.
        if (dragged == null || target == null || dragged.getId().equals(target.getId())) return false;
        if (dragged.getType() != Item.Type.APP && dragged.getType() != Item.Type.SHORTCUT) return false;
        // A folder target simply gains the item and keeps its cell; only the folder is saved.
        if (target.getType() == Item.Type.GROUP) {
            putInFolder(dragged);
            target.getGroupItems().add(dragged);
            ItemManager.getInstance().saveItem(target);
            ((FolderIconDrawable) ((ItemView) targetView).getIcon()).setDirty(true);
            targetView.invalidate();
            return true;
        }
        if (target.getType() != Item.Type.APP && target.getType() != Item.Type.SHORTCUT) return false;
        // Each new folder puts the settings counter in its label, and the counter is then
        // incremented for the next one.
        Item group = Item.newGroupItem();
        group.setLabel("Folder " + AppSettings.getInstance().getFolderNamePosition());
        AppSettings.getInstance().incrementFolderNamePosition();
        group.setX(target.getX());
        group.setY(target.getY());
        group.setPage(pageIndex);
        // where and owner let any ItemDropTarget reuse this merge for its own container.
        group.setItemPosition(where);
        group.setState(DefaultAppList.AppIconState.Visible.ordinal());
        // The target's view is detached before tryAddItem, so its cell is free for the folder.
        owner.onViewDetached(targetView);
        putInFolder(target);
        putInFolder(dragged);
        group.getGroupItems().add(target);
        group.getGroupItems().add(dragged);
        ItemManager.getInstance().saveItem(group);
        // The result tells whether the folder view could be placed.
        return owner.tryAddItem(group, group.getX(), group.getY());
    }

    // folder items get their cell when the folder opens
    private static void putInFolder(Item item) {
        item.setItemPosition(DefaultAppList.LaunchLocation.Folder);
        item.setState(DefaultAppList.AppIconState.InFolder.ordinal());
        // A cell and page of -1 mark the item as not being on any grid.
        item.setX(-1);
        item.setY(-1);
        item.setPage(-1);
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Any drag cancels the pending empty-space long press.
                removeCallbacks(longPressRunnable);
                return true;
            case DragEvent.ACTION_DRAG_LOCATION:
                if (DragDataReader.dragItem != null && getCurrentPage() != null) {
                    // The page shows where the dragged item would land, and a finger near an edge
                    // may turn the page.
                    getCurrentPage().showDragOutline((int) event.getX(), (int) event.getY(), DragDataReader.dragItem);
                    scrollPagesOnDrag(event.getX());
                }
                return true;
            case DragEvent.ACTION_DRAG_EXITED:
                if (getCurrentPage() != null) getCurrentPage().refresh();
                return true;
            case DragEvent.ACTION_DROP:
                // A false result marks the drop as failed. ACTION_DRAG_ENDED follows either way
                // and returns anything that did not land.
                return dropItem(event);
            case DragEvent.ACTION_DRAG_ENDED:
                endDrag();
                return true;
        }
        return true;
    }

    // the drag is over: whatever did not land goes back where it came from
    private void endDrag() {
        // The desktop's own view is placed first. Each other source places its pending item only
        // if it still holds one, because a successful drop already cleared them through
        // clearDrags.
        placeLastItem();
        if (Home.instance != null) {
            if (Home.instance.dockNew != null && Home.instance.dockNew.lastItemDragged != null) {
                Home.instance.dockNew.placePendingItem();
            }
            if (Home.instance.slideMenuNew != null && Home.instance.slideMenuNew.getSmChild().lastItem != null) {
                Home.instance.slideMenuNew.getSmChild().placeLastItem();
            }
            if (Home.instance.groupPopup != null && Home.instance.groupPopup.lastItem != null) {
                Home.instance.groupPopup.placeLastItem();
            }
            if (Home.instance.dockNew != null) {
                for (DesktopPage page : Home.instance.dockNew.getPages()) {
                    page.refresh();
                }
            }
        }
        // The drag data is cleared only after every source has placed its item.
        DragDataReader.endDrag();
        for (DesktopPage page : pages) {
            page.refresh();
        }
        // Pruning runs last, after lastItem was cleared, so the source page is no longer
        // protected.
        removeEmptyPages();
    }

    // near an edge the drag turns the page, past the last page a new one is added
    private void scrollPagesOnDrag(float x) {
        // Allows at most one page turn per second while the finger rests at an edge.
        if (System.currentTimeMillis() - lastPageTime < 1000) return;
        // The edge band is twice the desktop spacing. With 20px spacing, x at or below 40 turns
        // left, and x at or above the width minus 40 turns right.
        int edge = AppSettings.getInstance().getDesktopSpacing() * 2;
        if (x <= edge && getCurrentItem() > 0) {
            lastPageTime = System.currentTimeMillis();
            setCurrentItem(getCurrentItem() - 1, true);
        } else if (x >= getWidth() - edge) {
            lastPageTime = System.currentTimeMillis();
            // Dragging right past the last page appends an empty page to drop on; if nothing lands
            // there, it is pruned at drag end.
            if (getCurrentItem() == pages.size() - 1) {
                addPage();
            }
            setCurrentItem(getCurrentItem() + 1, true);
        }
    }

    private boolean isEmptyAt(float x, float y) {
        DesktopPage page = getCurrentPage();
        // A missing current page counts as not empty, so no edit-mode action follows.
        return page != null && page.coordinateToChildView(page.touchPosToCoordinate((int) x, (int) y, 1, 1, false)) == null;
    }

    // long press on an empty cell: edit mode
    private void onEmptyLongPress() {
        DesktopPage page = getCurrentPage();
        // Everything is rechecked when the timer fires, so a started swipe or a press that landed
        // on an item cancels the edit-mode entry.
        if (Home.instance == null || page == null || swipeMode != 0 || !isEmptyAt(downX, downY)) return;
        if (!Home.instance.editMode) {
            Home.instance.enterEditMode();
        }
        // This runs whether or not edit mode was already on.
        Home.instance.updateEditModePage(page);
    }

    private void handleTouch(MotionEvent ev) {
        // dx is measured from the last ACTION_DOWN. For ACTION_DOWN itself it is computed before
        // downRawX is updated and goes unused.
        float dx = ev.getRawX() - downRawX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                downX = ev.getX();
                downY = ev.getY();
                swipeMode = 0;
                removeCallbacks(longPressRunnable);
                postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - downRawY;
                // Moving 36px or more in either direction cancels the long press.
                if (Math.abs(dx) >= 36 || Math.abs(dy) >= 36) {
                    removeCallbacks(longPressRunnable);
                }
                // A mode is chosen at most once per gesture. A mostly horizontal move of at least
                // 36px rightward on the first page pulls the slide menu, and leftward on the last
                // page pulls the App Library. On other pages the mode stays 0 and the pager
                // scrolls normally.
                if (swipeMode == 0 && swipeEnable && Math.abs(dx) >= 36 && Math.abs(dx) > Math.abs(dy)) {
                    if (getCurrentItem() == 0 && dx > 0) {
                        swipeMode = 1;
                    } else if (getCurrentItem() == pages.size() - 1 && dx < 0) {
                        swipeMode = 2;
                    }
                }
                if (swipeMode == 1) {
                    // The panel follows the finger by the full dx.
                    DesktopTransition.moveSlideMenuHome(dx);
                } else if (swipeMode == 2) {
                    DesktopTransition.moveAppLibraryHome(dx);
                }
                break;
            case MotionEvent.ACTION_UP:
                float upDy = ev.getRawY() - downRawY;
                if (Home.instance != null && swipeMode == 0) {
                    // A tap means under 36px of movement each way and less time than the
                    // long-press timeout.
                    if (Home.instance.editMode && Math.abs(dx) < 36 && Math.abs(upDy) < 36
                            && ev.getEventTime() - ev.getDownTime() < ViewConfiguration.getLongPressTimeout() && isEmptyAt(downX, downY)) {
                        // a tap on an empty cell leaves edit mode
                        Home.instance.toggleEditMode();
                    } else if (!Home.instance.editMode && upDy > DesktopTransition.dragThreshold && upDy > Math.abs(dx)
                            && AppSettings.getInstance().isEnableSearchBar()) {
                        // swipe down: the search panel (unless switched off in the settings)
                        Home.instance.showSearch();
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressRunnable);
                if (swipeMode != 0 && Home.instance != null) {
                    // Releasing after more than 30% of the width opens the panel; otherwise it
                    // closes. On a 1080px wide desktop that threshold is 324px.
                    boolean open = Math.abs(dx) > getWidth() * 0.3f;
                    if (swipeMode == 1) {
                        if (open) Home.instance.openSlideMenu(true);
                        else Home.instance.closeSlideMenu(true);
                    } else {
                        if (open) Home.instance.showAppLibrary(true);
                        else Home.instance.hideAppLibrary();
                    }
                    // Paging is re-enabled after every edge swipe, whether the panel opened or
                    // closed.
                    setSwipeEnable(true);
                }
                // Reset for both UP and CANCEL, so the next gesture starts without a mode.
                swipeMode = 0;
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event reaches handleTouch before the children, so gestures that start on icons are
        // tracked too.
        handleTouch(ev);
        // With paging off or an edge swipe running, the pager's own handling is skipped, and a
        // running edge swipe takes the touch from the children.
        if (!swipeEnable || swipeMode != 0) return swipeMode != 0;
        // An IllegalArgumentException from the pager's touch handling is caught, and the event is
        // reported as not taken.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        // With paging off, moves are consumed here so the pager does not scroll, while UP and
        // CANCEL still reach the pager so it can end its gesture.
        if (!swipeEnable && ev.getActionMasked() != MotionEvent.ACTION_UP && ev.getActionMasked() != MotionEvent.ACTION_CANCEL) {
            return true;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
