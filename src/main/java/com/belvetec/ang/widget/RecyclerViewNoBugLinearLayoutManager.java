/*
 * A LinearLayoutManager whose child layout pass catches any Exception from the standard
 * implementation, so the error ends the pass instead of propagating.
 */
package com.belvetec.ang.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerViewNoBugLinearLayoutManager extends LinearLayoutManager {
    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Layout failures are ignored instead of crashing the app
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception unused) {
        }
    }

    /**
     * Matches the four-argument constructor used when a layout manager is named in XML layout
     * attributes.
     */
    public RecyclerViewNoBugLinearLayoutManager(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public RecyclerViewNoBugLinearLayoutManager(Context context) {
        super(context);
    }
}
