/*
 * Lists the desktop page-transition effects from DefaultAppList.transitionEffects as single-choice
 * rows. The row whose index equals the saved desktop effect is checked. Choosing a row saves its
 * index in AppSettings and refreshes the list, which moves the check. Each tap also passes that
 * effect's transformer to the PageChangeListener.
 */
package com.ralrefen.openlauncher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import app.ui.adapter.PageChangeListener;

import app.settings.AppSettings;
import app.settings.DefaultAppList;

public class AdapterSettingsTransformer extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private PageChangeListener listener;

    public AdapterSettingsTransformer(Context context, PageChangeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder h = (ViewHolder) holder;
        // The adapter position is used directly as the index into transitionEffects, and the saved
        // effect setting stores that same index.
        h.tvName.setText(DefaultAppList.transitionEffects[position].getName());
        if (AppSettings.getInstance().getEffectDesktop() == position) {
            h.cb.setChecked(true);
        } else {
            h.cb.setChecked(false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_settings_transformer_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return DefaultAppList.transitionEffects.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.activity_settings_transformer_item_tvName)
        TextViewExt tvName;
        @BindView(R.id.activity_settings_transformer_item_cb)
        AppCompatCheckBox cb;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the transformer even when the row is already chosen, which
                    // reapplies it. Only an unchecked row goes on to save the new index and
                    // refresh.
                    if (getAdapterPosition() >= 0 && DefaultAppList.transitionEffects.length > getAdapterPosition()) {
                        if (listener != null) {
                            listener.setPageChangeListener(DefaultAppList.transitionEffects[getAdapterPosition()].getTransformer());
                        }
                        if (cb.isChecked()) {
                            return;
                        }
                        cb.setChecked(!cb.isChecked());
                        AppSettings.getInstance().setEffectDesktop(getAdapterPosition());
                        // Rebinding every row unchecks the row that was chosen before.
                        notifyDataSetChanged();
                    }
                }
            });
            ButterKnife.bind(this, itemView);
            // A check box flips its own state before this listener runs. An unchecked box here
            // therefore means the chosen row was tapped again, so it is checked back and the
            // effect reapplied. A checked box means a new choice, which is saved and redrawn.
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() >= 0 && DefaultAppList.transitionEffects.length > getAdapterPosition()) {
                        if (!cb.isChecked()) {
                            cb.setChecked(true);
                            if (listener != null) {
                                listener.setPageChangeListener(DefaultAppList.transitionEffects[getAdapterPosition()].getTransformer());
                            }
                        } else {
                            AppSettings.getInstance().setEffectDesktop(getAdapterPosition());
                            if (listener != null) {
                                listener.setPageChangeListener(DefaultAppList.transitionEffects[getAdapterPosition()].getTransformer());
                            }
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }
}
