/*
 * An image view whose background can be replaced by the active theme. While IconPackManager
 * reports a custom icon pack, five known control-center drawable ids are swapped for drawables
 * from the theme config. Any other id, or any id when no custom pack is active, goes through the
 * normal resource lookup. setImageResource only delegates to the parent.
 */
package com.ralrefen.openlauncher.theme;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.launcher.launcher2022.R;

public class ImageTheme extends AppCompatImageView {



    public ImageTheme(Context context) {
        super(context);
    }

    public ImageTheme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageTheme(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageResource(int id) {
        super.setImageResource(id);
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Checked on every call, so the swap follows the pack state at the moment the background
        // is set, not when the view was created.
        if (IconPackManager.get().customIconPack()){
            if (resid == R.drawable.cc_bg_bt_circle){
                this.setBackground(IconPackManager.get().themeConfig.cc
                        .getBackground_circle().getDrawableBg());
                return;
            }

            // The four enabled states share one getter and are chosen by index: airplane 0, mobile
            // data 1, wifi 2, bluetooth 3. Each branch returns, so the resource id itself is never
            // loaded.
            if (resid == R.drawable.cc_bg_airplane_enable){
                this.setBackground(IconPackManager.get().themeConfig.cc
                        .getBackground_circle_enable(0).getDrawableBg());
                return;
            }

            if (resid == R.drawable.cc_bg_data_mobile_enable){
                this.setBackground(IconPackManager.get().themeConfig.cc
                        .getBackground_circle_enable(1).getDrawableBg());
                return;
            }

            if (resid == R.drawable.cc_bg_wifi_enable){
                this.setBackground(IconPackManager.get().themeConfig.cc
                        .getBackground_circle_enable(2).getDrawableBg());
                return;
            }

            if (resid == R.drawable.cc_bg_bluetooth_enable){
                this.setBackground(IconPackManager.get().themeConfig.cc
                        .getBackground_circle_enable(3).getDrawableBg());
                return;
            }
        }

        super.setBackgroundResource(resid);
    }
}
