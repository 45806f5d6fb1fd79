/*
 * Turns a stored Item into a page view: widgets get a WidgetContainer wrapping an
 * AppWidgetHostView, other types get an ItemView with an icon chosen by type, and every view built
 * that way gets long-press handling. A long press outside edit mode shows the item menu and, for
 * icons, schedules a drag that fires 1.5 seconds later unless the finger moves or lifts first; in
 * edit mode it drags at once. Taps launch apps and shortcuts, open folders or show the App
 * Library.
 */
package app.theme;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.DesktopPage;
import com.ralrefen.openlauncher.widget.ItemDropTarget;
import com.ralrefen.openlauncher.widget.ItemView;
import com.ralrefen.openlauncher.widget.WidgetContainer;
import com.launcher.launcher2022.R;

import app.settings.AppItemPopup;
import app.settings.DragDataReader;
import app.settings.DragPayload;
import app.settings.LauncherUtils;

// Builds the view of an Item for a page: an ItemView, or a WidgetContainer for a widget. null: the item cannot be shown
public class IconFactory {

    /**
     * Returns null when the widget host or the provider info is missing or the icon is null; no
     * listeners are attached then.
     */
    public static View createIconView(Context context, Item item, boolean showLabel, ItemDropTarget owner, int iconSize) {
        View view;
        if (item.getType() == Item.Type.WIDGET) {
            view = createWidgetView(context, item);
        } else {
            Drawable icon = getIcon(context, item);
            view = icon == null ? null : new ItemView(context, item, icon, iconSize, showLabel);
        }
        if (view != null) {
            setListeners(view, item, owner);
        }
        return view;
    }

    public static View getItemView(Context context, Item item, boolean showLabel, ItemDropTarget owner, int iconSize) {
        return createIconView(context, item, showLabel, owner, iconSize);
    }

    // a bare icon for a folder page; the folder sets its own listeners
    public static ItemView createItemView(Context context, Item item, int size) {
        // The icon may be null here, unlike in createIconView.
        return new ItemView(context, item, getIcon(context, item), size, true);
    }

    private static Drawable getIcon(Context context, Item item) {
        switch (item.getType()) {
            case GROUP:
                // A new drawable per call, so each view loads the folder's icons on its own first
                // draw.
                return new FolderIconDrawable(item);
            case ACTION:
                // action 0: the App Library shortcut of the dock
                return new IconDrawable(context.getResources().getDrawable(R.mipmap.ic_app_launcher, null));
            default:
                return item.getIcon();
        }
    }

    private static View createWidgetView(Context context, Item item) {
        if (Home.appWidgetHost == null) return null;
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(context).getAppWidgetInfo(item.intValue);
        if (info == null) return null;
        // The host view gets the application context; the widget id comes from intValue.
        AppWidgetHostView hostView = Home.appWidgetHost.createView(context.getApplicationContext(), item.intValue, info);
        WidgetContainer container = new WidgetContainer(context, null);
        container.setItem(item);
        container.setTag(item);
        container.addView(hostView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return container;
    }

    private static void setListeners(View view, Item item, ItemDropTarget owner) {
        // held after the menu showed (or long-pressed in edit mode): edit mode, then drag the view out of its container
        Runnable startDrag = () -> {
            if (Home.instance == null || owner == null || view.getParent() == null) return;
            AppItemPopup.dismissPopup();
            if (!Home.instance.editMode) {
                Home.instance.enterEditMode();
            }
            if (view.getParent() instanceof DesktopPage) {
                Home.instance.updateEditModePage((DesktopPage) view.getParent());
            }
            DragDataReader.startDrag(view, item, DragPayload.LaunchType.valueOf(item.getType().name()), null);
            // Passes the dragged view to the owner once the drag has started.
            owner.setLastItem(view);
        };
        view.setOnLongClickListener(v -> {
            if (Home.instance == null) return false;
            if (Home.instance.editMode) {
                startDrag.run();
                return true;
            }
            // The menu stays open while the delayed drag is pending; startDrag dismisses it before
            // dragging.
            AppItemPopup.showItemPopup(Home.instance, view, item, new AppItemPopup.PopupCallback() {
            }, false, true);
            if (view instanceof ItemView) {
                // Cancelling before posting keeps one pending drag per view, even after repeated
                // long presses.
                view.removeCallbacks(startDrag);
                view.postDelayed(startDrag, 1500L);
            }
            return true;
        });
        // Widget containers get only the long-press handler.
        if (!(view instanceof ItemView)) return;
        ItemView itemView = (ItemView) view;
        itemView.setOnClickListener(v -> onClick(itemView, item, owner));
        itemView.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moving 36 raw pixels along either axis cancels the pending drag, e.g. a
                        // slide from x 100 to x 136.
                        if (Math.abs(event.getRawX() - downX) >= 36 || Math.abs(event.getRawY() - downY) >= 36) {
                            v.removeCallbacks(startDrag);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.removeCallbacks(startDrag);
                        break;
                }
                // Returning false leaves the event to the view, so clicks and long presses still
                // fire.
                return false;
            }
        });
    }

    private static void onClick(ItemView view, Item item, ItemDropTarget owner) {
        if (Home.instance == null) return;
        switch (item.getType()) {
            case APP:
            case SHORTCUT:
                // edit mode only moves icons
                if (!Home.instance.editMode) LauncherUtils.startItemWithView(view.getContext(), item, view);
                break;
            case GROUP:
                // Folders open in edit mode too.
                Home.instance.groupPopup.openFolder(view, owner);
                break;
            case ACTION:
                // action 0: the App Library
                if (!Home.instance.editMode) Home.instance.showAppLibrary(true);
                break;
        }
    }
}
