/*
 * A mutable holder for one rule's match conditions, the outbound tag it sends to, and its enabled
 * and locked flags; every field has a getter and a setter except enabled, which has only a getter.
 */
package com.belvetec.ang.dto;

import java.util.List;

/** One routing rule as stored (JSON list) under "pref_routing_ruleset". */
public final class RulesetItem {
    /**
     * remarks and outboundTag start as empty strings, while ip, domain, port, network, protocol
     * and process stay null until set.
     */
    public String remarks = "";
    public List<String> ip;
    public List<String> domain;
    public String outboundTag = "";
    public String port;
    public String network;
    public List<String> protocol;
    public List<String> process;
    /**
     * Rules start enabled; with no setter here, enabled changes only through direct field access.
     */
    public boolean enabled = true;
    /**
     * Boxed, so setLocked(null) stores null; getLocked and isLocked both return this same field
     * unchanged.
     */
    public Boolean locked = Boolean.FALSE;

    public RulesetItem() {
    }

    /** Every field at its default; the mask names the defaulted fields. */
    public RulesetItem(int mask) {
    }

    public String getRemarks() { return remarks; }
    public void setRemarks(String remarks) { this.remarks = remarks; }
    public List<String> getIp() { return ip; }
    public void setIp(List<String> ip) { this.ip = ip; }
    public List<String> getDomain() { return domain; }
    public void setDomain(List<String> domain) { this.domain = domain; }
    public String getOutboundTag() { return outboundTag; }
    public void setOutboundTag(String outboundTag) { this.outboundTag = outboundTag; }
    public String getPort() { return port; }
    public void setPort(String port) { this.port = port; }
    public String getNetwork() { return network; }
    public void setNetwork(String network) { this.network = network; }
    public List<String> getProtocol() { return protocol; }
    public void setProtocol(List<String> protocol) { this.protocol = protocol; }
    public List<String> getProcess() { return process; }
    public void setProcess(List<String> process) { this.process = process; }
    public boolean getEnabled() { return enabled; }
    public Boolean getLocked() { return locked; }
    public Boolean isLocked() { return locked; }
    public void setLocked(Boolean locked) { this.locked = locked; }
}
