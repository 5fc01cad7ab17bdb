/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.jndi.service;

import java.util.Map;

/**
 * Gives the objects that the naming service binds under their default names.
 */
public interface DefaultObjectProvider {
    Map<String, Object> getDefaultObjects();
}
