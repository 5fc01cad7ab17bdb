/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.util.logging;

import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import jeus.util.logging.message.ErrorMsgManager;

/**
 * A {@link Logger} that also logs the numbered messages of the JEUS message classes.
 */
public class JeusLogger extends Logger {

    protected JeusLogger(String name) {
        super(name, null);
    }

    public static synchronized JeusLogger getLogger(String name) {
        Logger logger = LogManager.getLogManager().getLogger(name);
        if (!(logger instanceof JeusLogger)) {
            logger = new JeusLogger(name);
            LogManager.getLogManager().addLogger(logger);
        }
        return (JeusLogger) logger;
    }

    public void log(Level level, int messageId, Object... params) {
        if (isLoggable(level)) {
            log(level, ErrorMsgManager.getLocalizedString(messageId, params));
        }
    }
}
