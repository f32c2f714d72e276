/*
 * Builds the journal header labels once, when the class loads: five fixed labels, then one label
 * for each of the last five years. yearColumns maps each of those years to an empty string, in
 * ascending order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JournalColumns {
	public final static Map<Integer, String> yearColumns = new LinkedHashMap<Integer, String>();

	public final static List<String> headers = new ArrayList<String>();

	static {
		int currentYear = GalretecUtils.getYearOrZero(new Date());
		// begin is currentYear - 4, so the loop covers five years: for a current year Y, the
		// columns are Y-4 through Y.
		int begin = GalretecUtils.getYearOrZero(new Date()) - 5 + 1;
		headers.add("ФИО");
		headers.add("Дата рожд.");
		headers.add("Возраст");
		headers.add("Адрес");
		headers.add("Участок");
		
		for (int i = begin; i <= currentYear; i++) {
			yearColumns.put(i,"");
			headers.add(Integer.toString(i));
		}
	}
}
