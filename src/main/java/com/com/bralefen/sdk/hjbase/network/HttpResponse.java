/*
 * Each accessor reads from the one wrapped OkHttp response body, returning null, or 0 for length,
 * when the wrapper holds null.
 */
package com.com.bralefen.sdk.hjbase.network;

import com.qihoo.livecloud.tools.Logger;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Wraps the response given from the Web Server and gives access to its body.
 */
public class HttpResponse {
    private final Response mResponse;

    /**
     * Package-private, so only code in this package can create the wrapper.
     */
    HttpResponse(Response response) {
        mResponse = response;
    }

    public String getString() {
        String result = null;
        try {
            // OkHttp's string() reads the whole body and closes it, and a body can be consumed
            // only once, so use either getString or getByteStream, not both.
            result = mResponse != null ? mResponse.body().string() : null;
        } catch (IOException e) {
            // A read failure is only logged, and the caller gets null.
            Logger.d("Logger", "Logger" + e.getMessage());
        }
        return result;
    }

    public InputStream getByteStream() {
        return mResponse != null ? mResponse.body().byteStream() : null;
    }

    public long getContentLength() {
        // OkHttp reports -1 when the length is unknown, which is different from the 0 returned for
        // a null response.
        return mResponse != null ? mResponse.body().contentLength() : 0;
    }

}
