/*
 * Shows the launcher dock as a horizontally paged row of icon cells, with one DesktopPage grid of
 * getDockSize() columns by one row per page. setupDock rebuilds the pages list, installs a
 * DockPageAdapter that serves pages straight from that list, loads stored dock items page by page
 * and then removes empty pages after the first. Items arrive by drag and drop (onDrag,
 * dropItemFromDrag, dropItemAt), by explicit placement (placeItemOnPage, placePendingItem) or
 * through tryAddItem, and most placement paths write page, cell and launch location back through
 * ItemManager. The pages list is shared by the adapter and every method here; addPage and
 * removePage notify the adapter after changing it. Touch handling sets and clears a flag on the
 * Application instance over the course of each gesture.
 */
package com.ralrefen.openlauncher.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.theme.ThemeConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util.Logger;
import app.util.StringUtils;

import com.ralrefen.openlauncher.widget.ItemDropTarget;
import com.ralrefen.openlauncher.widget.SwipeListener;

import app.settings.AppSettings;
import app.settings.DefaultAppList;
import app.settings.DragDataReader;
import app.settings.DragPayload;
import app.settings.ItemManager;
import app.settings.LauncherUtils;

import app.theme.IconFactory;

/**
 * ViewPager that registers itself as its own drag listener in updateMargins and acts as an
 * ItemDropTarget; each icon view it builds receives this instance through
 * IconFactory.createIconView.
 */
public class DockNew extends ViewPager implements View.OnDragListener, ItemDropTarget {
    /**
     * Backing list for the adapter, where the list index equals the pager position;
     * removeEmptyPages never removes index 0.
     */
    private List<DesktopPage> pages = new ArrayList<>();
    /**
     * View held while an item is being dragged: setLastItem stores it and detaches it from its
     * page, placePendingItem adds it back to a cell and clears it, and clearDraggedView only
     * clears it.
     */
    public View lastItemDragged;
    private SwipeListener swipeListener;
    /**
     * Page a drag is aimed at, where -1 means unset; ACTION_DRAG_STARTED records the current page,
     * ACTION_DROP resets it, and placePendingItem advances it while looking for room.
     */
    private int dragPage = -1;
    /**
     * Touch-down point, used to tell when a gesture has moved more than 36 px on either axis.
     */
    private float downX, downY;

