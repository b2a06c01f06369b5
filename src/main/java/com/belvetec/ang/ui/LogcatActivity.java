/*
 * Shows the device log in a pull-to-refresh list. loadLogs runs `logcat -d -v time` on the IO
 * dispatcher and gathers its output lines, then passes them to CoroutineTaskRunner kind 3 on the
 * main dispatcher. onCreate and each pull call loadLogs. The menu copies filteredLines to the
 * clipboard, or runs `logcat -c` on IO and then SuspendTask kind 5 on main.
 */
package com.belvetec.ang.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.benben.tuopeng.rocket.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import kotlin.Unit;
import kotlinx.coroutines.Dispatchers;

import unnamed.ClickCallback;
import unnamed.CoroutineBuilders;
import unnamed.CoroutineTaskRunner;
import unnamed.CoroutinesKt;
import unnamed.LazyHolder;
import unnamed.LogcatAdapter;
import unnamed.SuspendTask;
import unnamed.ToastUtils;

/** Shows the app's logcat; pulling down reads it again. CoroutineTaskRunner kind 3 shows the lines. */
public final class LogcatActivity extends AppCompatActivity {
    public ArrayList<String> logLines = new ArrayList<>();
    /**
     * Copy joins these with "\n", so ["a", "b"] becomes "a\nb" and an empty list gives an empty
     * clip.
     */
    public ArrayList<String> filteredLines = new ArrayList<>();
    /**
     * getValue in onCreate hands this adapter to the RecyclerView.
     */
    public final LazyHolder adapterDelegate = new LazyHolder((ClickCallback) () -> new LogcatAdapter(this));
    private Binding binding;

    /** The views of activity_logcat. */
    public static final class Binding {
        public final SwipeRefreshLayout refreshLayout;
        public final RecyclerView recyclerView;

        /**
         * The refresh layout is the root itself; the list is found inside it.
         */
        Binding(SwipeRefreshLayout root) {
            this.refreshLayout = root;
            this.recyclerView = root.findViewById(R.id.recycler_view);
        }
    }

    public final Binding getBinding() {
        return binding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logcat);
        // binding must be set before loadLogs, which reads binding.refreshLayout.
        binding = new Binding(findViewById(R.id.refresh_layout));
        // Without a layout manager the RecyclerView lays out no rows.
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter((LogcatAdapter) adapterDelegate.getValue());
        // Each pull rereads the whole log dump, not just new lines.
        binding.refreshLayout.setOnRefreshListener(this::loadLogs);
        loadLogs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids 1 and 2 are the ones onOptionsItemSelected matches.
        menu.add(0, 1, 0, "复制");
        menu.add(0, 2, 0, "清除");
        return true;
    }

    /** 1 copies the shown lines to the clipboard; 2 clears the log, then the list (SuspendTask kind 5). */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, String.join("\n", filteredLines)));
            ToastUtils.show(this, R.string.toast_success);
            return true;
        }
        if (item.getItemId() == 2) {
            // exec and waitFor block, so the clear runs on the IO dispatcher rather than the UI
            // thread.
            CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(this), Dispatchers.getIO(), null, (scope, continuation) -> {
                try {
                    // waitFor lets the clear end before the follow-up task is posted.
                    Runtime.getRuntime().exec(new String[]{"logcat", "-c"}).waitFor();
                } catch (IOException | InterruptedException e) {
                    // A failed clear is only logged; SuspendTask kind 5 still runs.
                    Log.e("Shadowrocket", "Failed to clear logcat", e);
                }
                // The follow-up step goes back to the main dispatcher.
                CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(this), Dispatchers.getMain(), null,
                        new SuspendTask(this, null, 5), 2);
                return Unit.INSTANCE;
            }, 2);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Reads the log on the IO dispatcher, then hands the lines to the main thread. */
    private void loadLogs() {
        binding.refreshLayout.setRefreshing(true);
        CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(this), Dispatchers.getIO(), null, (scope, continuation) -> {
            ArrayList<String> lines = new ArrayList<>();
            try {
                // -d dumps the current log and exits, so readLine reaches end of stream; -v time
                // puts a timestamp on each line.
                Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time"});
                // The reader is closed when the loop ends or throws.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        lines.add(line);
                    }
                }
            } catch (IOException e) {
                // A failed exec or read still passes on the lines gathered so far, possibly none.
                Log.e("Shadowrocket", "Failed to read logcat", e);
            }
            // Each load passes a new list to the main-thread task.
            CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(this), Dispatchers.getMain(), null,
                    new CoroutineTaskRunner(this, lines, null, 3), 2);
            return Unit.INSTANCE;
        }, 2);
    }
}
