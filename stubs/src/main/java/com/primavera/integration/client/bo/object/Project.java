/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.object.Project: a project, under an EPS node; it owns its WBS, activities and relationships. */
package com.primavera.integration.client.bo.object;

import com.primavera.ServerException;
import com.primavera.common.value.*;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.*;
import com.primavera.integration.client.bo.enm.*;
import com.primavera.integration.network.NetworkException;
import java.util.*;

public class Project extends BusinessObject {
    public Project(Session session) {
        super(session);
    }

    public Project(Session session, ObjectId id) {
        super(session, id);
    }

    /**
     * The fields argument is ignored here; the real load gets only the named fields and throws
     * when an unloaded one is read.
     */
    public static Project load(Session session, String[] fields, ObjectId id) throws BusinessObjectException, ServerException, NetworkException {
        return loadExisting(session, Project.class, id);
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

    public void setOBSObjectId(ObjectId value) throws BusinessObjectException {
        set("OBSObjectId", value);
    }

    public void setParentEPSObjectId(ObjectId value) throws BusinessObjectException {
        set("ParentEPSObjectId", value);
    }

    public void setPlannedStartDate(BeginDate value) throws BusinessObjectException {
        set("PlannedStartDate", value);
    }

    public String getId() throws BusinessObjectException {
        return (String) get("Id");
    }

    /** Saves the new WBS node at the top of this project and gives its id. */
    public ObjectId createWBSChild(WBS wbs) throws BusinessObjectException, ServerException, NetworkException {
        wbs.setProjectObjectId(getObjectId());
        wbs.setParentObjectId(getObjectId());
        return wbs.create();
    }

    public BOIterator loadAllActivities(String[] fields, String where, String orderBy) throws BusinessObjectException, ServerException, NetworkException {
        // Here too fields is ignored, unlike the real API.
        return loadObjects(session(), Activity.class, where, orderBy, "ProjectObjectId", getObjectId());
    }

    public BOIterator loadAllWBS(String[] fields, String where, String orderBy) throws BusinessObjectException, ServerException, NetworkException {
        return loadObjects(session(), WBS.class, where, orderBy, "ProjectObjectId", getObjectId());
    }

    public BOIterator loadRelationships(String[] fields, String where, String orderBy) throws BusinessObjectException, ServerException, NetworkException {
        return loadObjects(session(), Relationship.class, where, orderBy, "ProjectObjectId", getObjectId());
    }
}
