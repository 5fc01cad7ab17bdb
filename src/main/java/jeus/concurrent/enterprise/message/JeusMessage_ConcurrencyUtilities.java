package jeus.concurrent.enterprise.message;

import java.util.logging.Level;

import jeus.util.logging.message.ErrorMsgManager;
import jeus.util.message.JeusMessage;

public class JeusMessage_ConcurrencyUtilities extends JeusMessage {

    public final static String moduleName = "ConcurrencyUtilities";

    /**
     * Unknown type in Concurrency Utilities.
     */
    public static int _1;

    public static final Level _1_LEVEL = Level.SEVERE;

    public static final String _1_MSG = "Unknown type in Concurrency Utilities.";


    /**
     * Lifecycle operation is not allowed.
     */
    public static int _2;

    public static final Level _2_LEVEL = Level.SEVERE;

    public static final String _2_MSG = "Lifecycle operation is not allowed.";


    /**
     * Error occurred during restoring context.
     */
    public static int _3;

    public static final Level _3_LEVEL = Level.SEVERE;

    public static final String _3_MSG = "Error occurred during restoring context.";


    /**
     * ManagedThreadFactory is stopped.
     */
    public static int _4;

    public static final Level _4_LEVEL = Level.SEVERE;

    public static final String _4_MSG = "ManagedThreadFactory is stopped.";


    /**
     * Error occurred during setting context.
     */
    public static int _5;

    public static final Level _5_LEVEL = Level.SEVERE;

    public static final String _5_MSG = "Error occurred during setting context.";


    /**
     * ManagedThreadFactory[{0}] doesn't create thread in destroy state.
     */
    public static int _6;

    public static final Level _6_LEVEL = Level.SEVERE;

    public static final String _6_MSG = "ManagedThreadFactory[{0}] doesn't create thread in destroy state.";


    /**
     * contextObject is not a valid contextual object proxy created with the createContextualProxy method.
     */
    public static int _7;

    public static final Level _7_LEVEL = Level.SEVERE;

    public static final String _7_MSG = "contextObject is not a valid contextual object proxy created with the createContextualProxy method.";


    /**
     * contextProperties cannot be null.
     */
    public static int _8;

    public static final Level _8_LEVEL = Level.SEVERE;

    public static final String _8_MSG = "contextProperties cannot be null.";


    /**
     * instance cannot be null.
     */
    public static int _9;

    public static final Level _9_LEVEL = Level.SEVERE;

    public static final String _9_MSG = "instance cannot be null.";


    /**
     * No interfaces is provided in the method argument.
     */
    public static int _10;

    public static final Level _10_LEVEL = Level.SEVERE;

    public static final String _10_MSG = "No interfaces is provided in the method argument.";


    /**
     * Class does not implement at least one of the provided interfaces.
     */
    public static int _11;

    public static final Level _11_LEVEL = Level.SEVERE;

    public static final String _11_MSG = "Class does not implement at least one of the provided interfaces.";


    /**
     * Proxy is created by a different ContextService object.
     */
    public static int _12;

    public static final Level _12_LEVEL = Level.SEVERE;

    public static final String _12_MSG = "Proxy is created by a different ContextService object.";


    /**
     * The transaction property[{0}] is not defined.
     */
    public static int _13;

    public static final Level _13_LEVEL = Level.SEVERE;

    public static final String _13_MSG = "The transaction property[{0}] is not defined.";


    /**
     * The transaction in worker thread is still remained. Application developer must call commit or rollback after use USERTRANSACTION.
     */
    public static int _14;

    public static final Level _14_LEVEL = Level.SEVERE;

    public static final String _14_MSG = "The transaction in worker thread is still remained. Application developer must call commit or rollback after use USERTRANSACTION.";


    /**
     * Task can not started due to shut down the thread pool.
     */
    public static int _15;

    public static final Level _15_LEVEL = Level.SEVERE;

    public static final String _15_MSG = "Task can not started due to shut down the thread pool.";


    /**
     * Idle task is cancelled when a MES or MSES is being shutdown.
     */
    public static int _16;

    public static final Level _16_LEVEL = Level.FINE;

    public static final String _16_MSG = "Idle task is cancelled when a MES or MSES is being shutdown.";

    static {
        ErrorMsgManager.init(JeusMessage_ConcurrencyUtilities.class);
    }
}
