/*
 * Routes a dialog button press to one of many screens, chosen by the action code given at
 * construction, and casts target to the type that code expects. Codes 0 and 1 call straight into
 * an updater or an activity. Codes 2 to 6 and 8 start coroutine work in the activity's lifecycle
 * scope. Code 7 switches off settings toggles, and code 9 stores the chosen geo file source. Every
 * other code deletes the asset URL being edited. A wrong pairing of code and target throws
 * ClassCastException only when the button is pressed.
 */
package unnamed;

import android.content.DialogInterface;
import android.util.Log;

import androidx.preference.TwoStatePreference;

import com.benben.tuopeng.rocket.R;
import com.tencent.mmkv.MMKV;
import com.belvetec.ang.dto.AssetUrlItem;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.operations.OperationsActivity;
import com.belvetec.ang.ui.RoutingEditActivity;
import com.belvetec.ang.ui.ServerActivity;
import com.belvetec.ang.ui.ServerCustomConfigActivity;
import com.belvetec.ang.ui.ServerGroupActivity;
import com.belvetec.ang.ui.ServerProxyChainActivity;
import com.belvetec.ang.ui.SettingsActivity;
import com.belvetec.ang.ui.SubEditActivity;
import com.belvetec.ang.ui.UserAssetActivity;
import com.belvetec.ang.ui.UserAssetUrlActivity;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import androidx.lifecycle.LifecycleCoroutineScope;
import kotlin.Pair;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Dispatchers;

public final class DialogClickDispatcher implements DialogInterface.OnClickListener {
    public final int action;

    public final Object target;

