package com.belvetec.ang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.benben.tuopeng.rocket.R;

import java.util.ArrayList;

import unnamed.ActivityTaskerBinding;
import unnamed.CoroutineBlock;
import unnamed.CoroutineBuilders;
import unnamed.CoroutinesKt;
import unnamed.TaskDispatcher;

/**
 * Tasker/Locale plugin settings: whether to start or stop the service, and with which profile.
 * The profiles are listed by CoroutineBlock kind 16; saving returns the Locale bundle to Tasker.
 */
public final class TaskerActivity extends AppCompatActivity {
    /** Profile ids, in the same order as names. */
    public final ArrayList<String> rules = new ArrayList<>();
    public final ArrayList<String> names = new ArrayList<>();
    public ListView listView;
    public ActivityTaskerBinding checking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checking = (ActivityTaskerBinding) new TaskDispatcher(23, this).invoke();
        setContentView(checking.root);
        CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(this), null, null, new CoroutineBlock(this, null, 16), 3);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.tasker_save);
        return true;
    }

    /** The only menu item saves: the switch state and the checked profile go back in the bundle. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int position = listView != null ? listView.getCheckedItemPosition() : ListView.INVALID_POSITION;
        String guid = position >= 0 && position < rules.size() ? rules.get(position) : "";
        boolean start = checking.switchEnable.isChecked();
        Bundle bundle = new Bundle();
        bundle.putBoolean("tasker_extra_bundle_switch", start);
        bundle.putString("tasker_extra_bundle_guid", guid);
        String blurb = (start ? "Start " : "Stop ") + (position >= 0 && position < names.size() ? names.get(position) : "");
        setResult(RESULT_OK, new Intent()
                .putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle)
                .putExtra("com.twofortyfouram.locale.intent.extra.BLURB", blurb));
        finish();
        return true;
    }
}
