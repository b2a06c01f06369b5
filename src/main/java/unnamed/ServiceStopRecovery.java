/*
 * Coroutine bodies for stopping the service of one subscription id, picked by a variant. Variant 0
 * confirms a stop through StopCheckTask attempts and, where needed, a forced stop, and returns a
 * Boolean. Variants 1 and 3 return checkStopState. Variant 2 sends the stop again by broadcast and
 * direct service call, then returns isStopConfirmed. doInvoke always builds a fresh instance
 * through doCreate, keeping the variant, and runs it with Unit.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

public final class ServiceStopRecovery extends OneArgSuspendLambda {

    /**
     * Read by both doInvokeSuspend and doCreate; values other than 0 to 2 run the default branch,
     * and doCreate turns them into 3.
     */
    public final int variant;
    public final String subscriptionId;
    public final VpnController holder;

    public ServiceStopRecovery(VpnController vpnController, String str, Continuation continuation, int i) {
        super(2, continuation);
        this.variant = i;
        this.holder = vpnController;
        this.subscriptionId = str;
    }

    @Override
    public final Object doInvokeSuspend(Object obj) {
        switch (this.variant) {
            case 0: {
                // Rethrows when the resume value is a Kotlin Result failure; every branch does
                // this before its own work.
                ResultKt.throwOnFailure(obj);
                Context context = this.holder.getApplication();
                String subscriptionId = this.subscriptionId;
                // Starts true and is cleared by any unconfirmed path below.
                boolean stopConfirmed = true;
                if (!TextChecks.isBlank(subscriptionId)) {
                    Context applicationContext = context.getApplicationContext();
                    // First check uses StopCheckTask selector 3; a success carries a
                    // ConfirmationState whose ordinal decides the path.
                    Attempt result2 = Attempts.run(new StopCheckTask(applicationContext, subscriptionId, 3));
                    boolean acquired = result2 instanceof AttemptSuccess;
                    int ordinal;
                    // Ordinal 1 keeps true and ordinal 2 sets false. Ordinal 0, or any non-success
                    // first attempt, takes the recovery path below. Any other ordinal goes to
                    // noBranchMatched.
                    if (acquired && (ordinal = ((ConfirmationState) ((AttemptSuccess) result2).value).ordinal()) != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                Failures.noBranchMatched();
                                return null;
                            }
                            stopConfirmed = false;
                        }
                    } else {
                        Boolean forced;
                        // After an ordinal-0 success, a selector-4 check supplies the forced
                        // value. A non-success first attempt skips that check and calls
                        // forceStopStuckService with true.
                        if (acquired) {
                            Attempt result3 = Attempts.run(new StopCheckTask(applicationContext, subscriptionId, 4));
                            if (result3 instanceof AttemptSuccess) {
                                forced = (Boolean) ((AttemptSuccess) result3).value;
                            } else {
                                // Only a timeout is tolerated here; any other non-success
                                // selector-4 result goes to noBranchMatched.
                                if (!result3.equals(AttemptTimeout.INSTANCE)) {
                                    Failures.noBranchMatched();
                                    return null;
                                }
                                Log.w("Shadowrocket", "Subscription lock held past 5000ms; forcing the timed-out stop on an unlocked read");
                                forced = VpnSessionManager.forceStopStuckService(applicationContext, subscriptionId, false);
                            }
                        } else {
                            Log.w("Shadowrocket", "Subscription lock held past 5000ms; forcing the timed-out stop on an unlocked read");
                            forced = VpnSessionManager.forceStopStuckService(applicationContext, subscriptionId, true);
                        }
                        // A null forced value is logged as superseded and gives false without the
                        // final check.
                        if (forced == null) {
                            Log.w("Shadowrocket", "Skipping forced stop recovery: a newer start supersedes the stop");
                            stopConfirmed = false;
                        } else {
                            if (forced.booleanValue()) {
                                // A true forced value stamps the id in pendingStarts with
                                // elapsedRealtime, which counts from boot and ignores wall-clock
                                // changes.
                                VpnSessionManager.pendingStarts.put(subscriptionId, Long.valueOf(SystemClock.elapsedRealtime()));
                            }
                            Attempt result4 = Attempts.run(new StopCheckTask(applicationContext, subscriptionId, 5));
                            // Only a successful selector-5 check reporting CONFIRMED leaves the
                            // result true.
                            if (!(result4 instanceof AttemptSuccess) || ((AttemptSuccess) result4).value != ConfirmationState.CONFIRMED) {
                                stopConfirmed = false;
                            }
                        }
                    }
                } else {
                    // A blank id skips every check and returns false.
                    stopConfirmed = false;
                }
                return Boolean.valueOf(stopConfirmed);
            }
            case 1:
                ResultKt.throwOnFailure(obj);
                Context context2 = this.holder.getApplication();
                // Same as the default branch: returns checkStopState for the application and id.
                return VpnSessionManager.checkStopState(context2, this.subscriptionId);
            case 2:
                // The lock check below compares against PENDING.
                ConfirmationState confirmationState = ConfirmationState.PENDING;
                ResultKt.throwOnFailure(obj);
                Context context3 = this.holder.getApplication();
                String subscriptionId2 = this.subscriptionId;
                if (TextChecks.isBlank(subscriptionId2)) {
                    VpnSessionManager.stopUnmanaged(context3, true);
                } else if (!VpnSessionManager.hasConfirmedStopSince(subscriptionId2) && (VpnSessionManager.getStopOutcomeRecord(subscriptionId2) != null || VpnSessionManager.getStopIntentSequence(subscriptionId2) != null)) {
                    Context context4 = context3.getApplicationContext();
                    if (!VpnSessionManager.isStopSuperseded(subscriptionId2, null)) {
                        VpnSessionManager.recordStopRequest();
                        // A success with any state but PENDING returns at once, while PENDING
                        // falls through to send the stop again. A failed attempt returns if the
                        // stop has been superseded meanwhile; if not, handleStopResult records
                        // PENDING and the stop is retried.
                        Attempt lockResult = Attempts.run(new StopCheckTask(context4, subscriptionId2, 2));
                        if (lockResult instanceof AttemptSuccess) {
                            if (((AttemptSuccess) lockResult).value != confirmationState) {
                                String str = this.subscriptionId;
                                return VpnSessionManager.isStopConfirmed(str);
                            }
                        } else if (VpnSessionManager.isStopSuperseded(subscriptionId2, null)) {
                            String str2 = this.subscriptionId;
                            return VpnSessionManager.isStopConfirmed(str2);
                        } else {
                            VpnSessionManager.handleStopResult(subscriptionId2, true, confirmationState);
                            Log.w("Shadowrocket", "Subscription lock held past 5000ms; retrying the timed-out stop without registering it");
                        }
                        // The broadcast with code 4 goes out before the direct call, and again if
                        // that call throws.
                        RocketHelper.sendBroadcastMessage(context3, "com.benben.tuopeng.rocket.action.service", 4, subscriptionId2, null);
                        ServiceController service = (ServiceController) VpnSessionManager.serviceHolder.owner;
                        // With no registered service owner, only the broadcast is sent.
                        if (service != null) {
                            Object outcome;
                            // The error is boxed instead of rethrown, so a failing stopService
                            // logs only the exception's class name and the branch still returns
                            // isStopConfirmed.
                            try {
                                service.stopService(subscriptionId2, VpnSessionManager.getStopSequence(subscriptionId2));
                                outcome = Unit.INSTANCE;
                            } catch (Throwable t) {
                                outcome = new ErrorBox(t);
                            }
                            Throwable errorBox = ResultChecks.exceptionOrNull(outcome);
                            if (errorBox != null) {
                                TextHelpers.logConcat("Failed to force-stop V2Ray service [type=", errorBox.getClass().getSimpleName(), "]", "Shadowrocket");
                                RocketHelper.sendBroadcastMessage(context3, "com.benben.tuopeng.rocket.action.service", 4, subscriptionId2, null);
                            }
                        }
                    }
                }
                String str3 = this.subscriptionId;
                return VpnSessionManager.isStopConfirmed(str3);
            default:
                ResultKt.throwOnFailure(obj);
                Context context5 = this.holder.getApplication();
                return VpnSessionManager.checkStopState(context5, this.subscriptionId);
        }
    }

    /**
     * The copy keeps holder and id and takes the new continuation; unknown variants become 3,
     * which runs the same default branch.
     */
    @Override
    public final Continuation<Object> doCreate(Continuation<Object> continuation, Object obj) {
        switch (this.variant) {
            case 0:
                return new ServiceStopRecovery(this.holder, this.subscriptionId, continuation, 0);
            case 1:
                return new ServiceStopRecovery(this.holder, this.subscriptionId, continuation, 1);
            case 2:
                return new ServiceStopRecovery(this.holder, this.subscriptionId, continuation, 2);
            default:
                return new ServiceStopRecovery(this.holder, this.subscriptionId, continuation, 3);
        }
    }

    @Override
    public final Object doInvoke(Object obj, Object obj2) {
        int i = this.variant;
        Unit unit = Unit.INSTANCE;
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation<Object> continuation = (Continuation<Object>) obj2;
        switch (i) {
            case 0:
                return ((ServiceStopRecovery) doCreate(continuation, coroutineScope)).doInvokeSuspend(unit);
            case 1:
                return ((ServiceStopRecovery) doCreate(continuation, coroutineScope)).doInvokeSuspend(unit);
            case 2:
                return ((ServiceStopRecovery) doCreate(continuation, coroutineScope)).doInvokeSuspend(unit);
            default:
                return ((ServiceStopRecovery) doCreate(continuation, coroutineScope)).doInvokeSuspend(unit);
        }
    }
}
