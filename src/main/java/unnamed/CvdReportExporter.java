/*
 * Fills an Excel report template with statistics for a date range and saves it to a file the user
 * picks. generateReport stores the interval settings, asks for an output path and starts
 * ReportWriteTask, a SwingWorker that calls the sheet writers in a fixed order on a background
 * thread while a progress dialog counts the steps. Each writer selects its sheet, copies a
 * template cell's format and queries GalretecStatistics or GalretecRepository. It then tallies
 * counts in a CellValueMap by sex and age band, using the working-age limits read at construction,
 * and writes the totals into fixed cells. The workbook's selected sheet and current cell format
 * are shared between calls, so each writer must select its sheet and set a format before writing.
 * When the work ends, done() reports a cancellation or a failure, or opens the saved file.
 */
package unnamed;

import galretec.entity.Disease;
import galretec.entity.GalretecCard;
import galretec.entity.FirstStep;
import galretec.entity.RiskFactor;
import galretec.entity.SecondStep;
import galretec.entity.YearPlan;
import galretec.entity.YearPlanData;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import jxl.Cell;
import jxl.format.Alignment;
import jxl.format.CellFormat;
import jxl.format.VerticalAlignment;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WriteException;

import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.ToupleThree;

public class CvdReportExporter {
    /**
     * Template loaded as a classpath resource through getClass().getResource; every sheet name and
     * cell coordinate used below refers to this workbook's layout.
     */
    private final String TEMPLATE_PATH = "/resources/131o_cvd.xls";
    /**
     * Only the name suggested in the save dialog; the user may choose another path, which is kept
     * in outputFile.
     */
    private final String OUTPUT_FILE_NAME = "every_month.xls";
    /**
     * Set by generateReport before the worker starts, and read again in done() to open the
     * finished file.
     */
    private File outputFile;
    private String intervalName;
    private boolean intervalIsMonth;

    /**
     * Working-age limits, read once when the exporter is created, with the shown defaults when no
     * hospital value is stored. A value that is not an integer makes Integer.parseInt throw, so
     * construction fails. Ages from the lower to the upper limit count as working age. Ages above
     * the upper limit go to the older columns. Ages below the lower limit are not counted in those
     * tallies.
     */
    int femaleAgeFrom = Integer.parseInt(GalretecRepository.getHospitalValue("WORKING_AGE_FEMALE_BEGIN", "16"));
    int maleAgeFrom = Integer.parseInt(GalretecRepository.getHospitalValue("WORKING_AGE_MALE_BEGIN", "16"));
    int femaleAgeTo = Integer.parseInt(GalretecRepository.getHospitalValue("WORKING_AGE_FEMALE_END", "54"));
    int maleAgeTo = Integer.parseInt(GalretecRepository.getHospitalValue("WORKING_AGE_MALE_END", "59"));

    /**
     * The interval fields must be set before the worker runs, because writeHeader reads them from
     * the background thread. A null from chooseSaveFile (no file chosen) ends the call before any
     * template is opened or any work starts.
     */
    public void generateReport(Date dateBegin, Date dateEnd, String intervalName, boolean isIntervalMonth) {
        this.intervalName = intervalName;
        this.intervalIsMonth = isIntervalMonth;
        ExcelFileManager manager = new ExcelFileManager(MainFrameHolder.getMainFrame());
        outputFile = manager.chooseSaveFile(OUTPUT_FILE_NAME);
        if (outputFile == null) return;
        URL url = getClass().getResource(TEMPLATE_PATH);
        ExcelWorkbook eTable = new ExcelWorkbook(MainFrameHolder.getMainFrame(), url, outputFile);
        ReportWriteTask processor = new ReportWriteTask(dateBegin, dateEnd, eTable);
        processor.execute();
        processor.show();
    }

    /**
     * Raw SwingWorker: doInBackground runs runSteps off the event thread, and publish/process move
     * step numbers to the dialog. done() then runs back on the event thread. One instance performs
     * one export.
     */
    class ReportWriteTask extends SwingWorker {
        private final ProgressDialog progressDialog = new ProgressDialog(MainFrameHolder.getMainFrame());
        /**
         * Number of steps published so far; it only grows, and its values feed the dialog's
         * progress bar.
         */
        private int progress;
        private final Date dateFrom;
        private final Date dateTo;
        private final ExcelWorkbook table;

        public ReportWriteTask(Date dateBegin, Date dateEnd, ExcelWorkbook eTable) {
            dateFrom = dateBegin;
            dateTo = dateEnd;
            table = eTable;
        }

        public void show() {
            progressDialog.setVisible(true);
        }

        // Publishes the next progress step; returns false once the user has cancelled
        private boolean advanceProgress() {
            if (!progressDialog.isCancelled()) {
                publish(progress);
                progress++;
                return true;
            } else {
                return false;
            }
        }

