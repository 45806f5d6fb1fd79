/*
 * Builds one labelled icon of the touch panel, choosing its picture and title from the view's own
 * id. initView inflates the child layout and binds the icon and title. It then applies text color,
 * typeface and an optional icon tint from the current IconPackManager theme, and matches getId()
 * against the known panel actions. An id with no match gets no icon and an empty title.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.theme.IconPackManager;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import app.util.StringUtils;

public class TouchPanelChild extends RelativeLayout {
    @BindView(R.id.touch_panel_child_ivIcon)
    ImageView ivIcon;
    @BindView(R.id.touch_panel_child_tvTitle)
    TextViewExt tvTitle;

    public TouchPanelChild(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    private void initView() {
        View v = inflate(getContext(), R.layout.touch_panel_child, null);
        // Wrap-content width and height (-2).
        addView(v, new LayoutParams(-2, -2));
        // Binding fills ivIcon and tvTitle from v; the theme calls below need them.
        ButterKnife.bind(this, v);

        tvTitle.setTextColor(IconPackManager.get().themeConfig.ass.getText_color());
        tvTitle.setTypeFaceInt(IconPackManager.get().themeConfig.ass.text_typeface);
        // Tinting applies only when the theme's icon_style is 0; other styles keep the drawable's
        // own colors.
        if (IconPackManager.get().themeConfig.ass.icon_style == 0)
            ivIcon.setColorFilter(IconPackManager.get().themeConfig.ass.getIcon_color());
        // getId() is already set here, because View's constructor reads android:id from the
        // attributes before initView runs.
        switch (getId()) {
            case R.id.touch_panel_home:
                // Each case takes its drawable from the theme through getIc, passing a built-in
                // drawable id, and its title from string resources.
                ivIcon.setImageDrawable(IconPackManager.get().themeConfig.ass.getIc(R.drawable.ass_ic_home));
                // The home icon is enlarged to 48 dp square; its params are cast to LinearLayout
                // params, so ivIcon must sit inside a LinearLayout in touch_panel_child.
                LinearLayout.LayoutParams projectCollect = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
                projectCollect.width = StringUtils.dpToPx(getContext(), 48);
                projectCollect.height = StringUtils.dpToPx(getContext(), 48);
                ivIcon.setLayoutParams(projectCollect);
                tvTitle.setText(getContext().getString(R.string.touch_panel_home));
                break;
            case R.id.touch_panel_devices_lock:
                ivIcon.setImageDrawable(IconPackManager.get().themeConfig.ass.getIc(R.drawable.ass_ic_lock));
                tvTitle.setText(getContext().getString(R.string.touch_panel_devices_lock));

                break;
            case R.id.touch_panel_recent:
                ivIcon.setImageDrawable(IconPackManager.get().themeConfig.ass.getIc(R.drawable.ass_ic_recent));
                tvTitle.setText(getContext().getString(R.string.touch_panel_recent));

                break;
            case R.id.touch_panel_devices_screen_shot:
                ivIcon.setImageDrawable(IconPackManager.get().themeConfig.ass.getIc(R.drawable.ass_ic_screenshot));
                tvTitle.setText(getContext().getString(R.string.touch_panel_devices_screenshot));

                break;
            case R.id.touch_panel_devices_power:
                ivIcon.setImageDrawable(IconPackManager.get().themeConfig.ass.getIc(R.drawable.ass_ic_power));
                tvTitle.setText(getContext().getString(R.string.touch_panel_devices_power));

                break;
            case R.id.touch_panel_devices_quick_settings:
                ivIcon.setImageDrawable(IconPackManager.get().themeConfig.ass.getIc(R.drawable.ass_ic_settings));
                // The quick settings icon gets 4 dp of padding on every side, which shrinks its
                // image inside the same box.
                ivIcon.setPadding(StringUtils.dpToPx(getContext(), 4), StringUtils.dpToPx(getContext(), 4), StringUtils.dpToPx(getContext(), 4), StringUtils.dpToPx(getContext(), 4));
                tvTitle.setText(getContext().getString(R.string.touch_panel_devices_quick_settings));

                break;
            case R.id.touch_panel_devices_volume_down:
                ivIcon.setImageDrawable(IconPackManager.get().themeConfig.ass.getIc(R.drawable.ass_ic_volume_down));
                tvTitle.setText(getContext().getString(R.string.touch_panel_devices_volume_down));

                break;
            case R.id.touch_panel_devices_volume_up:
                ivIcon.setImageDrawable(IconPackManager.get().themeConfig.ass.getIc(R.drawable.ass_ic_volume_up));
                tvTitle.setText(getContext().getString(R.string.touch_panel_devices_volume_up));

                break;
            case R.id.touch_panel_device:
                ivIcon.setImageDrawable(IconPackManager.get().themeConfig.ass.getIc(R.drawable.ass_ic_device));
                tvTitle.setText(getContext().getString(R.string.touch_panel_device));

                break;
            case R.id.touch_panel_favorite:
                ivIcon.setImageDrawable(IconPackManager.get().themeConfig.ass.getIc(R.drawable.ass_ic_favorite));
                tvTitle.setText(getContext().getString(R.string.touch_panel_favorite));

                break;
            case R.id.touch_panel_control_center:
                ivIcon.setImageDrawable(IconPackManager.get().themeConfig.ass.getIc(R.drawable.ass_ic_cc));
                tvTitle.setText(getContext().getString(R.string.touch_panel_control_center));

                break;
            case R.id.touch_panel_notification:
                ivIcon.setImageDrawable(IconPackManager.get().themeConfig.ass.getIc(R.drawable.ass_ic_notification));
                tvTitle.setText(getContext().getString(R.string.touch_panel_notification));

                break;
            default:
                // Unknown ids clear both views instead of keeping whatever the layout defined.
                ivIcon.setImageDrawable(null);
                tvTitle.setText("");
        }
    }
}
