package unnamed;

/**
 * Runs one of three actions on the context with the stored string. Mode 0 is primary, 1 is
 * secondary, and any other value falls back to the default action.
 */
public final class ActionRunnable2 implements Task3 {
    public final int mode;
    public final DrawableContext context;
    public final String value;

    public ActionRunnable2(DrawableContext context, String str, int i) {
        this.mode = i;
        this.context = context;
        this.value = str;
    }

    @Override
    public final void run() {
        int i = this.mode;
        String str = this.value;
        DrawableContext context = this.context;
        switch (i) {
            case 0:
                context.onPrimaryAction(str);
                return;
            case 1:
                context.onSecondaryAction(str);
                return;
            default:
                context.onDefaultAction(str);
                return;
        }
    }
}
