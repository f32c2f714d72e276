package unnamed;

import galretec.entity.GalretecCard;
import galretec.entity.Doctor;
import galretec.entity.Person;
import galretec.entity.YearPlan;
import galretec.entity.YearPlanData;

import java.awt.Component;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTextField;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.SDataTextField;
import ru.medsoftpro.util.STimeTextField;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.ToupleTwo;
import ru.medsoftpro.util.table.PanelWithTable;
import ru.medsoftpro.util.table.TableRow;

/**
 * Static helpers for forms: table reading, year plans, ages, date and time fields, name, address
 * and Russian word formatting.
 */
public class GalretecUtils {
	/**
	 * возвращает список выявленных локализаций из таблицы
	 * получение списка выявленных локализаций из объекта класса 
	 * PanelWithTable
	 * 
	 * @param - таблица PanelWithTable
	 * @return - список выявленных локализаций (строками) в таблице через запятую
	 */
	public static String getDetectionList(PanelWithTable table) {
		((CheckCellEditor) table.getTable().getColumnModel().getColumn(3).
            	getCellEditor()).fireEditingStopped();			
		String res = "";
		List<TableRow> listRows = table.getTable().getObjectTableModel().getList();
		for (TableRow tableRow : listRows) {
			// Column 3 holds the detection flag and column 1 the text that is listed. A null flag
			// counts as unchecked.
			Boolean detection = (Boolean) tableRow.getColumnValue(3);
            if (detection != null) {
            	if (detection) {
            		// Each hit is put in front, so the result lists rows in reverse table order,
            		// e.g. rows "01", "05" give "05, 01".
            		res = tableRow.getColumnValue(1) + ", " + res;
            	}
            }
		}
		// Trimming first turns the final ", " into ",", so the check below removes the last
		// separator. With no hits the result is "".
		res = res.trim();
		if (res.endsWith(",")) {
			res = res.substring(0, res.length() - 1);
		}
		return res;
	}
	
	
	/**
	 * определяет, встречаются ли выявленные виды риска (локализации) 
	 * с номерами 03, 04, 07, 08, 09
	 * 
	 * @return - имеется ли выявленные виды риска
	 */
	public static boolean hasRiskDetection(PanelWithTable table) {
		((CheckCellEditor) table.getTable().getColumnModel().getColumn(3).
            	getCellEditor()).fireEditingStopped();			
		List<TableRow> listRows = table.getTable().getObjectTableModel().getList();
		for (TableRow tableRow : listRows) {			
			Boolean riskRevealed = (Boolean) tableRow.getColumnValue(3);
            if (riskRevealed != null) {
            	if (riskRevealed) {
            		String num = (String) tableRow.getColumnValue(1);
            		// Codes are compared as exact strings with a leading zero, so "3" does not
            		// match "03".
            		if (num.equals("03") || num.equals("04") || num.equals("07") || 
            			num.equals("08") || num.equals("09")) {
            			return true;
            		}
            	}
            }
		}
		return false;
	}
	
	
	/**
	 * вспомогательно - корректное значение checkBox
	 */
	public static boolean isTrue(Boolean value) {
		if (value == null)
			return false;
		if (value == true)
			return true;
		return false;
	}
	
	
	/**
	 * Вспомогательный метод. 
	 * 
	 * Метод определяет сумму значений полей [1,8] и [2,8]
	 * 
	 * @param yearPlan
	 * @return int
	 */
	public static int countCells18(YearPlan yearPlan){	
		int count = 0;
		// With no data list the sum is 0.
		if (yearPlan.getListData() == null) return count;		
		for (YearPlanData data : yearPlan.getListData()){
			// Both keys are added, so each of them may appear more than once and every entry
			// counts.
			if (data.getKey().equals("CELL_1_8") || data.getKey().equals("CELL_2_8")){
				count = count + data.getValue().intValue();
			}
		}	
		return count;
	}
	
