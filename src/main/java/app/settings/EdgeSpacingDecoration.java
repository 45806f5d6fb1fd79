/*
 * Adds only horizontal insets around RecyclerView items, using one unit taken from a dimension
 * resource. Inner items get one unit on each side, which makes two units between neighbours, while
 * the first item's left edge and the last item's right edge get two units, so the outer gaps match
 * the inner ones.
 */
package app.settings;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;

public class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public EdgeSpacingDecoration(Context context) {
        this.spacing = context.getResources().getDimensionPixelSize(R.dimen._6sdp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The last-item check runs first, so in a list with a single item that item gets one unit
        // on the left and two on the right.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.set(spacing, 0, spacing * 2, 0);
        } else if (parent.getChildAdapterPosition(view) == 0) {
            outRect.set(spacing * 2, 0, spacing, 0);
        } else {
            outRect.set(spacing, 0, spacing, 0);
        }
    }
}
