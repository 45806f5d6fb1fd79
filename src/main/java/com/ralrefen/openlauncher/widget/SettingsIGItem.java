/*
 * Shows one BaseConfig.ig_games entry as a settings row with an icon and a title, and opens
 * MoreAppActivity for that entry when tapped. The constructor inflates and binds the views first,
 * so setItem has to come after it, and it can be called again to reuse the row.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.activity.MoreAppActivity;
import com.bumptech.glide.Glide;
import com.alnolor.base.dao.BaseConfig;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import com.bumptech.glide.request.RequestOptions;

public class SettingsIGItem extends RelativeLayout {
    /**
     * Package-private, not private, so the binding class in this package can assign the field when
     * ButterKnife.bind runs.
     */
    @BindView(R.id.rlAll)
    RelativeLayout rlAll;
    @BindView(R.id.view_more_apps_item_iv)
    ImageView iv;
    @BindView(R.id.view_more_apps_item_tv)
    TextViewExt tv;

    public SettingsIGItem(Context context) {
        super(context);
        inflateItemView();
    }

    private void inflateItemView() {
        // Inflated with no parent, so addView supplies the params: -1 is MATCH_PARENT width and -2
        // is WRAP_CONTENT height.
        View v = RelativeLayout.inflate(getContext(), R.layout.view_ig_item, null);
        addView(v, new LayoutParams(-1, -2));
        ButterKnife.bind(this, v);
    }


    public void setItem(final BaseConfig.ig_games item) {
        if (item != null && iv != null && tv != null) {
            try {
                // Any exception from starting the icon load is swallowed, so the title and tap
                // handler are still set; the placeholder shows until the icon loads.
                Glide.with(getContext()).load(item.getIcon())
                        .apply(new RequestOptions().placeholder(R.drawable.ic_android_default))
                        .into(iv);
            } catch (Exception ignored) {
            }
            tv.setText(item.getTitle());
            rlAll.setOnClickListener(view -> {
                Intent newIntent = new Intent(getContext(), MoreAppActivity.class);
                newIntent.putExtra("ig_game", item);
                getContext().startActivity(newIntent);

            });

        }


    }
}
