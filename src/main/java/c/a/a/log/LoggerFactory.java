/*
 * Hands out a Logger that either writes to Android's log or drops every call, chosen by a debug
 * flag. The Android variant tags each entry with the name of the method that called the logger.
 */
package c.a.a.log;

import android.util.Log;

public class LoggerFactory {
    public static Logger getLogger(boolean enableDebugLog) {
        return enableDebugLog ? new AndroidLogger() : new NoOpLogger();
    }

    private static class AndroidLogger implements Logger {
        // The caller of the logging method sits two frames up the stack
        private String getCallerMethodName() {
            // Frame 0 is this method and frame 1 the logging method such as warn, so index 2 names
            // its caller; calling this through one more helper would shift the tag.
            return new Exception().getStackTrace()[2].getMethodName();
        }

        private String formatMessage(String msg, Object... args) {
            // Without arguments the text is used as is, so a stray % is not read as a format; with
            // them, ("id=%d", 5) gives "id=5".
            return args.length == 0 ? msg : String.format(msg, args);
        }

        @Override
        public void warn(String msg, Object... args) {
            Log.w(getCallerMethodName(), formatMessage(msg, args));
        }

        @Override
        public void error(String msg, Object... args) {
            Log.e(getCallerMethodName(), formatMessage(msg, args));
        }

        @Override
        public void errorWithThrowable(Throwable t, String msg, Object... args) {
            Log.e(getCallerMethodName(), formatMessage(msg, args), t);
        }

        @Override
        public void debug(String msg, Object... args) {
            Log.d(getCallerMethodName(), formatMessage(msg, args));
        }

        @Override
        public void info(String msg, Object... args) {
            Log.i(getCallerMethodName(), formatMessage(msg, args));
        }
    }

    private static class NoOpLogger implements Logger {
        @Override
        public void warn(String msg, Object... args) {
        }

        @Override
        public void error(String msg, Object... args) {
        }

        @Override
        public void errorWithThrowable(Throwable t, String msg, Object... args) {
        }

        @Override
        public void debug(String msg, Object... args) {
        }

        @Override
        public void info(String msg, Object... args) {
        }
    }
}
