/*
 * Builds a CUSTOM profile from a full JSON config. The inbounds block is dropped, the rest is read
 * as V2rayConfig, and remarks, server and port come from its proxy outbound.
 */
package unnamed;

import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.V2rayConfig;
import com.google.gson.JsonObject;

public final class ConfigParser extends FormatParser {
    public static final ConfigParser INSTANCE = new ConfigParser();

    public final ProfileItem parseConfig(String str) {
        ProfileItem profileItem = ProfileItem.Companion.create(EConfigType.CUSTOM);
        Object fromJson;

        // Gson throws if the text is not valid JSON or if its top level is not an object.
        JsonObject jsonObject = com.google.gson.JsonParser.parseString(str).getAsJsonObject();
        jsonObject.remove("inbounds");
        fromJson= JsonParser.fromJson(jsonObject.toString(), V2rayConfig.class);
        V2rayConfig v2rayConfig=(V2rayConfig) fromJson;
            V2rayConfig.OutboundBean outbound = v2rayConfig.getProxyOutbound();
            String remarks = v2rayConfig.getRemarks();
            if (remarks == null) {
                remarks = String.valueOf(System.currentTimeMillis());
            }
            profileItem.setRemarks(remarks);
        profileItem.setServer(outbound != null ? outbound.getServerAddress() : null);
        // With no proxy outbound, String.valueOf gets null and the port is stored as the text
        // "null".
        profileItem.setServerPort(String.valueOf(outbound != null ? outbound.getServerPort() : null));
        return profileItem;
    }
}
