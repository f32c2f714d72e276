/*
 * Reads patients from the first sheet of a chosen .xls workbook and stores each row as a Person,
 * then shows how many were added or updated and which rows failed. The browse button fills the
 * path field, and the start button opens the workbook and hands its first sheet to importSheet.
 * importSheet checks the format, walks the rows and passes each valid row to savePerson, which
 * either loads the stored match or creates a new Person and fills it from fixed column positions.
 * The workbook and the repository session are closed together in a finally block only after the
 * whole sheet is processed.
 */
package unnamed;

import galretec.entity.Documents;
import galretec.entity.Person;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;

import ru.medsoftpro.util.SUtil;

/**
 * Modal dialog that imports patients from the first sheet of an .xls file, one patient a row. Rows
 * are checked with SheetImportValidator; a row with errors is listed in the result and not saved.
 * A patient already stored (same surname, name and birth date) is updated, not added again.
 */
public class ImportDialog extends javax.swing.JDialog {

    // The sheet has no caption row: the first row already holds a patient.
    private static final int FIRST_ROW = 0;

    // Columns 1-18 of the sheet; SheetImportValidator reads up to the 18th.
    private static final int COLUMN_COUNT = 18;

    public ImportDialog(java.awt.Frame parent) {
        // Modal, so the caller's setVisible(true) returns after the dialog is disposed.
        super(parent, true);
        initComponents();
        // Runs after initComponents because pack() there sets the dialog size, which centering
        // over the parent needs.
        setLocationRelativeTo(parent);
    }

    private void browseFile(java.awt.event.ActionEvent evt) {
        // A null result means the chooser was cancelled.
        File file = SheetImportValidator.chooseExcelFile(this);
        // On cancel the path field keeps its previous text.
        if (file != null) {
            filePathField.setText(file.getAbsolutePath());
        }
    }

    private void startImport(java.awt.event.ActionEvent evt) {
        // The path is trimmed; an empty or blank field gives a File that is not a regular file and
        // so reaches the message below.
        File file = new File(filePathField.getText().trim());
        if (!file.isFile()) {
            SUtil.Msgbox(this, "Не выбран файл для импорта");
            return;
        }
        Workbook workbook;
        try {
            WorkbookSettings ws = new WorkbookSettings();
            // The workbook is read with Russian locale settings instead of the JVM default.
            ws.setLocale(new Locale("ru", "RU"));
            workbook = Workbook.getWorkbook(file, ws);
        } catch (Exception ex) {
            SUtil.Msgbox(this, "Не удалось прочитать файл: " + ex.getMessage());
            return;
        }
        // Closing in finally releases the workbook and the repository session even when
        // importSheet throws, and only once for the whole sheet rather than once per row.
        try {
            importSheet(workbook.getSheet(0));
        } finally {
            workbook.close();
            GalretecRepository.closeSession();
        }
    }

    /**
     * Checks the format on the first row, then saves every valid row and lists the rest.
     */
    private void importSheet(Sheet sheet) {
        // validateHeader returns null when the format is acceptable and a message otherwise; on a
        // message nothing is saved. Row FIRST_ROW is both checked here and imported by the loop
        // below.
        String headerError = SheetImportValidator.validateHeader(FIRST_ROW, sheet, COLUMN_COUNT);
        if (headerError != null) {
            SUtil.Msgbox(this, headerError);
            return;
        }
        int added = 0;
        int updated = 0;
        List<String> errors = new ArrayList<>();
        for (int row = FIRST_ROW; row < sheet.getRows(); row++) {
            List<Cell> cells = new ArrayList<>();
            StringBuilder text = new StringBuilder();
            for (int col = 0; col < COLUMN_COUNT; col++) {
                cells.add(sheet.getCell(col, row));
                // The trimmed contents of all 18 cells are joined, so the text is empty only when
                // every cell in the row is blank.
                text.append(cells.get(col).getContents().trim());
            }
            // Blank rows (often left below the data) are skipped silently.
            if (text.length() == 0) {
                continue;
            }
            // The zero-based index is shown one-based to match the spreadsheet, e.g. index 4 gives
            // "строка 5 - ".
            String rowNumber = "строка " + (row + 1) + " - ";
            // validateRow returns null for a valid row; otherwise its message is kept and the row
            // is not saved.
            String error = SheetImportValidator.validateRow(cells);
            if (error != null) {
                errors.add(rowNumber + error);
                continue;
            }
            try {
                // savePerson returns true for a new record, so each saved row raises exactly one
                // of the two counters.
                if (savePerson(cells)) {
                    added++;
                } else {
                    updated++;
                }
            } catch (RuntimeException ex) {
                errors.add(rowNumber + "не сохранено: " + ex.getMessage());
            }
        }
        StringBuilder result = new StringBuilder();
        result.append("Добавлено пациентов: ").append(added).append("\n");
        result.append("Обновлено пациентов: ").append(updated).append("\n");
        // The error count includes both rows rejected by validateRow and rows whose save threw.
        result.append("Строк с ошибками (не загружены): ").append(errors.size()).append("\n");
        for (String line : errors) {
            result.append(line).append("\n");
        }
        resultArea.setText(result.toString());
        // Moves the caret to the start so the scroll pane shows the totals rather than the end of
        // a long error list.
        resultArea.setCaretPosition(0);
    }

