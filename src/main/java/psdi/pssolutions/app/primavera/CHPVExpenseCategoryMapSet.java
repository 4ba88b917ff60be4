/*
 * Batch access to Primavera expense categories. insert turns the objects into one ExpenseCategory
 * array and creates them all in a single call. fetchAllResourceInPrimavera builds a map from each
 * existing category name to its ObjectId string.
 */
package psdi.pssolutions.app.primavera;

import com.primavera.ServerException;
import com.primavera.common.value.ObjectId;
import com.primavera.integration.client.GlobalObjectManager;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.BOIterator;
import com.primavera.integration.client.bo.BusinessObject;
import com.primavera.integration.client.bo.BusinessObjectException;
import com.primavera.integration.client.bo.object.ExpenseCategory;
import com.primavera.integration.network.NetworkException;

import java.util.HashMap;

public class CHPVExpenseCategoryMapSet extends PVResourceMapSet {
    
	public ObjectId[] insert(Session session, Object[] objs) 
		throws BusinessObjectException, ServerException, NetworkException {
		ExpenseCategory[] rsrcs = null;
		// The array matches objs in length; an element that is not an ExpenseCategory throws
		// ClassCastException before create is reached.
		rsrcs = new ExpenseCategory[objs.length];
		for (int i=0; i<rsrcs.length; i++)
			rsrcs[i] = (ExpenseCategory)objs[i];
        return ExpenseCategory.create(session, rsrcs);
    }
    
	public HashMap fetchAllResourceInPrimavera( 
	GlobalObjectManager pvGlobalObjectManager)
	throws BusinessObjectException, ServerException, NetworkException
	{
		HashMap listOfResourceCodes = new HashMap();

		// Only Name and ObjectId are loaded, the two fields the returned map needs.
		String[] attributes = {"Name", "ObjectId"};

		BusinessObject expenseCategory =  null ;

		BOIterator expenseCategories = pvGlobalObjectManager.loadExpenseCategories(attributes, null, null);

		while ((expenseCategories != null) && (expenseCategories.hasNext() == true))
		{
			expenseCategory = expenseCategories.next();
			// A repeated name keeps the last ObjectId seen; a null or empty iterator yields an
			// empty map.
			listOfResourceCodes.put(((ExpenseCategory)expenseCategory).getName(),((ExpenseCategory)expenseCategory).getObjectId().toString() );
		}

		return listOfResourceCodes;
	}

}
