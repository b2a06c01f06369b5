/*
 * Turns each edit of a text field into the line list's filter. Only afterTextChanged acts: it
 * reads the adapter behind homeView.nodeList on every change and refreshes the list.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the line search field (kind 2): the trimmed text becomes the line list's filter.
 */
public final class ContentWatcher implements TextWatcher {
    public final HomeView homeView;
    public final int kind;

    public ContentWatcher(HomeView homeView, int kind) {
        this.homeView = homeView;
        this.kind = kind;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        LineListAdapter adapter = (LineListAdapter) this.homeView.nodeList.getAdapter();
        // Until the list has an adapter, edits are dropped rather than queued.
        if (adapter != null) {
            // A null Editable clears the filter. Otherwise surrounding spaces are trimmed, so "
            // abc " filters as "abc".
            adapter.filter = s == null ? "" : s.toString().trim();
            adapter.refreshList();
        }
    }
}
