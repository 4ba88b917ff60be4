package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import psdi.pssolutions.app.primavera.dba.DBABuildRI;
import psdi.pssolutions.app.primavera.dba.Transaction;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Runs one transaction through the API proxy on the connection chosen by connectIndex, after
 * checking the transaction type.
 */
public class PVUtil
{
	private static MXLogger mxLogger = MXLoggerFactory
										 .getLogger("maximo.application.primavera");

	/**
	 * executeSelectTxn - Execute a SELECT transaction
	 * @param	Transaction		transaction
	 * @param	MXSession		mxSession
	 * @param	PVLog			pvLog
	 * @param	int				connectIndex  index of the connection to use
	 * @return	Iterator of selected records that the trans is intended to select.
	 */

	public static Iterator executeSelectTxn(Transaction trans, MXSession mxSession, PVLog pvLog,
											int connectIndex)
		throws RemoteException
	{
		List records = new ArrayList();
		DBABuildRI dbaBuild = null; 
		
		// A null transaction and a wrong type both log the same message and return null, so
		// callers must check for null.
		if(null != trans){
			// transaction type 4: SELECT
			if(trans.getTransactionType() == 4){
				try{
					dbaBuild = PVConnection.getConnections(mxSession, pvLog, connectIndex);
					dbaBuild.put(trans);
					// If execution fails, records stays empty and an empty iterator is returned,
					// not null.
					if (!dbaBuild.execTransactions())
					{
						Transaction failTran = dbaBuild.getFirstTransactionWithException();
						
						mxLogger.error("Failed in transaction: " + failTran.getTransactionName()
								+ ". The APIProxy message is : " + failTran.getPvMessage());
					}
					else
					{
						// Rows are copied into the list before the builder is closed below, so the
						// returned iterator never reads from the builder.
						while (dbaBuild.next())
						{
							records.add(dbaBuild.getCurrentProxyRecord());
						}
					}
					
					// Commits even after a failed execution, as long as the builder is still open.
					if(dbaBuild.isOpen()){
						dbaBuild.closeTransactions();
						dbaBuild.commit();
					}
				}
				catch (RemoteException re)
				{
					// A RemoteException closes without committing and is rethrown. dbaBuild can
					// still be null if getConnections threw.
					if (dbaBuild != null) {
						dbaBuild.closeTransactions();
						dbaBuild.close();
					}
					throw re;
				}
				dbaBuild.close();			

				return records.iterator();
			}
			else{
				mxLogger.error("Transaction type should be 'SELECT' type when executing SELECT transaction!");				
				return null;
			}
		}
		else{
			mxLogger.error("Transaction type should be 'SELECT' type when executing SELECT transaction!");
			return null;
		}	
	}

	/**
	 * executeInsertTxn - Insert records to map to PV.
	 * @param	Transaction		trans
	 * @param	MXSession		mxSession
	 * @param	PVLog			pvLog
	 * @param	int				connectIndex  index of the connection to use
	 * @return	true = no exception ; false = has exception 
	 * @throws	RemoteException
	 */
	public static boolean executeInsertTxn(Transaction ptrans, MXSession pmxSession,
											  PVLog ppvLog, int connectIndex)
	throws RemoteException
	{
		if(null != ptrans){
			// transaction type 6: INSERT
			if(ptrans.getTransactionType() == 6){
				return executeTxn(ptrans, pmxSession, ppvLog, connectIndex);
			}
			else{
				mxLogger.error("Transaction type should be 'INSERT' type when executing INSERT transaction!");				
				return false;
			}
		}
		else{
			mxLogger.error("Transaction type should be 'INSERT' type when executing INSERT transaction!");
			return false;
		}	
	} // end of method executeInsertTxn.

	/**
	 * executeUpdateTxn - Update records of PV.
	 * @param	Transaction		ptrans
	 * @param	MXSession		pmxSession
	 * @param	PVLog			ppvLog
	 * @param	int				connectIndex  index of the connection to use
	 * @return	true = no exception ; false = has exception 
	 * @throws	RemoteException
	 */
	public static boolean executeUpdateTxn(Transaction ptrans, MXSession pmxSession, String pvId, 
											  PVLog ppvLog, int connectIndex)
	throws RemoteException
	{
		if(null != ptrans){
			// transaction type 5: UPDATE
			if(ptrans.getTransactionType() == 5){
				//	execute real UPDATE api
				ptrans.selectUsingPvId(pvId);
				return executeTxn(ptrans, pmxSession, ppvLog, connectIndex);
			}
			else{
				mxLogger.error("Transaction type should be 'UPDATE' type when executing UPDATE transaction!");				
				return false;
			}
		}
		else{
			mxLogger.error("Transaction type should be 'UPDATE' type when executing UPDATE transaction!");
			return false;
		}	
	} // end of method executeUpdateTxn


	//	real executing while insert/update do the same thing
	private static boolean executeTxn(Transaction ptrans, MXSession pmxSession, 
										 PVLog ppvLog, int connectIndex)
		throws RemoteException
	{		
		// Stays true unless execTransactions reports a failure. A RemoteException is rethrown
		// instead of returning false.
		boolean result= true;		
		DBABuildRI bldr = null;

		try
		{
			bldr = PVConnection.getConnections(pmxSession, ppvLog, connectIndex);
			bldr.put(ptrans);	

			if (!bldr.execTransactions())
			{
				Transaction failTran = bldr.getFirstTransactionWithException();
				
				mxLogger.error("Failed in transaction: " + failTran.getTransactionName()
						+ ". The APIProxy message is : " + failTran.getPvMessage());

				result = false;
			}
			
			if(bldr.isOpen()){
				bldr.closeTransactions();
				bldr.commit();
			}							
		}
		catch (RemoteException re)
		{
			if (bldr != null) {
				bldr.closeTransactions();
				bldr.close();
			}
			throw re;
		}

		bldr.close();
		
		return result;
	} //end of method:  executeTxn 

}
