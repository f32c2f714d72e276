/*
 * Builds a per-district spreadsheet report for a date range from a classpath Excel template.
 * generate runs on the caller's thread: it chooses the output file, loads the districts, writes
 * the period header and starts a SwingWorker. The worker first appends a total row. For each row
 * it writes the name, three plan values and, for each of three type codes, two counts, each
 * followed by its percentage of the matching plan. It then saves the workbook. The dialog's cancel
 * flag is polled after each row, and done, on the event thread, opens the file or reports the
 * outcome.
 */
package unnamed;

import galretec.entity.DistrictTable;

import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingWorker;

import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WriteException;

import ru.medsoftpro.util.SUtil;

/**
 * Генерация отчета по участкам
 */
public class DistrictReportGenerator {
    private final String templatePath = "/resources/districts2.xls";
    private final String fileName = "districts.xls";
    /**
     * Set by generate and read by the worker's done, so it names the file chosen by the most
     * recent generate call.
     */
    private File outputFile;
    private final JFrame parentFrame;
    
    public DistrictReportGenerator(JFrame parent) {
        this.parentFrame = parent;
    }
    
    public void generate(Date dateBegin, Date dateEnd) {
        ExcelFileManager manager = new ExcelFileManager(parentFrame);
        outputFile = manager.chooseSaveFile(fileName);
        if (outputFile == null) return;
        // Checked before the workbook creates the file, so no district leaves no empty file.
        List<DistrictTable> listDistricts = GalretecRepository.listDistricts();
        // Only an empty list stops here; the message is shown and no workbook is made.
        if (listDistricts.size() < 1) {
            SUtil.Msgbox(parentFrame, "Выборка по участкам невозможна - нет ни одного участка");
            return;
        }
        // With a leading slash, Class.getResource resolves the template from the classpath root
        // and yields null if it is absent.
        URL url = getClass().getResource(templatePath);
        
        ExcelWorkbook eTable = new ExcelWorkbook(parentFrame, url, outputFile);
        
        eTable.selectSheet("Лист1");
        
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        
        // Begin and end dates go to separate header cells, both in the borderless left format; the
        // bordered right format is left set when the worker starts.
        applyLeftNoBorder(eTable);
        eTable.writeLabel(2, 3, df.format(dateBegin));
        eTable.writeLabel(3, 3, df.format(dateEnd));
        applyRightBorder(eTable);
                
        // The worker receives this same list object and appends the total row to it in
        // buildReport.
        DistrictReportWorker processor = new DistrictReportWorker(dateBegin, dateEnd, listDistricts, eTable);
        processor.execute();
        processor.showProgress();
    }
    
    private void applyLeftNoBorder(ExcelWorkbook eTable) {
        WritableFont font =
                new WritableFont(WritableFont.TIMES, 12, WritableFont.NO_BOLD);
        WritableCellFormat cellForm = new WritableCellFormat(font);
        try {
            cellForm.setAlignment(jxl.format.Alignment.LEFT);
            cellForm.setVerticalAlignment(jxl.format.VerticalAlignment.CENTRE);
            cellForm.setBorder(jxl.format.Border.ALL, jxl.format.BorderLineStyle.NONE);
        } catch (WriteException ex1) {
            Logger.getLogger("bh").log(Level.SEVERE, getClass().getName(), ex1);
        }
        eTable.setCellFormat(cellForm);
    }
    
    /**
     * Same font as the other formats but left-aligned with thin borders; used for the name cell of
     * each row.
     */
    private void applyLeftBorder(ExcelWorkbook eTable) {
        WritableFont font =
                new WritableFont(WritableFont.TIMES, 12, WritableFont.NO_BOLD);
        WritableCellFormat cellForm = new WritableCellFormat(font);
        try {
            cellForm.setAlignment(jxl.format.Alignment.LEFT);
            cellForm.setVerticalAlignment(jxl.format.VerticalAlignment.CENTRE);
            cellForm.setBorder(jxl.format.Border.ALL, jxl.format.BorderLineStyle.THIN);
        } catch (WriteException ex1) {
            Logger.getLogger("bh").log(Level.SEVERE, getClass().getName(), ex1);
        }
        eTable.setCellFormat(cellForm);
    }
    
    /**
     * Centred with thin borders; set right after each name, so every plan, count and percentage
     * cell of the row is written after it.
     */
    private void applyCenterBorder(ExcelWorkbook eTable) {
        WritableFont font =
                new WritableFont(WritableFont.TIMES, 12, WritableFont.NO_BOLD);
        WritableCellFormat cellForm = new WritableCellFormat(font);
        try {
            cellForm.setAlignment(jxl.format.Alignment.CENTRE);
            cellForm.setVerticalAlignment(jxl.format.VerticalAlignment.CENTRE);
            cellForm.setBorder(jxl.format.Border.ALL, jxl.format.BorderLineStyle.THIN);
        } catch (WriteException ex1) {
            Logger.getLogger("bh").log(Level.SEVERE, getClass().getName(), ex1);
        }
        eTable.setCellFormat(cellForm);
    }
    
