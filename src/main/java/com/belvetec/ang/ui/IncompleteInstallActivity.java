/*
 * Shows a dialog that cannot be cancelled, telling the user the install is incomplete, with an
 * install button and a cancel button; InstallClickListener handles both, told apart by index 0 and
 * 1.
 */
package com.belvetec.ang.ui;

import android.os.Bundle;

import com.benben.tuopeng.rocket.R;

import unnamed.AlertDialogBuilder;
import unnamed.BaseComponentActivity;
import unnamed.DialogParams;
import unnamed.InstallClickListener;

public final class IncompleteInstallActivity extends BaseComponentActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        DialogParams params = builder.params;
        params.title = params.context.getText(R.string.incomplete_install_title);
        builder.setMessage(R.string.incomplete_install_message);
        // Turning off cancelable leaves the two buttons as the way to leave the dialog.
        params.cancelable = false;
        builder.setPositiveButton(R.string.go_install, new InstallClickListener(this, 0));
        builder.setCancelButton(new InstallClickListener(this, 1));
        builder.show();
    }
}
