package com.belvetec.ang.handler;

import com.belvetec.ang.dto.ProfileItem;

/**
 * One subscription server as stored before a subscription replacement: its profile, its profile
 * JSON as stored (the raw JSON a rollback reads back against) and the raw, affiliation and area
 * entries kept beside it (null where none is stored).
 */
public final class MmkvManager$StoredServerSnapshot {
    private final String guid;
    private final ProfileItem profile;
    private final String raw;
    private final String rawJson;
    private final String affiliation;
    private final String area;

    public MmkvManager$StoredServerSnapshot(String guid, ProfileItem profile, String raw, String affiliation, String area) {
        this.guid = guid;
        this.profile = profile;
        this.raw = raw;
        this.rawJson = AppConfigHandler.getProfileJson(guid);
        this.affiliation = affiliation;
        this.area = area;
    }

    public String getGuid() { return guid; }
    public ProfileItem getProfile() { return profile; }
    public String getRaw() { return raw; }
    /** The profile JSON as stored when the snapshot was taken. */
    public String getRawJson() { return rawJson; }
    public String getAffiliation() { return affiliation; }
    public String getArea() { return area; }
    /** The profile's remarks. */
    public String getRemark() { return profile.getRemarks(); }
    /** The profile's server address. */
    public String getHost() { return profile.getServer(); }
    /** The raw config kept beside the profile (its only path-like payload). */
    public String getPath() { return raw; }
}
