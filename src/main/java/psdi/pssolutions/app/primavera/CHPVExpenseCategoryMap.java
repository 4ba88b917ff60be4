/*
 * Map entry for a Primavera ExpenseCategory whose business-object name is the category's own name.
 */
package psdi.pssolutions.app.primavera;

import com.primavera.integration.client.bo.BusinessObjectException;
import com.primavera.integration.client.bo.object.ExpenseCategory;

public class CHPVExpenseCategoryMap extends PVResourceMap {
    
	public String getBOName() throws BusinessObjectException 
	{
		return ((ExpenseCategory)bo).getName();
	}
        
}
