/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.object.EPS: a node of the enterprise project structure; its responsible OBS node's name is read from the OBS. */
package com.primavera.integration.client.bo.object;

import com.primavera.common.value.*;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.*;
import com.primavera.integration.client.bo.enm.*;
import java.util.*;

public class EPS extends BusinessObject {
    private EPS(Session session) {
        super(session);
    }

    public EPS(Session session, ObjectId id) {
        super(session, id);
    }

    public ObjectId getOBSObjectId() throws BusinessObjectException {
        return (ObjectId) get("OBSObjectId");
    }

    public BeginDate getStartDate() throws BusinessObjectException {
        return (BeginDate) get("StartDate");
    }

    public String getName() throws BusinessObjectException {
        return (String) get("Name");
    }

    public String getId() throws BusinessObjectException {
        return (String) get("Id");
    }

    public String getOBSName() throws BusinessObjectException {
        return (String) related("OBS", (ObjectId) get("OBSObjectId"), "Name");
    }
}
