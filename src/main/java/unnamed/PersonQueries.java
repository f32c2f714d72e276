/*
 * Builds HQL to list, filter, search and count Person records, and runs simple Hibernate reads and
 * writes on them. The *Hql methods only return query text, which callers pass to executeQuery.
 * filterConditionHql and searchCondition produce a "from Person ... where ..." tail; the list
 * builders and the count methods prefix it with their own select, so a list and its count share
 * the same conditions. User text enters the HQL through escapeLiteral for string literals and
 * numericLiteral for numbers, while findPerson and personExists bind parameters. Each executing
 * method opens a session from HibernateUtil and commits its own transaction.
 */
package unnamed;

import galretec.entity.Person;
import galretec.utilities.HibernateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;

import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.table.TableRow;

/**
 *
 * requests to Person
 *
 */

public class PersonQueries  {

	@SuppressWarnings("unchecked")
	public static List<TableRow> executeQuery(String hql) {
		// The list is cast to TableRow elements without a check, so the hql must select objects
		// usable as table rows, as this class's select new expressions do.
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		List<TableRow> result = session.createQuery(hql).list();
		tx.commit();
		return result;
	}
	
	public static String allPersonsForTableHql() {
		String hql = "select new galretec.entity.forTable.AllPersonForTable(person)"
			+ " from Person as person"
			+ " where person.deleted is null or person.deleted = false"
			+ " order by person.surname ";
		return hql;
	}
	
	public static String searchPersonsForTableHql(String txt) {
		String hql = "select new galretec.entity.forTable.PersonForTable(person) "
			+ searchCondition(txt)
			+ " order by person.surname ";
		return hql;
	}
	
	/**
	 * Only the full words, compared case-insensitively, produce a code; any other text yields an
	 * empty string.
	 */
	private static String genderCode(String stSex) {
		// rechercher que si gender= homme ou femme					
		if (stSex.toLowerCase().equals("мужской")) return "0";
		if (stSex.toLowerCase().equals("женский")) return "1";
		return "";
	}

	public static Integer countPersons(Map<String,String> map) {
		long result = 0;
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		
		// count(person.surname) counts only matching rows whose surname is not null.
		String hql = "select count(person.surname) " + filterConditionHql(map);
		
		// trim() drops the trailing space that the filter clauses leave, and the Long count is
		// narrowed to int.
		result = (Long)session.createQuery(hql.trim()).uniqueResult();
		tx.commit();
		return (int)result;
	}

	public static String allPersonsFilteredHql(Map<String,String> map) {

		String hql = "select new galretec.entity.forTable.AllPersonForTable(person) "
			+ filterConditionHql(map) 
			+ " order by person.surname";
		return hql;
	}
	
