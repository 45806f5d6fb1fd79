/*
 * Gives each list row fixed top and bottom offsets, converted from dp to pixels on every call.
 */
package app.settings;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.StringUtils;

// space above and below each notification, in dp
public class NotificationItemDecoration extends RecyclerView.ItemDecoration {
    private final int marginTop;
    private final int marginBottom;

    public NotificationItemDecoration(int marginTop, int marginBottom) {
        this.marginTop = marginTop;
        this.marginBottom = marginBottom;
    }

    // the default theme's margins (ThemeConfig.Notification)
    public NotificationItemDecoration(Context context) {
        // The context is not used; adjacent rows end up 7 dp apart, 4 below one plus 3 above the
        // next.
        this(3, 4);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every row gets both margins, so the first row also has top space and the last one bottom
        // space.
        outRect.top = StringUtils.dpToPx(view.getContext(), marginTop);
        outRect.bottom = StringUtils.dpToPx(view.getContext(), marginBottom);
    }
}