    /**
     * Saves one valid row; returns true when a new person was added, false when a stored one was
     * updated. Texts are cut to the column lengths of PERSON and DOCUMENTS.
     */
    private boolean savePerson(List<Cell> cells) {
        // Column indexes here are zero-based, so index 0 is sheet column 1. Surname and name are
        // capitalized and cut before the lookup, so the match uses the same form in which they are
        // stored.
        String surname = SheetImportValidator.capitalize(text(cells, 0, 50));
        String name = SheetImportValidator.capitalize(text(cells, 1, 50));
        Date birthDate = SheetImportValidator.parseDate(cells.get(4));

        // Existence is checked first and the record is loaded separately only when it exists; for
        // a new person no lookup result is used.
        boolean isNew = !PersonQueries.personExists(surname, name, birthDate);
        Person person = isNew ? new Person() : PersonQueries.findPerson(surname, name, birthDate);
        // Ensures getDocument() is non-null before the SNILS is written into it below.
        if (person.getDocument() == null) {
            person.setDocument(new Documents());
        }
        person.setSurname(surname);
        person.setName(name);
        person.setPatronymic(SheetImportValidator.capitalize(text(cells, 2, 50)));
        person.setDateBirth(birthDate);
        // The patronymic is set first: resolveSex falls back to its ending, then asks the user.
        person.setSex(SheetImportValidator.resolveSex(this, cells.get(3).getContents(), person));
        person.setRegion(text(cells, 5, 100));
        person.setDistrict(text(cells, 6, 100));
        person.setVillage(text(cells, 7, 100));
        person.setStreet(text(cells, 8, 100));
        person.setHouse(text(cells, 9, 20));
        person.setFlat(text(cells, 10, 20));
        // 1 - город, 2 - село are stored as the form's combo indices 0 and 1.
        person.setTown(SheetImportValidator.parseSexTwoValues(cells.get(11).getContents()));
        // The trimmed cell text is converted by resolveDistrictCode instead of being stored as
        // read.
        person.setDistrictCode(SheetImportValidator.resolveDistrictCode(cells.get(12).getContents().trim()));
        person.setMobTelephon(text(cells, 13, 50));
        person.getDocument().setSnils(text(cells, 14, 20));
        person.setWorkAdress(text(cells, 15, 200));
        person.setWorkSpec(text(cells, 16, 200));
        // Social status 1/2/3 is stored as the combo index 0/1/2.
        person.setSocStatus(SheetImportValidator.parseSexThreeValues(cells.get(17).getContents()));
        // The deleted flag is cleared on every save, for updated records as well as new ones.
        person.setDeleted(false);
        // The import time is stamped on each save, so an updated record gets the time of the
        // latest import.
        person.setDateImport(new Date());
        PersonQueries.savePerson(person);
        return isNew;
    }

