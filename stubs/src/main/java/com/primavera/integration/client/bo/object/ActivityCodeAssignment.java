/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.object.ActivityCodeAssignment: an activity code assigned to an activity. */
package com.primavera.integration.client.bo.object;

import com.primavera.ServerException;
import com.primavera.common.value.*;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.*;
import com.primavera.integration.client.bo.enm.*;
import com.primavera.integration.network.NetworkException;
import java.util.*;

public class ActivityCodeAssignment extends BusinessObject {
    public ActivityCodeAssignment(Session session) {
        super(session);
    }

    public static String[] getAllFields() {
        return new String[] { "ObjectId", "ActivityObjectId", "ActivityCodeObjectId" };
    }

    /** Creates all or none (see BatchException); the ids follow the array's order. */
    public static ObjectId[] create(Session session, ActivityCodeAssignment[] objects) throws BusinessObjectException, ServerException, NetworkException {
        return createAll(session, objects);
    }

    public void setActivityObjectId(ObjectId value) throws BusinessObjectException {
        set("ActivityObjectId", value);
    }

    public void setActivityCodeObjectId(ObjectId value) throws BusinessObjectException {
        set("ActivityCodeObjectId", value);
    }
}
