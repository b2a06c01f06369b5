/*
 * Acts as a splash entry that forwards to MainActivity and finishes at once. A repeated launcher
 * start on a task that already has a root is dropped, and an incomplete install redirects to
 * IncompleteInstallActivity. Otherwise it inflates the loading layout, checks that both required
 * views exist, registers a back callback and reads the first configured locale. It then launches a
 * startup block for the application before starting MainActivity.
 */
package com.belvetec.ang.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.AngApplication;

import java.util.Locale;

import unnamed.BackPressedCallback;
import unnamed.BaseActivity;
import unnamed.CoroutineBuilders;
import unnamed.CoroutinesKt;
import unnamed.DispatcherHolder;
import unnamed.LaunchBlock;
import unnamed.ObjectChecks;
import unnamed.ViewErrors;
import unnamed.ViewLookup;

public final class OpenActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher tap on a task that is already running would stack a second splash, so this
        // one finishes and the existing task stays as it was.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (ObjectChecks.areEqual(intent.getAction(), "android.intent.action.MAIN")) {
                Intent intent2 = getIntent();
                if (intent2.hasCategory("android.intent.category.LAUNCHER")) {
                    finish();
                    return;
                }
            }
        }
        if (AngApplication.incompleteInstall) {
            startActivity(new Intent(this, IncompleteInstallActivity.class));
            finish();
            return;
        }
        View inflate = getLayoutInflater().inflate(R.layout.layout_open_activity, null, false);
        // i holds the id being looked up, so the failure message below can name whichever view was
        // missing.
        int i = R.id.loading_bar;
        LottieAnimationView lottieAnimationView = (LottieAnimationView) ViewLookup.findChildViewById(inflate, R.id.loading_bar);
        if (lottieAnimationView != null) {
            i = R.id.status;
            TextView textView = (TextView) ViewLookup.findChildViewById(inflate, R.id.status);
            if (textView != null) {
                ConstraintLayout constraintLayout = (ConstraintLayout) inflate;
                setContentView(constraintLayout);
                getOnBackPressedDispatcher().addCallback(this, new BackPressedCallback(true));
                Locale locale = null;
                try {
                    // If reading the locale fails, the error is logged and locale stays null, and
                    // null is passed to the startup block.
                    locale = getResources().getConfiguration().getLocales().get(0);
                } catch (Exception e) {
                    Log.e("Shadowrocket", "Failed to set user locale", e);
                }
                Application application = getApplication();
                // The block is launched in the scope of DispatcherHolder.shared rather than this
                // activity's, with the application cast to AngApplication.
                CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(DispatcherHolder.shared), null, null, new LaunchBlock((AngApplication) application, locale, null, 16), 3);
                startActivity(new Intent(this, MainActivity.class));
                finish();
                return;
            }
        }
        // This is reached only when a view lookup returned null.
        ViewErrors.fail("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }
}
