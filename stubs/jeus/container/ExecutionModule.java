/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.container;

/**
 * The deployed module that a component belongs to.
 */
public class ExecutionModule {
    private final String applicationID;

    public ExecutionModule(String applicationID) {
        this.applicationID = applicationID;
    }

    public String getApplicationID() {
        return applicationID;
    }
}
