/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.util;

public class JeusException extends Exception {

    public JeusException(String message) {
        super(message);
    }

    public JeusException(String message, Throwable cause) {
        super(message, cause);
    }
}
