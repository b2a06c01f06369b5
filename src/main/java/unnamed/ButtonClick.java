package unnamed;

import android.view.View;

/**
 * A view click that runs the held no-argument callback; kind only tells the call sites apart.
 */
public final class ButtonClick implements View.OnClickListener {
    public final int kind;
    public final ClickCallback callback;

    public ButtonClick(int kind, ClickCallback callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        this.callback.get();
    }
}
