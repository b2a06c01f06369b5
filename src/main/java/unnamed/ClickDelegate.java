/*
 * Click listener that passes the owner and the clicked view to one of three static methods on
 * com.beizi.fusion.wm, picked by the mode fixed at construction: 0 and 1 each have their own
 * method, and every other value goes to the third.
 */
package unnamed;

import android.view.View;

public final class ClickDelegate implements View.OnClickListener {
    public final int mode;
    public final com.beizi.fusion.wm target;

    public ClickDelegate(com.beizi.fusion.wm owner, int i) {
        this.mode = i;
        this.target = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        com.beizi.fusion.wm owner = this.target;
        switch (i) {
            case 0:
                com.beizi.fusion.wm.e(owner, view);
                return;
            case 1:
                com.beizi.fusion.wm.b(owner, view);
                return;
            default:
                com.beizi.fusion.wm.d(owner, view);
                return;
        }
    }
}
