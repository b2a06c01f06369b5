/*
 * Runs one deferred action on a payload object, picked by the case index fixed at construction.
 * Each branch casts the payload to the type it expects, so a mismatched index and payload fails
 * with ClassCastException only when run. Most branches hand the payload to a single call. Case 6
 * runs a blocking accept loop on a server socket, and case 15 checks two DNS preferences before it
 * shows a dialog. Any index without its own case, such as 0 or 2, falls to the default branch.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import androidx.preference.TwoStatePreference;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.multiprocess.RemoteWorkManagerClient;

import com.beizi.fusion.asnp.adn.ad.ad.nativead.render.view.asnp.prefab.ScopeArcView;
import com.benben.tuopeng.rocket.R;
import com.czhj.sdk.common.track.AdTracker;
import com.czhj.sdk.common.utils.ImageManager;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.sigmob.sdk.nativead.LongClickLayout;
import com.sigmob.sdk.nova.ui.reward.QuickRewardVideoActivity;
import com.sigmob.windad.Splash.WindSplashAD;
import com.belvetec.ang.ui.SettingsActivity;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class PayloadActionRunnable implements Runnable
{
    /**
     * Picks the switch branch in run; values not listed there reach the default branch.
     */
    public final int caseIndex;
    /**
     * Stored untyped; each branch casts it to the type that branch needs.
     */
    public final Object payload;

    public PayloadActionRunnable(int caseIndex, Object payload) {
        this.caseIndex = caseIndex;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int caseIndex = this.caseIndex;
        Object payload = this.payload;

        switch (caseIndex) {
            case 1: {
                ((ImageManager.BitmapLoadedListener)payload).onBitmapLoadFailed();
                break;
            }
            case 4: {
                LongClickLayout.a((LongClickLayout) payload);
                break;
            }
            // Blocks the running thread until the socket is closed from elsewhere.
            case 6: {
                final ServerSocket socket = (ServerSocket) payload;
                final RocketHelper kindSixteen = RocketHelper.kindSixteen;
                // every accepted connection is closed at once and counted
                while (!socket.isClosed()) {
                    try {
                        // closeFinally with a null cause closes the accepted socket as soon as
                        // accept returns it.
                        kotlin.jdk7.AutoCloseableKt.closeFinally(socket.accept(), null);
                        RocketHelper.recordMalwareBlock();
                        continue;
                    } catch (final IOException ex) {
                        // An IOException while the socket is still open is logged and the loop
                        // retries. One thrown because the socket was closed leaves the loop.
                        if (!socket.isClosed()) {
                            Log.w("MalwareBlockCounter", "sinkhole accept failed", ex);
                            continue;
                        }
                    }
                    // Reached only after accept threw and the socket was already closed.
                    break;
                }
                // Under the lock on RocketHelper.kindSixteen, guardSocket is cleared only if it
                // still refers to this socket, so a newer socket stored there in the meantime is
                // kept.
                synchronized (kindSixteen) {
                    if (RocketHelper.guardSocket == socket) {
                        RocketHelper.guardSocket = null;
                    }
                }
                break;
            }
            case 11: {
                QuickRewardVideoActivity.r((QuickRewardVideoActivity)payload);
                break;
            }
            case 14: {
                ScopeArcView.b((ScopeArcView)payload);
                break;
            }
            case 15: {
                // Returns early for a detached fragment, since getString needs an attached
                // context.
                if (!((SettingsActivity.SettingsFragment) payload).isAdded()) {
                    break;
                }
                final TwoStatePreference localPreference = ((SettingsActivity.SettingsFragment) payload).localDnsPreference();
                // The local preference is checked first. When it is on, the alternate one is never
                // looked at, so at most one dialog is shown per run.
                if (localPreference != null && localPreference.isChecked()) {
                    final String string = ((SettingsActivity.SettingsFragment) payload).getString(R.string.dns_mode_local_enabled_title);
                    final String string2 = ((SettingsActivity.SettingsFragment) payload).getString(R.string.dns_mode_local_enabled_message);
                    ((SettingsActivity.SettingsFragment) payload).showMessageDialog(string, string2, false);
                    break;
                }
                final TwoStatePreference alternatePreference = ((SettingsActivity.SettingsFragment) payload).alternateDnsPreference();
                // This branch shows the same title and message strings as the local-preference
                // branch.
                if (alternatePreference != null && alternatePreference.isChecked()) {
                    final String string3 = ((SettingsActivity.SettingsFragment) payload).getString(R.string.dns_mode_local_enabled_title);
                    final String string4 = ((SettingsActivity.SettingsFragment) payload).getString(R.string.dns_mode_local_enabled_message);
                    ((SettingsActivity.SettingsFragment) payload).showMessageDialog(string3, string4, false);
                }
                break;
            }
            case 24: {
                ((AdTracker)payload).deleteDB();
                break;
            }
            case 25: {
                final View view = (View)payload;
                // The flag value 1 is InputMethodManager.SHOW_IMPLICIT.
                view.getContext().getSystemService(InputMethodManager.class).showSoftInput(view, 1);
                break;
            }
            case 26: {
                WindSplashAD.j((WindSplashAD)payload);
                break;
            }
            case 27: {
                com.sigmob.sdk.nova.logs.a.b((List)payload);
                break;
            }
            case 28: {
                com.sigmob.sdk.nova.help.a.a((com.sigmob.sdk.nova.help.a)payload);
                break;
            }
            default: {
                com.sigmob.sdk.videoplayer.a.a.a((com.sigmob.sdk.videoplayer.a.a)payload);
                break;
            }
        }
    }
}
