/*
 * Builds the single shared OkHttpClient with an interceptor that can redirect every request. It
 * also offers an asynchronous POST that hands back the response text through ReadData.
 */
package com.beldalia.android.tcm.utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求。所有请求（接口、Glide 和图片保存）共用一个 OkHttpClient。
 * 设置了系统属性 tcm.server（如 http://127.0.0.1:8765）时，请求保留路径，改发到该地址。
 */
public class HttpUtils {

    public static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // The property is read on every request, so setting or clearing it takes
                    // effect from the next request without rebuilding the client.
                    String server = System.getProperty("tcm.server");
                    if (server != null && !server.isEmpty()) {
                        HttpUrl to = HttpUrl.get(server);
                        // Only scheme, host and port are taken from the property. Path and query
                        // stay, so a request for /a?x=1 still asks for /a?x=1 on the other server.
                        request = request.newBuilder()
                                .url(request.url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build())
                                .build();
                    }
                    return chain.proceed(request);
                }
            })
            .build();

    /**
     * 异步 POST，响应体的文本在 OkHttp 的线程上交给 readData
     */
    public static void postUrlString(String url, RequestBody body, final ReadData readData) {
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the error is only printed and readData is not called.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Called for any HTTP status, not just success, and on an OkHttp background
                // thread, so UI changes must be posted to the main thread.
                readData.readingData(response.body().string());
            }
        });
    }

    public interface ReadData {
        void readingData(String data);
    }
}
