/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.object.Role: a role (craft); each role has its rate. */
package com.primavera.integration.client.bo.object;

import com.primavera.ServerException;
import com.primavera.common.value.*;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.*;
import com.primavera.integration.client.bo.enm.*;
import com.primavera.integration.network.NetworkException;
import java.util.*;

public class Role extends BusinessObject {
    public Role(Session session) {
        super(session);
    }

    public Role(Session session, ObjectId id) {
        super(session, id);
    }

    /** Creates all or none (see BatchException); the ids follow the array's order. */
    public static ObjectId[] create(Session session, Role[] objects) throws BusinessObjectException, ServerException, NetworkException {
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

    public String getId() throws BusinessObjectException {
        return (String) get("Id");
    }

    public ObjectId getParentObjectId() throws BusinessObjectException {
        return (ObjectId) get("ParentObjectId");
    }

    /** The role's rate. */
    public BusinessObject loadRoleRate(String[] fields) throws BusinessObjectException, ServerException, NetworkException {
        // The fields argument is ignored here; the real API loads only the named fields.
        BOIterator it = loadObjects(session(), RoleRate.class, null, null, "RoleObjectId", getObjectId());
        if (!it.hasNext())
            throw new ServerException("Role " + getObjectId() + " has no rate.");
        return it.next();
    }
}
