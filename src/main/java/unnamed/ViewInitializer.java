package unnamed;

import android.view.View;

/** Fills a page's content view before it is attached. */
public interface ViewInitializer {
    void initialize(View content);
}
