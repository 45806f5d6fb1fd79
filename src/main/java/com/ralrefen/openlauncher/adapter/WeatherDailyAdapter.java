/*
 * Renders a daily forecast, one row per WeatherData.Daily, showing the weekday, icon, capitalized
 * description, temperature range and precipitation chance. Timestamps are shown in a fixed-offset
 * zone built from utcOffset, so the weekday follows that offset rather than the device's time
 * zone. If binding a row throws, the error is logged and the views not yet set keep whatever they
 * showed before.
 */
package com.ralrefen.openlauncher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.model.WeatherData;
import com.bumptech.glide.Glide;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;

import app.util.Logger;

public class WeatherDailyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<WeatherData.Daily> days = new ArrayList<>();
    /**
     * Seconds east of UTC; for example, 3600 becomes a raw zone offset of 3,600,000 ms below.
     */
    private int utcOffset;
    private Context context;

    public WeatherDailyAdapter(Context context, ArrayList<WeatherData.Daily> days, int utcOffset) {
        this.context = context;
        this.days = days;
        this.utcOffset = utcOffset;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        WeatherData.Daily day = days.get(position);
        try {
            // utcOffset is in seconds
            Calendar c = Calendar.getInstance(new SimpleTimeZone(utcOffset * 1000, "GMT"));
            // dt is in seconds; multiplying by 1000L gives milliseconds as a long, which avoids
            // int overflow for epoch values.
            c.setTimeInMillis(day.getDt() * 1000L);
            // Gives the short weekday name in the device's default locale, computed in the
            // fixed-offset zone.
            holder.tvDate.setText(c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
            // Only the first weather entry is used; an empty weather list throws here, and the
            // catch logs it.
            Glide
                    .with(context)
                    .load(day.getWeather().get(0).getIcon())
                    .into(holder.ivIcon);
            // For min 12 and max 20 this shows "12° - 20°"; each value is printed in its own
            // default string form.
            holder.tvTemp.setText(day.getTemp().getMin() + "°" + " - " + day.getTemp().getMax() + "°");
            // Capitalizes the first character, so "light rain" becomes "Light rain"; an empty
            // description makes substring throw, which the catch logs.
            holder.tvStatus.setText(day.getWeather().get(0).getDescription().substring(0, 1).toUpperCase() + day.getWeather().get(0).getDescription().substring(1));
            // Visibility is set in both branches because a recycled holder may still carry an
            // earlier row's state; a pop of 40 shows "40%".
            if (day.getPop() == 0) {
                holder.tvPop.setVisibility(View.GONE);
            } else {
                holder.tvPop.setVisibility(View.VISIBLE);
                holder.tvPop.setText(day.getPop() + "%");
            }
        } catch (Exception e) {
            // Catches any failure in the fields above so that one bad day logs an error instead of
            // crashing the list.
            Logger.error("weather forecastDaily", e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_weather_daily_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.activity_weather_daily_item_tvDate)
        TextViewExt tvDate;

        @BindView(R.id.activity_weather_daily_item_ivIcon)
        ImageView ivIcon;

        @BindView(R.id.activity_weather_daily_item_tvStatus)
        TextViewExt tvStatus;

        @BindView(R.id.activity_weather_daily_item_tvTemp)
        TextViewExt tvTemp;

        @BindView(R.id.tvPop)
        TextViewExt tvPop;

        private ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
