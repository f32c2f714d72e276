/*
 * Wraps Hibernate access to the card, doctor, district, location, year plan, person and hospital
 * key/value entities in static methods. Each method that touches the database opens its own
 * session through HibernateUtil.openSession, begins a transaction, runs one HQL query or one save,
 * delete or get, and commits before returning, so no transaction spans two calls. Single-result
 * finders take the first row of a list and return null when the list is empty. The card filter
 * methods build query text instead of running it: buildCardQuery and buildFilteredQuery assemble a
 * shared from/where part. The count methods put a count select in front of it and run it, while
 * the list methods put a constructor select in front of it and return the string.
 */
package unnamed;

import galretec.entity.GalretecCard;
import galretec.entity.DistrictTable;
import galretec.entity.Doctor;
import galretec.entity.Location;
import galretec.entity.Person;
import galretec.entity.StringDataHospital;
import galretec.entity.YearPlan;
import galretec.entity.YearPlanData;
import galretec.utilities.HibernateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.table.TableRow;

public class GalretecRepository {

	/**
	 * Delegates to HibernateUtil.getSession; the data methods below use HibernateUtil.openSession
	 * instead.
	 */
	public static Session getSession()
	{
		return HibernateUtil.getSession();
	}
	
	public static void closeSession()
	{
		HibernateUtil.closeSession();
	}
	
	/**
	 * Returns every Location row with no filter or sort.
	 */
	@SuppressWarnings("unchecked")
	public static List<Location> listLocations()
	{
		List<Location> result = null;
		
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		String hql = "select loc from Location as loc ";	
		result = (List<Location>)session.createQuery(hql).list();
		
		tx.commit();
		
		return result;
	}
	
	/**
	 * Matches entityKey through a positional parameter and returns the first match, or null when
	 * no Location has that key; rows after the first are ignored.
	 */
	@SuppressWarnings("unchecked")
	public static Location findLocationByKey(String key)
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		String hql = "select loc from Location as loc where loc.entityKey = ?";
		List<Location> result = (List<Location>)session.createQuery(hql).setString(0, key).list();
		
		tx.commit();
		
		if(result.isEmpty())
			return null;
		
