package psdi.pssolutions.app.primavera;

import com.primavera.integration.client.bo.BusinessObjectException;
import com.primavera.integration.client.bo.object.Role;

import psdi.pssolutions.app.primavera.dba.Transaction;

public class PVCraftMap extends PVResourceMap
{
/*
 * Rate trans is used to record the changes to the craft rate between MX and PV. 
 */
   

   //only for craft to record craft rate.
   private Transaction rateTrans=null;

   
   /**
    * Casts bo to Role; a craft map holding any other type throws ClassCastException.
    */
   public String getBOName() throws BusinessObjectException
   {
      return ((Role)bo).getId();
   }
   
   public void setRateTrans(Transaction t) {
	      rateTrans = t;
   }
   
   public Transaction getRateTrans() {
	      return rateTrans;
   }
}
