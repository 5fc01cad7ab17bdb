/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class ManagedScheduledExecutorServiceType extends ManagedExecutorServiceType {
}
