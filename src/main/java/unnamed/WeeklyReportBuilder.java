/*
 * Builds a weekly screening report. generate asks for an output file, opens the .xls template and
 * starts a SwingWorker that fills one row with plan figures and screening counts for the date
 * range. The worker runs buildSheet off the event thread and publishes progress at checkpoints,
 * which process passes to the dialog. It stops early without saving once the dialog reports a
 * cancel. done then disposes the dialog and either reports the cancel or failure or opens the
 * saved file. outputFile is set by generate and read later by done.
 */
package unnamed;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JFrame;
import javax.swing.SwingWorker;

import jxl.Cell;
import jxl.format.CellFormat;
import jxl.write.WritableCellFormat;

import ru.medsoftpro.util.SUtil;

public class WeeklyReportBuilder {

  private final String templateResource = "/resources/everyWeekNew.xls";
  private final String defaultFileName = "evere_week.xls";
  private File outputFile;
  private final JFrame owner;
  /**
   * The working-age bounds are read from hospital settings when the builder is created, falling
   * back to 16–54 for women and 16–59 for men. A stored value that is not an integer makes
   * Integer.parseInt throw during construction.
   */
  int femaleAgeFrom = Integer.parseInt(GalretecRepository.getHospitalValue("WORKING_AGE_FEMALE_BEGIN", "16"));
  int maleAgeFrom = Integer.parseInt(GalretecRepository.getHospitalValue("WORKING_AGE_MALE_BEGIN", "16"));
  int femaleAgeTo = Integer.parseInt(GalretecRepository.getHospitalValue("WORKING_AGE_FEMALE_END", "54"));
  int maleAgeTo = Integer.parseInt(GalretecRepository.getHospitalValue("WORKING_AGE_MALE_END", "59"));

  public WeeklyReportBuilder(JFrame parent) {
    owner = parent;
  }

  public void generate(java.util.Date dateBegin, java.util.Date dateEnd) {
    ExcelFileManager manager = new ExcelFileManager(owner);
    // A null result covers a cancelled dialog, a locked file and a refused overwrite, and in each
    // case nothing further happens.
    outputFile = manager.chooseSaveFile(defaultFileName);
    if (outputFile == null) {
      return;
    }
    URL url = getClass().getResource(templateResource);
    ExcelWorkbook excelTable = new ExcelWorkbook(owner, url, outputFile);
    excelTable.selectSheet("Лист1");
    ReportWriterTask processor = new ReportWriterTask(dateBegin, dateEnd, excelTable);
    // The worker is started before the dialog is shown, so the work runs while the dialog is up.
    processor.execute();
    processor.showProgress();
  }

  class ReportWriterTask extends SwingWorker {

    private final ProgressDialog progressDialog = new ProgressDialog(MainFrameHolder.getMainFrame());
    private int progressValue;
    private final Date dateBegin;
    private final Date dateEnd;
    private final ExcelWorkbook excelTable;

    public ReportWriterTask(Date dateBegin, Date dateEnd, ExcelWorkbook eTable) {
      this.dateBegin = dateBegin;
      this.dateEnd = dateEnd;
      this.excelTable = eTable;
      // buildSheet has five checkpoints, which publish the values 0 through 4 against this
      // maximum.
      progressDialog.setProgressMaximum(6);
    }

    public void showProgress() {
      progressDialog.setVisible(true);
    }

    /**
     * Publishes the current value before incrementing it, so the first call sends 0. After a
     * cancel it publishes nothing and returns false, and every caller then returns null at once.
     */
    private boolean advanceProgress() {
      if (!progressDialog.isCancelled()) {
        publish(progressValue);
        progressValue++;
        return true;
      } else {
        return false;
      }
    }

