/*
 * Counts and lists non-deleted GalretecCard records through HQL queries, each method opening its
 * own Hibernate session from HibernateUtil and running one read inside a transaction that it then
 * commits. A card counts as not deleted when its deleted flag is false or null. Date ranges are
 * bound as query parameters, while district codes, doctor ids and the parts of a single day are
 * concatenated into the query text. Failures are logged to the "bi" logger and replaced by a
 * default result instead of being thrown, so callers see null or zero. The methods share no state
 * and may be called in any order.
 */
package unnamed;

import galretec.entity.Doctor;
import galretec.utilities.HibernateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.HibernateException;

/**
 * Report queries over GalretecCard grouped by date, district, doctor and type.
 */
public class GalretecReports {

    /**
     * отчет по датам от до
     */
    public static List<Integer> listDoctorIdsWithCards(Date dBegin, Date dEnd) {
        // Stays null when the query throws, so callers must handle a null list as well as an empty
        // one.
        List<Integer> result = null;
        String entityName = "GalretecCard";
        try {
            org.hibernate.Session session = HibernateUtil.openSession();
            org.hibernate.Transaction tx = session.beginTransaction();
            // Grouping by doctor id returns each doctor once, however many cards they closed, and
            // cards with no doctor are left out. The between range includes both ends.
            String hql = "select disp.doctor.id from " + entityName + " as "
                    + "disp where (disp.deleted = false "
                    + "or disp.deleted is null) "
                    + "and disp.dateEnd between ? and ?  "
                    + "and disp.doctor is not null group by disp.doctor.id ";
            // setDate binds only the date part, so both bounds compare as whole days.
            result = session.createQuery(hql).setDate(0, dBegin).setDate(1, dEnd).list();
            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger("bi").log(Level.SEVERE, null, ex);
        }
        return result;
    }

    /**
     * Counts non-deleted cards whose dateEnd falls on the same calendar day as dBegin, whatever
     * the time of day.
     */
    public static Integer countCardsByDateEnd(Date dBegin) {
        // The day, month and year come from a Calendar, so they do not depend on the locale's
        // date format.
        Calendar cal = Calendar.getInstance();
        cal.setTime(dBegin);
        Integer day = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar months are zero-based, so a date in March yields 2, and the +1 turns it into 3
        // to match the HQL month function.
        Integer month = cal.get(Calendar.MONTH) + 1;
        Integer year = cal.get(Calendar.YEAR);
        // Stays 0 if the query fails, so an error reports the same as a day with no cards.
        long result = 0;
        String entityName = "GalretecCard";
        try {
            org.hibernate.Session session = HibernateUtil.openSession();
            org.hibernate.Transaction tx = session.beginTransaction();
            String hql = "select count(disp) from " + entityName + " as "
                    + "disp where (disp.deleted = false "
                    + "or disp.deleted is null) "
                    + "and year(disp.dateEnd) = " + year + " "
                    + "and month(disp.dateEnd) = " + month + " "
                    + "and day(disp.dateEnd) = " + day + " ";
            // HQL count returns a Long, which is narrowed to int on return.
            result = (Long) session.createQuery(hql).uniqueResult();
            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger("bi").log(Level.SEVERE, null, ex);
        }
        return (int) result;
    }

