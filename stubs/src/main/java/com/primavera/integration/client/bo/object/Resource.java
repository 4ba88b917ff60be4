/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.object.Resource: a labor or nonlabor resource. */
package com.primavera.integration.client.bo.object;

import com.primavera.ServerException;
import com.primavera.common.value.*;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.*;
import com.primavera.integration.client.bo.enm.*;
import com.primavera.integration.network.NetworkException;
import java.util.*;

public class Resource extends BusinessObject {
    public Resource(Session session) {
        super(session);
    }

    public Resource(Session session, ObjectId id) {
        super(session, id);
    }

    /**
     * This stub names only nine fields; the real getAllFields lists every field of the class.
     */
    public static String[] getAllFields() {
        return new String[] { "ObjectId", "Name", "Id", "ParentObjectId", "CalendarObjectId", "PrimaryRoleObjectId", "ResourceType", "AutoComputeActuals", "CalculateCostFromUnits" };
    }

    /**
     * The fields argument is ignored; the real load reads only the named fields and throws when
     * another one is read.
     */
    public static Resource load(Session session, String[] fields, ObjectId id) throws BusinessObjectException, ServerException, NetworkException {
        return loadExisting(session, Resource.class, id);
    }

    /** Creates all or none (see BatchException); the ids follow the array's order. */
    public static ObjectId[] create(Session session, Resource[] objects) throws BusinessObjectException, ServerException, NetworkException {
        return createAll(session, objects);
    }

    public ObjectId create() throws BusinessObjectException, ServerException, NetworkException {
        return createObject();
    }

    public void update() throws BusinessObjectException, ServerException, NetworkException {
        updateObject();
    }

    public void setName(String value) throws BusinessObjectException {
        set("Name", value);
    }

    public void setId(String value) throws BusinessObjectException {
        set("Id", value);
    }

    public void setParentObjectId(ObjectId value) throws BusinessObjectException {
        set("ParentObjectId", value);
    }

    public void setCalendarObjectId(ObjectId value) throws BusinessObjectException {
        set("CalendarObjectId", value);
    }

    public void setPrimaryRoleObjectId(ObjectId value) throws BusinessObjectException {
        set("PrimaryRoleObjectId", value);
    }

    public void setResourceType(ResourceType value) throws BusinessObjectException {
        set("ResourceType", value);
    }

    public void setAutoComputeActuals(boolean value) throws BusinessObjectException {
        set("AutoComputeActuals", value);
    }

    public void setCalculateCostFromUnits(boolean value) throws BusinessObjectException {
        set("CalculateCostFromUnits", value);
    }

    public String getId() throws BusinessObjectException {
        return (String) get("Id");
    }

    public ObjectId getParentObjectId() throws BusinessObjectException {
        return (ObjectId) get("ParentObjectId");
    }

    public BOIterator loadResourceRates(String[] fields, String where, String orderBy) throws BusinessObjectException, ServerException, NetworkException {
        // The fields argument is ignored here, unlike the real API.
        return loadObjects(session(), ResourceRate.class, where, orderBy, "ResourceObjectId", getObjectId());
    }

    public BOIterator loadResourceAssignments(String[] fields, String where, String orderBy) throws BusinessObjectException, ServerException, NetworkException {
        return loadObjects(session(), ResourceAssignment.class, where, orderBy, "ResourceObjectId", getObjectId());
    }
}
