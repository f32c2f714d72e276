/*
 * Stand-in for the outside library ru.medsoftpro.util (not to be had): a triple of values.
 */
package ru.medsoftpro.util;

public class ToupleThree<A, B, C> {

    public final A first;
    public final B second;
    public final C third;

    public ToupleThree(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
