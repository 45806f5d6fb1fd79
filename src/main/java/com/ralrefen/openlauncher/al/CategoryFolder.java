/*
 * Shows up to four apps of a category as a 2x2 grid of icons on a blurred background, where each
 * icon launches its app on tap and opens an item menu on long press. setCategoryItem stores the
 * category and fills the slots, and the tap handlers read that stored category when touched, so
 * each slot's fixed index matches the icon it shows. With more than four apps, the fourth slot
 * shows the category's own icon, and tapping it or the folder background reports to the
 * CategoryFolderListener instead of launching. The icon views built in initPaint must exist before
 * onLayout or setCategoryItem touch them.
 */
package com.ralrefen.openlauncher.al;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.BlurViewColor;

import com.ralrefen.openlauncher.model.AppCategory;

import app.settings.AppItemPopup;
import app.settings.AppSettings;
import app.settings.LauncherUtils;

public class CategoryFolder extends BlurViewColor {
    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView thirdIcon;
    private ImageView fourthIcon;
    /**
     * Null until setCategoryItem runs; every icon handler returns early while it is null.
     */
    private AppCategory folder;
    /**
     * Side length in pixels of each icon slot, read from the default cell width when the views are
     * built.
     */
    private int iconSize;
    /**
     * Gap before and between slots, taken from the cell height setting; onMeasure subtracts three
     * of these gaps.
     */
    private int iconPadding;
    /**
     * Optional; only consulted when the category holds more than four apps.
     */
    private CategoryFolderListener folderListener;

