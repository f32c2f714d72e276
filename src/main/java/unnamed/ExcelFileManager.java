/*
 * Lets the user pick a target .xls file in a save dialog, refuses a file that another program
 * holds open, confirms any overwrite, and later launches Excel on a finished file. chooseSaveFile
 * checks isLocked before asking about overwriting, and openFile expects a file that already exists
 * on disk.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import ru.medsoftpro.util.SUtil;

public class ExcelFileManager {

	private final JFrame owner;

	public ExcelFileManager(JFrame parent) {
		owner = parent;
	}

	/**
	 * Returns null when the dialog is cancelled, when the file is locked, or when the overwrite
	 * prompt returns anything other than 1. The dialog opens in the user's home directory with the
	 * suggested name.
	 */
	public File chooseSaveFile(String defaultFileName) {
		ExcelFileFilter filter = new ExcelFileFilter("xls", "*.xls - файлы Excel");
		File excelFile;
		JFileChooser chooser = new JFileChooser();

		chooser.setAcceptAllFileFilterUsed(false);
		chooser.addChoosableFileFilter(filter);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setSelectedFile(new File(System.getProperty("user.home"), defaultFileName));
		int result = chooser.showSaveDialog(owner);
		if (result == JFileChooser.APPROVE_OPTION) {
			excelFile = chooser.getSelectedFile();
			String fileName = excelFile.getName();
			// The check is case-sensitive: "report" becomes "report.xls", and "report.XLS" becomes
			// "report.XLS.xls".
			if (!fileName.endsWith(".xls")) {
				fileName = excelFile.getPath() + ".xls";
				excelFile = new File(fileName);
			}
			if (!isLocked(excelFile)) {
				if (!excelFile.exists()) {
					return excelFile;
				} else {
					int ask = SUtil.Msgbox(owner, "Файл уже существует. Перезаписать?", "Внимание", 4,
									new String[]{"ОК", "Отмена"});
					if (ask == 1) {
						return excelFile;
					}
				}
			} else {
				SUtil.Msgbox(owner, "Сохранить файл под именем, совпадающим с именем открытого документа невозможно." +
								" Укажите другое имя или закройте другой документ.");
			}
		}
		return null;
	}

	public void openFile(File excelFile) {
		if (!excelFile.exists()) {
			SUtil.Msgbox(owner, "Ошибка при запуске файла");
			return;
		}
		// The path is quoted so that spaces survive, and cmd's start runs the command without
		// waiting for Excel.
		String command = "excel \"" + excelFile.getAbsolutePath() + "\"";
		try {
			Runtime.getRuntime().exec("cmd /c start " + command);
		} catch (IOException ex) {
			Logger.getLogger("galretec.totalForm.FormaPrintManager").
							log(Level.SEVERE, null, ex);
			SUtil.Msgbox(owner, "Ошибка при запуске программы Microsoft Excel");
		}
	}

	/**
	 * Returns false for a missing file, so a new name is never reported as locked.
	 */
	public boolean isLocked(File file) {
		if (!file.exists()) {
			return false;
		}
		FileOutputStream fw = null;
		try {
			// a file held open by another program cannot be opened for writing;
			// append mode keeps the existing content intact
			fw = new FileOutputStream(file, true);
		} catch (FileNotFoundException ex) {
			return true;
		}
		if (fw != null) {
			try {
				fw.close();
			} catch (IOException ex) {
				Logger.getLogger(ExcelFileManager.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		return false;
	}
}
