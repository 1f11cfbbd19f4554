/*
 * Wraps android.util.Log under one fixed tag, with helpers that substitute values into "{}"
 * placeholders before logging.
 */
package logging;

import android.util.Log;

/**
 * Log lines of one class, through android.util.Log; the "{}" in a format takes the value.
 */
public final class AppLog {
    /**
     * The tag comes from the caller; AppLogFactory and Logs pass a simple class name.
     */
    public final String tag;

    public AppLog(String tag) {
        this.tag = tag;
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    /**
     * replace fills every "{}" with the same value, so "a {} b {}" with 5 logs "a 5 b 5"; a null
     * value prints as "null".
     */
    public void infoArg(Object value, String format) {
        info(format.replace("{}", String.valueOf(value)));
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void debugArg(Object value, String format) {
        debug(format.replace("{}", String.valueOf(value)));
    }

    public void debugArgs(Object first, Object second, String format) {
        // replaceFirst reads a regex, hence the escaped brace; the values fill placeholders in
        // order, so "{} of {}" with 3 and 7 logs "3 of 7".
        debug(format.replaceFirst("\\{}", String.valueOf(first)).replaceFirst("\\{}", String.valueOf(second)));
    }

    public void warn(String message, Throwable t) {
        Log.w(tag, message, t);
    }

    public void error(String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public void severe(String message, Throwable t) {
        Log.wtf(tag, message, t);
    }

    public void dispatchRejected() {
        debug("handler refused the event, its looper is quitting");
    }
}
