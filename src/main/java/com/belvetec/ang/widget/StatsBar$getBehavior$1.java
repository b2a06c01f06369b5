package com.belvetec.ang.widget;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomappbar.BottomAppBar$Behavior;

public final class StatsBar$getBehavior$1 extends BottomAppBar$Behavior {
    @Override
    public final void p(int i, int i2, int i3, View view, View view2, CoordinatorLayout coordinatorLayout, int[] iArr) {
        // Every call throws ClassCastException before reading any argument.
        throw new ClassCastException();
    }
}
