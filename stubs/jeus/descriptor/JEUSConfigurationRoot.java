/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.descriptor;

/**
 * Holds the running domain.
 */
public class JEUSConfigurationRoot {
    private static final JEUSConfigurationRoot instance = new JEUSConfigurationRoot();

    private volatile JEUSDomainDescriptor domainDescriptor;

    public static JEUSConfigurationRoot getInstance() {
        return instance;
    }

    public JEUSDomainDescriptor getDomainDescriptor() {
        return domainDescriptor;
    }

    public void setDomainDescriptor(JEUSDomainDescriptor domainDescriptor) {
        this.domainDescriptor = domainDescriptor;
    }
}
