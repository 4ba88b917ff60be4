package psdi.pssolutions.app.primavera.dba;

import java.util.Vector;

import psdi.pssolutions.app.primavera.PvSessionRec;

/**
 * Groups the activity transaction with its related labor/craft, tool,
 * material and code transactions and session records.
 */
public class TransactionMap
	{
	/**
	 * Null until setActivityTrans is called.
	 */
	private Transaction activityTrans = null;
	/**
	 * The four sets start empty, so getters return empty sets until a setter replaces them; a
	 * setter may also install null.
	 */
	private TransactionSet laborcraftTransSet = new TransactionSet();
	private TransactionSet toolTransSet = new TransactionSet();
	private TransactionSet materialTransSet = new TransactionSet();
	private TransactionSet codeTransSet = new TransactionSet();
	/**
	 * Session records are kept in the order added.
	 */
	private Vector sessionRecVec = new Vector();

	/**
	 * constructor
	 */
	public TransactionMap()
		{
		}

	/**
	 * 
	 * @param activityTrans
	 */
	public void setActivityTrans(Transaction activityTrans)
		{
		this.activityTrans = activityTrans;
		}

	/**
	 * 
	 * @param laborcraftTransSet
	 */
	public void setLaborCraftTrans(TransactionSet laborcraftTransSet)
		{
		this.laborcraftTransSet = laborcraftTransSet;
		}

	/**
	 * 
	 * @param toolTransSet
	 */
	public void setToolTrans(TransactionSet toolTransSet)
		{
		this.toolTransSet = toolTransSet;
		}

	/**
	 * 
	 * @param materialTransSet
	 */
	public void setMaterialTrans(TransactionSet materialTransSet)
		{
		this.materialTransSet = materialTransSet;
		}

	/**
	 * 
	 * @param codeTransSet
	 */
	public void setCodeTrans(TransactionSet codeTransSet)
		{
		this.codeTransSet = codeTransSet;
		}

	/**
	 * 
	 * @param rec
	 */
	public void addSessionRec(PvSessionRec rec)
		{
		sessionRecVec.add(rec);
		}

	/**
	 * 
	 * @return the upper most transaction
	 */
	public Transaction getActivityTrans()
		{
		return activityTrans;
		}

	/**
	 * 
	 * @return get the Labor & Craft Set of the activity
	 */
	public TransactionSet getLaborCraftTransSet()
		{
		return laborcraftTransSet;
		}

	/**
	 * 
	 * @return get the ToolSet of the activity
	 */
	public TransactionSet getToolTransSet()
		{
		return toolTransSet;
		}

	/**
	 * 
	 * @return get the code set of the activity
	 */
	public TransactionSet getCodeTransSet()
		{
		return codeTransSet;
		}

	/**
	 * 
	 * @return get the material appSet of the activity
	 */
	public TransactionSet getMaterialTransSet()
		{
		return materialTransSet;
		}

	/**
	 * 
	 * @return get the session records of the activity
	 */
	public Vector getSessionRec()
		{
		return sessionRecVec;
		}
	}
