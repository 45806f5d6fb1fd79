/*
 * Feeds a RecyclerView with a notification list: a fixed header row at adapter position 0,
 * followed by the entries of items, so entry i is drawn at position i + 1 and each position-based
 * handler subtracts one before indexing. groupNotifications builds the list from raw status-bar
 * notifications. The view holders then edit the list in place as rows are opened, cleared,
 * expanded or collapsed, and they cancel notifications through NotificationServiceCustom.myService
 * when it is set. The header holder is remembered when it is bound, so later calls can push clock,
 * lock and media updates into it. Theming from IconPackManager and AppSettings is applied once,
 * when each holder is created.
 */
package com.ralrefen.openlauncher.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.model.SbnExtNew;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.theme.ThemeBackground;
import com.ralrefen.openlauncher.widget.NHeader;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import app.core.AppContext;

import app.ui.adapter.NotificationActionListener;

import app.util.StringUtils;
import app.util.Logger;
import app.util.ThreadUtils;

import app.settings.AppSettings;
import app.settings.DeviceUtils;

public class NotificationAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows shown below the header. Holders mutate this list directly from their click handlers, so
     * any outside change must be followed by a notify call.
     */
    public ArrayList<SbnExtNew> items;
    public static long refreshDelay = 120;
    private NotificationActionListener actionListener;
    private Context context;
    private PackageManager packageManager;
    /**
     * Fixed at construction. It picks the header's lock icon and, with the default theme, lets
     * section and group titles follow the wallpaper brightness.
     */
    private boolean unlocked = false;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that built the
     * adapter. clearAll relies on it to apply its list change there.
     */
    private Handler handler = new Handler();

    /**
     * Null until the header row is first bound. Until then the media and header-text methods do
     * nothing.
     */
    private NHeader header = null;

    /**
     * The list starts empty, so only the header row shows until items is filled. actionListener
     * may be null, in which case row taps and options are ignored.
     */
    public NotificationAdapterNew(Context context, NotificationActionListener actionListener, boolean unlocked) {
        items = new ArrayList<>();
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.actionListener = actionListener;
        this.unlocked = unlocked;
    }


    /**
     * Sorts the given array in place, newest first, and keeps only notifications that DeviceUtils
     * classifies as 0. Recent ones each get their own entry, while older ones share one entry per
     * package. The result is the recent entries, then a TITLE_OLD marker, then the older entries;
     * the marker is added only if at least one older entry exists. Example: A posted 2 min ago, B
     * 20 min ago and B 30 min ago give [A, TITLE_OLD, B holding two notifications].
     */
    public static ArrayList<SbnExtNew> groupNotifications(StatusBarNotification[] statusBarNotifications) {
        // prepare list
        ArrayList<SbnExtNew> final_list_old = new ArrayList<>();
        // Negating Long.compare reverses the order so the latest post time comes first. As a
        // result, the notification that creates each older package entry is that package's newest
        // one.
        Arrays.sort(statusBarNotifications, new Comparator<StatusBarNotification>() {
            public int compare(StatusBarNotification left, StatusBarNotification right) {
                return Long.compare(left.getPostTime(), right.getPostTime()) * -1;
            }

        });
        ArrayList<SbnExtNew> tmp_list_new = new ArrayList<>();
        // Alias of final_list_old, so older entries are collected straight into the list that is
        // returned.
        ArrayList<SbnExtNew> tmp_list_old = final_list_old;
        for (StatusBarNotification notification : statusBarNotifications) {
            boolean grouped = false;

            switch (DeviceUtils.classifyNotification(AppContext.get(), notification)) {
                case 0:
                    // notifications older than 15 minutes are grouped by package
                    if (System.currentTimeMillis() - notification.getPostTime() > 1000 * 60 * 15) {
                        // The first entry with the same package absorbs the notification, so each
                        // package appears at most once among the older entries.
                        for (SbnExtNew sbn : tmp_list_old) {
                            if (sbn.getPackageName().equals(notification.getPackageName())) {
                                sbn.addSbn(notification);
                                grouped = true;
                                break;
                            }
                        }
                        if (!grouped) {
                            SbnExtNew tmp = new SbnExtNew(notification);
                            tmp_list_old.add(tmp);
                        }
                    } else
                        tmp_list_new.add(new SbnExtNew(notification));
                    break;

                // Any other classification is dropped and never shown.
                default:
                    break;
            }
        }

        if (final_list_old.size() > 0)
            tmp_list_new.add(new SbnExtNew(SbnExtNew.ITEM_TYPE.TITLE_OLD));
        // Inserting the recent block at index 0 places it, with the marker as its last element,
        // ahead of the older entries.
        final_list_old.addAll(0, tmp_list_new);

        return final_list_old;
    }

    /**
     * Cancels every notification held by the holder's row, removes the row, then drops a trailing
     * TITLE_OLD marker that no longer has older entries beneath it. For the header or a holder
     * without a position the index is below zero, so items.get throws and the failure is only
     * logged, with nothing changed.
     */
    public void dismissItem(RecyclerView.ViewHolder viewHolder) {
        try {
            int pos = viewHolder.getBindingAdapterPosition() - 1;
            SbnExtNew sbnExt = items.get(pos);
            // If the service is not connected, cancellation is skipped for each notification, but
            // the row is still removed from the list.
            for (StatusBarNotification sbn : sbnExt.getList()) {
                if (NotificationServiceCustom.myService != null) {
                    NotificationServiceCustom.myService.cancelNotification(sbn.getKey());
                }
            }
            items.remove(pos);

            try {
                if (items.size() > 0) {
                    SbnExtNew sbnExtLast = items.get(items.size() - 1);
                    if (sbnExtLast.getType() == SbnExtNew.ITEM_TYPE.TITLE_OLD)
                        items.remove(sbnExtLast);
                }
            } catch (Exception e) {
                Logger.error("onSwipe Notification Adapter 0", e);

            }
            // Full refresh, because up to two rows may have gone from different positions.
            notifyDataSetChanged();
        } catch (Exception e) {
            Logger.error("onSwipe Notification Adapter", e);

        }
    }


    /**
     * Posts to the header view so the change runs on its UI thread. The argument is what reaches
     * the header; the unlocked field is not changed.
     */
    public void setMediaControllerVisible(boolean unlocked) {
        if (header != null)
            header.post(() -> {
                applyUnlocked(unlocked);
            });
    }

    /**
     * Also posted through the header, and a no-op until the header has been bound.
     */
    public void updateMediaProgress() {
        if (header != null)
            header.post(() -> {
                applyMedia();
            });
    }

    /**
     * Unlike the two methods above, this applies the text directly on the calling thread instead
     * of posting it.
     */
    public void setHeaderText(String time, String date) {
        if (header != null) {
            header.setTimeAndDate(time, date);
        }
    }

    /**
     * Dispatches on the type from getItemViewType, and every row type except the header reads
     * items[position - 1]. Any exception is logged and leaves the holder partly bound.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        try {
            if (type == -1) {
                HeaderHolder holder_0 = (HeaderHolder) holder;
                // Stores the bound header view so setMediaControllerVisible, updateMediaProgress
                // and setHeaderText can reach it.
                header = holder_0.nHeader;
                // kk gives hours 1–24 and hh gives 01–12. The header leaves out the AM/PM marker
                // that the item rows add.
                String sTime = StringUtils.formatTime(System.currentTimeMillis(), AppSettings.getInstance().isUse24hTimeFormat() ? "kk:mm" : "hh:mm");
                // Built as the weekday, a comma, the day of month, a space and the month name.
                String sDate = DeviceUtils.getWeekdayName()
                        + ", "
                        + DeviceUtils.getDayOfMonth()
                        + " "
                        + DeviceUtils.getMonthName();

                holder_0.nHeader.setTimeAndDate(sTime, sDate);
                if (NotificationServiceCustom.myService != null) {
                    // Passes the service's controller check to the header. Without a connected
                    // service the media area is not touched on this bind.
                    holder_0.nHeader.postMediaUpdate(NotificationServiceCustom.myService.checkMpController());
                }

                // A theme with header_custom_lock supplies both lock drawables; otherwise the
                // built-in lock and unlock icons are used.
                if (IconPackManager.get().themeConfig.notification.header_custom_lock) {
                    if (unlocked)
                        holder_0.nHeader.ivLock.setImageDrawable(IconPackManager.get().themeConfig.notification.getHeader_icon_unlock());
                    else
                        holder_0.nHeader.ivLock.setImageDrawable(IconPackManager.get().themeConfig.notification.getHeader_icon_lock());
                } else {
                    if (unlocked)
                        holder_0.nHeader.ivLock.setImageResource(R.drawable.notification_ic_unlock);
                    else
                        holder_0.nHeader.ivLock.setImageResource(R.drawable.notification_ic_lock);
                }

            } else if (type == SbnExtNew.ITEM_TYPE.NOTIFICATION.ordinal()) {
                ItemHolder holder_0 = (ItemHolder) holder;
                // Offset by one because adapter position 0 is the header.
                SbnExtNew item = items.get(position - 1);
                holder_0.tvTime.setText(StringUtils.formatTime(item.getPostTime(), AppSettings.getInstance().isUse24hTimeFormat() ? "kk:mm" : "hh:mm a"));
                holder_0.ivIcon.setImageDrawable(item.getIcon());
                // TextUtils.isEmpty treats null as empty, so a missing title or message hides its
                // view. Visibility is set in both branches because recycled holders may arrive
                // hidden or shown.
                if (TextUtils.isEmpty(item.getTitle())) holder_0.tvTitle.setVisibility(View.GONE);
                else {
                    holder_0.tvTitle.setVisibility(View.VISIBLE);
                    holder_0.tvTitle.setText(item.getTitle());
                }

                if (TextUtils.isEmpty(item.getMsg())) holder_0.tvMsg.setVisibility(View.GONE);
                else {
                    holder_0.tvMsg.setVisibility(View.VISIBLE);
                    holder_0.tvMsg.setText(item.getMsg());
                }
                holder_0.ivIconSmall.setImageDrawable(item.getIconSmall());

            } else if (type == SbnExtNew.ITEM_TYPE.GROUP.ordinal()) {
                // Bound exactly like a single notification row; only the holder class and its
                // layout differ.
                GroupHolder holder_0 = (GroupHolder) holder;
                SbnExtNew item = items.get(position - 1);
                holder_0.tvTime.setText(StringUtils.formatTime(item.getPostTime(), AppSettings.getInstance().isUse24hTimeFormat() ? "kk:mm" : "hh:mm a"));
                holder_0.ivIcon.setImageDrawable(item.getIcon());
                if (TextUtils.isEmpty(item.getTitle())) holder_0.tvTitle.setVisibility(View.GONE);
                else {
                    holder_0.tvTitle.setVisibility(View.VISIBLE);
                    holder_0.tvTitle.setText(item.getTitle());
                }
                if (TextUtils.isEmpty(item.getMsg())) holder_0.tvMsg.setVisibility(View.GONE);
                else {
                    holder_0.tvMsg.setVisibility(View.VISIBLE);
                    holder_0.tvMsg.setText(item.getMsg());
                }
                holder_0.ivIconSmall.setImageDrawable(item.getIconSmall());

            } else if (type == SbnExtNew.ITEM_TYPE.TITLE_GROUP.ordinal()) {
                TitleGroupViewHolder holder_0 = (TitleGroupViewHolder) holder;
                try {
                    // Resolves the package's visible label and uppercases it. A missing package,
                    // or a label that is not a String, is logged and leaves the name unset on this
                    // bind.
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(items.get(position - 1).getPackageName(), PackageManager.GET_META_DATA);
                    String appName = (String) packageManager.getApplicationLabel(applicationInfo);
                    holder_0.tvAppName.setText(appName.toUpperCase());
                } catch (Exception e) {
                    Logger.error("titleGroupViewHolder", e);
                }
                // Only on the unlocked screen with the default theme does the text colour follow
                // the wallpaper; otherwise the layout's or theme's colour stays.
                if (unlocked && !IconPackManager.get().customIconPack()) {
                    if (AppSettings.getInstance().isDarkWallpaper())
                        holder_0.tvAppName.setTextColor(Color.WHITE);
                    else
                        holder_0.tvAppName.setTextColor(ContextCompat.getColor(context, R.color.label_text_color_black));
                }

            } else if (type == SbnExtNew.ITEM_TYPE.TITLE_OLD.ordinal()) {
                TitleViewHolder holder_0 = (TitleViewHolder) holder;

                // Same colour rule as the group title above.
                if (unlocked && !IconPackManager.get().customIconPack()) {
                    if (AppSettings.getInstance().isDarkWallpaper())
                        holder_0.tvTitle.setTextColor(Color.WHITE);
                    else
                        holder_0.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.label_text_color_black));
                }
            }
        } catch (Exception e) {
            Logger.error("onBindViewHolder Notification Adapter", e);

        }
    }

    /**
     * Type -1 gets the header layout. Any type not matched below, including TITLE_OLD, gets the
     * section-title layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        if (type == -1) {
            return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item_header, parent, false));
        } else if (type == SbnExtNew.ITEM_TYPE.NOTIFICATION.ordinal())
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false));
        else if (type == SbnExtNew.ITEM_TYPE.GROUP.ordinal()) {
            return new GroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_group, parent, false));
        } else if (type == SbnExtNew.ITEM_TYPE.TITLE_GROUP.ordinal()) {
            return new TitleGroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_group_title, parent, false));
        } else
            return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_title, parent, false));
    }

    private void applyUnlocked(boolean unlocked) {
        header.postMediaUpdate(unlocked);
    }

    private void applyMedia() {
        header.postPlaybackUpdate();
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still shows it.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        // -1 cannot collide with an enum ordinal, which is never negative.
        return position == 0 ? -1 : items.get(position - 1).getType().ordinal();
    }

    class HeaderHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.nHeader)
        NHeader nHeader;

        public HeaderHolder(View view) {
            super(view);
            // An empty listener makes the row clickable, so taps on it are consumed and do
            // nothing.
            view.setOnClickListener(v -> {
            });
            // ButterKnife fills the @BindView fields here, so the fields are only usable after
            // this call.
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Row for one notification: the body opens it, and the buttons show options or clear it.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.notification_item_tvTime)
        TextViewExt tvTime;
        @BindView(R.id.notification_item_tvTitle)
        TextViewExt tvTitle;
        @BindView(R.id.notification_item_tvMsg)
        TextViewExt tvMsg;
        @BindView(R.id.tvOptions)
        TextViewExt tvOptions;
        @BindView(R.id.tvClear)
        TextViewExt tvClear;
        @BindView(R.id.notification_item_ivIcon)
        ImageView ivIcon;
        @BindView(R.id.ivIconSmall)
        ImageView ivIconSmall;
        @BindView(R.id.rlAll)
        RelativeLayout rlAll;
        @BindView(R.id.themeBgClear)
        ThemeBackground themeBgClear;
        @BindView(R.id.themeBgOptions)
        ThemeBackground themeBgOptions;
        @BindView(R.id.themeBgItem)
        ThemeBackground themeBg;
        @BindView(R.id.themePaddingTopItem)
        View themePaddingTopItem;


        public ItemHolder(View view) {
            super(view);
            view.setOnClickListener(v -> {
            });
            // Must come before the listener wiring below, which reads the bound fields.
            ButterKnife.bind(this, view);
            // Tapping the body reports the notification and removes the row without cancelling it,
            // while the clear button cancels it through dismissItem.
            rlAll.setOnClickListener(this::dismiss);
            tvOptions.setOnClickListener(this::showOptions);
            tvClear.setOnClickListener(this::clearItem);

            {
                // Theme settings are read once here, so a holder keeps the look it was created
                // with for as long as RecyclerView reuses it.
                if (IconPackManager.get().customIconPack()) {
                    tvTitle.setTypeFaceInt(IconPackManager.get().themeConfig.notification.item_title_typeface);
                    tvMsg.setTypeFaceInt(IconPackManager.get().themeConfig.notification.item_des_typeface);
                    tvOptions.setTypeFaceInt(IconPackManager.get().themeConfig.notification.item_title_typeface);
                    tvClear.setTypeFaceInt(IconPackManager.get().themeConfig.notification.item_title_typeface);

                    // A positive paddingTop on the item background becomes the height of the
                    // spacer view above the row. The spacer's layout params must be LinearLayout
                    // ones for the cast to succeed.
                    if (IconPackManager.get().themeConfig.notification.getBackground_item() != null
                            && IconPackManager.get().themeConfig.notification.getBackground_item().paddingTop > 0) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) themePaddingTopItem.getLayoutParams();
                        layoutParams.height = IconPackManager.get().themeConfig.notification.getBackground_item().paddingTop;
                        themePaddingTopItem.setLayoutParams(layoutParams);
                    }
                    themeBg.setBg(IconPackManager.get().themeConfig.notification.getBackground_item());

                    // The menu background's paddingTop is added to the buttons' current top
                    // padding, in pixels; for example, 8 + 12 gives 20.
                    if (IconPackManager.get().themeConfig.notification.getBackground_Menu() != null
                            && IconPackManager.get().themeConfig.notification.getBackground_Menu().paddingTop > 0) {
                        int padding = IconPackManager.get().themeConfig.notification.getBackground_Menu().paddingTop;
                        tvClear.setPadding(tvClear.getPaddingLeft(), tvClear.getPaddingTop() + padding, tvClear.getPaddingRight(), tvClear.getPaddingBottom());
                        tvOptions.setPadding(tvOptions.getPaddingLeft(), tvOptions.getPaddingTop() + padding, tvOptions.getPaddingRight(), tvOptions.getPaddingBottom());

                    }
                    themeBgClear.setBg(IconPackManager.get().themeConfig.notification.getBackground_Menu());
                    themeBgOptions.setBg(IconPackManager.get().themeConfig.notification.getBackground_Menu());

                } else if (AppSettings.getInstance().isDarkMode()) {
                    tvOptions.setTextColor(ContextCompat.getColor(context, R.color.Dark_TextColor));
                    tvClear.setTextColor(ContextCompat.getColor(context, R.color.Dark_TextColor));
                }
                // Set after the theme branch, so these colours apply whether or not a custom icon
                // pack is active.
                tvTime.setTextColor(AppSettings.getInstance().getNotificationTitleColor());
                tvTitle.setTextColor(AppSettings.getInstance().getNotificationTitleColor());
                tvMsg.setTextColor(AppSettings.getInstance().getNotificationMsgColor());
                tvOptions.setTextColor(AppSettings.getInstance().getNotificationMsgColor());
                tvClear.setTextColor(AppSettings.getInstance().getNotificationMsgColor());
            }
        }

        /**
         * Reports the row's first notification as clicked, removes the row locally and animates
         * removal at pos + 1 to account for the header. A negative pos means the header or no
         * position, so nothing happens. The notification itself is not cancelled here.
         */
        private void dismiss(View view) {
            int pos = getBindingAdapterPosition() - 1;
            if (pos < 0)
                return;
            try {
                SbnExtNew sbnExt = items.get(pos);
                // Only the first notification is reported. An empty list throws here and is logged
                // before anything is removed.
                StatusBarNotification sbn = sbnExt.getList().get(0);
                if (sbn != null && actionListener != null)
                    actionListener.onNotificationClick(sbn);
                items.remove(pos);
                notifyItemRemoved(pos + 1);
            } catch (Exception e) {
                Logger.error("itemHolder", e);
            }
        }

        /**
         * Leaves the list unchanged; the listener alone decides what to do with the entry's first
         * notification.
         */
        private void showOptions(View view) {
            int pos = getBindingAdapterPosition() - 1;
            if (pos < 0)
                return;
            try {
                SbnExtNew sbnExt = items.get(pos);
                StatusBarNotification sbn = sbnExt.getList().get(0);
                if (sbn != null && actionListener != null)
                    actionListener.onNotificationOptions(sbn);

            } catch (Exception e) {
                Logger.error("itemHolder options", e);

            }
        }

        /**
         * Cancels and removes the row, and may also remove an emptied older-notifications title.
         */
        private void clearItem(View view) {
            dismissItem(this);
        }
    }


    /**
     * Row standing for several notifications of one package. Tapping it expands the group in
     * place.
     */
    class GroupHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.notification_group_tvTime)
        TextViewExt tvTime;
        @BindView(R.id.notification_group_tvTitle)
        TextViewExt tvTitle;
        @BindView(R.id.notification_group_tvMsg)
        TextViewExt tvMsg;
        @BindView(R.id.tvClear)
        TextViewExt tvClear;
        @BindView(R.id.tvOptions)
        TextViewExt tvOptions;
        @BindView(R.id.notification_group_ivIcon)
        ImageView ivIcon;
        @BindView(R.id.ivIconSmall)
        ImageView ivIconSmall;
        @BindView(R.id.rlAll)
        RelativeLayout rlAll;
        @BindView(R.id.themeBgClear)
        ThemeBackground themeBgClear;
        @BindView(R.id.themeBgOptions)
        ThemeBackground themeBgOptions;
        @BindView(R.id.themeBgGroup)
        ThemeBackground themeBg;
        @BindView(R.id.themePaddingTopGroup)
        View themePaddingTopGroup;


        public GroupHolder(View view) {
            super(view);
            view.setOnClickListener(v -> {
            });
            ButterKnife.bind(this, view);
            rlAll.setOnClickListener(this::expand);
            tvOptions.setOnClickListener(this::showOptions);
            tvClear.setOnClickListener(this::clearGroup);
            // The clear button removes the whole group, so its label is switched to the clear-all
            // text.
            tvClear.setText(R.string.notification_menu_clear_all);
            {
                if (IconPackManager.get().customIconPack()) {
                    tvTitle.setTypeFaceInt(IconPackManager.get().themeConfig.notification.item_title_typeface);
                    tvMsg.setTypeFaceInt(IconPackManager.get().themeConfig.notification.item_des_typeface);
                    tvOptions.setTypeFaceInt(IconPackManager.get().themeConfig.notification.item_title_typeface);
                    tvClear.setTypeFaceInt(IconPackManager.get().themeConfig.notification.item_title_typeface);
                    // Same spacer and menu padding rules as a single row, but using the group
                    // background.
                    if (IconPackManager.get().themeConfig.notification.getBackground_group() != null
                            && IconPackManager.get().themeConfig.notification.getBackground_group().paddingTop > 0) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) themePaddingTopGroup.getLayoutParams();
                        layoutParams.height = IconPackManager.get().themeConfig.notification.getBackground_group().paddingTop;
                        themePaddingTopGroup.setLayoutParams(layoutParams);
                    }
                    themeBg.setBg(IconPackManager.get().themeConfig.notification.getBackground_group());
                    if (IconPackManager.get().themeConfig.notification.getBackground_Menu() != null
                            && IconPackManager.get().themeConfig.notification.getBackground_Menu().paddingTop > 0) {
                        int padding = IconPackManager.get().themeConfig.notification.getBackground_Menu().paddingTop;
                        tvClear.setPadding(tvClear.getPaddingLeft(), tvClear.getPaddingTop() + padding, tvClear.getPaddingRight(), tvClear.getPaddingBottom());
                        tvOptions.setPadding(tvOptions.getPaddingLeft(), tvOptions.getPaddingTop() + padding, tvOptions.getPaddingRight(), tvOptions.getPaddingBottom());
                    }
                    themeBgClear.setBg(IconPackManager.get().themeConfig.notification.getBackground_Menu());
                    themeBgOptions.setBg(IconPackManager.get().themeConfig.notification.getBackground_Menu());
                } else if (AppSettings.getInstance().isDarkMode()) {
                    tvOptions.setTextColor(ContextCompat.getColor(context, R.color.Dark_TextColor));
                    tvClear.setTextColor(ContextCompat.getColor(context, R.color.Dark_TextColor));
                }
                tvTime.setTextColor(AppSettings.getInstance().getNotificationTitleColor());
                tvTitle.setTextColor(AppSettings.getInstance().getNotificationTitleColor());
                tvMsg.setTextColor(AppSettings.getInstance().getNotificationMsgColor());
                tvOptions.setTextColor(AppSettings.getInstance().getNotificationMsgColor());
                tvClear.setTextColor(AppSettings.getInstance().getNotificationMsgColor());
            }
        }

        /**
         * Replaces the group row with a TITLE_GROUP title for the same package and inserts the
         * group's per-notification entries right after it. Example: a group at index 3 holding
         * three notifications turns index 3 into the title and fills indices 4–6. The adapter is
         * told that position 4 changed and that three rows were inserted from position 5.
         */
        private void expand(View view) {
            Logger.debug("GroupHolder onClick");
            int pos = getBindingAdapterPosition() - 1;
            if (pos < 0)
                return;
            // Guards against a stale position after the list has shrunk.
            if (items.size() <= pos) return;

            try {
                SbnExtNew sbnExt = items.get(pos);
                items.set(pos, new SbnExtNew(SbnExtNew.ITEM_TYPE.TITLE_GROUP, sbnExt.getPackageName()));
                items.addAll(pos + 1, sbnExt.getListSbnExtNew());
                notifyItemChanged(pos + 1);
                // The inserted count comes from getList().size(), so it has to match the number of
                // entries that getListSbnExtNew put into the list.
                notifyItemRangeInserted(pos + 2, sbnExt.getList().size());

            } catch (Exception e) {
                Logger.error("expand groupItem", e);
            }
        }


        /**
         * Same as the single-row options, for the group's first notification.
         */
        private void showOptions(View view) {
            int pos = getBindingAdapterPosition() - 1;
            if (pos < 0)
                return;

            if (items.size() <= pos) return;
            try {
                SbnExtNew sbnExt = items.get(pos);
                StatusBarNotification sbn = sbnExt.getList().get(0);
                if (sbn != null && actionListener != null)
                    actionListener.onNotificationOptions(sbn);

            } catch (Exception e) {
                Logger.error("GroupHolder options", e);

            }

        }

        /**
         * Cancels every notification in the group and removes the row, through dismissItem.
         */
        private void clearGroup(View view) {
            dismissItem(this);
        }

    }

    /**
     * Section title shown for the TITLE_OLD marker. Its delete button clears everything from the
     * marker down.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.notification_title_tvTitle)
        TextViewExt tvTitle;
        @BindView(R.id.notification_title_ivDelete)
        ImageView ivDelete;

        public TitleViewHolder(View view) {
            super(view);
            view.setOnClickListener(v -> {
            });
            ButterKnife.bind(this, view);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                // Walks a snapshot of items: entries before the TITLE_OLD marker are kept, while
                // the marker and everything after it have all their notifications cancelled and
                // are dropped. The list is only replaced inside the posted runnable, so it changes
                // on the handler's thread, where the adapter is then refreshed. With no marker
                // present, everything is kept and only a refresh happens.
                private void clearAll() {
                    ArrayList<SbnExtNew> tmp = new ArrayList<>();
                    // items before the TITLE_OLD header are kept, the rest are cancelled
                    boolean delete = false;
                    // Iterates a copy, so the live list is only changed in the posted runnable
                    // below.
                    for (SbnExtNew item : new ArrayList<>(items)) {
                        if (item.getType() == SbnExtNew.ITEM_TYPE.TITLE_OLD) {
                            delete = true;
                        }
                        if (!delete) {
                            tmp.add(item);
                            continue;
                        }
                        // A failure on one entry is logged, and the walk continues with the next
                        // entry.
                        try {
                            for (StatusBarNotification sbn : item.getList()) {
                                if (NotificationServiceCustom.myService != null) {
                                    NotificationServiceCustom.myService.cancelNotification(sbn.getKey());
                                }
                            }
                        } catch (Exception e) {
                            Logger.error("ivDelete", e);
                        }
                    }
                    handler.post(() -> {
                        items.clear();
                        items.addAll(tmp);
                        notifyChanged();
                    });
                }

                // The qualified call reaches the adapter from inside the anonymous listener.
                private void notifyChanged() {
                    NotificationAdapterNew.this.notifyDataSetChanged();
                }

                @Override
                public void onClick(View v) {
                    // clearAll is handed to ThreadUtils.runAsync, and its list update comes back
                    // through handler.
                    ThreadUtils.runAsync(this::clearAll);
                }
            });
            {
                if (IconPackManager.get().customIconPack()) {
                    tvTitle.setTextColor(IconPackManager.get().themeConfig.notification.getTitle_text_color());
                    // title_icon_style 0 tints the stock delete icon. Any other value uses a
                    // theme-supplied drawable, with the stock icon passed as the argument.
                    if (IconPackManager.get().themeConfig.notification.title_icon_style == 0)
                        ivDelete.setColorFilter(IconPackManager.get().themeConfig.notification.getTitle_icon_color());
                    else
                        ivDelete.setImageDrawable(IconPackManager.get().themeConfig.notification.getTitleIcDelete(R.drawable.notification_ic_delete));

                } else if (AppSettings.getInstance().isDarkMode()) {
                    ivDelete.setColorFilter(Color.BLACK);
                } else {
                    ivDelete.setColorFilter(Color.WHITE);
                }
            }
        }
    }

    /**
     * Title row of an expanded group, offering show-less and delete for that package's entries.
     */
    class TitleGroupViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.notification_group_title_showLess)
        LinearLayout llShowLess;
        @BindView(R.id.notification_group_title_tvAppName)
        TextViewExt tvAppName;
        @BindView(R.id.notification_group_title_tvCollapse)
        TextViewExt tvCollapse;
        @BindView(R.id.notification_group_title_ivDelete)
        ImageView ivDelete;
        @BindView(R.id.notification_group_title_ivCollapse)
        ImageView ivCollapse;

        public TitleGroupViewHolder(View view) {
            super(view);
            view.setOnClickListener(v -> {
            });
            ButterKnife.bind(this, view);

            llShowLess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Folds the NOTIFICATION rows of the same package that directly follow the
                    // title back into one entry, holding the first notification of each, and puts
                    // that entry where the title was. It stops at the first row of another type or
                    // package.
                    int pos = getBindingAdapterPosition() - 1;
                    if (pos < 0)
                        return;
                    SbnExtNew titleGroup = items.get(pos);
                    if (titleGroup.getType() != SbnExtNew.ITEM_TYPE.TITLE_GROUP)
                        return;
                    SbnExtNew sbnExt = new SbnExtNew(SbnExtNew.ITEM_TYPE.NOTIFICATION);

                    int itemCount = items.size();
                    int currentPos = pos + 1;
                    // currentPos never advances: each removal slides the next row into the same
                    // index, so after the loop it still equals pos + 1.
                    while (currentPos < items.size()) {
                        SbnExtNew tmp = items.get(currentPos);
                        if (tmp.getType() == SbnExtNew.ITEM_TYPE.NOTIFICATION && tmp.getPackageName().equals(titleGroup.getPackageName())) {
                            if (tmp.getList().size() > 0)
                                sbnExt.addSbn(tmp.getList().get(0));
                            items.remove(tmp);
                        } else
                            break;
                    }

                    items.set(pos, sbnExt);
                    // Number of rows removed, measured from the change in size.
                    int removed = itemCount - items.size();
                    notifyItemChanged(pos + 1);
                    // Example: a title at index 2 with children at 3–5 removes three rows.
                    // Position 3 changes to the merged entry, and three rows from adapter position
                    // 4 are reported removed.
                    notifyItemRangeRemoved(currentPos + 1, removed);
                }
            });
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the title and every following row of the same package until another
                    // package appears, cancelling the first notification of each NOTIFICATION row.
                    // Rows of other types, the title included, are removed without cancelling
                    // anything.
                    int pos = getBindingAdapterPosition() - 1;
                    if (pos < 0)
                        return;
                    SbnExtNew titleGroup = items.get(pos);
                    if (titleGroup.getType() != SbnExtNew.ITEM_TYPE.TITLE_GROUP)
                        return;
                    // Starts at the title itself, whose package always matches, so it is removed
                    // first.
                    int currentPos = pos;
                    while (currentPos < items.size()) {
                        SbnExtNew tmp = items.get(currentPos);
                        if (!tmp.getPackageName().equals(titleGroup.getPackageName())) {
                            break;
                        } else {
                            if (tmp.getType() == SbnExtNew.ITEM_TYPE.NOTIFICATION && tmp.getList().size() > 0) {
                                StatusBarNotification sbn = tmp.getList().get(0);
                                if (NotificationServiceCustom.myService != null) {
                                    NotificationServiceCustom.myService.cancelNotification(sbn.getKey());

                                }
                            }
                            items.remove(tmp);

                        }
                    }
                    // Full refresh, since the number of removed rows is only known after the loop.
                    notifyDataSetChanged();
                }
            });

            // With a custom icon pack active, llShowLess's background must be a GradientDrawable,
            // or the cast below throws during construction.
            if (IconPackManager.get().customIconPack()) {
                tvAppName.setTextColor(IconPackManager.get().themeConfig.notification.getTitle_text_color());
                if (IconPackManager.get().themeConfig.notification.title_icon_style == 0)
                    ivDelete.setColorFilter(IconPackManager.get().themeConfig.notification.getTitle_icon_color());
                else
                    ivDelete.setImageDrawable(IconPackManager.get().themeConfig.notification.getTitleIcDelete(R.drawable.notification_ic_delete));

                ((GradientDrawable) llShowLess.getBackground()).setColor(IconPackManager.get().themeConfig.notification.getTitle_text_color());
                // The show-less text and arrow share the theme's less-text colour.
                tvCollapse.setTextColor(IconPackManager.get().themeConfig.notification.getTitle_less_text_color());
                ivCollapse.setColorFilter(IconPackManager.get().themeConfig.notification.getTitle_less_text_color());
            } else if (AppSettings.getInstance().isDarkMode()) {
                ivDelete.setColorFilter(Color.BLACK);
                // Dark mode swaps in the dark collapse background, with the white and white60
                // colours for the arrow and text.
                llShowLess.setBackgroundResource(R.drawable.notification_collapse_bg_dark);
                ivCollapse.setColorFilter(ContextCompat.getColor(context, R.color.white));
                tvCollapse.setTextColor(ContextCompat.getColor(context, R.color.white60));
            } else {
                ivDelete.setColorFilter(Color.WHITE);
            }
        }
    }
}
