/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.object.Activity: an activity (task, milestone, WBS summary) of a project, under a WBS node. */
package com.primavera.integration.client.bo.object;

import com.primavera.ServerException;
import com.primavera.common.value.*;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.*;
import com.primavera.integration.client.bo.enm.*;
import com.primavera.integration.network.NetworkException;
import java.util.*;

/**
 * Imitates a scheduler activity on top of the base class's named-field store: the setters and
 * getters write and read fields by name. Activity codes given to setCodeValueObjectId are held in
 * codeValues and applied only when update() runs, where each one replaces any assignment of the
 * same code type. The fields argument of the load methods is ignored, so objects come back with
 * every stored field, unlike the library, which loads only the fields named and throws on reading
 * any other.
 */
public class Activity extends BusinessObject {
    public Activity(Session session) {
        super(session);
    }

    public Activity(Session session, ObjectId id) {
        super(session, id);
    }

    public static String[] getAllFields() {
        return new String[] { "ObjectId", "Id", "Name", "Type", "DurationType", "PercentCompleteType", "PercentComplete", "PrimaryConstraintType", "PrimaryConstraintDate", "Status", "PlannedDuration", "ActualDuration", "RemainingDuration", "ActualStartDate", "ActualFinishDate", "PlannedStartDate", "PlannedFinishDate", "CalendarObjectId", "PrimaryResourceObjectId", "PlannedUnitsPerTime", "WBSObjectId", "ProjectObjectId", "ActualLaborUnits", "ActualLaborCost", "PlannedLaborUnits", "PlannedLaborCost", "RemainingLaborUnits" };
    }

    public static Activity load(Session session, String[] fields, ObjectId id) throws BusinessObjectException, ServerException, NetworkException {
        return loadExisting(session, Activity.class, id);
    }

    /**
     * As in the single-object load, the fields argument is ignored, so each object comes back with
     * every stored field rather than only the ones named.
     */
    public static BOIterator load(Session session, String[] fields, ObjectId[] ids) throws BusinessObjectException, ServerException, NetworkException {
        return loadObjects(session, Activity.class, ids);
    }

    /** Creates all or none (see BatchException); the ids follow the array's order. */
    public static ObjectId[] create(Session session, Activity[] objects) throws BusinessObjectException, ServerException, NetworkException {
        return createAll(session, objects);
    }

    public ObjectId create() throws BusinessObjectException, ServerException, NetworkException {
        return createObject();
    }

    public void setId(String value) throws BusinessObjectException {
        set("Id", value);
    }

    public void setName(String value) throws BusinessObjectException {
        set("Name", value);
    }

    public void setType(ActivityType value) throws BusinessObjectException {
        set("Type", value);
    }

    public void setDurationType(DurationType value) throws BusinessObjectException {
        set("DurationType", value);
    }

    public void setPercentCompleteType(PercentCompleteType value) throws BusinessObjectException {
        set("PercentCompleteType", value);
    }

    public void setPercentComplete(Percent value) throws BusinessObjectException {
        set("PercentComplete", value);
    }

    public void setPrimaryConstraintType(ConstraintType value) throws BusinessObjectException {
        set("PrimaryConstraintType", value);
    }

    public void setPrimaryConstraintDate(Date value) throws BusinessObjectException {
        set("PrimaryConstraintDate", value);
    }

    public void setStatus(ActivityStatus value) throws BusinessObjectException {
        set("Status", value);
    }

    public void setPlannedDuration(Duration value) throws BusinessObjectException {
        set("PlannedDuration", value);
    }

    public void setActualDuration(Duration value) throws BusinessObjectException {
        set("ActualDuration", value);
    }

    public void setRemainingDuration(Duration value) throws BusinessObjectException {
        set("RemainingDuration", value);
    }

    public void setActualStartDate(BeginDate value) throws BusinessObjectException {
        set("ActualStartDate", value);
    }

    public void setActualFinishDate(EndDate value) throws BusinessObjectException {
        set("ActualFinishDate", value);
    }

    public void setPlannedStartDate(BeginDate value) throws BusinessObjectException {
        set("PlannedStartDate", value);
    }

    public void setPlannedFinishDate(EndDate value) throws BusinessObjectException {
        set("PlannedFinishDate", value);
    }

    public void setCalendarObjectId(ObjectId value) throws BusinessObjectException {
        set("CalendarObjectId", value);
    }

    public void setPrimaryResourceObjectId(ObjectId value) throws BusinessObjectException {
        set("PrimaryResourceObjectId", value);
    }

    public void setPlannedUnitsPerTime(UnitsPerTime value) throws BusinessObjectException {
        set("PlannedUnitsPerTime", value);
    }

    public void setWBSObjectId(ObjectId value) throws BusinessObjectException {
        set("WBSObjectId", value);
    }

    public void setProjectObjectId(ObjectId value) throws BusinessObjectException {
        set("ProjectObjectId", value);
    }