	public static String filterConditionHql(Map<String,String> map) {
		// Only the exact text "true" sets this flag; blank or any other value leaves it false.
		boolean notPassingDisp = false;
		if (GalretecUtils.isBlankText(map.get("NOT_PASSING")) == false) {
			// если переданный параметр NOT_PASSING = true
			if (map.get("NOT_PASSING").equals(Boolean.toString(true))) notPassingDisp = true;
		}
		
		String hql = "from Person as person ";
			
		// Only DELETED = "true" selects deleted persons; anything else, including absence, selects
		// non-deleted ones. Either way a where clause exists, so every later clause can begin with
		// "and".
		if ((GalretecUtils.isBlankText(map.get("DELETED")) == false) && (map.get("DELETED").equals(Boolean.toString(true)))) {
			hql += "where (person.deleted is not null and person.deleted = true) ";			
		}
		else // by default deleted false
			hql += "where (person.deleted is null or person.deleted = false) ";
			
		// Case-insensitive surname prefix match; single quotes in the input are doubled so the
		// text stays inside the literal.
		if (GalretecUtils.isBlankText(map.get("SURNAME")) == false)
			hql += "and lower(person.surname) like lower('" + escapeLiteral(map.get("SURNAME")) + "%') ";		
		
		// "-" means no gender filter.
		if ((GalretecUtils.isBlankText(map.get("GENDER")) == false) && (map.get("GENDER").equals("-") == false))
			hql += "and person.sex=" + genderCode(map.get("GENDER")) + " ";
		
		// Age is the difference of calendar years, not exact age: someone born in December of last
		// year counts as 1. Both bounds give an inclusive range, and one bound filters only that
		// side. Bounds that are not whole numbers throw NumberFormatException.
		if ((GalretecUtils.isBlankText(map.get("AGE1")) == false) && (GalretecUtils.isBlankText(map.get("AGE2")) == false))
			hql += "and (YEAR(CURRENT_DATE)-YEAR(person.dateBirth)) between " + numericLiteral(map.get("AGE1")) + " and " + numericLiteral(map.get("AGE2")) + " ";
		else if ((GalretecUtils.isBlankText(map.get("AGE1")) == false) && (GalretecUtils.isBlankText(map.get("AGE2"))))
			hql += "and (YEAR(CURRENT_DATE)-YEAR(person.dateBirth)) >= " + numericLiteral(map.get("AGE1")) + " ";
		else
		if ((GalretecUtils.isBlankText(map.get("AGE1"))) && (GalretecUtils.isBlankText(map.get("AGE2")) == false))
			hql += "and (YEAR(CURRENT_DATE)-YEAR(person.dateBirth)) <= " + numericLiteral(map.get("AGE2")) + " ";
		
		// "-" means any district; other values must parse as whole numbers or
		// NumberFormatException is thrown.
		if ((GalretecUtils.isBlankText(map.get("DISTRICT_CODE")) == false) && (map.get("DISTRICT_CODE").equals("-") == false))
			hql += "and person.districtCode=" + numericLiteral(map.get("DISTRICT_CODE")) + " ";
		
		// DISP, PROFILAC and NOT_PASSING are exclusive, checked in that order; only the first one
		// set to "true" is applied.
		if ((GalretecUtils.isBlankText(map.get("DISP")) == false) && (map.get("DISP").equals(Boolean.toString(true)))) {
			hql += "and (";
			// Matches year-ages 18 through 36 in steps of three, or any age from 39 up. The
			// parenthesis opened on the line above is closed by the literal that follows.
			hql += yearAgeCondition("(YEAR(CURRENT_DATE)-YEAR(person.dateBirth))", 18,21,24,27,30,33,36);
			hql += " or (YEAR(CURRENT_DATE)-YEAR(person.dateBirth)) >= 39) ";
		} 
		else if ((GalretecUtils.isBlankText(map.get("PROFILAC")) == false) && (map.get("PROFILAC").equals(Boolean.toString(true)))) {
			hql += "and (";
			// These are the ages from 19 to 38 that the DISP list leaves out.
			hql += yearAgeCondition("(YEAR(CURRENT_DATE)-YEAR(person.dateBirth))", 19,20,22,23,25,26,28,29,31,32,34,35,37,38);
			hql += ") ";
		}
		else if (notPassingDisp) {
			// Same age set as DISP, then narrowed by the card subqueries below.
			hql += "and (";
			hql += yearAgeCondition("(YEAR(CURRENT_DATE)-YEAR(person.dateBirth))", 18,21,24,27,30,33,36);
			hql += " or (YEAR(CURRENT_DATE)-YEAR(person.dateBirth)) >= 39) ";
			
			// latest active card not created in the current year, or no active cards at all
			hql += "and ((select max(YEAR(card.dateCreate)) "
				   + "from person.listGalretecCard as card "
				   + "where (card.deleted is null or card.deleted = false) "
				   + "and card.dateCreate is not null)<>YEAR(CURRENT_DATE) "
				   + "or (select count(card) from person.listGalretecCard as card where (card.deleted is null or card.deleted = false))=0)";
		}
	
		return hql;
	}

	/**
	 * Joins one equality per number with "or", e.g. (expr, 18, 21) gives "(expr=18) or (expr=21)".
	 * The trailing "or" is cut after trimming.
	 */
	private static String yearAgeCondition(String year, int... numbers) {

		StringBuilder txt = new StringBuilder();
		
		for (int number : numbers) {
			txt.append("(");
			txt.append(year).append("=").append(Integer.toString(number));
			txt.append(") or ");
		}
		String res = txt.toString().trim();
		if (res.endsWith("or"))
		  res = res.substring(0, res.length() - 2);
		return res;
	}

	// doubles single quotes so that text stays inside an HQL string literal
	private static String escapeLiteral(String value) {
		return value.replace("'", "''");
	}

	// renders a whole number as an HQL numeric literal
	private static String numericLiteral(String value) {
		// Parsing and printing again lets through only an optional sign and digits, so " 07 "
		// becomes 7 while "5a" throws NumberFormatException.
		return Long.toString(Long.parseLong(value.trim()));
	}

