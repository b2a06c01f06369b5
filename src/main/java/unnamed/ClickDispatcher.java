/*
 * Forwards view clicks to one of two static handlers on the owner, chosen by the variant fixed at
 * construction.
 */
package unnamed;

import android.view.View;

import com.sigmob.sdk.nativead.c;

public final class ClickDispatcher implements View.OnClickListener {
    public final int variant;
    public final c owner;

    public ClickDispatcher(c owner, int variant) {
        this.variant = variant;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Variant 0 goes to c.a; every other value, not just 1, goes to c.b.
        switch (this.variant) {
            case 0:
                c.a(this.owner, view);
                break;
            default:
                c.b(this.owner, view);
                break;
        }
    }
}
