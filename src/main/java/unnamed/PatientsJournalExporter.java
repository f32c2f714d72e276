/*
 * Exports patient rows into the bundled journalPatients.xls template. exportJournal picks the
 * output file, opens the workbook on sheet "Лист1", starts a SwingWorker and shows its progress
 * dialog. The worker reloads each Person by id in list order and writes it with writeRow. It
 * publishes progress per row and stops when the dialog is cancelled. done() saves and offers to
 * open the file only when the run neither failed nor was cancelled.
 */
package unnamed;

import galretec.entity.Person;

import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JFrame;
import javax.swing.SwingWorker;

import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.table.TableRow;

public class PatientsJournalExporter {

	private ExcelWorkbook  reportWriter;
	private final JFrame owner;
	private final ExcelFileManager fileChooser;
	private File outputFile;

	public PatientsJournalExporter(JFrame parent) {
		owner = parent;
	    fileChooser = new ExcelFileManager(parent);
	}
	
	public void exportJournal(List<TableRow> list) {
		// A null file ends the call before the workbook or worker is created.
		outputFile = fileChooser.chooseSaveFile("exportJournalPatients.xls");
        if (outputFile == null) {
            return;
        }
        URL url = this.getClass().getResource("/resources/journalPatients.xls");
		reportWriter = new ExcelWorkbook(owner, url, outputFile );
		reportWriter.selectSheet("Лист1");
		reportWriter.resetCellFormat();

		PatientsExportWorker processor = new PatientsExportWorker(list);
		// The worker is started before showProgress() so that exporting is under way when the
		// dialog appears.
		processor.execute();
		processor.showProgress();
	}
	
	/**
	 * Inner class wich based on javax.swing.SwingWorker
	 * exporting patients table in background mode
	 */
	class PatientsExportWorker extends SwingWorker {
		// Progress dialog
		private final ProgressDialog progressDialog = new ProgressDialog(owner);
		/**
		 * Published before it is incremented, so with three rows the dialog receives 0, 1 and 2.
		 */
		private int progress;
		
		private final List<TableRow> rows;
		
		public PatientsExportWorker(List<TableRow> list) {
			rows = list;
			progressDialog.setProgressMaximum(list.size());
		}
		
		public void showProgress() {
			progressDialog.setVisible(true);
		}
		
		/**
		 * Returns false after the dialog reports cancellation, which ends exportRows once the
		 * current row is written.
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
	    	// The first person lands on sheet row 6 with number 1; each later person moves down
	    	// one row.
	    	int row = 6;
	    	int number = 1;
	    	for (int i = 0; i < rows.size(); i++) {
	    		// Rows are taken in list order with no sorter mapping, and each Person is loaded
	    		// by id through PersonQueries.loadPerson, which opens its own session.
	    		Person person = PersonQueries.loadPerson(rows.get(i).getId());
	    		writeRow(row, number, person);
	    		row++;
	    		number++;
	    		if (!advanceProgress()) {
                    return null;
                }
	    	}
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
	    	// An ExecutionException from get() disposes the dialog, shows an error and returns
	    	// without saving.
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
	        // A cancelled run is not saved, although the rows written so far stay in the workbook
	        // object.
	        if(progressDialog.isCancelled()) {
	            SUtil.Msgbox(owner, "Операция прервана пользователем");
	        } else {
	        	reportWriter.save();
	        	int ans = SUtil.Msgbox(owner, 
	                "Данные экспортированы в файл успешно. Открыть файл?", 
	                "Информация", 4, 
	                new String[] {"ОК","Отмена"});
          	    if (ans == 1)
        	    	fileChooser.openFile(outputFile);
	        }		
	    }

		@Override
		protected Object doInBackground() throws Exception {
			// The session is closed on normal finish, on cancellation and on failure alike.
			try {
				return exportRows();
			} finally {
				// SwingWorker reuses its threads: the next run must read what is stored now.
				GalretecRepository.closeSession();
			}
		}
		
	}
	
	/**
	 * write Person into row
	 * @param row row number in current sheet
	 * @param number sequence number of the person in the export
	 * @param person current Person object
	 */
	private void writeRow(int row, int number, Person person) {
		// Sheet column indexes 1 to 9 for writeLabel's first argument.
		final int PERSON    = 1;
		final int SURNAME   = 2;
		final int NAME      = 3;
		final int PATRONYMIC= 4;
		final int SEX       = 5;
		final int BIRTH_DATE= 6;
		final int AGE       = 7;
		final int ADDRESS   = 8;
		final int DISTRICT = 9;
		
		// One MEDIUM formatter in the default locale serves the whole row.
		DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
		
		reportWriter.writeLabel(PERSON, row, Integer.toString(number));
		reportWriter.writeLabel(SURNAME, row, person.getSurname());
		reportWriter.writeLabel(NAME, row, person.getName());
		reportWriter.writeLabel(PATRONYMIC, row, person.getPatronymic());
		reportWriter.writeLabel(SEX, row, sexLabel(person.getSex()));
		reportWriter.writeLabel(BIRTH_DATE, row, df.format(person.getDateBirth()));
		// The age is computed from the birth date against the current moment, not read from stored
		// data.
		reportWriter.writeLabel(AGE, row, Integer.toString(
			GalretecUtils.getAgeYears(person.getDateBirth(), new Date())));
		reportWriter.writeLabel(ADDRESS, row, GalretecUtils.formatAddress(person));
		// A null district code produces an empty cell, so the column is always written.
		if (person.getDistrictCode() != null)
			reportWriter.writeLabel(DISTRICT, row, DistrictCache.getInstance().getDistrictName(person.getDistrictCode()));
		else
			reportWriter.writeLabel(DISTRICT, row, "");
	}
	
	/**
	 * Code 0 maps to "муж", null to empty text, and any other code to "жен".
	 */
	private String sexLabel(Integer iSex) {
		if ((iSex == null))
			return "";
		return (iSex == 0) ? "муж" : "жен";
	}
}
