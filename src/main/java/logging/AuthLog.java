/*
 * Static logging through Timber, so messages reach whatever trees are planted there, at debug,
 * error, info or warn level.
 */
package logging;

import timber.log.Timber;

/**
 * The sign-in screens' log, written through Timber.
 */
public final class AuthLog {
    public static final Logger LOG = new Logger();
    /**
     * The same instance as LOG, so either name logs identically.
     */
    public static final Logger logger = LOG;

    public static void debug(String message) {
        Timber.d(message);
    }

    public static void error(String message) {
        Timber.e(message);
    }

    public static void exception(Throwable t) {
        Timber.e(t);
    }

    public static final class Logger {
        public void info(String message) {
            Timber.i(message);
        }

        public void warn(String message) {
            Timber.w(message);
        }

        /**
         * Writes at debug level, the same as the static debug method.
         */
        public void log(String message) {
            Timber.d(message);
        }
    }
}
