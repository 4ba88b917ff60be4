/*
 * Pairs an ActivityCode with PVResourceMap handling and names it by the code's description, for
 * example "X:007".
 */
package psdi.pssolutions.app.primavera;

import com.primavera.integration.client.bo.BusinessObjectException;
import com.primavera.integration.client.bo.object.ActivityCode;

public class PVActivityCodeMap extends PVResourceMap
{
    public String getBOName() throws BusinessObjectException
    {
        return ((ActivityCode)bo).getDescription();
    }

    public PVActivityCodeMap()
    {
    }
}
