/*
 * Builds and shows the long-press menu for a launcher item (app, shortcut, group, action or
 * widget), places it next to the pressed view, and carries out the chosen menu action.
 * showItemPopup creates the PopupWindow and an ItemMenuListener whose handlers act on the item,
 * Home and ItemManager, then report back through PopupCallback. It computes a placement into the
 * static anchorView, anchorType and offset fields. showPopup reads those fields either at once or
 * from an icon-press animation callback. A single static popupWindow is shared by every method,
 * and the dismiss listener restores the home screen and stamps lastDismissTime.
 */
package app.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppContext;
import app.dialog.GroupDialogs;
import app.ui.adapter.AppPopupAdapter;
import app.ui.adapter.ItemMenuListener;
import app.util.Logger;
import app.util.ScreenHelper;
import app.util.StringUtils;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.settings.SettingsActivity;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.theme.ThemeBackground;
import com.ralrefen.openlauncher.theme.ThemeConfig;
import com.ralrefen.openlauncher.widget.DesktopPage;
import com.ralrefen.openlauncher.widget.DockNew;
import com.ralrefen.openlauncher.widget.ItemView;
import com.ralrefen.openlauncher.widget.SMChild;
import com.ralrefen.openlauncher.widget.WidgetContainer;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class AppItemPopup {
    /**
     * The one open menu; showItemPopup replaces it, and both dismissPopup and the dismiss listener
     * set it back to null, while the menu handlers read it at click time.
     */
    public static PopupWindow popupWindow;
    /**
     * Wall-clock milliseconds of the most recent dismissal, written only by the dismiss listener
     * at the end of showItemPopup.
     */
    public static long lastDismissTime;

    /**
     * Nulling the field right after dismiss makes a second call a no-op, even though the dismiss
     * listener clears the same field.
     */
    public static void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Every hook has an empty body, so callers subclass and override only the events they care
     * about; the menu handlers call these after dismissing the popup.
     */
    public abstract static class PopupCallback {
        public void onMenuAdded(boolean add, int itemCount) {

        }

        public void onRemovedFromHome(Item item) {

        }

        public void onAppInfo() {

        }

        public void onShare() {

        }

        public void onUninstall() {

        }
    }

    /**
     * Placement computed by showItemPopup and read later by showPopup, which may run from an
     * animation callback; they keep the values of the last call until overwritten.
     */
    private static View anchorView;
    private static int anchorType; // 0 - showAsDropDown; 1 - showAtLocation; 2 - showAsDropDown with offsets
    /**
     * Pixel offsets: for type 1 they are screen coordinates for showAtLocation, for type 2 they
     * are relative to the anchor's bottom-left corner.
     */
    private static int offsetX;
    private static int offsetY;

    // Which third of the popup the anchor's center falls in when the popup would overflow the right edge
    private static int getHorizontalZone(int x, int anchorWidth, int popupWidth) {
        // Zone 0 means the popup fits at x without passing the display's right edge; otherwise the
        // popup is treated as pushed flush right and split in thirds. Example: display 1080, popup
        // 669, x 700, anchor 200 wide gives startX 411, zone width 223, anchor center 800, which
        // is past 634 but within 857, so zone 1.
        if (x + popupWidth <= AppContext.getDefaultDisplay().getWidth()) return 0;
        int startX = AppContext.getDefaultDisplay().getWidth() - popupWidth;
        // Integer division, so the leftover pixels of the width fall into zone 2.
        int oneZoneWidth = popupWidth / 3;
        int anchorCenterX = x + anchorWidth / 2;
        if (anchorCenterX <= startX + oneZoneWidth)
            return 0;
        else if (anchorCenterX <= startX + oneZoneWidth * 2) return 1;
        else return 2;
    }

    /**
     * Shows nothing unless showItemPopup has set both the popup and its anchor view; a null anchor
     * skips the blur fade entirely.
     */
    private static void showPopup(View anchor) {
        if (anchorView != null && popupWindow != null) {
            if (anchor != null) {
                // Clearing the listener before cancel keeps an earlier fade's end callback from
                // firing and re-showing some other anchor.
                Home.instance.blurView.animate().setListener(null).cancel();
                Home.instance.blurView.animate().alpha(1f).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The caller hid the real item while an overlay copy animates, so the item
                        // is shown again under the overlay once the blur is fully opaque.
                        anchor.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        Home.instance.blurView.setVisibility(View.VISIBLE);
                    }
                }).start();
            }

            // Any anchorType other than 0, 1 or 2 leaves the popup unshown.
            switch (anchorType) {
                case 0:
                    popupWindow.showAsDropDown(anchorView);
                    break;
                case 1:
                    popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, offsetX, offsetY);
                    break;
                case 2:
                    popupWindow.showAsDropDown(anchorView, offsetX, offsetY);
                    break;
            }
        }
    }

    public static void showItemPopup(Activity context, View anchor, Item item, PopupCallback callback, boolean isSearch, boolean isHome) {
        // Closes any menu already open, so only one popup at a time is held in the static field.
        dismissPopup();
        popupWindow = new PopupWindow(context);
        View popupView = context.getLayoutInflater().inflate(R.layout.popup_window_app_item, null);
        popupWindow.setContentView(popupView);
        popupWindow.setOutsideTouchable(true);
        // Only the search variant takes focus; elsewhere the popup stays unfocusable, so the
        // window beneath keeps its input focus.
        if (isSearch) popupWindow.setFocusable(true);
        // A non-null background is set so that touches outside can dismiss the window on platform
        // versions that require a background for this.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        RelativeLayout rl = popupView.findViewById(R.id.popup_window_app_item_all);
        // Right padding is twice the desktop spacing setting.
        rl.setPadding(0, 0, AppSettings.getInstance().getDesktopSpacing() * 2, 0);

        RecyclerView rcView = popupView.findViewById(R.id.popup_window_app_item_rcView);
        rcView.setLayoutManager(new LinearLayoutManager(context));
        FrameLayout.LayoutParams rcViewLp = (FrameLayout.LayoutParams) rcView.getLayoutParams();
        // Menu width is 62% of the display width, for example 1080 × 0.62 = 669.6, truncated to
        // 669; this same value is the popup width in the zone calculations below.
        rcViewLp.width = (int) (AppContext.getDefaultDisplay().getWidth() * 0.62f);
        rcView.setLayoutParams(rcViewLp);

        // Custom icon-pack themes supply their own inner padding for the menu list.
        if (IconPackManager.get().customIconPack()) {
            ThemeConfig.Padding p = IconPackManager.get().themeConfig.popup_touch.getPadding();
            rcView.setPadding(p.left, p.top, p.right, p.bottom);
        }

        // Each handler goes through the static popupWindow field rather than a local, so it acts
        // on whatever popup is current when the row is tapped.
        ItemMenuListener itemListener = new ItemMenuListener() {
            @Override
            public void onChooseImage() {
                // Dismisses first, then passes the item's intValue to Home.openPage.
                popupWindow.dismiss();
                if (Home.instance != null) {
                    Home.instance.openPage(item.intValue);
                }
            }

            @Override
            public void onEdit() {
                // Apps and shortcuts go to Home.openItem, groups get a rename dialog, and widgets
                // go to Home.resizeWidget; other types only close the menu.
                if (item.getType() == Item.Type.APP || item.getType() == Item.Type.SHORTCUT) {
                    if (Home.instance != null)
                        Home.instance.openItem(item);
                } else if (item.getType() == Item.Type.GROUP) {
                    // The rename callback runs later, after the menu is gone; it stores the new
                    // label, persists it through updateItem and redraws the item.
                    GroupDialogs.showRenameDialog(item, context, newName -> {
                        item.setLabel(newName);
                        ItemManager.getInstance().updateItem(item, 0);
                        if (Home.instance != null) Home.instance.refreshItem(item);
                    });
                } else if (item.getType() == Item.Type.WIDGET) {
                    if (Home.instance != null) Home.instance.resizeWidget(item);
                }

                popupWindow.dismiss();
                // onRemovedFromHome is reported for every item type on this path, not only for
                // removals.
                if (callback != null) callback.onRemovedFromHome(item);
            }

            @Override
            public void onEditHomeScreen() {
                if (isHome && Home.instance != null) Home.instance.closeMenu();
                popupWindow.dismiss();
            }

            @Override
            public void onShowInfo() {
                // Opens the system app-details screen for the package; it applies only to apps and
                // shortcuts with a non-empty package name.
                if (item.getType() == Item.Type.APP || item.getType() == Item.Type.SHORTCUT) {
                    if (!TextUtils.isEmpty(item.getPackageName())) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", item.getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Skipping the launch when nothing resolves the intent avoids
                        // ActivityNotFoundException; the menu still closes and onAppInfo still
                        // fires.
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        }
                    }
                }
                popupWindow.dismiss();
                if (callback != null) callback.onAppInfo();
            }

            @Override
            public void onUninstall() {
                // The whole action is wrapped, so a failure such as an unknown package in
                // getApplicationInfo is only logged, and the popup is still dismissed below.
                try {
                    if ((item.getType() == Item.Type.APP) && !TextUtils.isEmpty(item.getPackageName())) {
                        // On the home screen an app gets a three-choice dialog: uninstall
                        // (tvDelete), remove from home only (tvRemove), or cancel.
                        if (isHome) {
                            AlertDialog.Builder aBuilder = new AlertDialog.Builder(context);
                            View dView = context.getLayoutInflater().inflate(R.layout.activity_home_dialog_remove_app, null);
                            aBuilder.setView(dView);
                            if (AppSettings.getInstance().isDarkMode()) {
                                dView.findViewById(R.id.llContent).setBackgroundResource(R.drawable.home_dialog_remove_app_dark);
                                ((TextViewExt) dView.findViewById(R.id.tvTitle)).setTextColor(ContextCompat.getColor(context, R.color.Dark_TextColor));
                                ((TextViewExt) dView.findViewById(R.id.tvMsg)).setTextColor(ContextCompat.getColor(context, R.color.Dark_TextColor));
                            }

                            final AlertDialog aDialog = aBuilder.create();

                            // A color of 0 is fully transparent, so only the layout's own rounded
                            // background is visible around the dialog content.
                            aDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                            aDialog.show();

                            ((TextViewExt) dView.findViewById(R.id.tvTitle)).setText(context.getString(R.string.home_dialog_remove_app_title).replace("xxxxxx", item.getLabel()));

                            // The uninstall button refuses system apps, and refuses this
                            // launcher's own package unless the item's class is SettingsActivity;
                            // each refusal shows a toast instead of launching.
                            dView.findViewById(R.id.tvDelete).setOnClickListener(v -> {
                                try {
                                    if ((context.getPackageManager().getApplicationInfo(item.getPackageName(), 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                                        Toast.makeText(context, context.getString(R.string.do_not_uninstall_launcher_app), Toast.LENGTH_SHORT).show();
                                    } else if (item.getPackageName().equals(context.getPackageName()) && !item.getClassName().equals(SettingsActivity.class.getName())) {
                                        Toast.makeText(context, context.getString(R.string.do_not_uninstall_launcher_app), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // ACTION_DELETE with a package: URI asks the system
                                        // installer to confirm and uninstall; NEW_TASK is added so
                                        // the launch works outside an activity task.
                                        Intent intent = new Intent(Intent.ACTION_DELETE);
                                        intent.setData(Uri.parse("package:" + item.getPackageName()));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    Logger.error("ivDelete", e);
                                }

                                // The dialog closes whether the launch succeeded, was refused or
                                // threw.
                                aDialog.dismiss();
                            });

                            // Marks the item with the Delete icon state, then removes matching
                            // views by item id; the app itself stays installed.
                            dView.findViewById(R.id.tvRemove).setOnClickListener(v -> {
                                ItemManager.getInstance().setItemVisibility(item, DefaultAppList.AppIconState.Delete);
                                if (Home.instance != null) {
                                    // Only the current desktop page and the current dock page are
                                    // scanned, so copies on other pages are left for the page
                                    // refresh to handle.
                                    for (View view : Home.instance.desktop.getCurrentPage().getAllCells()) {
                                        if (view instanceof ItemView && view.getTag() != null && view.getTag() instanceof Item) {
                                            if (item.getId().equals(((Item) view.getTag()).getId())) {
                                                Home.instance.desktop.getCurrentPage().removeView(view);
                                            }
                                        }
                                    }
                                    // Rebuilds the current page after the views are removed, then
                                    // notifies the desktop that its pages changed.
                                    Home.instance.desktop.getCurrentPage().refreshPage(Home.instance.desktop.getCurrentItem());
                                    Home.instance.desktop.notifyPagesChanged();
                                    for (View view : Home.instance.dockNew.getCurrentPage().getAllCells()) {
                                        if (view instanceof ItemView && view.getTag() != null && view.getTag() instanceof Item) {
                                            if (item.getId().equals(((Item) view.getTag()).getId())) {
                                                Home.instance.dockNew.getCurrentPage().removeView(view);
                                            }
                                        }
                                    }

                                    // Removing an icon can leave a dock page with no cells, and
                                    // removeEmptyPages drops such pages.
                                    Home.instance.dockNew.removeEmptyPages();
                                }

                                aDialog.dismiss();
                            });

                            dView.findViewById(R.id.tvCancel).setOnClickListener(v -> {
                                aDialog.dismiss();
                            });
                        } else {
                            // Off the home screen there is no dialog: the same system-app and
                            // own-package checks run, then uninstall starts directly.
                            if ((context.getPackageManager().getApplicationInfo(item.getPackageName(), 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                                Toast.makeText(context, context.getString(R.string.do_not_uninstall_launcher_app), Toast.LENGTH_SHORT).show();
                            } else if (item.getPackageName().equals(context.getPackageName()) && !item.getClassName().equals(SettingsActivity.class.getName())) {
                                Toast.makeText(context, context.getString(R.string.do_not_uninstall_launcher_app), Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(Intent.ACTION_DELETE);
                                intent.setData(Uri.parse("package:" + item.getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);

                                // After handing off to the installer, any open group popup and the
                                // app library panel are closed.
                                if (Home.instance.groupPopup.getVisibility() == View.VISIBLE) {
                                    Home.instance.groupPopup.closePopup();
                                }

                                Home.instance.appLibrary.closePanel();
                            }
                        }
                    } else if (item.getType() == Item.Type.SHORTCUT || item.getType() == Item.Type.ACTION) {
                        // Shortcuts and actions are deleted outright: the toast shows first, then
                        // the item leaves the desktop and dock views.
                        Toast.makeText(context, R.string.shortcut_dialog_delete_success, Toast.LENGTH_SHORT).show();
                        if (Home.instance != null) {
                            if (Home.instance.desktop != null) {
                                Home.instance.desktop.removeItem(item);
                                Home.instance.desktop.notifyPagesChanged();
                            }
                            if (Home.instance.dockNew != null) {
                                Home.instance.dockNew.removeItemById(item);
                                Home.instance.dockNew.removeEmptyPages();
                            }
                        }

                        // The item is removed from storage whether or not Home was available to
                        // update its views.
                        ItemManager.getInstance().removeItem(item, false);
                        if (Home.instance.groupPopup.getVisibility() == View.VISIBLE) {
                            Home.instance.groupPopup.closePopup();
                        }
                    } else if (item.getType() == Item.Type.WIDGET) {

                        // For widgets, the anchor's parent decides the source: an SMChild parent
                        // means the slide menu, anything else means the desktop.
                        Toast.makeText(context, R.string.widget_delete_success, Toast.LENGTH_SHORT).show();

                        if (Home.instance != null) {
                            if (anchor.getParent() instanceof SMChild) {
                                if (Home.instance.slideMenuNew != null)
                                    Home.instance.slideMenuNew.getSmChild().removeWidgetItem(item);
                                Home.instance.removeWidgetAt(item.intValue);
                            } else {
                                if (Home.instance.desktop != null) Home.instance.desktop.removeWidget(item);
                                // Both paths release the widget through removeWidgetAt, using the
                                // item's intValue.
                                Home.instance.removeWidgetAt(item.intValue);
                            }
                        }
                        ItemManager.getInstance().removeItem(item, false);
                    }
                } catch (Exception e) {
                    Logger.error("onClickUninstall", e);
                }

                // Reached for every type, including refused uninstalls and groups, which match no
                // branch, so the menu always closes and onUninstall always fires.
                popupWindow.dismiss();
                if (callback != null) callback.onUninstall();
            }

            @Override
            public void onAddToHome() {
                // Makes the item Visible in ItemManager and places it on the desktop when Home and
                // its desktop exist; the toast shows in either case.
                popupWindow.dismiss();
                ItemManager.getInstance().setItemVisibility(item, DefaultAppList.AppIconState.Visible);
                if (Home.instance != null && Home.instance.desktop != null) {
                    Home.instance.desktop.addItemToDesktop(item);
                }
                Toast.makeText(context, R.string.home_search_popup_add_to_home_done, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onHideApp() {
                popupWindow.dismiss();
                // The menu is closed before the confirmation dialog appears, so the dialog is not
                // stacked on the popup.
                AlertDialog.Builder aDialogBuilder = new AlertDialog.Builder(context);

                aDialogBuilder.setTitle(R.string.home_search_popup_hide_app_dialog_title);
                aDialogBuilder.setMessage(context.getString(R.string.home_search_popup_hide_app_dialog_msg).replace("xxxxxx", item.getLabel()));

                // Choosing No does nothing beyond closing the dialog.
                aDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                aDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Gone is the hidden state; the icon is then removed from the current
                        // desktop and dock pages, as in the home-screen remove path.
                        ItemManager.getInstance().setItemVisibility(item, DefaultAppList.AppIconState.Gone);
                        if (Home.instance != null) {
                            for (View view : Home.instance.desktop.getCurrentPage().getAllCells()) {
                                if (view instanceof ItemView && view.getTag() != null && view.getTag() instanceof Item) {
                                    if (item.getId().equals(((Item) view.getTag()).getId())) {
                                        Home.instance.desktop.getCurrentPage().removeView(view);
                                    }
                                }
                            }
                            Home.instance.desktop.getCurrentPage().refreshPage(Home.instance.desktop.getCurrentItem());
                            Home.instance.desktop.notifyPagesChanged();
                            for (View view : Home.instance.dockNew.getCurrentPage().getAllCells()) {
                                if (view instanceof ItemView && view.getTag() != null && view.getTag() instanceof Item) {
                                    if (item.getId().equals(((Item) view.getTag()).getId())) {
                                        Home.instance.dockNew.getCurrentPage().removeView(view);
                                    }
                                }
                            }

                            Home.instance.dockNew.removeEmptyPages();

                            // The toast text is filled with the launcher's own app name from
                            // resources, not the hidden item's label.
                            Toast.makeText(Home.instance, Home.instance.getString(R.string.toast_hide_app).replace("xxxxxx", Home.instance.getString(R.string.app_name)), Toast.LENGTH_SHORT).show();

                            // Invalidates AppManager's list of shown apps so that the app library
                            // and home refreshes drop the hidden app.
                            AppManager.getInstance(context).invalidateShowApps();
                            if (Home.instance.appLibrary != null) {
                                Home.instance.appLibrary.refreshApps(false);
                            }
                            Home.instance.refreshHome();
                        }
                    }
                });
                // Back or an outside tap also closes the dialog with no change.
                aDialogBuilder.setCancelable(true);

                AlertDialog aDialog = aDialogBuilder.create();
                aDialog.show();
            }

            @Override
            public void onShare() {
                // Shares a store-listing link built from the package name through
                // StringUtils.share; items without a package only close the menu.
                if (item.getType() == Item.Type.APP || item.getType() == Item.Type.SHORTCUT) {
                    if (!TextUtils.isEmpty(item.getPackageName())) {
                        String linkStore = "https://play.google.com/store/apps/details?id=" + item.getPackageName();
                        StringUtils.share(context, linkStore, "", "Choosen Application");
                    }
                }
                popupWindow.dismiss();
                if (callback != null) callback.onShare();
            }

            @Override
            public void onShortcutClick() {
                // Only closes the menu; tapping a shortcut row takes no other action here.
                popupWindow.dismiss();
            }
        };

        // The adapter decides which rows appear for this item and whether home-only rows are
        // included, and it calls the listener above on taps.
        AppPopupAdapter adapter = new AppPopupAdapter(context, item, itemListener, isHome);

        rcView.setAdapter(adapter);

        ((ThemeBackground) popupView.findViewById(R.id.themeBg)).setBg(IconPackManager.get().themeConfig.popup_touch.getBackground(adapter.getItemCount()));

        // Estimated popup height from the adapter, used to decide whether the menu fits below the
        // anchor or must go above it.
        int h = adapter.getPopupHeight();

        // Any failure while placing or showing is logged, and the popup may then stay hidden.
        try {
            // In the slide menu only widgets are placed; other items there keep the previous
            // anchorType, anchorView and offsets.
            if (anchor.getParent() instanceof SMChild) {
                if (item.getType() == Item.Type.WIDGET) {
                    int location[] = new int[2];
                    anchor.getLocationOnScreen(location);
                    // Screen x is shifted by the app's left margin, giving an absolute x for
                    // showAtLocation.
                    offsetX = location[0] + Application.getInstance().marginLeft;

                    int horizontalZone = getHorizontalZone(offsetX, anchor.getWidth(), rcViewLp.width);

                    // Goes above the widget when its bottom plus the menu height passes the slide
                    // menu's height; for example top 1500, widget 300, menu 400 gives 2200, past a
                    // 2000-tall menu, so offsetY = 1500 − 400 + marginTop − gap.
                    if (location[1] + anchor.getHeight() + h > Home.instance.slideMenuNew.getHeight()) {
                        // show on top of anchor
                        offsetY = location[1] - h + Application.getInstance().marginTop;
                        // Subtracts a small dimension-resource gap so the menu does not touch the
                        // widget.
                        offsetY = offsetY - context.getResources().getDimensionPixelSize(R.dimen._4sdp);
                        // The animation style follows the zone: left, center or right, with the
                        // bottom variants used when the menu sits above the anchor.
                        switch (horizontalZone) {
                            case 0:
                                popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottomLeft);
                                break;
                            case 1:
                                popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottom);
                                break;
                            case 2:
                                popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottomRight);
                                break;
                            default:
                                popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottom);
                                break;
                        }
                    } else {
                        // show below of anchor
                        offsetY = location[1] + anchor.getHeight();
                        switch (horizontalZone) {
                            case 0:
                                popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationTopLeft);
                                break;
                            case 1:
                                popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationTop);
                                break;
                            case 2:
                                popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationTopRight);
                                break;
                            default:
                                popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationTop);
                                break;
                        }
                    }

                    // The slide menu becomes the parent view for showAtLocation, and the computed
                    // offsets are used as screen coordinates.
                    anchorType = 1;
                    anchorView = Home.instance.slideMenuNew;
                }
            } else if (anchor.getParent() instanceof DesktopPage) {
                int location[] = new int[2];
                anchor.getLocationOnScreen(location);

                int popupWidth = rcViewLp.width;
                offsetX = location[0] + Application.getInstance().marginLeft;

                // Moves x left by 4% of the anchor width (half of 0.08); a 250-px icon moves 10
                // px.
                offsetX = (int) (offsetX - (anchor.getWidth() * 0.08000004f) / 2f);

                int horizontalZone = getHorizontalZone(offsetX, anchor.getWidth(), popupWidth);

                // Uses >= here, unlike the slide-menu check, so an exact fit against clDesktop's
                // height also places the menu above.
                if (location[1] + anchor.getHeight() + h >= Home.instance.clDesktop.getHeight()) {
                    // show on top of anchor
                    offsetY = location[1] - h + Application.getInstance().marginTop;
                    // Lifts the menu by 4% of the anchor height, then by the same small gap used
                    // elsewhere.
                    offsetY = (int) (offsetY - (anchor.getHeight() * 0.08000004f) / 2f);
                    offsetY = offsetY - context.getResources().getDimensionPixelSize(R.dimen._4sdp);
                    switch (horizontalZone) {
                        case 0:
                            popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottomLeft);
                            break;
                        case 1:
                            popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottom);
                            break;
                        case 2:
                            popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottomRight);
                            break;
                        default:
                            popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottom);
                            break;
                    }
                } else {
                    // show below of anchor
                    offsetY = location[1] + anchor.getHeight();
                    // Lowers the menu by 4% of the anchor height below the anchor's bottom edge.
                    offsetY = (int) (offsetY + (anchor.getHeight() * 0.08000004f) / 2f);
                    // Apps alone are pulled up by the bottom margin and pushed down by the small
                    // gap.
                    if (item.getType() == Item.Type.APP) {
                        offsetY = offsetY - Application.getInstance().marginBottom;
                        offsetY = offsetY + context.getResources().getDimensionPixelSize(R.dimen._4sdp);
                    }
                    switch (horizontalZone) {
                        case 0:
                            popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationTopLeft);
                            break;
                        case 1:
                            popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationTop);
                            break;
                        case 2:
                            popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationTopRight);
                            break;
                        default:
                            popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationTop);
                            break;
                    }
                }

                // The popup is placed absolutely over clDesktop with the offsets above.
                anchorType = 1;
                anchorView = Home.instance.clDesktop;
            } else {

                // Any other parent uses a drop-down anchored on the pressed view itself, with no
                // horizontal shift.
                int location[] = new int[2];
                anchor.getLocationOnScreen(location);

                anchorType = 2;
                anchorView = anchor;
                offsetX = 0;

                // Drop-down y is measured from the anchor's bottom. Example: display 2340, bottom
                // inset 100, top 1900, menu 400 gives 2300 > 2240, so offsetY = −height − 400 puts
                // the menu fully above the anchor.
                if (location[1] + h <= AppContext.getDefaultDisplay().getHeight() - ScreenHelper.getInstance().getBottomInset()) {
                    offsetY = 0;
                } else {
                    offsetY = -anchor.getHeight() - h;
                }
            }

            // Desktop paging is turned off while the menu is open and turned back on in the
            // dismiss listener; nothing is shown when Home.instance is null.
            if (Home.instance != null) {
                if (Home.instance.desktop != null)
                    Home.instance.desktop.setSwipeEnable(false);

                // On the home screen the pressed item is replaced by an animated overlay copy
                // before the menu appears; elsewhere the menu shows at once without blur.
                if (isHome) {

                    try {
                        // appItemViewTiny copies the icon and is placed over it in clDesktop
                        // coordinates.
                        if (anchor instanceof ItemView) {
                            Home.instance.appItemViewTiny.setAppItemView((ItemView) anchor);

                            if (anchor.getParent().getParent() instanceof DockNew) {
                                // Centers the overlay horizontally over the cell using the dock
                                // icon size; a 200-px cell with a 150-px icon adds 25 px, plus the
                                // dock's own x.
                                Home.instance.appItemViewTiny.setX(anchor.getX() + (((ItemView) anchor).getWidth() - AppSettings.getInstance().getDockIconSize()) / 2 + Home.instance.dockNew.getX());
                                Home.instance.appItemViewTiny.setY(anchor.getY() + ItemView.touchOffsetY + Home.instance.clDesktop.getY() + Home.instance.dockNew.getY());
                            } else {
                                // Desktop icons are centered with the cell width instead, offset
                                // by the desktop's x.
                                Home.instance.appItemViewTiny.setX(anchor.getX() + (((ItemView) anchor).getWidth() - AppSettings.getInstance().getCellWidth()) / 2 + Home.instance.desktop.getX());
                                Home.instance.appItemViewTiny.setY(anchor.getY() + ItemView.touchOffsetY + Home.instance.clDesktop.getY());
                            }

                            Home.instance.appItemViewTiny.setAlpha(1f);
                            Home.instance.appItemViewTiny.setVisibility(View.VISIBLE);
                            // The real icon is hidden while the overlay runs the press effect;
                            // showPopup later shows it again.
                            anchor.setVisibility(View.GONE);
                            // Shrinks to 94% over 120 ms, then grows to 108% over 160 ms, and the
                            // menu opens as the growth begins.
                            Home.instance.appItemViewTiny.animate().scaleX(0.94f).scaleY(0.94f).setDuration(120).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    Home.instance.appItemViewTiny.animate().scaleX(1.08f).scaleY(1.08f).setDuration(160).setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            super.onAnimationStart(animation);
                                            showPopup(anchor);
                                        }
                                    }).start();
                                }
                            }).start();
                        } else {
                            // Widgets in the slide menu get no overlay or blur; desktop widgets
                            // are replaced by a snapshot image.
                            if (anchor instanceof WidgetContainer) {
                                if (anchor.getParent() instanceof SMChild) {
                                    showPopup(null);
                                } else {
                                    try {
                                        // The bitmap is made from the drawing cache while the
                                        // cache is still enabled, then the cache is switched off.
                                        anchor.setDrawingCacheEnabled(true);
                                        Bitmap b = Bitmap.createBitmap(anchor.getDrawingCache());
                                        anchor.setDrawingCacheEnabled(false);

                                        Home.instance.widgetIvTmp.setImageBitmap(b);
                                        Home.instance.widgetIvTmp.setX(anchor.getX() + Home.instance.desktop.getX());
                                        Home.instance.widgetIvTmp.setY(anchor.getY() + Home.instance.clDesktop.getY());
                                        Home.instance.widgetIvTmp.setAlpha(1f);
                                        Home.instance.widgetIvTmp.setVisibility(View.VISIBLE);
                                        anchor.setVisibility(View.GONE);
                                        // The snapshot plays the same 94%-then-108% press effect
                                        // as app icons.
                                        Home.instance.widgetIvTmp.animate().scaleX(0.94f).scaleY(0.94f).setDuration(120).setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                super.onAnimationEnd(animation);
                                                Home.instance.widgetIvTmp.animate().scaleX(1.08f).scaleY(1.08f).setDuration(160).setListener(new AnimatorListenerAdapter() {
                                                    @Override
                                                    public void onAnimationStart(Animator animation) {
                                                        super.onAnimationStart(animation);
                                                        showPopup(anchor);
                                                    }
                                                }).start();
                                            }
                                        }).start();
                                    } catch (Throwable e) {
                                        // If the snapshot fails, the overlay image is cleared and
                                        // the menu is shown without the animation.
                                        Logger.warning("show widgetivTmp", e);
                                        Home.instance.widgetIvTmp.setImageDrawable(null);
                                        showPopup(null);
                                    }
                                }
                            } else {
                                showPopup(null);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure in the overlay setup still shows the menu, without a blur
                        // fade.
                        Logger.info("hiện icTmp " + e.getMessage());
                        showPopup(null);
                    }

                } else {
                    showPopup(null);
                }
            }

        } catch (Exception e) {
            Logger.error("show popup window", e);
        }

        // Registered after the show calls; a deferred show reaches this listener because it is in
        // place before the press animation ends.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Stamps the dismissal time and clears the static reference, so later dismissPopup
                // calls do nothing.
                lastDismissTime = System.currentTimeMillis();
                if (popupWindow != null) {
                    popupWindow = null;
                }
                if (Home.instance != null) {
                    // Re-enables the desktop paging that was turned off when the menu opened.
                    if (Home.instance.desktop != null)
                        Home.instance.desktop.setSwipeEnable(true);
                    if (isHome) {
                        // Each overlay is faded out only if it is still visible, fading to
                        // transparent and returning to normal scale.
                        if (Home.instance.appItemViewTiny.getVisibility() == View.VISIBLE) {
                            Home.instance.appItemViewTiny.animate()
                                    .alpha(0f)
                                    .scaleX(1f)
                                    .scaleY(1f)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            Home.instance.appItemViewTiny.setVisibility(View.GONE);
                                            Home.instance.onAppItemDismissed();
                                        }

                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            super.onAnimationStart(animation);
                                            // The real item is shown again as the fade starts, so
                                            // it sits under the fading copy.
                                            anchor.setVisibility(View.VISIBLE);
                                        }
                                    }).start();
                        }

                        if (Home.instance.widgetIvTmp.getVisibility() == View.VISIBLE) {
                            Home.instance.widgetIvTmp.animate()
                                    .alpha(0f)
                                    .scaleX(1f)
                                    .scaleY(1f)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // After the fade the overlay is hidden and Home is
                                            // told that the item popup has closed.
                                            Home.instance.widgetIvTmp.setVisibility(View.GONE);
                                            Home.instance.onAppItemDismissed();
                                        }

                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            super.onAnimationStart(animation);
                                            anchor.setVisibility(View.VISIBLE);
                                        }
                                    }).start();
                        }
                    }
                }
            }
        });
    }
}
