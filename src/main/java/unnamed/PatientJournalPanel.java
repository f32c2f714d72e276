/*
 * Shows the patient journal: a paged, single-selection table of persons, a toolbar that opens
 * dialogs to add, edit, soft-delete and restore persons, open or create cards and filter the list,
 * and the current doctor's name. init must run once after construction. It sizes the table,
 * installs the cell renderer and the selection listener, and loads the first page. reloadTable
 * picks the HQL query and the row count from the filter toggle and passes both to the table. The
 * count label is shared state that reloadTable sets and addRow and removeRow adjust by one. Most
 * handlers end by closing the repository session, and card and user changes are reported to the
 * observer given to init.
 */
package unnamed;

import galretec.admin.CurrentDoctor;
import galretec.entity.GalretecCard;
import galretec.entity.Doctor;
import galretec.entity.Person;
import galretec.entity.forTable.AllPersonForTable;
import galretec.utilities.HibernateUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import org.hibernate.Session;

import ru.medsoftpro.util.HibernateSession;
import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.ToupleTwo;
import ru.medsoftpro.util.table.PanelNavigateTable;
import ru.medsoftpro.util.table.TableRow;

public class PatientJournalPanel extends javax.swing.JPanel implements ContentPanel {

    /**
     * Observer set by init that receives code 57 after a user change, or a ToupleTwo pairing code
     * 55 or 25 with a card. It is null until init runs, so handlers that call it depend on init
     * having run first.
     */
    private InterformListener listener;

    public PatientJournalPanel() {
        initComponents();
    }

    public void init(InterformListener observer) {
        listener = observer;
        patientTable.setStep(33);
        // Cells whose column class has no more specific renderer go through DateCellRenderer, so
        // Date values appear as localized dates and other values as their text.
        patientTable.getTable().setDefaultRenderer(Object.class, new DateCellRenderer());
		
        CurrentDoctor current = CurrentDoctor.getInstance();
        Doctor user = current.getUser();
        // The current user must already be set, because a null Doctor here throws a
        // NullPointerException before the table is built.
        userNameField.setText(GalretecUtils.formatShortName(user.getDoctorSurname(), user.getDoctorName(), user.getDoctorPatronymic()));

        // Widths are given in header order. The array holds ten entries, so a column added to
        // JournalColumns.headers needs a matching width here.
        patientTable.createTableModel(JournalColumns.headers.toArray(new String[JournalColumns.headers.size()]),
                new Integer[]{215, 75, 55, 260, 170, 48, 48, 48, 48, 48, });
		
        // Single selection lets every toolbar handler act on the one row that getSelectedTableRow
        // returns.
        patientTable.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        patientTable.getTable().getSelectionModel().addListSelectionListener(new SelectionListener());

        // Runs before the first load, so the buttons start in the state that matches the current
        // selection and the user's role.
        updateToolbarState();
        userLabel.setClickListener(new UserChangeListener());
		
        // The first load also turns the count label from its "-" placeholder into a number, which
        // addRow and removeRow later parse.
        reloadTable();
    }

    /**
     * Opens the user dialog from the user link. On accept the new user is stored and saved, the
     * panel refreshes and the listener gets code 57.
     */
    class UserChangeListener implements InterformListener {

        @Override
        public void action(Object o) {
            CurrentDoctor current = CurrentDoctor.getInstance();
            UserDialog dialog = new UserDialog(MainFrameHolder.getMainFrame(), current.getUser());
            dialog.setVisible(true);
            if (dialog.isAuthorized()) {
                current.setUser(dialog.getSelectedDoctor());
                // The user is stored on CurrentDoctor first, so refresh reads it and updates the
                // name field, the role-based restore rule and the table for the new user.
                CurrentDoctor.saveCurrent();
                refresh();
                // The observer hears about the change only after the panel itself has refreshed.
                listener.action(57);
            }
            // Runs whether or not the dialog authorized a new user, so a cancelled dialog also
            // ends the session.
            GalretecRepository.closeSession();
        }

    }

