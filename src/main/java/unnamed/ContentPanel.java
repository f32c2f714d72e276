package unnamed;

/**
 * A panel that MainController can show and come back to. display is called with the panel that
 * is being left when the user returns to this one.
 */
public interface ContentPanel {

    void display(Object obj);
}
