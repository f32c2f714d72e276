/*
 * Panel where the user picks foreground and background colours for five kinds of table row, each
 * shown in a captioned TableRowColor editor. loadColors fills the editors from RowColors and
 * saveColors writes them back under the same integer keys. applyParent hands one dialog to every
 * editor.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.ToupleTwo;
import ru.medsoftpro.util.color.TableRowColor;

public class ColorLegendPanel extends JPanel {

    /**
     * initComponents must run first because it creates the five editors; the setText calls that
     * follow would hit null fields if they ran before it.
     */
    public ColorLegendPanel() {
        initComponents();
        profIncompleteRow.setText("Профилактический осмотр незавершенный");
        profCompleteRow.setText("Завершенный профилактический осмотр");
        dispIncompleteRow.setText("Диспансеризация незавершенная");
        dispCompleteRow.setText("Завершенная диспансеризация");
        selectedRow.setText("Выбранная строка");
    }

    /**
     * All five editors get the same dialog. An editor added to the form needs its own call here
     * and in both colour methods.
     */
    public void applyParent(Dialog parent) {
        profIncompleteRow.setParent(parent);
        profCompleteRow.setParent(parent);
        dispIncompleteRow.setParent(parent);
        dispCompleteRow.setParent(parent);
        selectedRow.setParent(parent);
    }

    /**
     * Each editor is stored under a fixed integer key, passing foreground then background. The key
     * must match the one loadColors reads: for example, the completed disp row is written to 105
     * and read back from 105.
     */
    public void saveColors() {
        RowColors.storeColors(105, dispCompleteRow.getColorForeground(), dispCompleteRow.getColorBackground());
        RowColors.storeColors(110, dispIncompleteRow.getColorForeground(), dispIncompleteRow.getColorBackground());
        RowColors.storeColors(100, profCompleteRow.getColorForeground(), profCompleteRow.getColorBackground());
        RowColors.storeColors(102, profIncompleteRow.getColorForeground(), profIncompleteRow.getColorBackground());
        RowColors.storeColors(115, selectedRow.getColorForeground(), selectedRow.getColorBackground());
    }

    /**
     * Reads back the five keys written by saveColors and applies each pair to its own editor. Each
     * key is independent, so the order of the reads has no effect.
     */
    public void loadColors() {
        // getStoredColors returns (background, foreground), the order setColor takes, so first is
        // the background and second the foreground.
        ToupleTwo<Integer,Integer> tt = RowColors.getStoredColors(100);
        profCompleteRow.setColor(tt.first, tt.second);
        tt = RowColors.getStoredColors(102);
        profIncompleteRow.setColor(tt.first, tt.second);
        tt = RowColors.getStoredColors(105);
        dispCompleteRow.setColor(tt.first, tt.second);
        tt = RowColors.getStoredColors(110);
        dispIncompleteRow.setColor(tt.first, tt.second);
        tt = RowColors.getStoredColors(115);
        selectedRow.setColor(tt.first, tt.second);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        selectedRowLabel = new JLabel();
        titleLabel = new JLabel();
        journalLabel = new JLabel();
        profIncompleteRow = new TableRowColor();
        dispIncompleteRow = new TableRowColor();
        selectedRow = new TableRowColor();
        separator = new JSeparator();
        profCompleteRow = new TableRowColor();
        dispCompleteRow = new TableRowColor();

        // Minimum and preferred size are both 780 by 390, and AbsoluteLayout places every child at
        // fixed pixel coordinates.
        setMinimumSize(new Dimension(780, 390));
        setPreferredSize(new Dimension(780, 390));
        setLayout(new AbsoluteLayout());

        // Style 0 is Font.PLAIN; the title below uses 1, Font.BOLD, at 14 points.
        selectedRowLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        selectedRowLabel.setText("<html>Выбранная строка</html>");
        add(selectedRowLabel, new AbsoluteConstraints(10, 220, 410, 20));

        titleLabel.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        titleLabel.setText("<html>Выберите как будут выглядеть строки таблиц</html>");
        add(titleLabel, new AbsoluteConstraints(0, 10, 410, 20));

        journalLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        journalLabel.setText("<html>Журнал карт учета</html>");
        add(journalLabel, new AbsoluteConstraints(10, 50, 280, 20));
        // Width 570 with height -1 lets each editor take its preferred height. The four journal
        // rows sit 30 pixels apart at y 80, 110, 140 and 170, in the order prof incomplete, prof
        // complete, disp incomplete, disp complete, and the selected-row editor sits at 250 under
        // its label at 220.
        add(profIncompleteRow, new AbsoluteConstraints(10, 80, 570, -1));
        add(dispIncompleteRow, new AbsoluteConstraints(10, 140, 570, -1));
        add(selectedRow, new AbsoluteConstraints(10, 250, 570, -1));
        add(separator, new AbsoluteConstraints(0, 40, 770, 10));
        add(profCompleteRow, new AbsoluteConstraints(10, 110, 570, -1));
        add(dispCompleteRow, new AbsoluteConstraints(10, 170, 570, -1));
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel selectedRowLabel;
    private JLabel titleLabel;
    private JLabel journalLabel;
    private JSeparator separator;
    private TableRowColor dispIncompleteRow;
    private TableRowColor dispCompleteRow;
    private TableRowColor profIncompleteRow;
    private TableRowColor profCompleteRow;
    private TableRowColor selectedRow;
    // End of variables declaration//GEN-END:variables
}
