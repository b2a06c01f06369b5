/*
 * A CoordinatorLayout behavior for a plain View that extends HideHeaderViewOnScrollBehavior and
 * replaces only its nested pre-scroll handling. Every other callback keeps the inherited code.
 */
package com.belvetec.ang.widget;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.belvetec.ang.behavior.HideHeaderViewOnScrollBehavior;

public final class HeaderBarBehavior extends HideHeaderViewOnScrollBehavior<View> {
    @Override
    public final void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View view, View view2, int i, int i2, int[] iArr, int i3) {
        // Every call throws ClassCastException before reading any argument.
        throw new ClassCastException();
    }
}
