package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.belvetec.ang.MainScreen.idleUntil;
import static com.belvetec.ang.MainScreen.publish;

import android.content.Intent;

import backend.BackendServer;

import com.ads.updates.AppUpdateInstallerActivity;

import com.belvetec.ang.MainScreen;
import com.belvetec.ang.ui.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;

/**
 * App self-update: once the startup checks pass, the main screen asks the update service
 * and offers the newer published release; within 12 h a later start asks again only while a
 * mandatory release is stored, and a release already offered is not offered twice.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    @Test
    public void automaticCheckAfterStartupOffersTheReleaseOnce() throws Exception {
        BackendServer backend = startWithRelease(false);
        // As the app opens when the release check has already passed: the main content comes within onCreate.
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).create();
        start.get().setupLayout();
        start.get().showMainContent();
        MainActivity activity = start.start().resume().visible().windowFocusChanged(true).get();
        UpdateDialog offer = awaitOffer();
        assertEquals("Faster lines", offer.bodyView.getText().toString());
        assertEquals("版本 9.9  ·  2.0 MB", offer.messageView.getText().toString());
        assertTrue(backend.updateChecks.getString(0).contains("version_code=1&"));
        offer.negativeButton.performClick(); // "稍后"

        // The next start, within 12 h: no check and no second offer.
        activity.finish();
        MainScreen.open();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(1, backend.updateChecks.length());
        assertNull(UpdateUtils.updater.offerDialog);
        backend.stop();
    }

    /** A mandatory release the user left the app over is asked for and offered again at the next start. */
    @Test
    public void mandatoryReleaseIsOfferedAgainAtTheNextStart() throws Exception {
        BackendServer backend = startWithRelease(true);
        MainScreen.open();
        UpdateDialog offer = awaitOffer();
        assertEquals("版本 9.9  ·  2.0 MB\n本次更新需安装后继续使用", offer.messageView.getText().toString());
        offer.negativeButton.performClick(); // "退出应用"

        MainScreen.open();
        assertTrue(awaitOffer() != offer); // the stored release, offered again when the screen resumes
        idleUntil(() -> backend.updateChecks.length() == 2);
        assertEquals(2, backend.updateChecks.length());
        backend.stop();
    }

    /** A screen recreated before its install task ran shows that task's result. */
    @Test
    public void recreatedInstallerScreenShowsTheInstallResult() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        AppUpdateInstallerActivity.executor.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException ignored) {
            }
        });
        // An APK outside the update cache directory: the task fails with "安装包位置无效".
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AppUpdateInstallerActivity.class)
                .putExtra("path", "/outside/app.apk");
        ActivityController<AppUpdateInstallerActivity> screen =
                Robolectric.buildActivity(AppUpdateInstallerActivity.class, open).setup().recreate();
        gate.countDown();
        AppUpdateInstallerActivity.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
        assertEquals("无法安装此更新：安装包位置无效", screen.get().messageView.getText().toString());
        assertTrue(screen.get().actionButton.isEnabled());
    }

    /** The backend with a newer release published; the process's update hosts follow it. */
    private static BackendServer startWithRelease(boolean mandatory) throws Exception {
        BackendServer backend = BackendServer.start();
        UpdateUtils.hosts[0] = backend.url();
        UpdateUtils.updater = null;
        publish(backend, "release", new JSONObject().put("version_code", 999).put("version_name", "9.9").put("size", 2097152)
                .put("url", backend.url() + "/app.apk").put("sha256", "ab".repeat(32)).put("notes", "Faster lines")
                .put("mandatory", mandatory));
        return backend;
    }

    private static UpdateDialog awaitOffer() throws InterruptedException {
        idleUntil(() -> UpdateUtils.updater != null && UpdateUtils.updater.offerDialog != null);
        UpdateDialog offer = UpdateUtils.updater.offerDialog;
        assertTrue(offer.isShowing());
        return offer;
    }
}
