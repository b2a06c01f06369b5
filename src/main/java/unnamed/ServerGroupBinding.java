/*
 * Holds the root layout, toolbar, remarks and filter inputs, and subscription and type spinners of
 * the policy group editor, all fixed at construction.
 */
package unnamed;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

/**
 * The views of activity_server_group, bound by ServerGroupSupplier.
 */
public final class ServerGroupBinding {
    public final LinearLayout root;
    public final EditText etPolicyGroupFilter;
    public final EditText etRemarks;
    public final Spinner spPolicyGroupSubId;
    public final Spinner spPolicyGroupType;
    public final Toolbar toolbar;

    /**
     * Each view is stored as given with no null check, so the caller's lookup must find every one
     * of them.
     */
    public ServerGroupBinding(LinearLayout root, EditText etPolicyGroupFilter, EditText etRemarks, Spinner spPolicyGroupSubId, Spinner spPolicyGroupType, Toolbar toolbar) {
        this.root = root;
        this.etPolicyGroupFilter = etPolicyGroupFilter;
        this.etRemarks = etRemarks;
        this.spPolicyGroupSubId = spPolicyGroupSubId;
        this.spPolicyGroupType = spPolicyGroupType;
        this.toolbar = toolbar;
    }
}
