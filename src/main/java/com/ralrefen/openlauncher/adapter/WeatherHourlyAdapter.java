/*
 * Renders an hourly forecast from the public hours list, each row showing a time label, icon,
 * temperature and precipitation chance. The list and the UTC offset in seconds are given at
 * construction. If binding a row throws, the error is logged and the remaining views of that row
 * are left as they were.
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
import java.util.SimpleTimeZone;

import app.util.Logger;
import app.util.StringUtils;

public class WeatherHourlyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Public and held by reference from the constructor; nothing here notifies the RecyclerView
     * when it changes.
     */
    public ArrayList<WeatherData.Hourly> hours = new ArrayList<>();
    private int utcOffset;
    private Context context;

    public WeatherHourlyAdapter(Context context, ArrayList<WeatherData.Hourly> hours, int utcOffset) {
        this.context = context;
        this.hours = hours;
        this.utcOffset = utcOffset;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        WeatherData.Hourly hour = hours.get(position);
        try {
            // a zero timestamp marks the current hour
            if (hour.getDt() == 0) {
                holder.tvTime.setText(R.string.now);
            } else {
                // Other timestamps are seconds, converted to milliseconds with a long multiply and
                // formatted with the pattern "kk" in a zone offset by utcOffset * 1000 ms; for
                // example, -18000 seconds gives -18,000,000 ms.
                holder.tvTime.setText(StringUtils.formatTime(new SimpleTimeZone(utcOffset * 1000, "GMT"), hour.getDt() * 1000L, "kk"));
            }
            // Only the first weather entry supplies the icon; an empty list throws, and the catch
            // logs it.
            Glide
                    .with(context)
                    .load(hour.getWeather().get(0).getIcon())
                    .into(holder.ivIcon);
            // The temperature is printed in its own default string form followed by a degree sign.
            holder.tvTemp.setText(hour.getMain().getTemp() + "°");
            // Both branches set visibility because holders are reused; a pop of 30 shows "30%",
            // and 0 hides the view.
            if (hour.getPop() == 0) {
                holder.tvPop.setVisibility(View.GONE);
            } else {
                holder.tvPop.setVisibility(View.VISIBLE);
                holder.tvPop.setText(hour.getPop() + "%");
            }
        } catch (Exception e) {
            // Logs the failure for this row only, so binding of other rows goes on.
            Logger.error("weather hourly", e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_weather_hourly_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return hours.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTime)
        TextViewExt tvTime;

        @BindView(R.id.ivIcon)
        ImageView ivIcon;

        @BindView(R.id.tvPop)
        TextViewExt tvPop;

        @BindView(R.id.tvTemp)
        TextViewExt tvTemp;

        private ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
