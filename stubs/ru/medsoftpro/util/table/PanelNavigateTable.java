/*
 * Stand-in for the outside library ru.medsoftpro.util.table (not to be had), written from the
 * project's callers: a table that shows an HQL query (results are TableRow objects) one page at a
 * time, with previous/next buttons and a page label.
 */
package ru.medsoftpro.util.table;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ru.medsoftpro.util.HibernateSession;

public class PanelNavigateTable extends PanelWithTable {

    private final JButton previousButton = new JButton("<");
    private final JButton nextButton = new JButton(">");
    private final JLabel pageLabel = new JLabel();
    private GradualFiller filler = GradualFiller.idle();
    private HibernateSession session;
    private String hql;
    private int step = 50;
    private int count;
    private int page;

    public PanelNavigateTable() {
        // Above the table at the right: the patient journal lays its buttons and filter text
        // over the left part of this strip (negative insets), not over the table header.
        JPanel navigation = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 2));
        navigation.add(previousButton);
        navigation.add(pageLabel);
        navigation.add(nextButton);
        add(navigation, BorderLayout.NORTH);
        previousButton.addActionListener(e -> showPage(page - 1));
        nextButton.addActionListener(e -> showPage(page + 1));
        updateNavigation();
    }

    /** Rows per page. */
    public void setStep(int rowsPerPage) {
        step = Math.max(1, rowsPerPage);
    }

    /** Shows the first page of the query; count is the total number of rows it gives. */
    public void updateNavigateTable(HibernateSession session, String hql, int count) {
        this.session = session;
        this.hql = hql;
        this.count = count;
        showPage(0);
    }

    private int pageCount() {
        return Math.max(1, (count + step - 1) / step);
    }

    private void showPage(int newPage) {
        if (hql == null) {
            return;
        }
        page = Math.max(0, Math.min(newPage, pageCount() - 1));
        filler.stop();
        updateTable(List.of());
        filler = new GradualFiller(session, hql, page * step, step, this::appendRows, () -> { });
        filler.execute();
        updateNavigation();
    }

    private void updateNavigation() {
        pageLabel.setText((page + 1) + " / " + pageCount());
        previousButton.setEnabled(hql != null && page > 0);
        nextButton.setEnabled(hql != null && page < pageCount() - 1);
    }
}
