package unnamed;

import android.content.DialogInterface;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.ui.RoutingSettingActivity;

import java.util.ArrayList;

/**
 * Confirms importing a preset ruleset: the preset at index replaces the unlocked rules.
 */
public final class ImportRulesetsListener implements DialogInterface.OnClickListener {
    public final RoutingSettingActivity activity;
    public final int index;

    public ImportRulesetsListener(RoutingSettingActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ArrayList rules = LocalProxyManager.getRoutingRulesets(activity, index);
        if (rules == null || rules.isEmpty()) {
            ToastUtils.show(activity, R.string.toast_failure);
            return;
        }
        LocalProxyManager.saveRoutingRulesets(rules);
        activity.refreshRules();
        ToastUtils.showSuccess(activity);
    }
}
