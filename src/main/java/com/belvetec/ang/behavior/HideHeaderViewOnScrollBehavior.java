package com.belvetec.ang.behavior;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Scroll behavior of the header bar; HeaderBar's getBehavior returns a subclass of it.
 */
public class HideHeaderViewOnScrollBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
}
