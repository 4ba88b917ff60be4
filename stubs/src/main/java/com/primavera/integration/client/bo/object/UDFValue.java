/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.object.UDFValue: the value of a user-defined field on one object; its id joins the field's id and the object's id. */
package com.primavera.integration.client.bo.object;

import com.primavera.ServerException;
import com.primavera.common.value.*;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.*;
import com.primavera.integration.client.bo.enm.*;
import com.primavera.integration.network.NetworkException;
import java.util.*;

public class UDFValue extends BusinessObject {
    public UDFValue(Session session) {
        super(session);
    }

    public UDFValue(Session session, ObjectId id) {
        super(session, id);
    }

    public static String[] getAllFields() {
        // This stub names only ten fields; the real getAllFields lists every field of the class.
        return new String[] { "ObjectId", "Text", "Double", "StartDate", "FinishDate", "Integer", "Cost", "Indicator", "UDFTypeObjectId", "ForeignObjectId" };
    }

    /** Creates all or none (see BatchException); the ids follow the array's order. */
    public static ObjectId[] create(Session session, UDFValue[] objects) throws BusinessObjectException, ServerException, NetworkException {
        return createAll(session, objects);
    }

    public ObjectId create() throws BusinessObjectException, ServerException, NetworkException {
        return createObject();
    }

    public void update() throws BusinessObjectException, ServerException, NetworkException {
        updateObject();
    }

    public void setText(String value) throws BusinessObjectException {
        set("Text", value);
    }

    public void setDouble(double value) throws BusinessObjectException {
        set("Double", value);
    }

    public void setStartDate(BeginDate value) throws BusinessObjectException {
        set("StartDate", value);
    }

    public void setFinishDate(EndDate value) throws BusinessObjectException {
        set("FinishDate", value);
    }

    public void setInteger(int value) throws BusinessObjectException {
        set("Integer", value);
    }

    public void setCost(Cost value) throws BusinessObjectException {
        set("Cost", value);
    }

    public void setIndicator(UDFIndicator value) throws BusinessObjectException {
        set("Indicator", value);
    }

    public void setUDFTypeObjectId(ObjectId value) throws BusinessObjectException {
        set("UDFTypeObjectId", value);
    }

    public void setForeignObjectId(ObjectId value) throws BusinessObjectException {
        set("ForeignObjectId", value);
    }

    public String getText() throws BusinessObjectException {
        return (String) get("Text");
    }

    public double getDouble() throws BusinessObjectException {
        return get("Double") == null ? 0 : (Double) get("Double");
    }

    public BeginDate getStartDate() throws BusinessObjectException {
        return (BeginDate) get("StartDate");
    }

    public EndDate getFinishDate() throws BusinessObjectException {
        return (EndDate) get("FinishDate");
    }

    public int getInteger() throws BusinessObjectException {
        return get("Integer") == null ? 0 : (Integer) get("Integer");
    }

    public Cost getCost() throws BusinessObjectException {
        return (Cost) get("Cost");
    }

    public UDFIndicator getIndicator() throws BusinessObjectException {
        return (UDFIndicator) get("Indicator");
    }

    public static ObjectId createObjectId(ObjectId udfTypeId, ObjectId foreignObjectId) {
        return new ObjectId(new int[] { udfTypeId.getPrimaryKeyValues()[0], foreignObjectId.getPrimaryKeyValues()[0] });
    }

    /** The value, or null if the object has none for the field. */
    public static UDFValue load(Session session, String[] fields, ObjectId id) throws BusinessObjectException, ServerException, NetworkException {
        // The fields argument is ignored; the real load reads only the named fields and throws
        // when another one is read.
        return loadObject(session, UDFValue.class, id);
    }
}
