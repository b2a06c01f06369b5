/*
 * Moves an end-icon host's text watcher and focus handling from its current EditText to the one
 * inside a given TextInputLayout, then notifies the host's delegate and applies it again.
 */
package unnamed;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public final class EditTextAttacher {
    public final EndIconHost host;

    public EditTextAttacher(EndIconHost host) {
        this.host = host;
    }

    public final void attachEditText(TextInputLayout textInputLayout) {
        final EndIconTextWatcher textWatcher = this.host.textWatcher;
        // Does nothing when the layout still holds the same EditText, so repeated calls never add
        // the watcher twice.
        if (this.host.editText != textInputLayout.getEditText()) {
            EditText editText = this.host.editText;
            if (editText != null) {
                editText.removeTextChangedListener(textWatcher);
                // Clears the focus listener only when it is the delegate's own, leaving any
                // listener set elsewhere in place.
                if (this.host.editText.getOnFocusChangeListener() == this.host.getDelegate().getFocusListener()) {
                    this.host.editText.setOnFocusChangeListener(null);
                }
            }
            this.host.editText = textInputLayout.getEditText();
            EditText editText2 = this.host.editText;
            if (editText2 != null) {
                editText2.addTextChangedListener(textWatcher);
            }
            // Runs even when the new EditText is null, so the delegate also learns of a detach.
            this.host.getDelegate().onEditTextAttached(this.host.editText);
            EndIconHost endIconHost = this.host;
            endIconHost.applyDelegate(endIconHost.getDelegate());
        }
    }
}
