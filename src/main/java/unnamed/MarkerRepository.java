/*
 * Saves Marker entities and finds them by client code, each call in its own session and committed
 * transaction from HibernateUtil.
 */
package unnamed;

import galretec.entity.Marker;
import galretec.utilities.HibernateUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class MarkerRepository {

	public static void saveMarker(Marker marker)
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		session.saveOrUpdate(marker);
		
		ServerConfig serverConfig = new ServerConfig();

		// Flushes explicitly only when a new ServerConfig reports the server enabled; commit runs
		// either way.
		if(serverConfig.isServerEnabled()){
			session.flush();
		}

		tx.commit();
	}
	
	public static Marker findMarkerByClientCode(Integer code)
	{
		Session session = HibernateUtil.openSession();	
		Transaction tx = session.beginTransaction();
		
		String hql = "select marker from Marker as marker where marker.clientCode = ?";
		// uniqueResult gives null when no marker has the code.
		Marker marker = (Marker)session.createQuery(hql).setInteger(0, code).uniqueResult();
		
		tx.commit();
		
		return marker;
	}
}