    public DockNew(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Tracks one gesture for both interception and touch handling. The Application flag is set on
     * down and cleared once the finger moves more than 36 px in x or y from the down point, for
     * example from x 100 to x 140. On up or cancel the swipe listener, if there is one, gets
     * onSwipe(0, false) before the flag is cleared.
     */
    private void handleSwipeTouch(MotionEvent ev, boolean fromTouch) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                Application.getInstance().initialized = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(ev.getX() - downX) > 36 || Math.abs(dy) > 36) {
                    Application.getInstance().initialized = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swipeListener != null) {
                    swipeListener.onSwipe(0, false);
                }
                Application.getInstance().initialized = false;
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Runs the gesture tracking before ViewPager decides whether to intercept, so events
        // headed for child icons are tracked as well.
        handleSwipeTouch(ev, false);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Also tracks the events that the pager itself handles.
        handleSwipeTouch(ev, true);
        return super.onTouchEvent(ev);
    }

    /**
     * Serves the DesktopPage objects held in pages and keeps no list of its own, so every change
     * to pages must be followed by notifyDataSetChanged.
     */
    public class DockPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // When dock paging is off only the first page is shown, even if pages holds more.
            return AppSettings.get().isDockViewPager() ? pages.size() : 1;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page view is its own key object, because instantiateItem returns the view
            // itself.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the existing page view to the container instead of creating a new one.
            DesktopPage page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and rebuild every page on each
            // notifyDataSetChanged, which keeps positions correct after a page is removed from the
            // middle of the list.
            return POSITION_NONE;
        }

        public void addNewPage() {
            pages.add(getCellContainerLayout());
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * When disMissCurrentItems is true, each Item tagged on the page's cells is deleted
         * through ItemManager before the page goes; when it is false the stored items are left
         * untouched.
         */
        public void removePage(int index, boolean disMissCurrentItems) {
            if (disMissCurrentItems) {
                DesktopPage page = pages.get(index);
                for (View v : page.getAllCells()) {
                    if (v != null) {
                        Object tag = v.getTag();
                        if (tag instanceof Item) {
                            ItemManager.getInstance().deleteItem((Item) tag, true);
                        }
                    }
                }
            }
            pages.remove(index);
            notifyDataSetChanged();
        }

    }

    /**
     * Builds an empty dock page with a getDockSize() by 1 grid and a cell listener; the caller
     * decides whether and where to add it to pages.
     */
    private DesktopPage getCellContainerLayout() {
        DesktopPage newPage = new DesktopPage(getContext());
        newPage.setSoundEffectsEnabled(false);
        newPage.listener = new DesktopPage.CellListener() {
            @Override
            public boolean onPageAddingCell(DesktopPage page, int x, int y) {
                // A cell being added to the page now on screen is allowed at once.
                if (pages.get(getCurrentItem()).equals(page)) {
                    return true;
                }

                // For any other page the dragged item is handed to the desktop's addItemToAnyPage
                // with that page's index, using the desktop's current drag info when there is some
                // and lastItemDragged otherwise. The cell add on this page is then refused.
                int pageIndex = pages.indexOf(page);
                if (Home.instance != null && Home.instance.desktop != null) {
                    ViewItemInfo dragInfo = Home.instance.desktop.getViewDraginfo();
                    if (dragInfo != null) {
                        Home.instance.desktop.addItemToAnyPage(Home.instance.desktop.getViewDraginfo(), pageIndex, null);
                    } else {
                        Home.instance.desktop.addItemToAnyPage(lastItemDragged, pageIndex, null);
                    }
                }
                return false;
            }
        };
        newPage.setGrid(AppSettings.get().getDockSize(), 1);
        return newPage;
    }

    /**
     * Appends a page and, if select is true, moves to the page right after the current one, which
     * is the new page only when the current page was the last. It needs the adapter that setupDock
     * installs.
     */
    public void addPage(boolean select) {
        int curPage = getCurrentItem();
        ((DockPageAdapter) getAdapter()).addNewPage();
        if (select) {
            setCurrentItem(curPage + 1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        // Height is fixed at the dock icon size plus 46 dp when the feature is disabled, or plus
        // 32 dp otherwise, whatever the parent offered; width follows the measure spec. Example: a
        // 48 px icon at density 2 gives 48 + 92 = 140 px, or 48 + 64 = 112 px.
        int iconSize = AppSettings.get().getDockIconSize();
        if (AppSettings.get().isFeatureDisabled()) {
            iconSize += LauncherUtils.dpToPx(46,getContext());
        }else {
            iconSize += LauncherUtils.dpToPx(32,getContext());

        }

        // Also stores the height in the layout params, so the parent sees the fixed height as
        // well.
        getLayoutParams().height = iconSize;
        setMeasuredDimension(width, iconSize);
    }

    /**
     * Applies the desktop spacing as left and right margins, plus a 12 dp bottom margin in
     * fullscreen mode; a failure such as the parent not being a ConstraintLayout is only logged.
     * The drag listener is registered after the try, so it is set even when the margins fail.
     */
    public void updateMargins() {
        try {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) getLayoutParams();
            if (lp != null) {
                if (AppSettings.get().isDesktopFullscreen()) {
                    lp.setMargins(AppSettings.get().getDesktopSpacing(), 0, AppSettings.get().getDesktopSpacing(), StringUtils.toDp(getContext(), 12));
                } else {
                    lp.setMargins(AppSettings.get().getDesktopSpacing(), 0, AppSettings.get().getDesktopSpacing(), 0);
                }

                setLayoutParams(lp);
            }
        } catch (Exception e) {
            Logger.error("set margin dock", e);
        }
        setOnDragListener(this);
    }

    /**
     * Rebuilds the dock from stored items. It replaces the adapter, so any earlier page views are
     * dropped.
     */
    public void setupDock(ImageView dockChildIcon) {
        pages.clear();
        DesktopPage page1 = getCellContainerLayout();
        pages.add(page1);

        DockPageAdapter dpAdapter = new DockPageAdapter();
        setAdapter(dpAdapter);
        setPageTransformer(true, DefaultAppList.transitionEffects[AppSettings.get().getEffectDesktop()].getTransformer());
        // The outer list index is the page number, and pages are appended until index i exists.
        // For example, items stored on page 3 when only one page exists first create pages 1 to 3.
        ArrayList<ArrayList<Item>> pagesItems = ItemManager.getInstance().getItemsByPage(true);
        for (int i = 0; i < pagesItems.size(); i++) {
            while (i >= pages.size()) {
                addPage(false);
            }
            for (int j = 0; j < pagesItems.get(i).size(); j++) {
                Item item = pagesItems.get(i).get(j);
                addItemToDock(item, i);
            }
        }
        // Pages created only to fill gaps are removed after loading, and items on later pages get
        // their new page index saved.
        setCurrentItem(0);
        removeEmptyPages();

        // The theme's dock child image is shown only when the theme defines one that fits the dock
        // width; for example x 3 with spanX 2 is hidden in a 4-column dock because 5 > 4. Sizing
        // it is deferred with post so it runs after the pending layout.
        if (IconPackManager.get().themeConfig.dock.dockChild == null) {
            dockChildIcon.setVisibility(View.GONE);
        } else {
            if (IconPackManager.get().themeConfig.dock.dockChild.x + IconPackManager.get().themeConfig.dock.dockChild.spanX > AppSettings.get().getDockSize()) {
                dockChildIcon.setVisibility(View.GONE);
            } else {
                post(() -> applyDockChildIcon(dockChildIcon));
            }
        }
    }

    /**
     * Normalizes a stored item before placing it. An empty group is deleted, and a group of one is
     * replaced by its only member at the group's cell and page, which is saved and placed by
     * recursion. Any item whose column lies past the dock width is deleted; everything else goes
     * to addItemToPage.
     */
    private boolean addItemToDock(Item item, int pageIndex) {
        if (item.getType() == Item.Type.GROUP) {
            if (item.getGroupItems().size() == 0) {
                ItemManager.getInstance().deleteItem(item, false);
                return false;
            } else if (item.getGroupItems().size() == 1) {
                Item itemUnPack = item.getGroupItems().get(0);
                itemUnPack.setX(item.getX());
                itemUnPack.setY(item.getY());
                itemUnPack.setPage(item.getPage());
                itemUnPack.setState(DefaultAppList.AppIconState.Visible.ordinal());
                itemUnPack.setItemPosition(item.getItemPosition());
                ItemManager.getInstance().deleteItem(item, false);
                ItemManager.getInstance().updateItem(itemUnPack);
                return addItemToDock(itemUnPack, pageIndex);
            }
        }

        // A column equal to or above getDockSize() cannot fit; for example x 5 in a 5-column dock
        // is deleted.
        if (item.getX() >= AppSettings.get().getDockSize()) {
            ItemManager.getInstance().deleteItem(item, true);
            return false;
        }
        return addItemToPage(item, pageIndex);
    }

    /**
     * Sizes the theme image from the first page's cell width: the left margin is x cells, the
     * width is spanX cells, and the height keeps the theme's w:h ratio. Example: cellWidth 100,
     * spanX 2, w 4 and h 1 give 200 by 200 * 1 / 4 = 50.
     */
    private void applyDockChildIcon(ImageView dockChildIcon) {
        ThemeConfig.DockChild dockConfig = IconPackManager.get().themeConfig.dock.dockChild;
        Drawable dockIconDrawable = IconPackManager.get().getDrawable(dockConfig.file);
        if (dockIconDrawable == null) {
            dockChildIcon.setVisibility(View.GONE);
        } else {
            dockChildIcon.setVisibility(View.VISIBLE);
            dockChildIcon.setImageDrawable(dockIconDrawable);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) dockChildIcon.getLayoutParams();
            lp.leftMargin = pages.get(0).cellWidth * dockConfig.x;
            lp.width = pages.get(0).cellWidth * dockConfig.spanX;
            lp.height = lp.width * dockConfig.h / dockConfig.w;
            dockChildIcon.setLayoutParams(lp);
        }
    }

    @Override
    public boolean tryAddItem(Item item, int x, int y) {
        item.setX(x);
        item.setY(y);
        View simpleItemView = IconFactory.createIconView(getContext(), item, AppSettings.get().isFeatureDisabled(), this, AppSettings.get().getDockIconSize());
        if (simpleItemView != null) {
            DesktopPage page = getCurrentPage();
            page.addCell(simpleItemView, item.getX(), item.getY(), item.getSpanX(), item.getSpanY());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Puts the item in the cell that the current page's findCell picks for a touch point, setting
     * that cell on the item without saving it. The real view starts transparent while Home's tiny
     * icon flies to it. Any exception, such as there being no current page, is logged and gives
     * false.
     */
    public boolean addItemToPoint(Item item, int x, int y) {
        try {
            DesktopPage.CellLayoutParams cellLayoutParams = getCurrentPage().findCell(x, y, item.getSpanX(), item.getSpanY());
            if (cellLayoutParams != null) {
                item.setX(cellLayoutParams.x);
                item.setY(cellLayoutParams.y);
                View simpleItemViewNew = IconFactory.createIconView(getContext(), item, AppSettings.get().isFeatureDisabled(), this, AppSettings.get().getDockIconSize());
                if (simpleItemViewNew != null) {
                    simpleItemViewNew.setLayoutParams(cellLayoutParams);
                    simpleItemViewNew.setAlpha(0);
                    getCurrentPage().addView(simpleItemViewNew);

                    int[] locationDes = new int[2];
                    getLocationInWindow(locationDes);
                    // Target in window coordinates: the dock origin plus the cell offset, plus the
                    // desktop spacing in x and ItemView.offsetY in y. Example: origin (0, 1800),
                    // cell (2, 0), cellWidth 150 and spacing 16 give x 316 and y 1800 + offsetY.
                    int toX = locationDes[0] + (item.getX() * getCurrentPage().cellWidth) + AppSettings.get().getDesktopSpacing();
                    int toY = locationDes[1] + (item.getY() * getCurrentPage().cellHeight) + (int) ItemView.offsetY;

                    // fly a temporary icon from the drop point to the new cell, then reveal the real view
                    Home.instance.appItemViewTiny.setItem(item);
                    Home.instance.appItemViewTiny.setX(x);
                    // The touch y is made window-relative by adding the dock's top, then raised by
                    // half the icon size.
                    Home.instance.appItemViewTiny.setY(y + locationDes[1] - (AppSettings.get().getDockIconSize() / 2f));
                    Home.instance.appItemViewTiny.setAlpha(1f);
                    Home.instance.appItemViewTiny.setVisibility(View.VISIBLE);
                    Home.instance.appItemViewTiny.animate().x(toX).y(toY).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The real view becomes visible only when the flight ends, so the two
                            // icons are never shown together.
                            simpleItemViewNew.setAlpha(1);
                            Home.instance.appItemViewTiny.setVisibility(View.GONE);
                        }
                    }).start();
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.error("addItemToPoint dock", e);
        }
        return false;
    }

    /**
     * Adds a view for the item at its stored cell on the given page after setting the item's page,
     * without saving that page to ItemManager. Returns false for a page index out of range or an
     * occupied area, and deletes the item when no icon view can be built.
     */
    public boolean addItemToPage(Item item, int pageIndex) {
        if(pageIndex < 0) return false;
        if (pages.size() <= pageIndex)
            return false;
        DesktopPage page = pages.get(pageIndex);
        if (page.isOccupied(new Point(item.getX(), item.getY()), item.getSpanX(), item.getSpanY())) {
            Logger.warn("dock addItemToPage đã có item không add được " + item);
            return false;
        }
        item.setPage(pageIndex);
        View simpleItemView = IconFactory.createIconView(getContext(), item, AppSettings.get().isFeatureDisabled(), this, AppSettings.get().getDockIconSize());
        if (simpleItemView != null) {
            pages.get(pageIndex).addCell(simpleItemView, item.getX(), item.getY(), item.getSpanX(), item.getSpanY());
            return true;
        } else {
            ItemManager.getInstance().deleteItem(item, true);
            return false;
        }
    }

    /**
     * Works like addItemToPoint but uses findCellForDock and shows the view at once, without the
     * flying animation.
     */
    public boolean addItemToPointForDock(Item item, int x, int y) {
        try {
            DesktopPage.CellLayoutParams cellLayoutParams = getCurrentPage().findCellForDock(x, y, item.getSpanX(), item.getSpanY());
            if (cellLayoutParams != null) {
                item.setX(cellLayoutParams.x);
                item.setY(cellLayoutParams.y);
                View simpleItemViewNew = IconFactory.createIconView(getContext(), item, AppSettings.get().isFeatureDisabled(), this, AppSettings.get().getDockIconSize());
                if (simpleItemViewNew != null) {
                    simpleItemViewNew.setLayoutParams(cellLayoutParams);
                    getCurrentPage().addView(simpleItemViewNew);
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.error("addItemToPointForDock", e);
        }
        return false;
    }

    /**
     * Creates pages up to pageSelect, then looks for the first empty point from pageSelect onward;
     * if the last page is full too, a new page is appended and used. The item is saved as a
     * visible dock item before its view is added.
     */
    public void placeItemOnPage(Item item, int pageSelect) {
        while (pageSelect >= pages.size()) {
            addPage(false);
        }
        for (int i = pageSelect; i < pages.size(); i++) {
            Point point = pages.get(i).findFirstEmptyPoint();
            if (point != null) {
                item.setX(point.x);
                item.setY(point.y);
                item.setState(DefaultAppList.AppIconState.Visible.ordinal());
                item.setPage(i);
                item.setItemPosition(DefaultAppList.LaunchLocation.Dock);
                ItemManager.getInstance().updateItem(item);
                addItemToPage(item, i);
                return;
            } else {
                if (i != pages.size() - 1) {
                    continue;
                }

                // every page is full: place the item on a new last page
                addPage(false);
                Point point1 = pages.get(pages.size() - 1).findFirstEmptyPoint();
                item.setX(point1.x);
                item.setY(point1.y);
                item.setPage(pages.size() - 1);
                item.setItemPosition(DefaultAppList.LaunchLocation.Dock);
                item.setState(DefaultAppList.AppIconState.Visible.ordinal());
                ItemManager.getInstance().updateItem(item);
                addItemToPage(item, pages.size() - 1);
                return;
            }
        }
    }

    /**
     * While the group popup is open, every drag event is accepted but ignored.
     */
    @Override
    public boolean onDrag(View v, DragEvent ev) {
        if (Home.instance.groupPopup.getVisibility() == View.VISIBLE) {
            return true;
        }
        switch (ev.getAction()) {
            // Widget drags are refused by returning false, so this view gets no more events for
            // that drag. A missing local state, or one that is not a DragPayload, makes the cast
            // or the field read throw, and the drag is then accepted.
            case DragEvent.ACTION_DRAG_STARTED: {
                dragPage = getCurrentItem();
                try {
                    DragPayload payload = (DragPayload) ev.getLocalState();
                    if (payload.type == DragPayload.LaunchType.WIDGET) {
                        return false;
                    }
                } catch (Exception ignored) {
                }
                return true;
            }
            case DragEvent.ACTION_DRAG_LOCATION: {
                // Hover feedback is drawn on the current page only, using the payload that
                // DragDataReader holds.
                if (DragDataReader.payload != null) {
                    getCurrentPage().onDragOver((int) ev.getX(), (int) ev.getY(), DragDataReader.payload);
                }
                break;
            }
            case DragEvent.ACTION_DROP: {
                // The drop result is not used; ACTION_DROP always reports true.
                dragPage = -1;
                dropItemFromDrag(ev);
            }
        }
        return true;
    }

    /**
     * Removes from all pages every view of the item with the same id, including inside groups. A
     * group left empty is deleted, a group of one is replaced by its remaining app at the group's
     * cell with a 1 by 1 span, and a larger group is saved and redrawn. A plain app view is only
     * taken off its page; its item is not deleted from storage.
     */
    public void removeItemById(Item item) {
        for (int i = 0; i < pages.size(); i++) {
            DesktopPage page = pages.get(i);
            Iterator<View> iterator = page.getAllCells().iterator();
            while (iterator.hasNext()) {
                View view = iterator.next();
                if (view instanceof ItemView) {
                    ItemView itemView = (ItemView) view;
                    Item currentItem = itemView.getItem();
                    if (currentItem != null) {
                        if (currentItem.getType() == Item.Type.GROUP) {
                            Iterator<Item> iteratorItem = currentItem.getGroupItems().iterator();
                            boolean isExistApp = false;
                            while (iteratorItem.hasNext()) {
                                Item itemGr = iteratorItem.next();
                                if (itemGr.getId().equals(item.getId())) {
                                    // Removing through the iterator takes every member with that
                                    // id out of the group's own list.
                                    iteratorItem.remove();
                                    isExistApp = true;
                                }

                            }
                            if (isExistApp) {
                                // The old group view is dropped here, and the branches below
                                // decide what replaces it.
                                page.removeView(view);
                                if (currentItem.getGroupItems().size() == 0) {
                                    ItemManager.getInstance().deleteItem(currentItem, false);
                                } else if (currentItem.getGroupItems().size() == 1) {
                                    ItemManager.getInstance().deleteItem(currentItem, false);
                                    Item itemUnPack = currentItem.getGroupItems().get(0);
                                    itemUnPack.setX(currentItem.getX());
                                    itemUnPack.setY(currentItem.getY());
                                    itemUnPack.setSpanX(1);
                                    itemUnPack.setSpanY(1);
                                    itemUnPack.setPage(i);
                                    itemUnPack.setItemPosition(DefaultAppList.LaunchLocation.Dock);
                                    itemUnPack.setState(DefaultAppList.AppIconState.Visible.ordinal());
                                    ItemManager.getInstance().updateItem(itemUnPack);
                                    View simpleItemView = IconFactory.createIconView(Home.instance, itemUnPack, AppSettings.get().isFeatureDisabled(), this, AppSettings.get().getDockIconSize());
                                    if (simpleItemView != null) {
                                        page.addCell(simpleItemView, itemUnPack.getX(), itemUnPack.getY(), itemUnPack.getSpanX(), itemUnPack.getSpanY());
                                    }
                                } else {
                                    currentItem.setPage(i);
                                    currentItem.setItemPosition(DefaultAppList.LaunchLocation.Dock);
                                    ItemManager.getInstance().updateItem(currentItem);
                                    View simpleItemView = IconFactory.createIconView(Home.instance, currentItem, AppSettings.get().isFeatureDisabled(), this, AppSettings.get().getDockIconSize());
                                    if (simpleItemView != null) {
                                        page.addCell(simpleItemView, currentItem.getX(), currentItem.getY(), currentItem.getSpanX(), currentItem.getSpanY());
                                    }
                                }
                            }
                        } else {
                            if (currentItem.getId().equals(item.getId())) {
                                page.removeView(itemView);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Works like removeItemById but matches by package, and it deletes the matched items from
     * storage. It first calls ItemManager.removeItemsByPackage for the dock location, then deletes
     * each matching item as it updates the views.
     */
    public void removeItemsByPackage(String pkg) {
        Logger.info("dock removeItemUninstall " + pkg);
        ItemManager.getInstance().removeItemsByPackage(pkg, DefaultAppList.LaunchLocation.Dock);
        for (int i = 0; i < pages.size(); i++) {
            DesktopPage page = pages.get(i);
            Iterator<View> iterator = page.getAllCells().iterator();
            while (iterator.hasNext()) {
                View view = iterator.next();
                if (view instanceof ItemView) {
                    ItemView itemView = (ItemView) view;
                    Item currentItem = itemView.getItem();
                    if (currentItem != null) {
                        if (currentItem.getType() == Item.Type.GROUP) {
                            Iterator<Item> iteratorItem = currentItem.getGroupItems().iterator();
                            boolean isExistApp = false;
                            while (iteratorItem.hasNext()) {
                                Item itemGr = iteratorItem.next();
                                if ((pkg.equals(itemGr.getPackageName()))) {
                                    ItemManager.getInstance().deleteItem(itemGr, false);
                                    iteratorItem.remove();
                                    isExistApp = true;
                                }
                            }
                            if (isExistApp) {
                                page.removeView(view);
                                if (currentItem.getGroupItems().size() == 0) {
                                    ItemManager.getInstance().deleteItem(currentItem, false);
                                } else if (currentItem.getGroupItems().size() == 1) {
                                    ItemManager.getInstance().deleteItem(currentItem, false);
                                    Item itemUnPack = currentItem.getGroupItems().get(0);
                                    itemUnPack.setX(currentItem.getX());
                                    itemUnPack.setY(currentItem.getY());
                                    itemUnPack.setSpanX(1);
                                    itemUnPack.setSpanY(1);
                                    itemUnPack.setPage(i);
                                    itemUnPack.setItemPosition(DefaultAppList.LaunchLocation.Dock);
                                    itemUnPack.setState(DefaultAppList.AppIconState.Visible.ordinal());
                                    ItemManager.getInstance().updateItem(itemUnPack);
                                    View simpleItemView = IconFactory.createIconView(Home.instance, itemUnPack, AppSettings.get().isFeatureDisabled(), this, AppSettings.get().getDockIconSize());
                                    if (simpleItemView != null) {
                                        page.addCell(simpleItemView, itemUnPack.getX(), itemUnPack.getY(), itemUnPack.getSpanX(), itemUnPack.getSpanY());
                                    }
                                } else {
                                    currentItem.setPage(i);
                                    currentItem.setItemPosition(DefaultAppList.LaunchLocation.Dock);
                                    ItemManager.getInstance().updateItem(currentItem);
                                    View simpleItemView = IconFactory.createIconView(Home.instance, currentItem, AppSettings.get().isFeatureDisabled(), this, AppSettings.get().getDockIconSize());
                                    if (simpleItemView != null) {
                                        page.addCell(simpleItemView, currentItem.getX(), currentItem.getY(), currentItem.getSpanX(), currentItem.getSpanY());
                                    }
                                }
                            }
                        } else {
                            // A plain app view whose package matches is taken off its page and its
                            // item is deleted.
                            if (currentItem.getPackageName().equals(pkg)) {
                                page.removeView(view);
                                ItemManager.getInstance().deleteItem(currentItem, false);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Undoes any alpha, translation, scale and rotation left on a page, for example by a page
     * transformer, puts the pivot back at the centre and makes the view visible. Exceptions are
     * ignored.
     */
    private void resetView(View v) {
        try {
            v.setAlpha(1.0f);
            v.setTranslationX(0.0f);
            v.setTranslationY(0.0f);
            v.setPivotX((float) (v.getWidth() / 2));
            v.setPivotY((float) (v.getHeight() / 2));
            v.setScaleX(1.0f);
            v.setScaleY(1.0f);
            v.setRotation(0);
            v.setRotationX(0);
            v.setRotationY(0);
            v.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
        }

    }

    /**
     * Resets every page and installs the transformer for the current desktop effect setting again,
     * so a changed effect applies without rebuilding the pages.
     */
    public void resetPageViews() {
        for (DesktopPage page : pages) {
            resetView(page);
        }
        setPageTransformer(true, DefaultAppList.transitionEffects[AppSettings.get().getEffectDesktop()].getTransformer());
    }

    @Override
    public void resetPivot() {
        getCurrentPage().setPivotX(((float) getCurrentPage().getWidth()) * 0.5f);
        getCurrentPage().setPivotY(((float) getCurrentPage().getHeight()) * 0.5f);

    }

    /**
     * Puts lastItemDragged back into the dock at the first empty area large enough for it,
     * starting at dragPage or the current page and moving on to later pages, which are created as
     * needed. The item is saved as visible on the dock and lastItemDragged is cleared. Example:
     * with one page in total and page 0 full, dragPage becomes 1, a page is added and the item
     * lands on page 1.
     */
    public void placePendingItem() {
        if (lastItemDragged != null && lastItemDragged.getTag() instanceof Item) {
            Item itemSet = (Item) lastItemDragged.getTag();
            if (dragPage == -1) {
                dragPage = getCurrentItem();
            }
            if (pages.size() > dragPage) {
                Point point = pages.get(dragPage).findEmptyPoint(itemSet.spanX, itemSet.spanY);
                if (point == null) {
                    // no room on this page: try the next one, adding it if needed
                    dragPage++;
                    if (pages.size() <= dragPage) {
                        addPage(false);
                    }
                    placePendingItem();
                } else {
                    itemSet.x = point.x;
                    itemSet.y = point.y;
                    itemSet.setPage(dragPage);
                    itemSet.setItemPosition(DefaultAppList.LaunchLocation.Dock);
                    itemSet.setState(DefaultAppList.AppIconState.Visible.ordinal());
                    ItemManager.getInstance().updateItem(itemSet);
                    pages.get(dragPage).addCell(lastItemDragged, point.x, point.y, itemSet.spanX, itemSet.spanY);
                    lastItemDragged = null;
                }
            } else {
                // dragPage points past the last page, so a page is added before trying again.
                addPage(false);
                placePendingItem();
            }
        }

    }

    @Override
    public void setLastItem(View item) {
        lastItemDragged = item;
        if (lastItemDragged.getParent() != null && lastItemDragged.getParent() instanceof DesktopPage) {
            ((DesktopPage) lastItemDragged.getParent()).removeView(lastItemDragged);
        }
    }

    /**
     * Removes empty pages after the first without deleting any items. If any page was removed, it
     * then saves the new page index of every item that moved.
     */
    public void removeEmptyPages() {
        try {
            boolean isReload = false;
            // the first page is always kept
            for (int i = 1; i < pages.size(); i++) {
                if (pages.get(i).getAllCells().size() == 0) {
                    ((DockPageAdapter) getAdapter()).removePage(i, false);
                    isReload = true;
                    // the following page has moved into index i
                    i--;
                }
            }
            if (isReload) {
                // save the new page index of items whose page shifted
                for (DesktopPage page : pages) {
                    for (View v : page.getAllCells()) {
                        if (v.getTag() != null && v.getTag() instanceof Item) {
                            Item item = (Item) v.getTag();
                            int page1 = pages.indexOf(page);
                            // Example: with pages 0, 1 and 2 and page 1 empty, removing page 1
                            // moves the items of page 2 to index 1, and only those items are saved
                            // again.
                            if (item.getPage() != page1) {
                                item.setPage(page1);
                                item.setItemPosition(DefaultAppList.LaunchLocation.Dock);
                                ItemManager.getInstance().updateItem(item);
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            Logger.error("xoaPageTrong", e);
        }
    }

    /**
     * Handles a system drop by reading the item from the event and trying to place it in a free
     * cell near the drop point. If that fails, it passes the item to Desktop.handleItemDrop
     * together with the view in the touched cell. The desktop and the menu child are refreshed
     * after either success, but the item is saved here only on the first path.
     */
    public boolean dropItemFromDrag(DragEvent ev) {
        Item item = (Item) DragDataReader.readItem(ev);
        if (item == null) return false;
        item.setPage(getCurrentItem());
        if (addItemToPoint(item, (int) ev.getX(), (int) ev.getY())) {
            Home.instance.desktop.refresh();
            clearDraggedView();
            Home.instance.slideMenuNew.getSmChild().refresh();
            item.setPage(getCurrentItem());
            item.setItemPosition(DefaultAppList.LaunchLocation.Dock);
            item.setState(DefaultAppList.AppIconState.Visible.ordinal());
            ItemManager.getInstance().updateItem(item);
            return true;
        } else {
            Point tp = getCurrentPage().getCellPoint((int) ev.getX(), (int) ev.getY(), item.getSpanX(), item.getSpanY(), false);
            View vt = getCurrentPage().getViewAt(tp);
            if (vt != null) {
                if (Desktop.handleItemDrop(item, (Item) vt.getTag(), vt, getCurrentPage(), getCurrentItem(), DefaultAppList.LaunchLocation.Dock, this, ev)) {
                    Home.instance.desktop.refresh();
                    clearDraggedView();
                    Home.instance.slideMenuNew.getSmChild().refresh();
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Variant for drops given as explicit coordinates. It takes the item from
     * DragDataReader.peekItem instead of the event, uses findCellForDock without animation, and
     * falls back to the nearest cell instead of the exact one.
     */
    public boolean dropItemAt(DragEvent event, int touchX, int touchY) {
        Item item = (Item) DragDataReader.peekItem();
        if (item == null) return false;

        if (addItemToPointForDock(item, touchX, touchY)) {
            Home.instance.desktop.refresh();
            clearDraggedView();
            Home.instance.slideMenuNew.getSmChild().refresh();
            item.setPage(getCurrentItem());
            item.setItemPosition(DefaultAppList.LaunchLocation.Dock);
            item.setState(DefaultAppList.AppIconState.Visible.ordinal());
            ItemManager.getInstance().updateItem(item);
            return true;
        } else {
            Point tp = getCurrentPage().getNearestCellPoint(touchX, touchY, item.getSpanX(), item.getSpanY(), false);
            View vt = getCurrentPage().getViewAt(tp);
            if (vt != null) {
                if (Desktop.handleItemDrop(item, (Item) vt.getTag(), vt, getCurrentPage(), getCurrentItem(), DefaultAppList.LaunchLocation.Dock, this, event)) {
                    Home.instance.desktop.refresh();
                    clearDraggedView();
                    Home.instance.slideMenuNew.getSmChild().refresh();
                    return true;
                }
            }

        }
        return false;
    }

    @Override
    public void onViewDetached(View view) {
        getCurrentPage().removeView(view);
    }


    /**
     * Returns null when the pager position lies past the list, for example before setupDock has
     * added a page.
     */
    public DesktopPage getCurrentPage() {
        if (pages.size() > getCurrentItem())
            return pages.get(getCurrentItem());
        else {
            return null;
        }
    }

    /**
     * Returns the live list, not a copy; changing it directly skips the adapter's
     * notifyDataSetChanged.
     */
    public List<DesktopPage> getPages() {
        return pages;
    }

    public void clearDraggedView() {
        lastItemDragged = null;
    }

    public void setSwipeListener(SwipeListener listener) {
        this.swipeListener = listener;
    }
}
