/*
 * Builds the app list for the picker: a setup block gathers app entries on the IO dispatcher, they
 * are sorted with a locale-aware collator, and a synthetic unknown-app entry is put in front.
 * reload runs that load on IO, then pushes the result into the activity's apps field and its
 * adapter and redraws it. If loading fails, reload keeps the old list.
 */
package unnamed

import android.util.Log
import com.benben.tuopeng.rocket.R
import com.belvetec.ang.dto.AppInfo
import com.belvetec.ang.ui.AppPickerActivity
import java.text.Collator
import java.util.Objects
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppListLoadCoroutine(
    private val activity: AppPickerActivity,
) {
    suspend fun loadApps(): List<AppInfo>? {
        val appInfo = withContext(Dispatchers.IO) {
            SetupBlock(activity, 0).run()
        }

        val collator = Collator.getInstance()
        val compareApps = SortingFunction(0, activity, collator)
        // Ordering goes through a comparator built on the collator, so names compare by the device
        // locale's rules rather than by raw character codes.
        val sortedAppInfo = appInfo.sortedWith(SortComparator(0, compareApps))

        // The help icon is tried first and the default app icon second, because the unknown-app
        // entry needs a drawable.
        val fallbackIcon = activity.getDrawable(android.R.drawable.ic_menu_help)
            ?: activity.getDrawable(android.R.drawable.sym_def_app_icon)
        if (fallbackIcon == null) {
            error("No fallback drawable available")
            return null
        }

        val unknownApp = AppInfo(
            Objects.requireNonNull(activity.getString(R.string.app_picker_unknown_app)),
            "__unknown_app__",
            fallbackIcon,
            false,
        )
        return listOf(unknownApp) + sortedAppInfo
    }

    suspend fun reload() {
        try {
            val loadedApps = withContext(Dispatchers.IO) {
                 AppListLoadCoroutine(activity).loadApps()
            }
            activity.apps = loadedApps
            activity.adapter.items = loadedApps
            activity.adapter.notifyDataSetChanged()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // On any other exception the error is logged and the previous list and adapter stay
            // unchanged.
            Log.e("AppPickerActivity", "Failed to load app list", e)
        }
    }
}
