/*
 * Applies bar colors and icon contrast to a window: it sets the status and navigation bar colors
 * from each BarColorSpec, then picks an insets controller by API level to set the icon appearance.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;

public class SystemBarStyler extends WindowFlagHelper {
    @Override
    public void applySystemBarColors(BarColorSpec statusBar, BarColorSpec navigationBar, Window window, View hostView, boolean statusIconsDark, boolean navigationIconsDark) {
        AdSdkHelpers.s(window, false);
        window.setStatusBarColor(statusBar.a(statusIconsDark));
        window.setNavigationBarColor(navigationBar.a(navigationIconsDark));
        window.setStatusBarContrastEnforced(false);
        // Navigation bar contrast enforcement stays on only when navigationBar.c is 0.
        window.setNavigationBarContrastEnforced(navigationBar.c == 0);

        Semaphore snapshot = new Semaphore(hostView, 28);
        int sdkInt = Build.VERSION.SDK_INT;
        // 按系统版本选择窗口 insets 控制实现，用于设置状态栏/导航栏图标明暗
        AnimatorActionBase controller;
        // Checked from the newest level down: API 35 and up gets Api35InsetsController, 30 to 34
        // Api30InsetsController, 26 to 29 StatusBarWindowHelper, and anything lower
        // WindowBarController.
        if (sdkInt >= 35) {
            controller = new Api35InsetsController(window, snapshot);
        } else if (sdkInt >= 30) {
            controller = new Api30InsetsController(window, snapshot);
        } else if (sdkInt >= 26) {
            controller = new StatusBarWindowHelper(window, snapshot);
        } else {
            controller = new WindowBarController(window, snapshot);
        }
        controller.p(!statusIconsDark);
        controller.o(!navigationIconsDark);
    }
}
