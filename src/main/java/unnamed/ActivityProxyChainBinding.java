/*
 * Stores the chain editor's six views as they are passed and exposes two of them again under
 * second names.
 */
package unnamed;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The views of activity_server_proxy_chain, bound by ProxyChainSource.
 */
public final class ActivityProxyChainBinding {
    public final LinearLayout root;
    public final EditText etRemarks;
    public final AppCompatButton fabAddMember;
    public final RecyclerView recyclerView;
    public final Toolbar toolbar;
    public final TextView tvEmpty;
    /** The chain's name field and its button, under the names LaunchBlock's member load uses. */
    public final TextView tvName;
    public final AppCompatButton btnSave;

    /**
     * Six arguments fill eight fields, because the two alias fields take no argument of their own.
     */
    public ActivityProxyChainBinding(LinearLayout root, EditText etRemarks, AppCompatButton fabAddMember, RecyclerView recyclerView, Toolbar toolbar, TextView tvEmpty) {
        this.root = root;
        this.etRemarks = etRemarks;
        this.fabAddMember = fabAddMember;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.tvEmpty = tvEmpty;
        // tvName is the same EditText object as etRemarks, typed as TextView, so text set through
        // either name changes one view.
        this.tvName = etRemarks;
        // btnSave is the same button as fabAddMember, so a click listener set through one name
        // replaces the one set through the other.
        this.btnSave = fabAddMember;
    }
}
