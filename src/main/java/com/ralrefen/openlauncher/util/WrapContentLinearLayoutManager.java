/*
 * LinearLayoutManager that turns off predictive item animations and logs, instead of rethrowing,
 * any exception thrown while laying out children.
 */
package com.ralrefen.openlauncher.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false makes RecyclerView skip the pre-layout pass that predictive animations
        // need.
        return false;
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            // A failed layout pass is only logged, and the children stay as they were.
            Logger.logException("onLayoutChildren", e);
        }
    }

    protected WrapContentLinearLayoutManager() {
        super(null);
    }

}
