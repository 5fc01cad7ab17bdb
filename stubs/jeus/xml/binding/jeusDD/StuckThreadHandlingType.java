/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class StuckThreadHandlingType {
    @XmlElement(defaultValue = "0")
    protected Long maxStuckThreadTime;
    @XmlElement(defaultValue = "NONE")
    protected ActionOnStuckThreadType actionOnStuckThread;
    @XmlElement(defaultValue = "60000")
    protected Long stuckThreadCheckPeriod;

    public Long getMaxStuckThreadTime() {
        return maxStuckThreadTime;
    }

    public void setMaxStuckThreadTime(Long maxStuckThreadTime) {
        this.maxStuckThreadTime = maxStuckThreadTime;
    }

    public ActionOnStuckThreadType getActionOnStuckThread() {
        return actionOnStuckThread;
    }

    public void setActionOnStuckThread(ActionOnStuckThreadType actionOnStuckThread) {
        this.actionOnStuckThread = actionOnStuckThread;
    }

    public Long getStuckThreadCheckPeriod() {
        return stuckThreadCheckPeriod;
    }

    public void setStuckThreadCheckPeriod(Long stuckThreadCheckPeriod) {
        this.stuckThreadCheckPeriod = stuckThreadCheckPeriod;
    }
}
