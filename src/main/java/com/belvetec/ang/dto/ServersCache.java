package com.belvetec.ang.dto;

/** One line of the server list: a profile with its guid. */
public final class ServersCache {
    public final ProfileItem profile;
    public final String guid;

    public ServersCache(ProfileItem profile, String guid) {
        this.profile = profile;
        this.guid = guid;
    }

    public ProfileItem getProfile() { return profile; }
    public String getGuid() { return guid; }
    /** The guid, as getGuid(). */
    public String getId() { return guid; }
    /** The guid, as getGuid(). */
    public String getKey() { return guid; }
}
