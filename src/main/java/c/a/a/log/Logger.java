package c.a.a.log;

/**
 * Logging contract with printf-style arguments. An implementation may drop every call.
 */
public interface Logger {
    void debug(String str, Object... objArr);

    void error(String str, Object... objArr);

    void errorWithThrowable(Throwable th, String str, Object... objArr);

    void info(String str, Object... objArr);

    void warn(String str, Object... objArr);
}
