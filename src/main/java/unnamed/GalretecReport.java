/*
 * Builds a monthly or arbitrary-period report workbook from a bundled spreadsheet template,
 * filling seven sheets with counts of cards, examination steps, risk factors and diseases drawn
 * from GalretecStatistics and hospital settings from GalretecRepository. generate asks for an
 * output file and starts a ReportWriter SwingWorker, which fills the sheets in a fixed order on a
 * background thread, saves the workbook, and in done() either opens the file or reports
 * cancellation or failure. Each fill method first selects its sheet, then copies a template cell's
 * format before writing numbers, so cell position and format must stay in step with the template.
 * Age limits for working and older age read once per instance are shared by every fill method that
 * splits counts by sex and age.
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

/***
 *
 * Форма 131/y
 * 
 */
public class GalretecReport {

	/**
	 * Classpath resource copied into the output workbook; the sheet names and cell coordinates
	 * used below refer to this template's layout.
	 */
	private final String templatePath = "/resources/131o.xls";
	/**
	 * Suggested default file name offered in the save dialog.
	 */
	private final String monthlyFileName = "every_month.xls";
	/**
	 * Chosen in generate and read again in ReportWriter.done() to open the finished file, so it
	 * must be set before the worker starts.
	 */
	private File outputFile;
	private String intervalName;
	private boolean isIntervalMonth;

	/**
	 * Working-age limits come from hospital settings with the shown defaults; parseInt throws
	 * NumberFormatException when constructing the report if a stored value is not an integer. With
	 * the defaults a man counts as working age from 16 to 59 and a woman from 16 to 54; ages above
	 * the upper limit go to the older column, ages below the lower limit are not counted.
	 */
	int femaleAgeFrom = Integer.parseInt(GalretecRepository.getHospitalValue("WORKING_AGE_FEMALE_BEGIN", "16"));
	int maleAgeFrom = Integer.parseInt(GalretecRepository.getHospitalValue("WORKING_AGE_MALE_BEGIN", "16"));
	int femaleAgeTo = Integer.parseInt(GalretecRepository.getHospitalValue("WORKING_AGE_FEMALE_END", "54"));
	int maleAgeTo = Integer.parseInt(GalretecRepository.getHospitalValue("WORKING_AGE_MALE_END", "59"));

	/***
	 * 
	 * Запускает формирование отчета
	 * 
	 * @param dateBegin - дата начала интервала
	 * @param dateEnd - дата окончания интервала
	 * @param intervalName - название интервала (для произвольного периода)
	 * @param isIntervalMonth - если интервал отдельно взятый месяц
	 */
	public void generate(Date dateBegin, Date dateEnd,
			String intervalName, boolean isIntervalMonth) {

		// Stored on the instance because fillHeader reads them later from the worker thread
		// instead of receiving them as parameters.
		this.intervalName = intervalName;
		this.isIntervalMonth = isIntervalMonth;
		ExcelFileManager manager = new ExcelFileManager(MainFrameHolder.getMainFrame());
		// создаем файл
		outputFile = manager.chooseSaveFile(monthlyFileName);
		// A null file means the user closed the save dialog, so nothing is built.
		if (outputFile == null)
			return;

		URL url = getClass().getResource(templatePath);
		ExcelWorkbook eTable = new ExcelWorkbook(MainFrameHolder.getMainFrame(), url, outputFile);
		// запускаем прогресс
		ReportWriter processor = new ReportWriter(dateBegin, dateEnd, eTable);
		// The worker is started before the progress dialog is shown, so the background fill runs
		// while the dialog is on screen.
		processor.execute();
		processor.showProgress();
	}

	/***
	 * 
	 * Отвечает за процесс формирования отчета
	 * 
	 *
	 */
	class ReportWriter extends SwingWorker {

		/**
		 * The dialog's cancelled flag is the only way a user stops the run; it is polled by
		 * advanceProgress between steps.
		 */
		private final ProgressDialog progressDialog = new ProgressDialog(MainFrameHolder.getMainFrame());

		private int progress;
		private final Date startDate;
		private final Date endDate;
		private final ExcelWorkbook table;

		public ReportWriter(Date dateBegin, Date dateEnd, ExcelWorkbook eTable) {
			this.startDate = dateBegin;
			this.endDate = dateEnd;
			this.table = eTable;
		}

		public void showProgress() {
			progressDialog.setVisible(true);
		}

