package unnamed;

import galretec.entity.Disease;
import galretec.entity.GalretecCard;
import galretec.entity.FirstStep;
import galretec.entity.RiskFactor;
import galretec.utilities.HibernateUtil;

import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Static report queries over GalretecCard and its related rows. Every query leaves out cards
 * whose deleted flag is true, and a null flag counts as not deleted. The count methods catch any
 * Throwable, log it to the "bi" logger and return 0, so a failed query looks the same as an empty
 * result.
 */
public class GalretecStatistics {

    // dispType: 101 - preventive (profilac) cards only, 100 - non-preventive cards only.
    // caseType: 200 - finished cards (by end date), 201 - unfinished cards (by creation date).
    public static Integer countCardsByTypeAndCase(Date dBegin, Date dEnd, int dispType, int caseType) {

        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();

            // Only the caseType 200 or 201 branch adds the two ? placeholders, but two timestamps
            // are always bound below. With any other caseType the binding fails and the method
            // returns 0. A dispType other than 101 or 100 adds no filter, so both kinds of card
            // are counted.
            String hql = "select count(disp) from GalretecCard as disp where (disp.deleted = false or disp.deleted is null)";

            if (dispType == 101)
                hql += " and (disp.profilac is not null and disp.profilac = true) ";
            else if (dispType == 100)
                hql += " and (disp.profilac is null or disp.profilac = false) ";

            if (caseType == 200) {
                hql += " and disp.dateEnd is not null  ";
                hql += " and disp.dateEnd between ? and ? ";
            } else if (caseType == 201) {
                hql += " and disp.dateCreate between ? and ? ";
                hql += " and disp.dateEnd is null ";
            }

            // setTimestamp keeps the time of day, and between includes both ends. A dEnd at
            // midnight at the start of the last day therefore leaves out cards closed later that
            // day.
            result = (Long) session.createQuery(hql)
                    .setTimestamp(0, dBegin)
                    .setTimestamp(1, dEnd)
                    .uniqueResult();

            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger("bi").log(Level.SEVERE, null, ex);
        }

