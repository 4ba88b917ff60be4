/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.object.Calendar: a work calendar; detailed work hours are kept per day. */
package com.primavera.integration.client.bo.object;

import com.primavera.ServerException;
import com.primavera.common.value.*;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.*;
import com.primavera.integration.client.bo.enm.*;
import com.primavera.integration.network.NetworkException;
import java.util.*;
import java.text.SimpleDateFormat;

public class Calendar extends BusinessObject {
    public Calendar(Session session) {
        super(session);
    }

    public Calendar(Session session, ObjectId id) {
        super(session, id);
    }

    /** Creates all or none (see BatchException); the ids follow the array's order. */
    public static ObjectId[] create(Session session, Calendar[] objects) throws BusinessObjectException, ServerException, NetworkException {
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

    public void setType(CalendarType value) throws BusinessObjectException {
        set("Type", value);
    }

    public String getName() throws BusinessObjectException {
        return (String) get("Name");
    }

    /** Sets the working periods of one day (kept by date, yyyy-MM-dd). */
    @SuppressWarnings("unchecked")
    public void setDetailedWorkHours(Date day, DetailedWorkHours hours) throws BusinessObjectException {
        if (day == null || hours == null)
            throw new BusinessObjectException("A day and its work hours are required.");
        Map<String, String> days = get("DetailedWorkHours") == null ? new TreeMap<>() : new TreeMap<>((Map<String, String>) get("DetailedWorkHours"));
        days.put(new SimpleDateFormat("yyyy-MM-dd").format(day), hours.toString());
        set("DetailedWorkHours", days);
    }
}
