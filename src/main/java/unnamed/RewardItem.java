package unnamed;

/**
 * One reward tier of the ad policy: its id, the completed ads it costs and the hours of full
 * access it unlocks.
 */
public final class RewardItem {
    public final String id;
    public final int ads;
    public final int hours;

    public RewardItem(String id, int ads, int hours) {
        this.id = id;
        this.ads = ads;
        this.hours = hours;
    }
}
