/*
 * Applies live edits to one managed executor service entry, chosen by its exportName. update diffs
 * the old and new JAXB entries over the tracked sub-paths and re-reads the current entry from the
 * root object. It then looks up the running ManagedExecutorServiceImpl and its thread pool, and
 * for thread pool edits writes each new value both into the configuration tree and into the
 * running pool. min, max, keepAliveTime and the stuck-thread settings take effect at once, while
 * queueSize only marks its change pending. The two runtime fields are overwritten on each update
 * that finds the entry.
 */
package jeus.concurrent.config;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import jeus.concurrent.enterprise.ConcurrentAdministrator;
import jeus.concurrent.enterprise.ManagedExecutorServiceImpl;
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
import jeus.xml.binding.jeusDD.ManagedExecutorServiceType;
import jeus.xml.binding.jeusDD.StuckThreadHandlingType;

public class ManagedExecutorServiceTypeObserver extends AbstractModifyObserver implements Observer<ManagedExecutorServiceType> {
    /**
     * The exportName this observer is bound to; it is fixed at construction.
     */
    String exportName;

    /**
     * Looked up again on each update from a descriptor built from the current JAXB entry.
     */
    private ManagedExecutorServiceImpl managedExecutorServiceImpl;

    /**
     * The running pool of the service above; the thread pool edits below are applied to it
     * directly.
     */
    private ManagedThreadPoolExecutor currentThreadPool;

    public ManagedExecutorServiceTypeObserver(String exportName) {
        this.exportName = exportName;
        // For exportName "pool1" this yields resources.managedExecutorService.{? exportName ==
        // 'pool1' }, which selects only that entry. queries lists the sub-paths that update diffs.
        query = "resources.managedExecutorService.{? exportName == '" + exportName + "' }";
        queries = QueryFactory.CONCURRENCY_UTILITIES_RESOURCE_SERVICE_SUBS;
    }

    /**
     * Used both to read the entry from the root object and to key the entry's node in the root
     * change.
     */
    public String getQuery() {
        return query;
    }

