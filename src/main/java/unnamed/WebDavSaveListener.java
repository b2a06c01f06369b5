/*
 * Saves the four text fields of the WebDAV settings dialog as the app's WebDAV config when the
 * dialog button is pressed, then shows a success toast on the activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.belvetec.ang.dto.WebDavConfig;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.ui.AboutActivity;

/** OK in the WebDAV settings dialog: stores the four fields as the WebDAV config. */
public final class WebDavSaveListener implements DialogInterface.OnClickListener {
    public final EditText urlText;
    public final EditText userText;
    public final EditText passwordText;
    public final EditText remotePathText;
    public final AboutActivity activity;

    public WebDavSaveListener(EditText urlText, EditText userText, EditText passwordText, EditText remotePathText,
            AboutActivity activity) {
        this.urlText = urlText;
        this.userText = userText;
        this.passwordText = passwordText;
        this.remotePathText = remotePathText;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The URL, user and remote path are trimmed, but the password is stored exactly as typed,
        // so spaces around it are kept.
        String url = urlText.getText().toString().trim();
        String path = remotePathText.getText().toString().trim();
        // A remote path left blank or made only of spaces is saved as "/". The button index which
        // is not read, so any button wired to this listener saves.
        AppConfigHandler.saveWebDavConfig(new WebDavConfig(url, userText.getText().toString().trim(),
                passwordText.getText().toString(), path.isEmpty() ? "/" : path));
        ToastUtils.toastSuccess(activity);
    }
}