	/**
	 * Search condition (shortend where clause)
	 * @param txt search text
	 * @return shortend condition
	 */
	private static String searchCondition(String txt) {
		// The search text is lower-cased first, and every branch ends with "and " so the
		// not-deleted clause can follow.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		txt = txt.toLowerCase();
		String hql = "from Person as person where ";
		String aHql = "";
		
		if ((txt.contains(" ") == false) && (txt.length() == 11) && (SUtil.isDigit(txt.substring(3,11)))) {
			// строка без пробелов: три инициала и 8 цифр даты рождения ddmmyyyy
			aHql += "lower(person.surname) like '" + escapeLiteral(txt.substring(0,1)) + "%' and ";
			aHql += "lower(person.name) like '" + escapeLiteral(txt.substring(1,2)) + "%' and ";
			aHql += "lower(person.patronymic) like '" + escapeLiteral(txt.substring(2,3)) + "%' and ";
			// The eight digits are turned into a Date by parseBirthDate and printed as yyyy-MM-dd
			// for comparison with dateBirth.
			aHql += "person.dateBirth = '" + sf.format(parseBirthDate(txt.substring(3,11))) + "' and ";
		}
		else if (txt.contains(" ")) {
			// есть разделитель
			int index = txt.indexOf(" ");
			// Only the first space splits the text: what comes before is a surname prefix, and
			// everything after, including further spaces, is a name prefix.
			aHql += "lower(person.surname) like '" + escapeLiteral(txt.substring(0,index)) + "%' and ";
			aHql += "lower(person.name) like '" + escapeLiteral(txt.substring(index + 1,txt.length())) + "%' and ";
		}
		else if (txt.length() == 2) {
			// строка без разделителей длиной 2 - начало фамилии или два инициала
			aHql += "((lower(person.surname) like '" + escapeLiteral(txt) + "%') or (";
			aHql += 
				"lower(person.surname) like '" + escapeLiteral(txt.substring(0,1)) + "%' and " 					
			    + "lower(person.name) like '" + escapeLiteral(txt.substring(1,2)) + "%')) and ";
		}
		else if (txt.length() == 3) {
			// Three letters match either a surname starting with all three, or surname, name and
			// patronymic starting with one letter each.
			aHql += "((lower(person.surname) like '" + escapeLiteral(txt) + "%') or (";
			aHql += 
			"lower(person.surname) like '" + escapeLiteral(txt.substring(0,1)) + "%' and " 
			+ "lower(person.name) like '" + escapeLiteral(txt.substring(1,2)) + "%' and "
			+ "lower(person.patronymic) like '" + escapeLiteral(txt.substring(2,3)) + "%')) and ";
		}
		else {
			// Any other length without a space is treated as a surname prefix.
			aHql += "lower(person.surname) like '" + escapeLiteral(txt) + "%' and ";
		}
		
		hql = hql + aHql;
		// Every search shape also requires the person to be not deleted.
		hql = hql + "(person.deleted is null or person.deleted = false) ";
		
		return hql;
	}
	
	/**
	 * Characters 0–1, 2–3 and 4–7 become day, month and year joined by dots, the form passed to
	 * SUtil.getStringDate.
	 */
	private static Date parseBirthDate(String txt) {
		String stDate = 
			txt.substring(0,2) + "." + txt.substring(2,4) + "." + txt.substring(4,8);
		return SUtil.getStringDate(stDate);
	}
	
	public static Integer countBySearch(String txt) {

		long result = 0;
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		// Uses the same searchCondition as searchPersonsForTableHql, so the count matches the
		// listed rows.
		String hql = "select count(person) " + searchCondition(txt);
		result = (Long)session.createQuery(hql).uniqueResult();
		
		tx.commit();
		return (int)result;
	}
	
	/**
	 * Counts active Persons (not deleted)
	 * @return count of active Persons
	 */
	public static Integer countActivePersons() {
		long result = 0;
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		String hql = "select count(person) from Person as person where person.deleted is null or person.deleted = false ";
		
		result = (Long)session.createQuery(hql).uniqueResult();
		
		tx.commit();
		return (int)result;
	}
	
	public static String personsForTableHql() {
		String hql = "select new galretec.entity.forTable.PersonForTable(person)"
			+ " from Person as person"
			+ " where person.deleted is null or person.deleted = false"
			+ " order by person.surname ";
		return hql;
	}

	/**
	 * saveOrUpdate inserts a new Person or updates an existing one, and the change is committed at
	 * once.
	 */
	public static void savePerson(Person person) {
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		session.saveOrUpdate(person);
		tx.commit();
	}
	
	public static Person loadPerson(Integer id) {
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		// session.get returns null when no Person has this id.
		Person person = (Person)session.get(Person.class, id);
		tx.commit();
		return person;
	}

	/**
	 * Surname and name match case-insensitively and the birth date exactly. Deleted persons are
	 * included, and uniqueResult throws if more than one row matches.
	 */
	public static Person findPerson(String surname, String name, Date birthDate) {
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		String hql = 
		"select person from Person as person where lower(person.surname)=lower(?) and lower(person.name)=lower(?) and person.dateBirth=?";
		Person result = (Person)session.createQuery(hql)
			.setString(0, surname)
			.setString(1, name)
			.setDate(2, birthDate)
			.uniqueResult();
		tx.commit();
		return result;
	}

	public static Boolean personExists(String surname, String name, Date birthDate) {
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		String hql = 
		"select person.id from Person as person where "
		+ "lower(person.surname)=lower(?) and "
		+ "lower(person.name)=lower(?) and person.dateBirth=? and "
		+ "(person.deleted is null or person.deleted = false)";

		// Only whether any non-deleted match exists matters; the elements are never read.
		List<Person> result = (List<Person>)session.createQuery(hql)
			.setString(0, surname)
			.setString(1, name)
			.setDate(2, birthDate)
			.list();
		tx.commit();
		
		if ((result == null) || (result.isEmpty()))
			return false;
		
		return true;
	}
}
