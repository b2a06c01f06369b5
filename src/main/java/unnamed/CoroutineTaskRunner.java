/*
 * Runs one of several short jobs for the app's screens and VPN layer, picked by caseIndex, as a
 * coroutine lambda over a scope and a continuation. invoke asks create for a fresh instance
 * carrying the same captured values, then runs invokeSuspend on it with Unit. Each branch first
 * rethrows a failed incoming result, then does its work: restoring an archive, saving profiles,
 * subscriptions and routing rulesets, refreshing log lists, draining process output or reading a
 * stored stop outcome. It then returns its value directly. Every throwable leaves unchecked
 * through sneakyThrow.
 */
package unnamed;

import android.app.Application;
import android.content.res.AssetManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.RulesetItem;
import com.belvetec.ang.dto.SubscriptionItem;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.ui.AboutActivity;
import com.belvetec.ang.ui.LogcatActivity;
import com.belvetec.ang.ui.MainActivity;
import com.belvetec.ang.ui.RoutingEditActivity;
import com.belvetec.ang.ui.ServerActivity;
import com.belvetec.ang.ui.ServerGroupActivity;
import com.belvetec.ang.ui.SubEditActivity;
import com.belvetec.ang.ui.SubSettingActivity;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * One class serves every job, so caseIndex must select matching branches in create, invoke and
 * invokeSuspend; each branch casts primary and secondary to that job's types, and a mismatch fails
 * with ClassCastException.
 */
