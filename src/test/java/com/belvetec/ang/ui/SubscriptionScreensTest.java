/*
 * Exercises the subscription list and edit screens against a local HttpServer that plays the
 * subscription URL. One test adds a subscription through the edit form, reloads the list, finds
 * the periodic WorkManager job named after the new id, and runs two manual updates to check
 * imported lines and the kept selection. Another varies the served body between updates so a
 * failing middle update sits between two good ones. The last drives a long-press drag by raw touch
 * events and a direct adapter move, then checks the order on screen and in storage.
 */
package com.belvetec.ang.ui;

import static com.belvetec.ang.MainScreen.openEntry;
import static com.belvetec.ang.MainScreen.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.MainScreen;
import com.belvetec.ang.dto.SubscriptionItem;
import com.belvetec.ang.handler.AppConfigHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Subscriptions, from the settings tab's entry: a subscription added on its edit screen is
 * listed, its periodic update is scheduled (global auto-update on), and "update now" imports the
 * lines served there, keeping the picked line picked when it runs again; a drag reorders the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionScreensTest {
    @Test
    public void addListScheduleAndUpdateNow() throws Exception {
        // Port 0 lets the system pick a free port; the chosen port is read back when the URL is
        // typed into the form.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] body = "trojan://secret@one.example.com:443#One\ntrojan://secret@two.example.com:443#Two\n".getBytes(StandardCharsets.UTF_8);
        server.createContext("/sub", exchange -> {
            // The declared length equals the byte count of the body, so the client reads the whole
            // two-line reply.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Global auto-update is switched on before any screen opens, so saving a subscription with
        // its own auto-update box checked has a job to schedule.
        AppConfigHandler.settingsStorage().encode("pref_auto_update_subscription", true);
        MainActivity main = MainScreen.open();
        // openEntry returns the intent the settings entry started; the list screen is built from
        // it.
        Intent started = openEntry(main, "订阅管理");
        ActivityController<SubSettingActivity> listScreen = Robolectric.buildActivity(SubSettingActivity.class, started).setup();
        SubSettingActivity list = listScreen.get();

        Shadows.shadowOf(list).clickMenuItem(R.id.add_config);
        SubEditActivity edit = Robolectric.buildActivity(SubEditActivity.class, Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
        // The fields are filled only once the form reports ready.
        MainScreen.idleUntil(() -> edit.formReady);
        edit.getBinding().etRemarks.setText("Mine");
        edit.getBinding().etUrl.setText("http://127.0.0.1:" + server.getAddress().getPort() + "/sub");
        edit.getBinding().chkAllowInsecure.setChecked(true);
        edit.getBinding().chkAutoUpdate.setChecked(true);
        Shadows.shadowOf(edit).clickMenuItem(R.id.save_config);
        MainScreen.idleUntil(edit::isFinishing);
        // Pausing and resuming the list makes it show the subscription just saved, which the wait
        // below relies on.
        listScreen.pause().resume();
        MainScreen.idleUntil(() -> list.adapter.getItemCount() > 0);
        assertEquals(1, list.adapter.getItemCount());
        // Each entry pairs the subscription id with its item; the id names the periodic job.
        String subId = list.subEntries.get(0).getFirst();
        assertEquals("Mine", AppConfigHandler.getSubscription(subId).getRemarks());

        WorkManager work = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        String name = "subscription_updater_" + subId;
        // Work lookups return futures, so the wait unwraps them and rethrows any failure
        // unchecked.
        MainScreen.idleUntil(() -> {
            try { return !work.getWorkInfosForUniqueWork(name).get().isEmpty(); } catch (Exception e) { throw new RuntimeException(e); }
        });
        // The job exists and has not finished, meaning it is still scheduled.
        assertFalse(work.getWorkInfosForUniqueWork(name).get().get(0).getState().isFinished());

        Shadows.shadowOf(list).clickMenuItem(R.id.sub_update);
        // The progress bar going away marks the end of the update.
        MainScreen.idleUntil(() -> list.getBinding().progressBar.getVisibility() == View.GONE);
        // After the update the first stored line is Two, so index 1 below holds One.
        assertEquals("Two", AppConfigHandler.getProfile(AppConfigHandler.getServerList().get(0)).getRemarks());

        // The line picked before the next update is picked again among the lines that update brings.
        String one = AppConfigHandler.getServerList().get(1);
        // Selecting One before the second update checks that the selection is matched again among
        // the newly imported lines.
        AppConfigHandler.setSelectedServer(one);
        Shadows.shadowOf(list).clickMenuItem(R.id.sub_update);
        MainScreen.idleUntil(() -> list.getBinding().progressBar.getVisibility() == View.GONE);
        assertEquals("One", AppConfigHandler.getProfile(AppConfigHandler.getSelectedServer()).getRemarks());
        // Advancing five seconds lets the update's notice time out before the screen is torn down.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // its notice passes
        listScreen.pause().stop().destroy(); // the user leaves the screen and its notice
        ShadowLooper.idleMainLooper();
        server.stop(0);
    }

    /** An update that finds no usable line (an HTML page) fails; the next update brings the lines served then. */
    @Test
    public void failedUpdateLetsTheNextUpdateRun() throws Exception {
        // The body sits in a one-element array so the loop below can change what the handler
        // serves between updates.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String[] body = {"trojan://secret@one.example.com:443#One\n"};
        server.createContext("/sub", exchange -> {
            // Bytes are encoded per request, so each update sees the body set just before it.
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        SubscriptionItem item = new SubscriptionItem("Mine", 0);
        item.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/sub";
        item.allowInsecureUrl = true;
        AppConfigHandler.saveSubscription("", item);
        ActivityController<SubSettingActivity> listScreen = Robolectric.buildActivity(SubSettingActivity.class, openEntry(MainScreen.open(), "订阅管理")).setup();
        SubSettingActivity list = listScreen.get();
        // Three updates in turn: a valid line, an HTML error page with no usable line, then a
        // different line; Two ending first shows the failed middle update did not stop the third.
        for (String served : new String[]{body[0], "<html><body>502 Bad Gateway</body></html>", "trojan://secret@two.example.com:443#Two\n"}) {
            body[0] = served;
            Shadows.shadowOf(list).clickMenuItem(R.id.sub_update);
            MainScreen.idleUntil(() -> list.getBinding().progressBar.getVisibility() == View.GONE);
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // its notice passes
        }
        assertEquals("Two", AppConfigHandler.getProfile(AppConfigHandler.getServerList().get(0)).getRemarks());
        listScreen.pause().stop().destroy(); // the user leaves the screen and its notice
        ShadowLooper.idleMainLooper();
        server.stop(0);
    }

    /** A row dragged (long press, move) below the next one stays there when the list is opened again. */
    @Test
    public void dragKeepsTheNewOrder() throws Exception {
        // A is saved before B, and the drag below picks up the first row.
        AppConfigHandler.saveSubscription("", new SubscriptionItem("A", 0));
        AppConfigHandler.saveSubscription("", new SubscriptionItem("B", 0));
        SubSettingActivity list = Robolectric.buildActivity(SubSettingActivity.class, openEntry(MainScreen.open(), "订阅管理")).setup().visible().get();
        RecyclerView rows = list.getBinding().recyclerView;
        MainScreen.idleUntil(() -> rows.getChildCount() == 2);
        // x is the list's horizontal centre and h the first row's height; the press lands at half
        // of that height.
        float x = rows.getWidth() / 2f, h = rows.getChildAt(0).getHeight();
        long down = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, h / 2, 0));
        // One second of looper time passes the long-press delay so the drag starts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the long press picks the first row up
        for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Each move goes to 1.75 row heights: with h of 100 the finger travels from 50 to 175,
            // past the middle of the second row, which spans 100 to 200.
            rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, h * 1.75f, 0));
        }
        ShadowLooper.idleMainLooper();
        // C is added before reopening, so the new screen shows three rows, with B first if the
        // drag was stored.
        AppConfigHandler.saveSubscription("", new SubscriptionItem("C", 0));
        SubSettingActivity again = Robolectric.buildActivity(SubSettingActivity.class).setup().visible().get();
        RecyclerView reopened = again.getBinding().recyclerView;
        MainScreen.idleUntil(() -> reopened.getChildCount() == 3);
        assertEquals("B", ((TextView) reopened.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // A fast drag moves the first row two rows down: the rows between shift up, on screen and in the stored order.
        again.adapter.onItemMove(0, 2);
        assertEquals(java.util.Arrays.asList("A", "C", "B"), again.subEntries.stream().map(e -> e.getSecond().remarks).collect(java.util.stream.Collectors.toList()));
        // The same order read back from storage shows the move was persisted, not only applied to
        // the adapter.
        assertEquals(java.util.Arrays.asList("A", "C", "B"), AppConfigHandler.decodeSubscriptions().stream().map(e -> e.getSecond().remarks).collect(java.util.stream.Collectors.toList()));
    }
}
