/*
 * Stand-in for the outside library ru.medsoftpro.util (not to be had): how the gradually filled
 * tables open and close the Hibernate session they read through.
 */
package ru.medsoftpro.util;

import org.hibernate.Session;

public interface HibernateSession {

    Session openSession();

    void closeSession();
}
