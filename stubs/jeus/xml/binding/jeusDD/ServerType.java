/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.xml.binding.jeusDD;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class ServerType {
    protected String name;
    protected List<String> managedExecutorService;
    protected List<String> managedScheduledExecutorService;
    protected List<String> contextService;
    protected List<String> managedThreadFactory;

    public String getName() {
        return name;
    }

    public List<String> getManagedExecutorService() {
        if (managedExecutorService == null) {
            managedExecutorService = new ArrayList<>();
        }
        return managedExecutorService;
    }

    public List<String> getManagedScheduledExecutorService() {
        if (managedScheduledExecutorService == null) {
            managedScheduledExecutorService = new ArrayList<>();
        }
        return managedScheduledExecutorService;
    }

    public List<String> getContextService() {
        if (contextService == null) {
            contextService = new ArrayList<>();
        }
        return contextService;
    }

    public List<String> getManagedThreadFactory() {
        if (managedThreadFactory == null) {
            managedThreadFactory = new ArrayList<>();
        }
        return managedThreadFactory;
    }
}
