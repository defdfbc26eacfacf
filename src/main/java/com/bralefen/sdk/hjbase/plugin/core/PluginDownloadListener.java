/*
 * Callbacks through which the download polls for cancellation and both download and extraction
 * report progress.
 */
package com.bralefen.sdk.hjbase.plugin.core;

public interface PluginDownloadListener {
    boolean isCancelled();
    void onProgress(int value);
}
