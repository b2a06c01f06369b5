/*
 * Runs an HTTP GET on a pool thread for the URL a subclass supplies, records status code, optional
 * body, headers and a success flag in an HttpResponse, and hands that response to the subclass's
 * deliver on the UI thread. Subclasses implement getUrl and deliver, and readBody, fixed at
 * construction, decides whether the body is read. Any throwable during the request is turned into
 * a failed response carrying TRANSPORT_ERROR instead of propagating, so deliver still runs.
 */
package com.zj.zjdsp.ad.internal.http;

import com.zj.zjdsp.ad.core.log.Logger;
import com.zj.zjdsp.ad.internal.SdkContext;
import com.zj.zjdsp.ad.utils.ThreadUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.Charset;

abstract public class HttpGetRequest {
    /**
     * When false, the input stream is never opened and the body is set to an empty string.
     */
    private final boolean readBody;
    public HttpGetRequest(boolean readBody) {
        this.readBody = readBody;
    }

    private HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoOutput(false);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod("GET");
        return connection;
    }

    private void setUserAgent(HttpURLConnection connection) throws ProtocolException {
        connection.setRequestProperty("User-Agent", SdkContext.getInstance().getUserAgent());
    }

    public interface Callback {
        void onResponse(int responseCode, boolean isSuccess, String result);
    }

    public abstract String getUrl();

    public abstract void deliver(final HttpResponse httpResponse);

    public void execute() {
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                final HttpResponse response = new HttpResponse();
                BufferedReader bufferedReader = null;
                HttpURLConnection connection = null;
                InputStream is = null;
                try {
                    URL url = new URL(getUrl());
                    // Returning here still runs the finally block, so deliver receives a failed
                    // response with no code or body.
                    if (url.getHost() == null) {
                        response.setSuccess(false);
                        return;
                    }
                    connection = openConnection(url);
                    setUserAgent(connection);
                    connection.connect();
                    // The code is stored before the body is read, so a later failure still leaves
                    // it in the delivered response.
                    final int responseCode = connection.getResponseCode();
                    response.setResponseCode(responseCode);

                    Logger.log("HTTPGet", "HTTPGet code:" + responseCode);
                    if (readBody) {
                        is = connection.getInputStream();
                        StringBuilder buffer = new StringBuilder();
                        bufferedReader = new BufferedReader(new InputStreamReader(is, Charset.defaultCharset()));
                        String line;
                        // readLine drops line terminators, so a body of "a\nb" is stored as "ab".
                        while ((line = bufferedReader.readLine()) != null) {
                            buffer.append(line);
                        }
                        response.setResponseBody(buffer.toString());
                    } else {
                        response.setResponseBody("");
                    }
                    response.setHeaders(connection.getHeaderFields());
                    // Any 2xx or 3xx counts as success, so 304 succeeds while 404 fails.
                    response.setSuccess(connection.getResponseCode() >= 200 && connection.getResponseCode() < 400);
                } catch (Throwable ex) {
                    response.setSuccess(false);
                    response.setError(ResultCode.TRANSPORT_ERROR);
                } finally {
                    // The result is always delivered on the UI thread before resources are released
                    try {
                        ThreadUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                deliver(response);
                            }
                        });
                        if (connection != null) {
                            connection.disconnect();
                        }
                        if (is != null) {
                            is.close();
                        }
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        }
                    } catch (Exception ex) {
                        Logger.log("JXAd", new StringBuilder("Catch An Exception: ").append(ex.getMessage()).toString());
                    }
                }
            }
        });
    }
}
