package unnamed;

import android.content.DialogInterface;

import com.belvetec.ang.ui.MainActivity;

/**
 * A button of a main-screen dialog. Kind 2 confirms the redemption of the reward tier policyId of
 * the given policy.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String policyId;
    public final RewardPolicy policy;
    public final int kind;

    public DialogClickListener(MainActivity activity, String policyId, RewardPolicy policy, int kind) {
        this.activity = activity;
        this.policyId = policyId;
        this.policy = policy;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 2) {
            activity.launchTask(new AdPolicyRedeemJob(activity, policyId, policy));
        }
    }
}
