/*
 * Swing panel for picking a patient: a search field and a single-selection table whose rows are
 * loaded in steps by the table's filler from an HQL query and a row count supplied by
 * PersonQueries. Pressing Enter in the field or clicking the search button reloads the table with
 * a search query, while the refresh button clears the text and lists all active persons. Selection
 * changes drive updateButtonsState, which enables or disables the edit and delete buttons. Back,
 * next, add and edit clicks are passed as numeric codes to the InterformListener given to
 * setListener, and delete flags the person as deleted, saves it and removes its row.
 */
package unnamed;

import galretec.entity.Person;
import galretec.entity.forTable.PersonForTable;
import galretec.utilities.HibernateUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.hibernate.Session;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.HibernateSession;
import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.table.PanelGradualTable;
import ru.medsoftpro.util.table.TableRow;

/**
 * Panel for patient selection
 */
public class PatientSelectionPanel extends javax.swing.JPanel
{
   /**
    * Receives the action codes of the back, next, add and edit buttons; it must be set through
    * setListener before those buttons are clicked, since their handlers call it without a null
    * check.
    */
   private InterformListener listener;

   /**
    * Shared tooltip for the search field and the search button, telling the user to type the first
    * letters of surname, name and patronymic followed by the birth date without separators, or
    * partial words separated by spaces.
    */
   private final String tooltipHtml = "<html>"+
         "Введите первые буквы фамилии, имени, отчества<br/>"+
         " и дату рождения без разделителей. Например если вы<br/>"+
         " ищете Иванова Андрея Михайловича, 21.03.1989 г.р.,<br/>"+
         " то вы можете ввести такие варианты: 'иам21031989',<br/>"+
         " 'и', 'иа', 'иам', 'и а', 'иванов андрей', 'ива андр'"+
         "</html>";

   //Window для показа диалоговых окон
   private Window parentWindow;

   //Listener of table selection
   class TableSelectionListener implements ListSelectionListener
   {
      /**
       * Fires on every selection change, including a cleared selection, so the edit and delete
       * buttons follow the current row.
       */
      public void valueChanged(ListSelectionEvent e) {
         updateButtonsState();
      }
   }

   /**
    * Creates new form PatientSelectionPanel
    */
   public PatientSelectionPanel() {
      // Must come first, because it creates patientTable, searchField and the buttons that the
      // following lines configure.
      initComponents();
      
      //Column names and widths
      patientTable.createTableModel(new String[] {"ФИО", "Дата рождения", "Адрес"},
                                    new Integer[]  {300,  150,             450     });

      //Can choose single row only
      patientTable.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      // Add row selection adapter
      patientTable.getTable().getSelectionModel().addListSelectionListener(new TableSelectionListener());

      // These run after initComponents, so they replace the empty tooltip it assigns to the search
      // field.
      searchField.setToolTipText(tooltipHtml);
      searchButton.setToolTipText(tooltipHtml);    
   }

   public void setParentWindow(Window parent) {
      parentWindow = parent;
   }

   public void setListener(InterformListener observer) {
      listener = observer;
   }

   public void clearSearch() {
      // Emptying the field first makes reloadPatients take its empty-text branch, so the table
      // lists all active persons again.
      searchField.setText("");
      reloadPatients();
   }

   public void stopLoading() {
      // Stops the table's filler from loading further rows.
      patientTable.getFiller().stop();
   }

   /**
    * Chooses the HQL and the expected row count from the trimmed search text and hands both to the
    * table's gradual filler, with the count taken from the same text as the query. For example, a
    * field holding ' ива ' is trimmed to 'ива', and both countBySearch and
    * searchPersonsForTableHql receive that value; a field of only spaces counts as empty and lists
    * all active persons.
    */
   private void reloadPatients() {
      int count = 0;
      String hql;

      if (searchField.getText().trim().isEmpty()) {
         hql = PersonQueries.personsForTableHql();
         count = PersonQueries.countActivePersons();
      }
      else {
         count = PersonQueries.countBySearch(searchField.getText().trim());
         hql = PersonQueries.searchPersonsForTableHql(searchField.getText().trim());
      }

      // A new SessionProvider is passed on each reload, so the filler gets its Hibernate sessions
      // through HibernateUtil.
      patientTable.updateFillerGradual(new SessionProvider(), hql, count);
   }

   /**
    * Hibernate session provider for the table filler
    */
   class SessionProvider implements HibernateSession
   {
      @Override
      public Session openSession() {
         return HibernateUtil.openSession();
      }

