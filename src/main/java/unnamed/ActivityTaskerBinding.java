package unnamed;

import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

/** The views of activity_tasker the code keeps: the root and the start-service switch. */
public final class ActivityTaskerBinding {
    public final LinearLayout root;
    public final SwitchCompat switchEnable;

    public ActivityTaskerBinding(LinearLayout root, SwitchCompat switchEnable) {
        this.root = root;
        this.switchEnable = switchEnable;
    }
}
