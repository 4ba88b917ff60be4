/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.object.GlobalPreferences: the server-wide settings of a database instance (kept in the data file). */
package com.primavera.integration.client.bo.object;

import com.primavera.ServerException;
import com.primavera.common.value.*;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.*;
import com.primavera.integration.client.bo.enm.*;
import com.primavera.integration.network.NetworkException;
import java.util.*;

public class GlobalPreferences extends BusinessObject {
    public GlobalPreferences(Session session) {
        super(session);
    }

    public void setMaxResourceIdLength(int value) throws BusinessObjectException {
        set("MaxResourceIdLength", value);
    }

    public static GlobalPreferences load(Session session, String[] fields) throws BusinessObjectException, ServerException, NetworkException {
        // This stub ignores fields and loads every stored field; the real API loads only the named
        // fields and throws on reading any other.
        BOIterator it = loadObjects(session, GlobalPreferences.class, null, null, null, null);
        if (!it.hasNext())
            throw new ServerException("No global preferences.");
        return (GlobalPreferences) it.next();
    }

    public int getMaxProjectIdLength() throws BusinessObjectException {
        return get("MaxProjectIdLength") == null ? 0 : (Integer) get("MaxProjectIdLength");
    }
}
