/*
 * Lists contacts in a home search RecyclerView, showing at most three rows or, once expanded, at
 * most six. Callers fill the list returned by getContacts and must notify the adapter themselves;
 * toggleExpanded flips the cap and refreshes every row. Each row loads a round thumbnail through
 * Glide and shows the name's first letter when loading fails. Rows offer open, dial and message
 * actions, which start an intent only when some app can handle it and then tell the
 * ContactActionListener.
 */
package com.ralrefen.openlauncher.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.model.ContactItem;
import com.bumptech.glide.Glide;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import app.ui.adapter.ContactActionListener;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

public class HomeContacts extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and read by getItemCount; setting it directly skips the refresh that toggleExpanded
     * performs.
     */
    public boolean expanded = false;
    private Context context;
    /**
     * Owned by the adapter and handed out by getContacts for callers to fill.
     */
    private ArrayList<ContactItem> contacts = new ArrayList<>();

    public HomeContacts(Context c) {
        this.context = c;
    }

    /**
     * Returns the state after the flip; the full refresh rebinds every row, so the divider check
     * in onBindViewHolder runs again against the new count.
     */
    public boolean toggleExpanded() {
        expanded = !expanded;
        notifyDataSetChanged();
        return expanded;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        ContactItem contact = contacts.get(position);
        // Cancels the load left over from the holder's previous contact, so a late result cannot
        // land on a recycled row.
        Glide.with(context).clear(holder.thumbnailTarget);
        holder.thumbnailTarget = Glide.with(context)
                .load(contact.getUriThumbnail())
                .apply(new RequestOptions().circleCrop().placeholder(R.drawable.ic_person_white_48dp))
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        holder.ivThumbnail.setImageDrawable(resource);
                        holder.tvThumbnail.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // Clears any earlier image so the letter view is the only thing shown.
                        holder.ivThumbnail.setImageDrawable(null);
                        holder.tvThumbnail.setVisibility(View.VISIBLE);
                        // An empty or null name makes substring throw; the exception is ignored
                        // and the letter view keeps its previous text.
                        try {
                            holder.tvThumbnail.setText(contact.getName().substring(0, 1));
                        } catch (Exception ignored) {
                        }
                    }
                });
        holder.tvName.setText(contact.getName());
        holder.tvPhoneNumber.setText(contact.getPhoneNumber());
        // The last shown row hides its divider. With 5 contacts and the list collapsed,
        // getItemCount is 3, so the row at position 2 hides it.
        if (position == getItemCount() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_search_contacts_item, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        if (expanded) {
            // An empty list gives 0 in either state; otherwise the count is capped at 6 expanded
            // or 3 collapsed.
            return Math.min(contacts.size(), 6);
        } else {
            return Math.min(contacts.size(), 3);
        }
    }

    public ArrayList<ContactItem> getContacts() {
        return contacts;
    }

    /**
     * May be null; every click checks it before calling.
     */
    private ContactActionListener listener;

    public void setListener(ContactActionListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.home_search_contacts_item_ivThumbnail)
        ImageView ivThumbnail;
        @BindView(R.id.home_search_contacts_item_tvThumbnail)
        TextViewExt tvThumbnail;
        @BindView(R.id.home_search_contacts_item_tvName)
        TextViewExt tvName;
        @BindView(R.id.home_search_contacts_item_tvNumber)
        TextViewExt tvPhoneNumber;
        @BindView(R.id.home_search_contacts_item_ivCall)
        ImageView ivCall;
        @BindView(R.id.home_search_contacts_item_ivSms)
        ImageView ivSms;
        @BindView(R.id.home_search_contacts_item_line)
        View line;
        /**
         * Holds this row's Glide request so the next bind can clear it.
         */
        CustomTarget<Drawable> thumbnailTarget;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent is only built for a valid position, but the listener is notified
                    // even when nothing was started.
                    if (getBindingAdapterPosition() >= 0 && contacts.size() > getBindingAdapterPosition()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, contacts.get(getBindingAdapterPosition()).getUriPerson());
                        // Starting is skipped when no activity resolves the intent, which would
                        // otherwise throw ActivityNotFoundException.
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        }
                    }
                    if (listener != null) {
                        listener.onContactClicked();
                    }
                }
            });
            ivCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getBindingAdapterPosition() >= 0 && contacts.size() > getBindingAdapterPosition()) {
                        // ACTION_DIAL only opens the dialer with the number filled in; it does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", contacts.get(getBindingAdapterPosition()).getPhoneNumber(), null));
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        }
                    }
                    if (listener != null) {
                        listener.onContactClicked();
                    }
                }
            });
            ivSms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getBindingAdapterPosition() >= 0 && contacts.size() > getBindingAdapterPosition()) {
                        // A view intent on an sms URI opens a messaging app addressed to that
                        // number.
                        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", contacts.get(getBindingAdapterPosition()).getPhoneNumber(), null));
                        if (smsIntent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(smsIntent);
                        }
                    }
                    if (listener != null) {
                        listener.onContactClicked();
                    }
                }
            });
        }
    }
}
