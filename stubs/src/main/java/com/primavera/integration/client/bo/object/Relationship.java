/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.object.Relationship: a link between a predecessor and a successor activity; it belongs to the successor's project. */
package com.primavera.integration.client.bo.object;

import com.primavera.ServerException;
import com.primavera.common.value.*;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.*;
import com.primavera.integration.client.bo.enm.*;
import com.primavera.integration.network.NetworkException;
import java.util.*;

public class Relationship extends BusinessObject {
    public Relationship(Session session) {
        super(session);
    }

    public Relationship(Session session, ObjectId id) {
        super(session, id);
    }

    /** Creates all or none (see BatchException); the ids follow the array's order. */
    public static ObjectId[] create(Session session, Relationship[] objects) throws BusinessObjectException, ServerException, NetworkException {
        return createAll(session, objects);
    }

    public ObjectId create() throws BusinessObjectException, ServerException, NetworkException {
        return createObject();
    }

    public void update() throws BusinessObjectException, ServerException, NetworkException {
        updateObject();
    }

    public void setSuccessorActivityObjectId(ObjectId value) throws BusinessObjectException {
        set("SuccessorActivityObjectId", value);
    }

    public void setPredecessorActivityObjectId(ObjectId value) throws BusinessObjectException {
        set("PredecessorActivityObjectId", value);
    }

    public void setType(RelationshipType value) throws BusinessObjectException {
        set("Type", value);
    }

    public void setLag(Duration value) throws BusinessObjectException {
        set("Lag", value);
    }

    public ObjectId getSuccessorActivityObjectId() throws BusinessObjectException {
        return (ObjectId) get("SuccessorActivityObjectId");
    }

    public ObjectId getPredecessorActivityObjectId() throws BusinessObjectException {
        return (ObjectId) get("PredecessorActivityObjectId");
    }

    public RelationshipType getType() throws BusinessObjectException {
        return (RelationshipType) get("Type");
    }

    public Duration getLag() throws BusinessObjectException {
        return (Duration) get("Lag");
    }
}
