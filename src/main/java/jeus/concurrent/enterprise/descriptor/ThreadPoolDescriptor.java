package jeus.concurrent.enterprise.descriptor;

import java.io.Serializable;

import jeus.util.JeusException;
import jeus.util.pool.StuckThreadHandlingActionType;

/**
 * The descriptor contains information for Java Enterprise
 * Concurrency Utilities thread pool resource, used by
 * managed-executor-service and managed-scheduled-executor-service resources.
 *
 * @see ConcurrentUtilityDescriptor
 * @see ManagedExecutorServiceDescriptor
 * @see ManagedScheduledExecutorServiceDescriptor
 * @see StuckThreadHandlingActionType
 */
public class ThreadPoolDescriptor implements Serializable {
    // the minimum number of threads in the pool
    private final int minSize;
    // the maximum number of threads in the pool
    private final int maxSize;
    // the size of the task queue of the pool
    private final int queueSize;
    // the time at which a thread will be removed from pool
    private final long keepAliveTime;
    // maximum stuck thread time. thread cannot continue running more than maximum time
    private final long maxStuckThreadTime;
    // period of checking stuck thread for the pool
    private final long stuckThreadCheckPeriod;
    // action taken when a stuck thread detected
    private final StuckThreadHandlingActionType stuckActionType;

    private ThreadPoolDescriptor(Builder builder) {
        this.minSize = builder.minSize;
        this.maxSize = builder.maxSize;
        this.queueSize = builder.queueSize;
        this.keepAliveTime = builder.keepAliveTime;
        this.maxStuckThreadTime = builder.maxStuckThreadTime;
        this.stuckThreadCheckPeriod = builder.stuckThreadCheckPeriod;
        this.stuckActionType = builder.stuckActionType;
    }

    static class Builder {
        private int minSize;
        private int maxSize;
        private int queueSize;
        private long keepAliveTime;
        private long maxStuckThreadTime;
        private long stuckThreadCheckPeriod;
        private StuckThreadHandlingActionType stuckActionType;

        Builder minSize(int val) {
            minSize = val;
            return this;
        }

        Builder maxSize(int val) {
            maxSize = val;
            return this;
        }
        Builder queueSize(int val) {
            queueSize = val;
            return this;
        }
        Builder keepAliveTime(long val) {
            keepAliveTime = val;
            return this;
        }
        Builder maxStuckThreadTime(long val) {
            maxStuckThreadTime = val;
            return this;
        }
        Builder setStuckThreadCheckPeriod(long val) {
            stuckThreadCheckPeriod = val;
            return this;
        }
        Builder stuckActionType(StuckThreadHandlingActionType val) {
            stuckActionType = val;
            return this;
        }

        ThreadPoolDescriptor build() {
            return new ThreadPoolDescriptor(this);
        }
    }

    /**
     * @return the minimum number of threads in the pool
     */
    public int getMinSize() {
        return minSize;
    }

    /**
     * @return the maximum number of threads in the pool
     */
    public int getMaxSize() {
        return maxSize;
    }

    /**
     * @return the size of the task queue of the pool
     */
    public int getQueueSize() {
        return queueSize;
    }

    /**
     * @return the time at which a thread will be removed from pool
     */
    public long getKeepAliveTime() {
        return keepAliveTime;
    }

    /**
     * @return maximum stuck thread time. thread cannot continue running more than maximum time
     */
    public long getMaxStuckThreadTime() {
        return maxStuckThreadTime;
    }

    /**
     * @return period of checking stuck thread for the pool
     */
    public long getStuckThreadCheckPeriod() {
        return stuckThreadCheckPeriod;
    }

    /**
     * @return action taken when a stuck thread detected
     */
    public StuckThreadHandlingActionType getStuckActionType() {
        return stuckActionType;
    }

    /**
     * Validates contents of fields
     *
     * @throws JeusException If the specified values of field is invalid
     */
    public void validate() throws JeusException {
        if (minSize < 0 || maxSize < 1 || maxStuckThreadTime < 0 || keepAliveTime < 0 || queueSize < 0) {
            throw new JeusException("Negative integer or zero (max-size) is not allowed in thread-pool configuration.");
        } else if (minSize > maxSize) {
            throw new JeusException("min-size (" + minSize + ") of thread-pool cannot exceed max-size (" + maxSize + ")");
        }
    }
}
