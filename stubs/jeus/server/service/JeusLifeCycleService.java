/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.server.service;

import jeus.server.JeusServerException;

/**
 * A server service that JEUS starts at boot.
 */
public interface JeusLifeCycleService {
    void startService() throws JeusServerException;

    boolean isStartOnBoot();
}
