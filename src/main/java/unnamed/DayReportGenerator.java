/*
 * Builds a per-day spreadsheet report for a date range from a classpath Excel template. generate
 * runs on the caller's thread. It asks for an output file, writes the period header and starts a
 * SwingWorker. The worker writes one line per day with two card counts and then saves the
 * workbook. The caller and the worker share the workbook and the progress dialog. The worker polls
 * the dialog's cancel flag between days, and done, on the event thread, either opens the saved
 * file or shows a cancel or error message.
 */
package unnamed;

import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.util.Calendar;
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
 * Генератор отчета по дням
 */
public class DayReportGenerator {
    private final String templatePath = "/resources/everyDay.xls";
    private final String fileName = "everyDay.xls";
    /**
     * Set by generate and read later by the worker's done on the event thread, so it names the
     * file chosen by the most recent generate call.
     */
    private File outputFile;
    private JFrame parentFrame;
    
    public DayReportGenerator(JFrame parent) {
        this.parentFrame = parent;
    }
    
    public void generate(Date dateBegin, Date dateEnd) {
        ExcelFileManager manager = new ExcelFileManager(parentFrame);
        outputFile = manager.chooseSaveFile(fileName);
        if (outputFile == null) return;
        // With a leading slash, Class.getResource looks the template up from the classpath root
        // and yields null if it is not there.
        URL url = getClass().getResource(templatePath);
        
        ExcelWorkbook eTable = new ExcelWorkbook(parentFrame, url, outputFile);
        
        eTable.selectSheet("Лист1");
        // The value SUtil returns for the two dates is both the number of day lines the worker
        // writes and the progress maximum.
        int countDays = SUtil.getDaysBetweenDate(dateBegin, dateEnd);
        
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        
        // The header is written after the borderless left format is set; the bordered right format
        // is then set before any worker write.
        applyLeftNoBorder(eTable);
        eTable.writeLabel(2, 3, df.format(dateBegin) + " - " + df.format(dateEnd));
        applyRightBorder(eTable);
                
        // execute comes before showProgress, so the background work is already started when the
        // dialog is shown.
        DayReportWorker processor = new DayReportWorker(countDays, dateBegin, eTable);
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

    class DayReportWorker extends SwingWorker {
        private final ProgressDialog progress = new ProgressDialog(MainFrameHolder.getMainFrame());
        /**
         * Next value to publish; it starts at 0 and rises by one per successful advanceProgress
         * call.
         */
        private int counter;
        private final Date dateBegin;
        private final ExcelWorkbook table;
        private int stepCount;
        
        public DayReportWorker(int steps, Date dateBegin, ExcelWorkbook eTable) {
            super();
            this.dateBegin = dateBegin;
            this.table = eTable;
            progress.setProgressMaximum(steps);
            stepCount = steps;
        }        
        
        public void showProgress() {
            progress.setVisible(true);
        }

        /**
         * Publishes the counter and advances it unless the dialog reports a cancel; a false result
         * makes buildReport stop at once.
         */
        private boolean advanceProgress() {
            if (!progress.isCancelled()) {
                publish(counter);
                counter++;
                return true;
            } else return false;
        }
        
        protected Integer buildReport() throws Exception {
            // This first call publishes 0 before any line is written, so for 3 days the values
            // sent are 0, 1, 2 and 3, ending at the maximum set in the constructor.
            if (!advanceProgress()) return null;
            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
            Calendar currentDay = Calendar.getInstance();
            currentDay.setTime(dateBegin);
            
            // Day i goes to second index 6 + i: for 3 days, indices 6, 7 and 8 hold the first,
            // second and third date.
            for (int i=0; i<stepCount; i++) {
                applyRightBorder(table);
                table.writeLabel(1, 6+i, df.format(currentDay.getTime()));
                int count = GalretecReports.countCardsByDateCreate(currentDay.getTime());
                int countClose = GalretecReports.countCardsByDateEnd(currentDay.getTime());
                
                // A zero count becomes an empty cell rather than 0.
                if (count != 0)
                	table.writeLabel(2, 6 + i, Integer.toString(count));
                else
                	table.writeLabel(2, 6 + i, "");
                
                if (countClose != 0)
                    table.writeLabel(3, 6 + i, Integer.toString(countClose));
                	else
                	table.writeLabel(3, 6 + i, "");

                // Calendar.add carries across month and year ends, so a range may span them.
                currentDay.add(Calendar.DATE, 1);
                // Stopping here returns before save, so a cancelled run never reaches table.save
                // in this method.
                if (!advanceProgress()) return null;
            }

            table.save();
            return null;
        }

        @Override
        protected void process(List chunks) {
            for (Object val: chunks) {
                progress.setProgressValue((Integer) val);
            }
        }

        /**
         * Runs on the event thread. A failure in buildReport is printed and reported, and the file
         * is not opened.
         */
        @Override
        protected void done() {
            // get is called only to surface a failure from buildReport, whose result is always
            // null; failed records that one was caught.
            boolean failed = false;
            try {
                get();
            } catch (ExecutionException e) {
                failed = true;
                e.getCause().printStackTrace();
            } catch (InterruptedException e) {
                failed = true;
                e.getCause().printStackTrace();
            }
            progress.dispose();
            // Cancel is checked before the failure flag, so a cancel is reported even when an
            // exception was also caught.
            if (progress.isCancelled())
                SUtil.Msgbox(MainFrameHolder.getMainFrame(), "Создание файла прервано пользователем");
            else if (failed)
                SUtil.Msgbox(MainFrameHolder.getMainFrame(), "Ошибка при создании файла");
            else {
                ExcelFileManager manager = new ExcelFileManager(MainFrameHolder.getMainFrame());
                manager.openFile(outputFile);
            }
        }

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
