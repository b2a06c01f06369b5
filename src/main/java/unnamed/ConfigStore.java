package unnamed;

import com.belvetec.ang.handler.AppConfigHandler;

import org.json.JSONObject;

/** The owner of the confirmed-billing records the app keeps in the settings store. */
public final class ConfigStore {
    public static final ConfigStore INSTANCE = new ConfigStore();

    private ConfigStore() {
    }

    /**
     * The confirmed billing of a line, stored as {"version": 1, "source_id", "tier", "multiplier"}
     * under "rocket_confirmed_billing_v1:" + id. Null when there is none, or when the record is not
     * valid for this id ("ads-" plus the SHA-256 of the source id).
     */
    public static WelfareLineBilling read(String lineId) {
        String stored = AppConfigHandler.settingsStorage().decodeString("rocket_confirmed_billing_v1:" + lineId);
        if (stored == null || stored.length() > 512) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(stored);
            int sourceId = json.getInt("source_id");
            String tier = json.getString("tier");
            int multiplier = json.getInt("multiplier");
            if (json.getInt("version") != 1 || sourceId <= 0 || !lineId.equals(AdsNames.toAdsName(String.valueOf(sourceId)))
                    || !(tier.equals("public") || tier.equals("member")) || multiplier < 1 || multiplier > 30) {
                return null;
            }
            return new WelfareLineBilling(lineId, sourceId, multiplier, tier);
        } catch (Exception e) {
            return null;
        }
    }
}
