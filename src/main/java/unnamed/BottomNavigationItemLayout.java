/*
 * Material navigation item view for a bottom bar that takes its default margin and item layout
 * from the app's bottom-navigation dimension and layout resources.
 */
package unnamed;

import android.content.Context;

import com.benben.tuopeng.rocket.R;
import com.google.android.material.navigation.NavigationBarItemView;

public final class BottomNavigationItemLayout extends NavigationBarItemView {
    @Override
    public int getItemDefaultMarginResId() {
        return R.dimen.design_bottom_navigation_margin;
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.design_bottom_navigation_item;
    }

    public BottomNavigationItemLayout(Context context) {
        super(context);
    }
}