    protected Integer buildSheet() throws Exception {
      if (!advanceProgress()) {
        return null;
      }
      // Despite its name, this value is the row. The write methods take (column, row), so every
      // value lands in row 8 and the first argument picks the column; for example, (3, 8) is C8.
      final int column = 8;
      Integer yearPlanDisp = GalretecUtils.getPlanDisp(dateBegin);
      Integer yearPlanProf = GalretecUtils.getPlanProf(dateBegin);
      // Missing plans count as zero, so a prof plan of 120 with no disp plan puts 120 in column 3.
      if (yearPlanDisp == null) {
        yearPlanDisp = 0;
      }
      if (yearPlanProf == null) {
        yearPlanProf = 0;
      }
      final int plan = yearPlanProf + yearPlanDisp;

      // Copies the template format of cell A8 into the workbook's current format, so every value
      // written below uses it.
      applyCellFormat(excelTable, 1, column);
      if (!advanceProgress()) {
        return null;
      }
      excelTable.writeLabel(1, column, GalretecRepository.getHospitalValue("CORPORATE_NAME", ""));
      excelTable.writeNonZeroNumber(2, column, GalretecUtils.getPlanValue(dateBegin, "CELL_1_8") + GalretecUtils.getPlanValue(dateBegin, "CELL_2_8"));
      excelTable.writeNonZeroNumber(3, column, plan);
      excelTable.writeNonZeroNumber(4, column, yearPlanProf);
      excelTable.writeNonZeroNumber(5, column, yearPlanDisp);

      int countProf = GalretecStatistics.countProfilacScreenings(dateBegin, dateEnd);
      excelTable.writeNonZeroNumber(6, column, countProf);
      int countDisp = GalretecStatistics.countScreenings(dateBegin, dateEnd);
      excelTable.writeNonZeroNumber(8, column, countDisp);
      if (!advanceProgress()) {
        return null;
      }
      // Column 12 is the sum of the two counts written to columns 6 and 8.
      excelTable.writeNonZeroNumber(12, column, countDisp + countProf);

      // Sex code 1 is counted over the female age range and code 0 over the male range, and column
      // 14 gets their sum.
      final int femaleWorkCount = GalretecStatistics.countBySexAndAgeRange(dateBegin, dateEnd, 1, femaleAgeFrom, femaleAgeTo);
      final int maleWorkCount = GalretecStatistics.countBySexAndAgeRange(dateBegin, dateEnd, 0, maleAgeFrom, maleAgeTo);
      excelTable.writeNonZeroNumber(14, column, femaleWorkCount + maleWorkCount);

      // Health-group codes 0 to 3 feed columns 16, 18, 20 and 22 in that order.
      final int countGroup1 = GalretecStatistics.countByHealthGroup(dateBegin, dateEnd, 0);
      excelTable.writeNonZeroNumber(16, column, countGroup1);

      final int countGroup2 = GalretecStatistics.countByHealthGroup(dateBegin, dateEnd, 1);
      excelTable.writeNonZeroNumber(18, column, countGroup2);

      final int countGroup3a = GalretecStatistics.countByHealthGroup(dateBegin, dateEnd, 2);
      excelTable.writeNonZeroNumber(20, column, countGroup3a);

      final int countGroup3b = GalretecStatistics.countByHealthGroup(dateBegin, dateEnd, 3);
      excelTable.writeNonZeroNumber(22, column, countGroup3b);

      final int countDirectedOnSecondStep = GalretecStatistics.countDirectToSecondPhase(dateBegin, dateEnd);
      excelTable.writeNonZeroNumber(24, column, countDirectedOnSecondStep);

      final int countCompleteSecondStep = GalretecStatistics.countSecondPhaseCompleted(dateBegin, dateEnd);
      excelTable.writeNonZeroNumber(26, column, countCompleteSecondStep);

      final int countConsultSecondStep = GalretecStatistics.countSecondStepStudies(dateBegin, dateEnd);
      excelTable.writeNonZeroNumber(28, column, countConsultSecondStep);

      final int countFirstTimeDetectionDisease = GalretecStatistics.countFirstDetections(dateBegin, dateEnd);
      excelTable.writeNonZeroNumber(30, column, countFirstTimeDetectionDisease);
      if (!advanceProgress()) {
        return null;
      }
      final int countFirstTimeDetectionDiseaseWithGroup = GalretecStatistics.countFirstDetectionsHealthGroups23(dateBegin, dateEnd);
      excelTable.writeNonZeroNumber(32, column, countFirstTimeDetectionDiseaseWithGroup);
      final int countFirstTimeDetectionBloodDisease = GalretecStatistics.countDiseaseDetections(dateBegin, dateEnd, "I_01");
      excelTable.writeNonZeroNumber(34, column, countFirstTimeDetectionBloodDisease);

      final int countFirstTimeDetectionOncoDisease = GalretecStatistics.countDiseaseDetections(dateBegin, dateEnd, "C_01");
      excelTable.writeNonZeroNumber(36, column, countFirstTimeDetectionOncoDisease);

      final int countFirstTimeDetectionOncoDisease1_2 = GalretecStatistics.countChronicDiseaseTypes(dateBegin, dateEnd);
      excelTable.writeNonZeroNumber(38, column, countFirstTimeDetectionOncoDisease1_2);

      final int countFirstTimeDetectionDiabetDisease = GalretecStatistics.countDiseaseDetections(dateBegin, dateEnd, "E_01");
      final int countFirstTimeDetectionDiabetDiseaseFirstType = GalretecStatistics.countDiseaseDetections(dateBegin, dateEnd, "E_02");
      excelTable.writeNonZeroNumber(40, column, countFirstTimeDetectionDiabetDisease);
      excelTable.writeNonZeroNumber(42, column, countFirstTimeDetectionDiabetDiseaseFirstType);
      // Column 43 is the E_01 count minus the E_02 count; for example, 10 and 3 give 7. Equal
      // counts give 0, which leaves the template cell as it is, and a larger E_02 count writes a
      // negative number.
      excelTable.writeNonZeroNumber(43, column, countFirstTimeDetectionDiabetDisease - countFirstTimeDetectionDiabetDiseaseFirstType);

      final int countFirstTimeDetectionDispReg = GalretecStatistics.countDispensaryRegHealthGroups23(dateBegin, dateEnd);
      excelTable.writeNonZeroNumber(44, column, countFirstTimeDetectionDispReg);

      final int countRisk = GalretecStatistics.countRiskFactors(dateBegin, dateEnd);
      excelTable.writeNonZeroNumber(46, column, countRisk);

      if (!advanceProgress()) {
        return null;
      }
      // This line is reached only if no checkpoint saw a cancel, so a cancelled run never calls
      // save.
      excelTable.save();
      return null;
    }

