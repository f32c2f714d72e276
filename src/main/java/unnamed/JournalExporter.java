/*
 * Exports journal rows into the bundled journal.xls template. exportJournal asks for a target
 * file, opens the workbook on sheet "Лист1", then starts a SwingWorker and shows its progress
 * dialog. The worker walks the rows in view order, maps each one to its model index through the
 * RowSorter, reloads the card by id and writes it with writeRow. Each written row reports
 * progress, and the dialog's cancel flag stops the loop. done() saves the workbook only when get()
 * did not fail and the run was not cancelled, then offers to open the file.
 */
package unnamed;

import galretec.entity.GalretecCard;
import galretec.entity.Person;

import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JFrame;
import javax.swing.RowSorter;
import javax.swing.SwingWorker;

import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.table.TableRow;

/**
 * 
 * Exports journal rows (Galretec Cards) into XLS file
 * 
 */
public class JournalExporter {
	
    /**
     * Set anew by each exportJournal call; the worker's writeRow calls and done() use whichever
     * workbook was set last.
     */
    private ExcelWorkbook  reportWriter;
	private final JFrame owner;
	private final ExcelFileManager fileChooser;
	/**
	 * Chosen in exportJournal and passed to openFile by done() after a successful save.
	 */
	private File outputFile;

	public JournalExporter(JFrame parent) {
		owner = parent;
	    fileChooser = new ExcelFileManager(parent);
	}
	
    /**
     * create Excel file for journal
     * @param list rows for exporting
     * @param rowSorter sorter mapping view rows to model rows
     */
	public void exportJournal(List<TableRow> list, RowSorter rowSorter) {
		// A null result ends the call here, before any workbook or worker is created.
		outputFile = fileChooser.chooseSaveFile("exportJournal.xls");
        if (outputFile == null) {
            return;
        }
        // The classpath template and the chosen output file both go to ExcelWorkbook, and the
        // sheet is selected before the worker starts writing.
        URL url = this.getClass().getResource("/resources/journal.xls");
		reportWriter = new ExcelWorkbook(owner, url, outputFile );
		reportWriter.selectSheet("Лист1");
		reportWriter.resetCellFormat();

		JournalExportWorker processor = new JournalExportWorker(list, rowSorter);
		// execute() comes first, so the export is already running when showProgress() makes the
		// dialog visible.
		processor.execute();
		processor.showProgress();
	}
	
	/**
	 * separate thread for exporting process
	 *
	 */
	class JournalExportWorker extends SwingWorker {
		// Progress dialog
		private final ProgressDialog progressDialog = new ProgressDialog(owner);
		/**
		 * Count of rows reported so far. It is published before it is incremented, so with three
		 * rows the values sent are 0, 1 and 2.
		 */
		private int progress;
		
		private final List<TableRow> rows;
		private final RowSorter sorter;
		
		public JournalExportWorker(List<TableRow> list, RowSorter rowSorter) {
			rows = list;
			sorter = rowSorter;
			// The dialog's maximum is the number of rows passed in.
			progressDialog.setProgressMaximum(list.size());
		}
		
		public void showProgress() {
			progressDialog.setVisible(true);
		}
		
		/**
		 * Returns false once the dialog reports cancellation, which makes exportRows stop after
		 * the row just written; otherwise it publishes the count and advances it.
		 */
		private boolean advanceProgress() {
			if (!progressDialog.isCancelled()) {
				publish(new Integer[] { progress });
				progress++;
				return true;
			} else {
				return false;
			}
		}
	    
	    protected Integer exportRows() throws Exception {
	    	// Sheet row and sequence number advance together, so the n-th exported card lands on
	    	// sheet row 5+n with number n.
	    	int row = 6;
	    	int number = 1;
	    	for (int i = 0; i < rows.size(); i++) {
	    		// i is a view index and rows is read by model index, so the export follows the
	    		// on-screen sort order. For example, if view row 0 shows model row 4, rows.get(4)
	    		// is written first.
	    		int index = sorter.convertRowIndexToModel(i);
	    		// Each card is fetched again by id, so every written field comes from the
	    		// repository rather than from the table row.
	    		GalretecCard disp = GalretecRepository.getCardById(rows.get(index).getId());
	    		writeRow(row, number, disp);
	    		row++;
	    		number++;
	    		if (!advanceProgress()) {
                    return null;
                }
	    	}
	    	// The result carries no data; done() calls get() only so that an exception surfaces.
	    	return null;
	    }

		@Override
	    protected void process(List chunks) {
	        for (Object val : chunks) {
	            progressDialog.setProgressValue((Integer)val);
	        }
	    }
		