	/**
	 * Вспомогательный метод. 
	 * 
	 * Метод определяет сумму значений полей [3,8] и [4,8]
	 * 
	 * @param yearPlan
	 * @return int
	 */
	public static int countCells38(YearPlan yearPlan){	
		int count = 0;		
		if (yearPlan.getListData() == null) return count;				
		for (YearPlanData data : yearPlan.getListData()){
			if (data.getKey().equals("CELL_3_8") || data.getKey().equals("CELL_4_8")){
				count = count + data.getValue().intValue();
			}
		}				
		return count;
	}
	
	/**
	 *  возвращает сокращенное имя в формате "фамилия И.О."
	 * @param doctor
	 * @return
	 */
	public static String getDoctorShortName(Doctor doctor) {
		return formatShortName(doctor.getDoctorSurname(), 
				doctor.getDoctorName(), doctor.getDoctorPatronymic());
	}	

	
	/**
	 * Вспомогательный метод. 
	 * 
	 * Метод определяет, хранится ли годовой план для года, которому принадлежит
	 * date, в таблице YearPlanData, и если да, возвращает запланированное 
	 * значение для элемента cell - иначе возвращает 0
	 * 
	 * @param date, cell
	 * @return value
	 */
	public static Integer getPlanValue(Date date, String cell) {
		YearPlanData yearPlanData = GalretecRepository.findYearPlanDataByKey(
				getYearOf(date), cell);
		
		if (yearPlanData != null && yearPlanData.getValue() != null)
			return yearPlanData.getValue();
		
		return 0;
	}
	
	/**
	 * Вспомогательный метод. 
	 * 
	 * Метод определяет, хранится ли годовой план для года, которому принадлежит
	 * date, в таблице YearPlanData, и если да, возвращает запланированное 
	 * значение для элемента PLAN_DISP - иначе возвращает null
	 * 
	 * @param date
	 * @return plan_disp
	 */
	public static Integer getPlanDisp(Date date) {
		YearPlanData yearPlanData = GalretecRepository.findYearPlanDataByKey(
				getYearOf(date), "PLAN_DISP");
		
		if (yearPlanData != null && yearPlanData.getValue() != null)
			return yearPlanData.getValue();
		
		return null;
	}
	
	/**
	 * Вспомогательный метод. 
	 * 
	 * Метод определяет, хранится ли годовой план для года, которому принадлежит
	 * date, в таблице YearPlanData, и если да, возвращает запланированное 
	 * значение для элемента PLAN_PROF - иначе возвращает null
	 * 
	 * @param date
	 * @return plan_prof
	 */
	public static Integer getPlanProf(Date date) {
		YearPlanData yearPlanData = GalretecRepository.findYearPlanDataByKey(
				getYearOf(date), "PLAN_PROF");
		
		if (yearPlanData != null && yearPlanData.getValue() != null)
			return yearPlanData.getValue();
		
		return null;
	}
	
	/**
	 * Вспомогательный метод. 
	 * 
	 * Метод определяет, хранится ли годовой план для года, которому принадлежит
	 * date, в таблице YearPlanData, и если да, возвращает сумму плановых
	 * значений для элементов PLAN_DISP и PLAN_PROF - иначе возвращает null
	 * 
	 * @param date
	 * @return plan_total
	 */
	public static Integer getPlanTotal(Date date) {
		// Both keys must have a value, otherwise null is returned, not a partial sum.
		YearPlanData planDisp = GalretecRepository.findYearPlanDataByKey(
				getYearOf(date), "PLAN_DISP");
		
		YearPlanData planProf = GalretecRepository.findYearPlanDataByKey(
				getYearOf(date), "PLAN_PROF");
		
		if (planDisp != null && planDisp.getValue() != null && 
			planProf != null && planProf.getValue() != null)
			return planDisp.getValue() + planProf.getValue();
		
		return null;
	}	

	
	/**
	 * Вспомогательный метод. 
	 * 
	 * Метод определяет наличие действующей диспансерной карты
	 * у данного человека, созданной в году даты date
	 * 
	 * @param person
	 * @param date
	 * @return boolean
	 */
	public static boolean hasCardOnDate(Person person, Date date){
				
		for (GalretecCard card : person.getListGalretecCard()) {
			// A card with a null deleted flag counts as active.
			if (card.getDeleted() == null || card.getDeleted() == false) {			
				// Only the year the card was created is compared, not the full date.
				if (getYearOf(card.getDateCreate()) == getYearOf(date)) 
					return true;
			}
		}
		return false;
	}
	
