/*
 * Shows a folder's contents as a full-screen overlay of paged 3×3 grids. openFolder takes the
 * folder icon, whose tag is the group Item, and a drop target. It lays each child into a
 * DesktopPage held in pages and binds the pages to a ViewPager through CellPagerAdapter. It then
 * posts positionPopup, which grows the panel out of the icon. A tap on a child launches it, or in
 * edit mode deletes or uninstalls it; a long press starts a system drag through
 * ItemLongPressRunnable, which records the dragged view as lastItem. onDrag draws outlines, turns
 * pages at the edges and drops into the current page; when a drag leaves the panel,
 * removeItemFromFolder takes the item out of the group and cleanupFolder redraws or dissolves the
 * folder on the drop target.
 */
package com.ralrefen.openlauncher.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.settings.SettingsActivity;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import app.util.ScreenHelper;
import app.util.Logger;
import app.util.ThreadUtils;

import app.theme.FolderIconDrawable;
import app.theme.IconFactory;

import com.ralrefen.openlauncher.widget.ItemDropTarget;

import app.settings.AppItemPopup;
import app.settings.AppManager;
import app.settings.AppSettings;
import app.settings.DefaultAppList;
import app.settings.DragDataReader;
import app.settings.DragPayload;
import app.settings.ItemManager;
import app.settings.LauncherUtils;

/**
 * FrameLayout overlay that is both the drag listener and an ItemDropTarget; its own onViewDetached
 * and tryAddItem do nothing, so items reach the folder only through onDrag, addItemToFreePage or
 * placeLastItem.
 */
public class GroupPopupViewNew extends FrameLayout implements View.OnDragListener, ItemDropTarget {
    private ConstraintLayout rootLayout;
    public ViewPager pager;
    private PagerIndicator indicator;
    private LinearLayout pagerLayout;
    private TextViewExt labelView;
    /**
     * Screen point where the panel starts its grow animation, computed by positionPopup from the
     * folder icon and reused by closePopup as the point it shrinks back to.
     */
    private float anchorX;
    private float anchorY;
    /**
     * One DesktopPage per pager page, in page order; the list index is the page number stored in
     * each child Item, and the adapter reads this list directly, so every change needs
     * notifyDataSetChanged.
     */
    private ArrayList<DesktopPage> pages = new ArrayList<>();
    private PopupWindow.OnDismissListener dismissListener;
    /**
     * Pager height set in openFolder from three rows of cells; positionPopup uses it for the
     * bottom-anchored start and the centred end position.
     */
    private int folderHeight;
    /**
     * View currently dragged out of the folder; set by setLastItem and consumed by
     * removeItemFromFolder or placeLastItem.
     */
    public View lastItem;
    private ItemDropTarget dropTarget;
    /**
     * Page that was current when the drag started; -1 means not recorded yet, and placeLastItem
     * falls back to the current page.
     */
    private int dragPage = -1;
    private ItemView folderIcon;
    /**
     * Time in milliseconds of the last automatic page turn during a drag, used to allow at most
     * one turn per second.
     */
    private long lastPageTime = 0;

    public GroupPopupViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Decides what happens to the folder after a child has been taken out, by the number of
     * children left. With zero the group is deleted and its icon detached. With one the group goes
     * away and, if the remaining app is still known, that child takes the folder's cell, page and
     * location, visible again. With two or more the folder icon is detached and re-added at the
     * group's cell so it redraws. Example: a folder of two apps loses one, so size is 1 and the
     * other app replaces the folder.
     */
    private void cleanupFolder(ItemDropTarget dropTarget, Item groupItem, View itemview) {
        if (groupItem.getGroupItems().size() == 0) {
            ItemManager.getInstance().deleteItem(groupItem, false);
            dropTarget.onViewDetached(itemview);
        } else if (groupItem.getGroupItems().size() == 1) {
            ItemManager.getInstance().deleteItem(groupItem, false);
            dropTarget.onViewDetached(itemview);
            // The last child only takes the folder's place when AppManager still finds its
            // package; otherwise only the folder is removed.
            if (AppManager.getInstance(getContext()).findAppByPackage(groupItem.getGroupItems().get(0).getPackageName()) != null) {
                Item lastItem = groupItem.getGroupItems().get(0);
                lastItem.setX(groupItem.getX());
                lastItem.setY(groupItem.getY());
                lastItem.setPage(groupItem.getPage());
                lastItem.setItemPosition(groupItem.getItemPosition());
                ItemManager.getInstance().deleteItem(groupItem, true);
                lastItem.setState(DefaultAppList.AppIconState.Visible.ordinal());
                ItemManager.getInstance().saveItem(lastItem);
                dropTarget.tryAddItem(lastItem, lastItem.getX(), lastItem.getY());
            }

            // The desktop is laid out again after the folder icon has been swapped for the app
            // icon.
            if (Home.launcher != null) {
                Home.launcher.desktop.requestLayout();
            }
        } else {
            // Detach then tryAddItem at the group's own coordinates puts the same group back in
            // place so its icon is shown again.
            dropTarget.onViewDetached(itemview);
            dropTarget.tryAddItem(groupItem, groupItem.getX(), groupItem.getY());
        }
    }

