/*
 * Stand-in for the outside library ru.medsoftpro.util (not to be had): a pair of values.
 */
package ru.medsoftpro.util;

public class ToupleTwo<A, B> {

    public final A first;
    public final B second;

    public ToupleTwo(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
