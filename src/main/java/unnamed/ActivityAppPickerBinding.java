package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/** The views of activity_app_picker: the root is the list itself. */
public final class ActivityAppPickerBinding {
    public final RecyclerView root;
    public final RecyclerView recyclerView;

    public ActivityAppPickerBinding(RecyclerView root, RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }
}