public final class CoroutineTaskRunner extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Fixed at construction; the branches handle 0, 3 to 10 and 12 to 15, and create rebuilds any
     * other value as 15.
     */
    public final int caseIndex;
    public final Object secondary;
    /**
     * Not final because for jobs 4, 8 and 9 create stores the coroutine scope receiver here after
     * construction; other jobs keep their first captured value here.
     */
    public Object primary;

    /**
     * Used by jobs that capture two values up front.
     */
    public CoroutineTaskRunner(Object obj, Object obj2, Continuation continuation, int i) {
        // Arity 2 matches Function2: the scope receiver plus the continuation.
        super(2, continuation);
        this.caseIndex = i;
        this.primary = obj;
        this.secondary = obj2;
    }

    /**
     * Used by jobs 4, 8 and 9, which capture one value and leave primary null until create fills
     * it with the scope.
     */
    public CoroutineTaskRunner(Object obj, Continuation continuation, int i) {
        super(2, continuation);
        this.caseIndex = i;
        this.secondary = obj;
    }

    /**
     * Builds a new instance for the same job from this one's captured values, cast back to their
     * types; the scope obj is kept only by jobs that use it.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.caseIndex) {
            case 0:
                return new CoroutineTaskRunner((AboutActivity) this.primary, (File) this.secondary, continuation, 0);
            case 3:
                return new CoroutineTaskRunner((LogcatActivity) this.primary, (List) this.secondary, continuation, 3);
            case 4: {
                // The activity stays in secondary and the scope goes into primary, so
                // invokeSuspend can hand both to SwitchTask.
                CoroutineTaskRunner copy = new CoroutineTaskRunner((MainActivity) this.secondary, continuation, 4);
                copy.primary = obj;
                return copy;
            }
            case 5:
                return new CoroutineTaskRunner((VpnController) this.primary, (AssetManager) this.secondary, continuation, 5);
            case 6:
                return new CoroutineTaskRunner((VpnController) this.primary, (ServerConfig) this.secondary, continuation, 6);
            case 7:
                return new CoroutineTaskRunner((String) this.primary, (Long) this.secondary, continuation, 7);
            case 8: {
                CoroutineTaskRunner copy = new CoroutineTaskRunner((Process) this.secondary, continuation, 8);
                copy.primary = obj;
                return copy;
            }
            case 9: {
                CoroutineTaskRunner copy = new CoroutineTaskRunner((RoutingEditActivity) this.secondary, continuation, 9);
                copy.primary = obj;
                return copy;
            }
            case 10:
                return new CoroutineTaskRunner((RulesetItem) this.primary, (RoutingEditActivity) this.secondary, continuation, 10);
            case 12:
                return new CoroutineTaskRunner((ServerActivity) this.primary, (ProfileItem) this.secondary, continuation, 12);
            case 13:
                return new CoroutineTaskRunner((ProfileItem) this.primary, (ServerGroupActivity) this.secondary, continuation, 13);
            case 14:
                return new CoroutineTaskRunner((SubscriptionItem) this.primary, (SubEditActivity) this.secondary, continuation, 14);
            default:
                // Any index not matched above, including 15, is rebuilt as job 15.
                return new CoroutineTaskRunner((SubscriptionResult) this.primary, (SubSettingActivity) this.secondary, continuation, 15);
        }
    }

    /**
     * Always works on a fresh copy from create, so this instance's fields are never changed by a
     * call; jobs whose result is not needed return Unit instead of what invokeSuspend produced.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.caseIndex) {
            case 0:
                return ((CoroutineTaskRunner) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 3:
                ((CoroutineTaskRunner) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 4:
                return ((CoroutineTaskRunner) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 5:
                ((CoroutineTaskRunner) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 6:
                return ((CoroutineTaskRunner) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 7:
                return ((CoroutineTaskRunner) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 8:
                ((CoroutineTaskRunner) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 9:
                ((CoroutineTaskRunner) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 10:
                return ((CoroutineTaskRunner) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 12:
                return ((CoroutineTaskRunner) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 13:
                return ((CoroutineTaskRunner) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 14:
                return ((CoroutineTaskRunner) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            default:
                ((CoroutineTaskRunner) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
        }
    }

    /**
     * invoke passes Unit, which throwOnFailure lets through, so the failure check only matters for
     * results passed in from elsewhere.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        try {
            switch (this.caseIndex) {
                case 0:
                    ResultKt.throwOnFailure(result);
                    // Whatever restoreFromArchive returns becomes this job's result.
                    return AboutActivity.restoreFromArchive((AboutActivity) this.primary, (File) this.secondary);
                case 3: {
                    ResultKt.throwOnFailure(result);
                    LogcatActivity primary = (LogcatActivity) this.primary;
                    List list = (List) this.secondary;
                    // Two separate copies, so narrowing filteredLines later leaves logLines and
                    // the passed list untouched.
                    primary.logLines = new ArrayList<String>(list);
                    primary.filteredLines = new ArrayList<String>(list);
                    ((LogcatAdapter) primary.adapterDelegate.getValue()).notifyDataSetChanged();
                    primary.getBinding().refreshLayout.setRefreshing(false);
                    return Unit.INSTANCE;
                }
                case 4: {
                    CoroutineScope primary = (CoroutineScope) this.primary;
                    ResultKt.throwOnFailure(result);
                    Object cache = ProfileCache.INSTANCE;
                    MainActivity activity = (MainActivity) this.secondary;
                    // SwitchTask receives both the scope and the activity and runs while
                    // ProfileCache's lock is held; its result is returned.
                    return ProfileCache.withLock(new SwitchTask(15, primary, activity));
                }
                case 5: {
                    ResultKt.throwOnFailure(result);
                    Object stateLock = LocalProxyManager.stateLock;
                    Application application = ((VpnController) this.primary).getApplication();
                    // getClass dereferences application, so a null fails here with
                    // NullPointerException before any copying.
                    application.getClass();
                    LocalProxyManager.copyAssets(application, (AssetManager) this.secondary);
                    return Unit.INSTANCE;
                }
                case 6:
                    ResultKt.throwOnFailure(result);
                    // Only the config is passed; the other two arguments are null.
                    return ((VpnController) this.primary).isStillCurrent(null, null, (ServerConfig) this.secondary);
                case 7: {
                    ResultKt.throwOnFailure(result);
                    String primary = (String) this.primary;
                    // The key is per id, e.g. id abc gives vpn_stop_outcome_abc; a missing entry
                    // reads as the empty string.
                    String key = StringFormat.concat("vpn_stop_outcome_", primary);
                    String stored = AppConfigHandler.settingsStorage().decodeString(key, "");
                    StopOutcome record = RecordParser.parseStopOutcome(stored != null ? stored : "");
                    Object outcome = null;
                    if (record != null) {
                        long b = record.sequence;
                        Number number = new Long(b);
                        // A stored sequence wins only when positive: a record with sequence 5
                        // yields 5, while sequence 0, a negative one or no parsable record falls
                        // back to the Long in secondary.
                        if (number.longValue() > 0L) {
                            outcome = number;
                        }
                    }
                    if (outcome == null) {
                        outcome = (Long) this.secondary;
                    }
                    // The stored outcome is cleared whatever was read, so a later call for the
                    // same id gets the fallback; a failed clear is only logged and the outcome is
                    // still returned.
                    if (!VpnSessionManager.clearStopOutcome(primary)) {
                        Log.e("Shadowrocket", "Failed to clear persisted VPN stop outcome");
                    }
                    return outcome;
                }
                case 8: {
                    Process process = (Process) this.secondary;
                    CoroutineScope primary = (CoroutineScope) this.primary;
                    ResultKt.throwOnFailure(result);
                    // Collects output lines for the exit log below; how many are kept is decided
                    // by collectLogLines.
                    ArrayDeque<String> arrayDeque = new ArrayDeque<>();
                    // Drains the process output into the deque before waiting for it to exit.
                    try {
                        InputStream input = process.getInputStream();
                        try {
                            InputStream it = input;
                            it.getClass();
                            RocketHelper.collectLogLines(it, arrayDeque);
                        } catch (Throwable error) {
                            // On a read error closeFinally closes the stream, attaching any close
                            // failure to the original error, which then reaches the outer catch.
                            try {
                                throw error;
                            } finally {
                                kotlin.jdk7.AutoCloseableKt.closeFinally(input, error);
                            }
                        }
                        input.close();
                    } catch (Exception ex) {
                        // Read failures are logged only while the scope is still active, so
                        // failures after cancellation stay silent.
                        if (CoroutineScopeKt.isActive(primary)) {
                            Log.w("Shadowrocket", "runProcess output drain failed", ex);
                        }
                    }
                    try {
                        // Blocks this thread until the process ends; an interrupt ends the job
                        // quietly with Unit.
                        process.waitFor();
                    } catch (InterruptedException ie) {
                        return Unit.INSTANCE;
                    }
                    // An exit while the scope is still active is logged with the kept lines joined
                    // by " | ", e.g. lines a and b give "a | b", or "(no output)" when none were
                    // read.
                    if (CoroutineScopeKt.isActive(primary)) {
                        Log.w("Shadowrocket", "runProcess exited unexpectedly, last output: ".concat(arrayDeque.isEmpty() ? "(no output)" : CollectionUtils.joinToString(arrayDeque, " | ", null, null, null, 62)));
                    }
                    return Unit.INSTANCE;
                }
                case 9: {
                    CoroutineScope primary = (CoroutineScope) this.primary;
                    ResultKt.throwOnFailure(result);
                    Object stateLock = LocalProxyManager.stateLock;
                    RoutingEditActivity activity = (RoutingEditActivity) this.secondary;
                    int position = activity.getPosition();
                    // A negative position removes nothing, and a missing or empty list is left
                    // unsaved; the UI task is launched in every case.
                    if (position >= 0) {
                        ArrayList list = AppConfigHandler.loadRoutingRulesets();
                        if (list != null && !list.isEmpty()) {
                            list.remove(position);
                            AppConfigHandler.saveRoutingRulesets(list);
                        }
                    }
                    kotlinx.coroutines.CoroutineDispatcher dispatcher = DispatcherHolder.DEFAULT;
                    // The UI follow-up runs as a separate coroutine on the main dispatcher in the
                    // same scope, after the removal above has finished.
                    CoroutineBuilders.launch(primary, kotlinx.coroutines.Dispatchers.getMain(), null, new RoutingUiTask(activity, null, 0), 2);
                    return Unit.INSTANCE;
                }
                case 10: {
                    RulesetItem primary = (RulesetItem) this.primary;
                    ResultKt.throwOnFailure(result);
                    AccessPolicy policy = AccessPolicy.current();
                    // Without a current policy nothing changes and 0 is returned; otherwise the
                    // ruleset's outbound tag goes to the policy first, then the ruleset is stored
                    // at the activity's position and 2 is returned.
                    if (policy == null) {
                        return new Integer(0);
                    }
                    policy.accept(primary.getOutboundTag());
                    Object stateLock = LocalProxyManager.stateLock;
                    RoutingEditActivity activity = (RoutingEditActivity) this.secondary;
                    LocalProxyManager.setRoutingRuleset(activity.getPosition(), primary);
                    return new Integer(2);
                }
                case 12: {
                    ResultKt.throwOnFailure(result);
                    ServerActivity primary = (ServerActivity) this.primary;
                    String guid = primary.getEditGuid();
                    // True only when saveServer hands back a non-blank id for the profile under
                    // the edit guid.
                    return !StringUtils.isBlank(AppConfigHandler.saveServer((ProfileItem) this.secondary, guid));
                }
                case 13: {
                    ProfileItem primary = (ProfileItem) this.primary;
                    ResultKt.throwOnFailure(result);
                    // Returns 0 without a current policy or when saving yields a blank id, and 2
                    // when it yields a non-blank one.
                    if (AccessPolicy.current() == null) {
                        return new Integer(0);
                    }
                    ServerGroupActivity activity = (ServerGroupActivity) this.secondary;
                    return new Integer(StringUtils.isBlank(AppConfigHandler.saveServer(primary, activity.getEditGuid())) ? 0 : 2);
                }
                case 14: {
                    SubEditActivity activity = (SubEditActivity) this.secondary;
                    SubscriptionItem primary = (SubscriptionItem) this.primary;
                    ResultKt.throwOnFailure(result);
                    AccessPolicy policy = AccessPolicy.current();
                    // FAILED stays the answer when there is no current policy or when the save
                    // below returns a blank string.
                    SaveResult saveResult = SaveResult.FAILED;
                    if (policy != null) {
                        // Null or blank keys are dropped, so e.g. keys x and blank yield just x;
                        // each remaining key is looked up through the policy and unknown ones are
                        // skipped.
                        Iterable iterable = CollectionsKt.listOf(new String[]{primary.getFirstProfileKey(), primary.getSecondProfileKey()});
                        ArrayList destination = new ArrayList();
                        for (Object element : iterable) {
                            String value = (String) element;
                            if (value == null || StringUtils.isBlank(value)) {
                                value = null;
                            }
                            if (value != null) destination.add(value);
                        }
                        ArrayList items = new ArrayList();
                        for (Object profileGuid : destination) {
                            String guid = (String) profileGuid;
                            ProfileItem item = policy.findProfile(guid);
                            if (item != null) {
                                items.add(item);
                            }
                        }
                        if (!items.isEmpty()) {
                            Iterator iterator = items.iterator();
                            while (true) {
                                if (!iterator.hasNext()) {
                                    break;
                                }
                                ProfileItem item = (ProfileItem) iterator.next();
                                Set entries = EmptySet.INSTANCE;
                                if (item == null) {
                                    return SaveResult.ACCESS_DENIED;
                                }
                            }
                        }
                        String guid = activity.getEditSubId();
                        SubscriptionItem item = activity.editSubItem;
                        // getClass makes a null edit id fail with NullPointerException before the
                        // save.
                        guid.getClass();
                        // The save runs under ProfileCache's lock with the edit id, the new item
                        // and the item being edited; a non-blank string result counts as saved.
                        String saved = (String) ProfileCache.withLock(new ActionTask(guid, primary, item, 12));
                        if (!StringUtils.isBlank(saved)) {
                            AtomicBoolean running = SubscriptionUpdateScheduler.running;
                            // The returned string is synced right after the save, before SAVED is
                            // reported.
                            SubscriptionUpdateScheduler.syncOne(saved);
                            saveResult = SaveResult.SAVED;
                        }
                    }
                    return saveResult;
                }
                default: {
                    SubSettingActivity activity = (SubSettingActivity) this.secondary;
                    ResultKt.throwOnFailure(result);
                    SubscriptionResult primary = (SubscriptionResult) this.primary;
                    // The two checks are independent: SUCCESS shows only the count message and
                    // reloads the list, FAILURE shows only the failure toast, and any other status
                    // shows both.
                    if (primary.status != Kind.FAILURE) {
                        Object[] formatArgs = new Object[1];
                        int count = primary.count;
                        formatArgs[0] = new Integer(count);
                        // The count fills the title string's placeholder, e.g. count 3 is passed
                        // as the single format argument 3.
                        String string = activity.getString(R.string.title_update_config_count, formatArgs);
                        string.getClass();
                        Handler mainHandler = SnackbarManager.mainHandler;
                        SnackbarManager.showMessage(activity, string, ResultKind.SUCCESS);
                        activity.reloadList();
                    }
                    if (primary.status != Kind.SUCCESS) {
                        ToastUtils.show(activity, R.string.toast_failure);
                    }
                    // The progress bar is hidden after either outcome.
                    activity.getBinding().progressBar.setVisibility(View.GONE);
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable error) {
            // Checked and unchecked throwables pass through unchanged instead of being wrapped;
            // sneakyThrow always throws, so this throw only satisfies the compiler.
            throw sneakyThrow(error);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no cast happens at run time and the original
        // throwable propagates.
        throw (T) thrown;
    }
}
