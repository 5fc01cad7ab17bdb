/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.descriptor;

import jeus.util.JeusException;

public class DomainDescriptorException extends JeusException {

    public DomainDescriptorException(String message) {
        super(message);
    }
}
