/*
 * Stand-in for the logging library's DefaultUEH: an uncaught exception
 * handler that logs the crash through XLog and then passes it on to the
 * previous handler.
 */
package logger;

import android.content.Context;

public class DefaultUEH implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous;

    public DefaultUEH(Thread.UncaughtExceptionHandler previous, Context context, UEHConfig config) {
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        XLog.error("DefaultUEH", e);
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