    @Override
    public void update(Observable observable, ManagedExecutorServiceType oldValue, ManagedExecutorServiceType newValue) {
        // The result holds a Modify per changed sub-path; a missing key means that path did not
        // change.
        Map<String, Modify> changes = trackingChanges(oldValue, newValue, getQueries());

        ManagedExecutorServiceType resultJaxb = (ManagedExecutorServiceType) Utils.read(observable.getRootObject(), getQuery());
        // If the entry can't be found in the root object, nothing is applied to the running pool
        // or the change tree.
        if (resultJaxb == null) {
            return;
        }
        // The lookup goes through a descriptor built from the current entry, and the cast assumes
        // the returned service is a ManagedExecutorServiceImpl.
        managedExecutorServiceImpl = (ManagedExecutorServiceImpl) ConcurrentAdministrator.getInstance()
                .getManagedExecutorService(Jaxb2DescriptorUtil.getMESdescriptor(resultJaxb));
        currentThreadPool = (ManagedThreadPoolExecutor) managedExecutorServiceImpl.getThreadPoolExecutor();

        // set change to observable
        ConfigurationChange rootChange = observable.getChange();
        ConfigurationChange managedExecutorServiceChange = rootChange.getChildChange(getQuery());
        // Reuse the entry's node if this root change already has one; otherwise
        // getObserverConfigurationChange builds it.
        if (managedExecutorServiceChange == null) {
            managedExecutorServiceChange = getObserverConfigurationChange(observable, oldValue, newValue, resultJaxb);
        }

        //modify change Jaxb
        for (String query : getQueries()) {
            Modify modify = changes.get(query);
            if (modify != null) {
                if (logger.isLoggable(JeusMessage_Configuration._401_LEVEL)) {
                    logger.log(JeusMessage_Configuration._401_LEVEL, JeusMessage_Configuration._401, this.getClass().getSimpleName(), modify);
                }

                ConfigurationChange childChange = getObserverChildConfigurationChange(managedExecutorServiceChange, query);

                if (query.equals("threadPool")) {
                    // Second-level diff of the old and new thread pool elements over TP_SUBS.
                    Map<String, Modify> subChanges = trackingChanges(modify.getOldValue(), modify.getNewValue(), QueryFactory.TP_SUBS);
                    for (String subSubQuery : QueryFactory.TP_SUBS) {
                        Modify subModify = subChanges.get(subSubQuery);
                        if (subModify != null) {
                            if (subSubQuery.equals("min")) {
                                // Create an empty dedicated pool element if the entry has none, so
                                // the setter has a target.
                                if (resultJaxb.getThreadPool() == null)
                                    resultJaxb.setThreadPool(new DedicatedPoolType());
                                resultJaxb.getThreadPool().setMin((Integer) subModify.getNewValue());
                                // min maps to the pool's core size. The JAXB entry is set first
                                // and the running pool second.
                                currentThreadPool.setCorePoolSize((Integer) subModify.getNewValue());
                                childChange.setActivated();
                            } else if (subSubQuery.equals("max")) {
                                if (resultJaxb.getThreadPool() == null)
                                    resultJaxb.setThreadPool(new DedicatedPoolType());
                                resultJaxb.getThreadPool().setMax((Integer) subModify.getNewValue());
                                // max maps to the pool's maximum size.
                                currentThreadPool.setMaximumPoolSize((Integer) subModify.getNewValue());
                                childChange.setActivated();
                            } else if (subSubQuery.equals("keepAliveTime")) {
                                if (resultJaxb.getThreadPool() == null)
                                    resultJaxb.setThreadPool(new DedicatedPoolType());
                                resultJaxb.getThreadPool().setKeepAliveTime((Long) subModify.getNewValue());
                                // The configured keep-alive value is passed to the running pool as
                                // milliseconds.
                                currentThreadPool.setKeepAliveTime((Long) subModify.getNewValue(), TimeUnit.MILLISECONDS);
                                childChange.setActivated();
                            } else if (subSubQuery.equals("queueSize")) {
                                // queueSize is not written to the JAXB entry or the running pool
                                // here; its change is only marked pending.
                                childChange.setPending();
                            } else if (subSubQuery.equals("stuckThreadHandling")) {
                                StuckThreadHandlingType resultStuckHandlingType = resultJaxb.getThreadPool().getStuckThreadHandling();
                                // A missing stuck-thread handling element is created and filled
                                // with schema defaults before individual fields are written into
                                // it.
                                if (resultStuckHandlingType == null) {
                                    resultStuckHandlingType = objectFactory.createStuckThreadHandlingType();
                                    resultJaxb.getThreadPool().setStuckThreadHandling(resultStuckHandlingType);
                                    XMLUtils.fillDefault(resultStuckHandlingType);
                                }

                                // Starting values come from the old stuck-thread settings, or from
                                // a fresh element when there were none. Each field is then
                                // replaced only if it changed, so unchanged fields keep their old
                                // values.
                                StuckThreadHandlingType currentStuckHandlingType = (StuckThreadHandlingType) subModify.getOldValue();
                                if (currentStuckHandlingType == null) {
                                    currentStuckHandlingType = new StuckThreadHandlingType();
                                }
                                Long maxStuckThreadTime = currentStuckHandlingType.getMaxStuckThreadTime();
                                ActionOnStuckThreadType actionOnStuckThread = currentStuckHandlingType.getActionOnStuckThread();
                                Long stuckThreadCheckPeriod = currentStuckHandlingType.getStuckThreadCheckPeriod();

                                Map<String, Modify> stuckThreadHandlingChanges = trackingChanges(subModify.getOldValue(), subModify.getNewValue(), QueryFactory.STUCK_THREAD_HANDLING_SUBS);
                                for (String stuckThreadHandlingSubQuery : QueryFactory.STUCK_THREAD_HANDLING_SUBS) {
                                    Modify stuckThreadHandlingSub = stuckThreadHandlingChanges.get(stuckThreadHandlingSubQuery);
                                    if (stuckThreadHandlingSub != null) {
                                        if (stuckThreadHandlingSubQuery.equals("maxStuckThreadTime")) {
                                            // A Delete means the field was removed from the
                                            // configuration, so the schema default for the field
                                            // is used instead of a new value.
                                            if (stuckThreadHandlingSub instanceof Delete) {
                                                maxStuckThreadTime = (Long) XMLUtils.getDefaultValue(resultStuckHandlingType.getClass(), "maxStuckThreadTime", Long.class);
                                            } else {
                                                maxStuckThreadTime = (Long) stuckThreadHandlingSub.getNewValue();
                                            }

                                            resultStuckHandlingType.setMaxStuckThreadTime(maxStuckThreadTime);
                                            ConfigurationChange change = getObserverChildConfigurationChange(childChange, "maxStuckThreadTime");
                                            // Records this field's change on its own node under
                                            // the threadPool node.
                                            activate(stuckThreadHandlingSub, change);

                                        } else if (stuckThreadHandlingSubQuery.equals("actionOnStuckThread")) {
                                            if (stuckThreadHandlingSub instanceof Delete) {
                                                actionOnStuckThread = (ActionOnStuckThreadType) XMLUtils.getDefaultValue(resultStuckHandlingType.getClass(), "actionOnStuckThread", ActionOnStuckThreadType.class);
                                            } else {
                                                actionOnStuckThread = (ActionOnStuckThreadType) stuckThreadHandlingSub.getNewValue();
                                            }
                                            resultStuckHandlingType.setActionOnStuckThread(actionOnStuckThread);
                                            ConfigurationChange change = getObserverChildConfigurationChange(childChange, "actionOnStuckThread");
                                            activate(stuckThreadHandlingSub, change);

                                        } else if (stuckThreadHandlingSubQuery.equals("stuckThreadCheckPeriod")) {
                                            if (stuckThreadHandlingSub instanceof Delete) {
                                                stuckThreadCheckPeriod = (Long) XMLUtils.getDefaultValue(resultStuckHandlingType.getClass(), "stuckThreadCheckPeriod", Long.class);
                                            } else {
                                                stuckThreadCheckPeriod = (Long) stuckThreadHandlingSub.getNewValue();
                                            }
                                            resultStuckHandlingType.setStuckThreadCheckPeriod(stuckThreadCheckPeriod);
                                            ConfigurationChange change = getObserverChildConfigurationChange(childChange, "stuckThreadCheckPeriod");
                                            activate(stuckThreadHandlingSub, change);
                                        }
                                    }
                                }

                                // The checker is restarted with all three merged values, even when
                                // only one of them changed; the JAXB action is converted to the
                                // pool's stuck action type first.
                                currentThreadPool.startStuckThreadChecker(maxStuckThreadTime, ThreadPoolingDescriptorJaxbHelper.getStuckActionType(actionOnStuckThread), stuckThreadCheckPeriod);

                                // The third value is the resulting stuck-thread element after
                                // defaults and edits were merged into it.
                                childChange.setValues(modify.getOldValue(), modify.getNewValue(), resultJaxb.getThreadPool().getStuckThreadHandling());
                            }
                        }
                    }
                }
            }
        }
    }
}
