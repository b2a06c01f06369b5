/*
 * An androidx.startup initializer with no dependencies that registers edge-to-edge activity
 * lifecycle callbacks on the Application. A shared atomic flag limits this to one registration per
 * process, even if create runs again.
 */
package com.belvetec.ang.util;

import android.app.Application;
import android.content.Context;

import java.util.List;

import androidx.startup.Initializer;

import unnamed.EdgeToEdgeLifecycleCallbacks;
import unnamed.EdgeToEdgeRegistration;
import unnamed.EmptyListHolder;
import unnamed.UnitValue;

public final class QuickieEdgeToEdgeInitializer implements Initializer {
    @Override
    public final List dependencies() {
        return EmptyListHolder.INSTANCE;
    }

    @Override
    public final Object create(Context context) {
        Application application;
        Context applicationContext = context.getApplicationContext();
        if(applicationContext instanceof Application) {
            application = (Application)applicationContext;
        }
        else {
            // With no Application, the null check below short-circuits before compareAndSet, so
            // the shared flag stays false and a later call can still register.
            application = null;
        }
        // Register the callbacks only once per process
        if(application != null && EdgeToEdgeRegistration.registered.compareAndSet(false, true)) {
            application.registerActivityLifecycleCallbacks(new EdgeToEdgeLifecycleCallbacks());
        }
        return UnitValue.INSTANCE;
    }
}
