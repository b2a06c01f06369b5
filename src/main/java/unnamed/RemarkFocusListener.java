package unnamed;

import android.view.View;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;

import kotlin.text.StringsKt;

/**
 * A member's remark field: when it gains focus the suggestions open, and when it loses focus the
 * typed text, trimmed, becomes the member at the row's position.
 */
public final class RemarkFocusListener implements View.OnFocusChangeListener {
    public final ItemViewHolder holder;
    public final ProxyChainMemberAdapter adapter;

    public RemarkFocusListener(ItemViewHolder holder, ProxyChainMemberAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        AutoCompleteTextView remarkView = (AutoCompleteTextView) view;
        if (hasFocus) {
            remarkView.showDropDown();
            return;
        }
        ArrayList members = adapter.members;
        int position = holder.getBindingAdapterPosition();
        if (position >= 0 && position < members.size()) {
            members.set(position, StringsKt.trim((CharSequence) remarkView.getText().toString()).toString());
        }
    }
}
