package unnamed;

import android.content.DialogInterface;

import com.belvetec.ang.invitations.InvitationActivity;

/**
 * A button of the invitation screen's dialogs. Kind 1 is the confirmation of an inviter code:
 * it binds the code on the invitation that was on screen.
 */
public final class DialogClickAction implements DialogInterface.OnClickListener {
    public final InvitationActivity activity;
    public final InvitationInfo info;
    public final String code;
    public final int kind;

    public DialogClickAction(InvitationActivity activity, InvitationInfo info, String code, int kind) {
        this.activity = activity;
        this.info = info;
        this.code = code;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startSync(cont -> SuspendTaskContinuationKt.bindInvitationCode(activity, code, info, cont));
    }
}
