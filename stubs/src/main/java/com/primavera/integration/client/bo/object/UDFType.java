/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.object.UDFType: a user-defined field: its title and the kind of object it belongs to (kept in the data file). */
package com.primavera.integration.client.bo.object;

import com.primavera.common.value.*;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.*;
import com.primavera.integration.client.bo.enm.*;
import java.util.*;

public class UDFType extends BusinessObject {
    private UDFType(Session session) {
        super(session);
    }

    public static String[] getAllFields() {
        return new String[] { "ObjectId", "SubjectArea", "Title" };
    }

    public UDFSubjectArea getSubjectArea() throws BusinessObjectException {
        return (UDFSubjectArea) get("SubjectArea");
    }

    public String getTitle() throws BusinessObjectException {
        return (String) get("Title");
    }
}