        protected Integer runSteps() throws Exception {
            if (!advanceProgress()) return null;
            // Set after the first publish, so the dialog already has a value when its range is
            // fixed.
            progressDialog.setProgressMaximum(8 + categoryRows().keySet().size());
            writeHeader(table, dateFrom, dateTo);
            if (!advanceProgress()) return null;
            writeYearPlan(table, dateFrom, dateTo);
            if (!advanceProgress()) return null;
            writeExaminations(table, dateFrom, dateTo);
            if (!advanceProgress()) return null;
            writeDirectReferrals(table, dateFrom, dateTo);
            if (!advanceProgress()) return null;
            writeRiskFactors(table, dateFrom, dateTo);
            if (!advanceProgress()) return null;
            // writeDiseaseCounts checks for cancellation inside its loop and returns false on a
            // cancel, so its result must stop the run here as well.
            if (!writeDiseaseCounts(table, dateFrom, dateTo)) return null;
            if (!advanceProgress()) return null;
            writeAgeGroupTable(table, dateFrom, dateTo);
            table.save();
            if (!advanceProgress()) return null;
            return null;
        }

        @Override
        protected void process(List pairs) {
            for (Object elem : pairs) {
                progressDialog.setProgressValue((Integer)elem);
            }
        }

        @Override
        protected void done() {
            // get() rethrows any exception from doInBackground wrapped in an ExecutionException,
            // which is how a failure in any writer is detected here.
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
            progressDialog.dispose();
            // Cancellation is checked before failure, so a cancelled run shows the cancel message
            // even if an exception was also caught. The file is opened only when neither happened.
            if (progressDialog.isCancelled()) {
                SUtil.Msgbox(MainFrameHolder.getMainFrame(), "Создание файла прервано пользователем");
            } else if (failed) {
                SUtil.Msgbox(MainFrameHolder.getMainFrame(), "Ошибка при создании файла");
            } else {
                ExcelFileManager manager = new ExcelFileManager(MainFrameHolder.getMainFrame());
                manager.openFile(outputFile);
            }
        }

        /**
         * Fills the category sheet with one row per categoryRows key, using the counter name as
         * the column number. r69 counts dispensary registrations at any age and sex. r80/r91 count
         * detections at working age or above it. r122/r142 count first-time detections. r131/r151
         * count those first-time detections that are also registered. With the default limits, a
         * detected first-time registered case in a male aged 62 adds one each to r91, r69, r142
         * and r151.
         */
        private boolean writeDiseaseCounts(ExcelWorkbook eTable, Date dateBegin, Date dateEnd) {
            Map<String, Integer> map = categoryRows();
            eTable.selectSheet("стр.6");
            // One format, taken from column 60 of the first category row, serves every number
            // written in the loop.
            preserveCellFormat(eTable, 60, 8);
            for (String key : map.keySet()) {
                int row = map.get(key);
                List<Disease> list = GalretecStatistics.listDiseasesByEntityKey(dateBegin, dateEnd, key);
                CellValueMap store = new CellValueMap();
                for (Disease disease : list) {
                    // Sex 0 uses the male limits and sex 1 the female limits. Any other sex value,
                    // or an age below the lower limit, adds nothing to the age-split columns.
                    int age = disease.getGalretecCard().getAge();
                    int sex = disease.getGalretecCard().getPerson().getSex();
                    // A null Boolean flag is treated as false by these checks rather than unboxed.
                    if (disease.getDetection() != null && disease.getDetection()) {
                        if (sex == 0) {
                            if (age >= maleAgeFrom && age <= maleAgeTo) {
                                store.increment("r80");
                            } else if (age > maleAgeTo) {
                                store.increment("r91");
                            }
                        } else if (sex == 1) {
                            if (age >= femaleAgeFrom && age <= femaleAgeTo) {
                                store.increment("r80");
                            } else if (age > femaleAgeTo) {
                                store.increment("r91");
                            }
                        }
                    }
                    // This count is not split by sex or age, so every registered disease in the
                    // category is counted.
                    if (disease.getDispensaryReg() != null && disease.getDispensaryReg()) {
                        store.increment("r69");
                    }
                    if (disease.getFirstTimeDetection() != null && disease.getFirstTimeDetection()) {
                        if (sex == 0) {
                            if (age >= maleAgeFrom && age <= maleAgeTo) {
                                store.increment("r122");
                            } else if (age > maleAgeTo) {
                                store.increment("r142");
                            }
                        } else if (sex == 1) {
                            if (age >= femaleAgeFrom && age <= femaleAgeTo) {
                                store.increment("r122");
                            } else if (age > femaleAgeTo) {
                                store.increment("r142");
                            }
                        }
                        if (disease.getDispensaryReg() != null && disease.getDispensaryReg()) {
                            if (sex == 0) {
                                if (age >= maleAgeFrom && age <= maleAgeTo) {
                                    store.increment("r131");
                                } else if (age > maleAgeTo) {
                                    store.increment("r151");
                                }
                            } else if (sex == 1) {
                                if (age >= femaleAgeFrom && age <= femaleAgeTo) {
                                    store.increment("r131");
                                } else if (age > femaleAgeTo) {
                                    store.increment("r151");
                                }
                            }
                        }
                    }
                }
                eTable.writeNonZeroNumber(69, row, store.get("r69"));
                eTable.writeNonZeroNumber(80, row, store.get("r80"));
                eTable.writeNonZeroNumber(91, row, store.get("r91"));
                eTable.writeNonZeroNumber(131, row, store.get("r131"));
                eTable.writeNonZeroNumber(151, row, store.get("r151"));
                eTable.writeNonZeroNumber(122, row, store.get("r122"));
                eTable.writeNonZeroNumber(142, row, store.get("r142"));
                store.clear();
                // One progress step per category. Returning false makes runSteps return before
                // writing the remaining sheets and before saving.
                if (!advanceProgress()) return false;
            }
            // A single figure outside the category rows, written with the format of its own
            // template cell.
            preserveCellFormat(eTable, 82, 56);
            eTable.writeNonZeroNumber(82, 56, GalretecStatistics.countCardsAdLevel140(dateBegin, dateEnd));
            return true;
        }