		return result.get(0);
	}
	
	/**
	 * saveOrUpdate lets Hibernate pick insert or update from the entity's identifier, inside one
	 * committed transaction.
	 */
	public static void saveLocation(Location loc)
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		session.saveOrUpdate(loc);
	
		tx.commit();
	}
	
	/**
	 * Uses save rather than saveOrUpdate, so the plan is persisted as a new row.
	 */
	public static void saveYearPlan(YearPlan value)
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		session.save(value);
	
		tx.commit();
	}
	
	public static void saveCard(GalretecCard disp)
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		session.saveOrUpdate(disp);
	
		tx.commit();
	}
	
	/**
	 * Surname always filters case-insensitively; name and doctor number are optional filters, each
	 * appended only when non-null, e.g. a null name with a non-null number leaves only the surname
	 * and doctorNumber conditions.
	 */
	@SuppressWarnings("unchecked")
	public static Doctor findDoctor(String surname, String name, String doctorNumber)
	{
		List<Doctor> result = null;
		
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		String hql = "select doctor from Doctor as doctor "
				+"where lower(doctor.doctorSurname)=lower(:surname) ";
		
		if(name != null) {
			hql += "and lower(doctor.doctorName)=lower(:name)";
		}
		
		if(doctorNumber != null) {
			hql += "and doctor.doctorNumber=:doctorNumber";
		}
		
		// The binds mirror the appended clauses, so each named parameter is set only when it
		// occurs in the HQL; binding one that is absent would make Hibernate reject the call.
		Query query = session.createQuery(hql).setString("surname", surname);
		
		if(name != null) {
			query.setString("name", name);
		}
		
		if(doctorNumber != null) {
			query.setString("doctorNumber", doctorNumber);
		}
		
		result = (List<Doctor>)query.list();
		tx.commit();	
		
		// Returns the first doctor matched, or null; the query has no order by, so with several
		// matches the database decides which one comes first.
		if(result == null || result.isEmpty())
			return null;
		
		return result.get(0);
	}
	
	/**
	 * Projects only districtName, so the list holds plain strings, unsorted.
	 */
	@SuppressWarnings("unchecked")
	public static List<String> listDistrictNames()
	{
		List<String> result = null;
		
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		String hql = "select district.districtName from DistrictTable as district ";
		
		result = (List<String>)session.createQuery(hql).list();
		tx.commit();		
		
		return result;
	}
	
	@SuppressWarnings("unchecked")
	public static List<DistrictTable> listDistricts()
	{
		List<DistrictTable> result = null;
		
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		String hql = "select district from DistrictTable as district ";
		
		result = (List<DistrictTable>)session.createQuery(hql).list();
		tx.commit();		
		
		return result;
	}
	
	/**
	 * Looks up the hospital row by key; null when absent, the first row when the key repeats.
	 */
	@SuppressWarnings("unchecked")
	public static StringDataHospital findHospitalDataByKey(String key)
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		String hql = "select hospital from StringDataHospital as hospital where hospital.key = ?";
		List<StringDataHospital> result = (List<StringDataHospital>)session.createQuery(hql)
				.setString(0, key).list();

		tx.commit();
		
		if(result.isEmpty())
			return null;
		
		return result.get(0);
	}
	
	/**
	 * The key is bound as a named parameter; a non-null clientCode adds an equality on
	 * hospital.clientCode written as an integer literal, and a null one leaves the lookup on key
	 * alone, as in findHospitalDataByKey.
	 */
	@SuppressWarnings("unchecked")
	public static StringDataHospital findHospitalDataByClientCode(String key, Integer clientCode)
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		String hql = "select hospital from StringDataHospital as hospital where hospital.key = :key ";
		
		if(clientCode != null) {
			hql += "and hospital.clientCode = "+ Integer.toString(clientCode) + " ";
		}
		List<StringDataHospital> result = (List<StringDataHospital>)session.createQuery(hql)
				.setString("key", key).list();
		tx.commit();
		
		if(result.isEmpty())
			return null;
		
		return result.get(0);
	}
	
	@SuppressWarnings("unchecked")
	public static DistrictTable findDistrictByName(String name)
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		String hql = "select district from DistrictTable as district where district.districtName = ?";
		List<DistrictTable> result = (List<DistrictTable>)session.createQuery(hql)
				.setString(0, name).list();
		tx.commit();
		
		if(result.isEmpty())
			return null;
		
		return result.get(0);
	}
	
	/**
	 * Reads only the value column for the key and falls back to defaultValue when no row has that
	 * key.
	 */
	public static String getHospitalValue(String key, String defaultValue)
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		String hql = "select hospital.value from StringDataHospital as hospital where hospital.key = ?";
		Query query = session.createQuery(hql);
		query = query.setString(0, key);
		@SuppressWarnings("unchecked")
		List<String> result = (List<String>)query.list();
		tx.commit();
		
		if(result.isEmpty())
			return defaultValue;
		
		return result.get(0);
	}
	
	
	
	public static void saveDistrict(DistrictTable district)
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		session.saveOrUpdate(district);
		
		tx.commit();
	}
	
	public static void saveHospitalData(StringDataHospital data)
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		session.saveOrUpdate(data);
		
		tx.commit();
	}
	
	public static void saveDoctor(Doctor doctor)
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		session.saveOrUpdate(doctor);
		
		tx.commit();
	}
	
	/**
	 * Deletes run in their own committed transaction, like the saves.
	 */
	public static void deleteDistrict(DistrictTable district)
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		session.delete(district);
		
		tx.commit();
	}
	
	public static void deleteDoctor(Doctor doctor)
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		session.delete(doctor);
		
		tx.commit();
	}
	
	public static void deleteYearPlan(YearPlan yearPlan)
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		session.delete(yearPlan);
		
		tx.commit();
	}
	
	
	/**
	 * session.get returns null when no Doctor has this id, so callers must handle a missing
	 * doctor.
	 */
	public static Doctor getDoctorById(Integer id)
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		Doctor doctor = (Doctor)session.get(Doctor.class, id);
		
		tx.commit();
		
		return doctor;
	}
	
	/**
	 * Identifies the admin account only by the surname 'admin', compared without the lower() used
	 * in findDoctor.
	 */
	@SuppressWarnings("unchecked")
	public static Doctor findAdminDoctor()
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		String hql = "select doctor from Doctor as doctor where doctor.doctorSurname = 'admin'";
		List<Doctor> result = (List<Doctor>)session.createQuery(hql).list();
		tx.commit();	
		
		if(result == null || result.isEmpty())
			return null;
		
		return result.get(0);
	}
	
	public static GalretecCard getCardById(Integer id)
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		GalretecCard disp = (GalretecCard)session.get(GalretecCard.class, id);
		
		tx.commit();
		
		return disp;
	}
	
	/**
	 * A null deleted flag counts as not deleted; the admin account is excluded and the result is
	 * ordered by surname.
	 */
	@SuppressWarnings("unchecked")
	public static List<Doctor> listActiveDoctors()
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		String hql = "select doctor from Doctor as doctor "
				+ "where (doctor.deleted is null or doctor.deleted = false) and doctor.doctorSurname != 'admin' "
				+ "order by doctor.doctorSurname";
		List<Doctor> result = (List<Doctor>)session.createQuery(hql).list();
		tx.commit();		
		
		return result;
	}
	
	@SuppressWarnings("unchecked")
	public static List<DistrictTable> listDistrictsSorted()
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		String hql = "select district from DistrictTable as district order by district.districtName";	
		List<DistrictTable> result = (List<DistrictTable>)session.createQuery(hql).list();
		
		tx.commit();			
		
		return result;
	}
	
	/**
	 * Same deleted rule as listActiveDoctors but keeps the admin account.
	 */
	@SuppressWarnings("unchecked")
	public static List<Doctor> listNonDeletedDoctors()
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		String hql = "select doctor from Doctor as doctor where (doctor.deleted is null or doctor.deleted = false) order by doctor.doctorSurname";
		List<Doctor> result = (List<Doctor>)session.createQuery(hql).list();
		tx.commit();		
		
		return result;
	}
	
	/**
	 * YearPlan entities ordered by year are returned under the TableRow element type through an
	 * unchecked cast; the list holds the YearPlan objects themselves.
	 */
	@SuppressWarnings("unchecked")
	public static List<TableRow> listYearPlanRows()
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		String hql =  "select yearPlan from YearPlan as yearPlan order by yearPlan.year ";
		List<TableRow> result = (List<TableRow>)session.createQuery(hql).list();
		tx.commit();	
		
		return result;
	}
	
	/**
	 * True when another plan already uses the year. A plan that has an id is left out of the
	 * check, so re-saving it does not collide with itself; a null plan or one without an id is
	 * checked against every row. year must be non-null because it is unboxed into the literal.
	 */
	@SuppressWarnings("unchecked")
	public static boolean isYearPlanYearTaken(YearPlan yearPlan, Integer year)
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		String hql = "select yearPlan from YearPlan as yearPlan "
				+"where yearPlan.year = "+Integer.toString(year)+" ";
		
		if(yearPlan != null && yearPlan.getId() != null) {
			hql += "and yearPlan.id<>" + Integer.toString(yearPlan.getId()) + " ";
		}
		
		List<YearPlan> result = (List<YearPlan>)session.createQuery(hql).list();
		tx.commit();		
		
		if(result != null && result.size() >= 1)
			return true;
		
		return false;
	}
	
	public static YearPlan getYearPlanById(Integer id)
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		YearPlan result = (YearPlan)session.get(YearPlan.class, id);
		
		tx.commit();
		
		return result;
	}
	
	/**
	 * The year is embedded as an integer literal; returns the first plan for it, or null.
	 */
	@SuppressWarnings("unchecked")
	public static YearPlan findYearPlanByYear(Integer year)
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		String hql = "select yearPlan from YearPlan as yearPlan where yearPlan.year = "
				+Integer.toString(year)+" ";
		List<YearPlan> result = (List<YearPlan>)session.createQuery(hql).list();
		
		tx.commit();
		
		if(result != null && result.size() >= 1)
			return result.get(0);
		
		return null;
	}
	
	/**
	 * Navigates yearPlanData.year to that object's own year value and matches it together with the
	 * key; uniqueResult returns null for no row and throws if several rows match.
	 */
	public static YearPlanData findYearPlanDataByKey(Integer year, String key)
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		String hql = "select yearPlanData from YearPlanData as yearPlanData"
				+" where yearPlanData.year.year = "+Integer.toString(year)+" and yearPlanData.key=:key ";
		
		YearPlanData result = (YearPlanData)session.createQuery(hql).setString("key", key).uniqueResult();
		
		tx.commit();
		
		return result;
	}
	
	/**
	 * Same self-exclusion as isYearPlanYearTaken: the name is bound positionally and an existing
	 * district's own id is excluded, so keeping a district's current name is not reported as
	 * taken.
	 */
	@SuppressWarnings("unchecked")
	public static boolean isDistrictNameTaken(DistrictTable district, String districtName)
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		String hql = "select district from DistrictTable as district";
		
		hql += " where district.districtName = ?";
		
		if(district != null && district.getId() != null) {
			hql += "and district.id<>" + Integer.toString(district.getId()) + " ";
		}
		List<DistrictTable> result = (List<DistrictTable>)session.createQuery(hql).setString(0, districtName).list();
		
		tx.commit();
		
		if(result != null && result.size() >= 1)
			return true;
		
		return false;
	}
	
	/**
	 * Example: code 12 for the district with id 5 gives where district.districtCode = 12 and
	 * district.id<>5, so only another district holding code 12 returns true; code must be non-null
	 * because it is unboxed.
	 */
	@SuppressWarnings("unchecked")
	public static boolean isDistrictCodeTaken(DistrictTable district, Integer code)
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		String hql = "select district from DistrictTable as district "
				+"where district.districtCode = "+Integer.toString(code) + " ";
		
		if(district != null && district.getId() != null) {
			hql += "and district.id<>" + Integer.toString(district.getId()) + " ";
		}
		List<DistrictTable> result = (List<DistrictTable>)session.createQuery(hql).list();
		
		tx.commit();
		
		if(result != null && result.size() >= 1)
			return true;
		
		return false;
	}
	
	/**
	 * Same result as findDistrictByName, using a named instead of a positional parameter.
	 */
	@SuppressWarnings("unchecked")
	public static DistrictTable findFirstDistrictByName(String name)
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		String hql = "select district from DistrictTable as district "
				+"where district.districtName = :name ";
		
		List<DistrictTable> result = (List<DistrictTable>)session.createQuery(hql).setString("name", name).list();
		
		tx.commit();
		
		if(result != null && result.size() >= 1)
			return result.get(0);
		
		return null;
	}
	
	/**
	 * Returns the first district with the code, or null; code must be non-null.
	 */
	@SuppressWarnings("unchecked")
	public static DistrictTable findDistrictByCode(Integer code)
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		String hql = "select district from DistrictTable as district "
				+"where district.districtCode = "+Integer.toString(code)+" ";

		List<DistrictTable> result = (List<DistrictTable>)session.createQuery(hql).list();
		
		tx.commit();
		
		if(result != null && result.size() >= 1)
			return result.get(0);
		
		return null;
	}
	
	/**
	 * Binds the doctor entity itself, so the match is on the card's doctor association; cards
	 * flagged deleted still count, unlike in the card filters below.
	 */
	@SuppressWarnings("unchecked")
	public static boolean hasGalretecCards(Doctor doctor)
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		String hql = "select disp from GalretecCard as disp where disp.doctor = ?";
		List<GalretecCard> result = (List<GalretecCard>)session.createQuery(hql).setEntity(0, doctor).list();
		
		tx.commit();
		
		if(result != null && result.size() >= 1)
			return true;
		
		return false;
	}
	
	/**
	 * Every district, unsorted, typed as table rows through an unchecked cast.
	 */
	@SuppressWarnings("unchecked")
	public static List<TableRow> listDistrictRows()
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		String hql = "select district from DistrictTable as district ";
		
		List<TableRow> result = (List<TableRow>)session.createQuery(hql).list();
		tx.commit();	
		
		return result;
	}
	
	/**
	 * Same filter as listActiveDoctors without the ordering, typed as table rows.
	 */
	@SuppressWarnings("unchecked")
	public static List<TableRow> listDoctorRows()
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		String hql = "select doctor from Doctor as doctor "
				+ "where (doctor.deleted is null or doctor.deleted = false) and doctor.doctorSurname != 'admin'";
		
		List<TableRow> result = (List<TableRow>)session.createQuery(hql).list();
		tx.commit();	
		
		return result;
	}
	
	/**
	 * Runs count over the from/where part built by buildCardQuery; Hibernate returns the count as
	 * a Long, which is narrowed to int.
	 */
	public static Integer countCards(Date begin, Date end, Doctor doctor)
	{
		long result = 0L;
		
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		String hql = "select count(disp) " + buildCardQuery(begin, end, doctor);
		
		result = (Long)session.createQuery(hql).uniqueResult();
		tx.commit();
		
		return (int)result;
	}
	
	/**
	 * Builds but does not run the list query: the constructor expression wraps each matched card
	 * in a GalretecForTable, and the caller runs the returned HQL.
	 */
	public static String listCardRows(Date begin, Date end, Doctor doctor)
	{
		String hql = "select new galretec.entity.forTable.GalretecForTable(disp) " + buildCardQuery(begin, end, doctor);
		
		return hql;
	}

	/**
	 * Both dates are required, since they are formatted straight into quoted literals, and between
	 * includes both bounds. Cards whose deleted flag is null or false are kept. A null doctor
	 * keeps cards of all doctors, while doctor id 7 appends and disp.doctor.id = 7.
	 */
	public static String buildCardQuery(Date begin, Date end, Doctor doctor)
	{
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		String hql = "from GalretecCard as disp "
				+ "where (disp.dateCreate between '" + sf.format(begin)
				+"' and '" + sf.format(end) +"') and (disp.deleted is null or disp.deleted = false) ";
		
		if(doctor != null) {
			hql += "and disp.doctor.id = " + doctor.getId() + " ";
		}
		
		return hql;
	}
	
	/**
	 * Counts distinct cards because the disease join in buildFilteredQuery can give one row per
	 * matching disease of the same card; without distinct such a card would be counted more than
	 * once.
	 */
	public static Integer countFilteredCards(Map<String, String> map, Doctor doctor)
	{
		long result = 0L;
		
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		String hql = "select count(distinct disp) " + buildFilteredQuery(map, doctor);
		
		result = (Long)session.createQuery(hql).uniqueResult();
		tx.commit();
		
		return (int)result;
	}
	
	/**
	 * Like listCardRows but over the filtered where clause, with DISTINCT for the same repeated
	 * rows the disease join can produce.
	 */
	public static String listFilteredCardRows(Map<String, String> map, Doctor doctor)
	{
		String hql = "select DISTINCT new galretec.entity.forTable." +
				"GalretecForTable(disp) " + buildFilteredQuery(map, doctor);

		return hql;
	}
	
	/**
	 * Null or empty input maps to null so the caller can put in its default bound instead of
	 * parsing.
	 */
	private static Date parseDate(String st)
	{
		if(st == null || st.isEmpty()) {
			return null;
		}
		
		return SUtil.stringToDate(st);
	}

	// Builds the "from ... where ..." part of the card query out of the filter map
	public static String buildFilteredQuery(Map<String, String> map, Doctor doctor)
	{
		// Each map key is optional: a missing or blank value adds no condition, and for the choice
		// keys neither does the value "-". Missing dates fall back to fixed literal bounds parsed
		// by SUtil, so the date range clause is always present.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		Date begin = parseDate(map.get("DATE_BEGIN"));
		Date end = parseDate(map.get("DATE_END"));
		
		if(begin == null)
			begin = SUtil.stringToDate("01.01.1900");
		
		if(end == null)
			end = SUtil.stringToDate("01.01.2100");
		
		String hql = "from GalretecCard as disp ";
		
		// The join is added whenever AD or ONKO is exactly "true", because the clauses for those
		// flags further down use the disease alias, which would be undefined without it.
		if((!GalretecUtils.isBlankText(map.get("AD")) && map.get("AD").equals(Boolean.toString(true)))
				|| (!GalretecUtils.isBlankText(map.get("ONKO")) && map.get("ONKO").equals(Boolean.toString(true)))) {
			hql += "inner join disp.diseaseMap as disease ";
		}		
		
		hql += "where (disp.deleted is null or disp.deleted = false) ";
		
		if(!GalretecUtils.isBlankText(map.get("SURNAME"))) {
			// Single quotes in the surname are doubled so the text stays inside the HQL string
			// literal; the match is a case-insensitive prefix, e.g. input O'Ne becomes like
			// lower('O''Ne%').
			hql += "and lower(disp.person.surname) like lower('" + map.get("SURNAME").replace("'", "''") + "%') ";
		}	
		
		hql += "and (disp.dateCreate between '" + sf.format(begin)
				+"' and '" + sf.format(end) +"') ";
		
		// FIRST_STEP acts only on the literal values "начат" (first phase end date unset) and
		// "завершен" (set); any other text adds nothing.
		if(!GalretecUtils.isBlankText(map.get("FIRST_STEP")) && !map.get("FIRST_STEP").equals("-"))
		{
			if(map.get("FIRST_STEP").equals("начат")) {
				hql += "and (disp.dateEndFirstPhase is null) ";
			}
			
			else if(map.get("FIRST_STEP").equals("завершен")) {
				hql += "and (disp.dateEndFirstPhase is not null)";
			}
		}
		
		// The "начат" branch of SECOND_STEP also requires disp.dateEnd to be null, so cards with
		// an overall end date are left out even when their second phase has no end date.
		if(!GalretecUtils.isBlankText(map.get("SECOND_STEP")) && !map.get("SECOND_STEP").equals("-")) {
			if(map.get("SECOND_STEP").equals("начат")) {
				hql += "and (disp.dateEndSecondPhase is null) and disp.dateEnd is null ";
			}
			
			else if(map.get("SECOND_STEP").equals("завершен")) {
				hql += "and (disp.dateEndSecondPhase is not null) ";
			}		
		}
		
		// DISP_END filters on the overall end date: "не завершена" for null, "завершена" for set.
		if(!GalretecUtils.isBlankText(map.get("DISP_END")) && !map.get("DISP_END").equals("-")) {
			if(map.get("DISP_END").equals("не завершена")) {
				hql += "and disp.dateEnd is null ";
			}
			
			else if(map.get("DISP_END").equals("завершена")) {
				hql += "and disp.dateEnd is not null ";
			}		
		}
		
		if(!GalretecUtils.isBlankText(map.get("DISTRICT_CODE")) && !map.get("DISTRICT_CODE").equals("-")) {
			// Parsing and re-printing the trimmed code puts only a plain integer in the query,
			// e.g. " 07 " becomes districtCode=7; non-numeric text throws NumberFormatException
			// out of this method.
			hql += "and disp.districtCode=" + Integer.toString(Integer.parseInt(map.get("DISTRICT_CODE").trim())) + " ";
		}
		
		// AD requires a joined disease with entityKey I_02 and detection true; AD_FIRST is checked
		// only under AD and also requires firstTimeDetection true.
		if(!GalretecUtils.isBlankText(map.get("AD")) && map.get("AD").equals(Boolean.toString(true))) {
			hql += "and disease.entityKey='I_02' and disease.detection is not null and disease.detection=true ";
			
			if(!GalretecUtils.isBlankText(map.get("AD_FIRST")) && map.get("AD_FIRST").equals(Boolean.toString(true))) {
				hql += "and disease.firstTimeDetection is not null and disease.firstTimeDetection=true ";
			}
		}
		
		// With ONKO_FIRST_STAGE true, any one of the listed entity keys with detection true
		// qualifies; the alternatives are joined by or inside one parenthesised group so they
		// combine with the earlier and conditions. Otherwise only C_01 with detection true
		// qualifies.
		if(!GalretecUtils.isBlankText(map.get("ONKO")) && map.get("ONKO").equals(Boolean.toString(true))) {
			if(!GalretecUtils.isBlankText(map.get("ONKO_FIRST_STAGE")) && map.get("ONKO_FIRST_STAGE").equals(Boolean.toString(true))) {
				hql += "and (";
				hql += "(disease.entityKey='C_03' and disease.detection is not null and disease.detection=true) or ";
				hql += "(disease.entityKey='C_05' and disease.detection is not null and disease.detection=true) or ";
				hql += "(disease.entityKey='C_07' and disease.detection is not null and disease.detection=true) or ";
				hql += "(disease.entityKey='C_09' and disease.detection is not null and disease.detection=true) or ";
				hql += "(disease.entityKey='C_11' and disease.detection is not null and disease.detection=true) or ";
				hql += "(disease.entityKey='C_13' and disease.detection is not null and disease.detection=true) or ";
				hql += "(disease.entityKey='C_15' and disease.detection is not null and disease.detection=true) or ";
				hql += "(disease.entityKey='C_17' and disease.detection is not null and disease.detection=true) or ";
				hql += "(disease.entityKey='C_19' and disease.detection is not null and disease.detection=true) or ";
				hql += "(disease.entityKey='C_20' and disease.detection is not null and disease.detection=true) or ";
				hql += "(disease.entityKey='C_22' and disease.detection is not null and disease.detection=true) or ";
				hql += "(disease.entityKey='C_23' and disease.detection is not null and disease.detection=true) or ";
				hql += "(disease.entityKey='C_25' and disease.detection is not null and disease.detection=true)";
				hql += ") ";
			}
			
			else {
				hql += "and disease.entityKey='C_01' and disease.detection is not null and disease.detection=true ";
			}
		}

		// COR_RISK keeps only cards with a positive absCorRisk.
		if(!GalretecUtils.isBlankText(map.get("COR_RISK")) && map.get("COR_RISK").equals(Boolean.toString(true))) {
			hql += "and disp.absCorRisk>0 ";
		}
		
		// doctor.getId() is unboxed by Integer.toString, so a doctor passed here must already have
		// an id.
		if(doctor != null) {
			hql += "and disp.doctor.id = "+Integer.toString(doctor.getId())+" ";
		}		
		
		return hql;
	}
	
	/**
	 * Matches cards on their stored districtName string, not through a district entity.
	 */
	@SuppressWarnings("unchecked")
	public static List<GalretecCard> listCardsByDistrict(String districtName)
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		String hql = "select card from GalretecCard as card where card.districtName = :districtName ";
		List<GalretecCard> result = (List<GalretecCard>)session.createQuery(hql)
				.setString("districtName", districtName).list();
		tx.commit();
		
		return result;
	}
	
	/**
	 * Matches persons on their own districtName string.
	 */
	@SuppressWarnings("unchecked")
	public static List<Person> listPersonsByDistrict(String districtName)
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		String hql = "select person from Person as person where person.districtName = :districtName ";
		List<Person> result = (List<Person>)session.createQuery(hql)
				.setString("districtName", districtName).list();
		tx.commit();
		
		return result;
	}
}
