/*
 * Shows weather location search results as rows of a name and an address, and reports which result
 * the user picks. The public locations list is the only data source: binding, item count and click
 * handling all read it, so callers fill or replace it and then notify the adapter themselves. Each
 * row holder sends its click and touch events to the listener set through setListener.
 */
package com.ralrefen.openlauncher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.model.SearchLocation;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import app.ui.adapter.SearchLocationListener;

public class WeatherSearchLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<SearchLocation> locations = new ArrayList<>();
    private Context context;
    private SearchLocationListener listener;

    public WeatherSearchLocationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        SearchLocation location = locations.get(position);
        {
            vh.tvName.setText(location.getName());
        }
        {
            // The address always gets a " - " prefix, so an address of "Paris" shows as " -
            // Paris".
            vh.tvDes.setText(" - " + location.getAddress());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_location, parent, false));
    }

    public void setListener(SearchLocationListener listener) {
        this.listener = listener;
    }

    @Override public int getItemCount() {
        return locations.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_search_location_tvName) TextViewExt tvName;
        @BindView(R.id.item_search_location_tvDes) TextViewExt tvDes;

        private ViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores the click while the holder has no valid adapter position, as during
                    // removal, or when the list has shrunk since layout.
                    if(getAdapterPosition() < 0 || getAdapterPosition() >= outerAdapter().locations.size()) return;
                    if(listener != null) {
                        listener.onLocationSelected(outerAdapter().locations.get(getAdapterPosition()));
                    }
                }
            });
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Any touch on a row, including the down event of a tap, tells the listener
                    // that the search is cleared. Returning false leaves the event unhandled, so
                    // the click listener still runs.
                    if(listener != null) listener.onSearchCleared();
                    return false;
                }
            });
            ButterKnife.bind(this, view);
        }

        final WeatherSearchLocationAdapter outerAdapter() {
            return WeatherSearchLocationAdapter.this;
        }
    }
}
