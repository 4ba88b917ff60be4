/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.object.ActivityCode: a value of an activity code type. */
package com.primavera.integration.client.bo.object;

import com.primavera.ServerException;
import com.primavera.common.value.*;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.*;
import com.primavera.integration.client.bo.enm.*;
import com.primavera.integration.network.NetworkException;
import java.util.*;

/**
 * Imitates an activity code. The code type's name is read through a lookup of the Name field on
 * the related type object.
 */
public class ActivityCode extends BusinessObject {
    public ActivityCode(Session session) {
        super(session);
    }

    /** Creates all or none (see BatchException); the ids follow the array's order. */
    public static ObjectId[] create(Session session, ActivityCode[] objects) throws BusinessObjectException, ServerException, NetworkException {
        return createAll(session, objects);
    }

    public ObjectId create() throws BusinessObjectException, ServerException, NetworkException {
        return createObject();
    }

    public void setCodeValue(String value) throws BusinessObjectException {
        set("CodeValue", value);
    }

    public void setDescription(String value) throws BusinessObjectException {
        set("Description", value);
    }

    public void setCodeTypeObjectId(ObjectId value) throws BusinessObjectException {
        set("CodeTypeObjectId", value);
    }

    public String getCodeValue() throws BusinessObjectException {
        return (String) get("CodeValue");
    }

    public String getDescription() throws BusinessObjectException {
        return (String) get("Description");
    }

    public String getCodeTypeName() throws BusinessObjectException {
        return (String) related("ActivityCodeType", (ObjectId) get("CodeTypeObjectId"), "Name");
    }
}
