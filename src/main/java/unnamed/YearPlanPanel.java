/*
 * Panel with a table of yearly plans (year, population count, plan) and add, edit and delete
 * buttons stacked to its right. Each button opens a dialog or confirmation owned by the Dialog
 * given through setOwner. refresh loads the rows from GalretecRepository. Add and edit update only
 * the table from the dialog's result, while delete removes the plan from the repository and then
 * from the table.
 */
package unnamed;

import galretec.entity.YearPlan;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.table.PanelWithTable;

public class YearPlanPanel extends JPanel {
    /**
     * Stays null until setOwner is called; it is passed to every YearPlanDialog and to the delete
     * confirmation.
     */
    private Dialog owner;
    private PanelWithTable table;

    /**
     * updateButtonStates runs last, so edit and delete start disabled while the table has no
     * selection. Column widths are 50, 110 and 110 pixels.
     */
    public YearPlanPanel() {
        initComponents();
        table.createTableModel(new String[]{"Год", "Численность", "План"}, new Integer[]{50, 110, 110});
        table.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTable().getSelectionModel().addListSelectionListener(new YearPlanPanel.RowSelectionListener());
        updateButtonStates();

    }

    public void setOwner(Dialog parent) {
        owner = parent;
    }

    /**
     * Replaces all rows with those in GalretecRepository.
     */
    public void refresh() {
        table.updateTable(GalretecRepository.listYearPlanRows());
    }

    /**
     * Edit and delete follow one rule: enabled exactly when a row is selected, so clearing the
     * selection disables both.
     */
    private void updateButtonStates() {
        if (table.getSelectedRow() == -1) {
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
        } else {
            editButton.setEnabled(true);
            deleteButton.setEnabled(true);
        }
    }

    class RowSelectionListener implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent e) {
            updateButtonStates();
        }
    }


    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        addButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        table = new PanelWithTable();

        // AbsoluteLayout puts the 270 by 180 table at the left and the three 30 by 30 buttons in a
        // column at x 270, y 0, 30 and 60. The 140 by 23 sizes set on the buttons are overridden
        // by these constraints.
        setLayout(new AbsoluteLayout());

        addButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        addButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/add_22.png"))); // NOI18N
        addButton.setMinimumSize(new Dimension(140, 23));
        addButton.setName("BTN_NEW"); // NOI18N
        addButton.setPreferredSize(new Dimension(140, 23));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onAdd(evt);
            }
        });
        add(addButton, new AbsoluteConstraints(270, 0, 30, 30));

        editButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        editButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/edit_22.png"))); // NOI18N
        editButton.setMinimumSize(new Dimension(140, 23));
        editButton.setName("BTN_EDIT"); // NOI18N
        editButton.setPreferredSize(new Dimension(140, 23));
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onEdit(evt);
            }
        });
        add(editButton, new AbsoluteConstraints(270, 30, 30, 30));

        deleteButton.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        deleteButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/delete22.png"))); // NOI18N
        deleteButton.setMinimumSize(new Dimension(140, 23));
        deleteButton.setName("BTN_DELETE"); // NOI18N
        deleteButton.setPreferredSize(new Dimension(140, 23));
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onDelete(evt);
            }
        });
        add(deleteButton, new AbsoluteConstraints(270, 60, 30, 30));
        add(table, new AbsoluteConstraints(0, 0, 270, 180));
    }// </editor-fold>//GEN-END:initComponents

    /**
     * A null plan makes the dialog start a new one. When it is saved, the result is inserted into
     * the table and selected, with no repository call in this method.
     */
    private void onAdd(ActionEvent evt) {//GEN-FIRST:event_onAdd
        YearPlanDialog dialog = new YearPlanDialog(owner);
        dialog.loadPlan(null);
        if(dialog.isSaved()) {
            YearPlan yearPlan = dialog.getYearPlan();
            table.insertToTableAndSelectNewRec(yearPlan);
        }
    }//GEN-LAST:event_onAdd

    private void onEdit(ActionEvent evt) {//GEN-FIRST:event_onEdit
        // Returns quietly when no row is selected, matching the disabled button state.
        if(table.getSelectedTableRow() == null) {
            return;
        }
        YearPlanDialog dialog = new YearPlanDialog(owner);
        YearPlan yearPlan = (YearPlan)table.getSelectedTableRow();
        dialog.loadPlan(yearPlan);
        if(dialog.isSaved()) {
            yearPlan = dialog.getYearPlan();
            // The edited plan replaces its row in place. This method makes no GalretecRepository
            // call.
            table.changeRowInTable(yearPlan);
        }
    }//GEN-LAST:event_onEdit

    private void onDelete(ActionEvent evt) {//GEN-FIRST:event_onDelete
        if(table.getSelectedTableRow() == null) {
            return;
        }
        // Removal happens only when Msgbox returns 1. The repository delete runs before the table
        // delete, so if deleteYearPlan throws, the row stays in the table.
        int ask = SUtil.Msgbox(owner, "Строка будет удалена. Продолжать?", "Внимание", 4, new String[]{"ОК", "Отмена"});
        if(ask == 1) {
            YearPlan yearPlan = (YearPlan) table.getSelectedTableRow();
            GalretecRepository.deleteYearPlan(yearPlan);
            table.deleteFromTable(yearPlan);
        }
    }//GEN-LAST:event_onDelete

    // Variables declaration
    private JButton addButton;
    private JButton deleteButton;
    private JButton editButton;
    // End of variables declaration
}
