/*
 * Shows the study locations from GalretecRepository in a sortable table and lets the user edit or
 * clear the selected one with buttons on the right. Each change is saved to the repository first
 * and then swapped into its own table row, so no full reload is needed. refresh reloads every row
 * and syncs the button state, and RowSelectionListener resyncs it on each selection change.
 */
package unnamed;

import galretec.entity.Location;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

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
import ru.medsoftpro.util.table.TableRow;

/**
 * Lists every Location from GalretecRepository. The edit and clear buttons act on the single
 * selected row. On first construction, when no locations exist yet, it seeds the default set.
 */
public class LocationListPanel extends JPanel {
    public static int defaultHeight = 20;
    private final Dialog owner;
    private JButton clearButton;
    private JButton editButton;
    private PanelWithTable table;

    /**
     * The dialog is kept as owner for the edit dialog and the confirmation box. Column widths are
     * 300, 200 and 250 pixels. No rows are loaded here; refresh fills the table.
     */
    public LocationListPanel(Dialog parentDialog) {
        initComponents();
        owner = parentDialog;
        table.createTableModel(new String[]{"Исследование", "Название", "Расположение"}, new Integer[]{300, 200, 250});
        table.useDefaultSorter();
        table.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTable().getSelectionModel().addListSelectionListener(new RowSelectionListener());
        if(GalretecRepository.listLocations().isEmpty()) {
            fillDefaultLocations();
        }
    }

    /**
     * The reload runs before the button update, so the enable state matches the selection after
     * the new rows arrive.
     */
    public void refresh() {
        reloadTable();
        updateButtonStates();
        setVisible(true);
    }

    private void reloadTable() {
        table.updateTable(loadLocations());
    }

    /**
     * Builds a List<TableRow> from the repository's locations because the table is filled with
     * TableRow items; each Location becomes one row.
     */
    private List<TableRow> loadLocations() {
        List<TableRow> list = new ArrayList<>();
        for (Location loc : GalretecRepository.listLocations()) {
            list.add(loc);
        }
        return list;
    }

    /**
     * Static, with its own emptiness check, so repeated calls add nothing once any location
     * exists. It saves 21 first-step locations and then 14 others, each with only its key and
     * first-step flag set.
     */
    public static void fillDefaultLocations() {
        if(!GalretecRepository.listLocations().isEmpty()) {
            // already added
            return;
        }
        addFirstStepLocation("Опрос");
        addFirstStepLocation("Антропометрия");
        addFirstStepLocation("АД");
        addFirstStepLocation("Холестерин");
        addFirstStepLocation("Глюкоза");
        addFirstStepLocation("Относительный СС риск");
        addFirstStepLocation("Абсолютный СС риск");
        addFirstStepLocation("Флюорография");
        addFirstStepLocation("ЭКГ");
        addFirstStepLocation("Внутриглазное давление");
        addFirstStepLocation("Осмотр акушеркой");
        addFirstStepLocation("Мазок с шейки матки");
        addFirstStepLocation("Маммография");
        addFirstStepLocation("Кал");
        addFirstStepLocation("ПСА");
        addFirstStepLocation("ЭГДС");
        addFirstStepLocation("ОАК");
        addFirstStepLocation("Краткое консультирование");
        addFirstStepLocation("Прием терапевта профосмотр");
        addFirstStepLocation("Прием терапевта");
        addFirstStepLocation("Онкоосмотр");

        addLocation("Невролог");
        addLocation("ДСБЦА");
        addLocation("Хирург (уролог)");
        addLocation("Хирург (колопроктолог)");
        addLocation("Колоноскопия");
        addLocation("Рентгенография");
        addLocation("Компьютерная томография");
        addLocation("Спирометрия");
        addLocation("Акушер-гинеколог");
        addLocation("Отоларинголог");
        addLocation("Офтальмолог");
        addLocation("Углубленное консультирование");
        addLocation("Терапевт");
        addLocation("Направлеие к онкологу");

    }

    /**
     * Saves a new location keyed by the given name and marked as first step; addLocation below
     * differs only in setting the flag to false.
     */
    private static void addFirstStepLocation(String nameKey) {
        Location loc = new Location();
        loc.setEntityKey(nameKey);
        loc.setFirstStep(true);
        GalretecRepository.saveLocation(loc);
    }

    private static void addLocation(String nameKey) {
        Location loc = new Location();
        loc.setEntityKey(nameKey);
        loc.setFirstStep(false);
        GalretecRepository.saveLocation(loc);
    }

    class RowSelectionListener implements ListSelectionListener {
        @Override
        public void valueChanged(ListSelectionEvent e) {
            updateButtonStates();
        }
    }

    /**
     * Both buttons are enabled first, then disabled again when getSelectedRow reports -1, meaning
     * nothing is selected.
     */
    private void updateButtonStates() {
        editButton.setEnabled(true);
        clearButton.setEnabled(true);
        // сняли выделение - все блокируем
        if (table.getSelectedRow() == -1) {
            editButton.setEnabled(false);
            clearButton.setEnabled(false);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        editButton = new JButton();
        clearButton = new JButton();
        table = new PanelWithTable();

        setMinimumSize(new Dimension(780, 390));
        setPreferredSize(new Dimension(780, 390));
        setLayout(new AbsoluteLayout());

        editButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/edit.png"))); // NOI18N
        editButton.setToolTipText("Редактировать");
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onEdit(evt);
            }
        });
        add(editButton, new AbsoluteConstraints(741, 0, 40, 40));

        clearButton.setIcon(new ImageIcon(getClass().getResource("/resources/images/edit-clear_32.png"))); // NOI18N
        clearButton.setToolTipText("Очистить расположение");
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onClear(evt);
            }
        });
        add(clearButton, new AbsoluteConstraints(741, 40, 40, 40));
        add(table, new AbsoluteConstraints(0, 1, 740, 380));
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The guard matters because the buttons start enabled, and the constructor never calls
     * updateButtonStates. Only when the dialog reports saved is its entity written to the
     * repository and swapped into the table row.
     */
    private void onEdit(ActionEvent evt) {//GEN-FIRST:event_onEdit
        if (table.getSelectedRow() == -1) {
            return;
        }
        LocationEditDialog dialog = new LocationEditDialog(owner);
        dialog.edit((Location) table.getSelectedTableRow());
        if(dialog.isSaved()) {
            Location loc = dialog.getLocationEntity();
            GalretecRepository.saveLocation(loc);
            table.changeRowInTable(loc);
            updateButtonStates();
        }
    }//GEN-LAST:event_onEdit

    private void onClear(ActionEvent evt) {//GEN-FIRST:event_onClear
        if (table.getSelectedRow() == -1) {
            return;
        }
        // Continues only when Msgbox returns 1; any other result leaves the location untouched.
        if (SUtil.Msgbox(owner, "Данные расположения кабинета будут удалены. Продолжать?", new String[]{"Да", "Отмена"}) != 1) {
            return;
        }
        // Clearing empties the name and place but keeps the row, its key and its first-step flag.
        // The cleared entity is saved and then redrawn in place.
        Location loc = (Location)table.getSelectedTableRow();
        loc.setLocationName("");
        loc.setLocationPlace("");
        GalretecRepository.saveLocation(loc);
        table.changeRowInTable(loc);
        updateButtonStates();
    }//GEN-LAST:event_onClear
}