    /**
     * Trims before cutting, so surrounding spaces do not count toward maxLength; e.g. "  Ivanov  "
     * with a limit of 3 gives "Iva".
     */
    private static String text(List<Cell> cells, int column, int maxLength) {
        return SheetImportValidator.truncate(cells.get(column).getContents().trim(), maxLength);
    }

    private void close(java.awt.event.ActionEvent evt) {
        // Same effect as closing the window, since the default close operation below is
        // DISPOSE_ON_CLOSE.
        dispose();
    }

    private void initComponents() {
        titleLabel = new javax.swing.JLabel();
        descriptionLabel = new javax.swing.JLabel();
        fileLabel = new javax.swing.JLabel();
        filePathField = new javax.swing.JTextField();
        browseButton = new javax.swing.JButton();
        startImportButton = new javax.swing.JButton();
        resultScrollPane = new javax.swing.JScrollPane();
        resultArea = new javax.swing.JTextArea();
        separator = new javax.swing.JSeparator();
        exitButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Импорт пациентов из excel");
        setResizable(false);
        // Each AbsoluteConstraints gives x, y, width, height in pixels; a -1 keeps that dimension
        // at the component's preferred size.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        titleLabel.setText("Импорт пациентов из файла Excel (*.xls)");
        getContentPane().add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 660, 20));

        descriptionLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        descriptionLabel.setText("<html>Данные берутся с первого листа, начиная с первой строки (без заголовков), один пациент в строке. "
                + "Столбцы: 1.Фамилия, 2.Имя, 3.Отчество, 4.Пол (м/ж), 5.Дата рождения, 6.Регион, 7.Район, "
                + "8.Населенный пункт, 9.Улица, 10.Дом, 11.Квартира, 12.Город/село (1/2), 13.Код участка, "
                + "14.Телефон, 15.СНИЛС, 16.Место работы/учебы, 17.Кем работает, 18.Социальный статус (1/2/3).<br/>"
                + "Строки с ошибками не загружаются. Уже имеющиеся пациенты (фамилия, имя, дата рождения) обновляются.</html>");
        descriptionLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        getContentPane().add(descriptionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 660, 90));

        fileLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        fileLabel.setText("Файл");
        getContentPane().add(fileLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 140, 40, 20));

        filePathField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        filePathField.setName("FILE_PATH"); // NOI18N
        getContentPane().add(filePathField, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 140, 490, 20));

        browseButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        browseButton.setText("Выбрать...");
        // Each button delegates to a private handler so the logic stays outside the generated
        // layout code.
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseFile(evt);
            }
        });
        getContentPane().add(browseButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(550, 138, 120, -1));

        startImportButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        startImportButton.setText("Начать импорт");
        startImportButton.setName("BTN_IMPORT"); // NOI18N
        startImportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startImport(evt);
            }
        });
        getContentPane().add(startImportButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 175, 280, -1));

        resultArea.setEditable(false);
        resultArea.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        resultArea.setLineWrap(true);
        resultArea.setWrapStyleWord(true);
        resultArea.setName("RESULT"); // NOI18N
        resultScrollPane.setViewportView(resultArea);
        // The result area sits in a scroll pane with line wrap on, so long error lines wrap
        // instead of scrolling sideways.
        getContentPane().add(resultScrollPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 210, 660, 170));
        getContentPane().add(separator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 390, 660, 10));

        exitButton.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        exitButton.setText("Выход");
        exitButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                close(evt);
            }
        });
        getContentPane().add(exitButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(450, 400, 220, -1));

        // AbsoluteLayout sizes the pane to the last component's edge; this leaves a margin.
        getContentPane().setPreferredSize(new java.awt.Dimension(680, 435));
        pack();
    }

    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel descriptionLabel;
    private javax.swing.JLabel fileLabel;
    /**
     * The path field is read by startImport on each run; browseFile only writes to it.
     */
    private javax.swing.JTextField filePathField;
    private javax.swing.JButton browseButton;
    private javax.swing.JButton startImportButton;
    private javax.swing.JScrollPane resultScrollPane;
    /**
     * Read-only output area; importSheet replaces its whole text after each import.
     */
    private javax.swing.JTextArea resultArea;
    private javax.swing.JSeparator separator;
    private javax.swing.JButton exitButton;
}
