package unnamed;

/**
 * kind selects the action. Kinds 0–2 and 6 and 7 navigate, 3 checks the connection again, and 4 and 5 switch
 * tabs. Any other value, negatives included, navigates to "draw".
 */
public final class ActionDispatcher implements ClickCallback {
    public final int kind;
    public final HomeView homeView;

    public ActionDispatcher(HomeView homeView, int kind) {
        this.kind = kind;
        this.homeView = homeView;
    }

    @Override
    public final Object get() {
        UnitValue unit = UnitValue.INSTANCE;
        HomeView homeView = this.homeView;
        switch (this.kind) {
            case 0:
                homeView.viewModel.navigate("redeem");
                return unit;
            case 1:
                homeView.viewModel.handleMenuAction("invitations");
                return unit;
            case 2:
                homeView.viewModel.navigate("history");
                return unit;
            case 3:
                // The (forced) recheck is asked of the core's process only when connected, loaded and
                // not mid-connection; otherwise this action does nothing.
                if (homeView.connected && homeView.loaded && !homeView.connecting) {
                    homeView.viewModel.activity.getViewModel().updateConnectionState(true);
                }
                return unit;
            case 4:
                homeView.selectTab(1);
                return unit;
            case 5:
                homeView.selectTab(2);
                homeView.viewModel.navigate("redeem");
                return unit;
            case 6:
                homeView.viewModel.navigate("checkin");
                return unit;
            case 7:
                homeView.viewModel.navigate("reward");
                return unit;
            default:
                homeView.viewModel.navigate("draw");
                return unit;
        }
    }
}
