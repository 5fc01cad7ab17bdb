/*
 * Applies runtime edits of one managed scheduled executor service's configuration to the running
 * service. Each update diffs the old and new configuration, rereads the current entry from the
 * configuration root, and looks up the live service and its thread pool through
 * ConcurrentAdministrator. Only the thread pool settings are acted on: min, max and keep-alive
 * time are pushed into the running pool, a queue size change is only marked pending, and
 * stuck-thread handling settings are merged and the checker restarted. Each applied change is
 * written into the current configuration object and recorded on a ConfigurationChange tree.
 */
package jeus.concurrent.config;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import jeus.concurrent.enterprise.ConcurrentAdministrator;
import jeus.concurrent.enterprise.ManagedScheduledExecutorServiceImpl;
import jeus.concurrent.enterprise.ManagedThreadPoolExecutor;
import jeus.concurrent.enterprise.descriptor.Jaxb2DescriptorUtil;
import jeus.descriptor.bind.ThreadPoolingDescriptorJaxbHelper;
import jeus.server.config.AbstractModifyObserver;
import jeus.server.config.Observable;
import jeus.server.config.Observer;
import jeus.server.config.Utils;
import jeus.server.config.observer.Delete;
import jeus.server.config.observer.Modify;
import jeus.server.config.util.QueryFactory;
import jeus.util.message.JeusMessage_Configuration;
import jeus.util.server.config.ConfigurationChange;
import jeus.util.xml.XMLUtils;
import jeus.xml.binding.jeusDD.ActionOnStuckThreadType;
import jeus.xml.binding.jeusDD.DedicatedPoolType;
import jeus.xml.binding.jeusDD.ManagedScheduledExecutorServiceType;
import jeus.xml.binding.jeusDD.StuckThreadHandlingType;

public class ManagedScheduledExecutorServiceTypeObserver extends AbstractModifyObserver implements Observer<ManagedScheduledExecutorServiceType> {

    /**
     * Identifies which configured managedScheduledExecutorService entry this observer follows; it
     * is fixed at construction and embedded in the query.
     */
    String exportName;

    /**
     * Replaced on every update call with the service found for the current configuration, so it
     * reflects only the most recent update.
     */
    private ManagedScheduledExecutorServiceImpl managedScheduledExecutorServiceImpl;
    /**
     * Thread pool of the service above, refreshed together with it on each update; all live size,
     * keep-alive and stuck-thread changes go to this pool.
     */
    private ManagedThreadPoolExecutor currentThreadPool;

    public ManagedScheduledExecutorServiceTypeObserver(String exportName) {
        this.exportName = exportName;
        // Selects the entry whose exportName equals the given one; for an exportName of mses1 the
        // filter becomes {? exportName == 'mses1' }.
        this.query = "resources.managedScheduledExecutorService.{? exportName == '" + exportName + "' }";
        this.queries = QueryFactory.CONCURRENCY_UTILITIES_RESOURCE_SERVICE_SUBS;
    }

    public String getQuery() {
        return query;
    }

