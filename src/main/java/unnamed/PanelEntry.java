package unnamed;

/**
 * Класс-обёртка для элементов стека панелей
 */
public class PanelEntry {

    /**
     * Both fields are fixed at construction. panel must be non-null for display to work.
     */
    private final ContentPanel panel;
    private final PanelType status;

    /**
     * Constructor, who initializes fields
     * @param panel - panel
     * @param status - status of panel
     */
    public PanelEntry(ContentPanel panel, PanelType status) {
        this.panel = panel;
        this.status = status;
    }

    public PanelType getStatus() {
        return status;
    }

    /**
     * Обобщённый вызов функции отображения элемента стека
     * @param obj параметр
     */
    public void display(Object obj) {
        // The argument is passed to the panel unchanged.
        panel.display(obj);
    }
}
