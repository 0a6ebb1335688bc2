package com.ss.aris.open.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends requests on OkHttp's threads and reports on the main thread: the body of any answer
 * (error codes included) to onResponse, a failure to connect or read to failed.
 */
public class HttpUtil {

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnSimpleStringResponse {
        void failed(String reason);

        void onResponse(String response);
    }

    public static void post(Request request, OnSimpleStringResponse callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.failed(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = null;
                try (ResponseBody b = response.body()) {
                    if (b != null) body = b.string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                final String text = body;
                mainHandler.post(() -> callback.onResponse(text));
            }
        });
    }

    public static void get(String url, OnSimpleStringResponse callback) {
        post(new Request.Builder().url(url).get().build(), callback);
    }
}
