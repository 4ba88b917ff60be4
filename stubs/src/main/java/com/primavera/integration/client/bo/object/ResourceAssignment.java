/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.object.ResourceAssignment: a resource or role assigned to an activity. */
package com.primavera.integration.client.bo.object;

import com.primavera.ServerException;
import com.primavera.common.value.*;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.*;
import com.primavera.integration.client.bo.enm.*;
import com.primavera.integration.network.NetworkException;
import java.util.*;

public class ResourceAssignment extends BusinessObject {
    public ResourceAssignment(Session session) {
        super(session);
    }

    public static String[] getAllFields() {
        // This stub names only eleven fields; the real getAllFields lists every field of the
        // class.
        return new String[] { "ObjectId", "ActivityObjectId", "ResourceObjectId", "RoleObjectId", "ActualUnits", "RemainingUnits", "PlannedUnits", "PlannedUnitsPerTime", "RemainingUnitsPerTime", "ActualCost", "PlannedCost" };
    }

    /** Creates all or none (see BatchException); the ids follow the array's order. */
    public static ObjectId[] create(Session session, ResourceAssignment[] objects) throws BusinessObjectException, ServerException, NetworkException {
        return createAll(session, objects);
    }

    public ObjectId create() throws BusinessObjectException, ServerException, NetworkException {
        return createObject();
    }

    public void setActivityObjectId(ObjectId value) throws BusinessObjectException {
        set("ActivityObjectId", value);
    }

    public void setResourceObjectId(ObjectId value) throws BusinessObjectException {
        set("ResourceObjectId", value);
    }

    public void setRoleObjectId(ObjectId value) throws BusinessObjectException {
        set("RoleObjectId", value);
    }

    public void setActualUnits(Unit value) throws BusinessObjectException {
        set("ActualUnits", value);
    }

    public void setRemainingUnits(Unit value) throws BusinessObjectException {
        set("RemainingUnits", value);
    }

    public void setPlannedUnits(Unit value) throws BusinessObjectException {
        set("PlannedUnits", value);
    }

    public void setPlannedUnitsPerTime(UnitsPerTime value) throws BusinessObjectException {
        set("PlannedUnitsPerTime", value);
    }

    public void setRemainingUnitsPerTime(UnitsPerTime value) throws BusinessObjectException {
        set("RemainingUnitsPerTime", value);
    }

    public void setActualCost(Cost value) throws BusinessObjectException {
        set("ActualCost", value);
    }

    public void setPlannedCost(Cost value) throws BusinessObjectException {
        set("PlannedCost", value);
    }

    public ObjectId getResourceObjectId() throws BusinessObjectException {
        return (ObjectId) get("ResourceObjectId");
    }
}
