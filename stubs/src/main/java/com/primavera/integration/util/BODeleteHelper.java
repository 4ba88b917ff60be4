/* Stand-in for the scheduler client API's com.primavera.integration.util.BODeleteHelper: collects
   objects and deletes them together; objects never saved are skipped. */
package com.primavera.integration.util;

import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.BusinessObject;
import java.util.ArrayList;
import java.util.List;

public class BODeleteHelper {
    private final List<BusinessObject> objects = new ArrayList<>();

    /** Reaches the store's delete. */
    private static final class Store extends BusinessObject {
        private Store() {
            super(null);
        }

        static void remove(Session s, BusinessObject o) throws Exception {
            delete(s, o);
        }
    }

    public void add(BusinessObject o) {
        objects.add(o);
    }

    public void deleteAll(Session session) {
        for (BusinessObject o : objects)
            try {
                Store.remove(session, o);
            } catch (Exception e) {
                System.err.println("BODeleteHelper: " + e.getMessage());
            }
    }

    public void reset() {
        objects.clear();
    }
}
