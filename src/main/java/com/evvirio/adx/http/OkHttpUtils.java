/*
 * Keeps one shared OkHttp client behind a lazily created singleton and offers asynchronous GET and
 * JSON POST helpers. Each helper builds a request and enqueues it, and the response goes through
 * the abstract Callback. That callback splits the response into onSuccess with the body text or
 * onError with the status code and body. Callers implement only those two methods; transport
 * failures reach onFailure, which logs and calls neither.
 */
package com.evvirio.adx.http;

import com.evvirio.adx.utils.ApexAdxLog;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.connection.RealCall;

public class OkHttpUtils {
    private static final String TAG = "OkHttpUtils";
    private OkHttpClient mOkHttpClient;
    private static volatile OkHttpUtils mInstance;

    /**
     * Private, so getInstance is the only way to build it; the shared client gets 10-second
     * connect, write and read timeouts.
     */
    private OkHttpUtils() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.writeTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(10L, TimeUnit.SECONDS);
        mOkHttpClient = new OkHttpClient(builder);
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads both creating one.
     */
    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils();
                }
            }
        }
        return mInstance;
    }

    public void get( String url, Map<String, String> params, final Callback callback) {
        StringBuilder stringBuilder=new StringBuilder(url);
        // Null or empty params leave the URL unchanged. With url "u" and {a=1, b=2}, the URL
        // becomes "u?a=1&b=2" in map iteration order, and keys and values are appended exactly as
        // given.
        if (params!=null && !params.isEmpty()){
            stringBuilder.append( "?" );
            for ( Map.Entry<String, String> entry : params.entrySet() ) {
                stringBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);  // 删除最后一个 “&”
        }
        Request.Builder request = new Request.Builder().get().url(stringBuilder.toString());
        // Passing false for the web-socket flag makes this an ordinary call queued on the client's
        // dispatcher.
        new RealCall(this.mOkHttpClient, request.build(), false).enqueue(callback);
    }


    public void post( String url, Map<String,Object> params, final Callback callback) {
        Gson gson = new Gson();
        // Stays null if parsing fails, and the body is then created without a media type.
        MediaType mediaType = null;
        try {
            mediaType = MediaType.get("application/json; charset=utf-8");
        } catch (IllegalArgumentException e) {
            // an unparsable media type leaves the body untyped
        }
        // Gson serialises the whole map as one JSON object; a null map becomes the text "null".
        String json = gson.toJson(params);
        RequestBody body = RequestBody.create(json, mediaType);
        Request.Builder request = new Request.Builder().method("POST", body);
        request.header("Content-Type", "application/json");
        new RealCall(this.mOkHttpClient, request.url(url).build(), false).enqueue(callback);
    }

    public static abstract class Callback<T> implements okhttp3.Callback {
        private static final String TAG = "Callback";


        @Override
        public void onFailure(Call call, IOException e) {
            ApexAdxLog.d("Callback onFailure");
        }

        @Override
        public void onResponse(Call call, Response connection) throws IOException {
            boolean isSuccessful = connection.isSuccessful();
            ResponseBody body = connection.body();
            if (isSuccessful) {
                onSuccess(call, body.string());
            } else {
                onError(call, connection.code(), body.string());
            }
            connection.close();// 关闭响应流
        }

        public abstract void onError(Call call, int errorCode, String msg);

        public abstract void onSuccess(Call call, String body);
    }
}
