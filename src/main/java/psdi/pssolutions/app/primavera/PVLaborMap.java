/*
 * Pairs a Primavera Resource with an optional ResourceRate; getBOName gives the resource Id, and
 * PVLaborMapSet sets the resource ObjectId on the held rate and inserts it.
 */
package psdi.pssolutions.app.primavera;

import com.primavera.integration.client.bo.BusinessObjectException;
import com.primavera.integration.client.bo.object.Resource;
import com.primavera.integration.client.bo.object.ResourceRate;

public class PVLaborMap extends PVResourceMap
{
   private ResourceRate rate=null;
   
   public String getBOName() throws BusinessObjectException
   {
      return ((Resource)bo).getId();
   }
   
   //this function must be executed before insertAdditionalrate.
   public void setAdditionalRate(ResourceRate  r) {
      rate = r;
   }
   
   public ResourceRate getAdditionalRate() {
      return rate;
   }
}