        @Override
        protected Object doInBackground() throws Exception {
            try {
                return runSteps();
            } finally {
                // SwingWorker reuses its threads: the next run must read what is stored now.
                GalretecRepository.closeSession();
            }
        }
    }

    // Takes over the template cell's format as the format for subsequent writes
    private void preserveCellFormat(ExcelWorkbook eTable, int column, int row) {
        // When the template cell has no format, the previously set format stays in effect for the
        // writes that follow.
        Cell cell = eTable.getCell(column, row);
        CellFormat format = cell.getCellFormat();
        if (format != null) {
            WritableCellFormat wFormat = new WritableCellFormat(format);
            eTable.setCellFormat(wFormat);
        }
    }

    /**
     * Used when a header cell is written without a template format to copy: Times 10, not bold,
     * aligned left and bottom. If setting the alignment throws, the error is logged and the
     * font-only format is applied anyway.
     */
    private void applyDefaultFormat(ExcelWorkbook eTable) {
        WritableFont font = new WritableFont(WritableFont.TIMES, 10, WritableFont.NO_BOLD);
        WritableCellFormat cellFormat = new WritableCellFormat(font);
        try {
            cellFormat.setAlignment(Alignment.LEFT);
            cellFormat.setVerticalAlignment(VerticalAlignment.BOTTOM);
        } catch (WriteException e1) {
            Logger.getLogger("bh").log(Level.SEVERE, getClass().getName(), e1);
        }
        eTable.setCellFormat(cellFormat);
    }

    /**
     * Fills the title sheet with hospital settings. Each missing value becomes an empty string, so
     * a hospital with no address data gets ", , , " in the address cell. The five classification
     * codes on row 28 share the format copied from column 1.
     */
    private void writeHeader(ExcelWorkbook eTable, Date dateBegin, Date dateEnd) {
        eTable.selectSheet("стр.1");
        preserveCellFormat(eTable, 42, 24);
        eTable.writeLabel(42, 24, GalretecRepository.getHospitalValue("CORPORATE_NAME", ""));
        StringBuilder adressHosp = new StringBuilder();
        adressHosp.append(GalretecRepository.getHospitalValue("REGION", "")).append(", ");
        adressHosp.append(GalretecRepository.getHospitalValue("DISTRICT", "")).append(", ");
        adressHosp.append(GalretecRepository.getHospitalValue("VILLAGE", "")).append(", ");
        adressHosp.append(GalretecRepository.getHospitalValue("STREET", ""));
        preserveCellFormat(eTable, 19, 25);
        eTable.writeLabel(19, 25, adressHosp.toString());
        preserveCellFormat(eTable, 1, 28);
        eTable.writeLabel(1, 28, GalretecRepository.getHospitalValue("OKPO", ""));
        eTable.writeLabel(46, 28, GalretecRepository.getHospitalValue("OKVED", ""));
        eTable.writeLabel(75, 28, GalretecRepository.getHospitalValue("OKONH", ""));
        eTable.writeLabel(93, 28, GalretecRepository.getHospitalValue("OKATO", ""));
        eTable.writeLabel(120, 28, GalretecRepository.getHospitalValue("OKOGU", ""));
        // A month interval writes the month name and year into their own template cells. Any other
        // interval writes one free-text label carrying intervalName in a cell to the right, with
        // the default format.
        if (intervalIsMonth) {
            preserveCellFormat(eTable, 66, 12);
            writeReportDate(eTable, dateBegin);
        } else {
            applyDefaultFormat(eTable);
            eTable.writeLabel(105, 12, "Произвольный период: " + intervalName);
        }
    }

    private void writeReportDate(ExcelWorkbook eTable, Date date) {
        // Calendar.MONTH is zero-based, and getMonthNominative is given that value unchanged.
        // substring(2, 4) keeps the last two digits of a four-digit year and would throw on a
        // shorter year string.
        Calendar cDate = Calendar.getInstance();
        cDate.setTime(date);
        String month = GalretecUtils.getMonthNominative(cDate.get(Calendar.MONTH));
        String year = Integer.toString(cDate.get(Calendar.YEAR)).substring(2, 4);
        eTable.writeLabel(66, 12, month);
        eTable.writeLabel(93, 12, year);
    }

