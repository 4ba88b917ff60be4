/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.object.ExpenseCategory: a category of activity expenses. */
package com.primavera.integration.client.bo.object;

import com.primavera.ServerException;
import com.primavera.common.value.*;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.*;
import com.primavera.integration.client.bo.enm.*;
import com.primavera.integration.network.NetworkException;
import java.util.*;

public class ExpenseCategory extends BusinessObject {
    public ExpenseCategory(Session session) {
        super(session);
    }

    /** Creates all or none (see BatchException); the ids follow the array's order. */
    public static ObjectId[] create(Session session, ExpenseCategory[] objects) throws BusinessObjectException, ServerException, NetworkException {
        return createAll(session, objects);
    }

    public void setName(String value) throws BusinessObjectException {
        set("Name", value);
    }

    public String getName() throws BusinessObjectException {
        return (String) get("Name");
    }
}
