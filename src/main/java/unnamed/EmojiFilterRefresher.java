/*
 * Re-runs emoji processing on a TextView's text once EmojiCompat finishes initializing. This
 * happens only while the given input filter is still installed on the view and the view is
 * attached to a window. The view and the filter are held weakly, so the pending callback keeps
 * neither alive, and it does nothing if either has been collected. After replacing the text, it
 * restores the selection carried on the processed text.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.WeakReference;

public final class EmojiFilterRefresher extends EmojiCompat.InitCallback {

    public final WeakReference viewRef;
    public final WeakReference filterRef;

    public EmojiFilterRefresher(TextView textView, InputFilter inputFilter) {
        this.viewRef = new WeakReference<>(textView);
        this.filterRef = new WeakReference<>(inputFilter);
    }

    @Override
    public final void onInitialized() {
        TextView textView = (TextView) this.viewRef.get();
        InputFilter filter = (InputFilter) this.filterRef.get();
        if (filter != null && textView != null) {
            InputFilter[] filters = textView.getFilters();
            if (filters != null) {
                int count = filters.length;
                int index = 0;
                boolean found;

                // The scan compares by identity, so the filter counts only if that very instance
                // is still among the view's filters.
                while (true) {
                    if (index >= count) {
                        found = false;
                        break;
                    }

                    if (filters[index] == filter) {
                        found = true;
                        break;
                    }

                    ++index;
                }

                if (found) {
                    // A detached view keeps its text as is.
                    if (textView.isAttachedToWindow()) {
                        CharSequence text = textView.getText();

                        EmojiCompat emojiCompat = EmojiCompat.get();
                        int length;
                        if (text == null) {
                            length = 0;
                        } else {
                            // Calling getClass throws if EmojiCompat.get() returned null, before
                            // the length is read.
                            emojiCompat.getClass();
                            length = text.length();
                        }

                        CharSequence processed = emojiCompat.process(text, 0, length);

                        // When process hands back the very same object, setText is skipped
                        // entirely.
                        if (text == processed) {
                            return;
                        }

                        // The selection is read from the processed text before setText; a missing
                        // bound reads as -1.
                        int selectionStart = Selection.getSelectionStart(processed);
                        int selectionEnd = Selection.getSelectionEnd(processed);

                        textView.setText(processed);

                        // Only a Spannable can carry a selection; when one bound is missing, the
                        // cursor is placed at the other.
                        if (processed instanceof Spannable) {
                            if (selectionStart >= 0 && selectionEnd >= 0) {
                                Selection.setSelection((Spannable) processed, selectionStart, selectionEnd);
                            } else if (selectionStart >= 0) {
                                Selection.setSelection((Spannable) processed, selectionStart);
                            } else if (selectionEnd >= 0) {
                                Selection.setSelection((Spannable) processed, selectionEnd);
                            }
                        }
                    }
                }
            }
        }
    }
}