    /**
     * Fills the age-group sheet. Rows 8 to 11 hold card groups 0 to 3. Rows 12 to 18 hold the
     * seven fields in list order, so sanCur lands on row 18. Both sexes go to the same key, r114
     * for working age and r138 from one year above the upper limit up to age 200. Males use their
     * limits and females theirs.
     */
    private void writeAgeGroupTable(ExcelWorkbook eTable, Date dateBegin, Date dateEnd) {
        eTable.selectSheet("стр.7");
        List<Integer> listGroup = new ArrayList<Integer>();
        listGroup.add(0);
        listGroup.add(1);
        listGroup.add(2);
        listGroup.add(3);
        int row = 8;
        preserveCellFormat(eTable, 138, 8);
        CellValueMap store = new CellValueMap();
        for (Integer group : listGroup) {
            // Cleared at the start of each row so that one row's sums never carry into the next.
            store.clear();
            store.add("r114", GalretecStatistics.countCardsBySexGroupAndAge(dateBegin, dateEnd, 0, group, maleAgeFrom, maleAgeTo));
            store.add("r138", GalretecStatistics.countCardsBySexGroupAndAge(dateBegin, dateEnd, 0, group, maleAgeTo + 1, 200));
            store.add("r114", GalretecStatistics.countCardsBySexGroupAndAge(dateBegin, dateEnd, 1, group, femaleAgeFrom, femaleAgeTo));
            store.add("r138", GalretecStatistics.countCardsBySexGroupAndAge(dateBegin, dateEnd, 1, group, femaleAgeTo + 1, 200));
            eTable.writeNonZeroNumber(114, row, store.get("r114"));
            eTable.writeNonZeroNumber(138, row, store.get("r138"));
            row++;
        }
        List<String> listType = new ArrayList<String>();
        listType.add("altExamination");
        listType.add("observeNurse");
        listType.add("observeTherapist");
        listType.add("observeSpec");
        listType.add("observeParamedic");
        listType.add("specMedicine");
        listType.add("sanCur");
        for (String field : listType) {
            store.clear();
            store.add("r114", GalretecStatistics.countCardsBySexAgeAndField(dateBegin, dateEnd, 0, maleAgeFrom, maleAgeTo, field));
            store.add("r138", GalretecStatistics.countCardsBySexAgeAndField(dateBegin, dateEnd, 0, maleAgeTo + 1, 200, field));
            store.add("r114", GalretecStatistics.countCardsBySexAgeAndField(dateBegin, dateEnd, 1, femaleAgeFrom, femaleAgeTo, field));
            store.add("r138", GalretecStatistics.countCardsBySexAgeAndField(dateBegin, dateEnd, 1, femaleAgeTo + 1, 200, field));
            eTable.writeNonZeroNumber(114, row, store.get("r114"));
            eTable.writeNonZeroNumber(138, row, store.get("r138"));
            row++;
        }
        // The single-value cells below are written with the format copied from column 108, row 22.
        preserveCellFormat(eTable, 108, 22);
        eTable.writeNonZeroNumber(108, 22, GalretecStatistics.countCardsBySocStatus(dateBegin, dateEnd, 0));
        eTable.writeNonZeroNumber(110, 25, GalretecStatistics.countCardsBySocStatus(dateBegin, dateEnd, 1));
        eTable.writeNonZeroNumber(21, 29, GalretecStatistics.countCardsBySocStatus(dateBegin, dateEnd, 2));
        eTable.writeNonZeroNumber(63, 33, GalretecStatistics.countCardsWithBenefits(dateBegin, dateEnd));
        eTable.writeNonZeroNumber(63, 37, GalretecStatistics.countCardsBelongingNorth(dateBegin, dateEnd));
        eTable.writeNonZeroNumber(10, 23, GalretecStatistics.countOutgoingCards(dateBegin, dateEnd));
        // Refusals of first and second steps are summed into one cell.
        int countRefusal = GalretecStatistics.countRefusedFirstSteps(dateBegin, dateEnd) +
                GalretecStatistics.countRefusedSecondSteps(dateBegin, dateEnd);
        eTable.writeNonZeroNumber(21, 49, countRefusal);
        eTable.writeNonZeroNumber(126, 55, GalretecStatistics.countCardsInTown(dateBegin, dateEnd));
        // The signature block uses the format copied from column 113, row 60. Today's date, split
        // into day, month and year, goes into three cells on row 64.
        preserveCellFormat(eTable, 113, 60);
        eTable.writeLabel(49, 60, "Главный врач");
        eTable.writeLabel(81, 60, GalretecRepository.getHospitalValue("BOSS", "") );
        eTable.writeLabel(49, 64, GalretecRepository.getHospitalValue("TEL_WORKER", "") );
        eTable.writeLabel(81, 64, GalretecRepository.getHospitalValue("E-MAIL", "") );
        ToupleThree<String, String, String> tt = splitDate(new Date());
        eTable.writeLabel(115, 64, tt.first);
        eTable.writeLabel(122, 64, tt.second);
        eTable.writeLabel(136, 64, tt.third);
        store.clear();
    }

