package unnamed;

import com.belvetec.ang.ui.AboutActivity;

import java.io.File;

/** The About screen's lazy values: kind 0 its view binding, kind 1 the local backup directory. */
public final class ProviderSupplier implements ClickCallback {
    public final AboutActivity activity;
    public final int kind;

    public ProviderSupplier(AboutActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object get() {
        if (kind == 0) {
            return AboutBinding.inflate(activity.getLayoutInflater());
        }
        return new File(activity.getExternalFilesDir(null), "backups");
    }
}
