package unnamed;

import android.app.Service;
import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The line status listener a service hands to its RocketQuotaManager (TaskDispatcher kind 24):
 * kind 3 hands each line status message to SubscriptionUtils.notifyQuotaStopped (QUOTA_STOPPED broadcast,
 * long toast) and stops the service when the message ends the session of its current start.
 */
public final class ServiceCallback implements Function2 {
    public final int kind;
    public final Context service;

    public ServiceCallback(int kind, Context service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final Object invoke(Object lineId, Object status) {
        SubscriptionUtils.Companion.notifyQuotaStopped((Service) this.service, (LineStatusMessage) status);
        // The quota session of this service's current start ended (refused, run out, expired): its connection stops.
        if (this.service instanceof com.belvetec.ang.service.V2RayProxyOnlyService) {
            com.belvetec.ang.service.V2RayProxyOnlyService proxy = (com.belvetec.ang.service.V2RayProxyOnlyService) this.service;
            if (String.valueOf(proxy.startSequence).equals(lineId)) {
                proxy.stopService();
            }
        } else if (this.service instanceof com.belvetec.ang.service.V2RayVpnService) {
            com.belvetec.ang.service.V2RayVpnService vpn = (com.belvetec.ang.service.V2RayVpnService) this.service;
            if (String.valueOf(vpn.getCurrentSessionId()).equals(lineId)) {
                vpn.stopService();
            }
        }
        return Unit.INSTANCE;
    }
}