    /**
     * Returns day, month and year as two-character strings. The month is shifted by one because
     * Calendar months start at zero, and day and month are zero-padded, so the fifth day of March
     * gives "05" and "03". The year keeps its last two digits.
     */
    private ToupleThree splitDate(Date date) {
        Calendar cDate = Calendar.getInstance();
        cDate.setTime(date);
        String year = Integer.toString(cDate.get(Calendar.YEAR)).substring(2, 4);
        String month = String.format("%02d", cDate.get(Calendar.MONTH) + 1);
        String day = String.format("%02d", cDate.get(Calendar.DAY_OF_MONTH));
        return new ToupleThree(day, month, year);
    }

    /**
     * Fills one row per risk-factor key. Males are split into columns 107/118 and females into
     * 136/147, in each case for working age and for older ages. Each row takes its format from its
     * own column-107 cell. HashMap order is unspecified, but each key writes only its own row, so
     * the order does not change the result.
     */
    private void writeRiskFactors(ExcelWorkbook eTable, Date dateBegin, Date dateEnd) {
        eTable.selectSheet("стр.5");
        Map<String, Integer> map = riskFactorRows();
        for (String key : map.keySet()) {
            preserveCellFormat(eTable, 107, map.get(key));
            List<RiskFactor> list = GalretecStatistics.listRiskFactorsByEntityKey(dateBegin, dateEnd, key);
            CellValueMap store = new CellValueMap();
            for (RiskFactor risk : list) {
                int age = risk.getGalretecCard().getAge();
                int sex = risk.getGalretecCard().getPerson().getSex();
                if (sex == 0) {
                    if (age >= maleAgeFrom && age <= maleAgeTo) {
                        store.increment("r107");
                    } else if (age > maleAgeTo) {
                        store.increment("r118");
                    }
                } else if (sex == 1) {
                    if (age >= femaleAgeFrom && age <= femaleAgeTo) {
                        store.increment("r136");
                    } else if (age > femaleAgeTo) {
                        store.increment("r147");
                    }
                }
            }
            eTable.writeNonZeroNumber(107, map.get(key), store.get("r107"));
            eTable.writeNonZeroNumber(118, map.get(key), store.get("r118"));
            eTable.writeNonZeroNumber(136, map.get(key), store.get("r136"));
            eTable.writeNonZeroNumber(147, map.get(key), store.get("r147"));
            store.clear();
        }
        preserveCellFormat(eTable, 82, 31);
        // Cards without any risk factor go to one separate cell, using that cell's template
        // format.
        eTable.writeNonZeroNumber(82, 31, GalretecStatistics.countCardsWithoutRiskFactors(dateBegin, dateEnd));
    }

    /**
     * Maps each risk-factor entity key to its template row, from 9 to 26, one row per key.
     */
    private Map<String, Integer> riskFactorRows() {
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("E78", 9);
        map.put("R73.9", 10);
        map.put("Z72.0", 11);
        map.put("Z72.4", 12);
        map.put("R63.5", 13);
        map.put("E66", 14);
        map.put("Z72.3", 15);
        map.put("Z72.1", 16);
        map.put("Z72.2", 17);
        map.put("Z82.4", 18);
        map.put("Z82.3", 19);
        map.put("Z80.0", 20);
        map.put("Z80.9", 21);
        map.put("Z82.5", 22);
        map.put("Z83.3", 23);
        map.put("risk1", 24);
        map.put("risk2", 25);
        map.put("R54", 26);
        return map;
    }

