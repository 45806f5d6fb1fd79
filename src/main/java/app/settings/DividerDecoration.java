package app.settings;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

// a separator line between the rows of a vertical list
public class DividerDecoration extends DividerItemDecoration {

    public DividerDecoration(Context context) {
        super(context, VERTICAL);
    }
}
