/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.xml.binding;

import jeus.xml.binding.jeusDD.ObjectFactory;

public class ObjectFactoryHelper {
    private static final ObjectFactory jeusDDObjectFactory = new ObjectFactory();

    public static ObjectFactory getJeusDDObjectFactory() {
        return jeusDDObjectFactory;
    }
}
