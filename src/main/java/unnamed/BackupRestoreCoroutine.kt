/*
 * Runs one WebDAV backup or restore for the about screen, chosen by variant. Variant 0 creates a
 * local archive and transfers it. Any other value transfers into backup_ng.zip in the cache
 * directory and restores from that file. Both paths install the given config and a fresh OkHttp
 * client into the shared WebDavSession before the transfer task runs. File and network work runs
 * on the IO dispatcher, and the outcome is shown as a success or failure toast.
 */
package unnamed

import com.benben.tuopeng.rocket.R
import com.belvetec.ang.dto.WebDavConfig
import com.belvetec.ang.ui.AboutActivity
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

internal class BackupRestoreCoroutine(
    private val activity: AboutActivity,
    private val config: WebDavConfig,
    private val variant: Int,
) {
    suspend fun run() {
        when (variant) {
            0 -> {
                val conn = withContext(Dispatchers.IO) {
                    AboutActivity.createBackup(activity, activity.cacheDir.absolutePath)
                }
                // createBackup returns a pair: first is the success flag and second is the path of
                // the archive, which becomes the transfer file.
                if (!conn.first) {
                    ToastUtils.toast(activity, R.string.toast_failure)
                } else {
                    WebDavSession.config = config
                    // One timeout in seconds applies to connect, read, write and the whole call.
                    // With 30, for example, neither a single phase nor the full request may run
                    // past 30 seconds.
                    WebDavSession.client = OkHttpClient.Builder().apply {
                            connectTimeout(config.timeoutSeconds(), TimeUnit.SECONDS)
                            readTimeout(config.timeoutSeconds(), TimeUnit.SECONDS)
                            writeTimeout(config.timeoutSeconds(), TimeUnit.SECONDS)
                            callTimeout(config.timeoutSeconds(), TimeUnit.SECONDS)
                    }.build()

                    val tmp = File(conn.second)
                    val dl = try {
                        withContext(Dispatchers.IO) {
                            WebDavTransferTask(tmp, 1).run()
                        }
                    } finally {
                        // The temporary archive is deleted whether the transfer returns or throws,
                        // so it never stays in the cache.
                        tmp.delete()
                    }
                    if (dl) {
                        ToastUtils.toastSuccess(activity)
                    } else {
                        ToastUtils.toast(activity, R.string.toast_failure)
                    }
                }
            }
            else -> {
                val local = File(activity.cacheDir, "backup_ng.zip")
                WebDavSession.config = config
                WebDavSession.client = OkHttpClient.Builder().apply {
                        connectTimeout(config.timeoutSeconds(), TimeUnit.SECONDS)
                        readTimeout(config.timeoutSeconds(), TimeUnit.SECONDS)
                        writeTimeout(config.timeoutSeconds(), TimeUnit.SECONDS)
                        callTimeout(config.timeoutSeconds(), TimeUnit.SECONDS)
                }.build()

                val dl = withContext(Dispatchers.IO) {
                    WebDavTransferTask(local, 0).run()
                }
                if (!dl) {
                    ToastUtils.toast(activity, R.string.toast_failure)
                } else {
                    // Restore runs only after a successful transfer, and the local archive is
                    // removed afterwards even when restoring throws.
                    val applied = try {
                        withContext(Dispatchers.IO) {
                            AboutActivity.restoreFromArchive(activity, local)
                        }
                    } finally {
                        local.delete()
                    }
                    if (applied) {
                        ToastUtils.toastSuccess(activity)
                    } else {
                        ToastUtils.toast(activity, R.string.toast_failure)
                    }
                }
            }
        }
    }
}
