/*
 * Supplies one value per kind for ServerProxyChainActivity. Kind 0 inflates
 * activity_server_proxy_chain and binds its five required child views into
 * ActivityProxyChainBinding. Kind 1 returns the guid extra, and kind 2 reports whether the server
 * this screen edits is the selected one while running. Any other kind returns the subscriptionId
 * extra. Each get() call reads the intent or inflates the layout again, so no value is kept
 * between calls.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.ui.ServerProxyChainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ProxyChainSource implements ClickCallback {
    public final int kind;
    public final ServerProxyChainActivity activity;

    public ProxyChainSource(ServerProxyChainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0: {
                View view = activity.getLayoutInflater().inflate(R.layout.activity_server_proxy_chain, null, false);
                // i2 always holds the ID of the view being looked up, so when a lookup returns
                // null the nested ifs fall through to the failure call with that view's ID; for
                // example, a missing toolbar reports the resource name of R.id.toolbar.
                int i2 = R.id.et_remarks;
                EditText editText = (EditText) ViewLookup.findChildViewById(view, R.id.et_remarks);
                if (editText != null) {
                    i2 = R.id.fab_add_proxy_chain_member;
                    AppCompatButton appCompatButton = (AppCompatButton) ViewLookup.findChildViewById(view, R.id.fab_add_proxy_chain_member);
                    if (appCompatButton != null) {
                        i2 = R.id.recycler_proxy_chain_members;
                        RecyclerView recyclerView = (RecyclerView) ViewLookup.findChildViewById(view, R.id.recycler_proxy_chain_members);
                        if (recyclerView != null) {
                            i2 = R.id.toolbar;
                            Toolbar toolbar = (Toolbar) ViewLookup.findChildViewById(view, R.id.toolbar);
                            if (toolbar != null) {
                                i2 = R.id.tv_proxy_chain_empty;
                                TextView textView = (TextView) ViewLookup.findChildViewById(view, R.id.tv_proxy_chain_empty);
                                if (textView != null) {
                                    return new ActivityProxyChainBinding((LinearLayout) view, editText, appCompatButton, recyclerView, toolbar, textView);
                                }
                            }
                        }
                    }
                }
                // Reached only after some lookup came back null. The message goes to
                // ViewErrors.fail, and null is returned if that call returns.
                ViewErrors.fail("Missing required view with ID: ".concat(view.getResources().getResourceName(i2)));
                return null;
            }
            case 1: {
                String stringExtra = activity.getIntent().getStringExtra("guid");
                // A missing guid becomes the empty string, so this case never returns null.
                return stringExtra == null ? "" : stringExtra;
            }
            case 2: {
                boolean running = activity.getIntent().getBooleanExtra("isRunning", false);
                boolean active = false;
                // Active only when isRunning is true, B() is non-empty, and B() equals
                // AppConfigHandler.getSelectedServer(). A false or absent isRunning gives false.
                if (running && activity.B().length() > 0) {
                    // B() is read a second time here instead of reusing the value checked for
                    // length above.
                    String selectedServer = activity.B();
                    if (Intrinsics.areEqual(selectedServer, AppConfigHandler.getSelectedServer())) {
                        active = true;
                    }
                }
                return Boolean.valueOf(active);
            }
            default: {
                // Unlike guid, a missing subscriptionId is returned as null.
                return activity.getIntent().getStringExtra("subscriptionId");
            }
        }
    }
}
