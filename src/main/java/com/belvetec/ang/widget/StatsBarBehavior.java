/*
 * A CoordinatorLayout behavior for a BottomAppBar that keeps Material's BottomAppBar.Behavior for
 * every callback except nested pre-scroll, which it replaces.
 */
package com.belvetec.ang.widget;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class StatsBarBehavior extends BottomAppBar.Behavior {
    @Override
    public final void onNestedPreScroll(CoordinatorLayout coordinatorLayout, BottomAppBar view, View view2, int i, int i2, int[] iArr, int i3) {
        // Every call throws ClassCastException before reading any argument.
        throw new ClassCastException();
    }
}
