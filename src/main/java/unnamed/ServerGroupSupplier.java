/*
 * Supplies values for a ServerGroupActivity, with kind choosing the branch. Kind 0 inflates the
 * activity layout and binds its five required child views into a ServerGroupBinding. Kind 1
 * returns the intent's guid extra, or an empty string. Kind 2 reports whether the intent says
 * isRunning, B() is non-empty and B() equals the selected server guid. Any other kind returns the
 * subscriptionId extra.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.ui.ServerGroupActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ServerGroupSupplier implements ClickCallback {
    public final int kind;
    public final ServerGroupActivity activity;

    public ServerGroupSupplier(ServerGroupActivity activity, int i) {
        kind = i;
        this.activity = activity;
    }

    @Override
    public final Object get() {
        int kind = this.kind;
        boolean z = false;
        ServerGroupActivity activity = this.activity;
        switch (kind) {
            case 0: {
                LayoutInflater layoutInflater = activity.getLayoutInflater();
                View inflate = layoutInflater.inflate(R.layout.activity_server_group, null, false);
                // i always holds the id being looked up. If a lookup returns null, the nested
                // checks stop there and the failure message names that first missing view.
                int i = R.id.et_policy_group_filter;
                EditText editText = (EditText) ViewLookup.findChildViewById(inflate, R.id.et_policy_group_filter);
                if (editText != null) {
                    i = R.id.et_remarks;
                    EditText editText2 = (EditText) ViewLookup.findChildViewById(inflate, R.id.et_remarks);
                    if (editText2 != null) {
                        i = R.id.sp_policy_group_sub_id;
                        Spinner spinner = (Spinner) ViewLookup.findChildViewById(inflate, R.id.sp_policy_group_sub_id);
                        if (spinner != null) {
                            i = R.id.sp_policy_group_type;
                            Spinner spinner2 = (Spinner) ViewLookup.findChildViewById(inflate, R.id.sp_policy_group_type);
                            if (spinner2 != null) {
                                i = R.id.toolbar;
                                Toolbar toolbar = (Toolbar) ViewLookup.findChildViewById(inflate, R.id.toolbar);
                                if (toolbar != null) {
                                    // Only after all five views are found is the root cast to
                                    // LinearLayout and the binding built.
                                    return new ServerGroupBinding((LinearLayout) inflate, editText, editText2, spinner, spinner2, toolbar);
                                }
                            }
                        }
                    }
                }
                // Reached only when one lookup returned null; getResourceName turns the remembered
                // id i into its resource name for the message.
                ViewErrors.fail("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
                return null;
            }
            case 1: {
                String stringExtra = activity.getIntent().getStringExtra("guid");
                // A missing guid extra becomes an empty string, so this kind never returns null.
                return stringExtra == null ? "" : stringExtra;
            }
            case 2: {
                // Both conditions must hold before the guid is compared. If isRunning is absent it
                // defaults to false, and the result is false without calling B().
                if (activity.getIntent().getBooleanExtra("isRunning", false) && activity.B().length() > 0) {
                    String guid = activity.B();
                    com.belvetec.ang.handler.AppConfigHandler handler = com.belvetec.ang.handler.AppConfigHandler.INSTANCE;
                    if (Intrinsics.areEqual(guid, com.belvetec.ang.handler.AppConfigHandler.getSelectedServer())) {
                        z = true;
                    }
                }
                return z;
            }
            default: {
                // Returns null when the intent has no subscriptionId extra.
                return activity.getIntent().getStringExtra("subscriptionId");
            }
        }
    }
}
