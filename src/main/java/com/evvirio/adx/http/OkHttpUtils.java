package com.evvirio.adx.http;

import com.evvirio.adx.utils.ApexAdxLog;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.ContentBody;
import unnamed.ResponseBody;
import unnamed.Call;
import unnamed.ClientBuilder;
import unnamed.HttpClient;
import unnamed.Executable;
import unnamed.PathFactory;
import unnamed.MediaType;
import unnamed.MediaTypes;
import unnamed.CallControl;
import unnamed.RequestBuilder;
import unnamed.Request;
import unnamed.JsonConverter;
import unnamed.Connection;

public class OkHttpUtils {
    private static final String TAG = "OkHttpUtils";
    private HttpClient mOkHttpClient;
    private static OkHttpUtils mInstance;

    /**
     * Connect, write and read are each capped at 10 seconds.
     */
    private OkHttpUtils() {

        ClientBuilder builder = new ClientBuilder();
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.writeTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(10L, TimeUnit.SECONDS);
        mOkHttpClient = new HttpClient(builder);
    }

    /**
     * The client is created lazily. The lock is taken only while mInstance is still null.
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
        // With null or empty params the URL is left unchanged. For example, {a=1, b=2} gives
        // url?a=1&b=2, in the map's iteration order.
        if (params!=null && !params.isEmpty()){
            stringBuilder.append( "?" );
            for ( Map.Entry<String, String> entry : params.entrySet() ) {
                stringBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);  // 删除最后一个 “&”
        }
        RequestBuilder request = new RequestBuilder().get().url(stringBuilder.toString());
        // The call is enqueued, so this returns at once and the callback runs when the call
        // completes.
        new CallControl(this.mOkHttpClient, new Request(request), false).enqueue(callback);
    }


    public void post( String url, Map<String,Object> params, final Callback callback) {
        JsonConverter gson = new JsonConverter();
        MediaType mediaType = null;
        try {
            mediaType = MediaTypes.parse("application/json; charset=utf-8");
        } catch (IllegalArgumentException e) {
            // an unparsable media type leaves the body untyped
        }
        // The params map is sent as a JSON object body.
        String json = gson.toJson(params);
        ContentBody body = PathFactory.create(json, mediaType);
        RequestBuilder request = new RequestBuilder().method("POST", body);
        request.header("Content-Type", "application/json");
        new CallControl(this.mOkHttpClient, new Request(request.url(url)), false).enqueue(callback);
    }

    public static abstract class Callback<T> implements Executable {
        private static final String TAG = "Callback";


        /**
         * Transport failures are only logged. Neither onError nor onSuccess is called.
         */
        @Override
        public void onFailure(Call call, IOException e) {
            ApexAdxLog.d("Callback onFailure");
        }

        @Override
        public void onResponse(Call call, Connection connection) {
            boolean isSuccessful = connection.isSuccessful;
            ResponseBody body = connection.body;
            // The body text goes to onSuccess on success, or to onError with the status code
            // otherwise.
            if (isSuccessful) {
                onSuccess(call, body.string());
            } else {
                onError(call, connection.code, body.string());
            }
            // Closed only after the callback returns, since the body has already been read.
            connection.close();// 关闭响应流
        }

        public abstract void onError(Call call, int errorCode, String msg);

        public abstract void onSuccess(Call call, String body);
    }
}
