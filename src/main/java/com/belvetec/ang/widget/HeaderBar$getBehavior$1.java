package com.belvetec.ang.widget;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.belvetec.ang.behavior.HideHeaderViewOnScrollBehavior;

public final class HeaderBar$getBehavior$1 extends HideHeaderViewOnScrollBehavior<Object> {
    @Override
    public final void p(int i, int i2, int i3, View view, View view2, CoordinatorLayout coordinatorLayout, int[] iArr) {
        // Every call throws ClassCastException before reading any argument.
        throw new ClassCastException();
    }
}
