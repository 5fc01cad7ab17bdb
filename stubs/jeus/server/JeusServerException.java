/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.server;

import jeus.util.JeusException;

public class JeusServerException extends JeusException {

    public JeusServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
