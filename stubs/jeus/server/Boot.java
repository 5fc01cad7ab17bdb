/* Stand-in for the JEUS server boot: does for this module what JEUS does at boot, and no more. */
package jeus.server;

import java.io.File;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import jeus.concurrent.enterprise.descriptor.ConcurrentUtilityDescriptor;
import jeus.concurrent.service.ConcurrentUtilitiesService;
import jeus.concurrent.service.DefaultObjectProviderImpl;
import jeus.descriptor.DomainDescriptorException;
import jeus.descriptor.JEUSConfigurationRoot;
import jeus.descriptor.JEUSDomainDescriptor;
import jeus.jndi.jns.JNSContextFactory;
import jeus.server.service.JeusLifeCycleService;
import jeus.util.JeusException;
import jeus.util.server.JeusEnvironment;
import jeus.xml.binding.jeusDD.DomainType;
import jeus.xml.binding.jeusDD.ServerType;

/**
 * Boots a server of a domain: {@code Boot <domain.xml> <server name>}.
 */
public class Boot {

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: Boot <domain.xml> <server name>");
            System.exit(2);
        }
        try {
            boot(new File(args[0]), args[1]);
        } catch (DomainDescriptorException e) {
            System.err.println("Boot failed: " + e.getMessage());
            System.exit(1);
        }
        InitialContext ctx = new InitialContext();
        for (String name : JNSContextFactory.getBoundNames()) {
            System.out.println(name + " -> " + ctx.lookup(name).getClass().getName());
        }
    }

    /**
     * Reads the domain, sets up and validates the concurrency resources of the server,
     * starts ConcurrentUtilitiesService and binds the default objects.
     */
    public static void boot(File domainXml, String serverName) throws JeusException, NamingException {
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, JNSContextFactory.class.getName());
        JeusEnvironment.setCurrentServerName(serverName);

        DomainType domainType = JEUSDomainDescriptor.read(domainXml);
        JEUSDomainDescriptor domainDescriptor = new JEUSDomainDescriptor(domainType);
        ServerType serverType = domainDescriptor.getServerType(serverName);
        if (serverType == null) {
            throw new DomainDescriptorException("No server " + serverName + " in " + domainXml);
        }
        ConcurrentUtilityDescriptor descriptor = new ConcurrentUtilityDescriptor();
        descriptor.setupConfigurations(domainType);
        descriptor.validateDomainType(domainType);
        descriptor.validateServerType(serverType);
        domainDescriptor.getDescriptorService().addDescriptor(descriptor);
        JEUSConfigurationRoot.getInstance().setDomainDescriptor(domainDescriptor);

        JeusLifeCycleService service = ConcurrentUtilitiesService.getInstance();
        if (service.isStartOnBoot()) {
            service.startService();
        }

        InitialContext ctx = new InitialContext();
        for (Map.Entry<String, Object> entry : new DefaultObjectProviderImpl().getDefaultObjects().entrySet()) {
            ctx.rebind(entry.getKey(), entry.getValue());
        }
    }
}
