/*
 * Shows district rows in a single-selection table, with add, edit and delete buttons stacked to
 * its right. refresh loads the rows from GalretecRepository and resyncs the buttons, and a
 * selection listener keeps edit and delete enabled only while a row is selected. Add and edit open
 * a DistrictDialog on the owner given to setOwner and push the saved record back into the table.
 * Delete asks for confirmation, removes the record through the repository and then drops the row.
 * Until setOwner is called, owner is null, so the dialogs and the message box get a null parent.
 */
package unnamed;

import galretec.entity.DistrictTable;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.table.PanelWithTable;

public class DistrictPanel extends javax.swing.JPanel {

    /**
     * Parent for every DistrictDialog and confirmation box this panel opens; it is set only
     * through setOwner.
     */
    private Dialog owner;
    private javax.swing.JButton delButton;
    private javax.swing.JButton editButton;
    private javax.swing.JButton newButton;
    private ru.medsoftpro.util.table.PanelWithTable tablePanel;

    public DistrictPanel() {
        initComponents();
        // The five headers pair in order with the five widths, so adding or removing a column
        // means changing both arrays together.
        tablePanel.createTableModel(new String[]{"Название участка",
            "План ДОГВН", "План ПМО", "План углуб.", "Код"},
                new Integer[]{560, 110, 110, 110, 100});
        // With one row at most selected, getSelectedTableRow names a single record, which the edit
        // and delete handlers cast to DistrictTable.
        tablePanel.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.tablePanel.getTable().getSelectionModel().addListSelectionListener(new TableSelectionHandler());
    }

    public void setOwner(Dialog owner) {
        this.owner = owner;
    }

    /**
     * Replaces all table rows with a fresh repository listing; updateButtons follows because the
     * reload may leave no row selected.
     */
    public void refresh() {
        tablePanel.updateTable(GalretecRepository.listDistrictRows());
        updateButtons();
    }

    private void updateButtons() {
        // A selected row of -1 means nothing is selected, and then edit and delete are disabled
        // since both need a record to act on.
        if (tablePanel.getSelectedRow() == -1) {
            editButton.setEnabled(false);
            delButton.setEnabled(false);
        } else {
            editButton.setEnabled(true);
            delButton.setEnabled(true);
        }
    }

    /**
     * Each selection change, including a cleared selection, re-evaluates the button states.
     */
    class TableSelectionHandler implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent e) {
            updateButtons();
        }
    }

    private void initComponents() {

        newButton = new JButton();
        editButton = new JButton();
        delButton = new JButton();
        tablePanel = new PanelWithTable();

        setMinimumSize(new Dimension(780, 390));
        setPreferredSize(new Dimension(780, 390));
        // Absolute layout places every child at fixed pixel bounds: a 780x390 panel with the table
        // filling the left 750 pixels.
        setLayout(new AbsoluteLayout());

        newButton.setFont(new Font("Tahoma", 0, 12));
        newButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/add_22.png")));
        newButton.setMinimumSize(new Dimension(140, 23));
        newButton.setName("BTN_NEW");
        newButton.setPreferredSize(new Dimension(140, 23));
        newButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onAddClicked(evt);
            }
        });
        // The three buttons share the column at x=750 and stack downward at y 0, 30 and 60, each
        // given 30x30 bounds.
        add(newButton, new AbsoluteConstraints(750, 0, 30, 30));

        editButton.setFont(new Font("Tahoma", 0, 12));
        editButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/edit_22.png")));
        editButton.setMinimumSize(new Dimension(140, 23));
        editButton.setName("BTN_EDIT");
        editButton.setPreferredSize(new Dimension(140, 23));
        editButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onEditClicked(evt);
            }
        });
        add(editButton, new AbsoluteConstraints(750, 30, 30, 30));

        delButton.setFont(new Font("Tahoma", 0, 12));
        delButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/delete22.png")));
        delButton.setMinimumSize(new Dimension(140, 23));
        delButton.setName("BTN_DELETE");
        delButton.setPreferredSize(new Dimension(140, 23));
        delButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onDeleteClicked(evt);
            }
        });
        add(delButton, new AbsoluteConstraints(750, 60, 30, 30));
        add(tablePanel, new AbsoluteConstraints(0, 0, 750, 390));
    }

    private void onAddClicked(ActionEvent evt) {
        DistrictDialog dialog = new DistrictDialog(owner);
        // Passing null hands the dialog no existing record; the table is touched only if the
        // dialog reports a save.
        dialog.edit(null);
        if (dialog.isSaved()) {
            DistrictTable district = dialog.getDistrict();
            // The record returned by the dialog is added as a new row and selected, which enables
            // edit and delete through the selection listener.
            tablePanel.insertToTableAndSelectNewRec(district);
        }
    }

    private void onEditClicked(ActionEvent evt) {
        // Guards the cast below; clicking with no selection does nothing.
        if (tablePanel.getSelectedTableRow() == null) {
            return;
        }
        DistrictDialog dialog = new DistrictDialog(owner);
        DistrictTable district = (DistrictTable) tablePanel.getSelectedTableRow();
        dialog.edit(district);
        if (dialog.isSaved()) {
            district = dialog.getDistrict();
            // The selected row is replaced with the record the dialog returns; a cancelled dialog
            // leaves the row as it was.
            tablePanel.changeRowInTable(district);
        }
    }

    private void onDeleteClicked(ActionEvent evt) {
        if (tablePanel.getSelectedTableRow() == null)
            return;
        int ask = SUtil.Msgbox(owner, "Строка будет удалена. Продолжать?", "Внимание", 4, new String[]{"ОК", "Отмена"});
        // Only a result of 1 proceeds; any other answer, such as closing the box, keeps the row.
        if (ask == 1) {
            DistrictTable district = (DistrictTable) tablePanel.getSelectedTableRow();
            // The repository delete runs first, so if it throws, the table row stays in place.
            GalretecRepository.deleteDistrict(district);
            tablePanel.deleteFromTable(district);
        }
    }
}
