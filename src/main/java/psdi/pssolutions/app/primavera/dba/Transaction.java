package psdi.pssolutions.app.primavera.dba;

import java.util.Enumeration;
import java.util.Vector;

import psdi.pssolutions.app.primavera.PVStringFunctions;
import psdi.pssolutions.app.primavera.PvTransactionMap;

/**
 * Encapsulation of a data dictionary for a single MXLINKEDOBJECT super class,
 * however, subclasses may have extensions.
 */

public class Transaction
	{

	//
	// type of value being set and persistent to the PVObject
	//
	public static final int VALUE_TYPE_TEXT = 1;
	public static final int VALUE_TYPE_DATE = 2;
	public static final int VALUE_TYPE_NUMER = 3;

	//
	// Type of exception if any
	//
	public static final int EXCEPTION_TYPE_NONE = -1;
	/**
	 * Every raised exception type must stay positive, because isAnExceptionRaised tests
	 * exceptionType > 0 and EXCEPTION_TYPE_NONE is -1.
	 */
	public static final int EXCEPTION_TYPE_MAXIMO = 1;
	public static final int EXCEPTION_TYPE_PRIMAVERA = 2;
	public static final int EXCEPTION_TYPE_BOTH = 3;

	//
	// Type of request to perform
	//
	public static final int TRANSACTION_TYPE_SELECT = 4;
	/**
	 * getTransactionTypeName maps only these three values; any other type yields an error text
	 * rather than an exception.
	 */
	public static final int TRANSACTION_TYPE_UPDATE = 5;
	public static final int TRANSACTION_TYPE_INSERT = 6;

	//
	// Direction of data transfer
	//
	public static final int DIRECTION_EXPORT = 7;
	/**
	 * getDirectionName recognises only these two values; any other direction yields an error text.
	 */
	public static final int DIRECTION_IMPORT = 8;

	//
	// maintained data dictionary for a set of transactions
	//
	public String name = null; // Name for the transaction
	public int exceptionType = EXCEPTION_TYPE_NONE; // Type of exception raised
	public int type = -1; // Type of request being performed
	public int direction = -1; // Direction of data transfer
	public String mxObjClass = null; // Maximo MBO Name
	public String pvObjClass = null; // Primavera proxy PBO Name
	public String pvWhereClause = null; // Primavera where clause
	public String pvOrderByClause = null; // Primavera order by clause
	public String pvException = null; // Text associated with an exception
	public String pvMessage = null; // Message returned by Primavera
	public String mxException = null; // Exception on the Maximo side
	public String mxMessage = null; // Message related to a Maximo exception
	public String fieldType = null; // Type of business object/maxtable
	public String mxObjId = null;
	public String pvObjId = null; // PVObjectId used for selects by id
	/**
	 * Only shown by toString, and only when a by-id or by-set select is configured.
	 */
	private String processingAttribute = null; // theattribute that wasbeing
												// processed when
												// the exception was
												// encountered
	public Vector attributeMapList = null; // ordered list of AttributeMaps
	public Vector valueSet = null; // ordered list of values for the session
									// being maintained
	public Vector resultSet = null; // ordered list of JdbcProxyRecords returned
										// by a select
	private boolean selectUsingSet = false; // used in addressing selects using
											// lists
	private boolean selectUsingWhereClause = true; // selecting records based on
													// a where clause
	private boolean isRepeated = false; // flag to signal what repeating groups
										// in the
										// transaction
	private int valueSetCount = 0; // tracking how many times an update has been
									// attempted

	public int nextAttributeIndex = 1;

	/**
	 * Constructor
	 */
	public Transaction(String name, int type, int direction)
		{
		super();

		this.name = name;
		this.type = type;
		this.direction = direction;

		// All three lists start empty, so callers never meet a null list from a fresh transaction.
		attributeMapList = new Vector();
		valueSet = new Vector();
		resultSet = new Vector();
		}

	/**
	 * Builds the activities select with no parameters, so any '?' in its where clause stays
	 * unreplaced, then prints the trace text.
	 */
	public static void main(String[] args)
		{
		Transaction txn = new Transaction(
				"SELECT_Activities",
				Transaction.TRANSACTION_TYPE_SELECT,
				Transaction.DIRECTION_IMPORT);
		txn.buildMap(
				PvTransactionMap.objectMap_SelectActivities,
				PvTransactionMap.attributeMap_SelectActivities,
				null);
		System.out.println("transaction: " + txn.toString());
		}

	/**
	 * increments a counter for repeating transactions.
	 */
	public void incrementValueSet()
		{
		valueSetCount++;
		// Marks the transaction as repeated; nothing in this class clears the flag again.
		isRepeated = true;
		}

	public int getRepeatCount()
		{
		return valueSetCount;
		}

	/**
	 * 
	 * @param value
	 */
	public void selectUsingPvId(String value)
		{
		// sets up for a by PVObjectId
		pvObjId = value;
		// Clearing both flags is exactly the state selectUsingPvId() reports as true; until a
		// setter runs, the where-clause flag defaults to true.
		selectUsingWhereClause = false;
		selectUsingSet = false;
		}

	/**
	 * 
	 * @return true it the map has been set for select by PVObjectId
	 */
	public boolean selectUsingPvId()
		{
		// reports on select by PVObjectId
		return (selectUsingSet || selectUsingWhereClause) == false ? true : false;
		}

	/**
	 * 
	 * @param value

	 */
	public void selectSetUsingPvId(String value)
		{
		// sets up for a by PVObjectId
		pvObjId = value;
		// This state makes selectSetUsingPvId() true and selectUsingPvId() false, so the two by-id
		// modes exclude each other.
		selectUsingWhereClause = false;
		selectUsingSet = true;
		}

	/**
	 * @return True if the request is by Set
	 */
	public boolean selectSetUsingPvId()
		{
		// reports on select by set of PVObjectIds
		return selectUsingSet && !selectUsingWhereClause;
		}

	/**
	 * Each '?' in whereClause is replaced in order by the matching parameter passed through
	 * PVStringFunctions.toSingleQuote; for "a = ? and b = ?" with two parameters, both are
	 * substituted in turn. Every '?' counts as a placeholder, and surplus parameters are ignored.
	 */
	private void buildClauses(String whereClause, String[] parameters, String orderBy)
		{
		pvOrderByClause = orderBy;
		//
		// Expanding the where clause with values found in the parameters array
		//
		pvWhereClause = "";
		if (whereClause != null && parameters != null)
			{
			int counter = 0;

			for (int i = 0; i < whereClause.length(); i++)
				{
				if (whereClause.charAt(i) == '?')
					{
					// Too few parameters: a Maximo exception is recorded and pvWhereClause keeps
					// only the text built so far.
					if (counter >= parameters.length)
						{
						exceptionType = EXCEPTION_TYPE_MAXIMO;
						mxException = " Searching for Parameter = " + counter + " value=<>";
						return;
						}
					pvWhereClause = pvWhereClause + PVStringFunctions.toSingleQuote(parameters[counter]);
					counter++;
					}
				else
					{
					pvWhereClause = pvWhereClause + whereClause.charAt(i);
					}
				}
			}
		else
			{
			// With no parameters the clause is copied unchanged, so a null whereClause leaves
			// pvWhereClause null and any '?' stays literal.
			pvWhereClause = whereClause;
			}
		}

	/**
	 * Initializes a valueSet for an update operation
	 */
	public void resetValueSet()
		{
		// resets for a set value update
		valueSet.clear();
		}

	public void resetValueSet(Object id)
		{
		// resets for a set of Objects
		valueSet.clear();
		valueSet.addElement(id);
		}

	/***
	 * Accumulates objects which can be converted at a later time by the user
	 * 
	 * @param o object to be converted
	 */
	public void addValueSet(Object o)
		{
		valueSet.addElement(o);
		}

	/*
	 * Parses the given array of objects for values to be persisted
	 * 
	 * @param values Collection of objects which need to be processed into
	 * 
	 * a value set
	 * 
	 * @param columnCount Index of the last value to copy: the number of values less one
	 */
	public void buildValueSet(Object[] values, int columnCount)
		{
		// Replaces rather than appends to the current values.
		valueSet.removeAllElements();
		// The bound is inclusive, so columnCount + 1 values are copied; with columnCount 3,
		// values[0] to values[3] are read and values needs at least four entries.
		for (int i = 0; i <= columnCount; i++)
			{
			valueSet.addElement(values[i]);
			}
		}

	/**
	 * Composite API of adding an object map and an attribute set. This method
	 * is the users interface for building a transaction.
	 * 
	 * @param objectMap This the object map that sets up the query
	 * @param attrMap and this is the attribute map
	 * @param parameters values substituted into the where clause
	 */
	public void buildMap(String[] objectMap, String[][] attrMap, String[] parameters)
		{
		// Attribute maps are appended, so a second call adds to the existing list and keeps
		// numbering from nextAttributeIndex.
		builObjectMap(objectMap, parameters);
		buildAttributeMap(attrMap);
		}

	/**
	 * Initializes the object level of the data dictionary
	 * 
	 * @param objMap
	 * @param parameters
	 */
	public void builObjectMap(String[] objMap, String[] parameters)
		{
		// objMap needs at least four entries: Maximo class, Primavera class, where clause and
		// order by clause.
		mxObjClass = objMap[0];
		pvObjClass = objMap[1];

		buildClauses(
				objMap[2],
				parameters,
				objMap[3]);
		}

	/**
	 * Adds an attribute map defaulted to a VARIABLE value
	 *  
	 * @param attrMap - as a String array to the current transaction
	 */

	private int buildAttributeMap(String[][] attrMap)
		{
		return buildAttributeMap(AttributeMap.VARIABLE, attrMap);
		}

	/**
	 * Adds a String array of attribute maps to the current transaction
	 * 
	 * @param attributeType template or constant of variable type
	 * @param attrMap - as a String array to the current transaction
	 * @return Number of attribute maps added to object attribute maps
	 */
	private int buildAttributeMap(int attributeType, String[][] attrMap)
		{
		AttributeMap amap = null;
		int count = 0;

		// A null map adds nothing and returns 0.
		if (attrMap != null)
			{
			count = attrMap.length;

			for (int i = 0; i < count; i++)
				{
				amap = new AttributeMap(attributeType);
				// Each row needs at least four entries, or indexing throws
				// ArrayIndexOutOfBoundsException.
				amap.setMxAttribute(attrMap[i][0], attrMap[i][1]);

				// A four-entry row gets an empty string as its fifth value; longer rows use entry
				// 4 and ignore the rest.
				if (attrMap[i].length == 4)
					{
					amap.setPvAttribute(
							attrMap[i][2],
							attrMap[i][3],
							"");
					}
				else
					{
					amap.setPvAttribute(
							attrMap[i][2],
							attrMap[i][3],
							attrMap[i][4]);
					}

				// Indices continue across calls: two rows followed by one appendMapAndValue give
				// indices 1, 2 and 3.
				amap.setAttributeIndex(nextAttributeIndex);
				nextAttributeIndex++;

				attributeMapList.addElement(amap);
				}
			}
		return count;
		}

	/**
	 * Adds an preconfigured attribute map, and an object to the valueSet
	 * defaults to a VARIABLE type of attribute. Needed for adding records
	 * selected from a previous query to the current transaction they are just
	 * data to a new transactions.
	 * 
	 * @param attrMap Pre configured attribute map tuple with (MXATTNAME,MXTYPE,
	 *            PV1,PV2,PV3)
	 * @param value Wrapper object for the value being added to the transaction
	 * @return The total number of value wrappers in the vector
	 */
	public int appendMapAndValue(String[] attrMap, Object value)
		{
		// appends an attribute to the transaction map and adds its value to the
		// valueSet.
		int size = appendMapAndValue(AttributeMap.VARIABLE, attrMap, value);
		return size;
		}

	/**
	 * Adds an preconfigured attribute map, and an object to the valueSet
	 * Needed for adding records selected from a previous query to the current
	 * transaction they are just data to a new transactions.
	 * 
	 * @param attributeType represents the type of attribute, constant, or
	 *            variable ...
	 * @param attrMap Pre configured attribute map tuple with (MXATTNAME,MXTYPE,
	 *            PV1,PV2,PV3)
	 * @param value Wrapper object for the value being added to the transaction
	 * @return The total number of value wrappers in the vector
	 */
	public int appendMapAndValue(int attributeType, String[] attrMap, Object value)
		{
		// appends an attribute to the transaction map and adds its value to the
		// valueSet.
		AttributeMap amap = null;

		// A null map adds neither a map nor the value and returns 0, so the value list stays in
		// step.
		if (attrMap != null)
			{
			amap = new AttributeMap(attributeType);

			amap.setMxAttribute(attrMap[0], attrMap[1]);
			// Unlike buildAttributeMap, the row must hold all five entries.
			amap.setPvAttribute(
					attrMap[2],
					attrMap[3],
					attrMap[4]);
			amap.setAttributeIndex(nextAttributeIndex);

			nextAttributeIndex++;

			attributeMapList.addElement(amap);
			addValueSet(value);
			// This counts attribute maps, which matches the value count only if the two lists were
			// already in step.
			return attributeMapList.size();
			}
		return 0;
		}

	/**
	 * Tests for if an exception has been raised
	 * 
	 * @return True is an exception occurred
	 */
	public boolean isAnExceptionRaised()
		{
		// Only the exception types are positive; EXCEPTION_TYPE_NONE is -1.
		return exceptionType > 0 ? true : false;
		}

	/**
	 * Test for the presence of a resultSet
	 * 
	 * @return True if there is data in the resultSet
	 */
	public boolean hasResultSet()
		{
		return resultSet.isEmpty() ? false : true;
		}

	/**
	 * Closing any resources used by the receiver
	 */
	public void close()
		{
		// Place Holder for closing any resources used by the receiver
		}

	/**
	 * Used to set the exception raised in Maximo
	 * 
	 * @param message the Maximo exception message
	 * @param exception the Maximo exception
	 */
	public void setMxException(String message, String exception)
		{
		mxException = exception;
		mxMessage = message;
		// Overwrites any earlier type, so a later Primavera exception replaces this one; these
		// setters never produce EXCEPTION_TYPE_BOTH.
		exceptionType = EXCEPTION_TYPE_MAXIMO;
		}

	/**
	 * Used to set exception messages originating from Primavera
	 * 
	 * @param message - Primavera application layer message
	 * @param exception Exception raised in Primavera application layer
	 */
	public void setPvException(String message, String exception)
		{
		pvException = exception;
		pvMessage = message;
		exceptionType = EXCEPTION_TYPE_PRIMAVERA;
		}

	/**
	 * Used to retrieve the name of the transaction
	 * 
	 * @return the name of the transaction
	 */
	public String getTransactionName()
		{

		return name;
		}

	/**
	 * Used to retrieve the exception type raised after an operation
	 * 
	 * @return Returns the type of exception if any
	 */
	public int getExceptionType()
		{

		return exceptionType;
		}

	/**
	 * Used to get retrieve the transaction type
	 * 
	 * @return the transaction type as an integer
	 */
	public int getTransactionType()
		{
		return type;
		}

	/**
	 * Retrieves the string representation of the transaction type, update,
	 * insert, select
	 * 
	 * @return String text for the type of transaction
	 */
	public String getTransactionTypeName()
		{
		if (type == TRANSACTION_TYPE_INSERT)
			{
			return "INSERT";
			}
		else if (type == TRANSACTION_TYPE_UPDATE)
			{
			return "UPDATE";
			}
		else if (type == TRANSACTION_TYPE_SELECT)
			{
			return "SELECT";
			}
		else
			{
			return "ERROR. Unknown Transaction Type: " + type;
			}
		}

	/**
	 * Used to get the transaction direction
	 * 
	 * @return the transactin direction
	 */
	public int getDirection()
		{

		return direction;
		}

	public String getDirectionName()
		{

		if (direction == DIRECTION_EXPORT)
			return "EXPORT";
		if (direction == DIRECTION_IMPORT)
			return "IMPORT";
		else
			return "ERROR. Unknown Transaction Direction: " + direction;
		}

	/**
	 * Used to get the class name for a Maximo object (MBO)
	 * 
	 * @return The name of the Maximo Mbo constructed by the transaction
	 */
	public String getMxClassName()
		{

		return mxObjClass;
		}

	/**
	 * Used to get a primavera object name (PBO)
	 * 
	 * @return The Primavera proxy PBO used by the transaction
	 */
	public String getPvClassName()
		{

		return pvObjClass;
		}

	/**
	 * Used to get a primavera object where clause for selections
	 * 
	 * @return the where clause associated with the transaction
	 */
	public String getPvWhereClause()
		{

		return pvWhereClause;
		}

	/**
	 * Used to get a primavera object sort/order by clause for selection
	 * 
	 * @return the order by clause associated with the transaction
	 */
	public String getPvOrderByClause()
		{
		return pvOrderByClause;
		}

	/**
	 * Return the text of the Primavera exception
	 * 
	 * @return the Primavera exception message
	 */
	public String getPvException()
		{
		return pvException;
		}

	/**
	 * Return the text of any message related to an Primavera exception
	 * 
	 * @return text of Primavera exception message
	 */
	public String getPvMessage()
		{
		return pvMessage;
		}

	/**
	 * Return the text of the Maximo exception
	 * 
	 * @return text of the Max exception message
	 */
	public String getMxException()
		{
		return mxException;
		}

	/**
	 * Return the text of any message related to a Maximo exception
	 * 
	 * @return text of Maximo exception message
	 */
	public String getMxMessage()
		{
		return mxMessage;
		}

	/**
	 * Used to get the attributes associated with a transaction
	 * 
	 * @return vector of attributes associated with a transaction
	 */
	public Vector getAttributeMapList()
		{
		return attributeMapList;
		}

	/**
	 * Used to get the result set of a query
	 * 
	 * @return the result set of a query
	 */
	public Vector getResultSet()
		{
		return resultSet;
		}

	/**
	 * Retrieve the value set associated with a query
	 * 
	 * @return vector of values associated with a query
	 */
	public Vector getValueSet()
		{
		return valueSet;
		}

	public Object getValueForMXAttributeName(String mxAttributeName)
		{
		return getValueForMXAttributeName(mxAttributeName, 0);
		}

	/**
	 * Used to get value in transaction
	 * 
	 * @param mxAttributeName Maximo attribute to retrieve object for
	 * @param copy current repeat value(copy) current index
	 * @return Object at attribute of map
	 */
	public Object getValueForMXAttributeName(String mxAttributeName, int copy)
		{
		int attributeCount = attributeMapList.size();
		int valueListCount = valueSet.size();
		int index = 0;

		Enumeration emxa = null;
		Enumeration envs = null;

		Object mxAttributeValue = null;
		// Positional pairing needs equal sizes; otherwise a Maximo exception is recorded and null
		// is returned.
		if (valueListCount != attributeCount)
			{
			setMxException(
					"Configuration Error: Attribute Count = "
							+ attributeCount
							+ " Value list count = "
							+ valueListCount,
					"");
			return null;
			}

		emxa = attributeMapList.elements();
		while (emxa.hasMoreElements())
			{
			AttributeMap attributeMap = (AttributeMap) emxa.nextElement();
			// Values up to the matching attribute are read as plain objects of any type.
			Object value = valueSet.elementAt(copy * valueListCount + index);

			// The first map with that Maximo name wins on duplicates; no match returns null, as a
			// stored null value does. The name must not be null.
			if (mxAttributeName.equals(attributeMap.getMxAttName()))
				{
				mxAttributeValue = valueSet.elementAt(copy * valueListCount + index);
				return mxAttributeValue;
				}

			index++;
			}
		return null;

		}

	/**
	 * Used to get value in transaction
	 * 
	 * @param mxAttributeName Maximo attribute to retrieve associated Pv object
	 *            map
	 * @return Object Map at attribute of map
	 */
	public AttributeMap getAttributeMapForMXAttributeName(String mxAttributeName)
		{
		int attributeCount = attributeMapList.size();

		int index = 0;

		Enumeration emxa = null;
		AttributeMap pvAttributeMap = null;

		emxa = attributeMapList.elements();
		while (emxa.hasMoreElements())
			{
			AttributeMap mxAttributeMap = (AttributeMap) emxa.nextElement();

			// Returns the first map with that Maximo name, or null when none matches; a null name
			// throws NullPointerException.
			if (mxAttributeName.equals(mxAttributeMap.getMxAttName()))
				{
				pvAttributeMap = mxAttributeMap;
				return pvAttributeMap;
				}

			index++;
			}
		return null;

		}

	/**
	 * Used to return the Primavera class name for the transaction
	 * 
	 * @return the Class Name associated with a Primavera proxy Object
	 */
	public String[] getPvAttributeClassNames()
		{
		int count = 0;
		// The array has one entry per attribute map, in list order, matching getPvAttributeNames
		// and getPvExecutionOptions by position.
		String[] classNames = new String[attributeMapList.size()];
		Enumeration ewrt = null;
		Enumeration ewrv = null;
		ewrt = attributeMapList.elements();

		while (ewrt.hasMoreElements())
			{
			classNames[count] = ((AttributeMap) ewrt.nextElement()).getPvObjType();
			count++;
			}
		return classNames;
		}

	/**
	 * Returns a collection of Primavera execution options corresponding to each
	 * attribute in the map
	 * 
	 * @return String array of Primavera execution options
	 */
	public String[] getPvExecutionOptions()
		{
		int count = 0;
		String[] executionOptions = new String[attributeMapList.size()];
		Enumeration ewrt = null;
		ewrt = attributeMapList.elements();

		while (ewrt.hasMoreElements())
			{
			executionOptions[count] = ((AttributeMap) ewrt.nextElement()).getPvExecOption();
			count++;
			}
		return executionOptions;
		}

	/**
	 * Returns an array of values (objects) for Primavera In other words, the
	 * attribute values sent to Primavera to set or get data.
	 * 
	 * @return an array of values (objects) for Primavera
	 */
	public Object[] getPvAttributeValues()
		{
		int attributeCount = attributeMapList.size();
		int valueListCount = valueSet.size();

		int index = 0;

		Enumeration emxa = null;
		Enumeration envs = null;

		Object[] pvAttributeValueSet = null;

		pvAttributeValueSet = new Object[attributeCount];

		// Refuses a mismatched value list by recording a Maximo exception and returning null
		// instead of a partial array.
		if (valueListCount != attributeCount)
			{
			setMxException(
					"Configuration Error: Attribute Count = "
							+ attributeCount
							+ " Value list count = "
							+ valueListCount,
					"");
			return null;
			}

		envs = valueSet.elements();
		while (envs.hasMoreElements())
			{
			pvAttributeValueSet[index] = envs.nextElement();
			index++;
			}
		return pvAttributeValueSet;

		}

	/**
	 * Retrieving the names of the Primavera attributes associated with a
	 * transaction
	 * 
	 * @return Names of the Primavera attributes
	 */
	public String[] getPvAttributeNames()
		{
		int count = 0;
		String[] attributeNames = new String[attributeMapList.size()];
		Enumeration ewrt = null;
		Enumeration ewrv = null;
		ewrt = attributeMapList.elements();

		while (ewrt.hasMoreElements())
			{
			attributeNames[count] = ((AttributeMap) ewrt.nextElement()).getPvAttName();
			count++;
			}
		return attributeNames;
		}

	/**
	 * Retrieving the names of the Maximo attributes associated with a
	 * transaction
	 * 
	 * @return Names of the Maximo attributes
	 */
	public String[] getMxAttributeNames()
		{
		int count = 0;
		String[] attributeNames = new String[attributeMapList.size()];
		Enumeration ewrt = null;
		Enumeration ewrv = null;
		ewrt = attributeMapList.elements();

		while (ewrt.hasMoreElements())
			{
			attributeNames[count] = ((AttributeMap) ewrt.nextElement()).getMxAttName();
			count++;
			}
		return attributeNames;
		}

	/**
	 * Unconditional retrieval of values associated with a transaction
	 * 
	 * @return an Object array of values
	 */
	public Object[] getPvAttributeValuesUnconditionally()
		{
		Object[] pvAttributeValueSet = null;
		Enumeration emxa = null;
		Enumeration envs = null;

		int index = 0;
		int attributeCount = attributeMapList.size();
		// No count check: the array length follows valueSet even when it differs from the
		// attribute map count.
		pvAttributeValueSet = new Object[valueSet.size()];

		envs = valueSet.elements();
		while (envs.hasMoreElements())
			{
			pvAttributeValueSet[index] = envs.nextElement();
			index++;
			}
		return pvAttributeValueSet;
		}

	public String toString()
		{
		String label = null;
		String traceString = "\nTransaction Name: "
				+ getTransactionName()
				+ "  Direction: "
				+ getDirectionName()
				+ "\n"
				+ "Transaction Type: "
				+ getTransactionTypeName()
				+ "\n"
				+ "MBO: "
				+ getMxClassName()
				+ "  PBO: "
				+ getPvClassName()
				+ "\n";

		// The WHERE line is left out when the clause is null or empty.
		if (pvWhereClause != null && !pvWhereClause.equals(""))
			traceString = traceString + "WHERE: " + pvWhereClause + "\n";

		int counter = 0;
		Enumeration emxa = null;
		Enumeration envs = null;

		emxa = attributeMapList.elements();
		envs = valueSet.elements();

		String value = null;
		Object objectValue = null;

		if (selectUsingPvId())
			{
			traceString = traceString
					+ "USING PV OBJECTID: "
					+ pvObjId
					+ " Processing Attribute: "
					+ getProcessingAttribute()
					+ "\n \n";
			}

		if (selectSetUsingPvId())
			{
			traceString = traceString
					+ "USING CHILDREN OF PV OBJECTID: "
					+ pvObjId
					+ " Processing Attribute: "
					+ getProcessingAttribute()
					+ "\n \n";
			}

		while (emxa.hasMoreElements())
			{
			AttributeMap pvAttributeName = (AttributeMap) emxa.nextElement();
			// Maps without a matching value print only the map; values that are null print as
			// "<null>".
			if (envs.hasMoreElements())
				{
				objectValue = envs.nextElement();
				if (objectValue == null)
					{
					value = "<null>";
					}
				else
					{
					value = objectValue.toString();
					}
				}
			else
				{
				value = null;
				}

			// The heading appears once, before the first attribute, and not at all when there are
			// no attributes.
			if (counter == 0)
				traceString = traceString + "\n" + "TRANSACTION MAP." + "\n";

			if (value == null)
				label = (traceString + new String(pvAttributeName.toString()));
			else
				label = (traceString + new String(pvAttributeName.toString() + " = " + new String(value) + ""));

			traceString = label + "\n";

			counter++;
			}

		if (isAnExceptionRaised())
			{
			// Only Maximo and Primavera types add message text; EXCEPTION_TYPE_BOTH adds none.
			if (getExceptionType() == Transaction.EXCEPTION_TYPE_MAXIMO)
				{
				traceString = traceString + "Maximo message:" + mxMessage;
				traceString = traceString + "\nException:    " + mxException;
				}
			else if (getExceptionType() == Transaction.EXCEPTION_TYPE_PRIMAVERA)
				{
				traceString = traceString + "\n \n \nProxy message: " + pvMessage;
				traceString = traceString + pvException;
				}
			}
		return traceString;
		}

	public String getProcessingAttribute()
		{
		return processingAttribute;
		}

	public void setProcessingAttribute(String processingAttribute)
		{
		this.processingAttribute = processingAttribute;
		}
	}
