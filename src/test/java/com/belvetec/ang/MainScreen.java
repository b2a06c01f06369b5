package com.belvetec.ang;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import backend.BackendServer;

import com.belvetec.ang.ui.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** What the tests share: the main screen behind the release check, the looper, the backend's admin documents. */
public final class MainScreen {
    private MainScreen() {
    }

    /**
     * The main screen as the startup job shows it once the release check passes (that check stays in
     * force on this host), with the process lifecycle that the manifest's startup provider starts on a device.
     */
    public static MainActivity open() throws InterruptedException {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.benben.tuopeng.rocket.androidx-startup");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        activity.setupLayout();
        activity.showMainContent();
        activity.loadServers();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Lets the main looper run until done holds, for at most 5 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /**
     * Lets the main looper and its clock run (200 ms a step) until done holds, for at most 75 steps, with 100 ms
     * of real time a step for the backend's answers on a loaded machine.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 75 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    /** The view that shows exactly this text, in the given view's tree, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the settings tab's card titled title and returns the screen it starts. */
    public static Intent openEntry(MainActivity main, String title) {
        main.dashboard.selectTab(3);
        ShadowLooper.idleMainLooper();
        View card = find(main.getWindow().getDecorView(), title);
        while (!card.isClickable()) card = (View) card.getParent();
        card.performClick();
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    /** Publishes a document to the backend stand-in (PUT /admin/{name}). */
    public static void publish(BackendServer backend, String name, JSONObject content) throws Exception {
        HttpURLConnection put = (HttpURLConnection) new URL(backend.url() + "/admin/" + name).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(content.toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(200, put.getResponseCode());
    }
}
