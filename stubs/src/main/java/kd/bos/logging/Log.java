/*
 * Stand-in for the platform's Log.
 */
package kd.bos.logging;

public interface Log {

    boolean isDebugEnabled();

    void debug(String msg);

    void debug(String format, Object... args);

    void info(String msg);

    void info(String format, Object... args);

    void warn(String msg);

    void warn(String msg, Throwable e);
}
