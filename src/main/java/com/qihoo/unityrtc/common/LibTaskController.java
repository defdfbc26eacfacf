package com.qihoo.unityrtc.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread.
 */
public class LibTaskController {
    /**
     * Bound to the main looper when the class loads, so tasks run on the main thread whichever
     * thread posts them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        mainHandler.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    /**
     * Runs the task at once when called on the main thread, else posts it there.
     */
    public static void autoPost(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Runs synchronously: the caller waits, and exceptions reach the caller.
            task.run();
        } else {
            // Runs later, after the caller has returned.
            post(task);
        }
    }
}
