/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.object.WBS: a node of a project's work breakdown structure; its summary dates and durations are read from its activities and those of the nodes under it. */
package com.primavera.integration.client.bo.object;

import com.primavera.ServerException;
import com.primavera.common.value.*;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.*;
import com.primavera.integration.client.bo.enm.*;
import com.primavera.integration.network.NetworkException;
import java.util.*;

public class WBS extends BusinessObject {
    public WBS(Session session) {
        super(session);
    }

    public WBS(Session session, ObjectId id) {
        super(session, id);
    }

    public static String[] getAllFields() {
        // This stub names only five fields; the real getAllFields lists every field of the class.
        return new String[] { "ObjectId", "Name", "Code", "ParentObjectId", "ProjectObjectId" };
    }

    public static WBS load(Session session, String[] fields, ObjectId id) throws BusinessObjectException, ServerException, NetworkException {
        // The fields argument is ignored; the real load reads only the named fields and throws
        // when another one is read.
        return loadExisting(session, WBS.class, id);
    }

    public static BOIterator load(Session session, String[] fields, ObjectId[] ids) throws BusinessObjectException, ServerException, NetworkException {
        // The fields argument is ignored here as well, unlike the real API.
        return loadObjects(session, WBS.class, ids);
    }

    /** Creates all or none (see BatchException); the ids follow the array's order. */
    public static ObjectId[] create(Session session, WBS[] objects) throws BusinessObjectException, ServerException, NetworkException {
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

    public void setCode(String value) throws BusinessObjectException {
        set("Code", value);
    }

    public void setParentObjectId(ObjectId value) throws BusinessObjectException {
        set("ParentObjectId", value);
    }

    public void setProjectObjectId(ObjectId value) throws BusinessObjectException {
        set("ProjectObjectId", value);
    }

    public String getCode() throws BusinessObjectException {
        return (String) get("Code");
    }

    /** The activities of this node and of the nodes under it. */
    private List<Map<String, Object>> activities() {
        List<Map<String, Object>> acts = owned("Activity", "WBSObjectId");
        for (Map<String, Object> child : owned("WBS", "ParentObjectId"))
            acts.addAll(new WBS(session(), (ObjectId) child.get("ObjectId")).activities());
        return acts;
    }

    private static double hours(Object v) {
        return v == null ? 0 : Double.parseDouble(v.toString());
    }

    private Date earliest(String field) {
        return activities().stream().map(a -> (Date) a.get(field)).filter(d -> d != null).min(Date::compareTo).orElse(null);
    }

    private Date latest(String field) {
        return activities().stream().map(a -> (Date) a.get(field)).filter(d -> d != null).max(Date::compareTo).orElse(null);
    }

    public BeginDate getStartDate() throws BusinessObjectException {
        Date d = earliest("PlannedStartDate");
        return d == null ? null : new BeginDate(d);
    }

    public EndDate getFinishDate() throws BusinessObjectException {
        Date d = latest("PlannedFinishDate");
        return d == null ? null : new EndDate(d);
    }

    public BeginDate getSummaryActualStartDate() throws BusinessObjectException {
        Date d = earliest("ActualStartDate");
        return d == null ? null : new BeginDate(d);
    }

    /** The latest actual finish, once every activity has finished. */
    public EndDate getSummaryActualFinishDate() throws BusinessObjectException {
        Date d = latest("ActualFinishDate");
        return d == null || activities().stream().anyMatch(a -> a.get("ActualFinishDate") == null) ? null : new EndDate(d);
    }

    /** Actual duration over planned duration of the activities, as a fraction. */
    public Percent getSummaryDurationPercentOfPlanned() throws BusinessObjectException {
        double planned = activities().stream().mapToDouble(a -> hours(a.get("PlannedDuration"))).sum();
        double actual = activities().stream().mapToDouble(a -> hours(a.get("ActualDuration"))).sum();
        return new Percent(planned == 0 ? 0 : actual / planned);
    }

    public Duration getSummaryAtCompletionDuration() throws BusinessObjectException {
        return new Duration(activities().stream().mapToDouble(a -> hours(a.get("ActualDuration")) + hours(a.get("RemainingDuration"))).sum());
    }

    public Duration getSummaryRemainingDuration() throws BusinessObjectException {
        return new Duration(activities().stream().mapToDouble(a -> hours(a.get("RemainingDuration"))).sum());
    }
}