		/**
		 * Publishes the current step number and then increments it, so the values sent to the
		 * dialog run 0, 1, 2 and so on; once the dialog reports cancellation it returns false and
		 * the caller abandons the run by returning null.
		 */
		private boolean advanceProgress() {
			if (!progressDialog.isCancelled()) {
				publish(progress);
				progress++;
				return true;
			}
			return false;
		}

		/**
		 * Fills the sheets in template order and saves the workbook; a cancelled run returns early
		 * without saving. The return value is always null, so done() tells success from failure
		 * only by whether get() throws.
		 */
		protected Integer runReport() throws Exception {

			if (!advanceProgress())
				return null;
			// заносим в прогресс максимальное значение для ведения шкалы
			progressDialog.setProgressMaximum(8 + codeRows().keySet().size());

			fillHeader(table, startDate, endDate);

			if (!advanceProgress())
				return null;
			fillGalretecCards(table, startDate, endDate);
			if (!advanceProgress())
				return null;
			fillFirstSteps(table, startDate, endDate);
			if (!advanceProgress())
				return null;
			fillSecondSteps(table, startDate, endDate);
			if (!advanceProgress())
				return null;
			fillRiskFactors(table, startDate, endDate);
			if (!advanceProgress())
				return null;
			// fillDiseaseCounts checks for cancellation after each disease row, so a false result
			// means the user cancelled partway through that sheet.
			if (!fillDiseaseCounts(table, startDate, endDate))
				return null;
			if (!advanceProgress())
				return null;
			fillGroupCounts(table, startDate, endDate);
			// сохраняем файл
			table.save();
			if (!advanceProgress())
				return null;

			return null;
		}

		@Override
		protected void process(List chunks) {
			// Several published values may arrive in one batch; each is applied in turn, so the
			// dialog ends on the latest step.
			for (Object chunk : chunks)
				progressDialog.setProgressValue((Integer) chunk);
		}

		@Override
		protected void done() {
			// Only an ExecutionException, meaning runReport threw, marks the run as failed.
			boolean failed = false;
			try {
				get();
			} catch (ExecutionException e) {
				e.getCause().printStackTrace();
				failed = true;
			} catch (InterruptedException e) {
				e.getCause().printStackTrace();
			}
			progressDialog.dispose();
			// The file is opened only when the report completed and the user did not cancel; on
			// cancel only a message is shown.
			if (progressDialog.isCancelled()) {
				SUtil.Msgbox(MainFrameHolder.getMainFrame(), "Создание файла прервано пользователем");
			} else if (failed) {
				SUtil.Msgbox(MainFrameHolder.getMainFrame(), "Ошибка при создании файла");
			} else {
				ExcelFileManager manager = new ExcelFileManager(MainFrameHolder.getMainFrame());
				manager.openFile(outputFile);
			}
		}