		@Override
	    protected void done() {
	    	// get() rethrows a failure from doInBackground as ExecutionException; that path
	    	// disposes the dialog, shows an error and skips saving.
	    	try {
				get();
	        } catch(ExecutionException e) {
	            e.getCause().printStackTrace();
	            progressDialog.dispose();
	            SUtil.Msgbox(owner, "Ошибка при экспорте данных");
	            return;
	        } catch(InterruptedException e) {
	        	e.getCause().printStackTrace();
	        }
	        progressDialog.dispose();
	        // A cancelled run leaves the workbook unsaved, even though some rows were already
	        // written to it.
	        if(progressDialog.isCancelled()) {
	            SUtil.Msgbox(owner, "Операция прервана пользователем");
	        } else {
	        	reportWriter.save();
	        	int ans = SUtil.Msgbox(owner, 
	                "Данные экспортированы в файл успешно. Открыть файл?", 
	                "Информация", 4, 
	                new String[] {"ОК","Отмена"});
          	    // Only an answer of 1 opens the saved file; any other value just ends.
          	    if (ans == 1)
        	    	fileChooser.openFile(outputFile);
	        }		
	    }

		@Override
		protected Object doInBackground() throws Exception {
			// The session is closed whether exportRows finishes, stops on cancel or throws.
			try {
				return exportRows();
			} finally {
				// SwingWorker reuses its threads: the next run must read what is stored now.
				GalretecRepository.closeSession();
			}
		}
		
	}
	
	/**
	 * write Galretec Card into row
	 * @param row row number
	 * @param number sequence number of the row in the export
	 * @param disp current GalretecCard object
	 */
	private void writeRow(int row, int number, GalretecCard disp) {
		// Sheet column indexes, passed as the first argument to writeLabel; changing a value moves
		// that field's column.
		final int PERSON    = 1;
		final int SURNAME   = 2;
		final int NAME      = 3;
		final int PATRONYMIC= 4;
		final int SEX       = 5;
		final int BIRTH_DATE= 6;
		final int AGE       = 7;
		final int ADDRESS   = 8;
		final int NUMBER_CARD = 9;
		final int DATE_CREATE = 10;
		final int DOCTOR      = 11;
		final int DISTRICT    = 12;
		final int PROFILAC    = 13;
		final int DATE_END_I  = 14;
		final int DATE_END_II = 15;
		final int DATE_END    = 16;
		
		Person person = disp.getPerson();
		
		// Column 1 holds the running sequence number, not a database id.
		reportWriter.writeLabel(PERSON, row, Integer.toString(number));
		reportWriter.writeLabel(SURNAME, row, person.getSurname());
		reportWriter.writeLabel(NAME, row, person.getName());
		reportWriter.writeLabel(PATRONYMIC, row, person.getPatronymic());
		reportWriter.writeLabel(SEX, row, sexLabel(person.getSex()));
		reportWriter.writeLabel(BIRTH_DATE, row, formatDate(person.getDateBirth()));
		// When the age is null the AGE cell is not written at all, whereas DISTRICT gets an
		// explicit empty label.
		if (disp.getAge() != null)
		  reportWriter.writeLabel(AGE, row, Integer.toString(disp.getAge().intValue()));
		reportWriter.writeLabel(ADDRESS, row, GalretecUtils.formatAddress(person));
		
		reportWriter.writeLabel(NUMBER_CARD, row, disp.getNumberCard());
		reportWriter.writeLabel(DATE_CREATE, row, formatDate(disp.getDateCreate()));
		reportWriter.writeLabel(DOCTOR, row, GalretecUtils.getDoctorShortNameOrEmpty(disp.getDoctor()));
		if (disp.getDistrictCode() != null)
		  reportWriter.writeLabel(DISTRICT, row, DistrictCache.getInstance().getDistrictName(disp.getDistrictCode()));
		else
		  reportWriter.writeLabel(DISTRICT, row, "");
		reportWriter.writeLabel(PROFILAC, row, profilacLabel(disp.getProfilac()));
		reportWriter.writeLabel(DATE_END_I, row, formatDate(disp.getDateEndFirstPhase()));
		reportWriter.writeLabel(DATE_END_II, row, formatDate(disp.getDateEndSecondPhase()));
		reportWriter.writeLabel(DATE_END, row, formatDate(disp.getDateEnd()));
	}
	
	/**
	 * Only TRUE gives "ПМО"; both false and null give "ДОГВН".
	 */
	private static String profilacLabel(Boolean val) {
		if (val != null && val)
			return "ПМО";
		return "ДОГВН";
	}
	
	/**
	 * Code 0 maps to "муж", null to empty text, and every other code to "жен".
	 */
	private String sexLabel(Integer iSex) {
		if ((iSex == null))
			return "";
		return (iSex == 0) ? "муж" : "жен";
	}
	
	/**
	 * Null dates become empty cells; otherwise a new MEDIUM formatter in the default locale is
	 * created on each call.
	 */
	private String formatDate(Date val) {
		if (val == null)
			return "";
		
		DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
		return df.format(val);
	}
	
}
