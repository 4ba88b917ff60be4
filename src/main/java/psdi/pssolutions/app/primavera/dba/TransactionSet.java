package psdi.pssolutions.app.primavera.dba;

import java.util.HashMap;
import java.util.Vector;

/**
 * Collection of transactions with an associated exception map
 */
public class TransactionSet extends Vector
	{
	HashMap exceptionMap;

	/**
	 * Constructor for TransactionSet
	 */
	public TransactionSet()
		{

		}

	public void setExceptionMap (HashMap transactionMap)
		{
		// Stores the reference as given; null until set.
		exceptionMap = transactionMap;
		}
	
	public HashMap getExceptionMap()
		{
		return exceptionMap;
		}
	}
