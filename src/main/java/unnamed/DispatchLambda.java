package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvetec.ang.ui.MainActivity;

import io.github.g00fy2.quickie.QRScannerActivity;

import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.Job;

/**
 * caseId picks the action. first and second are captured when the object is built, and arg is
 * supplied per call. Every id not listed below, including negatives, does nothing.
 */
public final class DispatchLambda implements Function1 {
    public final int caseId;
    public final Object first;
    public final Object second;

    @Override
    public final Object invoke(Object arg) {
        int caseId = this.caseId;
        Object secondArg = this.second;
        Object firstArg = this.first;
        switch (caseId) {
            case 2:
                MainActivity mainActivity = (MainActivity) firstArg;
                Job job = (Job) secondArg;
                mainActivity.activeJobs.remove(job);
                return Unit.INSTANCE;
            case 3:
                MainActivity rewardActivity = (MainActivity) firstArg;
                RewardAttempt rewardAttempt = (RewardAttempt) secondArg;
                String purchaseToken = (String) arg;
                // The flag is set before anything is stored. Every call writes a fresh request
                // UUID, replacing the previous one.
                rewardActivity.rewardReceiptPending = true;
                SharedPreferences.Editor editor = rewardActivity.getSharedPreferences("rocket_reward_receipt", Context.MODE_PRIVATE).edit()
                        .putString("attempt", rewardAttempt.id).putString("transaction", purchaseToken);
                String uuid = UUID.randomUUID().toString();
                // commit() writes synchronously, so the attempt, transaction and request values
                // are stored before the startup job is launched.
                editor.putString("request", uuid).commit();
                CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(rewardActivity), null, null, new MainStartupJob(rewardActivity, null, 5), 3);
                return Unit.INSTANCE;
            default:
                // The other ids ran copies of library internals (WorkManager database, quickie,
                // coroutine dispatcher), moved to DispatchLambdaLibraryParts; here they do nothing.
                return Unit.INSTANCE;
        }
    }

    public DispatchLambda(int caseId, Object first, Object second) {
        this.caseId = caseId;
        this.first = first;
        this.second = second;
    }
}
