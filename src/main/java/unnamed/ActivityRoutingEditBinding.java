/*
 * Holds the thirteen views of the routing edit screen as final references, each set once in the
 * constructor. Ten of them can also be reached under a second field name. Both names hold the same
 * object, so a change made through one is seen through the other. The root, the process picker
 * button and the toolbar have only one name.
 */
package unnamed;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

/**
 * The views of activity_routing_edit, bound by RoutingEditBinder.
 */
public final class ActivityRoutingEditBinding {
    public final LinearLayout root;
    public final ImageButton outboundTagDropdown;
    public final ImageButton processPickerButton;
    public final SwitchCompat lockedCheckBox;
    public final EditText domainEdit;
    public final EditText ipEdit;
    public final EditText networkEdit;
    public final EditText portEdit;
    public final EditText processEdit;
    public final EditText protocolEdit;
    public final EditText remarksEdit;
    public final AutoCompleteTextView outboundTagEdit;
    public final Toolbar toolbar;
    /** The same views under the names CoroutineBlock's rule load uses. */
    public final AutoCompleteTextView etOutboundTag;
    public final ImageButton btnOutboundTag;
    public final EditText etRemarks;
    public final SwitchCompat chkLocked;
    public final EditText etDomain;
    public final EditText etIp;
    public final EditText etProtocol;
    public final EditText etPort;
    public final EditText etProcess;
    public final EditText etNetwork;

    /**
     * Stores each argument as given, with no view lookup and no null check. A null argument leaves
     * that view's field null, and its alias null as well.
     */
    public ActivityRoutingEditBinding(LinearLayout root, ImageButton outboundTagDropdown, ImageButton processPickerButton,
            SwitchCompat lockedCheckBox, EditText domainEdit, EditText ipEdit, EditText networkEdit, EditText portEdit,
            EditText processEdit, EditText protocolEdit, EditText remarksEdit, AutoCompleteTextView outboundTagEdit,
            Toolbar toolbar) {
        this.root = root;
        this.outboundTagDropdown = outboundTagDropdown;
        // This button has no alias, so code that reads only the alias names cannot reach it.
        this.processPickerButton = processPickerButton;
        this.lockedCheckBox = lockedCheckBox;
        this.domainEdit = domainEdit;
        this.ipEdit = ipEdit;
        this.networkEdit = networkEdit;
        this.portEdit = portEdit;
        this.processEdit = processEdit;
        this.protocolEdit = protocolEdit;
        this.remarksEdit = remarksEdit;
        this.outboundTagEdit = outboundTagEdit;
        this.toolbar = toolbar;
        // Each alias must copy the same argument as its primary field. If one copied a different
        // view, the two sets of names would point at different widgets.
        this.etOutboundTag = outboundTagEdit;
        this.btnOutboundTag = outboundTagDropdown;
        this.etRemarks = remarksEdit;
        this.chkLocked = lockedCheckBox;
        this.etDomain = domainEdit;
        this.etIp = ipEdit;
        this.etProtocol = protocolEdit;
        this.etPort = portEdit;
        this.etProcess = processEdit;
        this.etNetwork = networkEdit;
    }
}
