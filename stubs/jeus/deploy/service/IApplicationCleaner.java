/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.deploy.service;

import jeus.deploy.deployer.description.ApplicationDeploymentDescription;

/**
 * Called when an application is undeployed, to drop what a module kept for it.
 */
public interface IApplicationCleaner {
    void cleanup(ApplicationDeploymentDescription appDD) throws Exception;
}
