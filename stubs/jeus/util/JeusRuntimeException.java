/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.util;

public class JeusRuntimeException extends RuntimeException {

    public JeusRuntimeException(String message) {
        super(message);
    }
}
