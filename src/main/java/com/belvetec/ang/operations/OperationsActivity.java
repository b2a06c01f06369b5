package com.belvetec.ang.operations;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.benben.tuopeng.rocket.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.CoroutineScope;
import unnamed.AdItem;
import unnamed.ClickHandler;
import unnamed.CoroutineBuilders;
import unnamed.CoroutinesKt;
import unnamed.LaunchBlockKt;
import unnamed.MessageBundle;
import unnamed.NoticeRefreshContinuationKt;
import unnamed.OperationsManager;
import unnamed.TaskRunnable;

/**
 * The operations content of one section ("notices", "groups", "promotions" or "apps", from the
 * "section" extra): a list of items, refreshed on start; a click marks an item read and shows it
 * (ClickHandler kind 3); "全部已读" marks every shown item read (ClickHandler kind 2).
 */
public final class OperationsActivity extends AppCompatActivity {
    /** Index of the section shown when the extra names none. */
    public static final int DEFAULT_INDEX = 0;
    private static final String[] SECTIONS = {"notices", "groups", "promotions", "apps"};

    /** Ids whose exposure was already reported while this screen is open. */
    public final Set<String> readIds = new HashSet<>();
    public boolean loading;
    public boolean loadFailed;
    public boolean isRefreshing;
    private OperationsManager store;
    private String section;
    private TextView statusView;
    private LinearLayout listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operations);
        statusView = findViewById(R.id.operations_status);
        listView = findViewById(R.id.operations_list);
        store = OperationsManager.Companion.getInstance(this);
        String extra = getIntent().getStringExtra("section");
        section = extra != null ? extra : SECTIONS[DEFAULT_INDEX];
        render();
        refresh();
        Function2<CoroutineScope, Continuation<? super Object>, Object> periodic = (scope, continuation) ->
                LaunchBlockKt.launchBlockAwaitBind(scope, this, continuation);
        CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(this), null, null, periodic, 3);
    }

    public OperationsManager getStore() {
        return store;
    }

    /** Fetches the content again unless a refresh is running; render() follows when it ends. */
    public void refresh() {
        if (isRefreshing) return;
        isRefreshing = true;
        loading = true;
        loadFailed = false;
        render();
        Function2<CoroutineScope, Continuation<? super Object>, Object> block = (scope, continuation) ->
                NoticeRefreshContinuationKt.refreshOperations(this, true, continuation);
        CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(this), null, null, block, 3)
                .invokeOnCompletion(cause -> {
                    isRefreshing = false;
                    return kotlin.Unit.INSTANCE;
                });
    }

    public void render() {
        MessageBundle bundle = store.getFilteredSnapshot();
        List<AdItem> items = switch (section) {
            case "groups" -> bundle.getGroups();
            case "promotions" -> bundle.getPromotions();
            case "apps" -> bundle.getApps();
            default -> bundle.getNotices();
        };
        findViewById(R.id.operations_mark_all_read).setOnClickListener(new ClickHandler(2, items, this));
        listView.removeAllViews();
        Set<String> read = store.loadReadIds();
        for (AdItem item : items) {
            TextView row = new TextView(this);
            row.setPadding(0, 24, 0, 24);
            row.setText(read.contains(item.getKey()) ? item.text : "● " + item.text);
            row.setOnClickListener(new ClickHandler(3, this, item));
            // Each item's own row is checked for exposure (TaskRunnable kind 11), not the whole list.
            LinearLayout itemRow = new LinearLayout(this);
            itemRow.addView(row);
            listView.addView(itemRow);
            listView.post(new TaskRunnable(this, itemRow, item, 11));
        }
        if (loading) {
            statusView.setText("正在加载…");
        } else if (loadFailed) {
            statusView.setText("加载失败，请稍后重试");
        } else {
            statusView.setText(items.isEmpty() ? "暂无内容" : "");
        }
    }

    /** Reports an operations event ("exposure", "click" or "open_failed") for item in this section. */
    public void reportOpenFailure(String name, AdItem item) {
        Function2<CoroutineScope, Continuation<? super Object>, Object> block = (scope, continuation) ->
                store.trackEvent(name, item, section, continuation);
        // A failed report is only logged.
        CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(this),
                CoroutineExceptionHandlerKt.CoroutineExceptionHandler((context, error) -> {
                    Log.w("RocketOperations", "event_failed type=" + error.getClass().getSimpleName());
                    return kotlin.Unit.INSTANCE;
                }), null, block, 2);
    }
}
