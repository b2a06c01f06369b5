/*
 * Defers a call on a video player. run passes the stored player and the two ints to one of three
 * static methods of videoplayer.j: q for kind 0, k for kind 1 and r for any other kind. All values
 * are fixed at construction, so a delayed run uses them exactly as captured.
 */
package unnamed;

public final class RunnableCall implements Runnable {
    public final int kind;
    public final com.sigmob.sdk.videoplayer.j player;
    public final int first;
    public final int second;

    @Override
    public final void run() {
        int kind = this.kind;
        int second = this.second;
        int first = this.first;
        com.sigmob.sdk.videoplayer.j player = this.player;
        switch (kind) {

            case 0: {
                com.sigmob.sdk.videoplayer.j.q(player, first, second);
                return;
            }

            case 1: {
                com.sigmob.sdk.videoplayer.j.k(player, first, second);
                return;
            }

            default: {
                com.sigmob.sdk.videoplayer.j.r(player, first, second);
                return;
            }
        }
    }

    /**
     * kind comes last here, after the player and the two ints.
     */
    public RunnableCall(com.sigmob.sdk.videoplayer.j player, int first, int second, int kind) {
        this.kind = kind;
        this.player = player;
        this.first = first;
        this.second = second;
    }
}
