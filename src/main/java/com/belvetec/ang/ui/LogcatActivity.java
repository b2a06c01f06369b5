package com.belvetec.ang.ui;

import android.os.Bundle;
import android.util.Log;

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

/** Shows the app's logcat; pulling down reads it again. CoroutineTaskRunner kind 3 shows the lines. */
public final class LogcatActivity extends AppCompatActivity {
    public ArrayList<String> logLines = new ArrayList<>();
    public ArrayList<String> filteredLines = new ArrayList<>();
    public final LazyHolder adapterDelegate = new LazyHolder((ClickCallback) () -> new LogcatAdapter(this));
    private Binding binding;

    /** The views of activity_logcat. */
    public static final class Binding {
        public final SwipeRefreshLayout refreshLayout;
        public final RecyclerView recyclerView;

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
        binding = new Binding(findViewById(R.id.refresh_layout));
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter((LogcatAdapter) adapterDelegate.getValue());
        binding.refreshLayout.setOnRefreshListener(this::loadLogs);
        loadLogs();
    }

    /** Reads the log on the IO dispatcher, then hands the lines to the main thread. */
    private void loadLogs() {
        binding.refreshLayout.setRefreshing(true);
        CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(this), Dispatchers.getIO(), null, (scope, continuation) -> {
            ArrayList<String> lines = new ArrayList<>();
            try {
                Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time"});
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        lines.add(line);
                    }
                }
            } catch (IOException e) {
                Log.e("Shadowrocket", "Failed to read logcat", e);
            }
            CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(this), Dispatchers.getMain(), null,
                    new CoroutineTaskRunner(this, lines, null, 3), 2);
            return Unit.INSTANCE;
        }, 2);
    }
}