    @Override
    public void update(Observable observable, ManagedScheduledExecutorServiceType oldValue, ManagedScheduledExecutorServiceType newValue) {
        // Maps each watched sub-query to its Modify; a sub-query with no difference has no entry.
        Map<String, Modify> changes = trackingChanges(oldValue, newValue, getQueries());
        ManagedScheduledExecutorServiceType resultJaxb = (ManagedScheduledExecutorServiceType) Utils.read(observable.getRootObject(), getQuery());
        // If the current configuration no longer holds this entry, nothing is applied and no
        // change is recorded.
        if(resultJaxb==null) return;
        managedScheduledExecutorServiceImpl = (ManagedScheduledExecutorServiceImpl) ConcurrentAdministrator.getInstance().getManagedScheduledExecutorService(Jaxb2DescriptorUtil.getMSESdescriptor(resultJaxb));
        currentThreadPool = (ManagedThreadPoolExecutor) managedScheduledExecutorServiceImpl.getThreadPoolExecutor();

        final ConfigurationChange rootChange = observable.getChange();
        ConfigurationChange managedScheduledExecutorServiceChange = rootChange.getChildChange(getQuery());
        // Falls back to building a change node when the root change has none registered under this
        // observer's query, so child changes below always have a parent.
        if(managedScheduledExecutorServiceChange == null){ managedScheduledExecutorServiceChange = getObserverConfigurationChange(observable, oldValue, newValue, resultJaxb); }

        for (String query : getQueries()) {
            Modify modify = changes.get(query);
            // Unchanged sub-queries are skipped; of the rest, only threadPool is handled.
            if (modify == null) { continue; }
            if (logger.isLoggable(JeusMessage_Configuration._401_LEVEL)) {
                logger.log(JeusMessage_Configuration._401_LEVEL, JeusMessage_Configuration._401, this.getClass().getSimpleName(), modify);
            }
            final ConfigurationChange childChange = getObserverChildConfigurationChange(managedScheduledExecutorServiceChange, query);

            if (query.equals("threadPool")) {
                // Diffs the old and new thread pool elements field by field so each pool setting
                // can be applied on its own.
                Map<String, Modify> subChanges = trackingChanges(modify.getOldValue(), modify.getNewValue(), QueryFactory.TP_SUBS);
                for (String subQuery : QueryFactory.TP_SUBS) {
                    Modify sub = subChanges.get(subQuery);
                    if (sub == null) { continue; }
                    if (subQuery.equals("min")) {
                        // The configuration may have no thread pool element yet; an empty one is
                        // created so the new value has somewhere to be stored.
                        if(resultJaxb.getThreadPool()==null) {
                            resultJaxb.setThreadPool(new DedicatedPoolType());
                        }
                        resultJaxb.getThreadPool().setMin((Integer) sub.getNewValue());
                        // The value goes both into the configuration object and the live pool;
                        // e.g. a new min of 5 sets the pool's core size to 5 right away.
                        currentThreadPool.setCorePoolSize((Integer) sub.getNewValue());
                        childChange.setActivated();
                    } else if (subQuery.equals("max")) {
                        if(resultJaxb.getThreadPool()==null) {
                            resultJaxb.setThreadPool(new DedicatedPoolType());
                        }
                        resultJaxb.getThreadPool().setMax((Integer) sub.getNewValue());
                        currentThreadPool.setMaximumPoolSize((Integer) sub.getNewValue());
                        childChange.setActivated();
                    } else if (subQuery.equals("keepAliveTime")) {
                        if(resultJaxb.getThreadPool()==null) {
                            resultJaxb.setThreadPool(new DedicatedPoolType());
                        }
                        resultJaxb.getThreadPool().setKeepAliveTime((Long) sub.getNewValue());
                        // The configured keep-alive is read as milliseconds; e.g. 60000 gives the
                        // pool a one-minute keep-alive.
                        currentThreadPool.setKeepAliveTime((Long) sub.getNewValue(), TimeUnit.MILLISECONDS);
                        childChange.setActivated();
                    } else if (subQuery.equals("queueSize")) {
                        // The queue size is neither written to the configuration object nor
                        // applied to the running pool; the change is only marked pending.
                        childChange.setPending();
                    } else if (subQuery.equals("stuckThreadHandling")) {
                        if(resultJaxb.getThreadPool()==null) {
                            resultJaxb.setThreadPool(new DedicatedPoolType());
                        }
                        StuckThreadHandlingType resultStuckHandlingType = resultJaxb.getThreadPool().getStuckThreadHandling();
                        // When the current configuration lacks a stuck-thread element, one is
                        // created, attached and filled with its declared defaults before fields
                        // are set on it.
                        if(resultStuckHandlingType == null) {
                            resultStuckHandlingType = objectFactory.createStuckThreadHandlingType();
                            resultJaxb.getThreadPool().setStuckThreadHandling(resultStuckHandlingType);
                            XMLUtils.fillDefault(resultStuckHandlingType);
                        }

                        // The checker's starting values come from the old settings, so fields that
                        // did not change keep their previous values; with no old element an empty
                        // one supplies the starting values.
                        StuckThreadHandlingType currentStuckHandlingType = (StuckThreadHandlingType) sub.getOldValue();
                        if(currentStuckHandlingType == null) {
                            currentStuckHandlingType = new StuckThreadHandlingType();
                        }
                        // set default values for start stuck thread checker.
                        Long maxStuckThreadTime = currentStuckHandlingType.getMaxStuckThreadTime();
                        ActionOnStuckThreadType actionOnStuckThread = currentStuckHandlingType.getActionOnStuckThread();
                        Long stuckThreadCheckPeriod = currentStuckHandlingType.getStuckThreadCheckPeriod();
                        Map<String, Modify> stuckThreadHandlingChanges = trackingChanges(sub.getOldValue(), sub.getNewValue(), QueryFactory.STUCK_THREAD_HANDLING_SUBS);
                        for (String stuckThreadHandlingSubQuery : QueryFactory.STUCK_THREAD_HANDLING_SUBS) {
                            final Modify stuckThreadHandlingSub = stuckThreadHandlingChanges.get(stuckThreadHandlingSubQuery);
                            if (stuckThreadHandlingSub == null) {
                                continue;
                            }

                            // set new values for start stuck thread checker.
                            if (stuckThreadHandlingSubQuery.equals("maxStuckThreadTime")) {
                                // A Delete means the field was removed from the configuration, so
                                // the type's declared default takes its place instead of a new
                                // value.
                                if (stuckThreadHandlingSub instanceof Delete) {
                                    maxStuckThreadTime = (Long) XMLUtils
                                            .getDefaultValue(resultStuckHandlingType.getClass(), "maxStuckThreadTime", Long.class);
                                } else {
                                    maxStuckThreadTime = (Long) stuckThreadHandlingSub.getNewValue();
                                }

                                resultStuckHandlingType.setMaxStuckThreadTime(maxStuckThreadTime);

                                final ConfigurationChange change =
                                        getObserverChildConfigurationChange(childChange, "maxStuckThreadTime");
                                // Each changed stuck-thread field gets its own child change under
                                // the thread pool change.
                                activate(stuckThreadHandlingSub, change);
                            } else if (stuckThreadHandlingSubQuery.equals("actionOnStuckThread")) {

                                if (stuckThreadHandlingSub instanceof Delete) {
                                    actionOnStuckThread = (ActionOnStuckThreadType) XMLUtils
                                            .getDefaultValue(resultStuckHandlingType.getClass(), "actionOnStuckThread", ActionOnStuckThreadType.class);
                                } else {
                                    actionOnStuckThread = (ActionOnStuckThreadType) stuckThreadHandlingSub.getNewValue();
                                }

                                resultStuckHandlingType.setActionOnStuckThread(actionOnStuckThread);

                                final ConfigurationChange change =
                                        getObserverChildConfigurationChange(childChange, "actionOnStuckThread");
                                activate(stuckThreadHandlingSub, change);
                            } else if (stuckThreadHandlingSubQuery.equals("stuckThreadCheckPeriod")) {
                                if (stuckThreadHandlingSub instanceof Delete) {
                                    stuckThreadCheckPeriod = (Long) XMLUtils
                                            .getDefaultValue(resultStuckHandlingType.getClass(), "stuckThreadCheckPeriod", Long.class);
                                } else {
                                    stuckThreadCheckPeriod = (Long) stuckThreadHandlingSub.getNewValue();
                                }

                                resultStuckHandlingType.setStuckThreadCheckPeriod(stuckThreadCheckPeriod);

                                final ConfigurationChange change =
                                        getObserverChildConfigurationChange(childChange, "stuckThreadCheckPeriod");
                                activate(stuckThreadHandlingSub, change);
                            }
                        }

                        // Restarts the checker with the merged values; e.g. with an old max time
                        // of 600000 and only the check period changed to 30000, it runs with
                        // 600000 and 30000. The action type is converted from the configuration
                        // enum first.
                        currentThreadPool.startStuckThreadChecker(
                                maxStuckThreadTime,
                                ThreadPoolingDescriptorJaxbHelper.getStuckActionType(actionOnStuckThread),
                                stuckThreadCheckPeriod);
                        // Records the old and new thread pool values together with the resulting
                        // stuck-thread element on the thread pool change.
                        childChange.setValues(modify.getOldValue(), modify.getNewValue(), resultJaxb.getThreadPool().getStuckThreadHandling());
                    }
                }
            }
        }
    }
}
