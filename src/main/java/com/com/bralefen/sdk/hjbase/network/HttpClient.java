/*
 * Prepares an HttpRequest before handing it to HttpClientNative, which runs it asynchronously or
 * synchronously. addDefaultInfo first rejects a null request or one whose URL URLUtil does not
 * accept; in that case null is what HttpClientNative receives. Otherwise it appends the query text
 * from HttpUtils.getExtra to the URL, then copies default headers from
 * HttpUtils.getDefaultHttpHeader onto the request. The OkHttp Request overload skips this
 * preparation and executes directly on the shared OkHttp client.
 */
package com.com.bralefen.sdk.hjbase.network;

import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static HttpClient sInstance = new HttpClient();

    public static HttpClient getInstance() {
        return sInstance;
    }

    public static HttpTask addRequest(HttpRequest request) {
        return HttpClientNative.addRequest(addDefaultInfo(request));
    }

    public static HttpResponse addRequestSync(HttpRequest request) {
        return HttpClientNative.addRequestSync(addDefaultInfo(request));
    }

    /**
     * Adds no extra query text or default headers and blocks the calling thread until OkHttp
     * returns or throws IOException.
     */
    public static Response addRequestSync(Request request) throws IOException {
        return HttpClientNative.getInstance().getClient().newCall(request).execute();
    }

    private static HttpRequest addDefaultInfo(HttpRequest request) {
        if (request == null || !URLUtil.isValidUrl(request.getUrl())) {
            return null;
        }
        // extends the base info to url
        addDefaultExtends(request);

        // Runs after the URL has been extended, so the headers are derived from the final URL.
        addDefaultHeader(request);
        return request;
    }

    private static void addDefaultExtends(HttpRequest request) {
        String url = request.getUrl();
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("?")) {
                url += "?";
            }
            if (!url.endsWith("&") && !url.endsWith("?")) {
                url += "&";
            }
            String extra = HttpUtils.getExtra(url);
            if (extra.indexOf("?") == 0) {
                extra = extra.substring(1);
            }
            request.setUrl(url + extra);
        }
    }

    private static void addDefaultHeader(HttpRequest request) {
        HashMap<String, String> defHeaders = null;
        try {
            // A MalformedURLException leaves defHeaders null, so the request keeps only its own
            // headers.
            defHeaders = HttpUtils.getDefaultHttpHeader(new URL(request.getUrl()));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (defHeaders == null || defHeaders.isEmpty()) {
            return;
        }
        Set<Map.Entry<String, String>> defHeaderSet = defHeaders.entrySet();
        for (Map.Entry<String, String> entry : defHeaderSet) {
            String key = entry.getKey();
            // Null or empty keys are skipped, while values are passed to addHeader unchanged, even
            // when null.
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            request.addHeader(key, entry.getValue());
        }
    }
}
