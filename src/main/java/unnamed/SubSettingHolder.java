/*
 * A RecyclerView adapter that draws activity.subEntries, the activity's list of id and
 * subscription pairs, and edits that list in place. A drag reorders both the list and the stored
 * order. The switch saves the enabled flag through a coroutine. Remove runs a deletion on the IO
 * dispatcher after a confirm dialog. refreshingIds is shared between binding and the switch
 * handler, so a row whose save is still running cannot be toggled again.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.dto.SubscriptionItem;
import com.belvetec.ang.ui.SubSettingActivity;

import java.util.HashSet;
import java.util.Set;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.Dispatchers;

/**
 * The rows of the subscription list: name, URL, an enable switch, and share, edit and remove; a drag
 * moves a row, taking the subscription out and inserting it where it is dropped, in the stored order
 * too (ProfileTask kind 1).
 */
public final class SubSettingHolder extends RecyclerView.Adapter<SubSettingHolder.Row> implements ItemTouchListener {
    public final SubSettingActivity activity;
    public final Context context;
    /** The share methods offered for a subscription (R.array.share_sub_method). */
    public final LazyHolder options;
    /** Ids whose enable switch is being saved; their switch stays disabled meanwhile. */
    public final Set<String> refreshingIds = new HashSet<>();

    public SubSettingHolder(SubSettingActivity activity) {
        this.activity = activity;
        this.context = activity;
        this.options = new LazyHolder(new TaskDispatcher(22, this));
    }

    public static final class Row extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView url;
        final CompoundButton enable;
        final View share;
        final View edit;
        final View remove;

        Row(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
            url = view.findViewById(R.id.tv_url);
            enable = view.findViewById(R.id.switch_enable);
            share = view.findViewById(R.id.btn_share);
            edit = view.findViewById(R.id.btn_edit);
            remove = view.findViewById(R.id.btn_remove);
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        java.util.List<Pair<String, SubscriptionItem>> entries = activity.subEntries;
        // A negative position stops the move. Otherwise the stored order is changed first, under
        // the profile cache lock, and a false result leaves both the list and the screen
        // untouched.
        if (Math.min(fromPosition, toPosition) < 0
                || !(Boolean) ProfileCache.runLocked(new ProfileTask(entries.get(fromPosition).getFirst(), entries.get(toPosition).getFirst(), 1))) {
            return false;
        }
        // The in-memory list follows the stored order by removing the entry, then inserting it at
        // toPosition. Moving 0 to 2 in [a, b, c] gives [b, c, a].
        entries.add(toPosition, entries.remove(fromPosition));
        // notifyItemMoved animates this single move instead of rebinding every row.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        return activity.subEntries.size();
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(context).inflate(R.layout.item_sub_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        Pair<String, SubscriptionItem> entry = activity.subEntries.get(position);
        String guid = entry.getFirst();
        SubscriptionItem item = entry.getSecond();
        row.name.setText(item.remarks);
        row.url.setText(item.url);
        // The old listener is dropped before setChecked. Otherwise a recycled row would report
        // this programmatic change to the handler of the subscription it showed before.
        row.enable.setOnCheckedChangeListener(null);
        row.enable.setChecked(item.enabled);
        // A row rebound while its save is still running stays disabled until the coroutine clears
        // its id.
        row.enable.setEnabled(!refreshingIds.contains(guid));
        row.enable.setOnCheckedChangeListener((button, checked) -> {
            // The change is ignored when the new state equals item.enabled or a save for this id
            // is pending, so one id has at most one save in flight.
            if (checked == item.enabled || refreshingIds.contains(guid)) {
                return;
            }
            // The coroutine saves the flag, clears the id and redraws the list.
            refreshingIds.add(guid);
            button.setEnabled(false);
            // The coroutine receives both the requested state and the previous one, item.enabled.
            CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(activity), null, null,
                    new SubscriptionUpdateCoroutine(this, guid, item, checked, item.enabled, null), 3);
        });
        row.share.setOnClickListener(new ClickHandler(7, this, item));
        row.edit.setOnClickListener(view -> activity.edit(guid));
        // Deletion starts only after the dialog's OK; cancel just closes the dialog. The work runs
        // on the IO dispatcher in the activity's lifecycle scope, so it ends with that scope.
        row.remove.setOnClickListener(view -> new AlertDialog.Builder(context)
                .setMessage(R.string.del_sub_confirm)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> CoroutineBuilders.launch(
                        CoroutinesKt.lifecycleScope(activity), Dispatchers.getIO(), null,
                        new ActionCoroutine(guid, this, null, 4), 2))
                .setNegativeButton(android.R.string.cancel, null)
                .show());
    }
}
