/*
 * Typed result callback; failures carry an HttpError plus a numeric code and message.
 */
package com.com.bralefen.sdk.hjbase.network.request;

import com.com.bralefen.sdk.hjbase.network.HttpError;

public interface ModelRequestListener<T> {

    void onResponse(T response);

    void onFailure(HttpError error, int errno, String errmsg);
}
