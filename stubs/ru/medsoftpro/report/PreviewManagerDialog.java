/*
 * Stand-in for the outside report engine (ru.medsoftpro.report) that cannot be had, written from
 * the project's callers. It does not render the vendor's .udx print layouts; instead it shows the
 * user, in a plain modeless JDialog, every named field with the value the project's code filled
 * in, page by page, and can print that list with JTable.print().
 *
 * Layout file format (what the URL passed to the constructor, and each Block's template URL,
 * point to): a UTF-8 text file with one field name per line. Leading/trailing blanks are ignored,
 * empty lines are skipped and lines starting with '#' are comments. Example:
 *
 *     # 131_new.udx
 *     HOSPITAL_NAME
 *     SURNAME
 *     CARD_PROF
 *
 * The fields are listed in the file's order, each with the value the code set (setText),
 * the items of setTextList (one row per item) or the mark of setLineVisible. Fields the code set
 * that the layout does not name are listed after them. A missing URL (null) or an unreadable
 * file gives an empty layout, so only the fields the code set are shown.
 */
package ru.medsoftpro.report;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import ru.medsoftpro.report.utilities.Block;

public class PreviewManagerDialog {

    private static final Logger LOG = Logger.getLogger(PreviewManagerDialog.class.getName());

    private static final String[] COLUMNS = {"Поле", "Значение"};
    private static final String LINE_SHOWN = "✔ (показано)";

    private final JDialog dialog;

    /** Field names of the URL template, in file order (empty in the pages mode). */
    private final List<String> layoutFields;
    /** Pages of blocks (3-arg constructor), or null for the URL-template mode. */
    private final List<List<Block>> pages;

    private final Map<String, String> fieldValues = new LinkedHashMap<>();
    private final Map<String, List<String>> fieldLists = new LinkedHashMap<>();
    private final Set<String> visibleLines = new LinkedHashSet<>();

    private final PrintRequestAttributeSet printAttributes = new HashPrintRequestAttributeSet();
    private boolean printParamShown;

    private final List<JTable> pageTables = new ArrayList<>();
    private int currentPage;

    /** One page laid out by the template at the given URL (owner: a Frame or a Dialog). */
    public PreviewManagerDialog(Window owner, URL template) {
        this.dialog = createDialog(owner);
        this.layoutFields = readLayout(template);
        this.pages = null;
        printAttributes.add(OrientationRequested.PORTRAIT);
    }

    /** Pages of positioned blocks; orientation is a PageFormat code such as Utils.ALBUM_ORIENTATION. */
    public PreviewManagerDialog(Dialog owner, List<List<Block>> pages, int orientation) {
        this.dialog = createDialog(owner);
        this.layoutFields = Collections.emptyList();
        this.pages = pages == null ? new ArrayList<>() : pages;
        printAttributes.add(orientation == PageFormat.LANDSCAPE
                ? OrientationRequested.LANDSCAPE : OrientationRequested.PORTRAIT);
    }

    /** The window keeps this preview as its root pane's client property PreviewManagerDialog.class. */
    private JDialog createDialog(Window owner) {
        JDialog d = new JDialog(owner, "Предварительный просмотр");
        d.getRootPane().putClientProperty(PreviewManagerDialog.class, this);
        d.setModal(false);
        d.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        return d;
    }

    /** Sets a named field; a null value is kept and shown empty. */
    public void setText(String field, String value) {
        fieldValues.put(field, value);
    }

    /** Sets the rows of a repeating field. */
    public void setTextList(String field, List<String> values) {
        fieldLists.put(field, values == null ? new ArrayList<>() : new ArrayList<>(values));
    }

    /** Shows (or hides again) a template element. */
    public void setLineVisible(String element, boolean visible) {
        if (visible) {
            visibleLines.add(element);
        } else {
            visibleLines.remove(element);
        }
    }

    /** Forgets every value set so far (texts, lists, visible elements). */
    public void clearDynamicFields() {
        fieldValues.clear();
        fieldLists.clear();
        visibleLines.clear();
    }

    /** The stand-in shows plain text at its natural size, so there is no zoom to reset. */
    public void setNormScale() {
    }

    /** The window itself, for the caller to size. */
    public JDialog getFrameTuning() {
        return dialog;
    }

    /** There is no PDF writer in this stand-in; the request is accepted and nothing is added. */
    public void showBtnExportPdf(Object defaultFileName) {
    }

    /** Adds a "page settings" button that edits the attributes (orientation etc.) Print uses. */
    public void showBtnPrintParam() {
        printParamShown = true;
    }

