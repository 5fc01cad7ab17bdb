/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.jndi.objectfactory;

import javax.naming.RefAddr;

/**
 * A reference address whose content is the serializable object itself.
 */
public class SerializableRefAddr extends RefAddr {
    private static final long serialVersionUID = 1L;

    private final Object content;

    public SerializableRefAddr(String addrType, Object content) {
        super(addrType);
        this.content = content;
    }

    @Override
    public Object getContent() {
        return content;
    }
}