    /**
     * Counts second-step referrals on cards that are not profilac. Only steps whose entity key is
     * in diseaseRows are counted. Column 76 counts steps referred from the first step, 94 and 112
     * count the two study dates, and each key is built as column plus row from diseaseRows. The
     * three card totals then describe how complete each card's referred steps are.
     */
    private void writeDirectReferrals(ExcelWorkbook eTable, Date dateBegin, Date dateEnd) {
        eTable.selectSheet("стр.4");
        Map<String, Integer> map = diseaseRows();
        CellValueMap store = new CellValueMap();
        List<GalretecCard> listDisp = GalretecStatistics.listCardsExcludingProfilac(dateBegin, dateEnd);
        int directAndCompleteCount = 0;
        int directAndNoCompleteCount = 0;
        int directAndZeroCompleteCount = 0;

        // This format, copied before the loop, is the one in effect when store.writeTo writes the
        // per-row counts.
        preserveCellFormat(eTable, 107, 76);
        for (GalretecCard card : listDisp) {
            // Per-card counters: countDirect is the number of referred steps, and
            // countDirectComplete is how many of those have either study date.
            int countDirect = 0;
            int countDirectComplete = 0;
            boolean directAndNoComplete = false;
            for (String secondStepName : card.getSecondStepMap().keySet()) {
                SecondStep step = card.getSecondStepMap().get(secondStepName);
                if (map.get(step.getEntityKey()) != null) {
                    if (step.getFirstStepIndication() != null && step.getFirstStepIndication()) {
                        store.increment("c76r" + map.get(step.getEntityKey()));
                        countDirect++;
                        if ((step.getStudyDate() == null) && (step.getStudyDateEarlier() == null)) {
                            if ((step.getStudyDate() == null) && (step.getStudyDateEarlier() == null)) {
                                directAndNoComplete = true;
                            }
                        }
                        else {
                            countDirectComplete++;
                        }
                    }
                    if (step.getStudyDate() != null) {
                        store.increment("c94r" + map.get(step.getEntityKey()));
                    }
                    if (step.getStudyDateEarlier() != null) {
                        store.increment("c112r" + map.get(step.getEntityKey()));
                    }
                    // Refusals go to column 131, deviations to column 141.
                    if (step.getRefusal() != null && step.getRefusal()) {
                        store.increment("c131r" + map.get(step.getEntityKey()));
                    }
                    if (step.getDeviation() != null && step.getDeviation()) {
                        store.increment("c141r" + map.get(step.getEntityKey()));
                    }
                }
            }
            // Only cards with at least one referred step count. With 3 referred and 0 dated, a
            // card adds to both the zero-complete and the incomplete total. With 3 referred and 2
            // dated it adds only to the incomplete total. With all 3 dated it adds to the complete
            // total. A referred step is either dated or marks the card incomplete, so the else-if
            // branch is reached only when every referred step is dated.
            if (countDirect > 0) {
                if (countDirectComplete == 0) directAndZeroCompleteCount++;
                if (directAndNoComplete) {
                    directAndNoCompleteCount++;
                }
                else if (countDirect == countDirectComplete) {
                    directAndCompleteCount++;
                }
            }
        }
        store.writeTo(eTable);
        // The three card totals are written with the format copied from column 16, row 29.
        preserveCellFormat(eTable, 16, 29);
        eTable.writeNonZeroNumber(16, 32, directAndCompleteCount);
        eTable.writeNonZeroNumber(32, 36, directAndNoCompleteCount);
        eTable.writeNonZeroNumber(16, 40, directAndZeroCompleteCount);
        store.clear();
    }

    /**
     * Maps second-step entity keys to rows 7 to 28 of the referral sheet. A step key must match
     * one of these strings exactly to be counted.
     */
    private Map<String, Integer> diseaseRows() {
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("Невролог", 7);
        map.put("ДСБЦА", 8);
        map.put("Хирург (уролог)", 9);
        map.put("Хирург (колопроктолог)", 10);
        map.put("Колоноскопия", 11);
        map.put("ЭГДС", 12);
        map.put("Рентгенография", 13);
        map.put("Компьютерная томография", 14);
        map.put("Спирометрия", 15);
        map.put("Акушер-гинеколог", 16);
        map.put("Отоларинголог", 17);
        map.put("Офтальмолог", 18);
        map.put("Углубленное консультирование", 19);
        map.put("при ибс", 20);
        map.put("при алкоголизме", 21);
        map.put("при астении", 22);
        map.put("при сс риске", 23);
        map.put("Терапевт", 24);
        map.put("Направлеие к онкологу", 25);
        map.put("Дуплексное сканирование вен нижних конечностей", 26);
        map.put("Компьютерная томография 2", 27);
        map.put("Эхокардиография", 28);
        return map;
    }

