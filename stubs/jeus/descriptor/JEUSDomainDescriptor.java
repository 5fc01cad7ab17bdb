/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.descriptor;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import jeus.descriptor.service.DescriptorService;
import jeus.xml.binding.jeusDD.DomainType;
import jeus.xml.binding.jeusDD.ServerType;

/**
 * The domain read from a domain.xml, with the module descriptors made from it.
 */
public class JEUSDomainDescriptor {
    private final DomainType domainType;
    private final DescriptorService descriptorService = new DescriptorService();

    public JEUSDomainDescriptor(DomainType domainType) {
        this.domainType = domainType;
    }

    public static DomainType read(File domainXml) throws DomainDescriptorException {
        try {
            return (DomainType) JAXBContext.newInstance(DomainType.class).createUnmarshaller().unmarshal(domainXml);
        } catch (JAXBException e) {
            throw new DomainDescriptorException("Cannot read " + domainXml + " : " + e);
        }
    }

    public DomainType getDomainType() {
        return domainType;
    }

    public ServerType getServerType(String serverName) {
        for (ServerType serverType : domainType.getServer()) {
            if (serverType.getName().equals(serverName)) {
                return serverType;
            }
        }
        return null;
    }

    public DescriptorService getDescriptorService() {
        return descriptorService;
    }
}
