package com.belvetec.ang.operations;

import static org.junit.Assert.assertEquals;
import static com.belvetec.ang.MainScreen.idleUntil;
import static com.belvetec.ang.MainScreen.publish;
import static com.belvetec.ang.MainScreen.waitFor;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.belvetec.ang.MainScreen;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.ui.MainActivity;
import com.benben.tuopeng.rocket.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import unnamed.AdsApiClient;
import unnamed.SubscriptionUtils;

/**
 * Operations content on the main screen: once the user agrees to the privacy policy, the
 * notices are shown on the lines and the operations promotion in the home banner; a tap opens
 * each, and the banner's click is reported to the backend as the operations screen reports.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationsActivityTest {
    @Test
    public void noticesAndPromotionShowOnceConsentIsGiven() throws Exception {
        BackendServer backend = BackendServer.start();
        AdsApiClient.instance = null; // the process's client follows the backend started here
        AppConfigHandler.settingsStorage().encode("rocket_public_service_consent", false);
        publish(backend, "notices", new JSONObject().put("items", new JSONArray().put(new JSONObject().put("id", "n1")
                .put("title", "Maintenance tonight").put("action_type", "url").put("action_value", "https://status.example.com/n1"))));
        // The app without a URL is left out; the rest of the content still comes in.
        publish(backend, "operations", new JSONObject().put("promotions", new JSONArray().put(
                item("title", "p1", "Invite friends", "https://example.com/invite"))).put("groups", new JSONArray().put(
                item("name", "g1", "Join the group", "https://example.com/g1")))
                .put("apps", new JSONArray().put(new JSONObject().put("app_key", "a1").put("name", "No link"))));
        SubscriptionUtils.importBatchConfig("trojan://secret@one.example.com:443#One\n", "");
        MainActivity activity = MainScreen.open();
        activity.isStartupComplete = true; // as the startup job does once the release check passes

        // Settings tab, "隐私政策", then "同意" in the privacy dialog.
        activity.findViewById(104).performClick();
        clickText(activity.dashboard, "隐私政策");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LinearLayout banner = activity.dashboard.getOperationsPromo();
        idleUntil(() -> banner.getChildCount() > 0 && !activity.adapter.adItems.isEmpty());

        // The promotion in the home banner: a tap opens it and the click reaches the backend.
        assertEquals(View.VISIBLE, banner.getVisibility());
        TextView promotion = (TextView) banner.getChildAt(0);
        assertEquals("Invite friends", promotion.getText().toString());
        promotion.performClick();
        assertEquals("https://example.com/invite", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
        idleUntil(() -> backend.events.length() > 0);
        JSONObject click = backend.events.getJSONObject(0);
        assertEquals("operations_click", click.getString("name"));
        assertEquals("p1", click.getJSONObject("props").getString("content_id"));

        // The notice on the line's row: a tap opens its link.
        activity.findViewById(102).performClick();
        RecyclerView lines = activity.dashboard.getNodeList();
        lines.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lines.layout(0, 0, 1080, 1920);
        TextView notice = (TextView) ((ViewGroup) lines.getChildAt(0)).getChildAt(0);
        assertEquals("Maintenance tonight", notice.getText().toString());
        notice.performClick();
        assertEquals("https://status.example.com/n1", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());

        // The settings tab's entries open the groups and the more-apps sections.
        Intent groups = MainScreen.openEntry(activity, "官方群组");
        assertEquals("groups", groups.getStringExtra("section"));
        assertEquals("apps", MainScreen.openEntry(activity, "更多应用").getStringExtra("section"));

        // The promotion's close mark dismisses it; the screen started again leaves it dismissed.
        banner.getChildAt(1).performClick();
        idleUntil(() -> banner.getChildCount() == 0);
        MainActivity again = MainScreen.open();
        idleUntil(() -> !again.operations().getFilteredSnapshot().getPromotions().isEmpty());
        assertEquals(0, again.dashboard.getOperationsPromo().getChildCount());

        // The groups screen follows a change published to the backend with its refresh every 15 s;
        // its row's exposure is reported once the screen has the focus, not before.
        ActivityController<OperationsActivity> screen = Robolectric.buildActivity(OperationsActivity.class, groups).setup();
        LinearLayout rows = screen.get().findViewById(R.id.operations_list);
        idleUntil(() -> !screen.get().isRefreshing);
        publish(backend, "operations", new JSONObject().put("groups", new JSONArray().put(
                item("name", "g1", "Join the new group", "https://example.com/g1")).put(item("name", "g2", "Join another group", "https://example.com/g2"))));
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        waitFor(() -> rows.getChildCount() > 0 && "● Join the new group".contentEquals(((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getText()));
        assertEquals("● Join the new group", ((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals(0, exposures(backend, "g1"));
        screen.windowFocusChanged(true);
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        waitFor(() -> exposures(backend, "g1") > 0);
        assertEquals(1, exposures(backend, "g1"));

        // "全部已读" leaves no row of the section unread, and the screen opened again keeps that.
        screen.get().findViewById(R.id.operations_mark_all_read).performClick();
        OperationsActivity reopened = Robolectric.buildActivity(OperationsActivity.class, groups).setup().get();
        for (LinearLayout list : new LinearLayout[] {rows, reopened.findViewById(R.id.operations_list)}) {
            assertEquals("Join the new group", ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText().toString());
            assertEquals("Join another group", ((TextView) ((ViewGroup) list.getChildAt(1)).getChildAt(0)).getText().toString());
        }
        backend.stop();
    }

    /** The consent a restored backup brings back (MMKV only, no privacy dialog shown): the groups screen still loads. */
    @Test
    public void operationsLoadWithTheConsentABackupRestored() throws Exception {
        BackendServer backend = BackendServer.start();
        AdsApiClient.instance = null;
        // The process's operations store follows this app, not one an earlier test left with a fetch under way.
        java.lang.reflect.Field store = unnamed.OperationsManager.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        publish(backend, "operations", new JSONObject().put("groups", new JSONArray().put(item("name", "g1", "Join the group", "https://example.com/g1"))));
        AppConfigHandler.settingsStorage().encode("rocket_public_service_consent", true);
        Intent groups = MainScreen.openEntry(MainScreen.open(), "官方群组");
        OperationsActivity screen = Robolectric.buildActivity(OperationsActivity.class, groups).setup().get();
        LinearLayout rows = screen.findViewById(R.id.operations_list);
        waitFor(() -> !screen.isRefreshing && rows.getChildCount() > 0);
        assertEquals(((TextView) screen.findViewById(R.id.operations_status)).getText().toString(), 1, rows.getChildCount());
        backend.stop();
    }

    private static JSONObject item(String titleKey, String id, String title, String url) throws Exception {
        return new JSONObject().put("id", id).put(titleKey, title).put("url", url);
    }

    private static int exposures(BackendServer backend, String id) {
        int count = 0;
        for (int i = 0; i < backend.events.length(); i++) {
            JSONObject event = backend.events.optJSONObject(i);
            if (event.optString("name").equals("operations_exposure") && event.optJSONObject("props").optString("content_id").equals(id)) count++;
        }
        return count;
    }

    /** Clicks the clickable view that holds the text shown. */
    private static void clickText(View root, String text) {
        View found = find(root, text);
        while (!found.isClickable()) {
            found = (View) found.getParent();
        }
        found.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
