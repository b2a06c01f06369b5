/*
 * Shows the log viewer's filtered lines with one plain TextView per row. Both the count and each
 * row's text come from LogcatActivity.filteredLines, so the adapter must be notified after that
 * list changes.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetec.ang.ui.LogcatActivity;

/** One text row per log line in the log viewer's filtered list. */
public final class LogcatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LogcatActivity activity;

    public LogcatAdapter(LogcatActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return activity.filteredLines.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is a bare TextView with default styling. The anonymous subclass is needed
        // because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(activity.filteredLines.get(position));
    }
}
