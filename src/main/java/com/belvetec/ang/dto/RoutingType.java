package com.belvetec.ang.dto;

/** The preset routing rulesets, each read from its asset file. */
public enum RoutingType {
    WHITE("custom_routing_white"),
    BLACK("custom_routing_black"),
    GLOBAL("custom_routing_global"),
    WHITE_IRAN("custom_routing_white_iran");

    private final String fileName;

    RoutingType(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