    public CategoryFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initPaint() {
        super.initPaint();

         // Sizes are read once here, so a later settings change does not resize icon views that
         // already exist.
         iconSize = AppSettings.getInstance().getDefaultCellWidth();
         iconPadding = AppSettings.getInstance().getCellHeight();
        // init folder icons
        firstIcon = new ImageView(getContext());
        addView(firstIcon, new FrameLayout.LayoutParams(iconSize, iconSize));
        secondIcon = new ImageView(getContext());
        addView(secondIcon, new FrameLayout.LayoutParams(iconSize, iconSize));
        thirdIcon = new ImageView(getContext());
        addView(thirdIcon, new FrameLayout.LayoutParams(iconSize, iconSize));
        fourthIcon = new ImageView(getContext());
        addView(fourthIcon, new FrameLayout.LayoutParams(iconSize, iconSize));

        // Each slot gets its own pair of handlers, each bound to a fixed index (0 to 3) in the
        // category's app list.
        firstIcon.setOnClickListener(this::openFirstApp);
        firstIcon.setOnLongClickListener(this::showFirstAppMenu);

        secondIcon.setOnClickListener(this::openSecondApp);
        secondIcon.setOnLongClickListener(this::showSecondAppMenu);

        thirdIcon.setOnClickListener(this::openThirdApp);
        thirdIcon.setOnLongClickListener(this::showThirdAppMenu);

        fourthIcon.setOnClickListener(this::openFourthApp);
        fourthIcon.setOnLongClickListener(this::showFourthAppMenu);
        // Taps on the folder outside the four icons land here and only act for categories with
        // more than four apps.
        setOnClickListener(this::onFolderClick);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // icons are placed in a 2x2 grid
        firstIcon.layout(iconPadding, iconPadding, iconPadding + iconSize, iconPadding + iconSize);
        secondIcon.layout(iconPadding + iconSize + iconPadding, iconPadding, iconPadding + iconSize + iconPadding + iconSize, iconPadding + iconSize);
        thirdIcon.layout(iconPadding, iconPadding + iconSize + iconPadding, iconPadding + iconSize, iconPadding + iconSize + iconPadding + iconSize);
        fourthIcon.layout(iconPadding + iconSize + iconPadding, iconPadding + iconSize + iconPadding, iconPadding + iconSize + iconPadding + iconSize, iconPadding + iconSize + iconPadding + iconSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view is forced square and ignores the parent's specs; for example, a cell width of
        // 400 and a cell height setting of 20 give 200 - 60 = 140 px.
        int w = Application.getInstance().getCellWidth() / 2 - AppSettings.getInstance().getCellHeight() * 3;
        setMeasuredDimension(w, w);
    }

    /**
     * item must be non-null; slots with no app get a null drawable so a reused view drops icons
     * from an earlier category.
     */
    public void setCategoryItem(AppCategory item) {
        this.folder = item;

        if (item.getApps().size() > 0) {
            Drawable drawable = item.getApps().get(0).getIcon();
            // Drawable bounds are set to a square of the default cell width before the drawable is
            // handed to the slot.
            drawable.setBounds(0, 0, AppSettings.getInstance().getDefaultCellWidth(), AppSettings.getInstance().getDefaultCellWidth());
            firstIcon.setImageDrawable(drawable);
        } else {
            firstIcon.setImageDrawable(null);
        }
        if (item.getApps().size() > 1) {
            Drawable drawable = item.getApps().get(1).getIcon();
            drawable.setBounds(0, 0, AppSettings.getInstance().getDefaultCellWidth(), AppSettings.getInstance().getDefaultCellWidth());
            secondIcon.setImageDrawable(drawable);
        } else {
            secondIcon.setImageDrawable(null);
        }

        if (item.getApps().size() > 2) {
            Drawable drawable = item.getApps().get(2).getIcon();
            drawable.setBounds(0, 0, AppSettings.getInstance().getDefaultCellWidth(), AppSettings.getInstance().getDefaultCellWidth());
            thirdIcon.setImageDrawable(drawable);
        } else {
            thirdIcon.setImageDrawable(null);
        }

        // With fewer than four apps the fourth slot is cleared; with exactly four it shows the
        // fourth app.
        if (item.getApps().size() > 3) {

            // with more than four apps the last slot shows the category icon instead
            if (item.getApps().size() == 4) {
                Drawable drawable = item.getApps().get(3).getIcon();
                drawable.setBounds(0, 0, AppSettings.getInstance().getDefaultCellWidth(), AppSettings.getInstance().getDefaultCellWidth());
                fourthIcon.setImageDrawable(drawable);
            } else {
                fourthIcon.setImageDrawable(item.getIcon());
            }


        } else {
            fourthIcon.setImageDrawable(null);
        }
    }

    /**
     * Launches the app in slot one, passing the icon as the view the launch starts from; nothing
     * happens if the slot is empty.
     */
    private void openFirstApp(View v) {
        if (folder == null) return;
        if (folder.getApps().size() > 0) {
            LauncherUtils.startAppWithView(getContext(), folder.getApps().get(0), firstIcon);
        }
    }

    /**
     * Wraps the app in a new Item and shows its popup anchored on the icon, but only when the Home
     * activity instance exists; the callback ignores menu changes. Returns true whenever the slot
     * holds an app, so the long press is consumed even if no popup appeared.
     */
    private boolean showFirstAppMenu(View v) {
        if (folder == null) return false;

        if (folder.getApps().size() > 0) {
            Item item = Item.newAppItem(folder.getApps().get(0));
            if (Home.instance != null)
                AppItemPopup.showItemPopup(Home.instance, firstIcon, item, new AppItemPopup.PopupCallback() {
                    @Override
                    public void onMenuAdded(boolean add, int itemCount) {
                    }

                }, true, false);
        }
        return folder.getApps().size() > 0;
    }

    private void openSecondApp(View v) {
        if (folder == null) return;
        if (folder.getApps().size() > 1) {
            LauncherUtils.startAppWithView(getContext(), folder.getApps().get(1), secondIcon);
        }
    }

    private boolean showSecondAppMenu(View v) {
        if (folder == null) return false;

        if (folder.getApps().size() > 1) {
            Item item = Item.newAppItem(folder.getApps().get(1));
            if (Home.instance != null)
                AppItemPopup.showItemPopup(Home.instance, secondIcon, item, new AppItemPopup.PopupCallback() {
                    @Override
                    public void onMenuAdded(boolean add, int itemCount) {
                    }

                }, true, false);
        }
        return folder.getApps().size() > 1;
    }

    private void openThirdApp(View v) {
        if (folder == null) return;
        if (folder.getApps().size() > 2) {
            LauncherUtils.startAppWithView(getContext(), folder.getApps().get(2), thirdIcon);
        }
    }

    private boolean showThirdAppMenu(View v) {
        if (folder == null) return false;

        if (folder.getApps().size() > 2) {
            Item item = Item.newAppItem(folder.getApps().get(2));
            if (Home.instance != null)
                AppItemPopup.showItemPopup(Home.instance, thirdIcon, item, new AppItemPopup.PopupCallback() {
                    @Override
                    public void onMenuAdded(boolean add, int itemCount) {
                    }

                }, true, false);
        }
        return folder.getApps().size() > 2;
    }

    /**
     * Exactly four apps launches the fourth one; more than four means the slot shows the category
     * icon, so the tap is reported as a folder click; fewer than four does nothing.
     */
    private void openFourthApp(View v) {
        if (folder == null) return;
        if (folder.getApps().size() > 3) {
            if (folder.getApps().size() == 4) {
                LauncherUtils.startAppWithView(getContext(), folder.getApps().get(3), fourthIcon);
            } else {
                if (folderListener != null) {
                    folderListener.onFolderClicked(this, folder);
                }
            }

        }
    }

    /**
     * Only an actual fourth app (exactly four in the category) gets a menu; for the category icon
     * it returns false, so the long press is left unconsumed.
     */
    private boolean showFourthAppMenu(View v) {
        if (folder == null) return false;

        if (folder.getApps().size() == 4) {
            Item item = Item.newAppItem(folder.getApps().get(3));
            if (Home.instance != null)
                AppItemPopup.showItemPopup(Home.instance, fourthIcon, item, new AppItemPopup.PopupCallback() {
                    @Override
                    public void onMenuAdded(boolean add, int itemCount) {
                    }

                }, true, false);
        }
        return folder.getApps().size() == 4;
    }

    private void onFolderClick(View v) {
        if (folder.getApps().size() > 4) {
            if (folderListener != null) {
                folderListener.onFolderClicked(this, folder);
            }
        }
    }

    public void setCategoryFolderListener(CategoryFolderListener folderListener) {
        this.folderListener = folderListener;
    }

    /**
     * Receives this folder view and its category when the overflow icon or the folder background
     * is tapped.
     */
    public interface CategoryFolderListener {
        void onFolderClicked(View v, AppCategory item);
    }
}
