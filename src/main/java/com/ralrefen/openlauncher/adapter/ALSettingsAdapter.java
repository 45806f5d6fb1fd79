package com.ralrefen.openlauncher.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.model.AppCategory;

import java.util.ArrayList;

import app.settings.ItemTouchCallback;
import app.ui.adapter.PagerPageListener;

// App Library categories in settings: tap opens a category, the pen renames it, the handle drags it to a new place
public class ALSettingsAdapter extends RecyclerView.Adapter<ALSettingsAdapter.ViewHolder> implements ItemTouchCallback.ItemMover {
    /**
     * Stays null until setListener is called, so every callback checks it before use.
     */
    private Activity activity;
    private ArrayList<AppCategory> items;
    private PagerPageListener listener;

    public ALSettingsAdapter(Activity activity, ArrayList<AppCategory> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Remove then insert at the target keeps the list in the shown order in both directions:
     * [A,B,C] from 0 to 2 removes A to give [B,C], then inserts at 2 to give [B,C,A].
     */
    @Override
    public void moveItem(RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
        int from = holder.getAdapterPosition();
        int to = target.getAdapterPosition();
        items.add(to, items.remove(from));
        // The list changes first, so the RecyclerView animates the move against data that already
        // matches it.
        notifyItemMoved(from, to);
    }

    public void setListener(PagerPageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvName.setText(items.get(position).getName());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.activity_settings_al_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextViewExt tvName;
        ImageView ivEdit;
        ImageView ivMove;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.activity_settings_al_item_tvName);
            ivEdit = itemView.findViewById(R.id.activity_settings_al_item_ivEdit);
            ivMove = itemView.findViewById(R.id.activity_settings_al_item_ivMove);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() is -1 while a row is being removed or not yet laid out,
                    // and the list may have shrunk since the bind; both cases drop the tap.
                    if (listener != null && getAdapterPosition() >= 0 && getAdapterPosition() < items.size()) {
                        listener.onCategoryClicked(items.get(getAdapterPosition()));
                    }
                }
            });
            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && getAdapterPosition() >= 0 && getAdapterPosition() < items.size()) {
                        listener.onEditName(items.get(getAdapterPosition()));
                    }
                }
            });
            ivMove.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The drag starts on ACTION_DOWN, so touching the handle is enough and no long
                    // press is needed.
                    if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
                        listener.onStartDrag(ViewHolder.this);
                    }
                    // False leaves the touch to the rest of the view.
                    return false;
                }
            });
        }
    }
}
