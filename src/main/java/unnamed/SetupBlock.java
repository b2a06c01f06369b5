/*
 * Builds the app picker's list of installed apps on a background thread: run reads every package
 * the PackageManager reports and turns each into an AppInfo with its label, package name, icon and
 * a system flag.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belvetec.ang.dto.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Blocking work a screen runs off the main thread. Kind 0 lists the installed apps for the app
 * picker; target is then the picker's Context.
 */
public final class SetupBlock {
    public final Object target;
    public final int kind;

    public SetupBlock(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    public final List<AppInfo> run() {
        Context context = (Context) this.target;
        PackageManager packageManager = context.getPackageManager();
        ArrayList<AppInfo> apps = new ArrayList<>();
        // Flags 0 asks for basic package info only, which is enough for the label, icon and flags
        // read below.
        for (PackageInfo info : packageManager.getInstalledPackages(0)) {
            ApplicationInfo application = info.applicationInfo;
            // A package without application info has no label or icon to load, so it is left out
            // of the list.
            if (application == null) {
                continue;
            }
            // The bit is set for apps in the system image, so the picker can tell them apart from
            // user-installed ones.
            boolean system = (application.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            apps.add(new AppInfo(application.loadLabel(packageManager).toString(), info.packageName,
                    application.loadIcon(packageManager), system));
        }
        return apps;
    }
}
