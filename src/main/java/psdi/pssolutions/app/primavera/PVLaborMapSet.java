/*
 * Handles labor as Primavera Resource objects on top of the base resource map set.
 * export2Primavera first runs the base export. It then deletes every existing rate of the returned
 * resources and inserts each item's additional rate in batches. syncResourceMap sets the resource
 * ObjectId on each rate, so each new rate can point at its resource.
 */
package psdi.pssolutions.app.primavera;

import com.primavera.ServerException;
import com.primavera.common.value.ObjectId;
import com.primavera.integration.client.GlobalObjectManager;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.BOIterator;
import com.primavera.integration.client.bo.BusinessObjectException;
import com.primavera.integration.client.bo.object.Resource;
import com.primavera.integration.client.bo.object.ResourceRate;
import com.primavera.integration.network.NetworkException;
import com.primavera.integration.util.BODeleteHelper;

import java.util.HashMap;
import java.util.Vector;

public class PVLaborMapSet extends PVResourceMapSet
{
   
   /**
    * Rates go to ResourceRate.create in chunks of this size. For 600 items, flushes happen after
    * items 256 and 512, and the final call sends 88. When the count is an exact multiple, the
    * final call receives an empty array.
    */
   protected static final int PRIMAVERA_RSRCRATE_BATCH_COUNT = 256;
   
   public ObjectId[] insert(Session theSession, Object[] insertObjectSet)
         throws com.primavera.integration.client.bo.BusinessObjectException, com.primavera.ServerException, com.primavera.integration.network.NetworkException
   {
      Resource[] insertSet = null;
      
      insertSet = new Resource[insertObjectSet.length];
      for(int i=0;i<insertSet.length;i++)
         insertSet[i]=(Resource)insertObjectSet[i];
      
      return Resource.create(theSession, insertSet);

   }

   /**
    * Same copy-then-create pattern as insert, for ResourceRate; any non-ResourceRate element
    * throws ClassCastException.
    */
   private ObjectId[] insertAdditionalRate(Session theSession, Object[] insertObjectSet)
         throws com.primavera.integration.client.bo.BusinessObjectException, com.primavera.ServerException, com.primavera.integration.network.NetworkException
   {
      ResourceRate[] insertSet = null;
      
      insertSet = new ResourceRate[insertObjectSet.length];
      for(int i=0;i<insertSet.length;i++)
         insertSet[i]=(ResourceRate)insertObjectSet[i];
      
      return ResourceRate.create(theSession, insertSet);

   }


   
   /**
    * The base sync runs first. Each labor's resource Id is then looked up in syncMap, and the
    * rate's resource ObjectId is set only when both the id and a rate exist.
    */
   protected void syncResourceMap( HashMap syncMap ) throws BusinessObjectException
   {
      super.syncResourceMap( syncMap );

      String labor;
      ObjectId laborPVId;
      ResourceRate rate;
      for( PVLaborMap mapItem: (Vector<PVLaborMap>)rsrcMapSet )
      {
         labor = mapItem.getBOName( );
         rate = mapItem.getAdditionalRate();
         if( labor != null )
         {
            laborPVId = (ObjectId)syncMap.get(labor);
            if((laborPVId!=null) && (rate!=null)){
               rate.setResourceObjectId(laborPVId);
           }
         }
      }
   }
   
   

   /**
    * Loads only ObjectId and Id for every resource; a repeated Id keeps the last ObjectId string.
    */
   public HashMap fetchAllResourceInPrimavera(GlobalObjectManager pvgom) throws BusinessObjectException, ServerException, NetworkException
   {
      HashMap result = new HashMap();
      
      BOIterator boi = pvgom.loadResources(new String[]{"ObjectId","Id"},null,null);
      Resource r = null;
      while((boi!=null) && boi.hasNext()){
         r = (Resource)boi.next();
         result.put(r.getId(),r.getObjectId().toString());
      }
         
      return result;
   }

   
   /**
    * The base export result is returned unchanged once the rates have been written.
    */
   public HashMap export2Primavera(Session session) throws BusinessObjectException,ServerException,NetworkException
   {
      
      HashMap resourceMap;
      //
      // Export the ResourceMaps to Primavera.
      //
      resourceMap = super.export2Primavera(session);
      
      //
      // Export additional rates
      //
      exportRate2Primavera(session, resourceMap);
      
      return resourceMap;
   }

   
   
   /**
    * Old rates are deleted first so the inserted rates replace them rather than add to them; the
    * map values are cast to ObjectId inside deleteResourceRate.
    */
   protected void exportRate2Primavera(Session session, HashMap resourceMap ) throws BusinessObjectException, ServerException, NetworkException
   {
      Vector rateList = new Vector();
      int i=0;
      
      //
      // delete the rate for the resource object that will be updated.
      //
      deleteResourceRate(session,resourceMap.values().toArray());
      
      //
      // collect the rate data and insert it in batches
      //
      for( PVLaborMap mapItem: (Vector<PVLaborMap>)rsrcMapSet ){
         rateList.add(mapItem.getAdditionalRate());  
         if((i+1)%PRIMAVERA_RSRCRATE_BATCH_COUNT==0){
            insertAdditionalRate(session,rateList.toArray());
            rateList.clear();
         }
         i++;
      }
         
      insertAdditionalRate(session,rateList.toArray());

   }

   
   /**
    * Only the ObjectId field of each rate is loaded. The rates are queued in one BODeleteHelper
    * and removed by a single deleteAll. A null list skips the loop, but deleteAll is still called.
    */
   private void deleteResourceRate(Session session, Object[] resourceOIList) throws BusinessObjectException, ServerException, NetworkException
   {
      BOIterator boi = null;
      BODeleteHelper boh = new BODeleteHelper();
      
      //
      // iterate through the resources and collect their rates.
      //
      for (int i=0; resourceOIList != null && i<resourceOIList.length; i++)
      {
         //
         // Load the rates of the resource.
         //
         boi = new Resource(session,(ObjectId) resourceOIList[i]).loadResourceRates(new String[] {"ObjectId"},null, null);
         
         //
         // iterate through the list of rates.
         //
         while( boi.hasNext())
         {
            //
            // mark the rate for deletion
            //
            boh.add(boi.next());
         }
      }
      boh.deleteAll(session);


   }

   
}
