package app.ui.adapter;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.AppSettings;
import app.settings.DefaultAppList;
import app.settings.ItemManager;
import app.util.Logger;
import app.util.StringUtils;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.theme.ThemeConfig;
import com.ralrefen.openlauncher.widgets.receiver.Photo11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Photo21Provider;
import com.ralrefen.openlauncher.widgets.receiver.Photo22Provider;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Popup menu for a long-pressed item. App shortcuts come first (view type 0), then fixed action
 * rows whose types are fixed by distance from the end of the list.
 */
public class AppPopupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<ShortcutInfo> shortcuts = new ArrayList<>();
    private ItemMenuListener listener;
    private Item item;
    private boolean inDrawer;
    private boolean hasWidget = false;

    /**
     * Shortcuts are only queried for APP items. hasWidget is true when item.intValue is an id
     * bound to one of the three photo widget providers. It adds the image row to the WIDGET drawer
     * menu.
     */
    public AppPopupAdapter(Context context, Item item, ItemMenuListener listener, boolean inDrawer) {
        this.item = item;
        this.context = context;
        this.listener = listener;
        this.inDrawer = inDrawer;

        if (item.getType() == Item.Type.APP) {
            shortcuts.addAll(queryShortcuts(context, item.getPackageName()));
        }
        AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(Application.getInstance().getApplicationContext());
        ArrayList<Integer> widgetIds = new ArrayList<>();
        for (int id : mAppWidgetManager.getAppWidgetIds(new ComponentName(context, Photo11Provider.class))) {
            widgetIds.add(id);
        }
        for (int id : mAppWidgetManager.getAppWidgetIds(new ComponentName(context, Photo21Provider.class))) {
            widgetIds.add(id);
        }
        for (int id : mAppWidgetManager.getAppWidgetIds(new ComponentName(context, Photo22Provider.class))) {
            widgetIds.add(id);
        }
        if (widgetIds.contains(item.intValue)) {
            hasWidget = true;
        }
    }

    /**
     * Returns an empty list below API 25, where LauncherApps shortcut queries don't exist. It also
     * returns an empty list on any exception, such as the SecurityException thrown when the caller
     * has no shortcut access.
     */
    private List<ShortcutInfo> queryShortcuts(Context context, String pkg) {
        ArrayList<ShortcutInfo> shortcuts = new ArrayList<>();
        if (android.os.Build.VERSION.SDK_INT < 25) {
            return shortcuts;
        }
        try {
            final LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery();
            // Dynamic, manifest and pinned shortcuts are all requested, for the current user only.
            query.setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
            query.setPackage(pkg);
            LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            // A null result becomes an exception that the catch below swallows, so null also
            // yields an empty list.
            shortcuts.addAll(Objects.requireNonNull(launcherApps.getShortcuts(query, android.os.Process.myUserHandle())));
        } catch (Exception e) {
            // shortcuts are unavailable, the popup shows without them
        }
        return shortcuts;
    }

    // 44dp per row plus 1dp separators, and an extra gap below the shortcuts
    public int getPopupHeight() {
        // Theme padding is added in pixels after the dp rows are converted.
        int padding = 0;
        if (IconPackManager.get().customIconPack()) {
            ThemeConfig.Padding padd = IconPackManager.get().themeConfig.popup_touch.getPadding();
            padding += padd.top + padd.bottom;
        }
        if (shortcuts.size() > 0) {
            // The gap after the last shortcut adds a net 7dp (8 - 1). With 2 shortcuts and 6 rows:
            // 6*44 + 5 + 7 = 276dp, converted to px.
            return StringUtils.dpToPx(context, getItemCount() * 44 + (getItemCount() - 1) + 8 - 1) + padding;
        } else
            return StringUtils.dpToPx(context, getItemCount() * 44 + (getItemCount() - 1)) + padding;
    }

    /**
     * Each count must match the positions getItemViewType assigns from the end, so change both
     * together. The drawer branch applies only when the item belongs to a package other than this
     * launcher's.
     */
    @Override
    public int getItemCount() {
        if (inDrawer && !item.getPackageName().equals(context.getPackageName())) {
            if (item.getType() == Item.Type.ACTION) {
                return 2;
            } else if (item.getType() == Item.Type.GROUP) {
                return shortcuts.size() + 1 + 1;
            } else if (item.getType() == Item.Type.WIDGET) {
                return shortcuts.size() + 1 + 1 + 1 + (hasWidget ? 1 : 0);
            }
            // Drawer app rows: hide, edit, share, info, edit home screen, uninstall (types 7, 1,
            // 2, 3, 4, 5).
            return shortcuts.size() + 1 + 5;
        } else {
            // Home rows: edit, share, info, uninstall (types 1, 2, 3, 5). Add-to-home (type 8) is
            // prepended when the app's icon state is Delete.
            if (item.getType() == Item.Type.APP && ItemManager.getInstance().getAppIconState(item) == DefaultAppList.AppIconState.Delete.ordinal()) {
                return shortcuts.size() + 4 + 1;
            } else {
                return shortcuts.size() + 4;
            }
        }
    }

    /**
     * Types: 0 shortcut, 1 edit/rename/resize, 2 share, 3 info, 4 edit home screen, 5
     * uninstall/remove, 6 image, 7 hide app, 8 add to home. Counting from the end keeps action
     * rows fixed whatever the shortcut count. Unmatched positions return -1, which binds no
     * content and ignores clicks.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < shortcuts.size()) {
            return 0;
        }
        if (item.getType() == Item.Type.ACTION) {
            if (inDrawer) {
                if (position == getItemCount() - 1) {
                    return 5;
                } else if (position == getItemCount() - 2) {
                    return 4;
                }
            }
        } else if (item.getType() == Item.Type.GROUP) {
            if (inDrawer) {
                if (position == getItemCount() - 1) {
                    return 4;
                } else if (position == getItemCount() - 2) {
                    return 1;
                }
            }
        } else if (item.getType() == Item.Type.WIDGET) {
            if (inDrawer) {
                if (position == getItemCount() - 1) {
                    return 5;
                } else if (position == getItemCount() - 2) {
                    return 4;
                } else if (position == getItemCount() - 3) {
                    return 1;
                } else if (position == getItemCount() - 4) {
                    return 6;
                }
            }
        } else {
            if (inDrawer && !item.getPackageName().equals(context.getPackageName())) {
                if (position == getItemCount() - 1) {
                    return 5;
                } else if (position == getItemCount() - 2) {
                    return 4;
                } else if (position == getItemCount() - 3) {
                    return 3;
                } else if (position == getItemCount() - 4) {
                    return 2;
                } else if (position == getItemCount() - 5) {
                    return 1;
                } else if (position == getItemCount() - 6) {
                    return 7;
                }
            } else {
                if (position == getItemCount() - 1) {
                    return 5;
                } else if (position == getItemCount() - 2) {
                    return 3;
                } else if (position == getItemCount() - 3) {
                    return 2;
                } else if (position == getItemCount() - 4) {
                    return 1;
                } else if (position == getItemCount() - 5) {
                    return 8;
                }
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every type uses the same row layout; the type only selects icon, label and colours at
        // bind time.
        return new PopupItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_window_app_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int relativePosition) {
        // Colours are reapplied on every bind because holders are recycled across types, and the
        // uninstall row overrides the text and icon colours.
        PopupItemHolder itemHolder = (PopupItemHolder) holder;
        if (IconPackManager.get().customIconPack()) {
            itemHolder.label.setTextColor(IconPackManager.get().themeConfig.popup_touch.getText_color());
            // Icons are tinted only when icon_style is 0; otherwise they keep their own colours.
            if (IconPackManager.get().themeConfig.popup_touch.icon_style == 0)
                itemHolder.icon.setColorFilter(IconPackManager.get().themeConfig.popup_touch.getIcon_color());
            itemHolder.line.setBackgroundColor(IconPackManager.get().themeConfig.popup_touch.getLine_color());
            itemHolder.line1.setBackgroundColor(IconPackManager.get().themeConfig.popup_touch.getLine1_color());

            ThemeConfig.Padding padding_line = IconPackManager.get().themeConfig.popup_touch.getLine_padding();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemHolder.line.getLayoutParams();
            // line_size is in dp, while the line padding is used as raw pixel margins.
            params.height = StringUtils.dpToPx(context, IconPackManager.get().themeConfig.popup_touch.line_size);
            params.leftMargin = padding_line.left;
            params.rightMargin = padding_line.right;

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) itemHolder.line1.getLayoutParams();
            params1.height = StringUtils.dpToPx(context, IconPackManager.get().themeConfig.popup_touch.line1_size);
            params1.leftMargin = padding_line.left;
            params1.rightMargin = padding_line.right;
        } else if (AppSettings.getInstance().isDarkMode()) {
            itemHolder.label.setTextColor(Color.WHITE);
            itemHolder.icon.setColorFilter(Color.WHITE);
            itemHolder.line.setBackgroundColor(ContextCompat.getColor(context, R.color.white10));
            itemHolder.line1.setBackgroundColor(ContextCompat.getColor(context, R.color.black10));
        } else {
            itemHolder.label.setTextColor(Color.BLACK);
            itemHolder.icon.clearColorFilter();
            itemHolder.line1.setBackgroundColor(Color.parseColor("#b9b8b6"));
        }


        // The version check mirrors queryShortcuts, which leaves the list empty below API 25
        // (N_MR1).
        if (getItemViewType(relativePosition) == 0) {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
                ShortcutInfo shortcut = shortcuts.get(relativePosition);
                LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                // Clears the theme tint so the shortcut icon keeps its own colours.
                itemHolder.icon.clearColorFilter();
                itemHolder.icon.setImageDrawable(launcherApps.getShortcutIconDrawable(shortcut, context.getResources().getDisplayMetrics().densityDpi));
                itemHolder.label.setText(shortcut.getShortLabel());
            }

        } else if (getItemViewType(relativePosition) == 1) {
            itemHolder.icon.setImageDrawable(IconPackManager.get().themeConfig.popup_touch.getIc(R.drawable.popup_ic_edit));
            if (item.getType() == Item.Type.GROUP)
                itemHolder.label.setText(context.getString(R.string.home_search_popup_rename));
            else if (item.getType() == Item.Type.WIDGET)
                itemHolder.label.setText(context.getString(R.string.home_search_popup_resize));
            else
                itemHolder.label.setText(context.getString(R.string.home_search_popup_edit));
        } else if (getItemViewType(relativePosition) == 2) {
            itemHolder.icon.setImageDrawable(IconPackManager.get().themeConfig.popup_touch.getIc(R.drawable.popup_ic_share));
            itemHolder.label.setText(context.getString(R.string.home_search_popup_share));
        } else if (getItemViewType(relativePosition) == 3) {
            itemHolder.icon.setImageDrawable(IconPackManager.get().themeConfig.popup_touch.getIc(R.drawable.popup_ic_info));
            itemHolder.label.setText(context.getString(R.string.home_search_popup_info));
        } else if (getItemViewType(relativePosition) == 4) {
            itemHolder.icon.setImageDrawable(IconPackManager.get().themeConfig.popup_touch.getIc(R.drawable.popup_ic_edit_home));
            itemHolder.label.setText(context.getString(R.string.home_search_popup_edit_home_screen));
        } else if (getItemViewType(relativePosition) == 5) {
            // The uninstall row uses the theme's uninstall colours, or a red label without a
            // custom icon pack.
            if (IconPackManager.get().customIconPack()) {
                itemHolder.label.setTextColor(IconPackManager.get().themeConfig.popup_touch.getText_colorUnInstall());
                if (IconPackManager.get().themeConfig.popup_touch.icon_style_uninstall == 0)
                    itemHolder.icon.setColorFilter(IconPackManager.get().themeConfig.popup_touch.getIcon_colorUnInstall());
            } else {
                itemHolder.icon.clearColorFilter();
                itemHolder.label.setTextColor(Color.parseColor("#F53634"));
            }
            itemHolder.icon.setImageDrawable(IconPackManager.get().themeConfig.popup_touch.getIc(R.drawable.popup_ic_uninstall));
            // Widgets get a quoted widget label, actions and shortcuts a remove-shortcut label,
            // drawer apps an uninstall label, and home apps a delete label.
            if (item.getType() == Item.Type.WIDGET)
                itemHolder.label.setText(context.getString(R.string.home_search_popup_uninstall_widget) + " \"" + context.getString(R.string.widget_label) + "\"");
            else if (item.getType() == Item.Type.ACTION || item.getType() == Item.Type.SHORTCUT)
                itemHolder.label.setText(R.string.home_search_popup_uninstall_shortcut);
            else if(inDrawer)
                itemHolder.label.setText(R.string.home_search_popup_uninstall_app);
            else itemHolder.label.setText(R.string.home_dialog_remove_app_delete);
        } else if (getItemViewType(relativePosition) == 6) {
            itemHolder.icon.setImageDrawable(IconPackManager.get().themeConfig.popup_touch.getIc(R.drawable.popup_ic_image));
            itemHolder.label.setText(context.getString(R.string.home_search_popup_image));
        }else if (getItemViewType(relativePosition) == 7) {
            itemHolder.icon.setImageDrawable(IconPackManager.get().themeConfig.popup_touch.getIc(R.drawable.popup_ic_hide_app));
            itemHolder.label.setText(context.getString(R.string.home_search_popup_hide_app));
        } else if (getItemViewType(relativePosition) == 8) {
            itemHolder.icon.setImageDrawable(IconPackManager.get().themeConfig.popup_touch.getIc(R.drawable.popup_ic_add));
            itemHolder.label.setText(context.getString(R.string.home_search_popup_add_to_home));
        }

        // The last row has no separator below it.
        if (relativePosition == getItemCount() - 1) {
            itemHolder.line.setVisibility(View.GONE);
        } else {
            itemHolder.line.setVisibility(View.VISIBLE);
        }

        // The last shortcut shows line1 instead of line, dividing shortcuts from actions;
        // getPopupHeight counts this gap.
        if (getItemViewType(relativePosition) == 0 && relativePosition == shortcuts.size() - 1) {
            itemHolder.line1.setVisibility(View.VISIBLE);
            itemHolder.line.setVisibility(View.GONE);
        } else {
            itemHolder.line1.setVisibility(View.GONE);
        }
    }

    class PopupItemHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextViewExt label;
        private View line, line1;

        public PopupItemHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is NO_POSITION (-1) while the row is being removed or not yet laid
                    // out.
                    if(getAdapterPosition() < 0)return;
                    if (listener != null) {
                        if (getOuter().getItemViewType(getAdapterPosition()) == 0) {
                            // Shortcut rows do nothing below API 25.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return;
                            try {
                                LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                                if (launcherApps != null)
                                    launcherApps.startShortcut(shortcuts.get(getAdapterPosition()), null, null);
                            } catch (Exception e) {
                                // A failed launch is only logged; the listener is still notified
                                // below.
                                Logger.error("startShortcut", e);
                            }
                            listener.onShortcutClick();
                        } else if (getOuter().getItemViewType(getAdapterPosition()) == 1) {
                            listener.onEdit();
                        } else if (getOuter().getItemViewType(getAdapterPosition()) == 2) {
                            listener.onShare();
                        } else if (getOuter().getItemViewType(getAdapterPosition()) == 3) {
                            listener.onShowInfo();
                        } else if (getOuter().getItemViewType(getAdapterPosition()) == 4) {
                            listener.onEditHomeScreen();
                        } else if (getOuter().getItemViewType(getAdapterPosition()) == 5) {
                            listener.onUninstall();
                        } else if (getOuter().getItemViewType(getAdapterPosition()) == 6) {
                            listener.onChooseImage();
                        } else if (getOuter().getItemViewType(getAdapterPosition()) == 7) {
                            listener.onHideApp();
                        } else if (getOuter().getItemViewType(getAdapterPosition()) == 8) {
                            listener.onAddToHome();
                        }
                    }
                }
            });
            label = itemView.findViewById(R.id.popup_ext_item_tvLabel);
            icon = itemView.findViewById(R.id.popup_ext_item_ivIcon);
            line = itemView.findViewById(R.id.popup_ext_item_line);
            line1 = itemView.findViewById(R.id.popup_ext_item_line1);
            // Typeface is set once per holder, not per bind.
            label.setTypeFaceInt(IconPackManager.get().themeConfig.popup_touch.text_typeface);
        }

        final AppPopupAdapter getOuter() {
            return AppPopupAdapter.this;
        }
    }
}
