/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.server.service;

import jeus.server.JeusServerException;

/**
 * A server service that JEUS starts at boot and stops at shutdown.
 */
public interface JeusLifeCycleService {
    String getServiceName();

    void startService() throws JeusServerException;

    void stopService() throws JeusServerException;

    boolean isStartOnBoot();
}
