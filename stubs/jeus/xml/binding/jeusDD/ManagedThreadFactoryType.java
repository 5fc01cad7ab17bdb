/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class ManagedThreadFactoryType {
    protected String exportName;
    @XmlElement(defaultValue = "5")
    protected Integer threadPriority;

    public String getExportName() {
        return exportName;
    }

    public void setExportName(String exportName) {
        this.exportName = exportName;
    }

    public boolean isSetExportName() {
        return exportName != null;
    }

    public Integer getThreadPriority() {
        return threadPriority;
    }
}
