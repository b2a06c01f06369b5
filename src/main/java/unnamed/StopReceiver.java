package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by the service that owns the session, for the service action. Key 1 asks for the
 * running state (a running core's line is published again, key 11). Key 4 asks it to stop
 * the operation named by the content token; key 5 hands it a restart snapshot
 * (vpn_restart_session); key 62 (the app is ready for the session {"guid", "start", "force"}) asks
 * for the post-connect check's status, published again or checked anew.
 */
public final class StopReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Object owner = VpnSessionManager.serviceHolder.owner;
        if (!(owner instanceof ServiceController) || intent == null) {
            return;
        }
        ServiceController controller = (ServiceController) owner;
        switch (intent.getIntExtra("key", 0)) {
            case 1: {
                // The app asks for the state: a running core's line is published again (11).
                String running = VpnSessionManager.getRunningServerGuid();
                if (VpnSessionManager.isCoreRunning()) {
                    RocketHelper.sendActivityMessage(context, 11, running != null ? running : "");
                }
                return;
            }
            case 4: {
                String content = intent.getStringExtra("content");
                String token = content != null ? content : "";
                controller.stopService(token, VpnSessionManager.getStopSequence(token));
                return;
            }
            case 5: {
                // A restart under descriptor pressure: stop, wait for it, then start the snapshot's line again.
                RestartSession session = VpnSessionManager.parseRestartSession(intent.getStringExtra("vpn_restart_session"));
                if (session != null) {
                    Launcher.launch(VpnSessionManager.retryScope, null, null, new VpnRestartTask(session, controller,
                            context.getApplicationContext(), android.os.SystemClock.elapsedRealtime(), session, null), 3);
                }
                return;
            }
            case 62: {
                try {
                    org.json.JSONObject request = new org.json.JSONObject(String.valueOf(intent.getStringExtra("content")));
                    VpnSessionManager.scheduleStartCheck(request.optBoolean("force"), request.getString("guid"), request.getLong("start"));
                } catch (org.json.JSONException ignored) {
                }
                return;
            }
            default:
                return;
        }
    }
}
