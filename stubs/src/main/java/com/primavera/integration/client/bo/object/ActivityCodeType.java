/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.object.ActivityCodeType: a type of activity codes (e.g. a priority scale). */
package com.primavera.integration.client.bo.object;

import com.primavera.ServerException;
import com.primavera.common.value.*;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.*;
import com.primavera.integration.client.bo.enm.*;
import com.primavera.integration.network.NetworkException;
import java.util.*;

/**
 * Imitates an activity code type. loadAllActivityCodes ignores its fields argument, unlike the
 * library, which loads only the fields named.
 */
public class ActivityCodeType extends BusinessObject {
    public ActivityCodeType(Session session) {
        super(session);
    }

    public ObjectId create() throws BusinessObjectException, ServerException, NetworkException {
        return createObject();
    }

    public void setName(String value) throws BusinessObjectException {
        set("Name", value);
    }

    public BOIterator loadAllActivityCodes(String[] fields, String where, String orderBy) throws BusinessObjectException, ServerException, NetworkException {
        return loadObjects(session(), ActivityCode.class, where, orderBy, "CodeTypeObjectId", getObjectId());
    }
}
