// Part of the ApexAdx ad SDK stand-in (the SDK is not available here): the plain view shown in
// place of an ad creative, and the main-thread poster its ads report through.
package com.evvirio.adx;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

final class ApexAdxPlaceholder {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ApexAdxPlaceholder() {
    }

    static TextView create(Context context) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.LTGRAY);
        view.setMinHeight(120);
        return view;
    }
}
