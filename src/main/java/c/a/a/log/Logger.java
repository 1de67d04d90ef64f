/*
 * Logging contract with four levels plus an error variant that also takes a Throwable; each takes
 * a format string and arguments.
 */
package c.a.a.log;

public interface Logger {
    void debug(String msg, Object... args);

    void error(String msg, Object... args);

    void errorWithThrowable(Throwable t, String msg, Object... args);

    void info(String msg, Object... args);

    void warn(String msg, Object... args);
}
