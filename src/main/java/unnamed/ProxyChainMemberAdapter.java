/*
 * A RecyclerView adapter for an editable, reorderable list of member strings. Each row shows its
 * 1-based position and an auto-complete field that offers the remark options. The adapter is also
 * the ItemTouchListener, so a drag that reports a move reorders the shared list in place. Rows are
 * inflated from item_recycler_proxy_chain_member and each required child is checked in turn.
 * Clicks, focus changes and removal go to separate listener objects built from the view holder and
 * this adapter.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.benben.tuopeng.rocket.R;

import java.util.ArrayList;
import java.util.List;

public final class ProxyChainMemberAdapter extends RecyclerView.Adapter implements ItemTouchListener {

    /**
     * The caller's list object itself is stored and changed in place by moves, so the caller sees
     * the new order; members and items refer to the same list.
     */
    public final ArrayList members;
    /** The members, as LaunchBlock names them. */
    public final ArrayList items;
    /**
     * Suggestions offered in every row's remark field.
     */
    public final List remarkOptions;
    public final TaggedHolder listener;

    public ProxyChainMemberAdapter(ArrayList mutableList, List options, TaggedHolder listener) {
        this.members = mutableList;
        this.items = mutableList;

        // getClass throws on a null options list, so construction fails here rather than at bind
        // time.
        options.getClass();
        this.remarkOptions = options;
        this.listener = listener;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Moving onto the same slot counts as handled and changes nothing.
        if (fromPosition == toPosition) {
            return true;
        }

        // Both positions must lie in 0 to size-1, or false is returned and the list is untouched.
        // Example: with 5 entries, a move from 1 to 3 removes index 1, inserts it at 3 and rebinds
        // rows 1 to 3.
        if (fromPosition >= 0) {
            List list = this.members;
            if (fromPosition < list.size() && toPosition >= 0 && toPosition < list.size()) {
                // Takes the entry out and inserts it at toPosition, the move reported to the adapter
                // even when a fast drag skips rows.
                list.add(toPosition, list.remove(fromPosition));
                this.notifyItemMoved(fromPosition, toPosition);
                // Every row from one position to the other is rebound so their displayed 1-based
                // indexes follow their new positions.
                this.notifyItemRangeChanged(Math.min(fromPosition, toPosition), Math.abs(toPosition - fromPosition) + 1);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClearView() {
    }

    @Override
    public int getItemCount() {
        return this.members.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Each member is read as a String, so any other element type fails the cast.
        String remark = (String) members.get(position);

        ItemBinding binding = itemViewHolder.binding;
        ((TextView) binding.tvMemberIndex).setText(String.valueOf(position + 1));

        Context context = itemViewHolder.itemView.getContext();
        int simpleDropdownItem = android.R.layout.simple_dropdown_item_1line;
        // A new ArrayAdapter over the shared options list is built on every bind.
        ArrayAdapter adapter = new ArrayAdapter<>(context, simpleDropdownItem, remarkOptions);

        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) binding.spMemberRemark;
        autoCompleteTextView.setAdapter(adapter);
        autoCompleteTextView.setThreshold(0);
        // Passing false sets the text without running the filter, so binding does not pop up the
        // suggestion list.
        autoCompleteTextView.setText(remark, false);
        // Listeners are replaced on every bind and hold the view holder, not a fixed position.
        autoCompleteTextView.setOnItemClickListener(new ItemClickListener(itemViewHolder, this));
        autoCompleteTextView.setOnFocusChangeListener(new RemarkFocusListener(itemViewHolder, this));
        // The remark field gets ItemViewClickListener with 0, the dropdown button with 1 and the
        // whole row with 2; the remove button gets ClickHandler with 6.
        autoCompleteTextView.setOnClickListener(new ItemViewClickListener(itemViewHolder, 0));
        ImageView imageView = (ImageView) binding.btnMemberDropdown;
        imageView.setOnClickListener(new ItemViewClickListener(itemViewHolder, 1));

        itemViewHolder.itemView.setOnClickListener(new ItemViewClickListener(itemViewHolder, 2));
        imageView = (ImageView) binding.layoutRemove;
        imageView.setOnClickListener(new ClickHandler(6, itemViewHolder, this));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_proxy_chain_member, parent, false);
        // missingId always holds the ID about to be checked, so a failed lookup reports that exact
        // view; the drag handle is checked but not kept in the binding.
        int missingId = R.id.btn_member_drag;
        if ((ImageView) ViewLookup.findChildViewById(view, R.id.btn_member_drag) != null) {
            missingId = R.id.btn_member_dropdown;
            ImageView dropdownButton = (ImageView) ViewLookup.findChildViewById(view, R.id.btn_member_dropdown);
            if (dropdownButton != null) {
                missingId = R.id.info_container;
                if ((LinearLayout) ViewLookup.findChildViewById(view, R.id.info_container) != null) {
                    // The inflated root itself is cast to LinearLayout and becomes the binding's
                    // root.
                    LinearLayout root = (LinearLayout) view;
                    missingId = R.id.layout_remove;
                    ImageView removeButton = (ImageView) ViewLookup.findChildViewById(view, R.id.layout_remove);
                    if (removeButton != null) {
                        missingId = R.id.sp_member_remark;
                        AutoCompleteTextView remarkView =
                                (AutoCompleteTextView) ViewLookup.findChildViewById(view, R.id.sp_member_remark);
                        if (remarkView != null) {
                            missingId = R.id.tv_member_index;
                            TextView indexView = (TextView) ViewLookup.findChildViewById(view, R.id.tv_member_index);
                            if (indexView != null) {
                                ItemBinding binding =
                                        new ItemBinding(root, dropdownButton, removeButton, remarkView, indexView);
                                return new ItemViewHolder(binding);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message carries the resource name of
        // missingId.
        ViewErrors.fail("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        return null;
    }
}