		/***
		 * 
		 * Формирует распределение людей по заболеваниям
		 * 
		 * @param table
		 * @param dateBegin
		 * @param dateEnd
		 * @return
		 */
		private boolean fillDiseaseCounts(ExcelWorkbook table, Date dateBegin, Date dateEnd) {

			// The same code-to-row map that sized the progress bar drives this loop, keeping the
			// progress count and the row count equal.
			Map<String, Integer> map = codeRows();
			table.selectSheet("стр.6");
			// The format of cell (60, 8) on sheet стр.6 is used for every number written in the
			// disease rows.
			copyCellFormat(table, 60, 8);
			// для каждой строки находит список записей данной строки
			for (String key : map.keySet()) {
				final int row = map.get(key);
				// Each code row gets its own fresh CellValueMap, so the counters r69 to r151
				// restart at zero for every row.
				List<Disease> list = GalretecStatistics.listDiseasesByEntityKey(dateBegin, dateEnd, key);
				CellValueMap store = new CellValueMap();
				for (Disease disease : list) {
					int age = disease.getGalretecCard().getAge();
					int sex = disease.getGalretecCard().getPerson().getSex();

					// Detected diseases are split by the card's sex and age: a man aged 45 with
					// the default limits adds to r80, at 60 he adds to r91, and at 15 he is not
					// counted. Sex values other than 0 and 1 are skipped.
					if (disease.getDetection() != null && disease.getDetection()) {
						if (sex == 0) {
							if (age >= maleAgeFrom && age <= maleAgeTo) {
								store.increment("r80");
							} else if (age > maleAgeTo)
								store.increment("r91");
						} else if (sex == 1) {
							if (age >= femaleAgeFrom && age <= femaleAgeTo) {
								store.increment("r80");
							} else if (age > femaleAgeTo)
								store.increment("r91");
						}
					}

					// Dispensary registration is counted for every record regardless of sex or
					// age.
					if (disease.getDispensaryReg() != null && disease.getDispensaryReg()) {
						store.increment("r69");
					}

					// First-time detections are split by age into r122 and r142 the same way; only
					// inside this branch are the ones also registered for dispensary observation
					// counted again into r131 and r151.
					if (disease.getFirstTimeDetection() != null && disease.getFirstTimeDetection()) {
						if (sex == 0) {
							if (age >= maleAgeFrom && age <= maleAgeTo) {
								store.increment("r122");
							} else if (age > maleAgeTo)
								store.increment("r142");
						} else if (sex == 1) {
							if (age >= femaleAgeFrom && age <= femaleAgeTo) {
								store.increment("r122");
							} else if (age > femaleAgeTo)
								store.increment("r142");
						}

						if (disease.getDispensaryReg() != null && disease.getDispensaryReg()) {
							if (sex == 0) {
								if (age >= maleAgeFrom && age <= maleAgeTo) {
									store.increment("r131");
								} else if (age > maleAgeTo)
									store.increment("r151");
							} else if (sex == 1) {
								if (age >= femaleAgeFrom && age <= femaleAgeTo) {
									store.increment("r131");
								} else if (age > femaleAgeTo)
									store.increment("r151");
							}
						}
					}

				}
				// вписываем значения
				table.writeNonZeroNumber(69, row, store.get("r69"));
				// The counter names match the column numbers they are written to, so r80 lands in
				// column 80 of this code's row.
				table.writeNonZeroNumber(80, row, store.get("r80"));
				table.writeNonZeroNumber(91, row, store.get("r91"));
				table.writeNonZeroNumber(131, row, store.get("r131"));
				table.writeNonZeroNumber(151, row, store.get("r151"));
				table.writeNonZeroNumber(122, row, store.get("r122"));
				table.writeNonZeroNumber(142, row, store.get("r142"));

				// One progress step per code row; returning false tells runReport to stop without
				// saving.
				if (!advanceProgress())
					return false;
			}
			// A single figure counted across all cards in the period, written in its own cell
			// below the code rows with that cell's template format.
			copyCellFormat(table, 82, 56);
			table.writeNonZeroNumber(82, 56, GalretecStatistics.countCardsAdLevel140(dateBegin, dateEnd));

			return true;
		}

		@Override
		protected Object doInBackground() throws Exception {
			try {
				return runReport();
			} finally {
				// SwingWorker reuses its threads: the next run must read what is stored now.
				GalretecRepository.closeSession();
			}
		}

	}

	/***
	 * 
	 * Копирует формат которым отображаются данные из ячейки по адресу column, row
	 * 
	 * @param table
	 * @param column
	 * @param row
	 */
	private void copyCellFormat(ExcelWorkbook table, int column, int row) {
		// Reads the template cell's format and, when one exists, passes a writable copy to
		// setCellFormat; the fill methods call this before a batch of writes. When the cell has no
		// format nothing is changed.
		Cell cell = table.getCell(column, row);
		CellFormat format = cell.getCellFormat();
		if (format != null) {
			WritableCellFormat wFormat = new WritableCellFormat(format);
			table.setCellFormat(wFormat);
		}
	}

	/***
	 * 
	 * Устанавливает шрифт вида: шрифт - Times New Roman, размер - 10
	 * 
	 * @param table
	 */
	private void applyDefaultFormat(ExcelWorkbook table) {
		// Times font, size 10, not bold, aligned left and to the bottom.
		WritableFont font = new WritableFont(WritableFont.TIMES, 10, WritableFont.NO_BOLD);
		WritableCellFormat cellFormat = new WritableCellFormat(font);

		try {
			cellFormat.setAlignment(Alignment.LEFT);
			cellFormat.setVerticalAlignment(VerticalAlignment.BOTTOM);
		} catch (WriteException e1) {
			Logger.getLogger("bh").log(Level.SEVERE,
					getClass().getName(), e1);
		}

		table.setCellFormat(cellFormat);
	}