    public void setActualLaborUnits(Unit value) throws BusinessObjectException {
        set("ActualLaborUnits", value);
    }

    public void setActualLaborCost(Cost value) throws BusinessObjectException {
        set("ActualLaborCost", value);
    }

    public void setPlannedLaborUnits(Unit value) throws BusinessObjectException {
        set("PlannedLaborUnits", value);
    }

    public void setPlannedLaborCost(Cost value) throws BusinessObjectException {
        set("PlannedLaborCost", value);
    }

    public void setRemainingLaborUnits(Unit value) throws BusinessObjectException {
        set("RemainingLaborUnits", value);
    }

    public String getId() throws BusinessObjectException {
        return (String) get("Id");
    }

    public String getName() throws BusinessObjectException {
        return (String) get("Name");
    }

    public ActivityType getType() throws BusinessObjectException {
        return (ActivityType) get("Type");
    }

    public BeginDate getActualStartDate() throws BusinessObjectException {
        return (BeginDate) get("ActualStartDate");
    }

    public EndDate getActualFinishDate() throws BusinessObjectException {
        return (EndDate) get("ActualFinishDate");
    }

    public Percent getPercentComplete() throws BusinessObjectException {
        return (Percent) get("PercentComplete");
    }

    public BeginDate getPlannedStartDate() throws BusinessObjectException {
        return (BeginDate) get("PlannedStartDate");
    }

    public EndDate getPlannedFinishDate() throws BusinessObjectException {
        return (EndDate) get("PlannedFinishDate");
    }

    public Duration getActualDuration() throws BusinessObjectException {
        return (Duration) get("ActualDuration");
    }

    public Duration getPlannedDuration() throws BusinessObjectException {
        return (Duration) get("PlannedDuration");
    }

    public Duration getRemainingDuration() throws BusinessObjectException {
        return (Duration) get("RemainingDuration");
    }

    public PercentCompleteType getPercentCompleteType() throws BusinessObjectException {
        return (PercentCompleteType) get("PercentCompleteType");
    }

    public DurationType getDurationType() throws BusinessObjectException {
        return (DurationType) get("DurationType");
    }

    public ConstraintType getPrimaryConstraintType() throws BusinessObjectException {
        return (ConstraintType) get("PrimaryConstraintType");
    }

    public Date getPrimaryConstraintDate() throws BusinessObjectException {
        return (Date) get("PrimaryConstraintDate");
    }

    public ObjectId getWBSObjectId() throws BusinessObjectException {
        return (ObjectId) get("WBSObjectId");
    }

    /** Code values set since the last update: code type id -> code id (null clears the type). */
    private final Map<ObjectId, ObjectId> codeValues = new LinkedHashMap<>();

    public String getWBSCode() throws BusinessObjectException {
        return (String) related("WBS", (ObjectId) get("WBSObjectId"), "Code");
    }

    /**
     * Here too, and in the two loaders that follow, the fields argument is ignored, while the
     * where and orderBy arguments go to the base loader along with the filter on this activity's
     * ObjectId.
     */
    public BOIterator loadActivityExpenses(String[] fields, String where, String orderBy) throws BusinessObjectException, ServerException, NetworkException {
        return loadObjects(session(), ActivityExpense.class, where, orderBy, "ActivityObjectId", getObjectId());
    }

    public BOIterator loadResourceAssignments(String[] fields, String where, String orderBy) throws BusinessObjectException, ServerException, NetworkException {
        return loadObjects(session(), ResourceAssignment.class, where, orderBy, "ActivityObjectId", getObjectId());
    }

    public BOIterator loadActivityCodeAssignments(String[] fields, String where, String orderBy) throws BusinessObjectException, ServerException, NetworkException {
        return loadObjects(session(), ActivityCodeAssignment.class, where, orderBy, "ActivityObjectId", getObjectId());
    }

    /** Assigns the code of the type (or, with a null code, removes the type's code) at the next update. */
    public void setCodeValueObjectId(ObjectId codeTypeId, ObjectId codeValueId) throws BusinessObjectException {
        codeValues.put(codeTypeId, codeValueId);
    }

    public void update() throws BusinessObjectException, ServerException, NetworkException {
        updateObject();
        for (Map.Entry<ObjectId, ObjectId> cv : codeValues.entrySet()) {
            BOIterator it = loadActivityCodeAssignments(null, null, null);
            while (it.hasNext()) {
                BusinessObject a = it.next();
                if (cv.getKey().equals(related("ActivityCode", (ObjectId) related("ActivityCodeAssignment", a.getObjectId(), "ActivityCodeObjectId"), "CodeTypeObjectId")))
                    delete(session(), a);
            }
            if (cv.getValue() != null) {
                ActivityCodeAssignment a = new ActivityCodeAssignment(session());
                a.setActivityObjectId(getObjectId());
                a.setActivityCodeObjectId(cv.getValue());
                createAll(session(), new ActivityCodeAssignment[] { a });
            }
        }
        codeValues.clear();
    }
}