    /**
     * Nothing is checked here: target must match the type that the branch for action casts to.
     */
    public DialogClickDispatcher(final int action, final Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int index) {
        switch (this.action) {
            case 0: {
                // Action 0 only cancels the updater.
                AppUpdater updater = (AppUpdater) this.target;
                updater.cancel();
                break;
            }
            case 1: {
                final OperationsActivity activity = (OperationsActivity) this.target;
                // Action 1 just asks the activity to render.
                activity.render();
                break;
            }
            case 2: {
                RoutingEditActivity activity = (RoutingEditActivity) this.target;
                LifecycleCoroutineScope scope = CoroutinesKt.lifecycleScope(activity);
                kotlinx.coroutines.CoroutineDispatcher dispatcher = DispatcherHolder.dispatcher;
                // Actions 2 and 8 launch on Dispatchers.IO with flag 2. Actions 3 to 6 and the final delete
                // use the scope default with flag 3.
                CoroutineBuilders.launch(scope, Dispatchers.getIO(), null, new CoroutineTaskRunner(activity, null, 9), 2);
                break;
            }
            case 3: {
                ServerActivity activity = (ServerActivity) this.target;
                // Actions 3 to 6 differ only in the target activity and the CoroutineBlock variant
                // number passed with it.
                CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(activity), null, null, new CoroutineBlock(activity, null, 9), 3);
                break;
            }
            case 4: {
                ServerCustomConfigActivity activity = (ServerCustomConfigActivity) this.target;
                CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(activity), null, null, new CoroutineBlock(activity, null, 10), 3);
                break;
            }
            case 5: {
                ServerGroupActivity activity = (ServerGroupActivity) this.target;
                CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(activity), null, null, new CoroutineBlock(activity, null, 11), 3);
                break;
            }
            case 6: {
                ServerProxyChainActivity activity = (ServerProxyChainActivity) this.target;
                CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(activity), null, null, new CoroutineBlock(activity, null, 12), 3);
                break;
            }
            case 7: {
                // Either toggle may be absent, so each is null-checked before it is unchecked;
                // setProtocolEnabled(false) runs in every case.
                final SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment) this.target;
                TwoStatePreference preference = fragment.primaryToggle();
                if (preference != null) {
                    preference.setChecked(false);
                }

                TwoStatePreference secondPreference = fragment.secondaryToggle();
                if (secondPreference != null) {
                    secondPreference.setChecked(false);
                }

                fragment.setProtocolEnabled(false);
                break;
            }
            case 8: {
                final SubEditActivity activity = (SubEditActivity) this.target;
                LifecycleCoroutineScope scope = CoroutinesKt.lifecycleScope(activity);
                kotlinx.coroutines.CoroutineDispatcher dispatcher = DispatcherHolder.dispatcher;
                CoroutineBuilders.launch(scope, Dispatchers.getIO(), null, new SubSaveTask(activity, null, 0), 2);
                break;
            }
            case 9: {
                final UserAssetActivity activity = (UserAssetActivity) this.target;

                try {
                    // The pressed index picks the source string from GeoSources.OPTIONS. An index
                    // outside the options, or an entry that is not a String, throws before
                    // anything changes; the exception is caught and logged below.
                    Object selected = GeoSources.OPTIONS.get(index);
                    String value = (String) selected;
                    activity.prepare();
                    AppConfigHandler handler = AppConfigHandler.INSTANCE;
                    // The value is saved under pref_geo_files_sources before the label is updated,
                    // so a failure in the binding still leaves the preference stored.
                    AppConfigHandler.settingsStorage().encode("pref_geo_files_sources", value);
                    activity.getBinding().tvGeoFilesSources.setText(value);
                } catch (Exception e) {
                    Log.e("Shadowrocket", "Failed to set geo files sources", e);
                }

                break;
            }
            default: {
                // Any other action removes the asset URL entry being edited, but only when the
                // stored item still equals the one the activity loaded; otherwise a failure toast
                // is shown and nothing is removed.
                UserAssetUrlActivity activity = (UserAssetUrlActivity) this.target;
                AppConfigHandler handler = AppConfigHandler.INSTANCE;
                AssetUrlItem item = AppConfigHandler.getAssetUrl(activity.getEditId());
                if (item != null && item.equals(activity.originalItem)) {
                    // remarks is the file name derived from the URL; null means there is no local
                    // file to consider.
                    String remarks = AdTimeUtils.fileNameOf(item.getUrl());
                    // whether another asset entry still uses the same file
                    boolean inUse;
                    // The labelled block sets inUse to true only if a different asset id maps to a
                    // URL with the same file name. Example: editing id A whose URL yields x.dat
                    // while id B also yields x.dat gives inUse true, and the file is kept.
                    label70:
                    {
                        if (remarks != null) {
                            List assets = AppConfigHandler.getAssets();
                            if (!assets.isEmpty()) {
                                Iterator iterator = assets.iterator();

                                while (true) {
                                    if (!iterator.hasNext()) {
                                        inUse = false;
                                        break label70;
                                    }
                                    Pair entry = (Pair) iterator.next();
                                    // The id being edited is skipped, so the entry being deleted
                                    // never counts as a user of its own file.
                                    if (!Intrinsics.areEqual(entry.getFirst(), activity.getEditId())
                                            && Intrinsics.areEqual(AdTimeUtils.fileNameOf(((AssetUrlItem) entry.getSecond()).getUrl()), remarks)) {
                                        inUse = true;
                                        break label70;
                                    }
                                }
                            }
                        }

                        // Reached when remarks is null or the asset list is empty.
                        inUse = false;
                    }

                    if (remarks != null && !inUse) {
                        File file = FilesKt.resolve((File) activity.extDir.getValue(), remarks);
                        // A file that exists but cannot be deleted aborts the whole removal with a
                        // toast, so the stored entry survives and still matches the file on disk.
                        if (file.exists() && !file.delete()) {
                            ToastUtils.show(activity, R.string.toast_failure);
                            break;
                        }
                    }

                    handler = AppConfigHandler.INSTANCE;
                    // Removal from asset storage happens only after any file cleanup has
                    // succeeded; AssetRefreshTask is then launched in the activity's lifecycle
                    // scope.
                    String subId = activity.getEditId();
                    String key = subId;
                    ((MMKV) AppConfigHandler.assetStorage.getValue()).remove(key);
                    CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(activity), null, null, new AssetRefreshTask(activity, null, 0), 3);
                } else {
                    ToastUtils.show(activity, R.string.toast_failure);
                }
            }
        }
    }
}
