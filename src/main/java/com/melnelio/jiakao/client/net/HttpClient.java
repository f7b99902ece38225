package com.melnelio.jiakao.client.net;

import com.google.gson.Gson;
import com.melnelio.app.account.Token;
import com.melnelio.jiakao.client.entity.NetMessage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 与服务器通信：请求体用 Gson 写成 JSON，应答读成 NetMessage；令牌放在请求头 token 中
 */
public class HttpClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static HttpClient instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public static String combinUrl(String url, Map<String, Object> params) {
        StringBuilder builder = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        try {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                builder.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    public <T> Call get(String url, Type type, RequestCallback<T> callback) {
        return get(url, null, type, callback);
    }

    public <T> Call get(String url, Token token, Type type, RequestCallback<T> callback) {
        return send(request(url, token).get().build(), type, callback);
    }

    public <T> Call post(String url, Object body, Type type, RequestCallback<T> callback) {
        return post(url, body, null, type, callback);
    }

    public <T> Call post(String url, Object body, Token token, Type type, RequestCallback<T> callback) {
        return send(request(url, token).post(RequestBody.create(JSON, gson.toJson(body))).build(), type, callback);
    }

    private Request.Builder request(String url, Token token) {
        Request.Builder builder = new Request.Builder().url(url);
        if (token != null) {
            builder.header("token", token.getToken());
        }
        return builder;
    }

    private <T> Call send(Request request, final Type type, final RequestCallback<T> callback) {
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onRequestFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                NetMessage<T> message;
                try {
                    message = gson.fromJson(response.body().string(), type);
                } catch (Exception e) {
                    callback.onRequestFailure(e);
                    return;
                } finally {
                    response.close();
                }
                if (message == null) {
                    callback.onRequestFailure(new IOException("empty answer: HTTP " + response.code()));
                } else {
                    callback.onRequestSuccess(message);
                }
            }
        });
        return call;
    }
}
