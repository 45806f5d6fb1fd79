/*
 * Spaces grid items so that every gap between columns and both outer edges equal one spacing
 * value, 8 dp converted to pixels. Rows get the same combined amount above each item, and the last
 * row also gets it below.
 */
package app.settings;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.StringUtils;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private Context context;
    private int spanCount, spacing = 0;

    public GridSpacingDecoration(Context context, int spanCount) {
        this.context = context;
        this.spanCount = spanCount;
        this.spacing = StringUtils.dpToPx(context, 8);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        int row = position / spanCount;

        int spacing = this.spacing;
        // Each column gives part of its share to the left and the rest to the right. With spacing
        // 24 and 3 columns: column 0 gets 24 and 8, column 1 gets 16 and 16, column 2 gets 8 and
        // 24. Every gap between items is then 24, and so are both outer edges.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        // Left plus right comes to about spacing plus spacing/spanCount in every column (32 in the
        // example above), so all items in a row share the same top inset.
        outRect.top = outRect.left + outRect.right;

        // The last row is found by integer division on the last position. With 7 items in 3
        // columns, row 2 is last, so only position 6 gets a bottom inset.
        if (row != (parent.getAdapter().getItemCount() - 1) / spanCount) {
            outRect.bottom = 0;
        } else {
            outRect.bottom = outRect.left + outRect.right;
        }
    }
}
