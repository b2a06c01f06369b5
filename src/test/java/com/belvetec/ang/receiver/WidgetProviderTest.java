package com.belvetec.ang.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.widget.TextView;

import com.benben.tuopeng.rocket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import unnamed.RocketHelper;

/** Home-screen widget (job 8): a placed widget follows the VPN state broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {
    @Test
    public void widgetShowsVpnState() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_switch);
        RocketHelper.sendWidgetState(app, 11);
        ShadowLooper.idleMainLooper();
        TextView label = widgets.getViewFor(id).findViewById(R.id.widget_switch_label);
        assertEquals(app.getString(R.string.widget_vpn_on), label.getText().toString());
        RocketHelper.sendWidgetState(app, 12);
        ShadowLooper.idleMainLooper();
        label = widgets.getViewFor(id).findViewById(R.id.widget_switch_label);
        assertEquals(app.getString(R.string.widget_vpn_off), label.getText().toString());
    }
}