	/***
	 * 
	 * Планка формы
	 * 
	 * @param table
	 * @param dateBegin
	 * @param dateEnd
	 */
	private void fillHeader(ExcelWorkbook table, Date dateBegin, Date dateEnd) {
		// Hospital identity goes onto the first sheet: the organisation name, a comma-joined
		// address and five registry codes on row 28.
		table.selectSheet("стр.1");

		copyCellFormat(table, 42, 24);
		table.writeLabel(42, 24, GalretecRepository.getHospitalValue("CORPORATE_NAME", ""));

		StringBuilder adressHosp = new StringBuilder();
		// Missing settings default to empty strings, so an unset part leaves an empty segment
		// between the separating commas.
		adressHosp.append(GalretecRepository.getHospitalValue("REGION", "")).append(", ");
		adressHosp.append(GalretecRepository.getHospitalValue("DISTRICT", "")).append(", ");
		adressHosp.append(GalretecRepository.getHospitalValue("VILLAGE", "")).append(", ");
		adressHosp.append(GalretecRepository.getHospitalValue("STREET", ""));

		copyCellFormat(table, 19, 25);
		table.writeLabel(19, 25, adressHosp.toString());

		copyCellFormat(table, 1, 28);
		table.writeLabel(1, 28, GalretecRepository.getHospitalValue("OKPO", ""));
		table.writeLabel(46, 28, GalretecRepository.getHospitalValue("OKVED", ""));
		table.writeLabel(75, 28, GalretecRepository.getHospitalValue("OKONH", ""));
		table.writeLabel(93, 28, GalretecRepository.getHospitalValue("OKATO", ""));
		table.writeLabel(120, 28, GalretecRepository.getHospitalValue("OKOGU", ""));

		// A single-month interval writes the month name and year into the template's own fields;
		// any other interval writes the period name as free text using the default font.
		if (isIntervalMonth) {
			copyCellFormat(table, 66, 12);
			fillDate(table, dateBegin);
		} else {
			applyDefaultFormat(table);
			table.writeLabel(105, 12, "Произвольный период: " + intervalName);
		}
	}

	/***
	 * 
	 * Заносит название месяца и год интервала
	 * 
	 * @param table
	 * @param date
	 */
	private void fillDate(ExcelWorkbook table, Date date) {
		Calendar cDate = Calendar.getInstance();
		cDate.setTime(date);

		// Calendar.MONTH is zero-based; the month value is passed on unchanged to
		// getMonthNominative.
		String month = GalretecUtils.getMonthNominative(cDate.get(Calendar.MONTH));
		// Keeps only the last two digits of a four-digit year, as the form's year field expects.
		String year = Integer.toString(cDate.get(Calendar.YEAR)).substring(2, 4);

		table.writeLabel(66, 12, month);
		table.writeLabel(93, 12, year);
	}

