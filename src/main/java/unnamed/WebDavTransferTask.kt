package unnamed

import android.util.Log
import okhttp3.Credentials
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * One blocking WebDAV transfer of the backup archive (backup_ng.zip under the configured remote
 * path) through WebDavSession: mode 1 uploads file, mode 0 downloads into file. True on success.
 */
class WebDavTransferTask(private val file: File, private val mode: Int) {
    fun run(): Boolean {
        val config = WebDavSession.config ?: return false
        val client = WebDavSession.client ?: return false
        val base = config.baseUrl.trimEnd('/') + "/"
        val dirs = config.remoteBasePath.split('/').filter { it.isNotEmpty() }.runningFold("") { path, dir -> "$path$dir/" }
        val url = base + dirs.last() + "backup_ng.zip"
        return try {
            val builder = Request.Builder().url(url)
            val user = config.username
            if (!user.isNullOrEmpty()) builder.header("Authorization", Credentials.basic(user, config.password ?: ""))
            if (mode == 1) builder.put(file.asRequestBody("application/zip".toMediaType()))
            // A WebDAV server refuses a PUT into a missing folder (409): each folder of the path is made first.
            if (mode == 1) dirs.drop(1).forEach { client.newCall(builder.build().newBuilder().url(base + it).method("MKCOL", null).build()).execute().close() }
            client.newCall(builder.build()).execute().use { response ->
                if (!response.isSuccessful) return false
                if (mode == 0) {
                    val body = response.body ?: return false
                    file.outputStream().use { body.byteStream().copyTo(it) }
                }
                true
            }
        } catch (e: Exception) {
            Log.e("Shadowrocket", "WebDAV transfer failed", e)
            false
        }
    }
}
