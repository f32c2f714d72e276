/*
 * Decides which files a file chooser lists by their lowercased extension: directories always pass,
 * and a name without a usable extension passes only when the filter's extension is empty.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for one extension; directories always pass.
 */
public class ExcelFileFilter extends FileFilter {

	String extension;
	String description;

	public ExcelFileFilter(String ext, String descr) {
		extension = ext;
		description = descr;
	}

	@Override
	public boolean accept(File f) {
		if (f != null) {
			if (f.isDirectory()) {
				return true;
			}
			String extension = getExtension(f);
			if (extension == null) {
				return this.extension.length() == 0;
			}
			// The found extension is always lowercase, so the filter's own extension matches only
			// when it is given in lowercase.
			return this.extension.equals(extension);
		}
		return false;
	}

	public String getExtension(File f) {
		if (f != null) {
			String filename = f.getName();
			int dotIndex = filename.lastIndexOf('.');
			// A leading dot (".xls") or a trailing one ("a.") gives null, while "Report.XLS" gives
			// "xls".
			if ((dotIndex > 0) && (dotIndex < filename.length() - 1)) {
				return filename.substring(dotIndex + 1).toLowerCase();
			}
		}
		return null;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
