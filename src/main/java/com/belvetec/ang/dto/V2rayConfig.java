/*
 * Models the parts of an Xray JSON config the app works with (DNS, routing rules, inbounds and
 * outbounds) as nested classes with public fields. getProxyOutbound walks the outbounds, and each
 * outbound's firstServer looks into its settings for a vnext or servers entry, which supplies the
 * server address and port. The nested constructors take a mask argument alongside the values they
 * set.
 */
package com.belvetec.ang.dto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Xray core's JSON config, as far as the app reads and changes it (mapped by Gson). Unknown
 * parts of a config are not kept in this model.
 */
public final class V2rayConfig {
    public String remarks;
    public DnsBean dns;
    public RoutingBean routing;
    public List<InboundBean> inbounds;
    public List<OutboundBean> outbounds;

    public String getRemarks() { return remarks; }
    public DnsBean getDns() { return dns; }
    public RoutingBean getRouting() { return routing; }
    public List<InboundBean> getInbounds() { return inbounds; }
    public List<OutboundBean> getOutbounds() { return outbounds; }

    /** The first outbound that leads to a server: one with a server address. */
    public OutboundBean getProxyOutbound() {
        // With no outbound list at all the answer is null, just as when no outbound has an
        // address.
        if (outbounds == null) {
            return null;
        }
        for (OutboundBean outbound : outbounds) {
            // Null entries are skipped; e.g. for [an outbound without settings, one whose vnext
            // holds an address] the first has no address, so the second is returned.
            if (outbound != null && outbound.getServerAddress() != null) {
                return outbound;
            }
        }
        return null;
    }

    public static final class DnsBean {
        /**
         * Typed only as Object, so callers have to check each value's type before use.
         */
        public Map<String, Object> hosts;
        public List<Object> servers;

        public Map<String, Object> getHosts() { return hosts; }
    }

    public static final class InboundBean {
        public String tag;
        /**
         * Boxed so a config without a port reads back as null rather than 0.
         */
        public Integer port;
        public String protocol;
        public String listen;

        public String getTag() { return tag; }
        public String getProtocol() { return protocol; }
    }

    public static final class OutboundBean {
        public String tag;
        public String protocol;
        public OutSettingsBean settings;
        public StreamSettingsBean streamSettings;

        public String getTag() { return tag; }
        public String getProtocol() { return protocol; }

        /** The address of the first vnext or server entry, or null. */
        public String getServerAddress() {
            ServerBean server = firstServer();
            return server != null ? server.address : null;
        }

        /** The port of the first vnext or server entry, or null. */
        public Integer getServerPort() {
            ServerBean server = firstServer();
            // The port can be null even when an address exists, since ServerBean.port is boxed.
            return server != null ? server.port : null;
        }

        private ServerBean firstServer() {
            if (settings == null) {
                return null;
            }
            // vnext wins over servers, and an empty list counts as absent, so vnext [] with
            // servers [{address "a", port 443}] yields that servers entry.
            if (settings.vnext != null && !settings.vnext.isEmpty()) {
                return settings.vnext.get(0);
            }
            if (settings.servers != null && !settings.servers.isEmpty()) {
                return settings.servers.get(0);
            }
            return null;
        }

        public static final class OutSettingsBean {
            public List<ServerBean> vnext;
            public List<ServerBean> servers;
        }

        public static final class ServerBean {
            public String address;
            public Integer port;
        }

        public static final class StreamSettingsBean {
            public String network;
            public String security;

            /** Xray's sockopt "happyEyeballs" block. */
            public static final class happyEyeballsBean {
                /**
                 * All four are boxed, so any not given stay null.
                 */
                public Boolean prioritizeIPv6;
                public Integer tryDelayMs;
                public Boolean interleave;
                public Integer maxConcurrentTry;

                /** Only prioritizeIPv6 is given; the mask leaves the other fields unset. */
                public happyEyeballsBean(Boolean prioritizeIPv6, int mask) {
                    this.prioritizeIPv6 = prioritizeIPv6;
                }
            }
        }
    }

    public static final class RoutingBean {
        public String domainStrategy;
        /**
         * Starts as an empty list, so rules can be added to a freshly built RoutingBean without a
         * null check.
         */
        public ArrayList<RulesBean> rules = new ArrayList<>();

        public ArrayList<RulesBean> getRules() { return rules; }

        public static final class RulesBean {
            /**
             * Every rule defaults to type "field", including those made by the constructor below.
             */
            public String type = "field";
            public List<String> ip;
            public List<String> domain;
            /**
             * In Xray a rule routes matching traffic either to outboundTag or to balancerTag.
             */
            public String outboundTag;
            public String balancerTag;
            public List<String> inboundTag;
            public String port;
            public String sourcePort;
            public String network;
            public List<String> source;
            public List<String> user;
            public List<String> protocol;
            public List<String> process;
            public String attrs;

            /** A rule with the given match lists and target; the mask leaves the other fields unset. */
            public RulesBean(List<String> ip, List<String> domain, String outboundTag, String balancerTag,
                    List<String> inboundTag, int mask) {
                // The lists are stored as given, not copied, so later changes to a caller's list
                // show up in the rule.
                this.ip = ip;
                this.domain = domain;
                this.outboundTag = outboundTag;
                this.balancerTag = balancerTag;
                this.inboundTag = inboundTag;
            }

            public String getOutboundTag() { return outboundTag; }
            // Accessors of the match conditions.
            public String getAttrs() { return attrs; }
            public List<String> getIp() { return ip; }
            public List<String> getInboundTag() { return inboundTag; }
            public List<String> getDomain() { return domain; }
            public String getNetwork() { return network; }
            public String getPort() { return port; }
            public List<String> getProcess() { return process; }
            public List<String> getProtocol() { return protocol; }
            public List<String> getSource() { return source; }
            public String getSourcePort() { return sourcePort; }
            public List<String> getUser() { return user; }
        }
    }
}
