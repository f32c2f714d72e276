/*
 * Stand-in for the outside library ru.medsoftpro.util (not to be had), written from the
 * project's callers: a Tab order given as an array of components, cycling, that skips
 * components which cannot take the focus (hidden, disabled, not focusable).
 */
package ru.medsoftpro.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

import javax.swing.SwingUtilities;

public class UniversalFocusPolicy extends FocusTraversalPolicy {

    private Component[] order = new Component[0];

    public UniversalFocusPolicy() {
    }

    /** The array order is the Tab order. */
    public void setComponents(Component[] order) {
        this.order = order == null ? new Component[0] : order.clone();
    }

    @Override
    public Component getComponentAfter(Container root, Component current) {
        return step(indexOf(current), 1);
    }

    @Override
    public Component getComponentBefore(Container root, Component current) {
        return step(indexOf(current), -1);
    }

    @Override
    public Component getFirstComponent(Container root) {
        return step(-1, 1);
    }

    @Override
    public Component getLastComponent(Container root) {
        return step(order.length, -1);
    }

    @Override
    public Component getDefaultComponent(Container root) {
        return getFirstComponent(root);
    }

    /** Position of the listed component that is current or contains it (e.g. a combo's editor), or -1. */
    private int indexOf(Component current) {
        for (int i = 0; i < order.length; i++) {
            if (order[i] != null && current != null && SwingUtilities.isDescendingFrom(current, order[i])) {
                return i;
            }
        }
        return -1;
    }

    /** The next focusable component from position start in direction dir, cycling; null if none. */
    private Component step(int start, int dir) {
        int n = order.length;
        if (start < 0 && dir < 0) {
            start = n;
        }
        for (int i = 1; i <= n; i++) {
            Component c = order[Math.floorMod(start + dir * i, n)];
            if (c != null && c.isShowing() && c.isEnabled() && c.isFocusable()) {
                return c;
            }
        }
        return null;
    }
}