      @Override
      public void closeSession() {
         HibernateUtil.closeSession();
      }
   }

   public void updateRow(TableRow tableRow) {
      patientTable.changeRowInTable(tableRow);
   }

   public void insertRow(TableRow tableRow) {
      patientTable.insertToTableAndSelectNewRec(tableRow);
   }

   /**
    * Selects a record in the patient table
    * @param person patient to select
    */
   public void selectPerson(Person person) {
      // A null person leaves the current selection unchanged.
      if (null == person)
         return;

      // The table selects by table row, so the person is wrapped in a PersonForTable first.
      patientTable.setSelectedRow(new PersonForTable(person));
   }
   
   public Person getSelectedPerson() {
      // Returns null when no row is selected; otherwise the full Person is loaded again by the
      // row's id on every call, so callers get the entity rather than the row's display fields.
      if (patientTable.getSelectedTableRow() == null)
         return null;

      return PersonQueries.loadPerson(patientTable.getSelectedTableRow().getId());
   }

   /**
    * Enable or disable the edit and delete buttons
    * depending on the selected row
    */
   public void updateButtonsState() {

      // With no selection, the buttons are disabled only once the filler is done; while rows are
      // still loading, they keep whatever state they had.
      if (patientTable.getSelectedRow() == -1) {
         if (patientTable.getFiller().isDone()) {
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
         }
      }
      else {
         editButton.setEnabled(true);
         deleteButton.setEnabled(true);
      }
   }

   public JButton getBackButton() {
      return backButton;
   }

