package com.belvetec.ang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.belvetec.ang.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.SubscriptionUtils;

/**
 * The README's start command (not a test: surefire leaves it out unless it is named). Robolectric is
 * the app's host here: this creates the launcher activity, follows each activity the app starts, lets
 * the main looper run, and prints the texts the last screen shows. The backend stand-in of stubs/
 * answers on 127.0.0.1, with the node session handed to it and to the app (NodeSessions). Share links or subscription URLs given as -Drocket.import="link1 link2"
 * are added first through the app's own import. The release check stays in force and stops the
 * start on this host; after printing that, the main screen is built behind it, as the startup job
 * does once the check passes, and printed with its line list.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() throws Exception {
        BackendServer backend = BackendServer.start();
        // The device's key store stand-in, and the node session as if its handshake had passed.
        NodeSessions.reset();
        NodeSessions.handOver(backend, unnamed.NodeClientKt.instance(unnamed.NodeClient.Companion, org.robolectric.RuntimeEnvironment.getApplication()));
        NodeSessions.handOverEach(backend); // and every NodeClient made later (invitations, the quota)
        String links = System.getProperty("rocket.import", "").trim();
        if (!links.isEmpty()) {
            System.out.println("== import " + SubscriptionUtils.importBatchConfig(links.replace(' ', '\n'), ""));
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Class<? extends Activity> launcher = com.belvetec.ang.ui.OpenActivity.class;
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        for (int step = 0; step < 20; step++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) continue;
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        if (activity instanceof MainActivity) {
            MainActivity main = (MainActivity) activity;
            main.setupLayout();
            main.loadServers();
            for (int tab = 0; tab < 2; tab++) {
                main.dashboard.selectTab(tab);
                ShadowLooper.idleMainLooper();
                System.out.println("== MainActivity behind the release check, tab " + tab);
                print(main.getWindow().getDecorView());
            }
        }
        backend.stop();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
