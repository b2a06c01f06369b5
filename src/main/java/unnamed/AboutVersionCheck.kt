/*
 * Runs one of three About-screen tasks in a coroutine, picked by an integer kind. The two backup
 * tasks build the configuration archive with AboutActivity.createBackup on the IO dispatcher, then
 * switch back to report the result. One shows a toast; the other offers the zip in a share
 * chooser. The third asks the core library for its version and writes it into the version text.
 */
package unnamed

import android.content.Intent
import android.util.Log

import androidx.core.content.FileProvider

import com.benben.tuopeng.rocket.R
import com.belvetec.ang.ui.AboutActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.io.File

suspend fun AboutActivity.toastConfigCache() {
        // Only the success flag is destructured. The backup goes into the directory held by
        // backupDirProvider, and that value is cast to File, so any other type throws
        // ClassCastException.
        val (success) = withContext(Dispatchers.IO) {
            AboutActivity.createBackup(this@toastConfigCache, (backupDirProvider.value as File).absolutePath)
        }
        if (success) ToastUtils.toastSuccess(this)
        else ToastUtils.toast(this, R.string.toast_failure)
    }

    private suspend fun AboutActivity.shareConfigCache() {
        val (success, filePath) = withContext(Dispatchers.IO) {
            // The backup goes into cacheDir. The second component, the archive path, is turned
            // into a content URI below.
            AboutActivity.createBackup(this@shareConfigCache, cacheDir.absolutePath)
        }
        if (success) {
            val intent = Intent.createChooser(
                Intent(Intent.ACTION_SEND)
                    .setType("application/zip")
                    .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .putExtra(
                        Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                            this,
                            "com.example.app.cache",
                            File(filePath)
                        )
                    ),
                getString(R.string.title_configuration_share)
            )
            startActivity(intent)
        } else ToastUtils.toast(this, R.string.toast_failure)
    }

    private suspend fun AboutActivity.showCoreVersion() {
        // runCatching catches any exception from checkVersionX, so on failure the version text
        // stays as it was and only a warning is logged.
        runCatching { libv2ray.Libv2ray.checkVersionX() }
            .onSuccess { version ->
                binding.versionText.text = "v1.0.36 ($version)"
            }
            .onFailure {
                Log.w("Shadowrocket", "Core version unavailable on About screen", it)
            }
    }

/** AboutActivity launches these as a coroutine block: kind 0 imports, 1 shares the config cache, 2 shows the core version. */
class AboutVersionCheck(private val activity: AboutActivity, continuation: kotlin.coroutines.Continuation<*>?, private val kind: Int) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * Kind 0 writes the backup and shows a toast, and 1 shares it. Any other value, including
     * negatives, shows the core version.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = when (kind) {
        0 -> activity.toastConfigCache()
        1 -> activity.shareConfigCache()
        else -> activity.showCoreVersion()
    }
}
