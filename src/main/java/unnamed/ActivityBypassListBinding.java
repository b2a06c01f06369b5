/*
 * A plain holder: the constructor stores the seven views it is given without looking anything up
 * or checking them, so each field is exactly its argument, null included.
 */
package unnamed;

import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.LinearProgressIndicator;

/** The views of activity_bypass_list (per-app proxy screen). */
public final class ActivityBypassListBinding {
    public final LinearLayout root;
    public final LinearLayout bypassTips;
    public final LinearProgressIndicator progress;
    public final RecyclerView recyclerView;
    public final SwitchCompat bypassSwitch;
    public final SwitchCompat perAppSwitch;
    public final Toolbar toolbar;

    /**
     * Arguments follow the field order. bypassSwitch and perAppSwitch share a type, so swapped
     * arguments still compile but bind each name to the other switch.
     */
    public ActivityBypassListBinding(LinearLayout root, LinearLayout bypassTips, LinearProgressIndicator progress,
            RecyclerView recyclerView, SwitchCompat bypassSwitch, SwitchCompat perAppSwitch, Toolbar toolbar) {
        this.root = root;
        this.bypassTips = bypassTips;
        this.progress = progress;
        this.recyclerView = recyclerView;
        this.bypassSwitch = bypassSwitch;
        this.perAppSwitch = perAppSwitch;
        this.toolbar = toolbar;
    }
}
