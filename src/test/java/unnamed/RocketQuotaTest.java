package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import com.belvetec.ang.handler.AppConfigHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rocket quota (job 25): a welfare line session asks the node service to start billing. That
 * service cannot be had here (the device key lives in the Android key store, absent on this host,
 * and the stand-in answers 503), so the line stops as unavailable. Without consent no request is
 * made and the privacy status is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class RocketQuotaTest {
    @Test
    public void welfareLineStopsOnUnavailableServiceOrMissingConsent() throws Exception {
        BackendServer backend = BackendServer.start();
        AdsApiClient.instance = null; // the process's client follows the backend started here
        String line = AdsNames.toAdsName("7");
        AppConfigHandler.storeString("rocket_confirmed_billing_v1:" + line, "{\"version\":1,\"source_id\":7,\"tier\":\"public\",\"multiplier\":2}");
        LinkedBlockingQueue<LineStatusMessage> statuses = new LinkedBlockingQueue<>();
        RocketQuotaManager quota = new RocketQuotaManager(RuntimeEnvironment.getApplication(), (session, status) -> {
            statuses.add(status);
            return kotlin.Unit.INSTANCE;
        });

        quota.beginSession("s1", line);
        assertEquals(LineStatusMessage.PRIVACY, statuses.poll(10, TimeUnit.SECONDS));

        AppConfigHandler.settingsStorage().encode("rocket_public_service_consent", true);
        quota.beginSession("s2", line);
        assertEquals(LineStatusMessage.UNAVAILABLE, statuses.poll(60, TimeUnit.SECONDS));
        backend.stop();
    }
}
