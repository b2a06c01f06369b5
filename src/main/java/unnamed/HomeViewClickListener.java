package unnamed;

import android.view.View;

/**
 * Taps on the home page: kind 1 is the line card (opens the lines tab), kind 2 the message badge
 * (opens the messages section).
 */
public final class HomeViewClickListener implements View.OnClickListener {
    public final HomeView homeView;
    public final int kind;

    public HomeViewClickListener(HomeView homeView, int kind) {
        this.homeView = homeView;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind == 1) {
            this.homeView.selectTab(1);
        } else {
            this.homeView.viewModel.openSection("messages");
        }
    }
}
