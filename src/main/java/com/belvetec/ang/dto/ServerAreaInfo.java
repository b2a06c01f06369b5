package com.belvetec.ang.dto;

/** Where a server is (JSON in the "SERVER_AREA" store). */
public final class ServerAreaInfo {
    public String country;

    public String getCountry() { return country; }
}
