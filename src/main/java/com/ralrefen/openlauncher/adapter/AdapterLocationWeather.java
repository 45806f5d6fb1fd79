/*
 * Shows a reorderable, removable list of saved weather locations in a RecyclerView. Each row is
 * filled from the weather stored for that location; if none is stored, the adapter asks the
 * weather service for it and redraws the list when the reply arrives. Swaps and removals change
 * the backing list in step with the item notifications, so row i always shows locations.get(i).
 * Removals and row taps are passed to an optional listener set with setListener.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.activity.WeatherLocationActivity;
import com.ralrefen.openlauncher.model.LocationWeather;
import com.ralrefen.openlauncher.model.WeatherData;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;
import java.util.Collections;

import app.ui.adapter.LocationWeatherListener;

import app.home.anim.WeatherService;

public class AdapterLocationWeather extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Callers fill and reorder this list through getLocations; index 0 is the row labelled as the
     * auto-detected location.
     */
    private ArrayList<LocationWeather> locations = new ArrayList<>();
    private LocationWeatherListener listener;
    private WeatherLocationActivity activity;

    public AdapterLocationWeather(WeatherLocationActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the visible order and the list in step: dragging row 1 onto row 2 moves the row on
     * screen and swaps elements 1 and 2.
     */
    public void swapItems(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int sourcePos = source.getBindingAdapterPosition();
        int targetPos = target.getBindingAdapterPosition();
        notifyItemMoved(sourcePos, targetPos);
        Collections.swap(locations, source.getBindingAdapterPosition(), target.getBindingAdapterPosition());
    }

    public void removeItem(RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getBindingAdapterPosition();
        // The size check skips positions past the end. The removed entry is passed to
        // onLocationChosen only after the row's removal has been announced.
        if (locations.size() > position) {
            LocationWeather locationWeather = locations.get(position);
            locations.remove(position);
            notifyItemRemoved(position);
            if (listener != null)
                listener.onLocationChosen(locationWeather);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder h = (ViewHolder) holder;
        LocationWeather locationWeather = locations.get(position);
        // Only the first row gets the auto-detect suffix after its name.
        if (position == 0) {
            h.tvName.setText(locationWeather.getName() + " - " + activity.getString(R.string.location_weather_auto_detect));
        } else {
            h.tvName.setText(locationWeather.getName());
        }
        h.tvAddress.setText(locationWeather.getAddress());
        // Reads the weather stored under this location's id; null means nothing is stored yet.
        WeatherData.CurrentData current = WeatherService.readCurrentData(activity, locationWeather.getId());
        if (current != null) {
            // Capitalises only the first letter of the first condition's description, so "light
            // rain" becomes "Light rain".
            h.tvStatus.setText(current.getWeather().get(0).getDescription().substring(0, 1).toUpperCase() + current.getWeather().get(0).getDescription().substring(1));
            h.tvTemp.setText(current.getMain().getTemp() + "°");
            // The values are joined as they are, so a max of 25 and a min of 18 read as "H:25°
            // L:18°".
            h.tvMaxMin.setText("H:" + current.getMain().getTemp_max() + "°" + " L:" + current.getMain().getTemp_min() + "°");
            h.rlContent.setBackgroundResource(current.getWeather().get(0).getBGImageSmall());
        } else {
            // Blanks every field because a recycled holder may still show another location's
            // weather.
            h.tvStatus.setText("");
            h.tvMaxMin.setText("");
            h.tvTemp.setText("");
            h.rlContent.setBackgroundResource(R.drawable.weather_bg_small);
            // The reply itself is ignored. The callback only schedules a full rebind on the UI
            // thread, so every row calls readCurrentData again.
            WeatherService.requestCurrentData(activity, locationWeather, new WeatherService.WeatherCallback() {
                @Override
                public void onCurrentData(WeatherData.CurrentData currentData) {
                    activity.runOnUiThread(() -> notifyChanged());
                }

            });
        }
    }

    private void notifyChanged() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_weather_location_item, parent, false));
    }

    public ArrayList<LocationWeather> getLocations() {
        return locations;
    }

    public void setListener(LocationWeatherListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    /**
     * Fields are filled by ButterKnife.bind at the end of the constructor, so they are null until
     * that call returns.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvName)
        TextViewExt tvName;
        @BindView(R.id.tvStatus)
        TextViewExt tvStatus;
        @BindView(R.id.tvAddress)
        TextViewExt tvAddress;
        @BindView(R.id.tvMaxMin)
        TextViewExt tvMaxMin;
        @BindView(R.id.tvTemp)
        TextViewExt tvTemp;

        @BindView(R.id.rlContent)
        RelativeLayout rlContent;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The range check drops taps on rows that have no valid position or lie past
                    // the end of the list. The listener gets the position, not the location.
                    if (getBindingAdapterPosition() >= 0 && locations.size() > getBindingAdapterPosition()) {
                        if (listener != null) {
                            listener.onPageChanged(getBindingAdapterPosition());
                        }
                    }
                }
            });
            ButterKnife.bind(this, itemView);
        }
    }
}
