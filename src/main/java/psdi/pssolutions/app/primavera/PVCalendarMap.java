/*
 * Pairs a Calendar with PVResourceMap handling and names it by the calendar's own name.
 */
package psdi.pssolutions.app.primavera;

import com.primavera.integration.client.bo.BusinessObjectException;
import com.primavera.integration.client.bo.object.Calendar;

public class PVCalendarMap extends PVResourceMap 
{
    public String getBOName() throws BusinessObjectException
    {
        return ((Calendar)bo).getName();
    }

    public PVCalendarMap()
    {
    }
}
