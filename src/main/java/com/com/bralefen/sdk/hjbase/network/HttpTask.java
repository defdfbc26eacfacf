/*
 * Binds one OkHttp Call to an HttpRequest. enqueue starts the call asynchronously with this task
 * as its callback. OkHttp's results are then forwarded to the request, with failures wrapped in
 * HttpError. cancel and isCanceled act on the stored call, and report not cancelled before
 * enqueue.
 */
package com.com.bralefen.sdk.hjbase.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HttpTask implements Callback, IHttpTask {

    protected Call mCall;
    protected HttpRequest mRequest;

    public HttpTask() {
    }

    /**
     * Accepts only the first non-null call; any later call returns false, so one task never tracks
     * two calls.
     */
    public boolean enqueue(Call call) {
        if (call == null || mCall != null)
            return false;
        mCall = call;
        mCall.enqueue(this);
        return true;
    }

    public void setRequest(HttpRequest request) {
        mRequest = request;
    }

    public HttpRequest getRequest() {
        return mRequest;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // These callbacks run on OkHttp's dispatcher thread, and the result is dropped if
        // setRequest was never called.
        if (mRequest != null) {
            mRequest.onFailure(new HttpError(e));
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (mRequest != null) {
            mRequest.onResponse(response);
        }
    }

    @Override
    public void cancel() {
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return mCall != null && mCall.isCanceled();
    }
}
