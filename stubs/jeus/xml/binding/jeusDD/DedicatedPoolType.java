/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class DedicatedPoolType {
    @XmlElement(defaultValue = "2")
    protected Integer min;
    @XmlElement(defaultValue = "10")
    protected Integer max;
    @XmlElement(defaultValue = "60000")
    protected Long keepAliveTime;
    @XmlElement(defaultValue = "4096")
    protected Integer queueSize;
    protected StuckThreadHandlingType stuckThreadHandling;

    public Integer getMin() {
        return min;
    }

    public void setMin(Integer min) {
        this.min = min;
    }

    public Integer getMax() {
        return max;
    }

    public void setMax(Integer max) {
        this.max = max;
    }

    public Long getKeepAliveTime() {
        return keepAliveTime;
    }

    public void setKeepAliveTime(Long keepAliveTime) {
        this.keepAliveTime = keepAliveTime;
    }

    public Integer getQueueSize() {
        return queueSize;
    }

    public StuckThreadHandlingType getStuckThreadHandling() {
        return stuckThreadHandling;
    }

    public void setStuckThreadHandling(StuckThreadHandlingType stuckThreadHandling) {
        this.stuckThreadHandling = stuckThreadHandling;
    }

    public boolean isSetStuckThreadHandling() {
        return stuckThreadHandling != null;
    }
}
