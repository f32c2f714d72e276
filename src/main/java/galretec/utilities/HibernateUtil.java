/*
 * Sets up one Hibernate SessionFactory when the class is loaded and gives each thread its own
 * Session through a ThreadLocal. Callers open a session with openSession and can fetch it again
 * with getSession. To close it and release the thread's binding, they must call closeSession on
 * the same thread. If setup failed, the error is kept and attached as the cause of the exception
 * that openSession throws.
 */
package galretec.utilities;

import galretec.entity.Disease;
import galretec.entity.GalretecCard;
import galretec.entity.DistrictTable;
import galretec.entity.Doctor;
import galretec.entity.Documents;
import galretec.entity.FirstStep;
import galretec.entity.Location;
import galretec.entity.Marker;
import galretec.entity.Person;
import galretec.entity.RiskFactor;
import galretec.entity.SecondStep;
import galretec.entity.StringDataHospital;
import galretec.entity.YearPlan;
import galretec.entity.YearPlanData;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.AnnotationConfiguration;
import org.hibernate.cfg.Configuration;

import unnamed.ServerConfig;

public class HibernateUtil {

    // инициализирует Hibernate и позволяет создавать сеансы
    private static SessionFactory sessionFactory;
    /**
     * Keeps the setup error so it is still available after being logged; it stays null on success.
     */
    private static Throwable initFailure;

    static {
        try {
            // Every entity class that sessions use must be registered here, or Hibernate will not
            // map it.
            AnnotationConfiguration annotationConfiguration = new AnnotationConfiguration()
                    .addAnnotatedClass(Doctor.class)
                    .addAnnotatedClass(Person.class)
                    .addAnnotatedClass(Documents.class)
                    .addAnnotatedClass(Marker.class)
                    .addAnnotatedClass(StringDataHospital.class)
                    .addAnnotatedClass(DistrictTable.class)
                    .addAnnotatedClass(GalretecCard.class)
                    .addAnnotatedClass(FirstStep.class)
                    .addAnnotatedClass(SecondStep.class)
                    .addAnnotatedClass(Disease.class)
                    .addAnnotatedClass(YearPlan.class)
                    .addAnnotatedClass(Location.class)
                    .addAnnotatedClass(YearPlanData.class)
                    .addAnnotatedClass(RiskFactor.class)
                    ;

            ServerConfig config = new ServerConfig();
            // When the server setting is on, connection properties come from ServerConfig;
            // otherwise configure() reads Hibernate's default configuration resource.
            if (config.isServerEnabled()) {
                annotationConfiguration.setProperties(config.getConnectionProperties());
                sessionFactory = annotationConfiguration
                        .buildSessionFactory();
            } else {
                Configuration configuration = annotationConfiguration.configure();
                sessionFactory = configuration.buildSessionFactory();
            }
        } catch (Throwable ex) {
            // Catching Throwable keeps class loading from failing. sessionFactory then stays null,
            // and openSession reports the failure later.
            initFailure = ex;
            ex.printStackTrace();
            Logger.getLogger("ambulatoria.Utilities.HibernateUtil").log(Level.SEVERE, null, ex);
        }
    }
    /**
     * This is a raw ThreadLocal, so each read is cast to Session.
     */
    public static final ThreadLocal session = new ThreadLocal();

    // открыть сессию
    public static Session openSession() throws HibernateException {
        // Reuses the thread's existing session, so repeated calls return the same object until
        // closeSession is called.
        Session s = (Session) session.get();
        if (s == null) {
            if (sessionFactory == null) {
                throw new HibernateException("Session factory was not created", initFailure);
            }
            s = sessionFactory.openSession(); // открыть сессию
            session.set(s); // ассоциировать сессию с текущим потоком исполнения
        }
        return s;
    }

    /**
     * Returns null if openSession has not been called on this thread or if the session was closed.
     */
    public static Session getSession() {
        return (Session) session.get();
    }

    // закрыть сессию
    public static void closeSession() throws HibernateException {
        Session s = (Session) session.get();
        // The binding is cleared before close, so the thread gets a fresh session next time even
        // if close throws.
        session.set(null); // разорвать связь объекта Session с потоком исполнения
        if (s != null) {
            s.close(); // закрыть сессию
        }
    }

    // получить состояние сессии
    public static String getSessionStatus() {
        Session s = (Session) session.get();
        if (s == null) {
            return "Нет сессии";
        }
        if (s.isOpen()) {
            return "Открыта";
        } else {
            // A bound session that is not open reports this text, while "Нет сессии" means no
            // session is bound.
            return "непонятно";
        }
    }
}