	/**
	 * определяет, входит ли возраст в заданный список возрастов
	 * @param age - возраст
	 * @return
	 */
	public static boolean isTargetAge(int age) {
		// Returns true only for the ages listed here; every other age gives false.
		if (matchesAny(age, 19, 20, 22, 23, 25, 26, 28, 29, 31, 
			32, 34, 35, 37, 38)) {
			return true;
		}
		return false;
	}
	
	private static boolean matchesAny(int age, int... numbers) {
	    for (int number : numbers) {
	    	if (age == number) {
	    		return true;
	    	}
	    }
	    return false;
	}
	
	
	/**
	 * Вспомогательный метод. 
	 * 
	 * Метод возвращает возраст человека в год поставновки
	 * его на ДН
	 * 
	 * @param card
	 * @return int
	 */
	public static int getAgeAtGalretec(GalretecCard card) {	
		return getAgeYears(card.getPerson().getDateBirth(), card.getDateCreate());		
	}
	
	
	/**
	 * возвращает разность лет между годом даты рождения
	 * и годом даты контроля
	 */
	public static int getAgeYears(Date dateBirth, Date dateDisp) {
		Calendar cDateBirth = Calendar.getInstance();
        cDateBirth.setTime(dateBirth);
        
        Calendar cDateDisp = Calendar.getInstance();
        cDateDisp.setTime(dateDisp);
             
        // Only calendar years are subtracted. A person born in December 1980 is 40 on 1 January
        // 2020.
        return cDateDisp.get(Calendar.YEAR) - cDateBirth.get(Calendar.YEAR);
	}
	
	
	/**
	 * возвращает год 4 цифрами
	 */
	public static int getYearOf(Date date) {
		Calendar cDate = Calendar.getInstance();
        cDate.setTime(date);
        return cDate.get(Calendar.YEAR);
	}
	
	/**
	 * обрезаем лишние пробелы у имеющихся текстовых полях. 
	 * 
	 * @param comps Класс, один из полей которого Map<String, JComponent> содержит
	 * все поля формы.
	 */
	public static void trimTextFields(ComponentsManager comps) {		
		for (String name : comps.getMapComponents().keySet()) {
			Component comp = comps.getMapComponents().get(name);
			if (comp instanceof JTextField) {
				JTextField field = ((JTextField)comp);
				field.setText(field.getText().trim());
			}
		}
	}	


	/**
	 * приводит поля даты и времени к формату объектов DateFormat.Time и DateFormat.Date.
	 * 
	 * @param comps Класс, один из полей которого Map<String, JComponent> содержит
	 * все поля формы.
	 */
	public static void formatDateTimeFields(ComponentsManager comps) {
		for (String name : comps.getMapComponents().keySet()) {
			Component comp = comps.getMapComponents().get(name);
			// Each field is looked up again by name; comp holds the same object.
			if (comp instanceof STimeTextField) {
				formatTimeField(comps.getMapComponents().get(name));				
			}
			else if (comp instanceof SDataTextField){
				formatDateField(comps.getMapComponents().get(name));				
			}
		}
	}
	
