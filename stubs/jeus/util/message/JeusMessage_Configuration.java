/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.util.message;

import java.util.logging.Level;

import jeus.util.logging.message.ErrorMsgManager;

public class JeusMessage_Configuration extends JeusMessage {

    public static int _401;

    public static final Level _401_LEVEL = Level.INFO;

    public static final String _401_MSG = "[{0}] modified : {1}";

    public static int _403;

    public static final Level _403_LEVEL = Level.INFO;

    public static final String _403_MSG = "[{0}] added : {1}";

    public static int _404;

    public static final Level _404_LEVEL = Level.INFO;

    public static final String _404_MSG = "[{0}] removed : {1}";

    static {
        ErrorMsgManager.init(JeusMessage_Configuration.class);
    }
}
