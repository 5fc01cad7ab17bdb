/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.descriptor.service;

import jeus.descriptor.DomainDescriptorException;
import jeus.xml.binding.jeusDD.DomainType;
import jeus.xml.binding.jeusDD.ServerType;

/**
 * The part of the domain configuration that one module reads and validates.
 */
public interface IDescriptor {
    String getId();

    void setupConfigurations(DomainType domainType) throws DomainDescriptorException;

    void setupConfigurations(ServerType serverType) throws DomainDescriptorException;

    void validateDomainType(DomainType domainType) throws DomainDescriptorException;

    void validateServerType(ServerType serverType) throws DomainDescriptorException;
}
