/*
 * Callback receiving a typed result on success or an HttpError on failure.
 */
package com.com.bralefen.sdk.hjbase.network;

public interface HttpListener<T> {

    void onResponse(T data);

    void onFailure(HttpError error);
}
