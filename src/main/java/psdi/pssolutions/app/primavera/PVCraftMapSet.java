/*
 * Handles crafts as Primavera Role objects on top of the base resource map set. Roles and role
 * rates are created in bulk through typed arrays. After the base sync, each craft's rate
 * transaction is pointed at the role's Primavera ObjectId. Existing roles can be read back as an
 * Id to ObjectId-string map, and the rate transactions of all items can be gathered into one
 * TransactionSet.
 */
package psdi.pssolutions.app.primavera;

import com.primavera.ServerException;
import com.primavera.common.value.ObjectId;
import com.primavera.integration.client.GlobalObjectManager;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.BOIterator;
import com.primavera.integration.client.bo.BusinessObjectException;
import com.primavera.integration.client.bo.object.Role;
import com.primavera.integration.client.bo.object.RoleRate;
import com.primavera.integration.network.NetworkException;

import java.util.HashMap;
import java.util.Vector;

import psdi.pssolutions.app.primavera.dba.Transaction;
import psdi.pssolutions.app.primavera.dba.TransactionSet;

public class PVCraftMapSet extends PVResourceMapSet
{
   
   /**
    * Copies into a Role[] because Role.create takes a typed array; any element that is not a Role
    * throws ClassCastException before anything is created.
    */
   public ObjectId[] insert(Session theSession, Object[] insertObjectSet)
         throws com.primavera.integration.client.bo.BusinessObjectException, com.primavera.ServerException, com.primavera.integration.network.NetworkException
   {
      Role[] insertSet = null;
      
      insertSet = new Role[insertObjectSet.length];
      for(int i=0;i<insertSet.length;i++)
         insertSet[i]=(Role)insertObjectSet[i];
      
      return Role.create(theSession, insertSet);

   }

   /**
    * Same copy-then-create pattern for RoleRate objects, returning the ObjectIds from
    * RoleRate.create.
    */
   public ObjectId[] insertAdditionalRate(Session theSession, Object[] insertObjectSet)
         throws com.primavera.integration.client.bo.BusinessObjectException, com.primavera.ServerException, com.primavera.integration.network.NetworkException
   {
      RoleRate[] insertSet = null;
      
      insertSet = new RoleRate[insertObjectSet.length];
      for(int i=0;i<insertSet.length;i++)
         insertSet[i]=(RoleRate)insertObjectSet[i];
      
      return RoleRate.create(theSession, insertSet);

   }


   
   /**
    * The base sync runs first. Each craft's role Id is then looked up in syncMap, whose values
    * must be ObjectId because of the cast. selectUsingPvId is called only when both an id and a
    * rate transaction exist; other items are skipped.
    */
   protected void syncResourceMap( HashMap syncMap ) throws BusinessObjectException
   {
      super.syncResourceMap( syncMap );

      String craft;
      ObjectId craftPVId;
      Transaction rateTrans;
      for( PVCraftMap mapItem: (Vector<PVCraftMap>)rsrcMapSet )
      {
         craft = mapItem.getBOName( );
         rateTrans = mapItem.getRateTrans();
         if( craft != null )
         {
            craftPVId = (ObjectId)syncMap.get(craft);
            if((craftPVId!=null) && (rateTrans!=null)){
                rateTrans.selectUsingPvId(craftPVId.toString());
           }
         }
      }

   }
   
   

   /**
    * Loads only the ObjectId and Id fields; keys are role Ids and values are ObjectId strings, a
    * null iterator yields an empty map, and a repeated Id keeps the last value.
    */
   public HashMap fetchAllResourceInPrimavera(GlobalObjectManager pvgom) throws BusinessObjectException, ServerException, NetworkException
   {
      HashMap result = new HashMap();
      
      BOIterator boi = pvgom.loadRoles(new String[]{"ObjectId","Id"},null,null);
      Role r = null;
      while((boi!=null) && boi.hasNext()){
         r = (Role)boi.next();
         result.put(r.getId(),r.getObjectId().toString());
      }
         
      return result;
   }

   
   /**
    * Only null map items are skipped; each other item's rate transaction is added as returned.
    */
   public TransactionSet getRateTransSet() {
	   TransactionSet result = new TransactionSet();
	   for( PVCraftMap mapItem: (Vector<PVCraftMap>)rsrcMapSet ){
		   if(mapItem!=null){
			   result.add(mapItem.getRateTrans());
		   }
	   }
	   return result;
   }
   

  
}
