/*
 * Wraps an InputConnection for a TextView. Deletions around the cursor first go through
 * ByteStrings.deleteEmojiAroundCursor on the view's editable text, and they reach the wrapped
 * connection only when that call returns false.
 */
package unnamed;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import java.nio.ByteBuffer;

public final class EmojiInputConnection extends InputConnectionWrapper {
    public final ByteStrings helper;
    public final TextView textView;

    public EmojiInputConnection(EditorInfo editorInfo, InputConnection inputConnection, TextView textView) {
        super(inputConnection, false);
        ByteStrings helper = new ByteStrings(29);
        this.textView = textView;
        this.helper = helper;
        // The editor info is touched only when EmojiCompat is configured and reports load state 1;
        // otherwise the wrapper still handles deletes.
        if (EmojiCompat.isConfigured()) {
            EmojiCompat instance = EmojiCompat.get();
            if (instance.getLoadState() == 1) {
                if (editorInfo != null) {
                    // The extras bundle is created here because the field may be null, and the
                    // putBoolean below writes into it.
                    if (editorInfo.extras == null) {
                        editorInfo.extras = new Bundle();
                    }
                    instance.updateEditorInfo(editorInfo);
                    // Tells the editor that replace-all emoji processing is not requested.
                    editorInfo.extras.putBoolean("android.support.text.emoji.emojiCompat_replaceAll", false);
                }
            }
        }
    }

    @Override
    public final boolean deleteSurroundingText(int i, int i2) {
        return ByteStrings.deleteEmojiAroundCursor(this, this.textView.getEditableText(), i, i2, false) || super.deleteSurroundingText(i, i2);
    }

    @Override
    public final boolean deleteSurroundingTextInCodePoints(int i, int i2) {
        // Same as deleteSurroundingText, but passes true for the code-point form of the platform
        // call.
        return ByteStrings.deleteEmojiAroundCursor(this, this.textView.getEditableText(), i, i2, true) || super.deleteSurroundingTextInCodePoints(i, i2);
    }
}
