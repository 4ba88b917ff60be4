/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.object.RoleRate: the rate of a role. */
package com.primavera.integration.client.bo.object;

import com.primavera.ServerException;
import com.primavera.common.value.*;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.*;
import com.primavera.integration.client.bo.enm.*;
import com.primavera.integration.network.NetworkException;
import java.util.*;

public class RoleRate extends BusinessObject {
    private RoleRate(Session session) {
        super(session);
    }

    /** Creates all or none (see BatchException); the ids follow the array's order. */
    public static ObjectId[] create(Session session, RoleRate[] objects) throws BusinessObjectException, ServerException, NetworkException {
        return createAll(session, objects);
    }

    public void update() throws BusinessObjectException, ServerException, NetworkException {
        updateObject();
    }

    public void setPricePerUnit(Cost value) throws BusinessObjectException {
        set("PricePerUnit", value);
    }
}
