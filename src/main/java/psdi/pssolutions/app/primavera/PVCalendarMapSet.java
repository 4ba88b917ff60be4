/*
 * Calendar variant of PVResourceMapSet. insert creates a batch of Calendar objects on the server
 * and returns their ObjectIds. fetchAllResourceInPrimavera loads every calendar into a map from
 * calendar name to ObjectId string.
 */
package psdi.pssolutions.app.primavera;

import com.primavera.ServerException;
import com.primavera.common.value.ObjectId;
import com.primavera.integration.client.GlobalObjectManager;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.BOIterator;
import com.primavera.integration.client.bo.BusinessObjectException;
import com.primavera.integration.client.bo.object.Calendar;
import com.primavera.integration.network.NetworkException;

import java.util.HashMap;

public class PVCalendarMapSet extends PVResourceMapSet
{
    public PVCalendarMapSet()
    {
    }

    public ObjectId[] insert(Session aSession, Object aObjArray[])
        throws BusinessObjectException, ServerException, NetworkException
    {
        Calendar aObjSet[] = null;
        // Copied into a typed array because Calendar.create takes Calendar[]; any element that is
        // not a Calendar raises ClassCastException.
        aObjSet = new Calendar[aObjArray.length];
        for(int i = 0; i < aObjSet.length; i++)
            aObjSet[i] = (Calendar)aObjArray[i];

        return Calendar.create(aSession, aObjSet);
    }

    public HashMap fetchAllResourceInPrimavera(GlobalObjectManager aGlobalObjectManager)
        throws BusinessObjectException, ServerException, NetworkException
    {
        HashMap allRI = new HashMap();

        BOIterator bo_it = aGlobalObjectManager.loadCalendars(new String[] {
            "ObjectId", "Name" }, null, null);
        Calendar aCalendar = null;
        while(bo_it != null && bo_it.hasNext()) 
        {
            aCalendar = (Calendar)bo_it.next();
            // Calendars that share a name collapse to one key, and the last one loaded wins.
            allRI.put(aCalendar.getName(), aCalendar.getObjectId().toString());                
        } 

        return allRI;
    }

}
