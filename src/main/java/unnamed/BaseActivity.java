package unnamed;

import android.view.MenuItem;

/**
 * Base of the app's screens: the toolbar's up button goes back, and the snackbar notices follow
 * the activity in front (see ActivityLifecycleTask).
 */
public class BaseActivity extends BaseComponentActivity {

    @Override
    public void onResume() {
        super.onResume();
        // Posted, so the activity is fully resumed when the pending notice is shown.
        SnackbarManager.mainHandler.post(new ActivityLifecycleTask(this, 1));
    }

    @Override
    public void onDestroy() {
        new ActivityLifecycleTask(this, 0).run();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
