/*
 * Runs one of several invitation-screen actions against the InvitationActivity it holds, picked by
 * the actionId fixed at construction. get() opens the invitation link in a browser, finishes the
 * screen with a success result, checks a typed invitation code and asks for binding confirmation,
 * or refreshes the screen's state. Cases 0 to 3 return Unit; any other id returns a new
 * InvitationRepository for the activity instead.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;

import com.belvetec.ang.invitations.InvitationActivity;

import java.util.Locale;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.text.StringsKt;

public final class InvitationAction implements ClickCallback {
    public final int actionId;

    public final InvitationActivity activity;

    public InvitationAction(InvitationActivity invitationActivity, int actionId) {
        this.actionId = actionId;
        this.activity = invitationActivity;
    }

    @Override
    public final Object get() {
        int actionId = this.actionId;
        Unit unit = Unit.INSTANCE;
        InvitationActivity activity = this.activity;
        switch (actionId) {
            case 0: {
                // With no link loaded yet, the action reloads state instead of launching anything.
                String url = activity.invitationUrl;
                if (url == null) {
                    activity.refreshState();
                } else {
                    try {
                        // remembers for a short while that the user left for the browser
                        activity.getSharedPreferences("rocket_invitation_return", Context.MODE_PRIVATE).edit()
                                .putLong("return_until", System.currentTimeMillis() + 300000L).apply();
                        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                        Toast.makeText(activity,
                                "\u6682\u65f6\u65e0\u6cd5\u6253\u5f00\u6d4f\u89c8\u5668\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5",
                                1).show();
                    }
                }
                return unit;
            }
            case 1: {
                // -1 is Activity.RESULT_OK, so the caller receives a success result before the
                // screen closes.
                activity.setResult(-1);
                activity.finish();
                return unit;
            }
            case 2: {
                InvitationInfo info = activity.currentInvitation;
                // With no invitation loaded, the tap does nothing.
                if (info != null) {
                    // Binding goes ahead only when the last sync is fresh and the invitation
                    // allows binding in the current state; otherwise the state is refreshed.
                    if (activity.isSyncFresh() && info.allowsBinding(activity.currentState())) {
                        String code;
                        try {
                            // Input is trimmed and upper-cased with Locale.ROOT, so ab12cd34 typed
                            // with surrounding spaces becomes AB12CD34 and passes the
                            // exactly-eight check; seven or nine characters, or any symbol, fail.
                            String input = String.valueOf(activity.codeInput.getText());
                            String trimmed = StringsKt.trim((CharSequence) input).toString();
                            code = trimmed.toUpperCase(Locale.ROOT);
                            Pattern pattern = Pattern.compile("[A-Z0-9]{8}");
                            if (!pattern.matcher(code).matches()) {
                                throw new IllegalArgumentException("\u8bf7\u8f93\u5165 8 \u4f4d\u5b57\u6bcd\u6216\u6570\u5b57\u9080\u8bf7\u7801");
                            }
                        } catch (Exception e) {
                            TextView view = activity.codeInput;
                            if (view != null) {
                                view.setError("\u8bf7\u8f93\u5165 8 \u4f4d\u5b57\u6bcd\u6216\u6570\u5b57\u9080\u8bf7\u7801");
                            }
                            return unit;
                        }
                        // A code equal to the invitation's own code is refused with a field error.
                        if (code.equals(info.getCode())) {
                            TextView view = activity.codeInput;
                            if (view != null) {
                                view.setError("\u4e0d\u80fd\u586b\u5199\u81ea\u5df1\u7684\u9080\u8bf7\u7801");
                            }
                        } else {
                            // Otherwise a confirmation dialog is built: the title appends the
                            // code, the message appends the requirement text, the negative button
                            // has no listener, and the positive one passes activity, invitation
                            // and code to DialogClickAction with id 1.
                            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                            String title = "\u7ed1\u5b9a\u9080\u8bf7\u7801 ".concat(code);
                            DialogParams params = builder.params;
                            params.title = title;
                            params.message = "\u7ed1\u5b9a\u540e\u4e0d\u80fd\u66f4\u6362\u9080\u8bf7\u4eba\u3002".concat(info.getRequirement());
                            builder.setNegativeButton("\u518d\u68c0\u67e5\u4e00\u4e0b", null);
                            builder.setPositiveButton("\u786e\u8ba4\u7ed1\u5b9a", new DialogClickAction(activity, info, code, 1));
                            builder.show();
                        }
                    } else {
                        activity.refreshState();
                    }
                }
                return unit;
            }
            case 3: {
                activity.refreshState();
                return unit;
            }
            default: {
                // Unlisted ids return a repository object rather than Unit, so callers cannot
                // assume get() always yields Unit.
                return new InvitationRepository(activity);
            }
        }
    }
}
