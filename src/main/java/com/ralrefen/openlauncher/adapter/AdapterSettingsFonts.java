/*
 * Lists font styles in a RecyclerView, showing each style's name and a sample in its own regular
 * typeface. Whether a style is the font in use and whether it is a favourite are both read from
 * the shared settings at bind time, keyed by the style's enum name. Tapping a row hands the style
 * to the TypefaceListener. Tapping the heart flips the favourite flag in settings and redraws
 * every row.
 */
package com.ralrefen.openlauncher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnolor.base.dao.BaseTypeface;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import app.prefs.SettingsBase;

import app.ui.adapter.TypefaceListener;

import app.settings.AppSettings;

public class AdapterSettingsFonts extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private TypefaceListener listener;
    /**
     * The constructor replaces this with the caller's list, which is not copied, so changes the
     * caller makes to that list show up here after a notify.
     */
    private ArrayList<BaseTypeface.STYLE> styles = new ArrayList<>();

    public AdapterSettingsFonts(Context context, ArrayList<BaseTypeface.STYLE> lstStyle, TypefaceListener listener) {
        this.context = context;
        this.listener = listener;
        this.styles = lstStyle;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder h = (ViewHolder) holder;
        BaseTypeface.STYLE style = styles.get(position);
        h.tvTitle.setText(style.getRealName());
        h.tvTitle.setTypeface(style.getRegular());
        h.tvDemo.setTypeface(style.getRegular());
        // Favourites are stored by the enum constant's name, so renaming a constant loses its
        // saved flag.
        if (SettingsBase.getInstance().isFavorite(style.name())) {
            h.ivFavorite.setImageResource(R.drawable.settings_fonts_ic_heart_fill);
        } else {
            h.ivFavorite.setImageResource(R.drawable.settings_fonts_ic_heart_border);
        }
        // The font in use gets the check mark, the "using" background and green text. Other rows
        // get the background and text colour for the current dark or light mode.
        if (SettingsBase.getInstance().getUsingFont().equals(style.name())) {
            h.ivCheck.setVisibility(View.VISIBLE);
            h.rlAll.setBackgroundResource(R.drawable.settings_fonts_item_bg_using);
            h.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.green));
        } else {
            h.ivCheck.setVisibility(View.GONE);
            if (AppSettings.getInstance().isDarkMode()) {
                h.rlAll.setBackgroundResource(R.drawable.settings_fonts_item_bg_dark);
                h.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.Dark_TextColor));
            } else {
                h.rlAll.setBackgroundResource(R.drawable.settings_fonts_item_bg);
                h.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.Light_TextColor));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_settings_fonts_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return styles.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.activity_settings_fonts_item_tvTitle)
        TextView tvTitle;

        @BindView(R.id.activity_settings_fonts_item_tvDemo)
        TextView tvDemo;

        @BindView(R.id.activity_settings_fonts_item_ivCheck)
        ImageView ivCheck;

        @BindView(R.id.activity_settings_fonts_item_ivFavorite)
        ImageView ivFavorite;

        @BindView(R.id.activity_settings_fonts_item_all)
        RelativeLayout rlAll;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Positions below zero or past the end of the list are ignored, so stale taps
                    // during a list change do nothing.
                    if (getAdapterPosition() >= 0 && styles.size() > getAdapterPosition()) {
                        if (listener != null) {
                            listener.onStyleSelected(styles.get(getAdapterPosition()));
                        }
                    }
                }
            });
            // Must run before ivFavorite is used below; until bind returns, the field is null.
            ButterKnife.bind(this, itemView);
            ivFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() >= 0 && styles.size() > getAdapterPosition()) {
                        // Reads the current flag and stores its opposite. The full refresh then
                        // redraws every heart from settings.
                        boolean isFav = !SettingsBase.getInstance().isFavorite(styles.get(getAdapterPosition()).name());
                        SettingsBase.getInstance().setFavorite(styles.get(getAdapterPosition()).name(), isFav);
                        notifyDataSetChanged();
                    }
                }
            });
            // The tint is applied once, when the holder is created, so holders built in light mode
            // stay untinted if the mode changes later.
            if (AppSettings.getInstance().isDarkMode()) {
                ivFavorite.setColorFilter(ContextCompat.getColor(context, R.color.Dark_TextColor));
            }
        }
    }
}