        // Narrowing to int wraps any count above 2147483647.
        return (int) result;
    }

    /**
     * Always filters by creation date. caseType only chooses finished (200) or unfinished (201)
     * cards, and any other value counts both. The placeholders are present for every caseType
     * here, so binding always matches.
     */
    public static Integer countCardsByCreatedPeriodAndCase(Date dBegin, Date dEnd, int dispType, int caseType) {

        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();

            String hql = "select count(disp) from GalretecCard as disp where (disp.deleted = false or disp.deleted is null)";
            hql += " and disp.dateCreate between ? and ? ";

            if (dispType == 101)
                hql += " and (disp.profilac is not null and disp.profilac = true) ";
            else if (dispType == 100)
                hql += " and (disp.profilac is null or disp.profilac = false) ";

            if (caseType == 200) {
                hql += " and disp.dateEnd is not null  ";
            } else if (caseType == 201) {
                hql += " and disp.dateEnd is null ";
            }

            result = (Long) session.createQuery(hql)
                    .setTimestamp(0, dBegin)
                    .setTimestamp(1, dEnd)
                    .uniqueResult();

            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger("bi").log(Level.SEVERE, null, ex);
        }

        return (int) result;
    }

    /**
     * Counts refused FirstStep rows, not distinct cards: a card with two refused first steps
     * counts twice. Rows are picked by the end date of their card.
     */
    public static Integer countRefusedFirstSteps(Date dBegin, Date dEnd) {
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();

            String hql = "select count(firstStep.galretecCard) from FirstStep as firstStep where (firstStep.galretecCard.deleted = false or firstStep.galretecCard.deleted is null)" +
                    " and firstStep.galretecCard.dateEnd between ? and ? and firstStep.refusal=true ";

            result = (Long) session.createQuery(hql)
                    .setTimestamp(0, dBegin)
                    .setTimestamp(1, dEnd)
                    .uniqueResult();


            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger("bi").log(Level.SEVERE, null, ex);
        }

        return (int) result;
    }

    public static Integer countRefusedSecondSteps(Date dBegin, Date dEnd) {
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();

            // Counts refused SecondStep rows per card reference, not distinct cards, picked by the
            // end date of their card.
            String hql = "select count(secondStep.galretecCard) from SecondStep as secondStep where (secondStep.galretecCard.deleted = false or secondStep.galretecCard.deleted is null)" +
                    " and secondStep.galretecCard.dateEnd between ? and ? and secondStep.refusal=true ";

            result = (Long) session.createQuery(hql)
                    .setTimestamp(0, dBegin)
                    .setTimestamp(1, dEnd)
                    .uniqueResult();

            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger("bi").log(Level.SEVERE, null, ex);
        }

        return (int) result;
    }

    public static Integer countCardsBySocStatus(Date dBegin, Date dEnd, Integer socStatus) {
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();

            // socStatus is pasted into the query text, so a null renders as "= null", which
            // matches no row.
            String hql = "select count(disp) from GalretecCard as disp  where (disp.deleted = false or disp.deleted is null)" +
                    " and disp.person.socStatus = " + socStatus +
                    " and disp.dateEnd between ? and ? ";

            // setDate binds only the day, so any time of day in dBegin and dEnd is dropped. This
            // differs from the setTimestamp binding used in the methods above.
            result = (Long) session.createQuery(hql)
                    .setDate(0, dBegin)
                    .setDate(1, dEnd)
                    .uniqueResult();

            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger("bi").log(Level.SEVERE, null, ex);
        }

        return (int) result;
    }

    public static Integer countCardsInTown(Date dBegin, Date dEnd) {
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();

            String hql = "select count(disp) from GalretecCard as disp  where (disp.deleted = false or disp.deleted is null)" +
                    " and disp.person.town=1 and disp.dateEnd between ? and ? ";

            result = (Long) session.createQuery(hql)
                    .setDate(0, dBegin)
                    .setDate(1, dEnd)
                    .uniqueResult();

            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger("bi").log(Level.SEVERE, null, ex);
        }

        return (int) result;
    }

    public static Integer countCardsWithBenefits(Date dBegin, Date dEnd) {
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();

            // A null benefits value fails "> 0", so those persons are not counted.
            String hql = "select count(disp) from GalretecCard as disp  where (disp.deleted = false or disp.deleted is null)" +
                    " and (disp.person.benefits > 0) " +
                    " and disp.dateEnd between ? and ? ";

            result = (Long) session.createQuery(hql)
                    .setDate(0, dBegin)
                    .setDate(1, dEnd)
                    .uniqueResult();

            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger("bi").log(Level.SEVERE, null, ex);
        }

        return (int) result;
    }

    public static Integer countOutgoingCards(Date dBegin, Date dEnd) {
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();

            String hql = "select count(disp) from GalretecCard as disp  where (disp.deleted = false or disp.deleted is null)" +
                    " and disp.outgoing = true and disp.dateEnd between ? and ? ";

            result = (Long) session.createQuery(hql)
                    .setDate(0, dBegin)
                    .setDate(1, dEnd)
                    .uniqueResult();

            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger("bi").log(Level.SEVERE, null, ex);
        }

        return (int) result;
    }

    public static Integer countCardsBelongingNorth(Date dBegin, Date dEnd) {
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();

            String hql = "select count(disp) from GalretecCard as disp  where (disp.deleted = false or disp.deleted is null)" +
                    " and disp.person.belongNorth = true and disp.dateEnd between ? and ? ";

            result = (Long) session.createQuery(hql)
                    .setDate(0, dBegin)
                    .setDate(1, dEnd)
                    .uniqueResult();

            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger("bi").log(Level.SEVERE, null, ex);
        }

        return (int) result;
    }

    public static Integer countCardsBySexAgeAndField(Date dBegin, Date dEnd, Integer sex, Integer age1, Integer age2, String fieldName) {
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();

            // fieldName is pasted in as a property path and must name a boolean property of
            // GalretecCard. The age range includes both ends: age1 18 and age2 39 count ages 18
            // through 39.
            String hql = "select count(disp) from GalretecCard as disp where (disp.deleted = false or disp.deleted is null)" +
                    " and disp.person.sex = " + sex + " and disp.dateEnd between ? and ? " +
                    " and disp." + fieldName + " = true " +
                    " and disp.age between ? and ? ";

            // age1 and age2 are unboxed to int for binding, so a null throws and the method
            // returns 0.
            result = (Long) session.createQuery(hql)
                    .setDate(0, dBegin)
                    .setDate(1, dEnd)
                    .setInteger(2, age1)
                    .setInteger(3, age2)
                    .uniqueResult();

            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger("bi").log(Level.SEVERE, null, ex);
        }

        return (int) result;
    }

    public static Integer countCardsBySexGroupAndAge(Date dBegin, Date dEnd, Integer sex, Integer group, Integer age1, Integer age2) {
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();

            // Integer.toString takes an int, so a null group throws before the query runs and the
            // method returns 0. A null sex renders as "= null" and matches nothing.
            String hql = "select count(disp) from GalretecCard as disp where (disp.deleted = false or disp.deleted is null)" +
                    " and disp.person.sex = " + sex + " and disp.dateEnd between ? and ? " +
                    " and disp.helthGroup =  " + Integer.toString(group) +
                    " and disp.age between ? and ? ";

            result = (Long) session.createQuery(hql)
                    .setDate(0, dBegin)
                    .setDate(1, dEnd)
                    .setInteger(2, age1)
                    .setInteger(3, age2)
                    .uniqueResult();

            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger("bi").log(Level.SEVERE, null, ex);
        }

        return (int) result;
    }

    public static List<Disease> listDiseasesByEntityKey(Date dBegin, Date dEnd, String entityKey) {
        // Stays null if the query fails, so callers get null rather than an empty list.
        List<Disease> result = null;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();

            String hql = "select disease from Disease as disease where (disease.galretecCard.deleted = false or disease.galretecCard.deleted is null)" +
                    " and disease.galretecCard.dateEnd between ? and ? and disease.entityKey=? ";

            result = session.createQuery(hql)
                    .setDate(0, dBegin)
                    .setDate(1, dEnd)
                    .setString(2, entityKey)
                    .list();

            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger("bi").log(Level.SEVERE, null, ex);
        }

        return result;
    }

    public static List<GalretecCard> listCardsExcludingProfilac(Date dBegin, Date dEnd) {
        List<GalretecCard> result = null;

        // There is no try block in this method, so query exceptions reach the caller instead of
        // being logged.
        Session session = HibernateUtil.openSession();
        Transaction tx = session.beginTransaction();

        String hql = "select disp from GalretecCard as disp where (disp.deleted = false or disp.deleted is null) " +
                " and disp.dateEnd between ? and ? ";

        // Leaves out preventive cards, where profilac is true; a null profilac counts as
        // non-preventive.
        hql += " and (disp.profilac is null or disp.profilac = false) ";

        result = session.createQuery(hql)
                .setDate(0, dBegin)
                .setDate(1, dEnd)
                .list();

        tx.commit();

        return result;
    }

    public static List<GalretecCard> listCardsInPeriod(Date dBegin, Date dEnd) {
        List<GalretecCard> result = null;

        // Any exception from the query reaches the caller.
        Session session = HibernateUtil.openSession();
        Transaction tx = session.beginTransaction();

        String hql = "select disp from GalretecCard as disp where (disp.deleted = false or disp.deleted is null) " +
                " and disp.dateEnd between ? and ? ";

        result = session.createQuery(hql)
                .setDate(0, dBegin)
                .setDate(1, dEnd)
                .list();

        tx.commit();

        return result;
    }

    public static List<RiskFactor> listRiskFactorsByEntityKey(Date dBegin, Date dEnd, String entityKey) {
        List<RiskFactor> result = null;

        Session session = HibernateUtil.openSession();
        Transaction tx = session.beginTransaction();

        // Only risk factors marked as revealed are returned, and line 373 restricts them to
        // non-preventive cards.
        String hql = "select risk from RiskFactor as risk where (risk.galretecCard.deleted = false or risk.galretecCard.deleted is null)" +
                " and risk.galretecCard.dateEnd between ? and ? and risk.entityKey=?" +
                " and risk.revealed is not null and risk.revealed = true ";

        hql += " and (risk.galretecCard.profilac is null or risk.galretecCard.profilac = false) ";

        result = session.createQuery(hql)
                .setDate(0, dBegin)
                .setDate(1, dEnd)
                .setString(2, entityKey)
                .list();

        tx.commit();

        return result;
    }


    public static List<FirstStep> listFirstStepsByEntityKey(Date dBegin, Date dEnd, String entityKey) {
        List<FirstStep> result = null;

        Session session = HibernateUtil.openSession();
        Transaction tx = session.beginTransaction();

        String hql = "select firstStep from FirstStep as firstStep where (firstStep.galretecCard.deleted = false or firstStep.galretecCard.deleted is null)" +
                " and firstStep.galretecCard.dateEnd between ? and ? and firstStep.entityKey=? ";

        // Binds with setTimestamp, unlike the other list methods, so time of day in the bounds
        // matters here.
        result = session.createQuery(hql)
                .setTimestamp(0, dBegin)
                .setTimestamp(1, dEnd)
                .setString(2, entityKey)
                .list();

        tx.commit();

        return result;
    }

    public static Integer countCardsWithoutRiskFactors(Date dBegin, Date dEnd) {
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();

            String hql = "select count(disp) from GalretecCard as disp where (disp.deleted = false or disp.deleted is null) " +
                    " and disp.dateEnd between ? and ? " +
                    " and (disp.riskFactors is null or disp.riskFactors = false) ";

            result = (Long) session.createQuery(hql)
                    .setDate(0, dBegin)
                    .setDate(1, dEnd)
                    .uniqueResult();

            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger("bi").log(Level.SEVERE, null, ex);
        }

        return (int) result;
    }

    public static Integer countCardsAdLevel140(Date dBegin, Date dEnd) {
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();

            String hql = "select count(disp) from GalretecCard as disp where (disp.deleted = false or disp.deleted is null) " +
                    " and disp.dateEnd between ? and ? " +
                    " and (disp.adLevel140 is not null and disp.adLevel140 = true) ";

            result = (Long) session.createQuery(hql)
                    .setDate(0, dBegin)
                    .setDate(1, dEnd)
                    .uniqueResult();

            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger("bi").log(Level.SEVERE, null, ex);
        }

        return (int) result;
    }

    public static Integer countCardsDirectToSecondPhase(Date dBegin, Date dEnd) {
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();

            String hql = "select count(disp) from GalretecCard as disp where (disp.deleted = false or disp.deleted is null) " +
                    " and disp.dateEnd between ? and ? " +
                    " and (disp.directToSecondPhase is not null and disp.directToSecondPhase = true) ";

            // Restricts the count to non-preventive cards, so preventive cards directed to the
            // second phase are not included.
            hql += " and (disp.profilac is null or disp.profilac = false) ";

            result = (Long) session.createQuery(hql)
                    .setDate(0, dBegin)
                    .setDate(1, dEnd)
                    .uniqueResult();

            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger("bi").log(Level.SEVERE, null, ex);
        }

        return (int) result;
    }
}