    /**
     * Fills one row per first-step key: column 76 counts steps with a study date, 98 steps with an
     * earlier date, 122 refusals and 134 deviations. Then one total of cards sent to the second
     * phase is written.
     */
    private void writeExaminations(ExcelWorkbook eTable, Date dateBegin, Date dateEnd) {
        eTable.selectSheet("стр.3");
        Map<String, Integer> map = examinationRows();
        // Keyed by row, not by entity key, because both therapist keys map to row 26 and must add
        // into one store. Each of those keys rewrites row 26 with the running totals, so whichever
        // comes last in HashMap order writes the combined figure.
        Map<Integer, CellValueMap> rowStores = new HashMap<Integer, CellValueMap>();
        for (String key : map.keySet()) {
            preserveCellFormat(eTable, 76, map.get(key));
            List<FirstStep> list = GalretecStatistics.listFirstStepsByEntityKey(dateBegin, dateEnd, key);
            CellValueMap store = rowStores.get(map.get(key));
            if (store == null) {
                store = new CellValueMap();
                rowStores.put(map.get(key), store);
            }
            for (FirstStep firstStep : list) {
                // Both therapist keys share one row. A card that holds both counts each only in its
                // own age range; a card with the plain key alone counts it at any age.
                if ((firstStep.getGalretecCard().getAge() >= 40) && key.equals("Прием терапевта")
                        && firstStep.getGalretecCard().getFirstStepMap().containsKey("Прием терапевта старше 40 лет")) continue;
                // A card under 40 is never counted under the over-40 key. Example: a card aged 45
                // holding both keys is skipped under the plain key and counted once under the
                // over-40 key.
                if ((firstStep.getGalretecCard().getAge() < 40) && key.equals("Прием терапевта старше 40 лет")) continue;
                if (firstStep.getStudyDate() != null) {
                    store.increment("r76");
                }
                if (firstStep.getStudyDateEarlier() != null) {
                    store.increment("r98");
                }
                if (firstStep.getRefusal() != null && firstStep.getRefusal()) {
                    store.increment("r122");
                }
                if (firstStep.getDeviation() != null && firstStep.getDeviation()) {
                    store.increment("r134");
                }
            }
            eTable.writeNonZeroNumber(76, map.get(key), store.get("r76"));
            eTable.writeNonZeroNumber(98, map.get(key), store.get("r98"));
            eTable.writeNonZeroNumber(122, map.get(key), store.get("r122"));
            eTable.writeNonZeroNumber(134, map.get(key), store.get("r134"));
        }
        // Written with the last format copied in the loop above.
        eTable.writeNonZeroNumber(99, 39, GalretecStatistics.countCardsDirectToSecondPhase(dateBegin, dateEnd));
    }

    /**
     * Maps first-step entity keys to template rows. Both therapist keys share row 26, and no key
     * maps to row 27.
     */
    private Map<String, Integer> examinationRows() {
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("Опрос", 7);
        map.put("Антропометрия", 8);
        map.put("АД", 9);
        map.put("Холестерин", 10);
        map.put("Глюкоза", 11);
        map.put("Относительный СС риск", 12);
        map.put("Абсолютный СС риск", 13);
        map.put("Флюорография", 14);
        map.put("ЭКГ", 15);
        map.put("Внутриглазное давление", 16);
        map.put("Осмотр акушеркой", 17);
        map.put("Мазок с шейки матки", 18);
        map.put("Маммография", 19);
        map.put("Кал", 20);
        map.put("ПСА", 21);
        map.put("ЭГДС", 22);
        map.put("ОАК", 23);
        map.put("Краткое консультирование", 24);
        map.put("Прием терапевта профосмотр", 25);
        map.put("Прием терапевта", 26);
        map.put("Прием терапевта старше 40 лет", 26);
        map.put("Онкоосмотр", 28);
        map.put("Сатурация", 29);
        map.put("Тест с шестиминутной ходьбой", 30);
        map.put("ОАК 2", 31);
        map.put("Биохимия крови", 32);
        map.put("Уровень Д-димера", 33);
        map.put("Спирометрия 2", 34);
        map.put("Рентгенография 2", 35);
        map.put("Осмотр терапевта 2", 36);
        return map;
    }

    /**
     * Fills the plan sheet in three passes. First, finished cards of each sex are split into age
     * bands on rows 10 to 16, with profilac cards in columns 94 (male) and 142 (female) and the
     * rest in 104 and 152. Second, working-age totals go to row 22. Third, the stored plan values
     * for the year of dateEnd are written. Example: a finished profilac male aged 37 adds to
     * c94r11 and, with the default limits, to c152r22.
     */
    private void writeYearPlan(ExcelWorkbook eTable, Date dateBegin, Date dateEnd) {
        eTable.selectSheet("стр.2");
        preserveCellFormat(eTable, 94, 10);
        List<GalretecCard> list = GalretecStatistics.listCardsInPeriod(dateBegin, dateEnd);
        CellValueMap store = new CellValueMap();
        CellValueMap store2 = new CellValueMap();
        for (GalretecCard card : list) {
            int sex = card.getPerson().getSex();
            if (sex == 0) {
                addCardCount(card, 18, 34, store, "c94r10", "c104r10");
                addCardCount(card, 35, 39, store, "c94r11", "c104r11");
                addCardCount(card, 40, 54, store, "c94r12", "c104r12");
                addCardCount(card, 55, 59, store, "c94r13", "c104r13");
                addCardCount(card, 60, 64, store, "c94r14", "c104r14");
                addCardCount(card, 65, 74, store, "c94r15", "c104r15");
                addCardCount(card, 75, 200, store, "c94r16", "c104r16");
                // Argument order differs from addCardCount: here the first name receives
                // non-profilac cards, giving males c35r22 for others and c152r22 for profilac.
                addCardCountInverted(card, maleAgeFrom, maleAgeTo, store2, "c35r22", "c152r22");
            } else if (sex == 1) {
                addCardCount(card, 18, 34, store, "c142r10", "c152r10");
                addCardCount(card, 35, 39, store, "c142r11", "c152r11");
                addCardCount(card, 40, 54, store, "c142r12", "c152r12");
                addCardCount(card, 55, 59, store, "c142r13", "c152r13");
                addCardCount(card, 60, 64, store, "c142r14", "c152r14");
                addCardCount(card, 65, 74, store, "c142r15", "c152r15");
                addCardCount(card, 75, 200, store, "c142r16", "c152r16");
                addCardCountInverted(card, femaleAgeFrom, femaleAgeTo, store2, "c13r22", "c131r22");
            }
        }
        // store and store2 are written separately so that each can take its own template format
        // first: column 94 row 10 for the bands, column 35 row 22 for the working-age row.
        store.writeTo(eTable);
        preserveCellFormat(eTable, 35, 22);
        store2.writeTo(eTable);

        // The format is reset to the band format because the plan cells follow it, after the
        // row-22 format was set.
        preserveCellFormat(eTable, 94, 10);
        store = new CellValueMap();
        Map<String, String> cellMap = yearPlanCells();
        YearPlan yearPlan =
                GalretecRepository.findYearPlanByYear(GalretecUtils.getYearOf(dateEnd));
        // A missing plan or an empty data list writes nothing. Entries with a null value or a key
        // absent from yearPlanCells are skipped.
        if (yearPlan != null && !yearPlan.getListData().isEmpty()) {
            for (YearPlanData data : yearPlan.getListData()) {
                if (data.getValue() != null) {
                    String cell = cellMap.get(data.getKey());
                    if (cell != null) {
                        store.add(cell, data.getValue());
                    }
                }
            }
        }
        store.writeTo(eTable);
        store.clear();
        store2.clear();
    }

