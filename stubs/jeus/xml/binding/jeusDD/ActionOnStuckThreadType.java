/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.xml.binding.jeusDD;

public enum ActionOnStuckThreadType {
    NONE, INTERRUPT, IGNORE_AND_REPLACE
}
