/*
 * A modal dialog that lets the user pick a person or create or edit one. It has two panels, both
 * stacked at the origin, and showPanel keeps just one of them visible: the selection list
 * (buttonsPanel) and the person card (searchPanel). Each panel reports integer codes to its
 * listener. The listener switches panels, updates the list rows, or ends the dialog by setting
 * confirmed and disposing. Because the dialog is modal, a caller reads isConfirmed and getPerson
 * after showDialog returns.
 */
package unnamed;

import galretec.entity.Person;
import galretec.entity.forTable.PersonForTable;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import ru.medsoftpro.util.InterformListener;

/**
 * Dialog for choosing a person; also allows adding a new person
 * or editing information about an existing one.
 */
public class ExaminationDialog extends JDialog {

    /**
     * This holds 21 while a new person is being created and 22 while an existing one is edited;
     * PanelListener's code 45 branches on it.
     */
    private int state;
    /**
     * This becomes true only in the two confirming paths, just before dispose. Closing the window
     * leaves it false.
     */
    private boolean confirmed = false;
    private Person person;

    public ExaminationDialog(JFrame parent) {
        // The true flag makes the dialog modal, so showDialog blocks until the dialog is disposed.
        super(parent, true);
        initComponents();
        setLocationRelativeTo(parent);
        // Listeners are bound after initComponents, because they use the panels that it creates.
        bindListeners();
    }

    /**
     * Getter for person object.
     * 
     * @return the chosen person
     */
    public Person getPerson() {
        return person;
    }

    /**
     * binds components.
     */
    private void bindListeners() {
        hidePanels();
        addWindowListener(new CloseListener());
        searchPanel.setup(this, new PanelListener());
        buttonsPanel.setListener(new ButtonListener());
        buttonsPanel.setParentWindow(this);
    }

    class CloseListener extends WindowAdapter {

        public void windowClosing(WindowEvent e) {
            // Since the default close operation does nothing, this listener is what actually
            // closes the window. It stops the list's loading before disposing and leaves confirmed
            // false.
            buttonsPanel.stopLoading();
            dispose();
        }
    }

    /**
     * method for showing Dialog on the screen.
     */
    public void showDialog() {
        buttonsPanel.getBackButton().setVisible(false);
        // Each showing starts on the list in the new-person state with the search cleared,
        // whatever the previous showing left behind.
        state = 21;
        showPanel(buttonsPanel);
        buttonsPanel.clearSearch();
        setVisible(true);
    }

    private void hidePanels() {
        searchPanel.setVisible(false);
        buttonsPanel.setVisible(false);
    }

    private void showPanel(JPanel panel) {
        hidePanels();
        panel.setVisible(true);
    }

    /**
     * Getter for confirmed flag.
     * 
     * @return true if a person was chosen
     */
    public boolean isConfirmed() {
        return confirmed;
    }
    private GalretecCardPanel searchPanel;
    private PatientSelectionPanel buttonsPanel;

    /**
     * Initializes the form components.
     */
    private void initComponents() {
        searchPanel = new GalretecCardPanel();
        buttonsPanel = new PatientSelectionPanel();

        // The window manager's close is turned off so that CloseListener can stop loading first.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(785, 675));
        setResizable(false);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        getContentPane().add(searchPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, -1, -1));
        getContentPane().add(buttonsPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, -1, -1));

        pack();
    }

    /**
     * action wizard for each window.
     * Button codes: 21 new person, 22 edit person, 49 confirm person.
     */
    class ButtonListener implements InterformListener {

        public void action(Object obj) {

            // The argument must be an Integer button code; any other object fails the cast.
            int btn = (Integer) obj;
            // person is refreshed from the list's selection on every button code, before the
            // switch.
            person = buttonsPanel.getSelectedPerson();

            switch (btn) {

                case 21:
                    searchPanel.newPerson();
                    state = 21;
                    showPanel(searchPanel);
                    break;
                case 22:
                    // Edit with nothing selected does nothing and stays on the list.
                    if (person != null) {
                        searchPanel.loadPerson(person);
                        state = 22;
                        showPanel(searchPanel);
                    }
                    break;
                case 49:
                    // Confirm with nothing selected is ignored, and the dialog stays open.
                    if (person == null) {
                        return;
                    }
                    buttonsPanel.stopLoading();
                    confirmed = true;
                    dispose();
                    break;
            }
        }
    }

    /**
     * Button codes: 31 create, 32 save, 43 cancel, 45 use.
     */
    class PanelListener implements InterformListener {

        public void action(Object arg) {

            // Codes 31 and 32 only mirror the card's person into the list: 31 inserts a row, 32
            // updates one. The panel does not change.
            int value = (Integer) arg;

            switch (value) {
                case 31:
                    buttonsPanel.insertRow(new PersonForTable(searchPanel.getPerson()));
                    break;
                case 32:
                    buttonsPanel.updateRow(new PersonForTable(searchPanel.getPerson()));
                    break;
                case 43:
                    // Cancel goes back to the list, pre-selecting the card's person only if it was
                    // saved.
                    if (searchPanel.isSaved()) {
                        buttonsPanel.selectPerson(searchPanel.getPerson());
                    }
                    showPanel(buttonsPanel);
                    break;
                case 45:

                    // In the new-person flow, using a saved person confirms and closes the dialog.
                    // In the edit flow (22), it only goes back to the list with that person
                    // selected. Any other state does nothing.
                    if (state == 21) {

                        if (searchPanel.isSaved()) {
                            buttonsPanel.selectPerson(searchPanel.getPerson());
                        }
                        // A person left without saving is not stored and gets no card: the dialog
                        // stays open on its list and confirmed stays false.
                        person = searchPanel.isSaved() ? searchPanel.getPerson() : null;
                        if (person == null) {
                            showPanel(buttonsPanel);
                            return;
                        }
                        buttonsPanel.stopLoading();
                        confirmed = true;
                        dispose();
                    } else if (state == 22) {
                        if (searchPanel.isSaved()) {
                            buttonsPanel.selectPerson(searchPanel.getPerson());
                        }
                        showPanel(buttonsPanel);
                    }
                    break;
            }
        }
    }
}
