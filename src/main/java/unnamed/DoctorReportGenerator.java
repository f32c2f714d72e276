/*
 * Builds a per-doctor spreadsheet report of card counts for a date range from a classpath Excel
 * template. generate, on the caller's thread, picks the output file, fetches the ids of doctors
 * with cards in the interval, writes the period header and starts a SwingWorker. The worker loads
 * each doctor by id and writes the name and four counts as numeric cells. It polls the progress
 * dialog for a cancel after each doctor and then saves the workbook. done, on the event thread,
 * opens the file or reports a failure or a cancel.
 */
package unnamed;

import galretec.entity.Doctor;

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
 * Генератор отчета по врачам
 */
public class DoctorReportGenerator {
    private final String templatePath = "/resources/doctors.xls";
    private final String fileName = "doctors.xls";
    /**
     * Set by generate and read by the worker's done, so it holds the file chosen by the most
     * recent generate call.
     */
    private File outputFile;
    private final JFrame parentFrame;
    
    public DoctorReportGenerator(JFrame parent) {
        this.parentFrame = parent;
    }
    
    public void generate(Date dateBegin, Date dateEnd) {
        ExcelFileManager manager = new ExcelFileManager(parentFrame);
        outputFile = manager.chooseSaveFile(fileName);
        if (outputFile == null) return;
        // Checked before the workbook creates the file, so an empty interval leaves no empty file.
        List<Integer> listDoctors = GalretecReports.listDoctorIdsWithCards(dateBegin, dateEnd);
        if (listDoctors.size() < 1) {
            SUtil.Msgbox(parentFrame, "В выбранном интервале нет карт");
            return;
        }
        // With a leading slash, Class.getResource resolves the template from the classpath root
        // and yields null if it is absent.
        URL url = getClass().getResource(templatePath);
        
        ExcelWorkbook eTable = new ExcelWorkbook(parentFrame, url, outputFile);
        
        eTable.selectSheet("Лист1");
        
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        
        applyLeftNoBorder(eTable);
        // The whole period text goes into one cell in the borderless left format; the bordered
        // right format is left set afterwards.
        eTable.writeLabel(1, 3, "Отчетный период с "+ df.format(dateBegin) +" по "+
        		df.format(dateEnd));
        applyRightBorder(eTable);
                
        // The worker is started before the dialog is made visible, so building is already under
        // way when the dialog appears.
        DoctorReportWorker processor = new DoctorReportWorker(dateBegin, dateEnd, listDoctors, eTable);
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

    class DoctorReportWorker extends SwingWorker {
        private final ProgressDialog progress = new ProgressDialog(MainFrameHolder.getMainFrame());
        private int counter;
        private final Date dateBegin;
        private final Date dateEnd;
        private final ExcelWorkbook table;
        private final List<Integer> doctors;
        
        private boolean includeSuccessfulCards;
        
        public DoctorReportWorker(Date dateBegin, Date dateEnd, List<Integer> listDoctors, ExcelWorkbook eTable) {
            super();
            this.dateBegin = dateBegin;
            this.dateEnd = dateEnd;
            this.table = eTable;
            this.doctors = listDoctors;
            // The maximum equals the number of ids; with the initial publish of 0 and one per
            // doctor, 3 doctors send 0, 1, 2 and 3.
            progress.setProgressMaximum(listDoctors.size());
            // Read once per worker; parseBoolean gives true only for the text true in any letter
            // case, and false is passed as the default.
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
        
        protected Integer buildReport() throws Exception {
            if (!advanceProgress()) return null;
            
            // Row i lands at second index 7 + i, so the first id goes to 7.
            final int startRow = 7;
            for (int i=0; i<doctors.size(); i++) {
                // Left-aligned bordered format for the name, then the right-aligned format for the
                // four counts after it.
                applyLeftBorder(table);
                // Each id is looked up on the background thread, one repository call per row; the
                // count queries take the Doctor object, not the id.
                Doctor doctor = GalretecRepository.getDoctorById(doctors.get(i));
                table.writeLabel(1, startRow+i, GalretecUtils.getDoctorFullNameOrEmpty(doctor));
                applyRightBorder(table);
                
                // The type codes 100, 117, 101 and 119 fill columns 2 to 5 in that order, and
                // every count gets the success setting read in the constructor.
                int countCreateDisp = GalretecReports.countByDoctorAndType(dateBegin, dateEnd, doctor, 100, includeSuccessfulCards);
                // writeNumber stores a numeric cell, so a zero count is written as 0.
                table.writeNumber(2, startRow+i, countCreateDisp);
                
                int countCreateCovid = GalretecReports.countByDoctorAndType(dateBegin, dateEnd, doctor, 117, includeSuccessfulCards);
                table.writeNumber(3, startRow+i, countCreateCovid);
                
                int countCreateProfilac = GalretecReports.countByDoctorAndType(dateBegin, dateEnd, doctor, 101, includeSuccessfulCards);
                table.writeNumber(4, startRow+i, countCreateProfilac);

                int countCreateCovidProfilac = GalretecReports.countByDoctorAndType(dateBegin, dateEnd, doctor, 119, includeSuccessfulCards);
                table.writeNumber(5, startRow+i, countCreateCovidProfilac);
                // A cancel returns before save, so the workbook is not saved by this method.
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
         * Runs on the event thread. A failure in buildReport is printed and reported to the user;
         * otherwise, unless cancelled, the file is opened.
         */
        @Override
        protected void done() {
            try {
                get();
            } catch (ExecutionException e) {
                // An ExecutionException wraps what buildReport threw; the early return skips the
                // cancel check and the file is not opened.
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

        @Override
        protected Object doInBackground() throws Exception {
            // buildReport always returns null, so get in done serves only to surface a failure.
            try {
                return buildReport();
            } finally {
                // SwingWorker reuses its threads: the next run must read what is stored now.
                GalretecRepository.closeSession();
            }
        }

    }
}
