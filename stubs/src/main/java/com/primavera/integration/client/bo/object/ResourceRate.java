/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.object.ResourceRate: a rate of a resource from an effective date. */
package com.primavera.integration.client.bo.object;

import com.primavera.ServerException;
import com.primavera.common.value.*;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.*;
import com.primavera.integration.client.bo.enm.*;
import com.primavera.integration.network.NetworkException;
import java.util.*;

public class ResourceRate extends BusinessObject {
    public ResourceRate(Session session) {
        super(session);
    }

    /** Creates all or none (see BatchException); the ids follow the array's order. */
    public static ObjectId[] create(Session session, ResourceRate[] objects) throws BusinessObjectException, ServerException, NetworkException {
        return createAll(session, objects);
    }

    public ObjectId create() throws BusinessObjectException, ServerException, NetworkException {
        return createObject();
    }

    public void setMaxUnitsPerTime(UnitsPerTime value) throws BusinessObjectException {
        set("MaxUnitsPerTime", value);
    }

    public void setPricePerUnit(Cost value) throws BusinessObjectException {
        set("PricePerUnit", value);
    }

    public void setEffectiveDate(BeginDate value) throws BusinessObjectException {
        set("EffectiveDate", value);
    }

    public void setResourceObjectId(ObjectId value) throws BusinessObjectException {
        set("ResourceObjectId", value);
    }
}
