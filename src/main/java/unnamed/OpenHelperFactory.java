package unnamed;

import android.view.MenuItem;
import android.view.View;

import com.google.android.material.navigation.NavigationBarView;

/**
 * Menu item selection. kind 13: the home screen's bottom navigation; item ids 101 to 104 show
 * page 0 to 3 and hide the others.
 */
public final class OpenHelperFactory implements NavigationBarView.OnItemSelectedListener {
    public final int kind;
    public final Object owner;

    public OpenHelperFactory(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        HomeView homeView = (HomeView) this.owner;
        int index = item.getItemId() - 101;
        if (index < 0 || index >= homeView.pages.size()) {
            return false;
        }
        for (int i = 0; i < homeView.pages.size(); i++) {
            ((View) homeView.pages.get(i)).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
        homeView.selectedTab = index;
        return true;
    }
}
