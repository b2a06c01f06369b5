/*
 * Wraps a static call on a service object as a Runnable. The action code fixed at construction
 * picks which of four static methods receives the stored target when run is called.
 */
package unnamed;

public final class BeiziTaskRunner implements Runnable {

    public final int action;
    public final com.beizi.fusion.y target;

    public BeiziTaskRunner(com.beizi.fusion.y service, int i) {
        this.action = i;
        this.target = service;
    }

    @Override
    public final void run() {
        int i = this.action;
        com.beizi.fusion.y ad = this.target;
        switch (i) {
            case 0:
                com.beizi.fusion.y.d(ad);
                break;
            case 1:
                com.beizi.fusion.y.b(ad);
                break;
            case 2:
                com.beizi.fusion.y.c(ad);
                break;
            // Any action other than 0, 1 or 2, negatives included, ends up here.
            default:
                com.beizi.fusion.y.a(ad);
                break;
        }
    }
}
