/*
 * Once registered as application lifecycle callbacks, this acts only in onActivityCreated: for a
 * QRScannerActivity it first turns on edge-to-edge drawing, then puts an insets listener on the
 * content view. Every other callback is left empty.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import io.github.g00fy2.quickie.QRScannerActivity;

/**
 * Lays quickie's scanner screen out edge to edge: its content is kept clear of the system bars by
 * padding it with their insets. Other activities are left alone.
 */
public final class EdgeToEdgeLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!(activity instanceof QRScannerActivity)) {
            return;
        }
        // This runs before the listener is set because it makes the window draw behind the system
        // bars. Without the padding that follows, the scanner's content would sit under them.
        EdgeToEdge.enable((QRScannerActivity) activity);
        View content = activity.findViewById(android.R.id.content);
        ViewCompat.setOnApplyWindowInsetsListener(content, (view, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Each insets pass replaces all four paddings of the content view, so any padding that
            // view had before is overwritten.
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            // The insets go back unconsumed, so child views still receive them.
            return insets;
        });
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
