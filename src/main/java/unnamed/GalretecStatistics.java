/*
 * Builds HQL count and list queries over GalretecCard and its child rows (Disease, RiskFactor,
 * FirstStep, SecondStep) for a reporting period. Each method stands alone and shares no state with
 * the others: it opens a session, begins a transaction, builds an HQL string that excludes cards
 * whose deleted flag is true, binds the period bounds as the first two positional parameters,
 * reads one count or a list, and commits. Child-row queries reach their card through galretecCard,
 * so the period and deleted filters always apply to the parent card. Count methods turn any
 * Throwable into 0, listDiseasesByEntityKey turns one into null, and the other four list methods
 * let it reach the caller.
 */
package unnamed;

import galretec.entity.Disease;
import galretec.entity.GalretecCard;
import galretec.entity.FirstStep;
import galretec.entity.RiskFactor;
import galretec.utilities.HibernateUtil;

import java.util.Arrays;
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

        // Holds 0 until uniqueResult succeeds, so an exception anywhere in the try block leaves 0
        // as the returned count.
        long result = 0;
        try {
            // Each method opens its own session here, so no session or transaction is carried
            // between calls of this class.
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();

            String hql = "select count(disp) from GalretecCard as disp where (disp.deleted = false or disp.deleted is null)";

            // Any dispType other than 101 or 100 adds no profilac condition, so preventive and
            // non-preventive cards are both counted.
            if (dispType == 101)
                hql += " and (disp.profilac is not null and disp.profilac = true) ";
            else if (dispType == 100)
                hql += " and (disp.profilac is null or disp.profilac = false) ";

            // caseType decides which date the period is applied to: 200 compares dateEnd, while
            // 201 compares dateCreate and requires dateEnd to be null. Any other caseType appends
            // no '?' at all, so binding parameter 0 below fails, the error is logged and 0 is
            // returned.
            if (caseType == 200) {
                hql += " and disp.dateEnd is not null  ";
                hql += " and disp.dateEnd between ? and ? ";
            } else if (caseType == 201) {
                hql += " and disp.dateCreate between ? and ? ";
                hql += " and disp.dateEnd is null ";
            }

            // HQL between includes both bounds, and setTimestamp keeps the time of day. For
            // example, a dEnd at exactly midnight leaves out cards that ended later on that same
            // day.
            result = (Long) session.createQuery(hql)
                    .setTimestamp(0, dBegin)
                    .setTimestamp(1, dEnd)
                    .uniqueResult();

            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger("bi").log(Level.SEVERE, null, ex);
        }

        // Narrows the long count to int, which is then boxed to Integer for the caller.
        return (int) result;
    }

    /**
     * Unlike countCardsByTypeAndCase, the period here always applies to dateCreate, and caseType
     * only splits the result by whether dateEnd is set. For example, a card created inside the
     * period but ended after it counts here for caseType 200, yet not in countCardsByTypeAndCase
     * with 200. Any caseType other than 200 or 201 counts finished and unfinished cards together,
     * and binding still works because both '?' are already in the text.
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
     * Counts FirstStep rows with refusal true whose card ended in the period. The count is taken
     * per step row, so a card with two refused first steps adds 2 to the total.
     */
    public static Integer countRefusedFirstSteps(Date dBegin, Date dEnd) {
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();

            // refusal=true leaves out steps whose refusal is false or null. The galretecCard path
            // also drops steps that have no card.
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

    /**
     * Works like countRefusedFirstSteps but over SecondStep rows, again counting one per refused
     * step rather than one per card.
     */
    public static Integer countRefusedSecondSteps(Date dBegin, Date dEnd) {
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();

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

    /**
     * socStatus is written into the HQL text in its decimal form, so only the two period dates are
     * bound as parameters.
     */
    public static Integer countCardsBySocStatus(Date dBegin, Date dEnd, Integer socStatus) {
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();

            String hql = "select count(disp) from GalretecCard as disp  where (disp.deleted = false or disp.deleted is null)" +
                    " and disp.person.socStatus = " + socStatus +
                    " and disp.dateEnd between ? and ? ";

            // setDate binds only the calendar day, so unlike the setTimestamp methods the time
            // parts of dBegin and dEnd play no part.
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

    /**
     * Town residence is tested as person.town equal to 1, on cards ended in the period.
     */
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

    /**
     * benefits > 0 leaves out persons whose benefits is 0, negative or null, since a comparison
     * with null is never true in the query.
     */
    public static Integer countCardsWithBenefits(Date dBegin, Date dEnd) {
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();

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

    /**
     * Counts cards ended in the period whose outgoing flag is true; a null flag is not counted.
     */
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

    /**
     * Counts cards ended in the period whose person's belongNorth is true; false and null are both
     * left out.
     */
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

            // sex and fieldName are already in the text, so only the dates and the two ages are
            // bound, at positions 0 to 3. setInteger takes an int, so a null age1 or age2 throws
            // on unboxing, is logged, and gives 0.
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

    /**
     * Uses the same sex and inclusive age filters as countCardsBySexAgeAndField, with a helthGroup
     * match in place of the boolean field. Integer.toString(group) unboxes group, so a null group
     * throws, is logged, and gives 0.
     */
    public static Integer countCardsBySexGroupAndAge(Date dBegin, Date dEnd, Integer sex, Integer group, Integer age1, Integer age2) {
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();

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

    /**
     * Returns the Disease rows with the given entityKey whose card ended in the period. On any
     * failure it logs and returns null rather than an empty list, so callers have to check for
     * null.
     */
    public static List<Disease> listDiseasesByEntityKey(Date dBegin, Date dEnd, String entityKey) {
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

    /**
     * Has no try block, so a query failure reaches the caller as an exception. Returns the
     * non-preventive cards ended in the period, the same set countScreenings counts, except that
     * this method binds with setDate and countScreenings with setTimestamp.
     */
    public static List<GalretecCard> listCardsExcludingProfilac(Date dBegin, Date dEnd) {
        List<GalretecCard> result = null;

        Session session = HibernateUtil.openSession();
        Transaction tx = session.beginTransaction();

        String hql = "select disp from GalretecCard as disp where (disp.deleted = false or disp.deleted is null) " +
                " and disp.dateEnd between ? and ? ";

        hql += " and (disp.profilac is null or disp.profilac = false) ";

        result = session.createQuery(hql)
                .setDate(0, dBegin)
                .setDate(1, dEnd)
                .list();

        tx.commit();

        return result;
    }

    /**
     * Works like listCardsExcludingProfilac without the profilac filter, so preventive and
     * non-preventive cards are both returned.
     */
    public static List<GalretecCard> listCardsInPeriod(Date dBegin, Date dEnd) {
        List<GalretecCard> result = null;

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

    /**
     * Keeps only risk factors with revealed true, on non-preventive cards ended in the period. A
     * null revealed flag is excluded along with false.
     */
    public static List<RiskFactor> listRiskFactorsByEntityKey(Date dBegin, Date dEnd, String entityKey) {
        List<RiskFactor> result = null;

        Session session = HibernateUtil.openSession();
        Transaction tx = session.beginTransaction();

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


    /**
     * Binds with setTimestamp, so the period keeps its time of day, unlike the setDate list
     * methods above. Every step with the entityKey is returned, whatever its refusal flag.
     */
    public static List<FirstStep> listFirstStepsByEntityKey(Date dBegin, Date dEnd, String entityKey) {
        List<FirstStep> result = null;

        Session session = HibernateUtil.openSession();
        Transaction tx = session.beginTransaction();

        String hql = "select firstStep from FirstStep as firstStep where (firstStep.galretecCard.deleted = false or firstStep.galretecCard.deleted is null)" +
                " and firstStep.galretecCard.dateEnd between ? and ? and firstStep.entityKey=? ";

        result = session.createQuery(hql)
                .setTimestamp(0, dBegin)
                .setTimestamp(1, dEnd)
                .setString(2, entityKey)
                .list();

        tx.commit();

        return result;
    }

    /**
     * Counts cards whose riskFactors flag is false or null. countRiskFactors counts the cards
     * where it is true, so the two results add up to every non-deleted card ended in the period.
     */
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

    /**
     * adLevel140 must be true; cards where it is null or false are both excluded.
     */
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

    /**
     * Differs from countDirectToSecondPhase only in leaving out preventive cards, so its result is
     * never larger than that method's for the same period.
     */
    public static Integer countCardsDirectToSecondPhase(Date dBegin, Date dEnd) {
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();

            String hql = "select count(disp) from GalretecCard as disp where (disp.deleted = false or disp.deleted is null) " +
                    " and disp.dateEnd between ? and ? " +
                    " and (disp.directToSecondPhase is not null and disp.directToSecondPhase = true) ";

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

    /*
     * Counters for GalretecCard statistics. Each method opens its own session and transaction and
     * returns one count. Any failure is logged and gives 0, so a zero can mean an error as well as no
     * matching cards.
     */
    public static final Integer CODE_11 = 11;
    public static final Integer CODE_12 = 12;
    public static final Integer CODE_13 = 13;
    public static final Integer CODE_14 = 14;
    public static final Integer CODE_15 = 15;
    public static final Integer CODE_16 = 16;
    public static final Integer CODE_17 = 17;
    public static final Integer CODE_18 = 18;

    /**
     * расчет графа 3 (число обследованных)
     */
    public static Integer countScreenings(Date dBegin, Date dEnd) {
        // Counts non-preventive cards ended in the period. countProfilacScreenings counts the
        // preventive ones, so the two results add up to all non-deleted cards ended in the period.
        // From here to the end, errors are logged under the class-name logger instead of "bi".
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();
            String hql = "select count(disp) from GalretecCard as disp where (disp.deleted = false "
                    + "or disp.deleted is null) "
                    + "and disp.dateEnd between ? and ? ";
            hql += " and (disp.profilac is null or disp.profilac = false) ";
            // setTimestamp keeps the time of day, whereas most of the count methods below bind
            // with setDate.
            result = (Long) session.createQuery(hql)
                    .setTimestamp(0, dBegin).setTimestamp(1, dEnd)
                    .uniqueResult();
            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger(GalretecStatistics.class.getName()).log(Level.SEVERE, null, ex);
        }
        return (int) result;
    }
    
    /**
     * расчет графа 3 (число обследованных)
     */
    public static Integer countProfilacScreenings(Date dBegin, Date dEnd) {
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();
            String hql = "select count(disp) from GalretecCard as disp where (disp.deleted = false "
                    + "or disp.deleted is null) "
                    + "and disp.dateEnd between ? and ? ";
            // Mirrors countScreenings: only cards whose profilac flag is true are counted, with
            // the same period and the same timestamp binding.
            hql += " and (disp.profilac is not null and disp.profilac = true) ";
            result = (Long) session.createQuery(hql)
                    .setTimestamp(0, dBegin).setTimestamp(1, dEnd)
                    .uniqueResult();
            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger(GalretecStatistics.class.getName()).log(Level.SEVERE, null, ex);
        }
        return (int) result;
    }
    
    /**
     * разбивка числа обследованных по полу и возрастным интервалам
     */
    public static Integer countBySexAndAgeRange(Date dBegin, Date dEnd, Integer sex, Integer age1, Integer age2) {
        // sex is written into the text, and both age bounds are inclusive, so age1 40 with age2 40
        // counts only age 40. No profilac filter applies, so preventive cards are included.
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();
            String hql = "select count(disp) from GalretecCard as disp where (disp.deleted = false "
                    + "or disp.deleted is null) "
                    + "and disp.person.sex = " + sex + " "
                    + "and disp.dateEnd between ? and ? "
                    + " and disp.age between ? and ? ";
            result = (Long) session.createQuery(hql)
                    .setDate(0, dBegin).setDate(1, dEnd)
                    .setInteger(2, age1).setInteger(3, age2)
                    .uniqueResult();
            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger(GalretecStatistics.class.getName()).log(Level.SEVERE, null, ex);
        }
        return (int) result;
    }

    /**
     * Has no age, sex or profilac filter. helthGroup is matched against the decimal text of group,
     * and a null group fails on unboxing and gives 0.
     */
    public static Integer countByHealthGroup(Date dBegin, Date dEnd, Integer group) {
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();
            String hql = "select count(disp) from GalretecCard as disp "
                    + "where (disp.deleted = false or disp.deleted is null) "
                    + "and disp.dateEnd between ? and ? "
                    + "and disp.helthGroup =  " + Integer.toString(group);
            result = (Long) session.createQuery(hql)
                    .setDate(0, dBegin).setDate(1, dEnd)
                    .uniqueResult();
            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger(GalretecStatistics.class.getName()).log(Level.SEVERE, null, ex);
        }
        return (int) result;
    }

    /**
     * 16. Число лиц с факторами риска
     */
    public static Integer countRiskFactors(Date dBegin, Date dEnd) {
        // Counts cards with riskFactors true; countCardsWithoutRiskFactors covers the false and
        // null cases for the same period.
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();
            String hql = "select count(distinct disp) from GalretecCard as disp where (disp.deleted = false "
                    + "or disp.deleted is null) "
                    + "and disp.dateEnd between ? and ? "
                    + "and disp.riskFactors is not null and disp.riskFactors = true ";
            result = (Long) session.createQuery(hql)
                    .setDate(0, dBegin).setDate(1, dEnd)
                    .uniqueResult();
            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger(GalretecStatistics.class.getName()).log(Level.SEVERE, null, ex);
        }
        return (int) result;
    }

    /**
     * 17. Число пациентов, направленных на II этап диспансеризации
     */
    public static Integer countDirectToSecondPhase(Date dBegin, Date dEnd) {
        // Includes preventive cards. countCardsDirectToSecondPhase gives the same count with
        // preventive cards left out.
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();
            String hql = "select count(disp) from GalretecCard as disp where (disp.deleted = false "
                    + "or disp.deleted is null) "
                    + "and disp.dateEnd between ? and ? "
                    + "and disp.directToSecondPhase is not null and  disp.directToSecondPhase = true ";
            result = (Long) session.createQuery(hql)
                    .setDate(0, dBegin).setDate(1, dEnd)
                    .uniqueResult();
            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger(GalretecStatistics.class.getName()).log(Level.SEVERE, null, ex);
        }
        return (int) result;
    }

    /**
     * 17.1. Число пациентов, прошедших II этап диспансеризации(диспансерного)
     */
    public static Integer countSecondPhaseCompleted(Date dBegin, Date dEnd) {
        // A card counts as having completed the second phase when dateEndSecondPhase is set,
        // whatever directToSecondPhase holds. The period still applies to dateEnd, not to
        // dateEndSecondPhase.
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();
            String hql = "select count(disp) from GalretecCard as disp where (disp.deleted = false "
                    + "or disp.deleted is null) "
                    + "and disp.dateEnd between ? and ? "
                    + "and disp.dateEndSecondPhase is not null ";
            result = (Long) session.createQuery(hql)
                    .setDate(0, dBegin).setDate(1, dEnd)
                    .uniqueResult();
            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger(GalretecStatistics.class.getName()).log(Level.SEVERE, null, ex);
        }
        return (int) result;
    }
    
    /**
     * 17.2. Число случаев исследований во время 2-го этапа
     */
    public static Integer countSecondStepStudies(Date dBegin, Date dEnd) {
        // Counts SecondStep rows, not distinct cards, whose entityKey is one of five fixed values
        // and whose studyDate is set. A card with two such studies adds 2. The keys are compared
        // as exact strings, so a stored value with different spelling or case is not counted.
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();
            String hql = "select count(secondStep.galretecCard) from SecondStep as secondStep where (secondStep.galretecCard.deleted = false "
                    + "or secondStep.galretecCard.deleted is null) "
                    + "and secondStep.galretecCard.dateEnd between ? and ? "
                    + "and ((secondStep.entityKey='Углубленное консультирование' and secondStep.studyDate is not null) "
                    + "or (secondStep.entityKey='при ибс' and secondStep.studyDate is not null) "
                    + "or (secondStep.entityKey='при алкоголизме' and secondStep.studyDate is not null) "
                    + "or (secondStep.entityKey='при астении' and secondStep.studyDate is not null) "
                    + "or (secondStep.entityKey='при сс риске' and secondStep.studyDate is not null)) ";
            
            // Preventive cards are left out, so their second steps never reach this count.
            hql += " and (secondStep.galretecCard.profilac is null or secondStep.galretecCard.profilac = false) ";
            result = (Long) session.createQuery(hql)
                    .setDate(0, dBegin).setDate(1, dEnd)
                    .uniqueResult();
            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger(GalretecStatistics.class.getName()).log(Level.SEVERE, null, ex);
        }
        return (int) result;
    }
    
    /**
     * 18. ВПЕРВЫЕ выявленные заболевания/состояния по данным диспансеризации
     */
    public static Integer countFirstDetections (Date dBegin, Date dEnd) {
        // Distinct on the card means a card with three first-time diseases adds 1, not 3. No
        // profilac filter applies here.
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();
            String hql = "select count(distinct disease.galretecCard) from Disease as disease where (disease.galretecCard.deleted = false "
                    + "or disease.galretecCard.deleted is null) "
                    + "and disease.galretecCard.dateEnd between ? and ? "
                    + "and disease.firstTimeDetection is not null and disease.firstTimeDetection = TRUE";
            result = (Long) session.createQuery(hql)
                    .setDate(0, dBegin).setDate(1, dEnd)
                    .uniqueResult();
            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger(GalretecStatistics.class.getName()).log(Level.SEVERE, null, ex);
        }
        return (int) result;
    }
    
    /**
     * 18.1. из п.18 ВПЕРВЫЕ выявленные заболевания/состояния
     * (III, IV группы здоровья)
     */
    public static Integer countFirstDetectionsHealthGroups23 (Date dBegin, Date dEnd) {
        // Works like countFirstDetections with the card's helthGroup limited to 2 or 3, so its
        // result never exceeds countFirstDetections for the same period.
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();
            String hql = "select count(distinct disease.galretecCard) from Disease as disease where (disease.galretecCard.deleted = false "
                    + "or disease.galretecCard.deleted is null) "
                    + "and disease.galretecCard.dateEnd between ? and ? "
                    + "and disease.firstTimeDetection is not null " 
                    + " and disease.firstTimeDetection = TRUE and "
                    + "(disease.galretecCard.helthGroup =  2 or disease.galretecCard.helthGroup =  3) ";
            result = (Long) session.createQuery(hql)
                    .setDate(0, dBegin).setDate(1, dEnd)
                    .uniqueResult();
            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger(GalretecStatistics.class.getName()).log(Level.SEVERE, null, ex);
        }
        return (int) result;
    }
    
    /**
     * 18.2. В т.ч. из п.18 ВПЕРВЫЕ выявленные заболевания
     * (по данным диспансеризации)
     */
    public static Integer countDiseaseDetections(Date dBegin, Date dEnd, String disease) {
        // The disease argument is bound as parameter 2 and must match the stored entityKey
        // exactly. Distinct still counts each card once, however many matching rows it has.
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();
            String hql = "select count(distinct disease.galretecCard) from Disease as disease where (disease.galretecCard.deleted = false "
                    + "or disease.galretecCard.deleted is null) "
                    + "and disease.galretecCard.dateEnd between ? and ? "
                    + "and disease.firstTimeDetection is not null and disease.firstTimeDetection = TRUE and disease.entityKey = ? ";
            result = (Long) session.createQuery(hql)
                    .setDate(0, dBegin).setDate(1, dEnd)
                    .setString(2, disease)
                    .uniqueResult();
            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger(GalretecStatistics.class.getName()).log(Level.SEVERE, null, ex);
        }
        return (int) result;
    }
    
    
    /**
     * 18.3 Впервые выявленных хронических неинфекционных заболеваний
     * (по данным диспансеризации)
     */
    public static Integer countChronicDiseaseTypes(Date dBegin, Date dEnd) {
        // The codes are compared literally with entityKey. A card counts once if any of its
        // first-time diseases carries one of these codes.
        List<String> list = Arrays.asList("C_03","C_05","C_07","C_09","C_11",
                "C_13","C_15","C_17","C_19","C_20","C_22","C_23","C_25");
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();
            String hql = "select count(distinct disease.galretecCard) from Disease as disease where (disease.galretecCard.deleted = false "
                    + "or disease.galretecCard.deleted is null) and (";
            // Each code adds one bracketed condition followed by " or ", so after the loop the
            // text always ends in a trailing or.
            for (String type : list) {
                hql += "(disease.entityKey='" + type + "' and disease.firstTimeDetection is not null and disease.firstTimeDetection = TRUE) or ";
            }
            // trim drops the final space, so the text ends in "or"; substring then cuts those two
            // letters, leaving "... = TRUE) " before the closing bracket is added. With the 13
            // codes this gives 13 alternatives joined by 12 ors.
            hql = hql.trim();
            if (hql.endsWith("or")) {
                hql = hql.substring(0, hql.length() - 2);
            }
            // The period is appended after the OR group, so its two '?' are still the only
            // parameters, at positions 0 and 1.
            hql += ") and disease.galretecCard.dateEnd between ? and ? ";
            result = (Long) session.createQuery(hql)
                    .setDate(0, dBegin).setDate(1, dEnd)
                    .uniqueResult();
            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger(GalretecStatistics.class.getName()).log(Level.SEVERE, null, ex);
        }
        return (int) result;
    }
    
    /**
     * 18.4. Из п. 18.1 ВПЕРВЫЕ выявленные заболевания, взятые на диспансерное наблюдение
     * (по данным диспансеризации)
     */
    public static Integer countDispensaryRegHealthGroups23(Date dBegin, Date dEnd) {
        long result = 0;
        try {
            Session session = HibernateUtil.openSession();
            Transaction tx = session.beginTransaction();
            // A disease counts only if it is first-time and also registered for dispensary
            // observation, and only for helthGroup 2 or 3, as in 18.1.
            String hql = "select count(distinct disease.galretecCard) from Disease as disease where (disease.galretecCard.deleted = false "
                    + "or disease.galretecCard.deleted is null) "
                    + "and disease.galretecCard.dateEnd between ? and ? "
                    + "and disease.firstTimeDetection is not null " 
                    + "and disease.firstTimeDetection = TRUE "
                    + "and disease.dispensaryReg is not null and disease.dispensaryReg = TRUE "
                    + "and (disease.galretecCard.helthGroup =  2 "
                    + "or disease.galretecCard.helthGroup =  3) ";
            // Gives a subset of countFirstDetectionsHealthGroups23: every card counted here also
            // has a first-time disease on a helthGroup 2 or 3 card, plus dispensaryReg true.
            result = (Long) session.createQuery(hql)
                    .setDate(0, dBegin).setDate(1, dEnd)
                    .uniqueResult();
            tx.commit();
        } catch (Throwable ex) {
            Logger.getLogger(GalretecStatistics.class.getName()).log(Level.SEVERE, null, ex);
        }
        return (int) result;
    }
}