    /**
     * Each page is a fresh 3×3 grid, so one page holds at most nine single-cell items.
     */
    private DesktopPage getCellContainerLayout() {
        DesktopPage layout = new DesktopPage(getContext());
        layout.setGridSize(3, 3);
        return layout;
    }

    /**
     * Returns null when the pager index is past the end of pages, for example after closePopup has
     * cleared them; onDrag checks for null, and addItemToPoint relies on its try/catch.
     */
    private DesktopPage getCurrentPage() {
        if (pages.size() > pager.getCurrentItem()) {
            return pages.get(pager.getCurrentItem());
        }
        return null;
    }

    /**
     * Runs when a drag leaves the panel. It needs both lastItem and folderIcon. The dragged view
     * is handed to the desktop, the Item is removed from the group list and the group saved. The
     * Item is marked as a visible desktop item and saved, the folder preview is flagged dirty so
     * it repaints, and then the folder is cleaned up and the popup closed.
     */
    private void removeItemFromFolder() {
        if (lastItem == null) return;
        if (folderIcon == null) return;
        // The desktop takes over the dragged view as its own last item.
        Home.launcher.desktop.setLastItem(lastItem);
        Item item = (Item) lastItem.getTag();
        Item groupItem = (Item) folderIcon.getTag();
        // xóa item ở màn hình folder đi và lưu lại trạng thái của Group (Xóa trong database đi)
        groupItem.getGroupItems().remove(item);
        ItemManager.getInstance().saveItem(groupItem);

        item.setItemPosition(DefaultAppList.LaunchLocation.Desktop);
        item.setState(DefaultAppList.AppIconState.Visible.ordinal());
        ItemManager.getInstance().saveItem(item);
        ((FolderIconDrawable) folderIcon.getIcon()).setDirty(true);
        folderIcon.invalidate();
        // Clearing lastItem before cleanup makes the DRAG_LOCATION and DRAG_EXITED events that
        // keep arriving return at the first null check instead of removing the item again.
        clearLastItem();
        cleanupFolder(dropTarget, groupItem, folderIcon);
        closePopup();
    }

