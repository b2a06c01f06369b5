package com.belvetec.ang

import android.app.ActivityManager
import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import androidx.work.Configuration
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import unnamed.BackgroundWorkLambda
import unnamed.LocalProxyManager
import unnamed.Result
import unnamed.ResultMapper
import unnamed.SubscriptionUpdateScheduler
import java.util.concurrent.CancellationException

/**
 * The application class. onCreate starts the startup checks once per process; callers that need
 * them done wait in [awaitReady].
 */
class AngApplication : Application(), Configuration.Provider {

    companion object {
        lateinit var instance: AngApplication
        lateinit var application: AngApplication

        /** Set when the install lacks the split APKs the app requires; nothing else starts then. */
        @JvmField
        var incompleteInstall = false

        /** Services refuse to run while this is set. */
        @JvmField
        var illegalInstallation = false

        /** While set, notification actions are ignored. */
        @JvmField
        var notificationActionsBlocked = false

        /** Name of the process this code runs in, e.g. "com.example.rocket:RunSoLibV2RayDaemon". */
        @JvmStatic
        fun processName(app: Application): String? {
            if (Build.VERSION.SDK_INT >= 28) {
                return Application.getProcessName()
            }
            val manager = app.getSystemService(ActivityManager::class.java) ?: return null
            val pid = Process.myPid()
            return manager.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
        }
    }

    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var startup: Deferred<Result>? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        application = this
        MMKV.initialize(this)
        // The night mode chosen in the settings (stored by SettingsViewModel) holds from the start.
        LocalProxyManager.applyNightMode()
        if (missingRequiredSplits()) {
            // An incomplete install starts nothing: OpenActivity shows IncompleteInstallActivity,
            // services stop at once and notification actions are ignored.
            incompleteInstall = true
            illegalInstallation = true
            notificationActionsBlocked = true
            return
        }
        startup = appScope.async { BackgroundWorkLambda.startApp(this@AngApplication) }
        // Schedules (KEEP) the periodic subscription updates the settings ask for.
        SubscriptionUpdateScheduler.sync(this, 3)
    }

    /** WorkManager starts on first use with this configuration (SubscriptionUpdateScheduler's work). */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setDefaultProcessName(packageName).build()

    /**
     * The startup check result, once it is done. A check that threw, or never started, counts as
     * failed.
     */
    suspend fun awaitReady(): Result {
        val job = startup ?: return Result(listOf("应用启动检查失败"), false)
        return try {
            job.await()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            ResultMapper(1).invoke(e) as Result
        }
    }

    /**
     * An app published with required splits (manifest meta-data com.android.vending.splits.required)
     * but installed from its base APK alone has no split source dirs.
     */
    private fun missingRequiredSplits(): Boolean {
        val info = try {
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
        val required = info.metaData?.getBoolean("com.android.vending.splits.required", false) ?: false
        return required && info.splitSourceDirs.isNullOrEmpty()
    }
}