    /**
     * Runs on the event dispatch thread with published values in batches, and applies each in
     * order, so the last one stays shown.
     */
    @Override
    protected void process(List chunks) {
      for (Integer val : (List<Integer>)chunks) {
        progressDialog.setProgressValue(val);
      }
    }

    @Override
    protected void done() {
      // get rethrows any exception from buildSheet wrapped in ExecutionException, which marks the
      // run as failed.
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
      // The cancel check comes first, so a cancelled run reports the cancel even if it also
      // failed.
      progressDialog.dispose();
      // The file is opened only when the user did not cancel and the build completed.
      if (progressDialog.isCancelled()) {
        SUtil.Msgbox(MainFrameHolder.getMainFrame(), "Создание файла прервано пользователем");
      } else if (failed) {
        SUtil.Msgbox(MainFrameHolder.getMainFrame(), "Ошибка при создании файла");
      } else {
        ExcelFileManager manager = new ExcelFileManager(MainFrameHolder.getMainFrame());
        manager.openFile(outputFile);
      }
    }

    @Override
    protected Object doInBackground() throws Exception {
      try {
        return buildSheet();
      } finally {
        // SwingWorker reuses its threads: the next run must read what is stored now.
        GalretecRepository.closeSession();
      }
    }
  }

  /**
   * Reads the 1-based cell from the selected sheet. If the cell has no format, the current format
   * is kept; otherwise a writable copy of its format replaces the current one.
   */
  private void applyCellFormat(ExcelWorkbook excelTable, int column, int row) {
    Cell cell = excelTable.getCell(column, row);
    CellFormat format = cell.getCellFormat();
    if (format != null) {
      WritableCellFormat wFormat = new WritableCellFormat(format);
      excelTable.setCellFormat(wFormat);
    }
  }
}
