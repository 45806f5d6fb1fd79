/*
 * Shows one BaseConfig.more_apps entry as a settings row that also has a description line under
 * the title. The constructor inflates view_more_tools_item and binds six views. setItem then loads
 * the icon, sets the title and description, installs the tap handler and calls updateColors. A tap
 * starts the named package when the device can launch it, and otherwise opens MoreAppActivity
 * carrying the entry.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.settings.AppSettings;

import com.ralrefen.openlauncher.activity.MoreAppActivity;
import com.bumptech.glide.Glide;
import com.alnolor.base.dao.BaseConfig;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import com.bumptech.glide.request.RequestOptions;

public class SettingsMoreToolsItem extends RelativeLayout {
    @BindView(R.id.rlAll)
    RelativeLayout rlAll;
    @BindView(R.id.view_more_apps_item_iv)
    ImageView iv;
    @BindView(R.id.view_more_apps_item_tv)
    TextViewExt tv;
    @BindView(R.id.view_more_apps_item_tvDes)
    TextViewExt tvDes;
    @BindView(R.id.line0)
    public View line0;
    @BindView(R.id.view_more_apps_item_ivArrow)
    ImageView ivArrow;

    public SettingsMoreToolsItem(Context context) {
        super(context);
        inflateItemView();
    }

    private void inflateItemView() {
        View v = RelativeLayout.inflate(getContext(), R.layout.view_more_tools_item, null);
        addView(v, new LayoutParams(-1, -2));
        ButterKnife.bind(this, v);
    }

    /**
     * Sets three colors from the dark-mode flag: the description text, the arrow tint and the
     * divider; the title's color is left as it is.
     */
    public void updateColors() {
        if (AppSettings.getInstance().isDarkMode()) {
            tvDes.setTextColor(ContextCompat.getColor(getContext(), R.color.Dark_TextColorSec));
            ivArrow.setColorFilter(ContextCompat.getColor(getContext(), R.color.Dark_TextColor));
            line0.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white10));
        } else {
            tvDes.setTextColor(ContextCompat.getColor(getContext(), R.color.black60));
            ivArrow.setColorFilter(ContextCompat.getColor(getContext(), R.color.Light_TextColor));
            line0.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black10));
        }
    }

    public void setItem(final BaseConfig.more_apps item) {
        // Only iv and tv are checked, but tvDes, rlAll, ivArrow and line0 are filled in the same
        // bind call, so they are set whenever these two are.
        if (item != null && iv != null && tv != null) {
            try {
                Glide.with(getContext()).load(item.getIcon())
                        .apply(new RequestOptions().placeholder(R.drawable.ic_android_default))
                        .into(iv);
            } catch (Exception ignored) {
            }
            tv.setText(item.getTitle());
            tvDes.setText(item.getDescription());
            rlAll.setOnClickListener(view -> {
                // A null launch intent means no launchable activity exists for the package; in
                // that case, or if nothing resolves the intent, the row opens MoreAppActivity with
                // the entry under the "more_app" key.
                final Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(item.getPackagename());
                if (intent != null && intent.resolveActivity(getContext().getPackageManager()) != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } else {
                    Intent newIntent = new Intent(getContext(), MoreAppActivity.class);
                    newIntent.putExtra("more_app", item);
                    getContext().startActivity(newIntent);
                }
            });
            updateColors();
        }


    }
}
