/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.descriptor.bind;

import jeus.util.pool.StuckThreadHandlingActionType;
import jeus.xml.binding.jeusDD.ActionOnStuckThreadType;

public class ThreadPoolingDescriptorJaxbHelper {

    public static StuckThreadHandlingActionType getStuckActionType(ActionOnStuckThreadType action) {
        return action == null ? StuckThreadHandlingActionType.ACTION_NONE : StuckThreadHandlingActionType.valueOf("ACTION_" + action.name());
    }
}
