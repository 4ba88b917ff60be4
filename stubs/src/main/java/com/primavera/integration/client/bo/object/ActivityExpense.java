/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.object.ActivityExpense: an expense (material, tool, service cost) of an activity. */
package com.primavera.integration.client.bo.object;

import com.primavera.ServerException;
import com.primavera.common.value.*;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.*;
import com.primavera.integration.client.bo.enm.*;
import com.primavera.integration.network.NetworkException;
import java.util.*;

/**
 * Imitates an activity expense whose fields go through the base class's named-field store.
 */
public class ActivityExpense extends BusinessObject {
    public ActivityExpense(Session session) {
        super(session);
    }

    public static String[] getAllFields() {
        return new String[] { "ObjectId", "ActivityObjectId", "ExpenseItem", "ExpenseCategoryObjectId", "PlannedCost", "PricePerUnit", "ActualCost", "RemainingCost" };
    }

    /** Creates all or none (see BatchException); the ids follow the array's order. */
    public static ObjectId[] create(Session session, ActivityExpense[] objects) throws BusinessObjectException, ServerException, NetworkException {
        return createAll(session, objects);
    }

    public ObjectId create() throws BusinessObjectException, ServerException, NetworkException {
        return createObject();
    }

    public void setActivityObjectId(ObjectId value) throws BusinessObjectException {
        set("ActivityObjectId", value);
    }

    public void setExpenseItem(String value) throws BusinessObjectException {
        set("ExpenseItem", value);
    }

    public void setExpenseCategoryObjectId(ObjectId value) throws BusinessObjectException {
        set("ExpenseCategoryObjectId", value);
    }

    public void setPlannedCost(Cost value) throws BusinessObjectException {
        set("PlannedCost", value);
    }

    public void setPricePerUnit(Cost value) throws BusinessObjectException {
        set("PricePerUnit", value);
    }

    public void setActualCost(Cost value) throws BusinessObjectException {
        set("ActualCost", value);
    }

    public void setRemainingCost(Cost value) throws BusinessObjectException {
        set("RemainingCost", value);
    }

    /** Deletes the expenses at once. */
    public static void delete(Session session, ActivityExpense[] expenses) throws BusinessObjectException, ServerException, NetworkException {
        // This deletes each expense in its own call, in array order, where the library deletes the
        // whole array in one request.
        for (ActivityExpense e : expenses)
            BusinessObject.delete(session, e);
    }
}