	/***
	 * 
	 * Заносит по возрастным группам, по полу, по социальному статусу данные
	 * 
	 * @param table
	 * @param dateBegin
	 * @param dateEnd
	 */
	private void fillGroupCounts(ExcelWorkbook table, Date dateBegin, Date dateEnd) {
		// Rows 8 to 11 hold the four groups 0 to 3 in order, followed by rows 12 to 18 for the
		// seven card fields, so the row counter carries on from the group loop into the field
		// loop.
		table.selectSheet("стр.7");
		// для каждой группы
		List<Integer> listGroup = new ArrayList<Integer>();
		listGroup.add(0);
		listGroup.add(1);
		listGroup.add(2);
		listGroup.add(3);
		int row = 8;
		copyCellFormat(table, 138, 8);
		// One map is reused and cleared before every row; the male and female counts are added
		// under the same key, so column 114 gets the combined working-age figure and column 138
		// the combined older figure.
		CellValueMap store = new CellValueMap();
		for (Integer group : listGroup) {
			store.clear();
			store.add("r114", GalretecStatistics.countCardsBySexGroupAndAge(dateBegin, dateEnd, 0, group,
					maleAgeFrom, maleAgeTo));
			store.add("r138",
					GalretecStatistics.countCardsBySexGroupAndAge(dateBegin, dateEnd, 0, group, maleAgeTo + 1, 200));
			store.add("r114", GalretecStatistics.countCardsBySexGroupAndAge(dateBegin, dateEnd, 1, group,
					femaleAgeFrom, femaleAgeTo));
			store.add("r138",
					GalretecStatistics.countCardsBySexGroupAndAge(dateBegin, dateEnd, 1, group, femaleAgeTo + 1, 200));

			table.writeNonZeroNumber(114, row, store.get("r114"));
			table.writeNonZeroNumber(138, row, store.get("r138"));

			row += 1;
		}
		// получаем значения по полям карты
		List<String> listType = new ArrayList<String>();
		// Field names passed to countCardsBySexAgeAndField; their order fixes which template row
		// each one fills, starting at row 12.
		listType.add("altExamination");
		listType.add("observeNurse");
		listType.add("observeTherapist");
		listType.add("observeSpec");
		listType.add("observeParamedic");
		listType.add("specMedicine");
		listType.add("sanCur");

		for (String field : listType) {
			store.clear();
			store.add("r114", GalretecStatistics.countCardsBySexAgeAndField(dateBegin, dateEnd, 0, maleAgeFrom,
					maleAgeTo, field));
			store.add("r138",
					GalretecStatistics.countCardsBySexAgeAndField(dateBegin, dateEnd, 0, maleAgeTo + 1, 200, field));
			store.add("r114", GalretecStatistics.countCardsBySexAgeAndField(dateBegin, dateEnd, 1, femaleAgeFrom,
					femaleAgeTo, field));
			store.add("r138",
					GalretecStatistics.countCardsBySexAgeAndField(dateBegin, dateEnd, 1, femaleAgeTo + 1, 200, field));

			table.writeNonZeroNumber(114, row, store.get("r114"));
			table.writeNonZeroNumber(138, row, store.get("r138"));

			row += 1;
		}
		// заполняем данные по социальному статусу
		copyCellFormat(table, 108, 22);
		// Social status values 0, 1 and 2 each go to a fixed cell rather than to a row sequence.
		table.writeNonZeroNumber(108, 22, GalretecStatistics.countCardsBySocStatus(dateBegin, dateEnd, 0));
		table.writeNonZeroNumber(110, 25, GalretecStatistics.countCardsBySocStatus(dateBegin, dateEnd, 1));
		table.writeNonZeroNumber(21, 29, GalretecStatistics.countCardsBySocStatus(dateBegin, dateEnd, 2));

		table.writeNonZeroNumber(63, 33, GalretecStatistics.countCardsWithBenefits(dateBegin, dateEnd));
		table.writeNonZeroNumber(63, 37, GalretecStatistics.countCardsBelongingNorth(dateBegin, dateEnd));
		table.writeNonZeroNumber(10, 23, GalretecStatistics.countOutgoingCards(dateBegin, dateEnd));
		// Refusals of first and second steps are summed into one cell.
		int countRefusal = GalretecStatistics.countRefusedFirstSteps(dateBegin, dateEnd).intValue()
				+ GalretecStatistics.countRefusedSecondSteps(dateBegin, dateEnd).intValue();
		table.writeNonZeroNumber(21, 49, countRefusal);
		table.writeNonZeroNumber(126, 55, GalretecStatistics.countCardsInTown(dateBegin, dateEnd));

		// поля для подписей
		copyCellFormat(table, 113, 60);
		table.writeLabel(49, 60, "Главный врач");
		table.writeLabel(81, 60, GalretecRepository.getHospitalValue("BOSS", ""));
		table.writeLabel(49, 64, GalretecRepository.getHospitalValue("TEL_WORKER", ""));
		table.writeLabel(81, 64, GalretecRepository.getHospitalValue("E-MAIL", ""));

		// The signature block is dated with the day the report is built, not with the report
		// interval.
		ToupleThree<String, String, String> tt = formatDate(new Date());
		table.writeLabel(115, 64, tt.first);
		table.writeLabel(122, 64, tt.second);
		table.writeLabel(136, 64, tt.third);
	}

	private ToupleThree formatDate(Date date) {
		Calendar cDate = Calendar.getInstance();
		cDate.setTime(date);

		String year = Integer.toString(cDate.get(Calendar.YEAR)).substring(2, 4);
		// Calendar months start at 0, so one is added and the result padded to two digits: March,
		// stored as 2, becomes "03".
		String month = String.format("%02d", cDate.get(Calendar.MONTH) + 1);
		String day = String.format("%02d", cDate.get(Calendar.DAY_OF_MONTH));

		// The triple is ordered day, month, year, matching the three cells written in
		// fillGroupCounts.
		return new ToupleThree(day, month, year);
	}

