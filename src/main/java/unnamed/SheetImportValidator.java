/*
 * Static helpers for importing people from an Excel sheet read with jxl. validateHeader gathers
 * one row's cells and hands them to validateRow, which runs the single-field checks by fixed
 * column index and joins their messages, returning null when all pass. Other methods turn the same
 * kinds of fields into values: district codes, dates, sex and status codes. The district checks
 * query GalretecRepository, and resolveSex may open a modal question on the given dialog.
 * chooseExcelFile and the string helpers for truncating and capitalizing complete the set.
 */
package unnamed;

import galretec.entity.DistrictTable;
import galretec.entity.Person;

import java.awt.Dialog;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;

import jxl.Cell;
import jxl.CellType;
import jxl.DateCell;
import jxl.Sheet;

import ru.medsoftpro.util.SUtil;

public class SheetImportValidator {

    /**
     * Returns 0 for a patronymic ending in "вич", 1 for one ending in "вна", and -1 for null,
     * empty or any other ending, so callers can fall back to asking.
     */
    public static int getSexFromPatronymic(String patronymic) {
        if (patronymic != null && !patronymic.isEmpty()) {
            if (patronymic.endsWith("вич")) {
                return 0;
            }
            if (patronymic.endsWith("вна")) {
                return 1;
            }
        }
        return -1;
    }

    public static String validateHeader(int firstRow, Sheet sheet, int columnCount) {
        // The sheet must have at least columnCount columns before any cell of that width is read.
        if (sheet.getColumns() < columnCount) {
            return "Неверный формат файла: количество столбцов меньше " + Integer.toString(columnCount);
        }
        if (sheet.getRows() < 1) {
            return "Отсутствуют данные в файле";
        }
        List<Cell> list = new ArrayList<Cell>();
        for (int i = 0; i < columnCount; i++) {
            list.add(sheet.getCell(i, firstRow));
        }
        // validateRow reads indices up to 17, so columnCount must be at least 18 or it throws
        // IndexOutOfBoundsException.
        String res = validateRow(list);
        if (res != null) {
            return "Неверный формат файла, строка 1 - " + res;
        }

        return null;
    }

    /**
     * Проверяет корректность введенных данных
     *
     * @param list
     * @return
     */
    public static String validateRow(List<Cell> list) {
        // Each failed check appends its message plus "; ". For example, failing only surname and
        // district yields "столбец 1... ; столбец 13..." with the trailing delimiter cut off
        // below. No failures gives null.
        StringBuilder txt = new StringBuilder();
        String delimiter = "; ";
        if (!isValidName(list.get(0).getContents())) {
            txt.append("столбец 1.Фамилия - содержит недопустимые символы");
            txt.append(delimiter);
        }
        if (!isValidName(list.get(1).getContents())) {
            txt.append("столбец 2.Имя - содержит недопустимые символы");
            txt.append(delimiter);
        }

        // Date of birth is checked on the cell itself rather than its text, so native Excel date
        // cells pass without a text format.
        if (!isValidDate(list.get(4))) {
            txt.append("столбец 5.Дата рождения - дата не соответствует формату даты");
            txt.append(delimiter);
        }

        if (!isValidSex(list.get(3).getContents())) {
            txt.append("столбец 4.Пол - содержимое должно соответствовать одному из значений 'мужской/женский, муж/жен, м/ж, 0/1'");
            txt.append(delimiter);
        }
        if (!isValidLocality(list.get(11).getContents())) {
            txt.append("столбец 12.Город/село - содержимое должно соответствовать одному из значений '1/2'");
            txt.append(delimiter);
        }
        if (!isValidDistrict(list.get(12).getContents())) {
            txt.append("столбец 13.Участок - содержимое либо не цифровое, либо отсутствует участок с данным кодом");
            txt.append(delimiter);
        }

        if (!isValidSocialStatus(list.get(17).getContents())) {
            txt.append("столбец 18.Социальный статус - содержимое должно соответствовать одному из значений '1/2/3'");
            txt.append(delimiter);
        }

        String text = txt.toString();
        if (text.trim().isEmpty()) {
            return null;
        }
        if (text.endsWith(delimiter)) {
            text = text.substring(0, text.length() - delimiter.length());
        }
        return text;
    }