    /**
     * Recomputes the button states whenever the selection changes. Because updateToolbarState
     * loads the selected Person from the database, the session is then closed, but only while the
     * panel is visible.
     */
    class SelectionListener implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent e) {
            // A selection change can fire several events, including ones with getValueIsAdjusting
            // true, and each one runs this database lookup.
            updateToolbarState();

            if (PatientJournalPanel.this.isVisible()) {
                GalretecRepository.closeSession();
            }
        }

    }

    /**
     * User changed, update user's name and refresh the journal
     */
    public void refresh() {
        CurrentDoctor current = CurrentDoctor.getInstance();
        Doctor user = current.getUser();
        userNameField.setText(GalretecUtils.formatShortName(user.getDoctorSurname(), user.getDoctorName(), user.getDoctorPatronymic()));
        updateToolbarState();
        // reloadTable reads the count from the database again, so any earlier increments or
        // decrements made by addRow or removeRow are replaced.
        reloadTable();
    }

    /**
     * Uses the same query choice as reloadTable and returns what PersonQueries.executeQuery gives
     * for it, without touching the count label or the table.
     */
    public List<TableRow> loadRows() {
        String hql;
        // The toggle decides which query runs, and the filter values come from FilterDialog2
        // through a static call rather than from this panel.
        if (filterToggle.isSelected()) {
            Map<String, String> map = FilterDialog2.getStoredFilter();
            hql = PersonQueries.allPersonsFilteredHql(map);
        } else {
            hql = PersonQueries.allPersonsForTableHql();
        }
        List<TableRow> list = PersonQueries.executeQuery(hql);
        return list;
    }

    /**
     * The count is queried separately from the rows because the navigation table gets only the HQL
     * text and the total. It receives a SessionProvider so it can open and close its own Hibernate
     * sessions.
     */
    private void reloadTable() {
        int count = 0;
        String hql;
        if (filterToggle.isSelected()) {
            Map<String, String> map = FilterDialog2.getStoredFilter();
            hql = PersonQueries.allPersonsFilteredHql(map);
            // With the toggle on, the same filter map drives both the query and the count. With it
            // off, the count comes from countActivePersons.
            count = PersonQueries.countPersons(map);
        } else {
            hql = PersonQueries.allPersonsForTableHql();
            count = PersonQueries.countActivePersons();
        }
        // This text is the running total that addRow and removeRow parse and change by one.
        countLabel.setText(Integer.toString(count));
        patientTable.updateNavigateTable(new SessionProvider(), hql, count);
    }

    /**
     * Adapts HibernateUtil to the HibernateSession interface the navigation table takes. It holds
     * no state, so reloadTable can create a new one on each reload.
     */
    class SessionProvider implements HibernateSession {

        public Session openSession() {
            return HibernateUtil.openSession();
        }

        public void closeSession() {
            HibernateUtil.closeSession();
        }

    }

    /**
     * Switches the five buttons that need a selected row. The new-patient, filter and toggle
     * buttons are never touched here or anywhere else in this class.
     */
    private void setToolbarEnabled(boolean val) {
        editPatientButton.setEnabled(val);
        deleteButton.setEnabled(val);
        editCardButton.setEnabled(val);
        newCardButton.setEnabled(val);
        restoreButton.setEnabled(val);
    }

    /**
     * Starts with all five buttons enabled and then narrows them. With no selection all five are
     * off. For a deleted person only restore stays on. Otherwise restore is turned off. Example:
     * selecting a deleted person as a therapist first leaves only restore on, and the role check
     * then turns restore off too, so no row button is active.
     */
    private void updateToolbarState() {
        setToolbarEnabled(true);
        if (patientTable.getSelectedTableRow() == null) {
            setToolbarEnabledState(false);
        } else {
            // Loads the selected person on every call. SelectionListener closes the session after
            // this runs.
            Person person = PersonQueries.loadPerson(patientTable.getSelectedTableRow().getId());
            // A null deleted flag counts as not deleted.
            if (person.getDeleted() != null && person.getDeleted() == true) {
                editCardButton.setEnabled(false);
                deleteButton.setEnabled(false);
                editPatientButton.setEnabled(false);
                newCardButton.setEnabled(false);
            } else {
                restoreButton.setEnabled(false);
            }
        }
		
        // если должность пользователя терапевт или оператор, то запрещаем 'Восстановить удаленного пациента'
        CurrentDoctor current = CurrentDoctor.getInstance();
        // Applied last, so the role rule overrides whatever the selection branch above enabled.
        if (current.getUser().getLevel().equals(UserRoles.THERAPIST_CODE) || current.getUser().getLevel().equals(UserRoles.OPERATOR_CODE)) {
            restoreButton.setEnabled(false);
        }
    }

    /**
     * Toggles the same five buttons as setToolbarEnabled. It is used for the no-selection case.
     */
    private void setToolbarEnabledState(boolean val) {
        editPatientButton.setEnabled(val);
        deleteButton.setEnabled(val);
        editCardButton.setEnabled(val);
        newCardButton.setEnabled(val);
        restoreButton.setEnabled(val);
		
    }

    /**
     * Remove record from journal, update the meta data.
     */
    public void removeRow(AllPersonForTable disp) {
        patientTable.deleteFromTable(disp);
        // countLabel must already hold a number, which reloadTable guarantees once init has run.
        // Example: 120 becomes 119.
        int count = Integer.parseInt(countLabel.getText());
        count--;
        countLabel.setText(Integer.toString(count));
    }

    /**
     * Add new record to the journal, update meta data.
     */
    public void addRow(AllPersonForTable disp) {
        // The new row is inserted and selected. Example: a count of 120 becomes 121.
        patientTable.insertToTableAndSelectNewRec(disp);
        int count = Integer.parseInt(countLabel.getText());
        count++;
        countLabel.setText(Integer.toString(count));
    }

    /**
     * Replaces the displayed row that matches disp and leaves the count unchanged.
     */
    public void updateRow(AllPersonForTable disp) {
        patientTable.changeRowInTable(disp);
    }

    /**
     * Ignores its argument. Showing the panel only ends any open repository session.
     */
    @Override
    public void display(Object object) {
        // close session
        GalretecRepository.closeSession();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        buttonPanel = new javax.swing.JPanel();
        newPatientButton = new javax.swing.JButton();
        editPatientButton = new javax.swing.JButton();
        deleteButton = new javax.swing.JButton();
        newCardButton = new javax.swing.JButton();
        editCardButton = new javax.swing.JButton();
        restoreButton = new javax.swing.JButton();
        editFilterButton = new javax.swing.JButton();
        filterToggle = new javax.swing.JToggleButton();
        filterLabel = new javax.swing.JLabel();
        titleLabel = new javax.swing.JLabel();
        patientTable = new PanelNavigateTable();
        userPanel = new javax.swing.JPanel();
        userNameField = new javax.swing.JTextField();
        userLabel = new LinkLabel();
        countPanel = new javax.swing.JPanel();
        countLabel = new javax.swing.JLabel();
        countCaptionLabel = new javax.swing.JLabel();

        setMinimumSize(new java.awt.Dimension(1005, 680));
        setPreferredSize(new java.awt.Dimension(1005, 680));
        setLayout(new java.awt.GridBagLayout());

        buttonPanel.setMinimumSize(new java.awt.Dimension(460, 41));
        buttonPanel.setPreferredSize(new java.awt.Dimension(340, 41));
        buttonPanel.setLayout(new java.awt.GridBagLayout());

        newPatientButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        newPatientButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/patient_add.png"))); // NOI18N
        newPatientButton.setToolTipText("Новый пациент");
        newPatientButton.setMinimumSize(new java.awt.Dimension(50, 40));
        newPatientButton.setName("BTN_NEW"); // NOI18N
        newPatientButton.setPreferredSize(new java.awt.Dimension(50, 40));
        newPatientButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onNewPatient(evt);
            }
        });
        // Each component gets a new constraints object so that no setting carries over. The
        // buttons sit in columns 0 to 7 of one row of buttonPanel.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        buttonPanel.add(newPatientButton, gridBagConstraints);

        editPatientButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        editPatientButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/patient_edit.png"))); // NOI18N
        editPatientButton.setToolTipText("Редактировать пациента");
        editPatientButton.setMinimumSize(new java.awt.Dimension(50, 40));
        editPatientButton.setName("BTN_OPEN"); // NOI18N
        editPatientButton.setPreferredSize(new java.awt.Dimension(50, 40));
        editPatientButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onEditPatient(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        buttonPanel.add(editPatientButton, gridBagConstraints);

        deleteButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        deleteButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/patient_delete.png"))); // NOI18N
        deleteButton.setToolTipText("Удалить пациента");
        deleteButton.setMinimumSize(new java.awt.Dimension(50, 40));
        deleteButton.setName("BTN_DELETE"); // NOI18N
        deleteButton.setPreferredSize(new java.awt.Dimension(50, 40));
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onDeletePatient(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        buttonPanel.add(deleteButton, gridBagConstraints);

        newCardButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        newCardButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/blank_add.png"))); // NOI18N
        newCardButton.setToolTipText("Новая карта");
        newCardButton.setMinimumSize(new java.awt.Dimension(50, 40));
        newCardButton.setName("BTN_NEW"); // NOI18N
        newCardButton.setPreferredSize(new java.awt.Dimension(50, 40));
        newCardButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onNewCard(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // The 20-pixel left inset opens a gap between the patient buttons and the card buttons.
        // The same inset sets off the restore and filter buttons below.
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 0, 0);
        buttonPanel.add(newCardButton, gridBagConstraints);

        editCardButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        editCardButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/blank_edit.png"))); // NOI18N
        editCardButton.setToolTipText("Редактировать карту");
        editCardButton.setMinimumSize(new java.awt.Dimension(50, 40));
        editCardButton.setName("BTN_OPEN"); // NOI18N
        editCardButton.setPreferredSize(new java.awt.Dimension(50, 40));
        editCardButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onEditCard(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        buttonPanel.add(editCardButton, gridBagConstraints);

        restoreButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        restoreButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/restore.png"))); // NOI18N
        restoreButton.setToolTipText("Восстановить удаленного пациента");
        restoreButton.setMinimumSize(new java.awt.Dimension(50, 40));
        restoreButton.setName("BTN_DELETE"); // NOI18N
        restoreButton.setPreferredSize(new java.awt.Dimension(50, 40));
        restoreButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onRestorePatient(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 0, 0);
        buttonPanel.add(restoreButton, gridBagConstraints);

        editFilterButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        editFilterButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/filter_edi.png"))); // NOI18N
        editFilterButton.setToolTipText("Изменить фильтр");
        editFilterButton.setMinimumSize(new java.awt.Dimension(50, 40));
        editFilterButton.setName("BTN_DELETE"); // NOI18N
        editFilterButton.setPreferredSize(new java.awt.Dimension(50, 40));
        editFilterButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onFilter(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 0, 0);
        buttonPanel.add(editFilterButton, gridBagConstraints);

        filterToggle.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/filter.png"))); // NOI18N
        filterToggle.setToolTipText("Применить фильтр");
        filterToggle.setMinimumSize(new java.awt.Dimension(50, 40));
        filterToggle.setPreferredSize(new java.awt.Dimension(50, 40));
        // Each click flips the toggle's selected state before onToggleFilter reads it.
        filterToggle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onToggleFilter(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        buttonPanel.add(filterToggle, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.anchor = GridBagConstraints.LAST_LINE_START;
        // The negative bottom inset lets the button strip extend 23 pixels below its cell.
        // filterLabel uses the same kind of inset so that both line up near the table.
        gridBagConstraints.insets = new java.awt.Insets(0, 0, -23, 0);
        add(buttonPanel, gridBagConstraints);

        filterLabel.setForeground(new java.awt.Color(153, 0, 51));
        filterLabel.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        filterLabel.setMaximumSize(new java.awt.Dimension(200, 68));
        filterLabel.setMinimumSize(new java.awt.Dimension(100, 68));
        filterLabel.setPreferredSize(new java.awt.Dimension(100, 68));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(3, 10, -21, 10);
        add(filterLabel, gridBagConstraints);

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
        titleLabel.setForeground(new java.awt.Color(0, 51, 102));
        titleLabel.setText("Журнал пациентов");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.ipadx = 40;
        gridBagConstraints.ipady = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 0);
        add(titleLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 13;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // The large internal padding makes the table take most of the 1005 by 680 panel. Its
        // weighty is the only vertical weight set, so it receives all extra height on resize.
        gridBagConstraints.ipadx = 980;
        gridBagConstraints.ipady = 550;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(patientTable, gridBagConstraints);

        userPanel.setLayout(new java.awt.GridBagLayout());

        // Read-only. Only init and refresh write the user's short name here.
        userNameField.setEditable(false);
        userNameField.setFont(new java.awt.Font("Tahoma", 0, 13)); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 250;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        userPanel.add(userNameField, gridBagConstraints);

        userLabel.setText("Пользователь");
        // userLabel is a LinkLabel whose click listener, set in init, opens the user dialog.
        userLabel.setFont(new java.awt.Font("Tahoma", 1, 12));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 11;
        gridBagConstraints.ipady = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(1, 0, 0, 5);
        userPanel.add(userLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 10;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        add(userPanel, gridBagConstraints);

        countPanel.setLayout(new java.awt.GridBagLayout());

        countLabel.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        countLabel.setForeground(new java.awt.Color(0, 0, 102));
        // Placeholder shown until reloadTable writes a number. Parsing it before then, as addRow
        // and removeRow do, would throw NumberFormatException.
        countLabel.setText("-");
        countLabel.setName("LBL_TOTAL"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 14;
        gridBagConstraints.ipadx = 30;
        gridBagConstraints.ipady = 8;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        countPanel.add(countLabel, gridBagConstraints);

        countCaptionLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        countCaptionLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        countCaptionLabel.setText("Записей в таблице:");
        countCaptionLabel.setName("LBL_MONTH"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 50;
        gridBagConstraints.ipady = 8;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        countPanel.add(countCaptionLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 6;
        add(countPanel, gridBagConstraints);
    }

    /**
     * On cancel the session is closed and nothing changes. On accept a newly created person is
     * added as a row, the row is selected and the count goes up; an existing person the user took
     * from the card list only refreshes its row.
     */
    private void onNewPatient(java.awt.event.ActionEvent evt) {
        PersonDialog dialog = new PersonDialog(MainFrameHolder.getMainFrame());
        dialog.showDialog();
        if (!dialog.isAccepted()) {
            GalretecRepository.closeSession();
            return;
        }

        Person person = dialog.getPerson();
        // isCreated separates a new person, which adds a row and raises the count, from an
        // existing person chosen in the dialog, which only refreshes its row.
        if (dialog.isCreated()) {
            addRow(new AllPersonForTable(person));
        } else {
            updateRow(new AllPersonForTable(person));
        }
        GalretecRepository.closeSession();
    }

    /**
     * Acts only on the selected row. The loaded Person is handed to PersonDialog. When isAccepted
     * reports true, the row is rebuilt from the dialog's person. The session is closed here only
     * on the rejected branch.
     */
    private void onEditPatient(java.awt.event.ActionEvent evt) {
        if (patientTable.getSelectedTableRow() == null) {
            return;
        }

        Person person = PersonQueries.loadPerson(patientTable.getSelectedTableRow().getId());
        PersonDialog dialog = new PersonDialog(MainFrameHolder.getMainFrame());

        dialog.setPerson(person);
        
        if (!dialog.isAccepted()) {
            GalretecRepository.closeSession();
            return;
        }
        person = dialog.getPerson();
		
		patientTable.changeRowInTable(new AllPersonForTable(person));
    }

    private void onDeletePatient(java.awt.event.ActionEvent evt) {
        if (patientTable.getSelectedRow() != -1) {
            int ans = SUtil.MsgboxQuestion(MainFrameHolder.getMainFrame(), "Запись будет удалена. Продолжать?",
                    new String[]{"Да", "Отмена"});
            // Continues only when the question box returns 1. Any other answer leaves the person
            // and the table unchanged.
            if (ans == 1) {
                Person person = PersonQueries.loadPerson(patientTable.getSelectedTableRow().getId());
                // Deletion only sets the flag. The person stays in the database with deleted set
                // to true, which updateToolbarState reads and onRestorePatient clears.
                person.setDeleted(true);
                PersonQueries.savePerson(person);
                // Removes the row from the table and lowers the count by one.
                removeRow(new AllPersonForTable(person));
				
                GalretecRepository.closeSession();
            }
        }
    }

    /**
     * On accept, the filter takes effect only while the toggle is on. With the toggle off, the
     * accepted filter is not shown and the table is not reloaded here. onToggleFilter applies it
     * the next time the toggle is switched on.
     */
    private void onFilter(java.awt.event.ActionEvent evt) {
        FilterDialog2 dialog = new FilterDialog2();
        dialog.showDialog();
        if (!dialog.isAccepted()) {
            GalretecRepository.closeSession();
            return;
        }

        if (filterToggle.isSelected()) {
            filterLabel.setText(FilterDialog2.describeFilter());
            // An empty description means no criteria are set, so the current rows are kept rather
            // than running the filtered query.
            if (!FilterDialog2.describeFilter().isEmpty()) {
                reloadTable();
            }
        }
        GalretecRepository.closeSession();
    }

    /**
     * Switching on with an empty filter description flips the toggle straight back off, so
     * reloadTable never picks the filtered query without criteria. Switching off clears the label
     * and reloads the unfiltered list with its active-person count.
     */
    private void onToggleFilter(java.awt.event.ActionEvent evt) {
        if (filterToggle.isSelected()) {
            //проверка на хранение в мапе
            if (FilterDialog2.describeFilter().isEmpty()) {
                filterToggle.setSelected(false);
            } else {
                reloadTable();
                filterLabel.setText(FilterDialog2.describeFilter());
            }
            // Runs on both branches, so after a rejected switch-on the label shows the empty
            // description.
            filterLabel.setText(FilterDialog2.describeFilter());
            GalretecRepository.closeSession();
        } else {
            filterLabel.setText("");
            reloadTable();
        }
    }

    /**
     * On accept, the chosen card goes to the observer paired with code 55. The session is closed
     * here only when the dialog is cancelled.
     */
    private void onEditCard(java.awt.event.ActionEvent evt) {
        if (patientTable.getSelectedTableRow() == null) {
            return;
        }

        Person person = PersonQueries.loadPerson(patientTable.getSelectedTableRow().getId());
        CardSelectionDialog dialog = new CardSelectionDialog(MainFrameHolder.getMainFrame());
        dialog.showCards(person);

        if (dialog.isAccepted()) {
            ToupleTwo<Integer, GalretecCard> tt
                    = new ToupleTwo<Integer, GalretecCard>(55, dialog.getSelectedCard());

            listener.action(tt);
        } else {
            GalretecRepository.closeSession();
        }

    }

    /**
     * Creates a card for the selected person. It stops with a message when hasCardOnDate finds a
     * card for today's date, and it stops when the question box returns anything but 1. Both early
     * exits close the session.
     */
    private void onNewCard(java.awt.event.ActionEvent evt) {
        if (patientTable.getSelectedTableRow() == null) {
            return;
        }

        Person person = PersonQueries.loadPerson(patientTable.getSelectedTableRow().getId());

        if (GalretecUtils.hasCardOnDate(person, new Date())) {
            SUtil.Msgbox(MainFrameHolder.getMainFrame(), "Данному пациенту в этом году уже заведена 'карта учета диспансеризации'");
            GalretecRepository.closeSession();
            return;
        }
        if (SUtil.MsgboxQuestion(MainFrameHolder.getMainFrame(), "Пациенту будет заведена учетная карта диспансеризации. Продолжать?",
                new String[]{"Да", "Отмена"}) != 1) {
            GalretecRepository.closeSession();
            return;
        }

        // The new card records the person, the current doctor, today's date and the age computed
        // for today.
        GalretecCard disp = new GalretecCard();
        disp.setPerson(person);
        CurrentDoctor current = CurrentDoctor.getInstance();
        disp.setDoctor(current.getUser());
        disp.setDateCreate(new Date());
        int age = GalretecUtils.getAgeYears(person.getDateBirth(), new Date());
        disp.setAge(age);
        // profilac is true only for ages that isTargetAge accepts. Every other age gets false.
        if (GalretecUtils.isTargetAge(age)) {
            disp.setProfilac(true);
        } else {
            disp.setProfilac(false);
        }

        CardStepCatalog filler = CardStepCatalog.getInstance();
        // The first stages are filled before the rule passes below run on the card.
        filler.fillFirstStages(disp);
        // Stored with the step flags of its rules, in the order the editor applies them.
        new CellFactory().applyCardRules(disp);
        new CellFactory().applySexRules(disp);

        String districtName = person.getDistrictName();
        // A null or empty district name leaves the card's own value in place. The district code is
        // copied even when it is null.
        if (districtName != null && !districtName.equals("")) {
            disp.setDistrictName(districtName);
        }
        disp.setDistrictCode(person.getDistrictCode());

        // The card is added to the person's collection before saving, so the row rebuilt below
        // from disp.getPerson() includes the new card.
        person.getListGalretecCard().add(disp);
        GalretecRepository.saveCard(disp);

		patientTable.changeRowInTable(new AllPersonForTable(disp.getPerson()));

        // pass the new card to the listener
        listener.action(new ToupleTwo<Integer, GalretecCard>(25, disp));
    }

    private void onRestorePatient(java.awt.event.ActionEvent evt) {
        if (patientTable.getSelectedTableRow() == null) {
            return;
        }

        // Continues only when the message box returns 1.
        int ask = SUtil.Msgbox(MainFrameHolder.getMainFrame(), "Пациент будет восстановлен. Продолжать?", "Внимание", 4,
                new String[]{"\u041e\u041a", "Отмена"});

        if (ask == 1) {
            Person person = PersonQueries.loadPerson(patientTable.getSelectedTableRow().getId());

            // Clears the soft-delete flag that onDeletePatient set.
            person.setDeleted(false);
			
			// The restored person's row leaves the journal view and the count drops by one before
			// the person is saved.
			removeRow(new AllPersonForTable(person));
            PersonQueries.savePerson(person);
			
            GalretecRepository.closeSession();
        }

    }

    private javax.swing.JPanel buttonPanel;
    private javax.swing.JLabel countCaptionLabel;
    private javax.swing.JLabel countLabel;
    private javax.swing.JPanel countPanel;
    private javax.swing.JButton deleteButton;
    private javax.swing.JButton editCardButton;
    private javax.swing.JButton editFilterButton;
    private javax.swing.JButton editPatientButton;
    private javax.swing.JLabel filterLabel;
    private javax.swing.JToggleButton filterToggle;
    private javax.swing.JButton newCardButton;
    private javax.swing.JButton newPatientButton;
    private javax.swing.JButton restoreButton;
    private javax.swing.JLabel titleLabel;
    private PanelNavigateTable patientTable;
    private LinkLabel userLabel;
    private javax.swing.JTextField userNameField;
    private javax.swing.JPanel userPanel;

    /**
     * Renders each cell as a new JTextField with a small empty border. A null value shows as empty
     * text, a Date is formatted by the default-locale date instance, and any other value shows its
     * toString.
     */
    class DateCellRenderer implements TableCellRenderer {

        private final DateFormat dateFormat;

        public DateCellRenderer() {
            // DateFormat.getDateInstance() uses the default style and default locale, so the date
            // text follows the machine's locale settings.
            dateFormat = DateFormat.getDateInstance();
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // A new field is built for every painted cell, so no cell state is shared between
            // calls.
            JTextField lbl = new JTextField();
			
            lbl.setBorder(new EmptyBorder(1, 2, 1, 2));

            if (value == null) {
                lbl.setText("");
            } else if (value instanceof Date) {
                lbl.setText(dateFormat.format((Date) value));
            } else {
                lbl.setText(value.toString());
            }

            // Unselected cells are black on white. Selected cells take their colors from
            // RowColors.applyToField.
            if (!isSelected) {
                lbl.setForeground(Color.BLACK);
                lbl.setBackground(Color.WHITE);
            }
            if (isSelected) {
                RowColors.applyToField(lbl, 115);
            }

            return (Component) lbl;
        }

    }

}
