/*
 * Keeps an ordered list of TransactionMap entries, each grouping one activity transaction with its
 * labor/craft, tool, material and code transaction sets and its session records. getTransactionSet
 * gathers one kind of transaction from every map, and getSessionRecs joins all session records.
 * syncTransactionMap takes the id from each activity's first result record and copies it into that
 * map's child transactions and session records. The activity select must therefore have run first,
 * so that each activity transaction has at least one result record.
 */
package psdi.pssolutions.app.primavera.dba;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import psdi.pssolutions.app.primavera.PvSessionRec;

/**
 * Collection of transaction maps
 */
public class TransactionMapSet
	{
	//
	// attributes
	//
	private Vector transMapSet = new Vector();

	/**
	 * Record kind codes for getTransactionSet; any other value falls to the default branch and
	 * yields an empty set.
	 */
	public final static int ACTIVITYTYPE = 1;
	public final static int LABORCRAFTTYPE = 2;
	public final static int TOOLTYPE = 3;
	public final static int MATERIALTYPE = 4;
	public final static int CODETYPE = 5;

	public TransactionMapSet()
		{
		}

	public void add(TransactionMap transaceMap)
		{
		transMapSet.add(transaceMap);
		}

	public TransactionMap get(int index)
		{
		return (TransactionMap) transMapSet.get(index);
		}

	/**
	 * 
	 * @param recType
	 * @return all transactions of the given type across the maps
	 */
	public TransactionSet getTransactionSet(int recType)
		{
		// A fresh set is built on each call, but it holds the same Transaction objects, so changes
		// made through it reach the maps.
		TransactionSet totalSet = new TransactionSet();

		for (Iterator iter = transMapSet.iterator(); iter.hasNext();)
			{
			TransactionMap transMap = (TransactionMap) iter.next();
			if (transMap != null)
				{
				Transaction trans = null;
				switch (recType)
					{
					case ACTIVITYTYPE:
						// Each map gives at most one activity transaction, and a null one is
						// skipped; the child kinds add their whole set.
						trans = transMap.getActivityTrans();
						if (trans != null)
							{totalSet.add(trans);}
						break;

					case LABORCRAFTTYPE:
						totalSet.addAll(transMap.getLaborCraftTransSet());
						break;
					case CODETYPE:
						totalSet.addAll(transMap.getCodeTransSet());
						break;
					case MATERIALTYPE:
						totalSet.addAll(transMap.getMaterialTransSet());
						break;
					case TOOLTYPE:
						totalSet.addAll(transMap.getToolTransSet());
						break;
					default:
						break;

					}
				}
			}
		return totalSet;
		}

	/**
	 * 
	 * @return list of session records
	 */
	public Vector getSessionRecs()
		{
		Vector totalVec = new Vector();
		Vector subVec = null;

		for (Iterator iterator = transMapSet.iterator(); iterator.hasNext();)
			{
			TransactionMap transMap = (TransactionMap) iterator.next();
			if (transMap != null)
				{
				subVec = transMap.getSessionRec();
				if (subVec != null)
					{
					totalVec.addAll(subVec);
					}
				}
			}

		return totalVec;
		}

	/**
	 * Synchronize transaction map
	 */
	public HashMap syncTransactionMap()
		{
		String id = null;
		TransactionSet laborcraftTransSet = null;
		TransactionSet materialTransSet = null;
		TransactionSet toolTransSet = null;
		TransactionSet codeTransSet = null;
		
		HashMap resultMap = new HashMap();

		for (Iterator iterator = transMapSet.iterator(); iterator.hasNext();)
			{
			Transaction activityTrans = null;
			TransactionMap transactionMap = (TransactionMap) iterator.next();
			JdbcProxyRecord activityRec = null;
			id = null;
			
			activityTrans = transactionMap.getActivityTrans();
			laborcraftTransSet = transactionMap.getLaborCraftTransSet();
			toolTransSet = transactionMap.getToolTransSet();
			materialTransSet = transactionMap.getMaterialTransSet();
			codeTransSet = transactionMap.getCodeTransSet();
			
			Vector sessionRec = transactionMap.getSessionRec();
			
			if (activityTrans != null)
				{
				// Only the first result record is used; an empty result set makes elementAt throw.
				activityRec = (JdbcProxyRecord) activityTrans.getResultSet().elementAt(0);
				
				if (activityRec != null)
					{
					// Column 0 is the id pushed into the children, and column 1 becomes the result
					// key. For example, a record ("1042","A100",...) adds "A100" -> "1042". A
					// repeated key keeps the id from the later map.
					id = (String) activityRec.elementAt(0);
					resultMap.put((String)activityRec.elementAt(1), id);
					
					if (id != null)
						{
						Vector valueSet = null;

						Transaction trans = null;

						for (int i = 0; laborcraftTransSet != null && i < laborcraftTransSet.size(); i++)
							{
								trans = (Transaction) laborcraftTransSet.get(i);
								
								valueSet = trans.getValueSet();
								// Replaces slot 0 with the activity id while keeping size and
								// order, so [null,"LAB1",8] becomes ["1042","LAB1",8]. The value
								// set must not be empty.
								valueSet.remove(0);
								valueSet.add(0, id);
							}
						
						for (int i = 0; toolTransSet != null && i < toolTransSet.size(); i++)
							{
								trans = (Transaction) toolTransSet.get(i);
								
								valueSet = trans.getValueSet();
								valueSet.remove(0);
								valueSet.add(0, id);
							}
						
						for (int i = 0; materialTransSet != null && i < materialTransSet.size(); i++)
							{
								trans = (Transaction) materialTransSet.get(i);

								valueSet = trans.getValueSet();
								valueSet.remove(0);
								valueSet.add(0, id);
							}
	
						for (int i = 0; codeTransSet != null && i < codeTransSet.size(); i++)
							{
								trans = (Transaction) codeTransSet.get(i);

								valueSet = trans.getValueSet();
								valueSet.remove(0);
								valueSet.add(0, id);
							}
							
						for (int i = 0; sessionRec != null && i < sessionRec.size(); i++)
							{
								PvSessionRec rec = (PvSessionRec) sessionRec.get(i);
								// Both the task and the WBS fields receive the same activity id.
								rec.pvTask_id = id;
								rec.pvWbs_id = id;
							}
						}
					}
				}
			}
		return resultMap;
		}

	}