    /**
     * Проверяет корректность участка
     *
     * @param value Код участка (строка)
     * @return
     */
    public static boolean isValidDistrict(String value) {
        // An empty code fails before parsing; a null value would throw here instead.
        if (value.isEmpty()) {
            return false;
        }
        // Only a positive whole number is parsed, which avoids a NumberFormatException. The code
        // is valid only if the repository finds a district with it.
        if (SUtil.isNum(value)&&SUtil.isPositiveInteger(value)) {
            DistrictTable district = GalretecRepository.findDistrictByCode(Integer.parseInt(value));
            if (district != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Возвращает код участка при валидном коде участка, иначе -1 (без учета неправильного кода)
     * @param value Код участка
     * @return
     */
    public static Integer resolveDistrictCode(String value) {
        // Same checks as isValidDistrict, but returns the found district's own code instead of a
        // boolean, with -1 for empty, non-numeric or unknown input.
        if (value.isEmpty()) {
            return -1;
        }
        if (SUtil.isNum(value)&&SUtil.isPositiveInteger(value)) {
            DistrictTable district = GalretecRepository.findDistrictByCode(Integer.parseInt(value));
            if (district != null) {
                return district.getDistrictCode();
            }
        }
        return -1;
    }

    /**
     * Проверяет корректность введенного пола
     *
     * @param value Введенное значение пола
     * @return
     */
    public static boolean isValidSex(String value) {
        String regex = "^(0)|(1)|(м)|(ж)|(муж)|(жен)|(мужской)|(женский)$";
        Pattern p = Pattern.compile(regex);
        // matches() requires the whole lowercased text to equal one listed value, so "Муж" passes
        // but "мужчина" and padded text like " м" fail.
        return p.matcher(value.toLowerCase()).matches();
    }

    /**
     * Проверяет корректность введ. значения город/село
     *
     * @param value Введенное значение город/село
     * @return
     */
    public static boolean isValidLocality(String value) {
        String regex = "^(1)|(2)$";
        Pattern p = Pattern.compile(regex);
        // Accepts exactly "1" or "2" as the whole text.
        return p.matcher(value.toLowerCase()).matches();
    }

    /**
     * Проверяет корретность введ. социального статуса
     *
     * @param value Введенное значение соц. статуса
     * @return
     */
    public static boolean isValidSocialStatus(String value) {
        String regex = "^(1)|(2)|(3)$";
        Pattern p = Pattern.compile(regex);
        // Accepts exactly "1", "2" or "3" as the whole text.
        return p.matcher(value.toLowerCase()).matches();
    }

    /**
     * Преобразует значение '1/2' в 0/1 (по умолчанию 0)
     *
     * @param value Введенное значение
     * @return
     */
    public static int parseSexTwoValues(String value) {
        // Trimmed input "1" gives 0 and "2" gives 1. Anything else, including empty, also gives 0,
        // so invalid input is indistinguishable from "1".
        String sex = value.trim().toLowerCase();
        if (sex.equals("1")) {
            return 0;
        }
        if (sex.equals("2")) {
            return 1;
        }

        return 0;
    }

    /**
     * Преобразует значение '1/2/3' в 0/1/2 (по умолчанию 0)
     *
     * @param value Введенное значение
     * @return
     */
    public static int parseSexThreeValues(String value) {
        // Trimmed "1", "2" and "3" map to 0, 1 and 2. Any other value falls back to 0.
        String sex = value.trim().toLowerCase();
        if (sex.equals("1")) {
            return 0;
        }
        if (sex.equals("2")) {
            return 1;
        }
        if (sex.equals("3")) {
            return 2;
        }

        return 0;
    }

    /**
     * Определяет пол введенного значения на основе введенного юзером значения или по отчеству (по приоритету)
     *
     * @param dialog
     * @param value
     * @param person
     * @return
     */
    public static int resolveSex(Dialog dialog, String value, Person person) {
        // The typed value takes priority, then the patronymic, then the user. For example, an
        // empty value with patronymic "Петровна" returns 1 without a prompt.
        String sex = value.trim().toLowerCase();
        if (sex.equals("0") || sex.equals("м") || sex.equals("муж") || sex.equals("мужской")) {
            return 0;
        }
        if (sex.equals("1") || sex.equals("ж") || sex.equals("жен") || sex.equals("женский")) {
            return 1;
        }
        int iSex = getSexFromPatronymic(person.getPatronymic());
        if (iSex != -1) {
            return iSex;
        }
        int ans = SUtil.MsgboxQuestion(dialog,
                "Сбой при определении пола работника. Работник: "
                + person.getSurname()
                + " "
                + person.getName()
                + " "
                + person.getPatronymic()
                + ". Выберите пол самостоятельно.",
                new String[]{"мужской", "женский"});
        // A prompt result of 1 (the first option, "мужской") gives 0 and 2 gives 1. Any other
        // result falls back to 0.
        if (ans == 1) {
            return 0;
        }
        if (ans == 2) {
            return 1;
        }
        return 0;
    }

    /**
     * Проверяет корректность даты
     *
     * @param cell Даты
     * @return
     */
    public static boolean isValidDate(Cell cell) {
        if (cell.getType() == CellType.DATE) {
            return true;
        }
        String value = cell.getContents();
        // The pattern only checks the shape, two digits, two digits and four digits separated by
        // dots or slashes; SUtil.isDate then decides whether the text is a real date.
        String regex = "^([0-9]{2}\\.[0-9]{2}\\.[0-9]{4})|([0-9]{2}/[0-9]{2}/[0-9]{4})$";
        Pattern p = Pattern.compile(regex);
        if (!p.matcher(value).matches()) {
            return false;
        }
        return SUtil.isDate(value);
    }

    /**
     * Конвертирует ячейку вида Date с Excel во внутренний формат
     *
     * @param cell
     */
    public static Date parseDate(Cell cell) {
        // Native date cells are read directly; text cells must have the same shape that
        // isValidDate accepts, otherwise null is returned.
        if (cell.getType() == CellType.DATE) {
            DateCell dateCell = (DateCell) cell;
            return dateCell.getDate();
        }
        String value = cell.getContents();
        String regex = "^([0-9]{2}\\.[0-9]{2}\\.[0-9]{4})|([0-9]{2}/[0-9]{2}/[0-9]{4})$";
        Pattern p = Pattern.compile(regex);
        if (!p.matcher(value).matches()) {
            return null;
        }
        return SUtil.getStringDate(value);
    }

    /**
     * Позволяет пользователю явно выбрать Excel-файл
     *
     * @param dialog
     * @return
     */
    public static File chooseExcelFile(Dialog dialog) {
        String ext = ".xls";
        String description = "*" + ext + " - файлы Excel";
        // The description keeps the dot ("*.xls - файлы Excel") while the filter receives just
        // "xls".
        ext = ext.substring(1, ext.length());
        ExcelFileFilter filter = new ExcelFileFilter(ext, description);

        JFileChooser chooser = new JFileChooser();
        // Disabling the accept-all filter leaves the .xls filter as the only choice, and the
        // dialog starts in the user's home directory.
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter(filter);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setCurrentDirectory(new File(System.getProperty("user.home")));
        int choice = chooser.showOpenDialog(dialog);

        if (choice == JFileChooser.APPROVE_OPTION) {
            File excelFile = chooser.getSelectedFile();
            return excelFile;
        }
        // Reached on cancel or on closing the dialog.
        return null;

    }

    /**
     * Проверяет корретность имени, фамилии, отчества
     *
     * @param value Указанное значение
     * @return On true - корректный формат имени/фамилии/отчества
     */
    public static boolean isValidName(String value) {
        // One or more Latin or Cyrillic letters, whitespace or hyphens. Ё and ё are listed
        // separately because they lie outside the А-я range, and an empty value fails.
        String regex = "^[A-Za-zА-яЁё\\s\\-]+$";
        Pattern p = Pattern.compile(regex);
        return p.matcher(value).matches();
    }

    public static String getCellText(Cell cell) {
        return cell.getContents();
    }

    //Урезает строку до нужной длины
    public static String truncate(String value, int maxLength) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        if (value.length() <= maxLength) {
            return value;
        }
        // For example, ("Иванов", 3) gives "Ива"; null or empty input gives "".
        return value.substring(0, maxLength);
    }

    //Первая буква заглавная, остальные строчные
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        if (text.length() == 1) {
            return text.toUpperCase();
        }
        // For example, "иВАНОВ" becomes "Иванов"; a single character is simply uppercased.
        return text.substring(0, 1).toUpperCase() + text.substring(1, text.length()).toLowerCase();
    }
}
