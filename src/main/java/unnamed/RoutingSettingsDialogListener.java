/*
 * Handles clicks from three routing-setting dialogs, chosen by kind. Kind 0 imports rules from the
 * clipboard, kind 1 stores the chosen domain strategy, and any other kind opens a confirmation
 * dialog before importing rulesets. Every branch acts on the owning RoutingSettingActivity.
 */
package unnamed;

import android.content.DialogInterface;
import android.util.Log;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.ui.RoutingSettingActivity;

import kotlin.text.StringsKt;
import kotlinx.coroutines.Dispatchers;

public final class RoutingSettingsDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final RoutingSettingActivity activity;

    public RoutingSettingsDialogListener(RoutingSettingActivity routingSettingActivity, int i) {
        this.kind = i;
        this.activity = routingSettingActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.kind;
        RoutingSettingActivity routingSettingActivity = this.activity;
        switch (i2) {
            case 0:
                String clipboardText;
                try {
                    clipboardText = NetUtils.getClipboardText(routingSettingActivity);
                } catch (Exception e) {
                    // A clipboard failure is logged and shown as a failure toast, and the import
                    // stops there.
                    Log.e("Shadowrocket", "Failed to get clipboard content", e);
                    ToastUtils.show(routingSettingActivity, R.string.toast_failure);
                    return;
                }
                // Text longer than 2,097,152 characters (2 MiB of chars), or blank text, is refused before any import work starts.
                if (!StringsKt.isBlank(clipboardText) && clipboardText.length() <= 2097152) {
                    // The import runs as a coroutine on the IO dispatcher, launched in the
                    // activity's lifecycle scope, so it is tied to that activity's lifecycle.
                    CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(routingSettingActivity), Dispatchers.getIO(), null, new RoutingRulesRefresher(clipboardText, routingSettingActivity, null, 0), 2);
                    return;
                }
                ToastUtils.show(routingSettingActivity, R.string.toast_config_file_invalid);
                return;
            case 1:
                try {
                    Object value = routingSettingActivity.K.getValue();
                    // The clicked index i picks an entry from the string array returned by K; an
                    // out-of-range index throws and is caught below, leaving the stored preference
                    // and label unchanged.
                    String str3 = ((String[]) value)[i];
                    // The value is saved before the label changes, so the text view only ever
                    // shows a strategy that was stored.
                    AppConfigHandler.settingsStorage().encode("pref_routing_domain_strategy", str3);
                    routingSettingActivity.A().tvDomainStrategy.setText(str3);
                    return;
                } catch (Exception e2) {
                    Log.e("Shadowrocket", "Failed to set domain strategy", e2);
                    return;
                }
            default:
                AlertDialogBuilder c6Var = new AlertDialogBuilder(routingSettingActivity);
                c6Var.setMessage(R.string.routing_settings_import_rulesets_tip);
                // The original click index i is handed on to ImportRulesetsListener for the
                // positive button.
                c6Var.setPositiveButton(android.R.string.ok, new ImportRulesetsListener(routingSettingActivity, i));
                c6Var.setCancelButton(null);
                c6Var.show();
                return;
        }
    }
}
