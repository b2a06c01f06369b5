/*
 * Runs one of eight coroutine bodies, picked by $parameterCount, with up to three captured inputs
 * held in result, first and second. A caller builds an instance with its inputs. invoke then calls
 * create to make a fresh copy tied to the new continuation and runs invokeSuspend on that copy.
 * Bodies 0, 4 and 5 also need the calling CoroutineScope, which create stores in result. Body 2
 * checks requested guids against the current profile snapshot before saving, body 4 removes a
 * subscription and launches body 3 to report the outcome, body 5 watches a child process, and body
 * 6 imports a user asset from a Uri.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.benben.tuopeng.rocket.R;
import com.tencent.mmkv.MMKV;
import com.belvetec.ang.dto.AssetUrlItem;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.handler.MmkvManager$SubscriptionRemovalResult;
import com.belvetec.ang.ui.MainActivity;
import com.belvetec.ang.ui.ServerProxyChainActivity;
import com.belvetec.ang.ui.SubSettingActivity;
import com.belvetec.ang.ui.UserAssetActivity;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public final class ActionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // selects which of the merged coroutine bodies this instance runs
    public final int $parameterCount;
    public final Object first;
    public final Object second;
    /**
     * Holds the first input of three-input instances; for bodies 0, 4 and 5, create fills it with
     * the CoroutineScope instead.
     */
    public Object result;

    /**
     * Used by bodies 1, 2, 3, 6 and 7, whose three inputs include no scope.
     */
    public ActionCoroutine(Object obj, Object obj2, Object obj3, Continuation continuation, int i) {
        super(2, continuation);
        this.$parameterCount = i;
        this.result = obj;
        this.first = obj2;
        this.second = obj3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Cases 3, 4, 5 and the default discard what invokeSuspend returns and answer Unit. The
        // others pass its value back, such as body 1's Pair, body 2's status Pair or body 6's
        // AddResult.
        Unit unit = Unit.INSTANCE;
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        switch (this.$parameterCount) {
            case 0:
                return ((ActionCoroutine) create(continuation, coroutineScope)).invokeSuspend(unit);
            case 1:
                return ((ActionCoroutine) create(continuation, coroutineScope)).invokeSuspend(unit);
            case 2:
                return ((ActionCoroutine) create(continuation, coroutineScope)).invokeSuspend(unit);
            case 3:
                ((ActionCoroutine) create(continuation, coroutineScope)).invokeSuspend(unit);
                return unit;
            case 4:
                ((ActionCoroutine) create(continuation, coroutineScope)).invokeSuspend(unit);
                return unit;
            case 5:
                ((ActionCoroutine) create(continuation, coroutineScope)).invokeSuspend(unit);
                return unit;
            case 6:
                return ((ActionCoroutine) create(continuation, coroutineScope)).invokeSuspend(unit);
            default:
                ((ActionCoroutine) create(continuation, coroutineScope)).invokeSuspend(unit);
                return unit;
        }
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Swaps the argument order so both overloads share one switch; value is the scope, and it
        // is kept only by bodies 0, 4 and 5.
        return create(completion, value);
    }

    /**
     * Copies the captured inputs into a new instance bound to continuation. The casts restate the
     * types each body expects, so an instance built with inputs of the wrong type fails here with
     * ClassCastException.
     */
    public final Continuation create(Continuation continuation, Object obj) {
        switch (this.$parameterCount) {
            case 0: {
                ActionCoroutine actionCoroutine = new ActionCoroutine((MainActivity) this.first, (List) this.second, continuation, 0);
                actionCoroutine.result = obj;
                return actionCoroutine;
            }
            case 1:
                return new ActionCoroutine((String) this.result, (Long) this.first, (VpnController) this.second, continuation, 1);
            case 2:
                return new ActionCoroutine((ArrayList) this.result, (ProfileItem) this.first, (ServerProxyChainActivity) this.second, continuation, 2);
            case 3:
                return new ActionCoroutine((MmkvManager$SubscriptionRemovalResult) this.result, (SubSettingHolder) this.first, (String) this.second, continuation, 3);
            case 4: {
                ActionCoroutine actionCoroutine2 = new ActionCoroutine((String) this.first, (SubSettingHolder) this.second, continuation, 4);
                actionCoroutine2.result = obj;
                return actionCoroutine2;
            }
            case 5: {
                ActionCoroutine actionCoroutine3 = new ActionCoroutine((Process) this.first, (ProcessState) this.second, continuation, 5);
                actionCoroutine3.result = obj;
                return actionCoroutine3;
            }
            case 6:
                return new ActionCoroutine((UserAssetActivity) this.result, (Uri) this.first, (String) this.second, continuation, 6);
            default:
                return new ActionCoroutine((String) this.result, (StopIntent) this.first, (Context) this.second, continuation, 7);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.$parameterCount) {
            case 0: {
                // Hands the scope, activity and list to ActionTask kind 11 and returns whatever
                // ProfileCache.submit returns.
                CoroutineScope coroutineScope = (CoroutineScope) this.result;
                ResultChecks.throwIfFailed(obj);
                MainActivity mainActivity = (MainActivity) this.first;
                List list = (List) this.second;
                return ProfileCache.submit(new ActionTask(coroutineScope, mainActivity, list, 11));
            }
            case 1: {
                ResultChecks.throwIfFailed(obj);
                boolean superseded = VpnSessionManager.isStopSuperseded((String) this.result, (Long) this.first);
                Boolean stopSuperseded = superseded;
                // The second value is true only when the stop is superseded and the server probe
                // also returns true, so the Pair is (false, false), (true, false) or (true, true),
                // and never (false, true).
                boolean confirmed = true;
                if (superseded) {
                    Context context = ((VpnController) this.second).getApplication();
                    Context applicationContext = context.getApplicationContext();
                    boolean outcome = VpnSessionManager.isRunningForServer("");
                    if (!outcome) {
                        confirmed = false;
                    }
                } else {
                    confirmed = false;
                }
                Boolean probeConfirmed = confirmed;
                return new Pair(stopSuperseded, probeConfirmed);
            }
            case 2: {
                ProfileItem profileItem = (ProfileItem) this.first;
                ArrayList arrayList = (ArrayList) this.result;
                EmptyList emptyList = EmptyList.INSTANCE;
                ResultChecks.throwIfFailed(obj);
                ProfileSnapshot currentProfileSnapshot = ProfileSnapshotHolder.capture();
                Pair pair;
                if (currentProfileSnapshot == null) {
                    // With no snapshot the code is 0 with an empty list, the same answer as a
                    // successful save.
                    pair = new Pair(new Integer(0), emptyList);
                } else {
                    ArrayList profiles = currentProfileSnapshot.getProfiles();
                    int capacity = CollectionSizes.sizeOrDefault(profiles, 10);
                    // Indexes the snapshot's profiles by guid with at least 16 buckets; a later
                    // profile with the same guid replaces an earlier one.
                    LinkedHashMap linkedHashMap = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                    for (Object profile : profiles) {
                        linkedHashMap.put(((ProfileItem) profile).getGuid(), profile);
                    }
                    // Collects the requested guids the snapshot lacks, in request order. For
                    // example, profiles a and b with request [a, c] give (1, [c]), and nothing is
                    // saved.
                    ArrayList missing = new ArrayList();
                    for (Object guid : arrayList) {
                        if (!linkedHashMap.containsKey((String) guid)) {
                            missing.add(guid);
                        }
                    }
                    if (!missing.isEmpty()) {
                        pair = new Pair(new Integer(1), missing);
                    } else {
                        // Every requested guid is a key by now, so code 2 comes only from a key
                        // whose stored value is null.
                        for (Object guid : arrayList) {
                            if ((ProfileItem) linkedHashMap.get((String) guid) == null) {
                                return new Pair(new Integer(2), emptyList);
                            }
                        }
                        ServerProxyChainActivity serverChainActivity = (ServerProxyChainActivity) this.second;
                        // The code is 0 when saveServer returns non-blank text and 3 otherwise.
                        pair = !StringUtils.isNullOrBlank(AppConfigHandler.saveServer(profileItem, serverChainActivity.getChainId()))
                                ? new Pair(new Integer(0), emptyList)
                                : new Pair(new Integer(3), emptyList);
                    }
                }
                return pair;
            }
            case 3: {
                ResultChecks.throwIfFailed(obj);
                // Body 4 launches this on MainDispatcherLoader.dispatcher, so the screen calls
                // below run there. second is the same id that body 4 removed.
                boolean success = ((MmkvManager$SubscriptionRemovalResult) this.result).isSuccess();
                SubSettingActivity subSettingActivity = ((SubSettingHolder) this.first).activity;
                if (success) {
                    RocketHelper.sendActivityMessage(subSettingActivity, 81, (String) this.second);
                    subSettingActivity.reload();
                } else {
                    ToastUtils.show(subSettingActivity, R.string.toast_failure);
                }
                return Unit.INSTANCE;
            }
            case 4: {
                CoroutineScope coroutineScope2 = (CoroutineScope) this.result;
                ResultChecks.throwIfFailed(obj);
                String str = (String) this.first;
                // The removal runs in this coroutine, and only its result is handed on to body 3.
                MmkvManager$SubscriptionRemovalResult removal = AppConfigHandler.removeSubscription(str);
                // The scheduled update is cancelled only after a successful removal. Any failure
                // of the cancel is swallowed so that body 3 still reports the removal.
                if (removal.isSuccess()) {
                    try {
                        SubscriptionUpdateScheduler.cancelOne(str);
                    } catch (Throwable th) {
                    }
                }
                // Starts body 3 in the caller's scope, carrying the removal result, the holder and
                // the id.
                CoroutineBuilders.launch(coroutineScope2, MainDispatcherLoader.dispatcher, null,
                        new ActionCoroutine(removal, (SubSettingHolder) this.second, str, null, 3), 2);
                return Unit.INSTANCE;
            }
            case 5: {
                Unit unit = Unit.INSTANCE;
                CoroutineScope coroutineScope3 = (CoroutineScope) this.result;
                ResultChecks.throwIfFailed(obj);
                // Keeps the lines collectLogLines reads from the process output so they can be
                // logged if the process exits unexpectedly.
                ArrayDeque arrayDeque = new ArrayDeque();
                try {
                    InputStream inputStream = ((Process) this.first).getInputStream();
                    try {
                        RocketHelper.collectLogLines(inputStream, arrayDeque);
                    } catch (Throwable th) {
                        // close the stream without hiding the original failure
                        CloseableKt.closeFinally(inputStream, th);
                        // A Throwable that is not an Exception is not caught by the outer handler
                        // and ends this body.
                        throw th;
                    }
                    inputStream.close();
                } catch (Exception e) {
                    // Read failures that happen after a stop was requested are dropped without a
                    // log entry.
                    if (!((ProcessState) this.second).stopping) {
                        Log.w("Shadowrocket", "libtun2socks.so output drain failed", e);
                    }
                }
                // Blocks until the process exits. An interruption returns at once, with no log and
                // no restart.
                try {
                    ((Process) this.first).waitFor();
                } catch (InterruptedException e2) {
                    return unit;
                } catch (Exception e3) {
                    Log.e("Shadowrocket", "libtun2socks.so wait failed", e3);
                    return unit;
                }
                ProcessState processState = (ProcessState) this.second;
                if (!processState.stopping) {
                    // Joins the kept lines with " | ", or prints "(no output)" when nothing was
                    // read.
                    Log.w("Shadowrocket", "libtun2socks.so exited unexpectedly, last output: " + (arrayDeque.isEmpty() ? "(no output)" : CollectionUtils.joinToString(arrayDeque, " | ", null, null, null, 62)));
                }
                // The exit handler runs only when no stop was requested, the scope is still active
                // and restartCheck returns true, so a cancelled scope never triggers it.
                if (!processState.stopping && CoroutineScopeKt.isActive(coroutineScope3) && ((Boolean) processState.restartCheck.invoke())) {
                    processState.onExit.invoke();
                }
                return unit;
            }
            case 6: {
                // Starts as FAILURE, which stays the answer when the sanitized name is null.
                Object add = AddResult.FAILURE;
                ResultChecks.throwIfFailed(obj);
                UserAssetActivity activity = (UserAssetActivity) this.result;
                Uri uri = (Uri) this.first;
                String key = (String) this.second;
                String displayName = null;
                // Reads the display name from the first row the provider returns. The cursor is
                // closed even if the column is missing, and any failure is logged and treated as
                // no name.
                try {
                    Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null) {
                        try {
                            displayName = cursor.moveToFirst()
                                    ? cursor.getString(cursor.getColumnIndexOrThrow("_display_name")) : null;
                        } finally {
                            cursor.close();
                        }
                    }
                } catch (Exception e5) {
                    Log.e("Shadowrocket", "Failed to get cursor name", e5);
                }
                // Falls back to the last path segment, then to a name built from "asset_", the key
                // and ".dat".
                if (displayName == null) {
                    displayName = uri.getLastPathSegment();
                    if (displayName == null) {
                        displayName = StringFormat.concat("asset_", key, ".dat");
                    }
                }
                String fileName = AppUtils.sanitizeName(displayName);
                if (fileName != null) {
                    AssetUrlItem assetUrlItem = new AssetUrlItem(fileName, "file", 28);
                    List assets = AppConfigHandler.getAssets();
                    // A name already held under a different key gives DUPLICATE. The same key may
                    // keep its own name, so importing again over an existing entry goes ahead.
                    for (Object element : assets) {
                        Pair pair2 = (Pair) element;
                        if (Intrinsics.areEqual(((AssetUrlItem) pair2.getSecond()).getName(), fileName)
                                && !Intrinsics.areEqual(pair2.getFirst(), key)) {
                            return AddResult.DUPLICATE;
                        }
                    }
                    // The record is saved before the copy. If the copy throws, the key is removed
                    // from asset storage again, so the record does not outlive the failed copy.
                    AppConfigHandler.saveAsset(key, assetUrlItem);
                    try {
                        activity.copyFromUri(uri, fileName);
                        add = AddResult.SUCCESS;
                    } catch (Exception e6) {
                        Log.e("Shadowrocket", "Failed to import user asset: " + fileName, e6);
                        ((MMKV) AppConfigHandler.assetStorage.getValue()).remove(key);
                    }
                }
                return add;
            }
            default: {
                ResultChecks.throwIfFailed(obj);
                String str3 = (String) this.result;
                StopIntent serverEntry = (StopIntent) this.first;
                Context context = (Context) this.second;
                // Runs ActionTask kind 18 with the id, entry and context through
                // ProfileCache.runLocked and returns Unit.
                ProfileCache.runLocked(new ActionTask(str3, serverEntry, context, 18));
                return Unit.INSTANCE;
            }
        }
    }

    public ActionCoroutine(Object obj, Object obj2, Continuation continuation, int i) {
        super(2, continuation);
        this.$parameterCount = i;
        this.first = obj;
        this.second = obj2;
    }
}