    /**
     * Does the same single-day match as countCardsByDateEnd, but on dateCreate.
     */
    public static Integer countCardsByDateCreate(Date dBegin) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dBegin);
        Integer day = cal.get(Calendar.DAY_OF_MONTH);
        Integer month = cal.get(Calendar.MONTH) + 1;
        Integer year = cal.get(Calendar.YEAR);
        long result = 0;
        String entityName = "GalretecCard";
        try {
            org.hibernate.Session session = HibernateUtil.openSession();
            org.hibernate.Transaction tx = session.beginTransaction();
            String hql = "select count(disp) from " + entityName + " as "
                    + "disp where (disp.deleted = false "
                    + "or disp.deleted is null) "
                    + "and year(disp.dateCreate) = " + year + " "
                    + "and month(disp.dateCreate) = " + month + " "
                    + "and day(disp.dateCreate) = " + day + " ";
            result = (Long) session.createQuery(hql).uniqueResult();
            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger("bi").log(Level.SEVERE, null, ex);
        }
        return (int) result;
    }

    /**
     * отчет по центру
     *
     * @param dispType тип диспансеризации (dDispanserization(100), profilac(101), covid(117))
     */
    public static Integer countByDistrictAndType(Date dBegin, Date dEnd, Integer districtCode, int dispType) {
        // Unlike the other counts, this filters on dateCreate and binds the range with
        // setTimestamp, so the time of day in dBegin and dEnd takes part in the comparison. Only
        // HibernateException is caught here, so other exceptions reach the caller.
        long result = 0;
        String entityName = "GalretecCard";
        try {
            org.hibernate.Session session = HibernateUtil.openSession();
            org.hibernate.Transaction tx = session.beginTransaction();
            String hql = "select count(disp) from " + entityName
                    + " as disp where (disp.deleted = false "
                    + "or disp.deleted is null) "
                    + "and disp.dateCreate between ? and ? ";
            // A null districtCode leaves out the district filter, so all districts are counted.
            if (districtCode != null) {
                hql += " and disp.districtCode = " + districtCode + " ";
            }
            // Codes 100 and 117 both require profilac to be false or null, and 117 also requires
            // covid to be true. Codes 101 and 119 both require profilac to be true, and 119 also
            // requires covid to be true. Code 121 requires covid to be true whatever profilac is.
            // Any other value adds no type filter, so every card is counted. The codes overlap: a
            // card with profilac true and covid true counts under 101, 119 and 121.
            if (dispType == 101) { //профилактические осмотры
                hql += " and (disp.profilac is not null and disp.profilac = true) ";
            } else if (dispType == 100) { //диспа
                hql += " and (disp.profilac is null or disp.profilac = false) ";
            } else if (dispType == 117) {
                hql += " and (disp.profilac is null or disp.profilac = false) "
                        + "and (disp.covid is not null and disp.covid = true) ";
            } else if (dispType == 119) {
                hql += " and (disp.profilac is not null and disp.profilac = true) "
                    + "and (disp.covid is not null and disp.covid = true) ";
            } else if (dispType == 121) {
                hql += "and (disp.covid is not null and disp.covid = true) ";
            }
            result = (Long) session.createQuery(hql).setTimestamp(0, dBegin).setTimestamp(1, dEnd).uniqueResult();
            tx.commit();
        } catch (HibernateException ex) {
            Logger.getLogger("bi").log(Level.SEVERE, null, ex);
        }
        return (int) result;
    }
    
    /**
     * Counts by dateEnd with date-only bounds. When successCard is false, no success filter is
     * added, so the count covers successful and unsuccessful cards alike.
     */
    public static Integer countByDistrictSuccessAndType(Date dBegin, Date dEnd, Integer districtCode, boolean successCard, int dispType) {
        long result = 0;
        String entityName = "GalretecCard";
        try {
            org.hibernate.Session session = HibernateUtil.openSession();
            org.hibernate.Transaction tx = session.beginTransaction();
            String hql = "select count(disp) from " + entityName
                    + " as disp where (disp.deleted = false "
                    + "or disp.deleted is null) "
                    + "and disp.dateEnd between ? and ? ";
            if (districtCode != null) {
                hql += " and disp.districtCode = " + districtCode + " ";
            }
            if (successCard) {
                hql += "and (disp.successfully is not null and disp.successfully = true) ";
            }
            // Applies the same type filters as countByDistrictAndType.
            if (dispType == 101) { //профилактические осмотры
                hql += " and (disp.profilac is not null and disp.profilac = true) ";
            } else if (dispType == 100) { //диспа
                hql += " and (disp.profilac is null or disp.profilac = false) ";
            } else if (dispType == 117) {
                hql += " and (disp.profilac is null or disp.profilac = false) "
                        + "and (disp.covid is not null and disp.covid = true) ";
            } else if (dispType == 119) {
                hql += " and (disp.profilac is not null and disp.profilac = true) "
                    + "and (disp.covid is not null and disp.covid = true) ";
            } else if (dispType == 121) {
                hql += "and (disp.covid is not null and disp.covid = true) ";
            }
            result = (Long) session.createQuery(hql).setDate(0, dBegin).setDate(1, dEnd).uniqueResult();
            tx.commit();
        } catch (HibernateException ex) {
            Logger.getLogger("bi").log(Level.SEVERE, null, ex);
        }
        return (int) result;
    }
    
    /**
     * отчет по врачу
     *
     * @param dispType тип диспансеризации (dDispanserization(100), profilac(101))
     * @param successCard успешно прошедшие диспансеризацию
     */
    public static Integer countByDoctorAndType(Date dBegin, Date dEnd, Doctor doctor, int dispType, boolean successCard) {
        long result = 0;
        String entityName = "GalretecCard";
        try {
            org.hibernate.Session session = HibernateUtil.openSession();
            org.hibernate.Transaction tx = session.beginTransaction();
            String hql = "select count(disp) from " + entityName
                    + " as disp where (disp.deleted = false "
                    + "or disp.deleted is null) "
                    + "and disp.doctor.id = " + doctor.getId() + " "
                    + " and disp.dateEnd between ? and ? ";
            // This chain has no branch for 121, so 121 here, like any unlisted value, applies no
            // type filter.
            if (dispType == 101) { //профилактические осмотры
                hql += " and (disp.profilac is not null and disp.profilac = true) ";
            } else if (dispType == 100) { //диспанса
                hql += " and (disp.profilac is null or disp.profilac = false) ";
            } else if (dispType == 117) {
                hql += " and (disp.profilac is null or disp.profilac = false) "
                        + "and (disp.covid is not null and disp.covid = true) ";
            } else if (dispType == 119) {
                hql += " and (disp.profilac is not null and disp.profilac = true) "
                    + "and (disp.covid is not null and disp.covid = true) ";
            }
            // Added after the type filter, and every clause is joined with "and", so a card must
            // pass both.
            if (successCard) {
                hql += "and (disp.successfully is not null and disp.successfully = true) ";
            }
            result = (Long) session.createQuery(hql).setDate(0, dBegin).setDate(1, dEnd).uniqueResult();
            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger("bi").log(Level.SEVERE, null, ex);
        }
        return (int) result;
    }
}