    private void applyRightBorder(ExcelWorkbook eTable) {
        WritableFont font =
                new WritableFont(WritableFont.TIMES, 12, WritableFont.NO_BOLD);
        WritableCellFormat cellForm = new WritableCellFormat(font);
        try {
            cellForm.setAlignment(jxl.format.Alignment.RIGHT);
            cellForm.setVerticalAlignment(jxl.format.VerticalAlignment.CENTRE);
            cellForm.setBorder(jxl.format.Border.ALL, jxl.format.BorderLineStyle.THIN);
        } catch (WriteException ex1) {
            Logger.getLogger("bh").log(Level.SEVERE, getClass().getName(), ex1);
        }
        eTable.setCellFormat(cellForm);
    }

    class DistrictReportWorker extends SwingWorker {
        /**
         * Created when the worker is constructed, on the thread that calls generate, with the main
         * frame as owner.
         */
        private final ProgressDialog progress = new ProgressDialog(MainFrameHolder.getMainFrame());
        private int counter;

        private final Date dateBegin;

        private final Date dateEnd;

        private final ExcelWorkbook table;
        
        private final List<DistrictTable> districts;

        private boolean includeSuccessfulCards;
        
        public DistrictReportWorker(Date dateBegin, Date dateEnd, List<DistrictTable> listDistricts, ExcelWorkbook eTable) {
            super();
            this.dateBegin = dateBegin;
            this.dateEnd = dateEnd;
            this.table = eTable;
            this.districts = listDistricts;
            // The maximum is the district count as received, taken before buildReport appends the
            // total row.
            progress.setProgressMaximum(listDistricts.size());
            // Read once per worker; Boolean.parseBoolean yields true only for the text true in any
            // letter case and false for anything else, with false passed as the default.
            includeSuccessfulCards = Boolean.parseBoolean(GalretecRepository.getHospitalValue("CARD_SUCCESSFULLY_INCLUDE", "false"));
        }        
        
        public void showProgress() {
            progress.setVisible(true);
        }

        private boolean advanceProgress() {
            if (!progress.isCancelled()) {
                publish(counter);
                counter++;
                return true;
            } else return false;
        }
        
        /**
         * Null-tolerant addition for the totals: a null plan counts as zero, so plans 10, null and
         * 5 sum to 15.
         */
        private int addValue(int i, Integer value) {
            if (value == null)
                return i;
            i += value;
            return i;
        }
        
