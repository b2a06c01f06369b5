/*
 * Wraps a listener and an integer action code in a Runnable, so running it later calls one of the
 * listener's two action methods.
 */
package unnamed;

public final class ActionRunnable implements Runnable {
    public final int action;
    public final ActionListener target;

    public ActionRunnable(ActionListener target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        // Action 0 runs the primary action, any other value the secondary one
        switch(this.action) {
            case 0:
                this.target.performPrimaryAction();
                break;
            // Any code other than 0, including negatives, lands here.
            default:
                this.target.performSecondaryAction();
                break;
        }

    }
}
