/*
 * Stand-in for the platform's LogFactory: logs over java.util.logging; "{}" in a format takes the next arg.
 */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogFactory {

    private LogFactory() {
    }

    public static Log getLog(Class<?> owner) {
        Logger logger = Logger.getLogger(owner.getName());
        return new Log() {
            @Override
            public boolean isDebugEnabled() {
                return logger.isLoggable(Level.FINE);
            }

            @Override
            public void debug(String msg) {
                logger.fine(msg);
            }

            @Override
            public void debug(String format, Object... args) {
                if (isDebugEnabled()) {
                    logger.fine(fill(format, args));
                }
            }

            @Override
            public void info(String msg) {
                logger.info(msg);
            }

            @Override
            public void info(String format, Object... args) {
                logger.info(fill(format, args));
            }

            @Override
            public void warn(String msg) {
                logger.warning(msg);
            }

            @Override
            public void warn(String msg, Throwable e) {
                logger.log(Level.WARNING, msg, e);
            }
        };
    }

    private static String fill(String format, Object... args) {
        StringBuilder text = new StringBuilder(format);
        for (Object arg : args) {
            int at = text.indexOf("{}");
            if (at < 0) {
                break;
            }
            text.replace(at, at + 2, String.valueOf(arg));
        }
        return text.toString();
    }
}
