/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.util.message;

/**
 * Base of the JEUS message classes, whose numbered fields are set by ErrorMsgManager.init.
 */
public class JeusMessage {
}
