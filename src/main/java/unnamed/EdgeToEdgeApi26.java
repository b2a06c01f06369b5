/*
 * Applies system bar colors to a window. The status bar takes a color from the first BarColorSpec
 * and the navigation bar from the second, each using its dark color when its flag is set. It then
 * builds a bar appearance controller for the running SDK level and sets each bar's light
 * appearance to the opposite of that bar's flag.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;

public class EdgeToEdgeApi26 extends EdgeToEdgeBase
{

    public EdgeToEdgeApi26()
    {
    }

    @Override
    public void applySystemBarColors(BarColorSpec barcolorspec, BarColorSpec barcolorspec1, Window window, View view, boolean flag,boolean systemdarktheme)
    {
        // Calling getClass on each argument throws NullPointerException up front when any of them
        // is null.
        barcolorspec.getClass();
        barcolorspec1.getClass();
        window.getClass();
        view.getClass();
        AdSdkHelpers.setLightStatusBars(window, false);
        // Each flag picks the dark color of its spec, and the light color otherwise.
        window.setStatusBarColor(flag ?barcolorspec.darkColor :barcolorspec.lightColor);
        window.setNavigationBarColor(systemdarktheme ? barcolorspec1.darkColor : barcolorspec1.lightColor);
        Semaphore enhancedwindowinsetscontroller = new Semaphore(view, 28);
        BarAppearanceController EnhancedWindowInsetsController;
        // The checks run from the highest SDK level down, so SDK 33, for example, gets
        // Api30InsetsController, and anything below 26 gets WindowBarController.
        if(Build.VERSION.SDK_INT >= 35)
            EnhancedWindowInsetsController = new Api35InsetsController(window, enhancedwindowinsetscontroller);
        else
        if(Build.VERSION.SDK_INT >= 30)
            EnhancedWindowInsetsController = new Api30InsetsController(window, enhancedwindowinsetscontroller);
        else
        if(Build.VERSION.SDK_INT >= 26)
            EnhancedWindowInsetsController = new StatusBarWindowHelper(window, enhancedwindowinsetscontroller);
        else
            EnhancedWindowInsetsController = new WindowBarController(window, enhancedwindowinsetscontroller);
        // Light bar appearance is the inverse of each flag, so choosing the dark color turns it
        // off.
        EnhancedWindowInsetsController.setLightStatusBar(!flag);
        EnhancedWindowInsetsController.setLightNavigationBar(!systemdarktheme);
    }
}
