/*
 * Cancellation handle for an in-flight request, implemented by HttpTask.
 */
package com.com.bralefen.sdk.hjbase.network;

public interface IHttpTask {

    void cancel();

    boolean isCanceled();
}
