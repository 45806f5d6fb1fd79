package com.ralrefen.openlauncher.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.view.View.MeasureSpec;

import com.ralrefen.openlauncher.LauncherTestHost;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.Desktop;
import com.ralrefen.openlauncher.widget.DesktopPage;
import com.ralrefen.openlauncher.widget.ItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.settings.AppSettings;
import app.settings.DefaultAppList;
import app.settings.ItemManager;
import app.theme.IconFactory;

/** The rules under the home screen: cell occupancy and free-space search, folder creation, and the item store. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
    private Context context;

    @Before
    public void freshState() throws Exception {
        // Every test builds the launcher's singletons afresh, so nothing saved by an earlier test
        // can show up here.
        LauncherTestHost.resetSingletons();
        context = Application.getInstance();
    }

    // occupied is true for exactly the cells a view spans, and clears when it goes; the search takes the first place that fits, row by row
    @Test
    public void occupancyFollowsEachSpanAndTheSearchFindsTheFirstPlaceThatFits() {
        DesktopPage page = new DesktopPage(context);
        // Four columns by five rows; occupied is indexed [column][row].
        page.setGridSize(4, 5);
        View widget = new View(context);
        // A 2x2 at (1,1) takes columns 1 and 2 of rows 1 and 2.
        page.addViewWidget(widget, 1, 1, 2, 2);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 5; y++) {
                // The message names the cell, so a failure says which one went wrong.
                assertEquals(x + "," + y, x >= 1 && x <= 2 && y >= 1 && y <= 2, page.occupied[x][y]);
            }
        }
        assertTrue(page.isOccupied(new Point(0, 0), 2, 2));
        // Column 3 is free in all five rows, so a 1x5 from its top fits exactly.
        assertFalse(page.isOccupied(new Point(3, 0), 1, 5));
        // A span running past the last column counts as occupied: from x 3, a width of 2 reaches
        // column 4, which a four-column grid does not have.
        assertTrue(page.isOccupied(new Point(3, 0), 2, 1));
        // The same holds below the last row: two rows from y 4 reach row 5.
        assertTrue(page.isOccupied(new Point(0, 4), 1, 2));
        // A negative start is off the grid too.
        assertTrue(page.isOccupied(new Point(-1, 0), 1, 1));
        // Every 2x2 that starts in rows 0 to 2 touches the widget or runs off the right edge, so
        // the first one that fits starts at (0,3).
        assertEquals(new Point(0, 3), page.findFreeSpace(2, 2));
        // Column 0 is free from top to bottom, so a 1x3 fits at the origin.
        assertEquals(new Point(0, 0), page.findFreeSpace(1, 3));
        // Any two adjacent columns include column 1 or 2, and any three rows from row 0, 1 or 2
        // include row 1 or 2, so no 2x3 fits.
        assertNull(page.findFreeSpace(2, 3));

        page.removeView(widget);
        // Removing the view frees its cells again: the whole 4x5 grid is free.
        assertEquals(new Point(0, 0), page.findFreeSpace(4, 5));
        for (int i = 0; i < 20; i++) {
            // i % 4 and i / 4 walk all 20 cells, from (0,0) to (3,4).
            page.addCell(new View(context), i % 4, i / 4, 1, 1);
        }
        assertNull(page.findFreeSpace());
    }

    // a touch maps to the cell under it (a span centred on it); taken cells, points off the grid and a vetoing owner give no place
    @Test
    public void aTouchGivesTheCellUnderItOnlyWhenThatPlaceIsFree() {
        DesktopPage page = new DesktopPage(context);
        page.setGridSize(4, 5);
        // With 20 px of padding on each side, 380 px across four columns gives cells 95 px wide;
        // 500 px over five rows gives 100 px.
        page.setPadding(20, 0, 20, 0);
        page.measure(MeasureSpec.makeMeasureSpec(420, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY));
        page.layout(0, 0, 420, 500);
        page.addCell(new View(context), 1, 0, 1, 1);

        // Column 250 / 95 = 2 and row 150 / 100 = 1.
        DesktopPage.CellLayoutParams free = page.coordinateToLayoutParams(20 + 250, 150, 1, 1);
        assertEquals(new Point(2, 1), new Point(free.x, free.y));
        DesktopPage.CellLayoutParams wide = page.coordinateToLayoutParams(20 + 200, 150, 2, 2);
        assertEquals(new Point(1, 1), new Point(wide.x, wide.y));
        // This point is column 1, row 0, the cell taken above.
        assertNull(page.coordinateToLayoutParams(20 + 150, 50, 1, 1));
        // x 10 lies in the left padding, so it is off the grid.
        assertNull(page.coordinateToLayoutParams(10, 50, 1, 1));
        // y 520 lies below the 500 px page.
        assertNull(page.coordinateToLayoutParams(20 + 150, 520, 1, 1));
        // Unlike coordinateToLayoutParams, this gives the nearest cell for a point off the page,
        // here the bottom-right one.
        DesktopPage.CellLayoutParams nearest = page.findCellForDock(415, 520, 1, 1);
        assertEquals(new Point(3, 4), new Point(nearest.x, nearest.y));

        // A place the grid reports as free is still refused when the listener returns false.
        page.listener = (p, x, y) -> false;
        assertNull(page.coordinateToLayoutParams(20 + 250, 150, 1, 1));
    }

    // an app dropped on an app: a new folder of both in the target's cell; on a folder: one more inside; everything stored
    @Test
    public void droppingAnAppOnAnAppMakesAFolderAndOnAFolderAddsToIt() {
        Desktop desktop = new Desktop(context, null);
        desktop.setupDesktop();
        DesktopPage page = desktop.getPages().get(0);
        Item mail = app("com.example.mail", 2, 3);
        Item maps = app("com.example.maps", 0, 0);
        Item notes = app("com.example.notes", 1, 0);
        // Only the target has a view on the page; the dropped apps come from elsewhere.
        View mailView = cell(page, mail);

        assertTrue(Desktop.handleItemDrop(maps, mail, mailView, page, 0, DefaultAppList.LaunchLocation.Desktop, desktop, null));
        // The target's view leaves the page, and the folder's view takes its cell.
        assertNull(mailView.getParent());
        ItemView folderView = (ItemView) page.getViewAt(new Point(2, 3));
        Item folder = folderView.getItem();
        assertEquals(Item.Type.GROUP, folder.getType());
        // The target comes first in the folder and the dropped app second.
        assertEquals(List.of(mail, maps), folder.getGroupItems());

        assertTrue(Desktop.handleItemDrop(notes, folder, folderView, page, 0, DefaultAppList.LaunchLocation.Desktop, desktop, null));
        // A drop on an existing folder keeps that folder's view in place.
        assertSame(folderView, page.getViewAt(new Point(2, 3)));
        List<Item> stored = ItemManager.getInstance().getItemsByPage(false).get(0);
        // Only the folder is stored on page 0; its apps are stored inside it.
        assertEquals(1, stored.size());
        assertEquals(new Point(2, 3), new Point(stored.get(0).getX(), stored.get(0).getY()));
        List<String> inside = new ArrayList<>();
        for (Item child : stored.get(0).getGroupItems()) {
            assertEquals(DefaultAppList.LaunchLocation.Folder, child.getItemPosition());
            inside.add(child.getPackageName());
        }
        assertEquals(List.of("com.example.mail", "com.example.maps", "com.example.notes"), inside);
    }

    // no folder from a folder, a widget, or an app dropped on itself: the page stays as it was
    @Test
    public void foldersWidgetsAndAnAppOnItselfMakeNoFolder() {
        Desktop desktop = new Desktop(context, null);
        desktop.setupDesktop();
        DesktopPage page = desktop.getPages().get(0);
        Item mail = app("com.example.mail", 0, 0);
        View mailView = cell(page, mail);
        Item folder = Item.newGroupItem();
        folder.getGroupItems().add(app("com.example.maps", -1, -1));
        folder.getGroupItems().add(app("com.example.notes", -1, -1));
        Item widget = new Item();
        widget.setType(Item.Type.WIDGET);

        assertFalse(Desktop.handleItemDrop(folder, mail, mailView, page, 0, DefaultAppList.LaunchLocation.Desktop, desktop, null));
        assertFalse(Desktop.handleItemDrop(widget, mail, mailView, page, 0, DefaultAppList.LaunchLocation.Desktop, desktop, null));
        assertFalse(Desktop.handleItemDrop(mail, mail, mailView, page, 0, DefaultAppList.LaunchLocation.Desktop, desktop, null));
        // This adds a second view, which is why the page holds two children below.
        View widgetView = cell(page, widget);
        assertFalse(Desktop.handleItemDrop(app("com.example.maps", 3, 3), widget, widgetView, page, 0, DefaultAppList.LaunchLocation.Desktop, desktop, null));
        assertSame(mailView, page.getViewAt(new Point(0, 0)));
        assertEquals(2, page.getChildCount());
        // Refused drops write nothing to the store.
        assertTrue(ItemManager.getInstance().getItemsByPage(false).get(0).isEmpty());
    }

    // on restore an item whose cell is off a smaller grid, or taken, goes to the first free cell; an empty page between goes; all is stored
    @Test
    public void restoringMovesItemsOffTheGridOrOnATakenCellAndDropsEmptyPages() {
        // The grid size must be set before the desktop loads, because placing the items on restore
        // is checked against it.
        AppSettings.getInstance().setDesktopColumns(4);
        AppSettings.getInstance().setDesktopRows(5);
        Item later = folder(1, 1, 2);
        // Page 0 holds one folder off the four-column grid and two folders on the same cell. The
        // last folder is on page 2, which leaves page 1 empty.
        for (Item item : new Item[]{folder(5, 0, 0), folder(0, 0, 0), folder(0, 0, 0), later}) {
            ItemManager.getInstance().saveItem(item);
        }

        Desktop desktop = new Desktop(context, null);
        desktop.setupDesktop();
        // The empty page 1 is dropped, so the folder from page 2 is on the second page.
        assertEquals(2, desktop.getPages().size());
        List<Point> cells = new ArrayList<>();
        for (View view : desktop.getPages().get(0).getAllCells()) {
            cells.add(new Point(((Item) view.getTag()).getX(), ((Item) view.getTag()).getY()));
        }
        // Sorting by x because only the set of cells is checked. The first folder keeps (0,0) and
        // the other two take the next free cells, (1,0) and (2,0).
        assertEquals(List.of(new Point(0, 0), new Point(1, 0), new Point(2, 0)), cells.stream().sorted((p1, p2) -> p1.x - p2.x).collect(java.util.stream.Collectors.toList()));
        // Reopening the store proves that the moves were saved and not only shown.
        resetStore();
        List<ArrayList<Item>> stored = ItemManager.getInstance().getItemsByPage(false);
        assertEquals(2, stored.size());
        assertEquals(3, stored.get(0).size());
        assertEquals(List.of(later), stored.get(1));
        // The folder changed pages but kept its cell.
        assertEquals(new Point(1, 1), new Point(stored.get(1).get(0).getX(), stored.get(1).get(0).getY()));
    }

    // every field of every kind of item comes back as saved, on its page and place; dock and desktop apart
    @Test
    public void theStoreGivesBackWhatWasSavedWhereItWasSaved() {
        Item shortcut = Item.newShortcutItem(new Intent(Intent.ACTION_VIEW).setPackage("com.example.mail"), "Inbox");
        shortcut.stringValue = "inbox";
        shortcut.setX(3);
        shortcut.setY(4);
        // Page 2 makes the desktop three pages long once read back.
        shortcut.setPage(2);
        Item widget = new Item();
        widget.setType(Item.Type.WIDGET);
        widget.intValue = 42;
        widget.setSpanX(2);
        widget.setSpanY(2);
        widget.setLabel("Clock");
        // An action item saved with no position set comes back on the dock.
        Item action = Item.newActionItem(0);
        ItemManager.getInstance().saveItem(shortcut);
        ItemManager.getInstance().saveItem(widget);
        ItemManager.getInstance().saveItem(action);
        // What follows reads from the file, not from the store's memory.
        resetStore();

        List<ArrayList<Item>> desktop = ItemManager.getInstance().getItemsByPage(false);
        assertEquals(3, desktop.size());
        Item inbox = desktop.get(2).get(0);
        assertEquals(shortcut.getId(), inbox.getId());
        assertEquals(Item.Type.SHORTCUT, inbox.getType());
        assertEquals("Inbox", inbox.getLabel());
        assertEquals("inbox", inbox.stringValue);
        assertEquals(new Point(3, 4), new Point(inbox.getX(), inbox.getY()));
        assertEquals("com.example.mail", inbox.getPackageName());
        assertEquals(Intent.ACTION_VIEW, inbox.getIntent().getAction());
        Item clock = desktop.get(0).get(0);
        assertEquals(42, clock.intValue);
        assertEquals(new Point(2, 2), new Point(clock.getSpanX(), clock.getSpanY()));
        assertEquals("Clock", clock.getLabel());
        Item dock = ItemManager.getInstance().getItemsByPage(true).get(0).get(0);
        assertEquals(Item.Type.ACTION, dock.getType());
        assertEquals(DefaultAppList.LaunchLocation.Dock, dock.getItemPosition());
    }

    // a folder comes back with its apps; a hidden app is left out until shown again; removed from home, its item is gone
    @Test
    public void theStoreKeepsFoldersWithTheirAppsAndHonoursHiddenAndRemovedApps() {
        Item folder = Item.newGroupItem();
        folder.setLabel("Work");
        Item mail = app("com.example.mail", 0, 0);
        Item maps = app("com.example.maps", 1, 0);
        mail.setItemPosition(DefaultAppList.LaunchLocation.Folder);
        maps.setItemPosition(DefaultAppList.LaunchLocation.Folder);
        folder.getGroupItems().add(mail);
        folder.getGroupItems().add(maps);
        Item notes = app("com.example.notes", 1, 1);
        ItemManager.getInstance().saveItem(folder);
        ItemManager.getInstance().saveItem(notes);
        resetStore();

        Item back = ItemManager.getInstance().getItemsByPage(false).get(0).get(0);
        assertEquals("Work", back.getLabel());
        assertEquals(List.of(mail, maps), back.getGroupItems());
        // getItem also finds an app that is inside a folder.
        assertNotNull(ItemManager.getInstance().getItem(mail.getIntent()));

        // Gone only hides the app from the listing; Visible brings it back unchanged.
        ItemManager.getInstance().setItemVisibility(maps, DefaultAppList.AppIconState.Gone);
        assertEquals(List.of(mail), ItemManager.getInstance().getItemsByPage(false).get(0).get(0).getGroupItems());
        ItemManager.getInstance().setItemVisibility(maps, DefaultAppList.AppIconState.Visible);
        assertEquals(2, ItemManager.getInstance().getItemsByPage(false).get(0).get(0).getGroupItems().size());

        ItemManager.getInstance().setItemVisibility(notes, DefaultAppList.AppIconState.Delete);
        // After Delete the state is still recorded, as the ordinal, while the item itself is gone.
        assertEquals(DefaultAppList.AppIconState.Delete.ordinal(), ItemManager.getInstance().getAppState(notes.getIntent()));
        assertNull(ItemManager.getInstance().getItem(notes.getIntent()));
        assertEquals(1, ItemManager.getInstance().getItemsByPage(false).get(0).size());
    }

    // an uninstalled package leaves the desktop and the desktop's folders, not the dock (the dock clears its own)
    @Test
    public void removingAPackageDeletesItsDesktopAndFolderItemsOnly() {
        Item folder = Item.newGroupItem();
        Item mailInFolder = app("com.example.mail", 0, 0);
        mailInFolder.setItemPosition(DefaultAppList.LaunchLocation.Folder);
        folder.getGroupItems().add(mailInFolder);
        folder.getGroupItems().add(app("com.example.maps", 1, 0));
        folder.getGroupItems().get(1).setItemPosition(DefaultAppList.LaunchLocation.Folder);
        ItemManager.getInstance().saveItem(folder);
        // A second Mail sits on the desktop itself, outside the folder.
        ItemManager.getInstance().saveItem(app("com.example.mail", 2, 2));
        Item dockMail = app("com.example.mail", 0, 0);
        dockMail.setItemPosition(DefaultAppList.LaunchLocation.Dock);
        ItemManager.getInstance().saveItem(dockMail);

        ItemManager.getInstance().removeItemsByPackage("com.example.mail", DefaultAppList.LaunchLocation.Desktop);
        List<Item> desktop = ItemManager.getInstance().getItemsByPage(false).get(0);
        assertEquals(1, desktop.size());
        // In the store a folder left with one app stays a folder.
        assertEquals(1, desktop.get(0).getGroupItems().size());
        assertEquals("com.example.maps", desktop.get(0).getGroupItems().get(0).getPackageName());
        // With the Desktop location given, the dock's Mail stays.
        assertEquals(List.of(dockMail), ItemManager.getInstance().getItemsByPage(true).get(0));
    }

    private static Item app(String pkg, int x, int y) {
        Item item = new Item();
        item.setType(Item.Type.APP);
        item.setLabel(pkg);
        item.setIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(pkg, pkg + ".MainActivity"));
        item.setX(x);
        item.setY(y);
        return item;
    }

    // a folder of two apps at that cell of that page
    private static Item folder(int x, int y, int page) {
        Item folder = Item.newGroupItem();
        folder.setX(x);
        folder.setY(y);
        folder.setPage(page);
        for (String pkg : new String[]{"com.example.mail", "com.example.maps"}) {
            Item app = app(pkg, -1, -1);
            app.setItemPosition(DefaultAppList.LaunchLocation.Folder);
            folder.getGroupItems().add(app);
        }
        return folder;
    }

    // the item's view on the page (an icon view for a folder, as the folder code draws on it)
    private View cell(DesktopPage page, Item item) {
        // Apps and widgets only need a View carrying the item as its tag.
        View view = item.getType() == Item.Type.GROUP ? IconFactory.createItemView(context, item, 48) : new View(context);
        view.setTag(item);
        page.addCell(view, item.getX(), item.getY(), item.getSpanX(), item.getSpanY());
        return view;
    }

    // the next start of the app: the store is opened again from its file
    private static void resetStore() {
        try {
            Field field = ItemManager.class.getDeclaredField("instance");
            // The singleton's field is private, so reflection is the only way to null it.
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            // If the field is renamed, the test fails here instead of reading a stale store.
            throw new AssertionError(e);
        }
    }
}