    /**
     * A card counts only once it has an end date and its age is inside the inclusive range [age1,
     * age2]. Profilac cards go to cellProf and all others to cellDisp. Ages under 18 fall in no
     * band that writeYearPlan passes.
     */
    private void addCardCount(GalretecCard card, int age1, int age2,
                              CellValueMap store, String cellProf, String cellDisp)
    {
        if (card.getDateEnd() != null && card.getAge() >= age1 && card.getAge() <= age2) {
            if (card.getProfilac()) {
                store.increment(cellProf);
            } else {
                store.increment(cellDisp);
            }
        }
    }

    /**
     * The same test as addCardCount, but the parameters are declared with cellDisp first, so
     * callers pass the non-profilac cell before the profilac one.
     */
    private void addCardCountInverted(GalretecCard card, int age1, int age2,
                              CellValueMap store, String cellDisp, String cellProf)
    {
        if (card.getDateEnd() != null && card.getAge() >= age1 && card.getAge() <= age2) {
            if (card.getProfilac()) {
                store.increment(cellProf);
            } else {
                store.increment(cellDisp);
            }
        }
    }

    /**
     * Builds the 28 plan keys: CELL_k_i for i from 1 to 7 maps to row 9 + i. k = 1, 2, 3 and 4 map
     * to columns 66, 114, 83 and 131. For example, CELL_3_4 maps to c83r13.
     */
    private Map<String, String> yearPlanCells() {
        Map<String, String> map = new HashMap<String, String>();
        int row = 10;
        for (int i = 1; i <= 7; i++) {
            map.put("CELL_1_" + i, "c66r" + row);
            map.put("CELL_2_" + i, "c114r" + row);
            map.put("CELL_3_" + i, "c83r" + row);
            map.put("CELL_4_" + i, "c131r" + row);
            row++;
        }
        return map;
    }

    /**
     * Maps 45 category keys to rows 8 to 52 of the category sheet. The number of keys also sets
     * the progress maximum in runSteps, so adding a key adds one progress step.
     */
    private Map<String, Integer> categoryRows() {
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("A_01", 8);
        map.put("C_01", 9);
        map.put("C_02", 10);
        map.put("C_03", 11);
        map.put("C_04", 12);
        map.put("C_05", 13);
        map.put("C_06", 14);
        map.put("C_07", 15);
        map.put("C_08", 16);
        map.put("C_09", 17);
        map.put("C_10", 18);
        map.put("C_11", 19);
        map.put("C_12", 20);
        map.put("C_13", 21);
        map.put("C_14", 22);
        map.put("C_15", 23);
        map.put("C_16", 24);
        map.put("C_17", 25);
        map.put("C_18", 26);
        map.put("C_19", 27);
        map.put("C_20", 28);
        map.put("C_21", 29);
        map.put("C_22", 30);
        map.put("C_23", 31);
        map.put("C_24", 32);
        map.put("C_25", 33);
        map.put("E_01", 34);
        map.put("E_02", 35);
        map.put("G_01", 36);
        map.put("H_01", 37);
        map.put("H_02", 38);
        map.put("H_03", 39);
        map.put("H_04", 40);
        map.put("I_01", 41);
        map.put("I_02", 42);
        map.put("I_03", 43);
        map.put("I_04", 44);
        map.put("I_05", 45);
        map.put("J_01", 46);
        map.put("J_02", 47);
        map.put("J_03", 48);
        map.put("K_01", 49);
        map.put("K_02", 50);
        map.put("K_03", 51);
        map.put("Z_01", 52);
        return map;
    }
}