    /** Builds the pages from the values set so far and shows the (modeless) window. */
    public void start() {
        buildContent();
        if (dialog.getWidth() <= 0 || dialog.getHeight() <= 0) {
            dialog.setSize(800, 600);
        }
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
    }

    // ---- read accessors (what the code filled in) ----

    /** Values given to setText, in the order first set (read-only view). */
    public Map<String, String> getFieldValues() {
        return Collections.unmodifiableMap(fieldValues);
    }

    /** Lists given to setTextList (read-only view). */
    public Map<String, List<String>> getFieldLists() {
        return Collections.unmodifiableMap(fieldLists);
    }

    /** Elements made visible with setLineVisible (read-only view). */
    public Set<String> getVisibleLines() {
        return Collections.unmodifiableSet(visibleLines);
    }

    /** Field names read from the URL template, in file order. */
    public List<String> getLayoutFields() {
        return Collections.unmodifiableList(layoutFields);
    }

    /** Pages of blocks given to the 3-arg constructor; empty for the URL-template mode. */
    public List<List<Block>> getPages() {
        return pages == null ? Collections.emptyList() : Collections.unmodifiableList(pages);
    }

    // ---- building the window ----

    private void buildContent() {
        List<List<String[]>> pageRows = new ArrayList<>();
        if (pages == null) {
            pageRows.add(templateRows());
        } else {
            for (List<Block> page : pages) {
                pageRows.add(pageRows(page));
            }
            if (pageRows.isEmpty()) {
                pageRows.add(commonRows(Collections.emptySet()));
            }
        }

        pageTables.clear();
        currentPage = 0;
        CardLayout cards = new CardLayout();
        JPanel cardPanel = new JPanel(cards);
        for (int i = 0; i < pageRows.size(); i++) {
            JTable table = new JTable(tableModel(pageRows.get(i)));
            table.getTableHeader().setReorderingAllowed(false);
            table.getColumnModel().getColumn(0).setPreferredWidth(250);
            table.getColumnModel().getColumn(1).setPreferredWidth(750);
            pageTables.add(table);
            cardPanel.add(new JScrollPane(table), Integer.toString(i));
        }

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        if (pageRows.size() > 1) {
            JLabel pageLabel = new JLabel(pageText(pageRows.size()));
            JButton prev = new JButton("◀ Назад");
            JButton next = new JButton("Вперёд ▶");
            prev.addActionListener(e -> {
                if (currentPage > 0) {
                    currentPage--;
                    cards.show(cardPanel, Integer.toString(currentPage));
                    pageLabel.setText(pageText(pageTables.size()));
                }
            });
            next.addActionListener(e -> {
                if (currentPage < pageTables.size() - 1) {
                    currentPage++;
                    cards.show(cardPanel, Integer.toString(currentPage));
                    pageLabel.setText(pageText(pageTables.size()));
                }
            });
            buttons.add(prev);
            buttons.add(pageLabel);
            buttons.add(next);
        }
        if (printParamShown) {
            JButton params = new JButton("Параметры печати");
            params.addActionListener(e -> PrinterJob.getPrinterJob().pageDialog(printAttributes));
            buttons.add(params);
        }
        JButton print = new JButton("Печать");
        print.addActionListener(e -> printCurrentPage());
        buttons.add(print);
        JButton close = new JButton("Закрыть");
        close.addActionListener(e -> dialog.dispose());
        buttons.add(close);

        dialog.getContentPane().removeAll();
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(cardPanel, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.getContentPane().validate();
    }

    private String pageText(int pageCount) {
        return "Страница " + (currentPage + 1) + " из " + pageCount;
    }

    private static DefaultTableModel tableModel(List<String[]> rows) {
        DefaultTableModel model = new DefaultTableModel(COLUMNS, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        for (String[] row : rows) {
            model.addRow(row);
        }
        return model;
    }

    /**
     * URL-template mode: layout fields in order, then the set fields the layout lacks. Lists
     * named one after another in the layout are shown as the columns of one table: item 1 of
     * each, then item 2, and so on.
     */
    private List<String[]> templateRows() {
        List<String[]> rows = new ArrayList<>();
        Set<String> listed = new LinkedHashSet<>();
        List<String> run = new ArrayList<>();
        for (String field : layoutFields) {
            if (listed.add(field)) {
                if (fieldLists.containsKey(field) && !fieldValues.containsKey(field)
                        && !visibleLines.contains(field)) {
                    run.add(field);
                    continue;
                }
                addListRows(rows, run);
                addFieldRows(rows, field, null);
            }
        }
        addListRows(rows, run);
        List<String[]> extra = commonRows(listed);
        if (!extra.isEmpty() && !layoutFields.isEmpty()) {
            rows.add(new String[] {"— вне макета —", ""});
        }
        rows.addAll(extra);
        return rows;
    }

    /** Rows of the lists in run, side by side; the run is emptied. */
    private void addListRows(List<String[]> rows, List<String> run) {
        int size = 0;
        for (String field : run) {
            size = Math.max(size, fieldLists.get(field).size());
        }
        for (int i = 0; i < size; i++) {
            for (String field : run) {
                List<String> items = fieldLists.get(field);
                rows.add(new String[] {field + " [" + (i + 1) + "]",
                        i < items.size() ? nullToEmpty(items.get(i)) : ""});
            }
        }
        run.clear();
    }

    /** Pages mode: each block with its own fields and lines, then the page-wide fields left over. */
    private List<String[]> pageRows(List<Block> page) {
        List<String[]> rows = new ArrayList<>();
        Set<String> usedByTemplates = new LinkedHashSet<>();
        int number = 1;
        for (Block block : page) {
            rows.add(new String[] {"— Бланк " + number + ": " + templateName(block.getTemplate())
                    + " (x=" + block.getX() + ", y=" + block.getY() + ")", ""});
            number++;
            Set<String> listed = new LinkedHashSet<>();
            for (String field : readLayout(block.getTemplate())) {
                if (listed.add(field)) {
                    usedByTemplates.add(field);
                    addFieldRows(rows, field, block.getTexts());
                }
            }
            for (Map.Entry<String, String> e : block.getTexts().entrySet()) {
                if (listed.add(e.getKey())) {
                    rows.add(new String[] {e.getKey(), nullToEmpty(e.getValue())});
                }
            }
            int lineNo = 1;
            for (String line : block.getLines()) {
                rows.add(new String[] {"Строка " + lineNo, nullToEmpty(line)});
                lineNo++;
            }
        }
        List<String[]> common = commonRows(usedByTemplates);
        if (!common.isEmpty()) {
            rows.add(new String[] {"— общие поля —", ""});
        }
        rows.addAll(common);
        return rows;
    }

    /** Rows for the fields set on the dialog whose names are not in the given set. */
    private List<String[]> commonRows(Set<String> alreadyListed) {
        Set<String> names = new LinkedHashSet<>();
        names.addAll(fieldValues.keySet());
        names.addAll(fieldLists.keySet());
        names.addAll(visibleLines);
        names.removeAll(alreadyListed);
        List<String[]> rows = new ArrayList<>();
        for (String name : names) {
            addFieldRows(rows, name, null);
        }
        return rows;
    }

    /**
     * Rows of one field: the block's own text first, else the dialog's text, list items
     * (one row each) and visibility mark; a field nothing was set for gets one empty row.
     */
    private void addFieldRows(List<String[]> rows, String field, Map<String, String> blockTexts) {
        int before = rows.size();
        if (blockTexts != null && blockTexts.containsKey(field)) {
            rows.add(new String[] {field, nullToEmpty(blockTexts.get(field))});
        } else if (fieldValues.containsKey(field)) {
            rows.add(new String[] {field, nullToEmpty(fieldValues.get(field))});
        }
        List<String> items = fieldLists.get(field);
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                rows.add(new String[] {field + " [" + (i + 1) + "]", nullToEmpty(items.get(i))});
            }
        }
        if (visibleLines.contains(field)) {
            rows.add(new String[] {field, LINE_SHOWN});
        }
        if (rows.size() == before) {
            rows.add(new String[] {field, ""});
        }
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    private static String templateName(URL url) {
        if (url == null) {
            return "(нет макета)";
        }
        String path = url.getPath();
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /** Reads a layout file (format in the class comment); null or unreadable gives an empty list. */
    private static List<String> readLayout(URL url) {
        List<String> fields = new ArrayList<>();
        if (url == null) {
            return fields;
        }
        try (BufferedReader in = new BufferedReader(
                new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.replace("\uFEFF", "").trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    fields.add(line);
                }
            }
        } catch (IOException ex) {
            LOG.log(Level.WARNING, "Cannot read layout " + url, ex);
        }
        return fields;
    }

    // ---- printing ----

    private void printCurrentPage() {
        if (pageTables.isEmpty()) {
            return;
        }
        JTable table = pageTables.get(currentPage);
        try {
            table.print(JTable.PrintMode.FIT_WIDTH, null, new MessageFormat("- {0} -"),
                    true, printAttributes, true);
        } catch (PrinterException ex) {
            LOG.log(Level.WARNING, "Printing failed", ex);
            JOptionPane.showMessageDialog(dialog, "Не удалось напечатать: " + ex.getMessage(),
                    "Печать", JOptionPane.ERROR_MESSAGE);
        }
    }
}
