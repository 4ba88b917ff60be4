/*
 * Activity-code variant of PVResourceMapSet. insert creates a batch of ActivityCode objects on the
 * server and returns their ObjectIds. The two-argument fetchAllResourceInPrimavera maps each
 * existing code to its ObjectId string under a "TypeName&CodeValue" key, which
 * PVActivityCode.constructPVCode checks before building new codes. It also creates any configured
 * code type that is missing, so a later construct pass can find that type.
 */
package psdi.pssolutions.app.primavera;

import com.primavera.ServerException;
import com.primavera.common.value.ObjectId;
import com.primavera.integration.client.GlobalObjectManager;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.BOIterator;
import com.primavera.integration.client.bo.BusinessObjectException;
import com.primavera.integration.client.bo.object.ActivityCode;
import com.primavera.integration.client.bo.object.ActivityCodeType;
import com.primavera.integration.network.NetworkException;

import java.util.HashMap;

public class PVActivityCodeMapSet extends PVResourceMapSet
{
    public PVActivityCodeMapSet()
    {
    }

    /**
     * The Object array is copied into a typed array because ActivityCode.create takes
     * ActivityCode[]; an element of any other type raises ClassCastException. The result comes
     * straight from create.
     */
    public ObjectId[] insert(Session aSession, Object aObjArray[]) throws BusinessObjectException, ServerException, NetworkException
    {
        ActivityCode aObjSet[] = null;
        aObjSet = new ActivityCode[aObjArray.length];
        for(int i = 0; i < aObjSet.length; i++)
            aObjSet[i] = (ActivityCode)aObjArray[i];

        return ActivityCode.create(aSession, aObjSet);
    }

    /**
     * The one-argument overload always returns an empty map; only the session overload does a real
     * lookup.
     */
    public HashMap fetchAllResourceInPrimavera(GlobalObjectManager aGlobalObjectManager)
    {
         HashMap allRI = new HashMap();
         return allRI;
    }

    public HashMap fetchAllResourceInPrimavera(GlobalObjectManager aGlobalObjectManager, Session aSession) 
        throws BusinessObjectException, ServerException, NetworkException {
        
        HashMap allRI = new HashMap();
        String aCodeName[] = PVConstants.Activity_Code_Type_Name;
        BOIterator aBiTor = null;
        BOIterator bo_it = null;
        for(int i=0; i<aCodeName.length; i++) {    
            bo_it = aGlobalObjectManager.loadActivityCodeTypes(new String[]{"ObjectId", "Name"},
                                                           "Name = \'"+aCodeName[i]+"'", null);
            // A missing type is created with only its name; continue follows because the new type
            // has no codes to load.
            if(!bo_it.hasNext()) {
                ActivityCodeType aCodeType = new ActivityCodeType(aSession);
                aCodeType.setName(aCodeName[i]);
                aCodeType.create();        
                continue;       
            }
            else {
                ActivityCodeType aCodeType = (ActivityCodeType)bo_it.next();
                // Only the first type with the name is used, and its codes are filtered by the
                // same type name.
                aBiTor = aCodeType.loadAllActivityCodes(new String[]{"ObjectId", "CodeValue","CodeTypeName"},
                                                           "CodeTypeName = \'"+aCodeName[i]+"'",null);
                while(aBiTor.hasNext()) {
                    ActivityCode aActivityCode = (ActivityCode)aBiTor.next();
                    // For type "X" and code value "007" the key is "X&007"; a repeated key keeps
                    // the last ObjectId.
                    allRI.put(aActivityCode.getCodeTypeName()+"&"+aActivityCode.getCodeValue(), 
                          aActivityCode.getObjectId().toString());
                }
            }
        }
        
        return allRI;
    }

}
