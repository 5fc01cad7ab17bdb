/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.util.pool;

/**
 * What a thread pool does with a thread that runs one task for too long.
 */
public enum StuckThreadHandlingActionType {
    ACTION_NONE, ACTION_INTERRUPT, ACTION_IGNORE_AND_REPLACE
}
