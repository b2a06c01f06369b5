package unnamed;

import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationBarView;

/**
 * Menu item selection. kind 13: the home screen's bottom navigation; item ids 101 to 104 show
 * page 0 to 3, hide the others and ask for the ad slots of the page on show. kind 14: the lucky wheel's "规则" item shows the rules.
 */
public final class OpenHelperFactory implements NavigationBarView.OnItemSelectedListener, Toolbar.OnMenuItemClickListener {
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
        // The ad slots of the page now on show are asked for.
        homeView.viewModel.activity.showAdSlots();
        return true;
    }

    /** kind 14: the rules of the lucky wheel (owner: the LuckyWheelDialog). */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        Dialog dialog = (Dialog) this.owner;
        new AlertDialog.Builder(dialog.getContext())
                .setTitle("规则")
                .setMessage("每日免费抽奖机会随福利日期刷新，也可完成广告任务获取。\n每次抽奖使用 1 次机会，不扣火箭币。\n奖池与概率以页面所列为准，扇区仅作奖品展示。\n奖励存入钱包，可用来兑换连接时长。")
                .setPositiveButton("知道了", null)
                .show();
        return true;
    }
}
