/*
 * A frame layout that paints itself once from a ThemeConfig.Background. The work is posted to run
 * later on the UI thread so that the view's width and height are known. It then removes the
 * existing children, except those tagged with the theme_tag_dont_remove string. Next it either
 * sets the background's drawable directly or, for style 2, adds a transparent rounded CardView
 * holding an ImageThemeBg sized to the view. An optional centered drawable is layered above either
 * result, and the card's gravity comes from the first attribute of the ThemeBackground styleable.
 */
package com.ralrefen.openlauncher.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.launcher.launcher2022.R;

import app.attr.ThemeAttrIds;

public class ThemeBackground extends FrameLayout {
    /**
     * Cached background; while it is non-null, every later setBg call is ignored.
     */
    private ThemeConfig.Background background;
    /**
     * Used only for the style 2 card; it stays CENTER unless the XML attribute says otherwise.
     */
    private int gravityCV = Gravity.CENTER;

    public ThemeBackground(@NonNull Context context) {
        super(context);
        init();
    }

    public ThemeBackground(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, ThemeAttrIds.ThemeBackground);
            setAttributes(a);
            a.recycle();
        }
        init();
    }

    public ThemeBackground(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(
                    attrs, ThemeAttrIds.ThemeBackground, defStyleAttr, 0);
            setAttributes(a);
            a.recycle();
        }
        init();
    }

    private void init(){

    }

    private void removeAllChild(){
        // Walk backwards so removing a child does not skip the next one
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View view = getChildAt(i);
            if (view.getTag() == null || !view.getTag().equals(getContext().getString(R.string.theme_tag_dont_remove))){
                removeView(view);
            }
        }
    }

    private void setAttributes(TypedArray ta) {
        // Index 0 is the only attribute read. Values -1 to 3 pick a gravity, and any other value
        // leaves the current one.
        if (ta.hasValue(0)) {
            int grCV = ta.getInt(0, -1);
            switch (grCV) {
                case -1:
                    gravityCV = Gravity.CENTER;
                    break;
                case 0:
                    gravityCV = Gravity.LEFT;
                    break;
                case 1:
                    gravityCV = Gravity.TOP;
                    break;
                case 2:
                    gravityCV = Gravity.RIGHT;
                    break;
                case 3:
                    gravityCV = Gravity.BOTTOM;
                    break;
            }
        }

    }

    public void setBg(ThemeConfig.Background background) {
        setBg(background, true);
    }

    public void setBg(ThemeConfig.Background background, boolean cache) {
        // Once a background is cached, even a different one is refused; a null background does
        // nothing.
        if (this.background != null) return;
        if (background != null) {
            post(() -> {
                // Insertion index, so the card lands at 0 and the centered image right after it,
                // below any kept children.
                int pos = 0;
                // Style 2 draws a bitmap inside a rounded card; other styles use a plain drawable
                if (background.background_style != 2) {
                    if (cache) {
                        this.background = background;
                    }
                    removeAllChild();
                    setBackground(background.getDrawableBg());
                } else {
                    // A view that has not been laid out returns here without caching, so a later
                    // setBg can try again; the centered image is skipped as well.
                    if (getWidth() <= 0 || getHeight() <= 0)
                        return;

                    if (cache) {
                        this.background = background;
                    }
                    removeAllChild();
                    CardView cardView = new CardView(getContext());
                    cardView.setCardBackgroundColor(Color.TRANSPARENT);
                    cardView.setCardElevation(0);
                    cardView.setRadius(background.background_corner);

                    ImageThemeBg imageView = new ImageThemeBg(getContext());
                    FrameLayout.LayoutParams lp;
                    // With a transparent edge, the card is shrunk by the edge on every side
                    // instead of being stroked visibly. For example, a 100 by 60 view with edge 4
                    // gets a 92 by 52 card and bitmap with 4 px margins. Otherwise the card fills
                    // the view and ImageThemeBg draws the edge.
                    if (background.getEdge_color() == Color.TRANSPARENT && background.edge_size > 0) {
                        lp = new LayoutParams(getWidth() - background.edge_size*2,
                                getHeight() - background.edge_size*2, gravityCV);
                        lp.setMargins(background.edge_size, background.edge_size, background.edge_size, background.edge_size);
                        imageView.setThemeBackground(background, getWidth() - background.edge_size*2,
                                getHeight() - background.edge_size*2);
                    } else {
                        lp = new LayoutParams(getWidth(), getHeight(), gravityCV);
                        imageView.setThemeBackground(background, getWidth(), getHeight());
                    }
                    cardView.setLayoutParams(lp);
                    addView(cardView, pos);
                    pos++;

                    // The image is added in a second post, after the card has been attached.
                    cardView.post(() -> cardView.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER)));
                }

                if (background.getDrawableCenter() != null) {
                    ImageView bgImageCenter = new ImageView(getContext());
                    bgImageCenter.setLayoutParams(new LayoutParams(getWidth(), getHeight(), Gravity.CENTER));
                    addView(bgImageCenter, pos);
                    bgImageCenter.setImageDrawable(background.getDrawableCenter());
                }
            });
        }
    }
}