	/***
	 * 
	 * Заносит по возрастным категориям и полу количество людей 
	 * с соответствующим факторами риска
	 * 
	 * @param table
	 * @param dateBegin
	 * @param dateEnd
	 */
	private void fillRiskFactors(ExcelWorkbook table, Date dateBegin, Date dateEnd) {
		// Each risk-factor key has its own row on sheet стр.5; men fill columns 107 and 118, women
		// columns 136 and 147, each split into working age and older.
		table.selectSheet("стр.5");
		Map<String, Integer> map = riskFactorRows();
		for (String key : map.keySet()) {
			// The format is copied from the row's own cell in column 107 before each row is
			// written, so rows may keep different template formats.
			copyCellFormat(table, 107, map.get(key));
			List<RiskFactor> list = GalretecStatistics.listRiskFactorsByEntityKey(dateBegin, dateEnd, key);
			CellValueMap store = new CellValueMap();
			for (RiskFactor risk : list) {
				int age = risk.getGalretecCard().getAge();
				int sex = risk.getGalretecCard().getPerson().getSex();

				// A record counts once in exactly one of the four columns, or not at all when the
				// age is below the working-age start or the sex is neither 0 nor 1.
				if (sex == 0) {
					if (age >= maleAgeFrom && age <= maleAgeTo) {
						store.increment("r107");
					} else if (age > maleAgeTo)
						store.increment("r118");
				} else if (sex == 1) {
					if (age >= femaleAgeFrom && age <= femaleAgeTo) {
						store.increment("r136");
					} else if (age > femaleAgeTo)
						store.increment("r147");
				}
			}
			// вписываем значения
			table.writeNonZeroNumber(107, map.get(key), store.get("r107"));
			table.writeNonZeroNumber(118, map.get(key), store.get("r118"));
			table.writeNonZeroNumber(136, map.get(key), store.get("r136"));
			table.writeNonZeroNumber(147, map.get(key), store.get("r147"));
		}
		// заносим данные о количестве людей, не имеющий факторы риска
		copyCellFormat(table, 82, 31);
		// Cards with no risk factors in the period are counted by the statistics layer and written
		// to a single cell.
		table.writeNonZeroNumber(82, 31, GalretecStatistics.countCardsWithoutRiskFactors(dateBegin, dateEnd));
	}

	/**
	 * Keys are passed unchanged to listRiskFactorsByEntityKey; the values are template rows 9 to
	 * 26, one per key.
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

	/***
	 * 
	 * Заносит по исследованиям второго этапа количество направленных,
	 * проведенных, отказов и отклонений, а также количество карт
	 * с завершенным, незавершенным и непроведенным вторым этапом
	 * 
	 * @param table
	 * @param dateBegin
	 * @param dateEnd
	 */
	private void fillSecondSteps(ExcelWorkbook table, Date dateBegin, Date dateEnd) {
		table.selectSheet("стр.4");
		Map<String, Integer> map = diseaseRows();
		CellValueMap store = new CellValueMap();
		// Only cards excluding the profilac kind are examined for second steps.
		List<GalretecCard> listDisp = GalretecStatistics.listCardsExcludingProfilac(dateBegin, dateEnd);
		// карты, в которых проведены все направленные вторые этапы
		int directAndCompleteCount = 0; 
		// карты, в которых есть направленный, но не проведенный второй этап
		int directAndNoCompleteCount = 0;
		// карты, в которых не проведен ни один направленный второй этап
		int directAndZeroCompleteCount = 0; 
		copyCellFormat(table, 107, 76);
		// для каждой карты
		for (GalretecCard card : listDisp) {
			// These per-card counters decide which of the three card totals the card joins after
			// its steps are scanned.
			int countDirect = 0; // первые этапы с назначением ко 2-му этапу
			int countDirectComplete = 0; // проведенные вторые этапы
			boolean directAndNoComplete = false; // пациенты с направлением ко 2-му этапу и без проведенного второго
			// для каждого номера выбранных исследований
			for (String secondStepName : card.getSecondStepMap().keySet()) {
				SecondStep step = card.getSecondStepMap().get(secondStepName);
				// Steps whose key has no row in diseaseRows are ignored both for the per-study
				// cells and for the per-card totals.
				if (map.get(step.getEntityKey()) != null) {
					// если первый этап в поле 'направлен на 2 этап'
					if (step.getFirstStepIndication() != null && step.getFirstStepIndication()) {
						// Keys combine the column and the study's row, so one map holds every cell
						// of the sheet and is written once at the end.
						store.increment("c76r" + map.get(step.getEntityKey()));
						countDirect++;
						// проведенные
						if ((step.getStudyDate() == null && step.getStudyDateEarlier() == null)
								&& (step.getStudyDate() == null && step.getStudyDateEarlier() == null))
							directAndNoComplete = true;
						else
							countDirectComplete++;
					}
					// проведенные исследования и проведенные ранее
					if (step.getStudyDate() != null) {
						store.increment("c94r" + map.get(step.getEntityKey()));
					}
					if (step.getStudyDateEarlier() != null) {
						store.increment("c112r" + map.get(step.getEntityKey()));
					}
					// отказ
					if (step.getRefusal() != null && step.getRefusal())
						store.increment("c131r" + map.get(step.getEntityKey()));
					// отклонения
					if (step.getDeviation() != null && step.getDeviation()) {
						store.increment("c141r" + map.get(step.getEntityKey()));
					}
				}
			}
			// считаем показатели
			if (countDirect > 0) {
				if (countDirectComplete == 0) {
					directAndZeroCompleteCount += 1;
				}
				if (directAndNoComplete == true)
					directAndNoCompleteCount += 1;
				else if (countDirect == countDirectComplete)
					directAndCompleteCount += 1;
			}
		}
		store.writeTo(table);

		copyCellFormat(table, 16, 29);
		table.writeNonZeroNumber(16, 29, directAndCompleteCount);
		table.writeNonZeroNumber(32, 33, directAndNoCompleteCount);
		table.writeNonZeroNumber(16, 37, directAndZeroCompleteCount);
	}

