package unnamed;

import java.util.LinkedList;

/**
 * Класс, обрабатывающий стек и управляющий переходами в стеке
 */
public class PanelStack {

    private LinkedList<PanelEntry> panels;

    public PanelStack() {
        panels = new LinkedList<PanelEntry>();
    }

    /**
     * Add panel to "stack"
     * @param panel
     */
    public void push(PanelEntry panel) {
    	// push adds at the head and poll removes from the head, which gives last-in, first-out
    	// order.
    	panels.push(panel);
    }

    /**
     * Get panel from "stack"
     * @return popped panel
     */
    public PanelEntry pop() {
        // Returns null on an empty stack instead of throwing.
        return panels.poll();
    }

    public boolean hasPanels() {
        // An empty list yields null from peekFirst.
        if (panels.peekFirst() != null) {
            return true;
        }
        return false;
    }

    
    public void clear() {
    	panels.clear();
    }

}
