package com.belvetec.ang.handler;

import java.util.List;

/**
 * What a subscription replacement may have to restore: the subscription id, the whole server list
 * and selection as they were, and the subscription's stored servers.
 */
public final class MmkvManager$SubscriptionServersSnapshot {
    private final String subscriptionId;
    private final List serverList;
    private final String selectedGuid;
    private final List<MmkvManager$StoredServerSnapshot> servers;

    public MmkvManager$SubscriptionServersSnapshot(String subscriptionId, List serverList, String selectedGuid,
            List servers) {
        this.subscriptionId = subscriptionId;
        this.serverList = serverList;
        this.selectedGuid = selectedGuid;
        this.servers = servers;
    }

    public String getSubscriptionId() { return subscriptionId; }
    /** The subscription id, as getSubscriptionId(). */
    public String getId() { return subscriptionId; }
    public List getServerList() { return serverList; }
    /** The server list, as getServerList(). */
    public List getKeys() { return serverList; }
    public String getSelectedGuid() { return selectedGuid; }
    public List<MmkvManager$StoredServerSnapshot> getServers() { return servers; }
}
