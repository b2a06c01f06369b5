package unnamed;

import java.util.Locale;

/** One prize of the lucky wheel: its coins, id and chance in basis points (10000 = 100%). */
public final class Prize {
    public final long coins;
    public final String id;
    public final int probabilityBps;

    public Prize(long coins, String id, int probabilityBps) {
        this.coins = coins;
        this.id = id;
        this.probabilityBps = probabilityBps;
    }

    /** The chance as a percentage with up to two decimals, e.g. 1250 gives "12.5%". */
    public String probabilityText() {
        String text = String.format(Locale.ROOT, "%.2f", probabilityBps / 100.0);
        text = text.replaceAll("0+$", "").replaceAll("\\.$", "");
        return text + "%";
    }
}
