package unnamed;

import galretec.entity.Person;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

import ru.medsoftpro.util.InterformListener;

/**
 * Modal dialog of the patient journal for creating or editing one person. The form is
 * GalretecCardPanel, the same one the new-card wizard (ExaminationDialog) shows; this dialog only
 * opens it and closes when the panel reports that the user is done.
 */
public class PersonDialog extends JDialog {

    // true once the panel has saved the person during this opening
    private boolean accepted = false;
    // true when that save made a new person (an existing one taken from the card list is not)
    private boolean created = false;

    public PersonDialog(JFrame parent) {
        // Modal, so showDialog and setPerson return only after the dialog is disposed.
        super(parent, true);
        initComponents();
        setLocationRelativeTo(parent);
        personPanel.setup(this, new PanelListener());
        // The panel's left button leaves the form; here it closes the dialog rather than going
        // back to a list.
        personPanel.getNextButton().setText("Закрыть");
        addWindowListener(new CloseListener());
    }

    /**
     * Shows an empty form for a new person. Returns after the dialog closes; then isAccepted tells
     * whether the person was saved.
     */
    public void showDialog() {
        setTitle("Новый пациент");
        personPanel.setTitle("Новый пациент");
        personPanel.newPerson();
        open();
    }

    /**
     * Loads the person into the form and shows the dialog. The journal's edit path calls no
     * showDialog, so this call also blocks until the dialog closes.
     */
    public void setPerson(Person person) {
        setTitle("Редактировать пациента");
        personPanel.setTitle("Редактирование пациента");
        personPanel.loadPerson(person);
        open();
    }

    private void open() {
        accepted = false;
        created = false;
        setVisible(true);
    }

    public boolean isAccepted() {
        return accepted;
    }

    public boolean isCreated() {
        return created;
    }

    /**
     * The person of the form: the new or the edited one, as last saved.
     */
    public Person getPerson() {
        return personPanel.getPerson();
    }

    class CloseListener extends WindowAdapter {

        /**
         * The window's close button acts like the panel's "Закрыть" button, so unsaved changes are
         * offered for saving first.
         */
        @Override
        public void windowClosing(WindowEvent e) {
            personPanel.getNextButton().doClick();
        }
    }

    /**
     * Panel codes: 31 created, 32 saved, 43 leave without saving (after the panel's question),
     * 45 "Сохранить" done.
     */
    class PanelListener implements InterformListener {

        @Override
        public void action(Object arg) {
            int value = (Integer) arg;
            switch (value) {
                case 31:
                    created = true;
                    accepted = true;
                    break;
                case 32:
                    accepted = true;
                    break;
                case 43:
                case 45:
                    // An invalid form the user chose to leave ends here unsaved, so accepted
                    // stays false.
                    dispose();
                    break;
            }
        }
    }

    private void initComponents() {
        personPanel = new GalretecCardPanel();

        // Closing goes through CloseListener, which lets the panel ask about unsaved changes.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        getContentPane().add(personPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, -1, -1));
        // AbsoluteLayout sizes the pane to the panel's edge; this leaves a margin around the form.
        getContentPane().setPreferredSize(new java.awt.Dimension(790, 645));

        pack();
    }

    private GalretecCardPanel personPanel;
}