   /**
    * This method is called from within the constructor to
    * initialize the form.
    */
   @SuppressWarnings("unchecked")
   // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
   private void initComponents() {

      titleLabel = new javax.swing.JLabel();
      stepLabel = new javax.swing.JLabel();
      topSeparator = new javax.swing.JSeparator();
      bottomSeparator = new javax.swing.JSeparator();
      backButton = new javax.swing.JButton();
      nextButton = new javax.swing.JButton();
      searchField = new javax.swing.JTextField();
      deleteButton = new javax.swing.JButton();
      editButton = new javax.swing.JButton();
      addButton = new javax.swing.JButton();
      searchButton = new javax.swing.JButton();
      refreshButton = new javax.swing.JButton();
      patientTable = new ru.medsoftpro.util.table.PanelGradualTable();

      // The absolute layout places each component at a fixed x, y, width and height; a width or
      // height of -1 means the component's preferred size.
      setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

      // Font style 1 is bold and 0 is plain.
      titleLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
      titleLabel.setForeground(new java.awt.Color(0, 0, 102));
      titleLabel.setText("Создание карты диспансеризации");
      titleLabel.setName("LBL_TITLE");
      add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 460, 30));

      stepLabel.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
      stepLabel.setForeground(new java.awt.Color(0, 102, 153));
      stepLabel.setText("Выберите пациента, при отсутствии в списке введите данные");
      stepLabel.setName("LBL_STEP");
      add(stepLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, 700, 20));
      add(topSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 78, 760, 10));
      add(bottomSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 600, 760, 10));

      backButton.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
      backButton.setText("<< Назад");
      backButton.setName("BTN_NEXT");
      backButton.setPreferredSize(new java.awt.Dimension(150, 25));
      // Back and next forward to listener.action with the codes 47 and 49, whose meaning lies with
      // the listener.
      backButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            onBackClicked(evt);
         }
      });
      add(backButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 610, 200, -1));

      nextButton.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
      nextButton.setText("Далее >>");
      nextButton.setName("BTN_PREVIOUS");
      nextButton.setPreferredSize(new java.awt.Dimension(150, 25));
      nextButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            onNextClicked(evt);
         }
      });
      add(nextButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(570, 610, 200, -1));

      searchField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
      searchField.setToolTipText("");
      // Pressing Enter in the field runs the same reload as the search button.
      searchField.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            onSearchFieldAction(evt);
         }
      });
      add(searchField, new org.netbeans.lib.awtextra.AbsoluteConstraints(399, 109, 270, -1));

      // Each icon is read from the classpath; if an image is missing, getResource returns null and
      // building the ImageIcon fails, so the panel cannot be constructed.
      deleteButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/patient_delete.png"))); // NOI18N
      deleteButton.setToolTipText("Удалить");
      deleteButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            onDeleteClicked(evt);
         }
      });
      // The add, edit and delete buttons sit in one row at y 90, at x 10, 60 and 110, each 50
      // wide.
      add(deleteButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 90, 50, -1));

      editButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/patient_edit.png"))); // NOI18N
      editButton.setToolTipText("Редактировать");
      editButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            onEditClicked(evt);
         }
      });
      add(editButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 90, 50, -1));

      addButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/patient_add.png"))); // NOI18N
      addButton.setToolTipText("Добавить");
      addButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            onAddClicked(evt);
         }
      });
      add(addButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 90, 50, -1));

      searchButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/small_binoculars.png"))); // NOI18N
      searchButton.setToolTipText("Найти");
      searchButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            onSearchClicked(evt);
         }
      });
      add(searchButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(670, 108, 50, 23));

      refreshButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/refresh.png"))); // NOI18N
      refreshButton.setToolTipText("Найти");
      refreshButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            onRefreshClicked(evt);
         }
      });
      add(refreshButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(720, 108, 50, 23));

      // Resize events go to onResized, which does nothing.
      patientTable.addComponentListener(new java.awt.event.ComponentAdapter() {
         public void componentResized(java.awt.event.ComponentEvent evt) {
            onResized(evt);
         }
      });
      // The table fills the area from y 130, below the search row, down to the bottom separator at
      // y 600 (130 + 470).
      add(patientTable, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 130, 760, 470));
   }// </editor-fold>//GEN-END:initComponents

   private void onBackClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onBackClicked
      listener.action(47);
   }//GEN-LAST:event_onBackClicked

   private void onNextClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onNextClicked
      listener.action(49);
   }//GEN-LAST:event_onNextClicked

   private void onResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_onResized
   }//GEN-LAST:event_onResized

   private void onSearchFieldAction(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onSearchFieldAction
      reloadPatients();
   }//GEN-LAST:event_onSearchFieldAction

   private void onDeleteClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onDeleteClicked

      // Without a selected row the click is ignored and no question is asked.
      if (patientTable.getSelectedRow() != -1) {

         // MsgboxQuestion is given the parent window and the two button labels; only a return
         // value of 1 continues.
         int ans = SUtil.MsgboxQuestion(parentWindow,
               "Запись будет удалена без возможности восстановления. Продолжать?",
               new String[] {"Да", "Отмена"});

         if (ans == 1) {  //  Mark the patient as deleted

            // The person is loaded by the selected row's id, flagged as deleted and saved, so the
            // record stays stored with only the flag changed; the row is then removed by wrapping
            // the saved person in a PersonForTable.
            Person person = PersonQueries.loadPerson(patientTable.getSelectedTableRow().getId());
            person.setDeleted(true);

            PersonQueries.savePerson(person);
            patientTable.deleteFromTable(new PersonForTable(person));
         }
      }
   }//GEN-LAST:event_onDeleteClicked

   private void onEditClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onEditClicked
      // Add and edit are also delegated to the listener, with the codes 21 and 22; the panel
      // itself opens no form.
      listener.action(22);
   }//GEN-LAST:event_onEditClicked

   private void onAddClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onAddClicked
      listener.action(21);
   }//GEN-LAST:event_onAddClicked

   private void onSearchClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onSearchClicked
      reloadPatients();
   }//GEN-LAST:event_onSearchClicked

   private void onRefreshClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onRefreshClicked
      // Refresh drops the search text and reloads the full list through clearSearch.
      clearSearch();
   }//GEN-LAST:event_onRefreshClicked

   // Variables declaration - do not modify//GEN-BEGIN:variables
   private javax.swing.JButton addButton;
   private javax.swing.JButton backButton;
   private javax.swing.JSeparator bottomSeparator;
   private javax.swing.JButton deleteButton;
   private javax.swing.JButton editButton;
   private javax.swing.JButton nextButton;
   /**
    * The table component that holds the rows, the selection and the gradual filler used throughout
    * this panel.
    */
   private ru.medsoftpro.util.table.PanelGradualTable patientTable;
   private javax.swing.JButton refreshButton;
   private javax.swing.JButton searchButton;
   private javax.swing.JTextField searchField;
   private javax.swing.JLabel stepLabel;
   private javax.swing.JSeparator topSeparator;
   private javax.swing.JLabel titleLabel;
   // End of variables declaration//GEN-END:variables
}
