/*
 * Base for managed executor services in which the lifecycle methods of ExecutorService are not
 * available to callers: shutdown, shutdownNow, isShutdown, isTerminated and awaitTermination each
 * throw IllegalStateException with the same localized message. Task submission methods are left to
 * subclasses.
 */
package jeus.concurrent.enterprise;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.enterprise.concurrent.ManagedExecutorService;

import jeus.concurrent.enterprise.message.JeusMessage_ConcurrencyUtilities;
import jeus.util.logging.message.ErrorMsgManager;

public abstract class AbstractManagedExecutorServiceAdapter implements ManagedExecutorService {

    @Override
    public void shutdown() {
        // Every lifecycle method throws before doing anything, so no caller can stop or query the
        // state of the service through this interface.
        throw new IllegalStateException(ErrorMsgManager.getLocalizedString(JeusMessage_ConcurrencyUtilities._2));
    }

    @Override
    public List<Runnable> shutdownNow() {
        throw new IllegalStateException(ErrorMsgManager.getLocalizedString(JeusMessage_ConcurrencyUtilities._2));
    }

    @Override
    public boolean isShutdown() {
        throw new IllegalStateException(ErrorMsgManager.getLocalizedString(JeusMessage_ConcurrencyUtilities._2));
    }

    @Override
    public boolean isTerminated() {
        throw new IllegalStateException(ErrorMsgManager.getLocalizedString(JeusMessage_ConcurrencyUtilities._2));
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        throw new IllegalStateException(ErrorMsgManager.getLocalizedString(JeusMessage_ConcurrencyUtilities._2));
    }
}
