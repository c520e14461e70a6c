/*
 * Builds OkHttp calls against the server named by the manifest key SERVER_URL, using one client
 * held by a lazily created singleton. getApi only creates the Call; the caller decides whether to
 * execute or enqueue it.
 */
package com.priletec.analytics;

import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 网络请求, 服务器地址读取清单文件 SERVER_URL
 */
public class HttpManager {
    private static HttpManager instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized HttpManager getSingleInstance() {
        if (instance == null) instance = new HttpManager();
        return instance;
    }

    //method: "post" 参数以JSON提交, "get" 参数拼接到 url
    public Call getApi(String method, String path, Map params) {
        String baseUrl = Analytics.instance().readValueFromManifestToString(DeviceUtil.getApplication(), "SERVER_URL");
        HttpUrl.Builder url = HttpUrl.get(baseUrl).resolve(path).newBuilder();
        Request.Builder request = new Request.Builder();
        if ("post".equalsIgnoreCase(method)) {
            // For post, the whole map becomes one JSON body; otherwise the request stays a GET and
            // each entry becomes a query parameter via String.valueOf, so a null value is sent as
            // the text "null".
            request.post(RequestBody.create(new JSONObject(params).toString(), MediaType.get("application/json; charset=utf-8")));
        } else {
            for (Object key : params.keySet()) {
                url.addQueryParameter(String.valueOf(key), String.valueOf(params.get(key)));
            }
        }
        return client.newCall(request.url(url.build()).build());
    }
}
