// Replacement for xUtils 2's HttpUtils: sends the request through OkHttp 2.7.5 on a background
// thread (a multipart body when a file parameter is present, else a form-encoded one, as xUtils
// did) and calls the callback on the Android main thread. Proxy settings (http.proxyHost /
// http.proxyPort) apply through OkHttp's default ProxySelector.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike xUtils 2, whose send returns an HttpHandler that can cancel the request, this send
 * returns nothing, so a started request can't be cancelled. A URL or parameter error while
 * building is reported through onFailure rather than thrown. A successful body is read as a String
 * and cast to T, and for a non-2xx answer the body, not the status text, becomes the failure
 * message.
 */
public class HttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "xutils-http");
        t.setDaemon(true);
        return t;
    });
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                         RequestCallBack<T> callBack) {
        final Request request;
        try {
            request = build(method, url, params == null ? new RequestParams() : params);
        } catch (RuntimeException e) {
            deliver(callBack, null, new HttpException(e), String.valueOf(e.getMessage()));
            return;
        }
        POOL.execute(() -> {
            try {
                Response response = CLIENT.newCall(request).execute();
                String body = response.body().string();
                if (response.isSuccessful()) {
                    @SuppressWarnings("unchecked") T result = (T) body;
                    deliver(callBack, new ResponseInfo<>(response.code(), result), null, null);
                } else {
                    deliver(callBack, null, new HttpException(response.code(), response.message()), body);
                }
            } catch (Exception e) {
                deliver(callBack, null, new HttpException(e), String.valueOf(e.getMessage()));
            }
        });
    }

    private static Request build(HttpRequest.HttpMethod method, String url, RequestParams p) {
        if (method == HttpRequest.HttpMethod.GET) {
            HttpUrl.Builder u = HttpUrl.parse(url).newBuilder();
            for (String[] t : p.texts) u.addQueryParameter(t[0], t[1]);
            return new Request.Builder().url(u.build()).get().build();
        }
        RequestBody body;
        if (p.files.isEmpty()) {
            FormEncodingBuilder form = new FormEncodingBuilder();
            for (String[] t : p.texts) form.add(t[0], t[1]);
            body = form.build();
        } else {
            MultipartBuilder multi = new MultipartBuilder().type(MultipartBuilder.FORM);
            for (String[] t : p.texts) multi.addFormDataPart(t[0], t[1]);
            for (Object[] f : p.files) {
                File file = (File) f[1];
                multi.addFormDataPart((String) f[0], file.getName(), RequestBody.create(OCTET, file));
            }
            body = multi.build();
        }
        return new Request.Builder().url(url).post(body).build();
    }

    private static <T> void deliver(RequestCallBack<T> cb, ResponseInfo<T> ok, HttpException error, String msg) {
        if (cb == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok != null) cb.onSuccess(ok);
            else cb.onFailure(error, msg);
        });
    }
}