        protected Integer buildReport() throws Exception {
            // The first call publishes 0 before any row is written; each finished row then
            // publishes the next value.
            if (!advanceProgress()) return null;

            int row = 8;
            
            // The total row is an extra DistrictTable with a null code and the summed plans, so
            // the loop writes it like any district and it is passed to the count queries with that
            // null code.
            DistrictTable districtTotal = new DistrictTable();
            districtTotal.setDistrictCode(null);
            districtTotal.setDistrictName("ИТОГО");
            int plan = 0, plnPmo = 0, plnDeep = 0;
            for (DistrictTable dt : districts) {
                plan = addValue(plan, dt.getDistrictPlan());
                plnPmo = addValue(plnPmo, dt.getDistrictPlanPmo());
                plnDeep = addValue(plnDeep, dt.getDistrictPlanDeep());
            }
            districtTotal.setDistrictPlan(plan);
            districtTotal.setDistrictPlanPmo(plnPmo);
            districtTotal.setDistrictPlanDeep(plnDeep);
            // Appending changes the list shared with generate; the total row sits at the last
            // index and is written last.
            districts.add(districtTotal);
            
            // Row i goes to second index 8 + i, so with two districts they land at 8 and 9 and the
            // total at 10.
            for (int i=0; i<districts.size(); i++) {
                DistrictTable district = districts.get(i);
                applyLeftBorder(table);
                table.writeLabel(1, 8+i, district.getDistrictName());
                applyCenterBorder(table);
                
                Integer districtPlan = district.getDistrictPlan();
                // A null plan field is written as an empty cell; the total row always has all
                // three set.
                table.writeLabel(2, 8+i, districtPlan == null ? "" : Integer.toString(districtPlan));
                
                // Each of the type codes 100, 101 and 121 fills four cells: the
                // countByDistrictAndType result, its percentage of the matching plan, the
                // countByDistrictSuccessAndType result and its percentage.
                int countBeginDisp = GalretecReports.countByDistrictAndType(dateBegin, dateEnd, district.getDistrictCode(), 100);
                table.writeLabel(3, 8+i, Integer.toString(countBeginDisp));
                
                // percentage returns digits only, so % is appended here; with a null or zero plan
                // the cell holds just %.
                table.writeLabel(4, 8+i, percentage(countBeginDisp, districtPlan)+"%");
                
                // Every success count receives the setting read in the constructor.
                int countEndDispCases = GalretecReports.countByDistrictSuccessAndType(dateBegin, dateEnd, districts.get(i).getDistrictCode(), includeSuccessfulCards, 100);
                table.writeLabel(5, 8+i, Integer.toString(countEndDispCases));
                
                table.writeLabel(6, 8+i, percentage(countEndDispCases, districtPlan)+"%");
                
                // The second plan feeds columns 7 to 11 and follows the same empty-cell rule for
                // null.
                Integer districtPlanPmo = district.getDistrictPlanPmo();
                table.writeLabel(7, 8+i, districtPlanPmo == null ? "" : Integer.toString(districtPlanPmo));
                
                int countBeginProf = GalretecReports.countByDistrictAndType(dateBegin, dateEnd, district.getDistrictCode(), 101);
                table.writeLabel(8, 8+i, Integer.toString(countBeginProf));
                
                table.writeLabel(9, 8+i, percentage(countBeginProf, districtPlanPmo)+"%");
                
                int countEndProfCases = GalretecReports.countByDistrictSuccessAndType(dateBegin, dateEnd, districts.get(i).getDistrictCode(), includeSuccessfulCards, 101);
                table.writeLabel(10, 8+i, Integer.toString(countEndProfCases));
                
                table.writeLabel(11, 8+i, percentage(countEndProfCases, districtPlanPmo)+"%");
                
                // The third plan feeds columns 12 to 16 in the same way.
                Integer districtPlanDeep = district.getDistrictPlanDeep();
                table.writeLabel(12, 8+i, districtPlanDeep == null ? "" : Integer.toString(districtPlanDeep));
                
                int countBeginDeep = GalretecReports.countByDistrictAndType(dateBegin, dateEnd, district.getDistrictCode(), 121);
                table.writeLabel(13, 8+i, Integer.toString(countBeginDeep));
                
                table.writeLabel(14, 8+i, percentage(countBeginDeep, districtPlanDeep)+"%");
                
                int countEndDeepCases = GalretecReports.countByDistrictSuccessAndType(dateBegin, dateEnd, districts.get(i).getDistrictCode(), includeSuccessfulCards, 121);
                table.writeLabel(15, 8+i, Integer.toString(countEndDeepCases));              
                
                table.writeLabel(16, 8+i, percentage(countEndDeepCases, districtPlanDeep)+"%");
                
                // A cancel returns before save, so the workbook is not saved by this method.
                if (!advanceProgress()) return null;
            }

            table.save();
            return null;
        }

        /**
         * Вычисляет процент value от denominator с одним знаком после запятой
         * @param value значение, процент которого вычисляется
         * @param denominator значение, принимаемое за 100%
         * @return процент в виде строки или пустая строка, если denominator отсутствует или равен нулю
         */
        private String percentage(int value, Integer denominator) {
            // Null is tested before zero because comparing a null Integer with 0 would unbox it
            // and throw.
            if (denominator == null)
                return "";
            if (denominator == 0)
                return "";
            // Example: value 37 over 120 is 0.30833; times 1000 gives 308.33, Math.round gives
            // 308, and dividing by 10 gives 30.8, returned as "30.8"; 60 over 120 gives "50.0".
            return Double.toString((double) Math.round((double) value / denominator * 1000) / 10);
            
        }

        @Override
        protected void process(List chunks) {
            for (Object val: chunks) {
                progress.setProgressValue((Integer) val);
            }
        }

        /**
         * Runs on the event thread after buildReport ends. A failure there is printed and shown;
         * the dialog is closed and the file is not opened. Otherwise, unless cancelled, the file
         * is opened.
         */
        @Override
        protected void done() {
            try {
                get();
            } catch (ExecutionException e) {
                // A failure returns early, so the cancel check below is not reached after an
                // exception.
                e.getCause().printStackTrace();
                progress.dispose();
                SUtil.Msgbox(MainFrameHolder.getMainFrame(), "Ошибка при создании файла");
                return;
            } catch (InterruptedException e) {
                e.getCause().printStackTrace();
            }
            progress.dispose();
            // Reached after success or an interrupted get; a dialog cancel is reported instead of
            // opening the file.
            if (progress.isCancelled())
                SUtil.Msgbox(MainFrameHolder.getMainFrame(), "Создание файла прервано пользователем");
            else {
                ExcelFileManager manager = new ExcelFileManager(MainFrameHolder.getMainFrame());
                manager.openFile(outputFile);
            }
        }
    
        /**
         * buildReport always returns null, so the result only signals completion to get in done.
         */
        @Override
        protected Object doInBackground() throws Exception {
            try {
                return buildReport();
            } finally {
                // SwingWorker reuses its threads: the next run must read what is stored now.
                GalretecRepository.closeSession();
            }
        }

    }
}
