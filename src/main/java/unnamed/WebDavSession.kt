package unnamed

import com.belvetec.ang.dto.WebDavConfig
import okhttp3.OkHttpClient

/** The WebDAV server and HTTP client the next transfer (WebDavTransferTask) uses. */
object WebDavSession {
    @JvmField var config: WebDavConfig? = null
    @JvmField var client: OkHttpClient? = null
}
