/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.deploy.deployer.description;

/**
 * The description of a deployed application.
 */
public class ApplicationDeploymentDescription {
    private final String applicationId;

    public ApplicationDeploymentDescription(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationId() {
        return applicationId;
    }
}