	/**
	 * Приводит дату в нормальное состояние, если она пустая, затирает JTextField.
	 * 
	 * @param component Текущий элемент класса, содержащего все поля пользовательского интерфейса
	 * 
	 * @see formatDateTimeFields
	 */
	public static void formatDateField(Component component){
		if (component instanceof SDataTextField){
			SDataTextField field = (SDataTextField)component;
			DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
			if (field.getText().equals("__.__.____")){
				field.setValue("");		
				return;
			}
			
			try {
				// The parsed value is discarded; this call only writes a log entry when the text
				// does not parse.
				df.parse(field.getText());
			} catch (ParseException ex) {
				Logger.getLogger(GalretecUtils.class.getName()).log(Level.SEVERE, null, ex);
			}
			try {
				field.commitEdit();
			} catch (ParseException ex) {
				Logger.getLogger(GalretecUtils.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}
	
	/**
	 * Приводит время в нормальное состояние, если оно пустое, затирает JTextField.
	 * 
	 * @param component Текущий элемент класса, содержащего все поля пользовательского интерфейса
	 * 
	 * @see formatDateTimeFields
	 */
	public static void formatTimeField(Component component){
		if (component instanceof STimeTextField){
			STimeTextField field = (STimeTextField)component;
			DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);
			// "__:__" is the bare time mask and is cleared the same way as an empty date.
			if (field.getText().equals("__:__")){
				field.setValue("");
				return;
			}
			
			try {
				df.parse(field.getText());
			} catch (ParseException ex) {
				Logger.getLogger(GalretecUtils.class.getName()).log(Level.SEVERE, null, ex);
			}
			try {
				field.commitEdit();
			} catch (ParseException ex) {
				Logger.getLogger(GalretecUtils.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}

	/**
	 * Вычисляет ИМТ на основе веса и роста.
	 * 
	 * @param fWeight Вес.
	 * @param fGrowth Рост
	 * @return Значение ИМТ в виде строки.
	 */
	public static String calcBmi(JTextField fWeight, JTextField fGrowth){			
		// Both fields must be non-blank, otherwise "" is returned. Weight is taken in kilograms
		// and height in centimetres.
		if (!fWeight.getText().trim().isEmpty() && !fGrowth.getText().trim().isEmpty()){
			float weight = Float.parseFloat(fWeight.getText());
			float growth = Float.parseFloat(fGrowth.getText());
			// Height is turned into square metres and the result kept to one decimal. For example,
			// 70 and 175 give 175*175/10000 = 3.0625, then 700/3.0625 = 228.57, round 229, "22.9".
			int res = Math.round(10*weight/(growth*growth/(10000)));
							
			return Float.toString(res/(float)10);
		}
	
		return "";
	}	
	
	/**
	 * Разбивает Date на строки и устанавливает их как текст в текстовые поля.
	 * 
	 * @param date Дата со временем, как один объект.
	 * @param fieldDate Поле для ввода даты.
	 * @param fieldTime Поле для ввода времени.
	 */
	public static void setDateTimeFields(Date date, SDataTextField fieldDate, STimeTextField fieldTime){
		ToupleTwo<String, String> ttDirectionDate = splitDateTime(date);
		fieldDate.setValue(ttDirectionDate.first);
		fieldTime.setValue(ttDirectionDate.second);
	}

	// разбиение даты на дату и время
	private static ToupleTwo<String, String> splitDateTime(Date date){
		// A null date clears both fields.
		if (date == null) return new ToupleTwo<String, String>("", "");
		
		DateFormat df = DateFormat.getDateInstance();
		DateFormat tf = DateFormat.getTimeInstance(DateFormat.SHORT);
		
		String time = tf.format(date);
		// A short time such as "9:05" is padded to "09:05" so it fits the HH:MM field.
		if (time.length() == 4) time = "0" + time;
		
		return new ToupleTwo<String, String>(df.format(date), time);
	}
	

	/**
	 * объединяет дату и время из сторок в объект класса Date, считая, что 
	 * они уже записаны в верном формате
	 */
	public static Date combineDateTime(SDataTextField fieldDate, 
			STimeTextField fieldTime) {
		
		Object dObj = fieldDate.getValue();
		Object tObj = fieldTime.getValue();
		// Either value missing gives null, not a date with a default part.
		if (dObj == null || tObj == null) return null;
		
		String d = dObj.toString();		
		String t = tObj.toString();
		
		return parseDateTime(d, t);
	}
	

	/**
	 * возвращает год, соответствующий дате, либо 0, если дата не задана
	 *
	 */
	public static int getYearOrZero(Date date) {
		if (date == null) {
			return 0;			
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.YEAR);
	}
	
	/** 
	 * объединяет дату и время из сторок в объект класса Date, считая, что 
	 * они уже записаны в верном формате
	 */
	public static Date parseDateTime(String date, String time) {
		
		if (date == null || time == null) {
			return null;
		}
		if (date.isEmpty() || time.isEmpty()) {
			return null;
		}
		
		Date d = SUtil.stringToDate(date);
						
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		
		Calendar result = Calendar.getInstance();
		
		// Hours are read from chars 0-1 and minutes from chars 3-4, so "9:05" is padded to "09:05"
		// and gives 9 and 5. Seconds are set to 0.
		if (time.length() < 5) {
			time = "0" + time;	
		}
		
		result.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), Integer.parseInt(time.substring(0, 2)), Integer.parseInt(time.substring(3, 5)), 0);	
		
		return result.getTime();
	}
	
	
	/**
	 * Проверяет, пусто ли поле, т.е. либо равно null, либо
	 * является пустой строкой
	 * 
	 * @param String
	 * @return Boolean
	 */
	public static Boolean isBlankText(String st){
		if (st == null || st.equals("")) {
			return true;
		}
		else {
			return false;
		}
	}
	
	
	/**
	 * Вспомогательный метод. 
	 * 
	 * Функция предназначена для объединения данных в 
	 * возвращаемый результат
	 * 
	 */
	public static void appendIfPresent(StringBuilder sb, String text, 
			String ident) {		
		// The separator is appended even when text is empty, so the positions of later parts are
		// kept.
		if (text != null && !text.isEmpty()) {
			sb.append(text).append(ident);
		} else {
			sb.append(ident);
		}		
	}
	
	/**
	 * Вспомогательный метод. 
	 * 
	 * Функция предназначена для объединения данных в 
	 * возвращаемый результат
	 * 
	 */
	public static void appendOptional(StringBuilder sb, String text, 
			String ident) {		
		// Unlike appendIfPresent, an empty text drops its separator too.
		if (text != null && !text.isEmpty()) {
			sb.append(text).append(ident);
		}		
	}
	
	
	/**
	 * Вспомогательный метод. 
	 * 
	 * Функция предназначена для объединения данных в 
	 * возвращаемый результат
	 * 
	 */
	public static void appendTitled(StringBuilder sb, String title, String text, String ident) {		
		// The title, such as "д.", is written only together with a non-empty text.
		if (text != null && !text.isEmpty()) {
			sb.append(title).append(text).append(ident);
		}
	}
	
	/**
	 * метод для формирования данных о пациенте из переданной
	 * диспансерной карты в формате html
	 * 
	 * 
     * @param card
	 * @return
	 */
	public static String buildCardHeader(GalretecCard card) {
		
		Person person = card.getPerson();
		DateFormat df = DateFormat.getDateInstance();
		StringBuilder text = new StringBuilder();

		text.append("<html><b>Пациент: </b>");
		appendIfPresent(text, person.getSurname(), " ");
		appendIfPresent(text, person.getName(), " ");
		appendIfPresent(text, person.getPatronymic(), "");

		text.append(", ");
		text.append(df.format(person.getDateBirth()));

		// The age is counted in the card's creation year. See getAgeAtGalretec.
		String age = Integer.toString(GalretecUtils.getAgeAtGalretec(card));
		text.append(" г.р.").append(" (").append(age).append(" ").
				append(getYearsWord(age)).append(")");
		text.append("<br>");
		
		text.append("<b>Адрес: </b>");
		appendOptional(text, person.getRegion(), ", ");
		appendOptional(text, person.getDistrict(), ", ");
		appendOptional(text, person.getVillage(), ", ");
		appendOptional(text, person.getStreet(), ", ");
		appendTitled(text, "д.", person.getHouse(), ", ");
		appendTitled(text, "кв.", person.getFlat(), "");
		text.append("</html>");
		
		return text.toString();
	}
	
	
	/**
	 * Метод для получения корректного склонения
	 * слов год-года-лет в зависимости от контекста
	 * 
	 * @param number
	 * @return
	 */
	public static String getYearsWord(String number) {
		if (number.isEmpty()) {
			return "";
		}
		
		if (number.length() > 1) {
			String pred = number.substring(number.length() - 2,
					number.length() - 1);
			
			// Any number whose tens digit is 1 (11, 112 and so on) always takes "лет".
			if (pred.equals("1")) {
				return "лет";
			}
		}
		
		if (number.endsWith("1")) {
			return "год";
		}
		
		if (number.endsWith("2") || number.endsWith("3") || 
				number.endsWith("4")) {
			return "года";
		}
		
		return "лет";
	}

	
	/**
	 * Метод для получения склонения слов года-лет
	 * в зависимости от числа
	 * 
	 * Отличается от метода getYearsWord тем, что для чисел,
	 * оканчивающихся на 1, возвращает "года", а в остальных случаях - "лет"
	 * 
	 * @param number
	 * @return
	 */
	public static String getYearsWordAlt(String number) {
		if (number.isEmpty()) {
			return "";
		}
		
		if (number.length() > 1) {
			String pred = number.substring(number.length() - 2,
					number.length() - 1);
			
			if (pred.equals("1")) {
				return "лет";
			}
		}
		
		if (number.endsWith("1")) {
			return "года";
		}
		
		if (number.endsWith("2") || number.endsWith("3") || 
				number.endsWith("4")) {
			return "лет";
		}
		
		return "лет";
	}
	
	/**
	 * вспомогательный метод, возвращает количество полных лет
	 * между двумя датами
	 * @param d1
	 * @param d2
	 * @return целое количество лет между датами
	 */
	public static int yearsBetween(Date d1, Date d2) {		
		DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);		
		String stDate1 = df.format(d1);		
		String stDate2 = df.format(d2);		
		Calendar cal1 = new GregorianCalendar();
		cal1.setTime(SUtil.stringToDate(stDate1));		
		Calendar cal2 = new GregorianCalendar();
		cal2.setTime(SUtil.stringToDate(stDate2));		
		Calendar from = cal1.before(cal2) ? cal1 : cal2;
		Calendar to = (from == cal1) ? cal2 : cal1;
        // количество лет:		
		int years = to.get(Calendar.YEAR) - from.get(Calendar.YEAR);
		if (to.get(Calendar.MONTH) < from.get(Calendar.MONTH)
				|| (to.get(Calendar.MONTH) == from.get(Calendar.MONTH)
				&& to.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH))) {
			years--;
		}
        return years;
	}
	
	
	/**
	 * возвращает сокращенное ФИО доктора или пустую строку
	 * @param doctor
	 * @return
	 */
	public static String getDoctorShortNameOrEmpty(Doctor doctor) {
		if (doctor == null) 
			return "";
		return formatShortName(doctor.getDoctorSurname(), 
				doctor.getDoctorName(), doctor.getDoctorPatronymic());		 
	}
	
	/**
	 * возвращает полное ФИО доктора или пустую строку
	 * @param doctor
	 * @return
	 */
	public static String getDoctorFullNameOrEmpty(Doctor doctor) {
		if (doctor == null) 
			return "";
		return formatFullName(doctor.getDoctorSurname(), 
				doctor.getDoctorName(), doctor.getDoctorPatronymic());		 
	}

	
	/**
	 * Сокращённое ФИО в формате "фамилия И.О."
	 * @param surname
	 * @param name
	 * @param patronymic
	 * @return
	 */
	public static String formatShortName(String surname, String name, 
			String patronymic) {
		
		StringBuilder result = new StringBuilder("");
		
		if (!isBlankText(surname)) {
			result.append(surname);
			result.append(" ");
			
			if (!isBlankText(name)) {
				result.append(name.substring(0, 1).toUpperCase());
				result.append(".");
				
				if (!isBlankText(patronymic)) {
					result.append(patronymic.substring(0, 1).toUpperCase());
					result.append(".");
				}			
			}
		}
		
		return result.toString();
	}
	
	
	/**
	 * Формат превращения полного ФИО в одну строку
	 * @param surname
	 * @param name
	 * @param patronymic
	 * @return
	 */
	public static String formatFullName(String surname, String name, 
			String patronymic) {
		
		StringBuilder result = new StringBuilder("");

				
		if (!isBlankText(surname)) {
			result.append(surname);
			result.append(" ");
		}				
		
		if (!isBlankText(name)) {
			result.append(name);
			result.append(" ");
		}				
		
		if (!isBlankText(patronymic)) {
			result.append(patronymic);			
		}
				
		return result.toString().trim();
	}
	
	
	
	/**
	 * метод создания строки адреса человека
	 * @param person
	 * @return
	 */
	public static String formatAddress(Person person) {
		StringBuilder text = new StringBuilder();
		
		appendOptional(text, person.getVillage(), ", ");
		appendOptional(text, person.getStreet(), ", ");
		appendTitled(text, "д.", person.getHouse(), ", ");
		appendTitled(text, "кв.", person.getFlat(), "");
		
		String result = text.toString();
		
		if (result.endsWith(", ")) {
			result = result.substring(0, result.length() - 2);
		}
		
		return result;
	}
	
	
	/**
	 * Получение кириллического названия месяца
	 * в родительном падеже (например "февраля")
	 * @param index индекс месяца от 0 до 11
	 * @return кирилическое название
	 */
	public static String getMonthGenitive(int index) {
		String[] monthes = {"января", "февраля", "марта", "апреля", 
							"мая", "июня", "июля", "августа", 
							"сентября", "октября", "ноября", "декабря"};
		return monthes[index];
	}
	
	/**
	 * Получение кириллического названия месяца
	 * в именительном падеже (например "февраль")
	 * @param index индекс месяца от 0 до 11
	 * @return кирилическое название
	 */
	public static String getMonthNominative(int index) {
		String[] monthes = {"январь", "февраль", "март", "апрель", 
							"май", "июнь", "июль", "август", 
							"сентябрь", "октябрь", "ноябрь", "декабрь"};
		return monthes[index];
	}
	
	/* проверяет находится ли дата между двух других дат: */
	public static boolean isBetweenDates(Date date, Date d1, Date d2) {
		ToupleTwo<Date, Date> tt = normalizeDatePair(d1, d2);
		// The date gets the bounds' time of day too, so both bound days count whole.
		Date day = normalizeDatePair(date, date).first;
		
		if ((!day.before(tt.first) && !day.after(tt.second))) {
				return true;
		}		
		return false;
	}
	
	/* вспомогательный метод, проверяет не позже ли стартовая дата конечной */
	public static boolean isStartAfterEnd(Date d1, Date d2) {
		ToupleTwo<Date, Date> twoDates = normalizeDatePair(d1, d2);
		return twoDates.first.after(twoDates.second);
	}
	
	/* приводит к одному формату пару дат, чтобы время не мешало сравнению */
	private static  ToupleTwo<Date, Date> normalizeDatePair(Date d1, Date d2) {
		DateFormat df = DateFormat.getDateInstance();
		
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(SUtil.stringToDate(df.format(d1)));
		cal1.set(cal1.get(Calendar.YEAR), cal1.get(Calendar.MONTH), 
				cal1.get(Calendar.DAY_OF_MONTH), 23, 59, 0);
		
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(SUtil.stringToDate(df.format(d2)));
		cal2.set(cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH), 
				cal2.get(Calendar.DAY_OF_MONTH), 23, 59, 0);
		
		return new ToupleTwo<Date, Date>(cal1.getTime(), cal2.getTime());
	}
	
	
}
