/*
 * Sends HTTP requests through one shared OkHttp client and reports each outcome on the main
 * thread. get() builds a GET request and hands it to post(), which enqueues any request. OkHttp
 * calls back on its own threads, so every result is reposted through a main-looper Handler before
 * the OnSimpleStringResponse sees it.
 */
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
 * Sends HTTP requests and answers on the main thread with the response body, whatever the status.
 */
public class HttpUtil {

    private static final OkHttpClient client = new OkHttpClient();

    public interface OnSimpleStringResponse {
        void failed(String reason);

        void onResponse(String response);
    }

    public static void get(String url, OnSimpleStringResponse callback) {
        Request request;
        try {
            // A malformed URL throws here, and failed() is then called at once on the caller's
            // thread, not posted.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            callback.failed(e.getMessage());
            return;
        }
        post(request, callback);
    }

    /** Sends the request as built, whatever its method. */
    public static void post(Request request, OnSimpleStringResponse callback) {
        Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.failed(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing the body releases the connection, so the text is read before posting.
                try (ResponseBody body = response.body()) {
                    // A response without a body reaches onResponse as null.
                    String text = body == null ? null : body.string();
                    main.post(() -> callback.onResponse(text));
                } catch (IOException e) {
                    main.post(() -> callback.failed(e.getMessage()));
                }
            }
        });
    }
}