	/**
	 * Keys must match the entity keys of SecondStep records exactly; the values are rows 7 to 25
	 * of sheet стр.4.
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
		return map;
	}

	/***
	 * 
	 * Заносит данные о проведенных медицинских услугах и об учтенных пациентах
	 * по возрастным группам
	 * 
	 * @param table
	 * @param dateBegin
	 * @param dateEnd
	 */
	private void fillFirstSteps(ExcelWorkbook table, Date dateBegin, Date dateEnd) {
		table.selectSheet("стр.3");
		Map<String, Integer> map = firstStepRows();
		// Rows are shared when two keys map to the same row, so counters are kept per row rather
		// than per key; otherwise the second key's write would replace the first key's count in
		// that row.
		Map<Integer, CellValueMap> rowStores = new HashMap<Integer, CellValueMap>();
		// для каждой строки находит список записей первого этапа
		for (String key : map.keySet()) {
			copyCellFormat(table, 76, map.get(key));
			List<FirstStep> list = GalretecStatistics.listFirstStepsByEntityKey(dateBegin, dateEnd, key);
			// In firstStepRows both therapist keys point to row 26, so whichever key the HashMap
			// yields second adds to the first key's counters, and its write at the end of the loop
			// leaves the combined total in the row.
			CellValueMap store = rowStores.get(map.get(key));
			if (store == null) {
				store = new CellValueMap();
				rowStores.put(map.get(key), store);
			}
			for (FirstStep firstStep : list) {
				// пропускаем 'Прием терапевта' для возраста >=40, если в карте есть 'Прием терапевта старше 40 лет',
				// или 'Прием терапевта старше 40 лет' для возраста < 40
				if((firstStep.getGalretecCard().getAge() >=40) && key.equals("Прием терапевта")
						&& firstStep.getGalretecCard().getFirstStepMap().containsKey("Прием терапевта старше 40 лет"))
					continue;
				if((firstStep.getGalretecCard().getAge() < 40) && key.equals("Прием терапевта старше 40 лет"))
					continue;				
				// A step can add to several columns at once: performed, performed earlier, refused
				// and deviated are counted independently.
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
			// заносим данные
			table.writeNonZeroNumber(76, map.get(key), store.get("r76"));
			table.writeNonZeroNumber(98, map.get(key), store.get("r98"));
			table.writeNonZeroNumber(122, map.get(key), store.get("r122"));
			table.writeNonZeroNumber(134, map.get(key), store.get("r134"));
		}
		// вычисляем количество первых этапов с переводом на второй
		table.writeNonZeroNumber(99, 31, GalretecStatistics.countCardsDirectToSecondPhase(dateBegin, dateEnd));
	}

	private Map<String, Integer> firstStepRows() {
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
		// Shares row 26 with the plain therapist visit; fillFirstSteps relies on the row-keyed
		// counters to merge them.
		map.put("Прием терапевта старше 40 лет", 26);
		map.put("Онкоосмотр", 28);
		return map;
	}

	/***
	 * 
	 * Лист стр.2
	 * 
	 * @param table
	 * @param dateBegin
	 * @param dateEnd
	 */
	private void fillGalretecCards(ExcelWorkbook table, Date dateBegin, Date dateEnd) {
		table.selectSheet("стр.2");
		copyCellFormat(table, 94, 10);

		// получаем все диспансерные карты, которые попадают в интервал
		List<GalretecCard> list = GalretecStatistics.listCardsInPeriod(dateBegin, dateEnd);

		CellValueMap store = new CellValueMap();
		CellValueMap store2 = new CellValueMap();

		// раскидываем данные по возрастной группе
		for (GalretecCard card : list) {
			int sex = card.getPerson().getSex();

			// A male card aged 37 adds to c94r11 when profilac is true and to c104r11 otherwise;
			// female cards use columns 142 and 152 for the same bands. Cards under 18 fall into no
			// band.
			if (sex == 0) {
				countCardByAge(card, 18, 34, store, "c94r10", "c104r10");
				countCardByAge(card, 35, 39, store, "c94r11", "c104r11");
				countCardByAge(card, 40, 54, store, "c94r12", "c104r12");
				countCardByAge(card, 55, 59, store, "c94r13", "c104r13");
				countCardByAge(card, 60, 64, store, "c94r14", "c104r14");
				countCardByAge(card, 65, 74, store, "c94r15", "c104r15");
				countCardByAge(card, 75, 200, store, "c94r16", "c104r16");

				// The working-age totals use the configured limits rather than the fixed bands;
				// for men a profilac card goes to c152r22 and any other card to c35r22.
				countCardByAgeReversed(card, maleAgeFrom, maleAgeTo, store2, "c35r22", "c152r22");

			} else if (sex == 1) {
				countCardByAge(card, 18, 34, store, "c142r10", "c152r10");
				countCardByAge(card, 35, 39, store, "c142r11", "c152r11");
				countCardByAge(card, 40, 54, store, "c142r12", "c152r12");
				countCardByAge(card, 55, 59, store, "c142r13", "c152r13");
				countCardByAge(card, 60, 64, store, "c142r14", "c152r14");
				countCardByAge(card, 65, 74, store, "c142r15", "c152r15");
				countCardByAge(card, 75, 200, store, "c142r16", "c152r16");

				countCardByAgeReversed(card, femaleAgeFrom, femaleAgeTo, store2, "c13r22", "c131r22");
			}

		}
		store.writeTo(table);
		// store2 is written after a format copied from (35, 22), so row 22 gets a different format
		// from the age-band rows.
		copyCellFormat(table, 35, 22);
		store2.writeTo(table);

		// The format of (94, 10) is restored before the plan figures, which go into the same rows
		// 10 to 16.
		copyCellFormat(table, 94, 10);
		store = new CellValueMap();

		Map<String, String> cellMap = yearPlanCellMap();
		// The plan is looked up by the year of the interval's end date; a missing plan or an empty
		// plan leaves the plan cells blank.
		YearPlan yearPlan = GalretecRepository.findYearPlanByYear(GalretecUtils.getYearOf(dateEnd));

		if (yearPlan != null && !yearPlan.getListData().isEmpty()) {
			for (YearPlanData data : yearPlan.getListData()) {
				// Plan entries with no value, or with a key that yearPlanCellMap does not know,
				// are skipped.
				if (data.getValue() != null) {
					String cell = cellMap.get(data.getKey());
					if (cell != null) {
						store.add(cell, data.getValue());
					}
				}
			}
		}
		store.writeTo(table);
	}

	private void countCardByAge(GalretecCard card, int age1, int age2, CellValueMap store, String cellProf,
			String cellDisp) {
		// Only cards with an end date are counted; a card then adds to the profilac cell or the
		// other cell when its age is within the inclusive range.
		if (card.getDateEnd() != null) {
			if (card.getAge() >= age1 && card.getAge() <= age2) {
				if (card.getProfilac())
					store.increment(cellProf);
				else
					store.increment(cellDisp);
			}
		}
	}

	private void countCardByAgeReversed(GalretecCard card, int age1, int age2, CellValueMap store, String cellDisp,
			String cellProf) {
		// Same test as countCardByAge with the two cell arguments in the opposite order, so
		// callers pass the non-profilac cell first.
		if (card.getDateEnd() != null) {
			if (card.getAge() >= age1 && card.getAge() <= age2) {
				if (card.getProfilac())
					store.increment(cellProf);
				else
					store.increment(cellDisp);
			}
		}
	}

	/**
	 * Maps plan keys to cells: CELL_1 to CELL_4 select columns 66, 114, 83 and 131, and the index
	 * 1 to 7 selects rows 10 to 16, so CELL_3_2 becomes c83r11.
	 */
	private Map<String, String> yearPlanCellMap() {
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

	/***
	 * 
	 * Строка, по которой выявлено заболевание
	 * 
	 * @return
	 */
	private Map<String, Integer> codeRows() {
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
