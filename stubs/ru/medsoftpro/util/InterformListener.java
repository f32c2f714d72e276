/*
 * Stand-in for the outside library ru.medsoftpro.util (not to be had): the callback that the
 * project's forms hand to one another.
 */
package ru.medsoftpro.util;

public interface InterformListener {

    void action(Object arg);
}
