/* Stand-in for the scheduler client API's com.primavera.integration.client.GlobalObjectManager: loads
   the top-level objects of the session's database instance by where clause and order-by. */
package com.primavera.integration.client;

import com.primavera.ServerException;
import com.primavera.integration.client.bo.BOIterator;
import com.primavera.integration.client.bo.BusinessObject;
import com.primavera.integration.client.bo.BusinessObjectException;
import com.primavera.integration.client.bo.object.ActivityCodeType;
import com.primavera.integration.client.bo.object.Calendar;
import com.primavera.integration.client.bo.object.EPS;
import com.primavera.integration.client.bo.object.ExpenseCategory;
import com.primavera.integration.client.bo.object.Project;
import com.primavera.integration.client.bo.object.Resource;
import com.primavera.integration.client.bo.object.Role;
import com.primavera.integration.client.bo.object.UDFType;
import com.primavera.integration.network.NetworkException;

public class GlobalObjectManager {
    private final Session session;

    /** Reaches the store's loads. */
    private static final class Store extends BusinessObject {
        private Store() {
            super(null);
        }

        static BOIterator load(Session s, Class<? extends BusinessObject> c, String where, String orderBy)
                throws BusinessObjectException, ServerException {
            return loadObjects(s, c, where, orderBy, null, null);
        }
    }

    GlobalObjectManager(Session session) {
        this.session = session;
    }

    /**
     * Like every load method here, this one ignores fields, so each returned object carries all of
     * its saved fields. The real API loads only the fields named in that array.
     */
    public BOIterator loadActivityCodeTypes(String[] fields, String where, String orderBy)
            throws BusinessObjectException, ServerException, NetworkException {
        return Store.load(session, ActivityCodeType.class, where, orderBy);
    }

    public BOIterator loadCalendars(String[] fields, String where, String orderBy)
            throws BusinessObjectException, ServerException, NetworkException {
        return Store.load(session, Calendar.class, where, orderBy);
    }

    public BOIterator loadEPS(String[] fields, String where, String orderBy)
            throws BusinessObjectException, ServerException, NetworkException {
        return Store.load(session, EPS.class, where, orderBy);
    }

    public BOIterator loadExpenseCategories(String[] fields, String where, String orderBy)
            throws BusinessObjectException, ServerException, NetworkException {
        return Store.load(session, ExpenseCategory.class, where, orderBy);
    }

    public BOIterator loadProjects(String[] fields, String where, String orderBy)
            throws BusinessObjectException, ServerException, NetworkException {
        return Store.load(session, Project.class, where, orderBy);
    }

    public BOIterator loadResources(String[] fields, String where, String orderBy)
            throws BusinessObjectException, ServerException, NetworkException {
        return Store.load(session, Resource.class, where, orderBy);
    }

    public BOIterator loadRoles(String[] fields, String where, String orderBy)
            throws BusinessObjectException, ServerException, NetworkException {
        return Store.load(session, Role.class, where, orderBy);
    }

    public BOIterator loadUDFTypes(String[] fields, String where, String orderBy)
            throws BusinessObjectException, ServerException, NetworkException {
        return Store.load(session, UDFType.class, where, orderBy);
    }
}
