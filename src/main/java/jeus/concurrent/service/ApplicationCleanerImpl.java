/*
 * Implements the deployer's application cleanup hook: it reads the application's id and passes it
 * to ConcurrentAdministrator.clearConcurrentContext.
 */
package jeus.concurrent.service;

import jeus.concurrent.enterprise.ConcurrentAdministrator;
import jeus.deploy.deployer.description.ApplicationDeploymentDescription;
import jeus.deploy.service.IApplicationCleaner;

public class ApplicationCleanerImpl implements IApplicationCleaner {
	@Override
	public void cleanup(ApplicationDeploymentDescription appDD) throws Exception {
		// Cleanup is keyed only by application id; any exception propagates to the caller.
		final String appId = appDD.getApplicationId();
		ConcurrentAdministrator.clearConcurrentContext(appId);
	}
}