    /**
     * Builds the view for one child and attaches three listeners: tap to launch or delete, long
     * press to show the item popup or start a drag, and touch to cancel a pending drag.
     */
    private ItemView createFolderIcon(Item item) {
        ItemView itemView = IconFactory.createItemView(getContext(), item, AppSettings.getInstance().getCellWidth());
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode a tap means delete. Apps go to the system uninstall screen unless
                // they are system apps or entries of this launcher's own package other than
                // SettingsActivity; both of those get a toast. Shortcuts and actions ask for
                // confirmation first. The popup closes in every edit-mode case, even after a
                // logged exception.
                if (Home.launcher != null && Home.launcher.editMode) {
                    try {
                        if (item.getType() == Item.Type.APP) {
                            App app = AppManager.getInstance(getContext()).findAppByItem(item);
                            if (app != null) {
                                // getApplicationInfo throws NameNotFoundException when the package
                                // is not installed; the outer catch logs it and the popup still
                                // closes.
                                if ((getContext().getPackageManager().getApplicationInfo(item.getPackageName(), 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                                    Toast.makeText(getContext(), getContext().getString(R.string.do_not_uninstall_launcher_app), Toast.LENGTH_SHORT).show();
                                } else if (app.getPackageName().equals(getContext().getPackageName()) && !app.getClassName().equals(SettingsActivity.class.getName())) {
                                    Toast.makeText(getContext(), getContext().getString(R.string.do_not_uninstall_launcher_app), Toast.LENGTH_SHORT).show();
                                } else {
                                    // ACTION_DELETE with a package: URI opens the system uninstall
                                    // prompt; FLAG_ACTIVITY_NEW_TASK lets the start work from any
                                    // kind of context.
                                    Intent intent = new Intent(Intent.ACTION_DELETE);
                                    intent.setData(Uri.parse("package:" + item.getPackageName()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getContext().startActivity(intent);
                                }
                            }
                        } else if (item.getType() == Item.Type.SHORTCUT || item.getType() == Item.Type.ACTION) {
                            android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(getContext());
                            dialog.setTitle(getContext().getString(R.string.shortcut_dialog_delete_title));
                            dialog.setMessage(getContext().getString(R.string.shortcut_dialog_delete_msg) + " " + item.getLabel());

                            dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Views are removed from the dock and the desktop, each
                                    // followed by removeEmptyPages; the stored item is deleted
                                    // even when Home.launcher is null.
                                    if (Home.launcher != null) {
                                        if (Home.launcher.dockNew != null) {
                                            Home.launcher.dockNew.removeItemById(item);
                                            Home.launcher.dockNew.removeEmptyPages();
                                        }
                                        if (Home.launcher.desktop != null) {
                                            Home.launcher.desktop.removeItem(item);
                                            Home.launcher.desktop.removeEmptyPages();
                                        }
                                    }
                                    ItemManager.getInstance().deleteItem(item, false);
                                }
                            });
                            // Not cancelable, so only the yes or no button closes the dialog.
                            dialog.setCancelable(false);

                            android.app.AlertDialog alertDialog = dialog.create();
                            alertDialog.show();
                        }
                    } catch (Exception e) {
                        Logger.error("click item folder", e);
                    }
                    closePopup();
                    return;
                }
                // Outside edit mode, apps start only if AppManager still knows them and shortcuts
                // go through startItem; other types, such as ACTION, only close the popup.
                if (item.getType() == Item.Type.APP) {
                    App app = AppManager.getInstance(getContext()).findAppByItem(item);
                    if (app != null) {
                        LauncherUtils.startApp(itemView.getContext(), app);
                    }
                } else if (item.getType() == Item.Type.SHORTCUT) {
                    LauncherUtils.startItem(getContext(), item);
                }
                closePopup();
            }
        });
        // A single runnable per icon is shared by the long-click and touch listeners, so both can
        // cancel the same posted callback.
        final ItemLongPressRunnable longPressRunnable = new ItemLongPressRunnable(item, itemView);
        itemView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // In edit mode a long press starts the drag at once, without the item popup.
                if (Home.launcher.editMode) {
                    longPressRunnable.run();
                    return true;
                }
                // Otherwise the phone vibrates, the item popup opens and the drag is scheduled for
                // 1500 ms later; lifting the finger or moving 36 px first cancels it through the
                // touch listener.
                app.util.StringUtils.vibrate(getContext(), 24);
                AppItemPopup.showItemPopup((Activity) getContext(), itemView, item, new AppItemPopup.PopupCallback() {
                    @Override
                    public void onRemovedFromHome(Item item) {
                        super.onRemovedFromHome(item);
                        if (dismissListener != null) dismissListener.onDismiss();
                        closePopup();
                    }
                }, true, false);
                try {
                    // Any earlier pending run is removed first so repeated long clicks never queue
                    // two drags.
                    itemView.removeCallbacks(longPressRunnable);
                } catch (Exception e) {
                }
                itemView.postDelayed(longPressRunnable, 1500L);
                return true;
            }
        });
        // Returns false on every event so the view's own click and long-click detection still run;
        // the listener only tracks the finger to cancel the delayed drag.
        itemView.setOnTouchListener(new OnTouchListener() {
            private float downRawX;
            private float downRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        try {
                            itemView.removeCallbacks(longPressRunnable);
                        } catch (Exception e) {
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // cancel the pending drag once the finger has moved far enough
                        float movedX = event.getRawX() - downRawX;
                        float movedY = event.getRawY() - downRawY;
                        if (Math.abs(movedX) >= 36 || Math.abs(movedY) >= 36) {
                            try {
                                itemView.removeCallbacks(longPressRunnable);
                            } catch (Exception e) {
                            }
                        }
                        break;
                }
                // Every event stores the finger position relative to the icon in Home.touchX and
                // Home.touchY.
                Home.touchX = (int) event.getX();
                Home.touchY = (int) event.getY();
                return false;
            }
        });
        return itemView;
    }

    /**
     * The layout is inflated without attaching it because openFolder adds rootLayout on each open,
     * after closePopup's removeAllViews has taken it out.
     */
    private void initViews() {
        rootLayout = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_group_popup_new, this, false);
        // -1 for both sizes is MATCH_PARENT, so the panel's root fills the overlay.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(-1, -1);
        rootLayout.setLayoutParams(layoutParams);
        labelView = rootLayout.findViewById(R.id.tvLabelGroup);
        pager = rootLayout.findViewById(R.id.group);
        indicator = rootLayout.findViewById(R.id.view_group_popup_new_indicator);
        pagerLayout = rootLayout.findViewById(R.id.view_group_popup_new_llPager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // update page
                try {
                    // In edit mode each page change tells the launcher which folder page is
                    // current; any exception, such as a null Home.launcher, is ignored.
                    if (Home.launcher.editMode) {
                        DesktopPage layout = pages.get(position);
                        Home.launcher.updateEditModePage(layout);
                    }
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        bringToFront();
        // A tap on the overlay itself, outside the children, dismisses the folder.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dismissListener != null) dismissListener.onDismiss();
                closePopup();
            }
        });
    }

    /**
     * Rewrites each child Item's page to the index of the page that now holds it, and saves only
     * the items that changed. Example: pages [A, empty, C] become [A, C], so C's items move from
     * page 2 to 1 and are saved. removeEmptyPages runs this on a background thread.
     */
    private void updatePageIndexes() {
        for (int i = 0; i < pages.size(); i++) {
            DesktopPage layout = pages.get(i);
            // get toàn bộ child có trong group Pages
            for (View v : layout.getAllCells()) {
                // Cells whose tag is not an Item are skipped.
                if (v.getTag() == null || !(v.getTag() instanceof Item)) {
                    continue;
                }
                Item item = (Item) v.getTag();
                // Nếu item.getPage không bằng page đang xét
                if (item.getPage() != i) {
                    // set lại page mới
                    item.setPage(i);
                    ItemManager.getInstance().saveItem(item);
                }
            }
        }
    }

    /**
     * Picks the anchor at the folder icon and sets the scale pivot on the side nearest it, so the
     * panel grows out of the icon's corner towards its centred final place. It reads view widths
     * and heights, which is why openFolder posts it until after layout.
     */
    private void positionPopup(ItemView icon, Item item) {
        try {
            final float iconTopOffset = ItemView.topOffset;
            // Horizontal inset of the icon inside its cell. Example: a cell 120 wide with a 96 px
            // icon gives 12.
            final float iconLeftOffset = (icon.getWidth() - icon.getIconSize()) / 2f;
            int statusBarHeight = 0;
            try {
                statusBarHeight = Home.launcher.getStatusBarView().getHeight();
            } catch (Exception ignore) {
            }
            // If the icon is in the left half, the panel's left edge starts on the icon's left
            // edge with pivot 0. Otherwise the panel's right edge starts on the icon's right edge.
            // Example: overlay width 1080, icon at 900: 900 > 540, so anchorX = 900 + 96 + 12 −
            // panel width.
            if (icon.getX() + iconLeftOffset < getWidth() / 2f) { // left side
                anchorX = icon.getX() + iconLeftOffset;
                pagerLayout.setPivotX(0f);
            } else { // right side
                anchorX = icon.getX() + icon.getIconSize() + iconLeftOffset - pagerLayout.getWidth();
                pagerLayout.setPivotX(pagerLayout.getWidth());
            }

            // Desktop icons are offset by the status bar height. In the top half the panel hangs
            // from the icon's top; in the bottom half its bottom sits on the icon's bottom.
            if (item.getItemPosition() == DefaultAppList.LaunchLocation.Desktop) {
                if (icon.getY() + iconTopOffset + statusBarHeight < getHeight() / 2f) { // top side
                    anchorY = icon.getY() + iconTopOffset + statusBarHeight;
                    pagerLayout.setPivotY(0f);
                } else { // bottom side
                    anchorY = icon.getY() + iconTopOffset + statusBarHeight + icon.getIconSize() - folderHeight;
                    pagerLayout.setPivotY(folderHeight);
                }
            } else {
                // Items outside the desktop are measured below it, so the desktop height, the
                // indicator height and its bottom margin are added; the panel always grows upward
                // from its bottom edge here.
                anchorY = icon.getY() + iconTopOffset + statusBarHeight + icon.getIconSize() - folderHeight;
                // statusbar + cl root + desktop
                if (Home.launcher.desktop != null)
                    anchorY = anchorY + Home.launcher.desktop.getHeight();
                if (Home.launcher.desktopIndicator != null)
                    anchorY = anchorY + Home.launcher.desktopIndicator.getHeight() + getContext().getResources().getDimensionPixelSize(R.dimen.desktop_indicator_margin_bottom);
                pagerLayout.setPivotY(folderHeight);
            }

            // Starts at the anchor with scale 0 and a hidden label, then animates to x =
            // folder_margin with the panel centred vertically; the label fades in after the panel
            // arrives.
            pagerLayout.setX(anchorX);
            pagerLayout.setY(anchorY);
            labelView.setAlpha(0f);
            pagerLayout.setScaleX(0f);
            pagerLayout.setScaleY(0f);
            pagerLayout.animate()
                    .x(getResources().getDimension(R.dimen.folder_margin))
                    .y((getHeight() - folderHeight) / 2f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);

                            pagerLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            labelView.animate().alpha(1f).start();
                        }
                    })
                    .start();
        } catch (Exception e) {
            Logger.error("group popup view new", e);
        }
        // Runs even when placement threw. In edit mode the pager jumps to the page from
        // item.findFreePage, if that page exists.
        if (Home.launcher != null) {
            Home.launcher.onFolderOpened();
            if (Home.launcher.editMode) {
                int start_page = item.findFreePage();
                if (pages.size() > start_page) {
                    pager.setCurrentItem(start_page);
                }
            }
        }
    }

    /**
     * Turns the pager when the drag point is inside an edge zone as wide as twice the desktop
     * spacing, at most once per second. Example: spacing 10 gives a 20 px zone, so x = 15 on page
     * 2 moves to page 1. Near the right edge on the last page, an empty page is added first so the
     * drag can go past the end.
     */
    public void scrollPagesOnDrag(float x, float y) {
        if (System.currentTimeMillis() - lastPageTime < 1000) return;
        int page = pager.getCurrentItem();
        // x is relative to the pager, so the left zone starts at −pager.getX().
        if (x >= -pager.getX() && x <= (AppSettings.getInstance().getDesktopSpacing() * 2)) {
            lastPageTime = System.currentTimeMillis();
            if (page > 0) {
                pager.setCurrentItem((page - 1), true);
            }
        } else if (x <= (pager.getWidth() + pager.getX()) && x >= (pager.getWidth() - (AppSettings.getInstance().getDesktopSpacing() * 2))) {
            lastPageTime = System.currentTimeMillis();
            // On the last page a new empty grid is added and the adapter and indicator are
            // refreshed before moving forward.
            if ((page + 1) >= pager.getAdapter().getCount()) {
                pages.add(getCellContainerLayout());
                pager.getAdapter().notifyDataSetChanged();
                indicator.requestLayout();
                indicator.invalidate();
            }
            pager.setCurrentItem((page + 1), true);
        }
    }

    /**
     * Turns the drop point into a cell on the current page; null means the item does not fit, and
     * false is returned with the item unchanged. Otherwise it sets the item's cell, page and
     * folder state and adds its icon invisibly. The launcher's shared tiny view then flies from
     * the finger to the cell, and the icon appears when it lands. It does not save; onDrag saves
     * after a true result. Any exception, such as a null current page, gives false.
     */
    public boolean addItemToPoint(final Item item, int x, int y) {
        try {
            DesktopPage.CellLayoutParams lp = getCurrentPage().coordinateToLayoutParams(x, y, item.getSpanX(), item.getSpanY());
            if (lp == null) {
                return false;
            }

            item.setX(lp.x);
            item.setY(lp.y);
            item.setPage(pager.getCurrentItem());
            item.setItemPosition(DefaultAppList.LaunchLocation.Folder);
            item.setState(DefaultAppList.AppIconState.InFolder.ordinal());

            final ItemView icon = createFolderIcon(item);
            icon.setLayoutParams(lp);
            icon.setAlpha(0f);
            getCurrentPage().addView(icon);

            // chuẩn bị data cho appItemTiny
            int[] pagerLoc = new int[2];
            pager.getLocationInWindow(pagerLoc);

            // Target in window coordinates: pager origin + cell index × cell size, plus twice the
            // spacing horizontally and the icon top offset vertically. Example: pager at (40,300),
            // cell (1,2), cells 200×220, spacing 10 give x = 40 + 200 + 20 = 260 and y = 300 + 440
            // + topOffset.
            final int viewX = pagerLoc[0] + item.getX() * getCurrentPage().cellWidth + (AppSettings.getInstance().getDesktopSpacing() * 2);
            final int viewY = pagerLoc[1] + item.getY() * getCurrentPage().cellHeight + (int) ItemView.topOffset;

            Home.launcher.appItemViewTiny.setItem(item);
            // Subtracting half a cell width centres the tiny view under the finger.
            Home.launcher.appItemViewTiny.setX(x + pagerLoc[0] - (AppSettings.getInstance().getCellWidth() / 2f));
            Home.launcher.appItemViewTiny.setY(y + pagerLoc[1] - (AppSettings.getInstance().getCellWidth() / 2f));
            Home.launcher.appItemViewTiny.setAlpha(1f);
            Home.launcher.appItemViewTiny.setVisibility(View.VISIBLE);
            Home.launcher.appItemViewTiny.animate().x(viewX).y(viewY).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    icon.setAlpha(1f);
                    Home.launcher.appItemViewTiny.setVisibility(View.GONE);
                }
            }).start();
            ((FolderIconDrawable) folderIcon.getIcon()).setDirty(true);
            folderIcon.invalidate();
            return true;
        } catch (Exception e) {
            Logger.error("addItemToPoint", e);
        }
        return false;
    }

    /**
     * Places an item at its existing x and y on the given page. It returns false when the page is
     * out of range or any spanned cell is taken. It sets the page but does not save.
     */
    public boolean addItemToPage(Item item, int page) {
        if (page < 0) return false;
        if (pages.size() <= page) return false;
        if (pages.get(page).isOccupied(new Point(item.getX(), item.getY()), item.getSpanX(), item.getSpanY())) {
            Logger.debug("folder addItemToPage đã có item không add được " + item);
            return false;
        }
        item.setPage(page);
        final ItemView itemView = createFolderIcon(item);
        pages.get(page).addViewToGrid(itemView, item.getX(), item.getY(), item.getSpanX(), item.getSpanY());
        return true;
    }

    /**
     * Only acts while the folder is open and bound to a CellPagerAdapter. It adds pages until
     * startPageIndex exists, then scans forward for the first page with a free cell, saving the
     * item before adding its view. Example: starting at 0 with pages 0 and 1 full, page 2 is
     * created and the item goes there.
     */
    public void addItemToFreePage(Item item, int startPageIndex) {
        if (getVisibility() != VISIBLE) return;
        if (!(pager.getAdapter() instanceof CellPagerAdapter)) return;
        CellPagerAdapter adapter = (CellPagerAdapter) pager.getAdapter();
        // addPage appends to pages, so this loop ends once startPageIndex is in range.
        while (startPageIndex >= pages.size()) {
            adapter.addPage();
        }

        int index = startPageIndex;
        while (index < pages.size()) {
            DesktopPage cellLayout = pages.get(index);
            Point p = cellLayout.findFreeSpace();
            if (p != null) {
                item.setX(p.x);
                item.setY(p.y);
                item.setState(DefaultAppList.AppIconState.InFolder.ordinal());
                item.setPage(index);
                item.setItemPosition(DefaultAppList.LaunchLocation.Folder);
                ItemManager.getInstance().saveItem(item);
                addItemToPage(item, index);
                break;
            } else {
                // The last page is full as well, so a new page is appended and the item takes the
                // free cell that findFreeSpace returns on it.
                if ((index == pages.size() - 1)) {
                    adapter.addPage();
                    DesktopPage cellLayout1 = pages.get(pages.size() - 1);
                    Point p1 = cellLayout1.findFreeSpace();
                    item.setX(p1.x);
                    item.setY(p1.y);
                    item.setPage(pages.size() - 1);
                    item.setItemPosition(DefaultAppList.LaunchLocation.Folder);
                    item.setState(DefaultAppList.AppIconState.InFolder.ordinal());
                    ItemManager.getInstance().saveItem(item);
                    addItemToPage(item, pages.size() - 1);
                    break;
                } else {
                    index += 1;
                }
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Converts drag coordinates into the pager's space; y is also shifted by the desktop top
        // margin and the status bar height.
        float touchX = event.getX() - pagerLayout.getX() - pager.getX();
        float touchY = event.getY() - pagerLayout.getY() - pager.getY() + getResources().getDimensionPixelSize(R.dimen.cl_desktop_margin_top) + ScreenHelper.getInstance().getStatusBarHeight();
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Remembers the starting page so placeLastItem can put the view back there.
                dragPage = pager.getCurrentItem();
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                // Location events are ignored until the open animation has reached full scale.
                if (pagerLayout.getScaleX() == 1f && pagerLayout.getScaleY() == 1f) {
                    // More than 50 px above the panel's top or below its bottom counts as dragging
                    // the item out of the folder.
                    if (touchY < -50 || touchY > pagerLayout.getHeight()) {
                        removeItemFromFolder();
                    } else {
                        if (DragDataReader.dragItem != null && getCurrentPage() != null) {
                            getCurrentPage().showDragOutline((int) touchX, (int) touchY, DragDataReader.dragItem);
                            scrollPagesOnDrag(touchX, touchY);
                        }
                    }
                }
                break;
            case DragEvent.ACTION_DROP: {
                // Without a current drag item the drop is consumed and nothing else happens.
                final Item item = DragDataReader.dragItem;
                if (item == null) {
                    return true;
                }
                // The item is saved only after a successful placement; clearing lastItem stops
                // placeLastItem and removeItemFromFolder from acting on the view.
                if (addItemToPoint(item, (int) touchX, (int) touchY)) {
                    clearLastItem();
                    ItemManager.getInstance().saveItem(item);
                }
                break;
            }
            case DragEvent.ACTION_DRAG_ENDED:
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            // Leaving this view's bounds also takes the item out of the folder.
            case DragEvent.ACTION_DRAG_EXITED:
                removeItemFromFolder();
                break;
            default:
                return false;
        }
        // Returning true for ACTION_DRAG_STARTED keeps this view receiving the later drag events;
        // unknown actions return false.
        return true;
    }

    /**
     * Does nothing with one page or fewer. Otherwise it drops every page with no child views, and
     * the index moves on only when a page is kept, so the page shifted into the freed slot is
     * checked too. Example: [A, empty, empty, D] becomes [A, D]. If anything was removed, the
     * items are renumbered on a background thread.
     */
    public void removeEmptyPages() {
        if (pager.getAdapter() == null) return;
        if (pages.size() <= 1) return;
        boolean updated = false;
        int index = 0;
        while (index < pages.size()) {
            if (isPageEmpty(index)) {
                pages.remove(index);
                updated = true;
                // The adapter and indicator are refreshed after each removal so the pager keeps
                // matching the list.
                indicator.requestLayout();
                indicator.invalidate();
                pager.getAdapter().notifyDataSetChanged();
            } else {
                index += 1;
            }
        }
        if (updated) {
            ThreadUtils.execute(this::updatePageIndexes);
        }
    }

    /**
     * Tells the launcher at once, fades the label and shrinks the panel back to the anchor. All
     * teardown waits for the animation's end: views removed, pages cleared, overlay hidden,
     * folderIcon and dropTarget reset. Because openFolder refuses while visible, the folder cannot
     * reopen until that end sets GONE.
     */
    public void closePopup() {
        if (Home.launcher != null) Home.launcher.onFolderClosed();
        labelView.animate().alpha(0).start();
        pagerLayout.animate()
                .x(anchorX)
                .y(anchorY)
                .scaleX(0)
                .scaleY(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        pagerLayout.setVisibility(View.INVISIBLE);
                        // This detaches rootLayout; openFolder adds it again on the next open.
                        removeAllViews();
                        if (dismissListener != null) dismissListener.onDismiss();
                        pages.clear();
                        if (pager.getAdapter() != null) pager.getAdapter().notifyDataSetChanged();
                        setVisibility(GONE);
                        removeEmptyPages();
                        folderIcon = null;
                        dropTarget = null;
                    }
                })
                .start();
    }

    /**
     * Pages come straight from the pages list. POSITION_NONE makes the pager rebuild every page on
     * each notifyDataSetChanged, so added and removed pages show in the right place.
     * instantiateItem returns the page view itself as the key, which isViewFromObject compares by
     * identity.
     */
    public class CellPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup layout = pages.get(position);
            container.addView(layout);
            return layout;
        }

        public void addPage() {
            pages.add(getCellContainerLayout());
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public void onViewDetached(View view) {

    }

    @Override
    public boolean tryAddItem(Item item, int x, int y) {
        return false;
    }

    @Override
    public void setLastItem(View v) {
        lastItem = v;
        if (lastItem.getParent() != null && lastItem.getParent() instanceof DesktopPage) {
            DesktopPage parentFolderLayout = (DesktopPage) lastItem.getParent();
            parentFolderLayout.removeView(lastItem);
        }
    }

    public void clearLastItem() {
        lastItem = null;
    }

    /**
     * An index past the end counts as not empty; otherwise a page is empty when it has no child
     * views.
     */
    public boolean isPageEmpty(int index) {
        if (pages.size() <= index) return false;
        DesktopPage cellLayout = pages.get(index);
        return cellLayout.getChildCount() == 0 ? true : false;
    }

    /**
     * Puts the dragged view back on the page where the drag began, or the current page, at the
     * first free cell that fits its span, and saves the item. If that page has no room the view is
     * not re-added, but lastItem is still cleared; dragPage is reset in every case.
     */
    public void placeLastItem() {
        if (lastItem != null) {
            if (lastItem.getTag() instanceof Item) {
                Item item = (Item) lastItem.getTag();
                if (dragPage == -1) dragPage = pager.getCurrentItem();
                if (pages.size() > dragPage) {
                    DesktopPage cellLayout = pages.get(dragPage);
                    Point p = cellLayout.findFreeSpaceForSpan(item.spanX, item.spanY);
                    if (p != null) {
                        // Cell coordinates are written straight to the item's x and y fields.
                        item.x = p.x;
                        item.y = p.y;
                        item.setPage(dragPage);
                        item.setItemPosition(DefaultAppList.LaunchLocation.Folder);
                        item.setState(DefaultAppList.AppIconState.InFolder.ordinal());
                        ItemManager.getInstance().saveItem(item);
                        pages.get(dragPage).addViewToGrid(lastItem, p.x, p.y, item.spanX, item.spanY);
                    }
                }
                lastItem = null;
            }
        }
        dragPage = -1;
    }

    /**
     * Returns false if the folder is already open. The first pass places children that already
     * have a valid page and cell, creating pages up to that page. Children not marked as in the
     * folder, and ones whose cell is already taken, get −1 for page, x and y. The second pass
     * places each of those on the first page with room, then saves it.
     */
    public boolean openFolder(final ItemView icon, final ItemDropTarget dropTarget) {
        if (getVisibility() == VISIBLE) return false;
        folderIcon = icon;
        this.dropTarget = dropTarget;
        final Item groupItem = (Item) icon.getTag();
        if (AppSettings.getInstance().isDarkMode()) {
            pagerLayout.setBackgroundResource(R.drawable.bg_popup_folder_dark);
        } else {
            pagerLayout.setBackgroundResource(R.drawable.bg_popup_folder);
        }
        setVisibility(View.VISIBLE);
        rootLayout.setVisibility(VISIBLE);
        labelView.setText(groupItem.getLabel());
        for (Item item : groupItem.getGroupItems()) {
            // Nếu trạng thái của item mà không nằm trong folder
            if (item.getItemPosition() != DefaultAppList.LaunchLocation.Folder) {
                item.setItemPosition(DefaultAppList.LaunchLocation.Folder);
                item.setState(DefaultAppList.AppIconState.InFolder.ordinal());
                item.setX(-1);
                item.setY(-1);
                item.setPage(-1);
            } else {
                int page = item.getPage();
                int x = item.getX();
                int y = item.getY();
                // Only a non-negative page, x and y count as a saved place; other children are
                // left for the second pass.
                if (page >= 0 && x >= 0 && y >= 0) {
                    while (pages.size() <= page) pages.add(getCellContainerLayout());
                    ItemView v = createFolderIcon(item);
                    DesktopPage cellLayout = pages.get(page);
                    // The cell is taken by an earlier child, so the new view is discarded and the
                    // item reset to −1 for the second pass.
                    if (cellLayout.isOccupied(new Point(item.getX(), item.getY()), item.getSpanX(), item.getSpanY())) {
                        item.setX(-1);
                        item.setY(-1);
                        item.setPage(-1);
                        continue;
                    }
                    cellLayout.addViewToGrid(v, item.getX(), item.getY(), item.getSpanX(), item.getSpanY());
                }
            }
        }
        for (Item item : groupItem.getGroupItems()) {
            // Example: child A saved at page 0 cell (0,0) and child B with a desktop location; B
            // is marked −1 in the first pass, and here it takes whatever free cell
            // findFreeSpaceForSpan returns on page 0.
            if (!(item.getX() >= 0 && item.getY() >= 0 && item.getPage() >= 0)) {
                int page = 0;
                Point p = null;
                DesktopPage cellLayout = null;
                while (true) {
                    // A page is appended when the search index reaches the end, so the search
                    // moves on to a fresh empty page.
                    if (page == pages.size()) {
                        pages.add(getCellContainerLayout());
                    }
                    cellLayout = pages.get(page);
                    p = cellLayout.findFreeSpaceForSpan(item.getSpanX(), item.getSpanY());
                    if (p != null) {
                        break;
                    }
                    page += 1;
                }
                ItemView v = createFolderIcon(item);
                cellLayout.addViewToGrid(v, p.x, p.y, item.getSpanX(), item.getSpanY());
                item.setX(p.x);
                item.setY(p.y);
                item.setPage(page);
                ItemManager.getInstance().saveItem(item);
            }
        }
        int labelHeight = AppSettings.getInstance().getCellWidth();
        int marginHeight = LauncherUtils.dpToPx(22, getContext());
        int paddingHeight = LauncherUtils.dpToPx(20, getContext());
        dismissListener = new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        };
        // Three rows of cell width + 22 dp + 20 dp. Example: cellWidth 150 px at density 2.0 gives
        // rows of 150 + 44 + 40 = 234, so the height is 702.
        folderHeight = (labelHeight + marginHeight + paddingHeight) * 3;
        pager.getLayoutParams().height = folderHeight;
        pager.setAdapter(new CellPagerAdapter());
        // The page indicator is shown only when the folder has more than one page.
        if (pager.getAdapter().getCount() == 1) {
            indicator.setVisibility(GONE);
        } else {
            indicator.setVisibility(VISIBLE);
        }
        indicator.setViewPager(pager);
        addView(rootLayout, rootLayout.getLayoutParams());
        // Posted so the overlay and panel have their laid-out sizes before positionPopup reads
        // them.
        post(() -> positionPopup(icon, groupItem));
        return true;
    }

    /**
     * Delayed or immediate start of a drag for one child. It closes the item popup, enters edit
     * mode if needed and syncs the edit page, and prepares the desktop. It then starts a system
     * drag typed SHORTCUT for shortcuts and APP otherwise, and finally detaches the icon from its
     * page through setLastItem.
     */
    class ItemLongPressRunnable implements Runnable {
        private Item item;
        private ItemView icon;

        public ItemLongPressRunnable(Item item, ItemView icon) {
            this.item = item;
            this.icon = icon;
        }

        @Override
        public void run() {
            AppItemPopup.dismissPopup();
            if (!Home.launcher.editMode) {
                Home.launcher.enterEditMode();
                Home.launcher.updateEditModePage(getCurrentPage());
            }
            if (Home.launcher != null) {
                if (Home.launcher.desktop != null) {
                    Home.launcher.desktop.prepareDrag();
                }
            }
            DragPayload.LaunchType dragAction = item.getType() == Item.Type.SHORTCUT ? DragPayload.LaunchType.SHORTCUT : DragPayload.LaunchType.APP;
            DragDataReader.startDrag(icon, item, dragAction, null);
            setLastItem(icon);
        }
    }

}
