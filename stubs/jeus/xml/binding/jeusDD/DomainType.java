/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.xml.binding.jeusDD;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "domain")
@XmlAccessorType(XmlAccessType.FIELD)
public class DomainType {
    protected ResourcesType resources;
    protected List<ServerType> server;

    public ResourcesType getResources() {
        return resources;
    }

    public void setResources(ResourcesType resources) {
        this.resources = resources;
    }

    public boolean isSetResources() {
        return resources != null;
    }

    public List<ServerType> getServer() {
        if (server == null) {
            server = new ArrayList<>();
        }
        return server;
    }
}
