/*
 * Wraps a jxl workbook built from an .xls template. The constructor reads the template from a URL
 * and creates a writable copy bound to the output file, selectSheet picks the sheet that getCell
 * and the write methods use, and save writes and closes both workbooks. Callers address cells
 * 1-based, and each method subtracts one for jxl. One shared cell format applies to every cell
 * written until setCellFormat or resetCellFormat replaces it. Write errors are logged and not
 * rethrown, so the caller keeps writing the remaining cells.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

import jxl.Cell;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.VerticalAlignment;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ru.medsoftpro.util.SUtil;

public class ExcelWorkbook {

	private Workbook readWorkbook = null;
	private WritableWorkbook writableWorkbook = null;
	private WritableSheet sheet = null;
	private WritableCellFormat cellFormat = null;

	/**
	 * Errors while reading or copying the template are logged, and only an IOException also shows
	 * a message. The cell format below is set up in either case.
	 */
	public ExcelWorkbook(JFrame parent, URL url, File file) {
		WorkbookSettings ws = new WorkbookSettings();
		ws.setLocale(new Locale("ru", "RU"));
		try {
			InputStream is = url.openStream();
			try {
				readWorkbook = Workbook.getWorkbook(is, ws);
			} finally {
				// The template stream is closed once it is parsed, while readWorkbook stays open
				// until save closes it.
				is.close();
			}
			writableWorkbook = Workbook.createWorkbook(file, readWorkbook);
		} catch (BiffException e) {
			Logger.getLogger("bh").log(Level.SEVERE, getClass().getName(), e);
		} catch (IOException e) {
			Logger.getLogger("bh").log(Level.SEVERE, getClass().getName(), e);
			SUtil.Msgbox(parent, "Ошибка создание Excel файла");
		}

		// Default format: Times 10 pt, centred horizontally, bottom-aligned, with a thin border on
		// all sides.
		WritableFont font = new WritableFont(WritableFont.TIMES, 10, WritableFont.NO_BOLD);
		cellFormat = new WritableCellFormat(font);
		try {
			cellFormat.setAlignment(Alignment.CENTRE);
			cellFormat.setVerticalAlignment(VerticalAlignment.BOTTOM);
			cellFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
		} catch (WriteException e1) {
			Logger.getLogger("bh").log(Level.SEVERE, getClass().getName(), e1);
		}
	}

	/**
	 * Unlike the constructor's default, text here is left-aligned and vertically centred.
	 */
	public void resetCellFormat() {
		WritableFont font = new WritableFont(WritableFont.TIMES, 10, WritableFont.NO_BOLD);
		cellFormat = new WritableCellFormat(font);
		try {
			cellFormat.setAlignment(Alignment.LEFT);
			cellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
			cellFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
		} catch (WriteException e1) {
			Logger.getLogger("bh").log(Level.SEVERE, getClass().getName(), e1);
		}
	}

	// column and row are 1-based
	public Cell getCell(int column, int row){
		Cell cell = sheet.getCell(column - 1, row - 1);
		return cell;
	}

	public void selectSheet(String sheetName) {
		sheet = writableWorkbook.getSheet(sheetName);
	}

	public void setCellFormat(WritableCellFormat cellForm) {
		cellFormat = cellForm;
	}

	public void writeNumber(int column, int row, Integer val) {
		// For example, writeNumber(3, 8, 420) puts 420 in jxl cell (2, 7), which is C8.
		jxl.write.Number num = new jxl.write.Number(column - 1, row - 1, val, cellFormat);
		try {
			sheet.addCell(num);
		} catch (RowsExceededException e) {
			Logger.getLogger("bh").log(Level.SEVERE, getClass().getName(), e);
		} catch (WriteException e) {
			Logger.getLogger("bh").log(Level.SEVERE, getClass().getName(), e);
		}
	}

	public void writeLabel(int column, int row, String val) {
		Label lbl = new Label(column - 1, row - 1, val, cellFormat);
		try {
			sheet.addCell(lbl);
		} catch (RowsExceededException e) {
			Logger.getLogger("bh").log(Level.SEVERE, getClass().getName(), e);
		} catch (WriteException e) {
			Logger.getLogger("bh").log(Level.SEVERE, getClass().getName(), e);
		}
	}

	// zero values leave the template cell untouched
	public void writeNonZeroNumber(int column, int row, Integer val) {
		// A null val throws on unboxing here, and negative values are written like any other
		// non-zero value.
		if (val != 0) {
			jxl.write.Number num = new jxl.write.Number(column - 1, row - 1, val, cellFormat);
			try {
				sheet.addCell(num);
			} catch (RowsExceededException e) {
				Logger.getLogger("bh").log(Level.SEVERE, getClass().getName(), e);
			} catch (WriteException e) {
				Logger.getLogger("bh").log(Level.SEVERE, getClass().getName(), e);
			}
		}
	}

	public void save() {
		try {
			// The nested finally blocks make both close calls run even if write or the first close
			// throws.
			try {
				writableWorkbook.write();
			} finally {
				try {
					writableWorkbook.close();
				} finally {
					readWorkbook.close();
				}
			}
		} catch (WriteException e) {
			Logger.getLogger("bh").log(Level.SEVERE, getClass().getName(), e);
		} catch (IOException e) {
			Logger.getLogger("bh").log(Level.SEVERE, getClass().getName(), e);
		}
	}
}
