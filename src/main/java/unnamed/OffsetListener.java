package unnamed;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Pads a full-screen view by the system bars, so its content sits between the status bar and the
 * navigation bar. Kind 12 is the lucky wheel dialog's root; the insets go on to its children.
 */
public final class OffsetListener implements OnApplyWindowInsetsListener {
    public final int kind;

    public OffsetListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }
}
