/*
 * Turns queued Transaction records into calls on the Primavera integration API. Select, update and
 * insert handlers load or build business objects, set or read their attributes by reflection
 * through set<Name> and get<Name> methods, and add result records (new object ids or read values)
 * to each transaction. execTransactions runs the TransactionSet in order, dispatches on each
 * transaction's type code, and stores errors on the transaction instead of throwing them. Some
 * side effects are held back: objects to delete sit in deleteHelper, newly created objects in
 * newObjectHelper, and objects awaiting update in updatedObjectsByClass. commit applies the
 * deletions and updates, while rollback deletes the newly created objects.
 * execBatchInsertTransactions is a separate path that creates every insert of the set in batches
 * of 512 and then their UDF values; attribute names starting with "v_" run custom routines instead
 * of setters.
 */
package psdi.pssolutions.app.primavera.jdbcproxy;

import com.primavera.BatchException;
import com.primavera.ServerException;
import com.primavera.bo.base.BOFieldException;
import com.primavera.bo.base.BusinessRuleException;
import com.primavera.common.value.BeginDate;
import com.primavera.common.value.Cost;
import com.primavera.common.value.DetailedWorkHours;
import com.primavera.common.value.Duration;
import com.primavera.common.value.EndDate;
import com.primavera.common.value.ObjectId;
import com.primavera.common.value.Percent;
import com.primavera.common.value.Unit;
import com.primavera.common.value.UnitsPerTime;
import com.primavera.common.value.ValueObjectException;
import com.primavera.integration.client.GlobalObjectManager;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.BOIterator;
import com.primavera.integration.client.bo.BusinessObject;
import com.primavera.integration.client.bo.BusinessObjectException;
import com.primavera.integration.client.bo.WhereClauseException;
import com.primavera.integration.client.bo.WhereClauseFieldException;
import com.primavera.integration.client.bo.enm.ActivityStatus;
import com.primavera.integration.client.bo.enm.ActivityType;
import com.primavera.integration.client.bo.enm.CalendarType;
import com.primavera.integration.client.bo.enm.ConstraintType;
import com.primavera.integration.client.bo.enm.DurationType;
import com.primavera.integration.client.bo.enm.PercentCompleteType;
import com.primavera.integration.client.bo.enm.RelationshipType;
import com.primavera.integration.client.bo.enm.ResourceType;
import com.primavera.integration.client.bo.enm.UDFIndicator;
import com.primavera.integration.client.bo.enm.UDFSubjectArea;
import com.primavera.integration.client.bo.object.Activity;
import com.primavera.integration.client.bo.object.ActivityCode;
import com.primavera.integration.client.bo.object.ActivityCodeAssignment;
import com.primavera.integration.client.bo.object.ActivityCodeType;
import com.primavera.integration.client.bo.object.ActivityExpense;
import com.primavera.integration.client.bo.object.Calendar;
import com.primavera.integration.client.bo.object.EPS;
import com.primavera.integration.client.bo.object.GlobalPreferences;
import com.primavera.integration.client.bo.object.Project;
import com.primavera.integration.client.bo.object.Relationship;
import com.primavera.integration.client.bo.object.Resource;
import com.primavera.integration.client.bo.object.ResourceAssignment;
import com.primavera.integration.client.bo.object.ResourceRate;
import com.primavera.integration.client.bo.object.Role;
import com.primavera.integration.client.bo.object.RoleRate;
import com.primavera.integration.client.bo.object.UDFType;
import com.primavera.integration.client.bo.object.UDFValue;
import com.primavera.integration.client.bo.object.WBS;
import com.primavera.integration.network.NetworkException;
import com.primavera.integration.util.BODeleteHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import psdi.pssolutions.app.primavera.PVConstants;
import psdi.pssolutions.app.primavera.PVStringFunctions;
import psdi.pssolutions.app.primavera.dba.AttributeMap;
import psdi.pssolutions.app.primavera.dba.JdbcProxyRecord;
import psdi.pssolutions.app.primavera.dba.Transaction;
import psdi.pssolutions.app.primavera.dba.TransactionSet;
import psdi.pssolutions.app.primavera.dba.UDFValueSet;

public class JdbcProxyBuild {
	/**
	 * Same value as the literal 512 used by the batch loops in execBatchInsertTransactions and
	 * v_actCode_create; those loops test the literal, not this constant.
	 */
	private static final int PRIMAVERA_BATCH_COUNT = 512;
	/**
	 * Connection wrapper that supplies the API Session and GlobalObjectManager to every handler.
	 * It starts as an unconnected instance and is replaced by attachConnection or opened by
	 * connect.
	 */
	private JdbcProxyConnection DBAcon;
	/**
	 * When true, execTransactions returns false right after the first transaction that records an
	 * exception. It defaults to true and is changed through stopAtFirstError.
	 */
	private boolean bStopAtFirstError;
	/**
	 * These three build counters are reset together by the constructor and by initTransactions.
	 */
	private boolean bBuildComplete;
	private int iLastTransaction;
	private int iTranCursor;
	/**
	 * Ordered transactions run by execTransactions and execBatchInsertTransactions.
	 * v_actCode_create and the batch result loop also index it directly, pairing position i with
	 * the i-th created object.
	 */
	private TransactionSet transactions;
	/**
	 * The transaction being processed, set at the start of every handler. updatedAllObjects writes
	 * its errors here, so commit relies on a handler having run first.
	 */
	private Transaction currentTransaction;
	/**
	 * Objects staged for deletion. commit deletes them; rollback only forgets them.
	 */
	private BODeleteHelper deleteHelper;
	/**
	 * Objects created during the current unit of work, kept in a BODeleteHelper so that rollback
	 * can delete them all. commit clears the list, which leaves the objects in place.
	 */
	private BODeleteHelper newObjectHelper;
	/**
	 * Maps a class simple name such as "Activity" to a Hashtable whose keys and values are the
	 * staged objects themselves. Adding the same object twice therefore updates it once at commit.
	 */
	private Hashtable updatedObjectsByClass;
	private JdbcProxyServer proxyServer;
	/**
	 * Session number assigned by the caller; it stays -1 until setSessionId is called.
	 */
	private int iSession;
	/**
	 * When true, every handler prints the transaction and each converted attribute to standard
	 * output.
	 */
	private boolean fullTrace;
	/**
	 * Class caches filled on first use by the conditional expressions that call loadClass, then
	 * shared by every instance. They are null until first needed.
	 */
	static Class sessionClass;
	static Class objectIdClass;
	static Class stringArrayClass;
	static Class stringClass;
	static Class globalObjectManagerClass;

	/**
	 * Starts with an unconnected JdbcProxyConnection, stop-at-first-error on, an empty transaction
	 * set and empty staging containers. Only the trace flag comes from the caller.
	 */
	JdbcProxyBuild(final boolean trace) {
		this.DBAcon = new JdbcProxyConnection();
		this.bStopAtFirstError = true;
		this.bBuildComplete = true;
		this.iLastTransaction = 0;
		this.iTranCursor = 0;
		this.transactions = new TransactionSet();
		this.currentTransaction = null;
		this.deleteHelper = null;
		this.newObjectHelper = null;
		this.updatedObjectsByClass = null;
		this.proxyServer = null;
		this.iSession = -1;
		this.fullTrace = false;
		this.deleteHelper = new BODeleteHelper();
		this.newObjectHelper = new BODeleteHelper();
		this.updatedObjectsByClass = new Hashtable();
		this.setFullTrace(trace);
	}

	public void setSessionId(final int iSession) {
		this.iSession = iSession;
	}

	public JdbcProxyServer getProxyServer() {
		return this.proxyServer;
	}

	public int getSessionId() {
		return this.iSession;
	}

	public void setFullTrace(final boolean fullTrace) {
		this.fullTrace = fullTrace;
	}

	/**
	 * Returns the connection's own result string. Any exception is turned into its toString text,
	 * so callers must tell success from failure by the returned string rather than by catching an
	 * exception.
	 */
	public String connect(final String url, final String user, final String password, final String schema) {
		JdbcProxyConnection PVcon = null;
		try {
			return this.DBAcon.connect(url, user, password, schema);
		} catch (Exception exp) {
			return exp.toString();
		}
	}

	/**
	 * Swaps in a caller-supplied connection. A null argument leaves the current one untouched and
	 * returns false.
	 */
	public boolean attachConnection(final JdbcProxyConnection PVcon) {
		if (PVcon == null) {
			return false;
		}
		this.DBAcon = PVcon;
		// A closed connection is reopened at once, so later handlers can call getAPISession
		// without checking it again.
		if (this.DBAcon.isClosed()) {
			this.DBAcon.reConnect();
		}
		return true;
	}

	/**
	 * Closes the underlying connection only; staged objects and transactions are left as they are.
	 */
	public void close() {
		this.DBAcon.close();
	}

	/**
	 * Calls update() on every object staged by addUpdatedObject, choosing the concrete cast from
	 * the class-name key. The first exception from any update ends the whole flush, so objects not
	 * yet reached are not updated, and the message is stored on currentTransaction instead of
	 * being thrown.
	 */
	public void updatedAllObjects() {
		BusinessObject pvObject = null;
		String objClass = null;
		Hashtable objHashTable = null;
		try {
			// With nothing staged the method does nothing, which is the usual case when no
			// v_activityCode routine ran.
			if (this.updatedObjectsByClass != null && !this.updatedObjectsByClass.isEmpty()) {
				final Enumeration objTypes = this.updatedObjectsByClass.keys();
				// Keys and values come from two separate enumerations advanced together, so the
				// pairing depends on both walking the unchanged table in the same order.
				final Enumeration objList = this.updatedObjectsByClass.elements();
				while (objTypes.hasMoreElements()) {
					objClass = (String) objTypes.nextElement();
					objHashTable = (Hashtable) objList.nextElement();
					for (Enumeration objClassList = objHashTable.elements(); objClassList.hasMoreElements();) {
						pvObject = (BusinessObject) objClassList.nextElement();
						// Six class keys are handled here, fewer than in updateObject: a RoleRate
						// or WBS key falls into the error branch. An unknown key records an error
						// but the loop goes on with the remaining objects.
						if (objClass.equals("Role")) {
							((Role) pvObject).update();
						} else if (objClass.equals("Resource")) {
							((Resource) pvObject).update();
						} else if (objClass.equals("Calendar")) {
							((Calendar) pvObject).update();
						} else if (objClass.equals("Activity")) {
							((Activity) pvObject).update();
						} else if (objClass.equals("Project")) {
							((Project) pvObject).update();
						} else if (objClass.equals("Relationship")) {
							((Relationship) pvObject).update();
						} else {
							// The object under an unknown key is left unchanged on the server.
							this.currentTransaction.setPvException(new StringBuffer()
									.append("Fatal Error: Un-Configured Primavera Class type specified in the Transacrion Map ")
									.append(objClass).append(".\nObject was NOT updated!").toString(),
									"");
						}
					}
				}
			}
		} catch (BOFieldException ex) {
			((Throwable) ex).printStackTrace();
			// objClass is still null only when the failure happened before the first key was read.
			if (objClass == null) {
				this.currentTransaction.setPvException("Primavera API Server unable to update object.\n",
						((Throwable) ex).getMessage());
			} else {
				this.currentTransaction.setPvException(new StringBuffer()
						.append("Primavera API Server unable to updateobject ").append(objClass).append(".\n")
						.toString(), ((Throwable) ex).getMessage());
			}
		} catch (ServerException ex2) {
			((Throwable) ex2).printStackTrace();
			if (objClass == null) {
				this.currentTransaction.setPvException(
						"Primavera API Server unable to create new object.\n", ((Throwable) ex2).getMessage());
			} else {
				this.currentTransaction.setPvException(new StringBuffer()
						.append("Primavera API Server unable to create new object ").append(objClass).append(".\n")
						.toString(), ((Throwable) ex2).getMessage());
			}
		} catch (NetworkException ex3) {
			((Throwable) ex3).printStackTrace();
			if (objClass == null) {
				this.currentTransaction.setPvException(
						"Connection to Primavera API Server failed when creating new object.\n",
						((Throwable) ex3).getMessage());
			} else {
				this.currentTransaction.setPvException(new StringBuffer()
						.append("Connection to Primavera API Server failed when creating new object ").append(objClass)
						.append(".\n").toString(), ((Throwable) ex3).getMessage());
			}
		} catch (Exception e) {
			// Anything else, for example a ClassCastException when a staged object does not match
			// its key, ends here.
			e.printStackTrace();
			this.currentTransaction.setPvException(
					"Update all objects, Un-trapped exception in the API or APIProxy\n", ((Throwable) e).getMessage());
		}
	}

	/**
	 * Creates the per-class table on first use. The object serves as both key and value, so a
	 * second add of an equal object replaces the first instead of being stored twice.
	 */
	public void addUpdatedObject(final String objType, final BusinessObject pboObj) {
		Hashtable objHashTable = null;
		if (this.updatedObjectsByClass.containsKey(objType)) {
			objHashTable = (Hashtable) this.updatedObjectsByClass.get(objType);
		} else {
			objHashTable = new Hashtable();
			this.updatedObjectsByClass.put(objType, objHashTable);
		}
		// The table is keyed by the object itself, so equality decides duplicates, not the class
		// name.
		objHashTable.put(pboObj, pboObj);
	}

	/**
	 * Deletion is deferred until commit, so a rollback can still keep the object.
	 */
	public void addToDeleteHelper(final BusinessObject object) {
		this.deleteHelper.add(object);
	}

	/**
	 * Registers an object so that rollback deletes it. Callers register before or right after
	 * create so that a later failure in the same transaction is still undone.
	 */
	public void addToNewObjectHelper(final BusinessObject object) {
		this.newObjectHelper.add(object);
	}

	/**
	 * Runs in this order: staged deletions first, then both helpers cleared, then staged updates
	 * flushed, then the update map cleared. Clearing newObjectHelper makes objects created so far
	 * permanent from this class's view. Update failures land on currentTransaction, and the map is
	 * cleared whether or not they succeed.
	 */
	public void commit() {
		// Deletions run before updates, so an object that is both staged for deletion and updated
		// is removed first.
		this.deleteHelper.deleteAll(this.DBAcon.getAPISession());
		this.deleteHelper.reset();
		this.newObjectHelper.reset();
		// Must follow the helper resets; errors found here are only recorded, not thrown.
		this.updatedAllObjects();
		this.updatedObjectsByClass.clear();
	}

	/**
	 * Deletes every object registered as new and discards staged deletions and updates without
	 * applying them. Updates already written by updateTransaction through updateObject, by UDF
	 * writes, and by v_deleteActivityExpense took effect at once and are not undone here.
	 */
	public void rollback() {
		// Only objects passed to addToNewObjectHelper are removed; objects changed in place on the
		// server stay changed.
		this.newObjectHelper.deleteAll(this.DBAcon.getAPISession());
		this.deleteHelper.reset();
		this.newObjectHelper.reset();
		this.updatedObjectsByClass.clear();
	}

	public boolean isOpen() {
		return !this.DBAcon.isClosed();
	}

	/**
	 * Calls close on each transaction in set order; the set itself is kept.
	 */
	public void closeTransactions() {
		Transaction currentTransaction = null;
		for (Enumeration tx = this.transactions.elements(); tx.hasMoreElements();) {
			currentTransaction = (Transaction) tx.nextElement();
			currentTransaction.close();
		}
	}

	/**
	 * Runs the transactions in enumeration order. With stop-at-first-error on, it returns false at
	 * the first failure and leaves the later transactions unrun. With it off, every transaction
	 * runs and the result is true even if some failed, so callers must check each transaction.
	 */
	public boolean execTransactions() {
		Transaction currentTransaction = null;
		for (Enumeration tx = this.transactions.elements(); tx.hasMoreElements();) {
			currentTransaction = (Transaction) tx.nextElement();
			this.executeTransaction(currentTransaction);
			// The check comes after execution, so the failing transaction has already made
			// whatever server changes it reached before its error.
			if (currentTransaction.isAnExceptionRaised() && this.bStopAtFirstError) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Type code 4 selects, 5 updates and 6 inserts. Any other code records "Unknown Transaction
	 * Type." and changes nothing on the server.
	 */
	private void executeTransaction(final Transaction currentTransaction) {
		switch (currentTransaction.getTransactionType()) {
		case 4: {
			this.selectTransaction(currentTransaction);
			break;
		}
		case 5: {
			this.updateTransaction(currentTransaction);
			break;
		}
		case 6: {
			this.insertTransaction(currentTransaction);
			break;
		}
		default: {
			currentTransaction.setPvException("Unknown Transaction Type.", "");
			break;
		}
		}
	}

	/**
	 * Builds one business object of the transaction's class, sets its ordinary attributes through
	 * set<Name> calls, creates it with createObject, and records the new ObjectId as a
	 * "PVObjectId" result record. It then writes UDF attributes against that id. If any attribute
	 * name starts with "v_", that routine runs instead and the object is neither created nor given
	 * UDF values.
	 */
	private void insertTransaction(final Transaction currentTransaction) {
		if (this.fullTrace) {
			System.out.println(new StringBuffer().append("JdbcProxy.insertTransaction()\n")
					.append(currentTransaction.toString()).toString());
		}
		boolean hasVirtualMethod = false;
		Method pvMethod = null;
		BusinessObject pboObj = null;
		String pvSelectAttributeNames = null;
		final String[] pvAttributeNames = currentTransaction.getPvAttributeNames();
		final String[] pvAttributeClassNames = currentTransaction.getPvAttributeClassNames();
		// Converted values are written back into this array, and the UDF pass further down reads
		// its raw values from it.
		final Object[] pvAttributeValues = currentTransaction.getPvAttributeValuesUnconditionally();
		final String[] pvExecutionOptions = currentTransaction.getPvExecutionOptions();
		String pvObjClass = null;
		String pvAttributeName = null;
		String pvAttributeClassName = null;
		String fullAttributeClassName = null;
		String pvExecuteOption = null;
		Object pvAttributeValue = null;
		ObjectId objId = null;
		Object[] classArgs = null;
		// One-element arrays reused for every single-argument setter call in the loop.
		Class[] classTypes = new Class[1];
		Object[] classObjArgs = new Object[1];
		String pvObjId = null;
		JdbcProxyRecord resultRecord = null;
		this.currentTransaction = currentTransaction;
		// Returns without recording an exception, so execTransactions treats such a transaction as
		// successful.
		if (pvAttributeValues == null || pvAttributeClassNames == null || pvAttributeNames == null) {
			return;
		}
		try {
			final int pvAttClassNamesSize = pvAttributeClassNames.length;
			final int pvAttNamesSize = pvAttributeNames.length;
			final int pvAttValuesSize = pvAttributeValues.length;
			pvObjClass = currentTransaction.getPvClassName();
			// The short class name is resolved inside the API object package, for example
			// "Activity" becomes com.primavera.integration.client.bo.object.Activity.
			final Class pvObjClassType = Class
					.forName(new StringBuffer().append("com.primavera.integration.client.bo.object.")
							.append(pvObjClass).toString());
			// With a stored id, the (Session, ObjectId) constructor wraps an existing object, for
			// example the parent of a new project. Otherwise the (Session) constructor makes a
			// fresh unsaved object.
			if (currentTransaction.selectUsingPvId()) {
				final ObjectId pvObjID = ObjectId.fromString(currentTransaction.pvObjId);
				if (pvObjID == null) {
					currentTransaction.setPvException(
							"Check the PVMap specification. During Insert Primavera Object Id is null.\n", "");
					return;
				}
				// The conditional arguments fill the static class caches on first use.
				pboObj = (BusinessObject) Class
						.forName(new StringBuffer().append("com.primavera.integration.client.bo.object.")
								.append(pvObjClass).toString())
						.getConstructor(
								(JdbcProxyBuild.sessionClass != null) ? JdbcProxyBuild.sessionClass
										: (JdbcProxyBuild.sessionClass = loadClass(
												"com.primavera.integration.client.Session")),
								(JdbcProxyBuild.objectIdClass != null) ? JdbcProxyBuild.objectIdClass
										: (JdbcProxyBuild.objectIdClass = loadClass(
												"com.primavera.common.value.ObjectId")))
						.newInstance(this.DBAcon.getAPISession(), pvObjID);
			} else {
				// A ClassNotFoundException or a missing constructor here is caught below and
				// recorded against pvObjClass.
				pboObj = (BusinessObject) Class
						.forName(new StringBuffer().append("com.primavera.integration.client.bo.object.")
								.append(pvObjClass).toString())
						.getConstructor(
								(JdbcProxyBuild.sessionClass != null) ? JdbcProxyBuild.sessionClass
										: (JdbcProxyBuild.sessionClass = loadClass(
												"com.primavera.integration.client.Session")))
						.newInstance(this.DBAcon.getAPISession());
			}
			// A new object is registered before any attribute is set, so rollback covers it even
			// when a later step fails. An existing object selected by id (the parent EPS of
			// INSERT_PROJECT) is not new, so rollback must not delete it.
			if (!currentTransaction.selectUsingPvId())
				this.addToNewObjectHelper(pboObj);
			// Names and type names must pair one to one. A mismatch stops the transaction with an
			// error after the new object has already been registered for rollback.
			if (pvAttClassNamesSize != pvAttNamesSize) {
				currentTransaction.setPvException(new StringBuffer()
						.append("There should be the same number of attribtes Names:").append(pvAttNamesSize)
						.append(" as as attribute types: ").append(pvAttClassNamesSize)
						.append(". Check the Transaction Map. ").toString(), "");
				return;
			}
			for (int attNameCount = 0; attNameCount < pvAttributeNames.length; ++attNameCount) {
				pvAttributeName = pvAttributeNames[attNameCount];
				pvAttributeClassName = pvAttributeClassNames[attNameCount];
				// pvExecutionOptions is indexed in step with the names. It is not null-checked
				// above, so it must be at least as long as the names array.
				pvExecuteOption = pvExecutionOptions[attNameCount];
				// Records the attribute being processed as "type name", for example "String Name",
				// before any call that may fail.
				currentTransaction.setProcessingAttribute(
						new StringBuffer().append(pvAttributeClassName).append(" ").append(pvAttributeName).toString());
				// The value count is checked only when a real attribute is reached. Names
				// ["v_newProject"] with no values pass, while names ["Name","v_x"] with one value
				// fail at "Name" because two names do not match one value.
				if (!pvAttributeName.startsWith("v_")) {
					if (pvAttNamesSize != pvAttValuesSize) {
						currentTransaction.setPvException(new StringBuffer()
								.append("There should be the same number of attribtes Names:").append(pvAttNamesSize)
								.append(" as as attribute values: ").append(pvAttValuesSize)
								.append(". Check the Transaction Map or Source code. ").toString(),
								"");
						return;
					}
				}
				// UDF attributes are written after the object has been created
				if (pvAttributeClassName.startsWith("UDF_")) {
					continue;
				}
				// Once set, this flag stops object creation and the UDF pass after the loop, even
				// if ordinary setters already ran on pboObj.
				if (pvAttributeName.startsWith("v_")) {
					hasVirtualMethod = true;
					if (pvAttributeName.equals("v_newProject")) {
						// Here pvObjId carries the parent EPS ObjectId string, which v_newProject
						// matches against every EPS it loads.
						this.v_newProject(currentTransaction, currentTransaction.pvObjId);
						continue;
					}
					if (pvAttributeName.equals("v_newProjectNoWbs")) {
						this.v_newProjectNoWbs(currentTransaction, currentTransaction.pvObjId);
						continue;
					}
					if (pvAttributeName.equals("v_actCode_create")) {
						this.v_actCode_create(currentTransaction);
						continue;
					}
					// Any other "v_" name stops the transaction; setters already applied to the
					// unsaved object are simply dropped.
					currentTransaction.setPvException(new StringBuffer()
							.append("Unknown Virtual method specified in the Transaction Map ")
							.append(pvAttributeName).append(".\n").toString(), "");
					return;
				}
				// The raw value goes in; buildPvTypeAndObject returns the converted value and its
				// Java class name on the same object.
				final PvObject pvObject = new PvObject(pvAttributeClassName, pvAttributeName,
						pvAttributeValues[attNameCount], pvExecuteOption);
				// A false result happens only for an "Id" attribute with no value and no
				// SKIPIFNULL option; the error is already stored on the transaction.
				if (!buildPvTypeAndObject(currentTransaction, pvObject)) {
					return;
				}
				fullAttributeClassName = pvObject.fullAttClassName;
				// The converted value replaces the raw one, so the trace output and the setter
				// both see the API value type.
				pvAttributeValues[attNameCount] = pvObject.value;
				if (this.fullTrace) {
					pvObject.outputString(new StringBuffer().append("[new]").append(pvObjClass).toString());
				}
				pvAttributeValue = pvAttributeValues[attNameCount];
				// Boolean setters take a primitive boolean, so the wrapper maps to Boolean.TYPE.
				// Other types are looked up as the exact class, so "Double" needs a
				// setX(java.lang.Double) method, and a setX(double) would not match getMethod.
				if (fullAttributeClassName.equals("java.lang.Boolean")) {
					classTypes[0] = Boolean.TYPE;
				} else {
					classTypes[0] = Class.forName(fullAttributeClassName);
				}
				classObjArgs[0] = pvAttributeValue;
				// The setter name is the attribute name with "set" in front, so "PlannedDuration"
				// becomes setPlannedDuration.
				pvSelectAttributeNames = new StringBuffer().append("set").append(pvAttributeName).toString();
				// Null and empty values are skipped, leaving the API default in place; an empty
				// string means "not given".
				if (null != pvAttributeValue) {
					if (pvAttributeValue.toString().equals("")) {
						continue;
					}
					// With no option the setter is called. With an option, only "SKIPIFNULL" leads
					// to the call and any other option skips the attribute. Since null was
					// excluded above, SKIPIFNULL acts like no option here.
					if (pvExecuteOption == null || pvExecuteOption.equals("")) {
						pvMethod = pvObjClassType.getMethod(pvSelectAttributeNames, classTypes);
						pvMethod.invoke(pboObj, classObjArgs);
					} else {
						// The null test can never be true at this point, so only the option text
						// decides.
						if (!pvExecuteOption.equals("SKIPIFNULL") || pvAttributeValue == null) {
							continue;
						}
						pvMethod = pvObjClassType.getMethod(pvSelectAttributeNames, classTypes);
						pvMethod.invoke(pboObj, classObjArgs);
					}
				}
			}
			// A null id means createObject found an unsupported class and has already recorded the
			// error, so no result record or UDF value is written.
			if (!hasVirtualMethod) {
				objId = this.createObject(currentTransaction, pvObjClass, pboObj);
				if (objId == null) {
					return;
				}
				pvObjId = objId.toString();
				resultRecord = new JdbcProxyRecord();
				// The new id is stored under "PVObjectId" as its string form for the caller to
				// read back.
				resultRecord.addAttribute(currentTransaction, "PVObjectId", pvObjId, "String");
				currentTransaction.getResultSet().addElement(resultRecord);
				// The second pass writes each UDF attribute now that the object has an id. Each
				// write looks up its UDF type and creates or updates the value on the server at
				// once.
				for (int attCount = 0; attCount < pvAttributeNames.length; ++attCount) {
					pvAttributeName = pvAttributeNames[attCount];
					pvAttributeClassName = pvAttributeClassNames[attCount];
					pvExecuteOption = pvExecutionOptions[attCount];
					pvAttributeValue = pvAttributeValues[attCount];
					if (pvAttributeClassName.startsWith("UDF_")) {
						this.setUDFValue(pvObjClass, pvAttributeClassName, pvAttributeName, pvExecuteOption,
								pvAttributeValue, objId);
					}
				}
			}
		} catch (InvocationTargetException fme) {
			((Throwable) fme).printStackTrace();
			// pvMethod is still null when the wrapped exception came from the reflective
			// constructor call rather than from a setter.
			if (pvMethod == null) {
				currentTransaction.setPvException(
						"Check the PVMap specification for this transaction. \nMethod is not known to the Primavera API.\n",
						((Throwable) fme).getMessage());
			} else {
				currentTransaction.setPvException(new StringBuffer()
						.append("Check the PVMap specification for this transaction. \nMethod ")
						.append(pvMethod.getName()).append("() is not known to the Primavera API.\n").toString(),
						((Throwable) fme).getMessage());
			}
		} catch (NoSuchMethodException nme) {
			((Throwable) nme).printStackTrace();
			// Raised when the class lacks the expected constructor, or lacks a set<Name> method
			// with exactly the parameter type built for the attribute.
			currentTransaction.setPvException(new StringBuffer()
					.append("Check the PVMap specification for this transaction. \nGlobalObjectManager.load")
					.append(currentTransaction.getPvClassName()).append("() is not known to the Primavera API.\n")
					.toString(), ((Throwable) nme).getMessage());
		} catch (IllegalAccessException ie) {
			((Throwable) ie).printStackTrace();
			currentTransaction.setPvException(new StringBuffer()
					.append("Unkown error processing Primavera attribute ").append(pvAttributeName).append(".\n")
					.toString(), ((Throwable) ie).getMessage());
		} catch (BusinessObjectException bex) {
			((Throwable) bex).printStackTrace();
			currentTransaction
					.setPvException(
							new StringBuffer()
									.append("Primavera business object exception for attribute ")
									.append(pvAttributeName).append(".\n").toString(),
							((Throwable) bex).getMessage());
		} catch (BOFieldException bfe) {
			((Throwable) bfe).printStackTrace();
			if (pvAttributeName == null) {
				currentTransaction.setPvException("Primavera business object field exception.\n",
						((Throwable) bfe).getMessage());
			} else {
				currentTransaction
						.setPvException(
								new StringBuffer()
										.append("Primavera business object field exception for attribute ")
										.append(pvAttributeName).append(".\n").toString(),
								((Throwable) bfe).getMessage());
			}
		} catch (BusinessRuleException expi) {
			((Throwable) expi).printStackTrace();
			// The full toString of the rule exception is kept so its class name goes into the
			// stored message.
			currentTransaction.setPvException("Primavera API Server unable to insert transaction.",
					((Throwable) expi).toString());
		} catch (ServerException pex2) {
			((Throwable) pex2).printStackTrace();
			currentTransaction.setPvException(new StringBuffer()
					.append("Primavera API Server unable to create new object when referencing ").append(pvObjClass)
					.append(".\n").toString(), ((Throwable) pex2).getMessage());
		} catch (NetworkException nex) {
			((Throwable) nex).printStackTrace();
			currentTransaction.setPvException(new StringBuffer()
					.append("Connection to Primavera API Server failed when creating new object ").append(pvObjClass)
					.append(".\n").toString(), ((Throwable) nex).getMessage());
		} catch (ClassNotFoundException ce) {
			((Throwable) ce).printStackTrace();
			currentTransaction.setPvException(new StringBuffer()
					.append("Unable to find the class: com.primavera.integration.client.bo.object.")
					.append(pvObjClass).append(".\n").toString(), ((Throwable) ce).getMessage());
		} catch (InstantiationException ie2) {
			((Throwable) ie2).printStackTrace();
			currentTransaction.setPvException(new StringBuffer()
					.append("Unable to instantiate class: com.primavera.integration.client.bo.object.")
					.append(pvObjClass).append(".\n").toString(), ((Throwable) ie2).getMessage());
		} catch (ValueObjectException vex2) {
			((Throwable) vex2).printStackTrace();
			currentTransaction.setPvException(new StringBuffer()
					.append("Unable to create Primavera object.").append(pvObjClass).append(".\n").toString(),
					((Throwable) vex2).getMessage());
		} catch (Exception e) {
			// Anything not handled above ends here, including a ClassCastException or
			// NumberFormatException when a raw value does not fit its declared type in
			// buildPvTypeAndObject.
			System.out.println("****Error when insert txn....");
			final StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			((Throwable) e).printStackTrace();
			currentTransaction.setPvException(
					"Insert Transaction Un-trapped exception in the API or APIProxy\n", ((Throwable) e).getMessage());
		}
	}

	/**
	 * Applies the transaction's attributes, method calls, virtual routines and UDF writes to one
	 * or more existing objects. Each object is then written to the server at once through
	 * updateObject, unless a quoted method call turned that off. Objects are found only through
	 * the stored pvObjId.
	 */
	private void updateTransaction(final Transaction currentTransaction) {
		if (this.fullTrace) {
			System.out.println(new StringBuffer().append("JdbcProxy.updateTransaction()\n")
					.append(currentTransaction.toString()).toString());
		}
		boolean hasVirtualMethod = false;
		boolean usesLoadMethod = false;
		boolean updateObject = true;
		boolean isSelectSet = false;
		final String[] pvAttributeNames = currentTransaction.getPvAttributeNames();
		final String[] pvAttributeClassNames = currentTransaction.getPvAttributeClassNames();
		final Object[] pvAttributeValues = currentTransaction.getPvAttributeValuesUnconditionally();
		final String[] pvExecutionOptions = currentTransaction.getPvExecutionOptions();
		final String pvWhereClause = currentTransaction.getPvWhereClause();
		final String pvOrderByClause = currentTransaction.getPvOrderByClause();
		Method pvMethod = null;
		BusinessObject pboObj = null;
		String pvSelectAttributeNames = null;
		String pvObjClass = null;
		String pvAttributeName = null;
		String pvAttributeClassName = null;
		String fullAttributeClassName = null;
		String pvExecuteOption = null;
		Object pvAttributeValue = null;
		ObjectId objId = null;
		Object[] classArgs = null;
		Object[] loadGetValues = null;
		Class objClassType = null;
		// Objects to modify. It is filled only in the selectUsingPvId branch below, either with
		// the single object or with every child returned by a load method.
		final Set<BusinessObject> setBOs = new HashSet<BusinessObject>();
		BOIterator boIter = null;
		String[] strArray = null;
		Method loadGetMethod = null;
		Method loadMethod = null;
		Object[] objectValues = null;
		final Class[] classTypes = new Class[1];
		final Object[] classObjArgs = new Object[1];
		String pvObjId = null;
		JdbcProxyRecord resultRecord = null;
		this.currentTransaction = currentTransaction;
		if (pvAttributeValues == null || pvAttributeClassNames == null || pvAttributeNames == null) {
			return;
		}
		try {
			int pvAttClassNamesSize = pvAttributeClassNames.length;
			final int pvAttNamesSize = pvAttributeNames.length;
			boolean setDefaultValues = true;
			// The class name may carry a load method: "Class.loadMethod" or "Class.loadMethod[]"
			final String pvClassName = currentTransaction.getPvClassName();
			// For "Activity.loadResourceAssignments[]" the class part is "Activity" and the
			// processor is "loadResourceAssignments[]". A plain "Activity" leaves the processor
			// empty, so no load method is used.
			pvObjClass = PVStringFunctions.cut(pvClassName, 1, '.');
			String processor = PVStringFunctions.cut(pvClassName, 2, '.');
			if (processor != null && !processor.equals("")) {
				usesLoadMethod = true;
			}
			// A trailing "[]" selects a whole set of related objects, and the brackets are removed
			// so the processor matches the real method name.
			if (usesLoadMethod && processor.trim().endsWith("[]")) {
				isSelectSet = true;
				processor = PVStringFunctions.replace(processor, "[]", "");
			}
			// Used only to look up the load method by its name; setters are looked up later on
			// each object's runtime class.
			objClassType = Class
					.forName(new StringBuffer().append("com.primavera.integration.client.bo.object.")
							.append(pvObjClass).toString());
			// This is the only way objects reach setBOs; the where clause matters only for set
			// loading.
			if (currentTransaction.selectUsingPvId()) {
				objId = ObjectId.fromString(currentTransaction.pvObjId);
				if (objId == null) {
					currentTransaction.setPvException(
							"Check the PVMap specification. During Update the Primavera Object Id is null.\n", "");
					return;
				}
				pboObj = (BusinessObject) Class
						.forName(new StringBuffer().append("com.primavera.integration.client.bo.object.")
								.append(pvObjClass).toString())
						.getConstructor(
								(JdbcProxyBuild.sessionClass != null) ? JdbcProxyBuild.sessionClass
										: (JdbcProxyBuild.sessionClass = loadClass(
												"com.primavera.integration.client.Session")),
								(JdbcProxyBuild.objectIdClass != null) ? JdbcProxyBuild.objectIdClass
										: (JdbcProxyBuild.objectIdClass = loadClass(
												"com.primavera.common.value.ObjectId")))
						.newInstance(this.DBAcon.getAPISession(), objId);
				// Set mode calls processor(String[] fields, String where, String orderBy) on the
				// object built from the id and adds every returned object to setBOs. All of them
				// then receive the same attribute values.
				if (isSelectSet && usesLoadMethod) {
					final Class[] loadArrayTypes = { (JdbcProxyBuild.stringArrayClass != null)
							? JdbcProxyBuild.stringArrayClass
							: (JdbcProxyBuild.stringArrayClass = loadClass("[Ljava.lang.String;")),
							(JdbcProxyBuild.stringClass != null) ? JdbcProxyBuild.stringClass
									: (JdbcProxyBuild.stringClass = loadClass("java.lang.String")),
							(JdbcProxyBuild.stringClass != null) ? JdbcProxyBuild.stringClass
									: (JdbcProxyBuild.stringClass = loadClass("java.lang.String")) };
					final Method selectSetMethod = objClassType.getMethod(processor, loadArrayTypes);
					// Each child is loaded with its ObjectId field only, so the setters run on
					// objects carrying only their id plus the new values.
					final Object[] loadArrayArgs = { new String[] { "ObjectId" }, pvWhereClause, pvOrderByClause };
					boIter = (BOIterator) selectSetMethod.invoke(pboObj, loadArrayArgs);
					while (boIter.hasNext()) {
						setBOs.add((BusinessObject) boIter.next());
					}
				} else {
					// A single load method is called as processor(String[]) with the attribute
					// names as the fields to load, and the object it returns replaces the id-only
					// object.
					if (usesLoadMethod) {
						loadGetValues = new Object[1];
						loadGetMethod = objClassType.getMethod(processor,
								(JdbcProxyBuild.stringArrayClass != null) ? JdbcProxyBuild.stringArrayClass
										: (JdbcProxyBuild.stringArrayClass = loadClass("[Ljava.lang.String;")));
						// Passing the attribute names as fields means each named attribute is
						// loaded before being overwritten.
						loadGetValues[0] = pvAttributeNames;
						pboObj = (BusinessObject) loadGetMethod.invoke(pboObj, loadGetValues);
					}
					// Without a load method the bare id-wrapping object is updated directly.
					setBOs.add(pboObj);
				}
			}
			// The name and type counts are checked only after loading, so set-mode loads have
			// already run when a mismatch is reported.
			if (pvAttClassNamesSize != pvAttNamesSize) {
				currentTransaction.setPvException(new StringBuffer()
						.append("There should be the same number of attribtes Names:").append(pvAttNamesSize)
						.append(" as as attribute types: ").append(pvAttClassNamesSize)
						.append(". Check the Transaction Map: ").append(currentTransaction).toString(),
						"");
				return;
			}
			final Iterator<BusinessObject> iter = setBOs.iterator();
			while (iter.hasNext()) {
				pboObj = iter.next();
				final Class pboObjClassType = pboObj.getClass();
				final String fullClassName = pboObjClassType.getName();
				// The class name is taken again from each object's runtime class. In set mode the
				// UDF subject area and the updateObject dispatch therefore use the child type, for
				// example ResourceAssignment rather than Activity.
				pvObjClass = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
				for (int attNameCount = 0; attNameCount < pvAttributeNames.length; ++attNameCount) {
					pvAttributeName = pvAttributeNames[attNameCount];
					pvAttributeClassName = pvAttributeClassNames[attNameCount];
					pvExecuteOption = pvExecutionOptions[attNameCount];
					currentTransaction
							.setProcessingAttribute(new StringBuffer().append(pvAttributeClassName).append(" ")
									.append(pvAttributeName).toString());
					// Any type name starting "UDF" goes to setUDFValue, which writes at once and
					// needs the object's id.
					if (!pvAttributeClassName.startsWith("UDF")) {
						if (pvAttributeName.startsWith("v_")) {
							// Virtual names turn off the "PVObjectId" result record after the
							// loop; they do not stop the later updateObject call.
							hasVirtualMethod = true;
							if (pvAttributeName.equals("v_workPeriod")) {
								this.v_workPeriod(currentTransaction, pboObj);
							} else if (pvAttributeName.equals("v_activityCode")) {
								this.v_activityCode(currentTransaction, pboObj);
							} else if (pvAttributeName.equals("v_deleteActivityExpense")) {
								// The delete routines load their own parent object from pvObjId
								// and ignore pboObj.
								this.v_deleteActivityExpense(currentTransaction);
							} else if (pvAttributeName.equals("v_deleteResourceAssignment")) {
								this.v_deleteResourceAssignment(currentTransaction);
							} else if (pvAttributeName.equals("v_deleteActivityCode")) {
								this.v_deleteActivityCode(currentTransaction);
							} else if (pvAttributeName.equals("v_deleteResourceAssignmentFromResource")) {
								this.v_deleteResourceAssignmentFromResource(currentTransaction);
							} else if (pvAttributeName.equals("v_projectAddRootWbs")) {
								// These casts assume the loaded object is a Project or a WBS; any
								// other class raises a ClassCastException, which the general
								// handler records.
								this.v_projectAddRootWbs(currentTransaction, (Project) pboObj);
							} else if (pvAttributeName.equals("v_actCode_create")) {
								this.v_actCode_create(currentTransaction);
							} else if (pvAttributeName.equalsIgnoreCase("v_UpdateWbsRoot")) {
								// The name is matched ignoring case, unlike the other virtual
								// names.
								this.v_UpdateWbsRoot(currentTransaction, (WBS) pboObj);
							} else {
								currentTransaction
										.setPvException(
												new StringBuffer()
														.append("Unknown Virtual method specified in the Transacrion Map ")
														.append(pvAttributeName).append(".\n").toString(),
												"");
								return;
							}
							continue;
						}
						// nullValue is true only when the value array is shorter than the names
						// array, for example a third name with two values. A null element inside
						// the array still counts as a value.
						boolean nullValue = true;
						PvObject pvObject = null;
						if (pvAttributeValues != null && attNameCount < pvAttributeValues.length) {
							nullValue = false;
						}
						if (nullValue) {
							pvObject = new PvObject(pvAttributeClassName, pvAttributeName, null, pvExecuteOption);
						} else {
							pvObject = new PvObject(pvAttributeClassName, pvAttributeName,
									pvAttributeValues[attNameCount], pvExecuteOption);
						}
						// Reset for every ordinary attribute, so the last ordinary attribute
						// decides whether the object is written at the end. Virtual and UDF
						// attributes leave the flag as it was.
						updateObject = true;
						// A quoted attribute name names a method that is called directly
						if (pvAttributeName.startsWith("'")) {
							// The quotes are stripped, so "'delete'" names the method delete.
							pvSelectAttributeNames = PVStringFunctions.removeChar(pvAttributeName, '\'');
							updateObject = false;
						} else if (!nullValue && this.buildPvTypeAndObject(currentTransaction, pvObject)) {
							fullAttributeClassName = pvObject.fullAttClassName;
							pvAttributeValues[attNameCount] = pvObject.value;
							if (this.fullTrace) {
								pvObject.outputString(new StringBuffer().append("U[")
										.append(pboObj.getObjectId().toString()).append("]")
										.append(pboObj.getClass().toString()).toString());
							}
							pvSelectAttributeNames = new StringBuffer().append("set").append(pvAttributeName)
									.toString();
						}
						if (!nullValue) {
							pvAttributeValue = pvAttributeValues[attNameCount];
							// fullAttributeClassName comes from the buildPvTypeAndObject call
							// above for this attribute.
							if (fullAttributeClassName.equals("java.lang.Boolean")) {
								classTypes[0] = Boolean.TYPE;
							} else {
								classTypes[0] = Class.forName(fullAttributeClassName);
							}
							classObjArgs[0] = pvAttributeValue;
							// Null and empty values are skipped, so an update cannot clear an
							// attribute by sending an empty value.
							if (null == pvAttributeValue || pvAttributeValue.toString().equals("")) {
								continue;
							}
							if (pvExecuteOption == null || pvExecuteOption.equals("")) {
								pvMethod = pboObjClassType.getMethod(pvSelectAttributeNames, classTypes);
								pvMethod.invoke(pboObj, classObjArgs);
							} else {
								if (!pvExecuteOption.equals("SKIPIFNULL") || pvAttributeValue == null) {
									continue;
								}
								pvMethod = pboObjClassType.getMethod(pvSelectAttributeNames, classTypes);
								pvMethod.invoke(pboObj, classObjArgs);
							}
						} else if (pvSelectAttributeNames.equals("delete")) {
							this.addToDeleteHelper(pboObj);
						} else {
							// Any other quoted name is called as a no-argument method on the
							// object, for example a method that runs a calculation on the server.
							pvMethod = pboObjClassType.getMethod(pvSelectAttributeNames, (Class[]) null);
							pvMethod.invoke(pboObj, (Object[]) null);
						}
					} else {
						// The value goes straight to the server through setUDFValue, using the
						// object's own id.
						this.setUDFValue(pvObjClass, pvAttributeClassName, pvAttributeName, pvExecuteOption,
								pvAttributeValues[attNameCount], pboObj.getObjectId());
					}
				}
				// The object is written at once, not staged, so a later rollback does not undo it.
				if (updateObject) {
					this.updateObject(currentTransaction, pvObjClass, pboObj);
				}
			}
			// objId is the id parsed from pvObjId, so set mode writes one record carrying the seed
			// object's id, not one per child.
			if (!hasVirtualMethod) {
				pvObjId = objId.toString();
				resultRecord = new JdbcProxyRecord();
				resultRecord.addAttribute(currentTransaction, "PVObjectId", pvObjId, "String");
				currentTransaction.getResultSet().addElement(resultRecord);
			}
		} catch (InvocationTargetException fme) {
			((Throwable) fme).printStackTrace();
			// pvMethod is still null when the wrapped exception came from the constructor or the
			// load method call.
			if (pvMethod == null) {
				currentTransaction.setPvException(
						"Check the PVMap specification for this transaction. \nMethod is not known to the Primavera API.\n",
						((Throwable) fme).getMessage());
			} else {
				currentTransaction.setPvException(new StringBuffer()
						.append("Check the PVMap specification for this transaction. \nMethod")
						.append(pvMethod.getName()).append("() is not known to the Primavera API.\n").toString(),
						((Throwable) fme).getMessage());
			}
		} catch (NoSuchMethodException nme) {
			((Throwable) nme).printStackTrace();
			// Raised for a missing constructor, load method, setter or no-argument method.
			if (pvAttributeName == null) {
				currentTransaction.setPvException(
						"Check the PVMap specification for this transaction.\n", ((Throwable) nme).getMessage());
			} else {
				currentTransaction.setPvException(new StringBuffer()
						.append("Check the PVMap specification for this transaction.\n")
						.append(currentTransaction.getPvClassName())
						.append("() is not known to the Primavera API.\n").toString(),
						((Throwable) nme).getMessage());
			}
		} catch (IllegalAccessException ie) {
			((Throwable) ie).printStackTrace();
			if (pvAttributeName == null) {
				currentTransaction.setPvException("Unkown error processing Primavera attribute.\n",
						((Throwable) ie).getMessage());
			} else {
				currentTransaction.setPvException(new StringBuffer()
						.append("Unkown error processing Primavera attribute ").append(pvAttributeName)
						.append(".\n").toString(), ((Throwable) ie).getMessage());
			}
		} catch (BOFieldException bfe) {
			((Throwable) bfe).printStackTrace();
			if (pvAttributeName == null) {
				currentTransaction.setPvException("Primavera business object field exception.\n",
						((Throwable) bfe).getMessage());
			} else {
				currentTransaction
						.setPvException(
								new StringBuffer()
										.append("Primavera business object field exception for attribute ")
										.append(pvAttributeName).append(".\n").toString(),
								((Throwable) bfe).getMessage());
			}
		} catch (BusinessRuleException expi) {
			((Throwable) expi).printStackTrace();
			currentTransaction.setPvException("Primavera API Server unable to update transaction.",
					((Throwable) expi).toString());
		} catch (BusinessObjectException bex) {
			((Throwable) bex).printStackTrace();
			if (pvAttributeName == null) {
				currentTransaction.setPvException("Primavera business object exception.\n",
						((Throwable) bex).getMessage());
			} else {
				currentTransaction
						.setPvException(
								new StringBuffer()
										.append("Primavera business object exception for attribute ")
										.append(pvAttributeName).append(".\n").toString(),
								((Throwable) bex).getMessage());
			}
		} catch (ServerException pex2) {
			((Throwable) pex2).printStackTrace();
			if (pvObjClass == null) {
				currentTransaction.setPvException(
						"Primavera API Server unable to create new object.\n", ((Throwable) pex2).getMessage());
			} else {
				currentTransaction.setPvException(new StringBuffer()
						.append("Primavera API Server unable to create new object ").append(pvObjClass).append(".\n")
						.toString(), ((Throwable) pex2).getMessage());
			}
		} catch (NetworkException nex) {
			((Throwable) nex).printStackTrace();
			if (pvObjClass == null) {
				currentTransaction.setPvException(
						"Connection to Primavera API Server failed when creating new object.\n",
						((Throwable) nex).getMessage());
			} else {
				currentTransaction.setPvException(new StringBuffer()
						.append("Connection to Primavera API Server failed when creating new object ")
						.append(pvObjClass).append(".\n").toString(), ((Throwable) nex).getMessage());
			}
		} catch (ClassNotFoundException ce) {
			((Throwable) ce).printStackTrace();
			if (pvObjClass == null) {
				currentTransaction.setPvException("Unable to find the class.\n", ((Throwable) ce).getMessage());
			} else {
				currentTransaction.setPvException(new StringBuffer()
						.append("Unable to find the class: com.primavera.integration.client.bo.object.")
						.append(pvObjClass).append(".\n").toString(), ((Throwable) ce).getMessage());
			}
		} catch (InstantiationException ie2) {
			((Throwable) ie2).printStackTrace();
			if (pvObjClass == null) {
				currentTransaction.setPvException("Unable to instantiate class.\n", ((Throwable) ie2).getMessage());
			} else {
				currentTransaction.setPvException(new StringBuffer()
						.append("Unable to instantiate class: com.primavera.integration.client.bo.object.")
						.append(pvObjClass).append(".\n").toString(), ((Throwable) ie2).getMessage());
			}
		} catch (ValueObjectException vex2) {
			((Throwable) vex2).printStackTrace();
			if (pvObjClass == null) {
				currentTransaction.setPvException(
						"Unable to create Primavera object.\n", ((Throwable) vex2).getMessage());
			} else {
				currentTransaction.setPvException(new StringBuffer()
						.append("Unable to create Primavera object.").append(pvObjClass).append(".\n").toString(),
						((Throwable) vex2).getMessage());
			}
		} catch (Exception e) {
			((Throwable) e).printStackTrace();
			// Anything else ends here, for example a ClassCastException from a virtual routine's
			// cast.
			currentTransaction.setPvException(
					"Update Transaction Un-trapped exception in the API or APIProxy\n", ((Throwable) e).getMessage());
		}
	}

	/**
	 * Renames the WBS with pboWbs's id to the first value of the transaction's value set. It loads
	 * only the Name field and updates at once, so rollback does not revert it.
	 */
	private void v_UpdateWbsRoot(final Transaction currentTransaction, final WBS pboWbs)
			throws BusinessObjectException, ServerException, NetworkException {
		final String projShortName = (String) currentTransaction.getValueSet().elementAt(0);
		final ObjectId wbsObjectId = pboWbs.getObjectId();
		final String[] whereFlds = { "Name" };
		// The WBS is reloaded from its own id with just the field to change.
		final WBS wbsRoot = WBS.load(this.getConnection().getAPISession(), whereFlds, wbsObjectId);
		wbsRoot.setName(projShortName);
		wbsRoot.update();
	}

	/**
	 * Dispatches to the class-specific create() for nine classes, which returns the new ObjectId.
	 * For any other class it records an error and returns null, and callers treat null as "stop".
	 */
	private ObjectId createObject(final Transaction currentTransaction, final String pvClass,
			final BusinessObject pboObj) throws BOFieldException, BusinessRuleException, ServerException,
			NetworkException, BusinessObjectException {
		ObjectId objId = null;
		if (pvClass.equals("ResourceAssignment")) {
			objId = ((ResourceAssignment) pboObj).create();
		} else if (pvClass.equals("Resource")) {
			objId = ((Resource) pboObj).create();
		} else if (pvClass.equals("Role")) {
			objId = ((Role) pboObj).create();
		} else if (pvClass.equals("Activity")) {
			objId = ((Activity) pboObj).create();
		} else if (pvClass.equals("ActivityExpense")) {
			objId = ((ActivityExpense) pboObj).create();
		} else if (pvClass.equals("Relationship")) {
			objId = ((Relationship) pboObj).create();
		} else if (pvClass.equals("Calendar")) {
			objId = ((Calendar) pboObj).create();
		} else if (pvClass.equals("WBS")) {
			objId = ((WBS) pboObj).create();
		} else if (pvClass.equals("ResourceRate")) {
			objId = ((ResourceRate) pboObj).create();
		} else {
			// Project and EPS objects are not created here; the project routines create them
			// directly.
			currentTransaction.setPvException(new StringBuffer()
					.append("ERROR: Un-Configured Primavera Class type specified in the Transacrion Map ")
					.append(pvClass).toString(), "");
		}
		return objId;
	}

	/**
	 * Calls update() for eight classes. Errors are recorded on the transaction rather than thrown,
	 * so updateTransaction goes on to the next object in setBOs.
	 */
	private void updateObject(final Transaction currentTransaction, final String pvClass, final BusinessObject pboObj) {
		try {
			if (pvClass.equals("Role")) {
				((Role) pboObj).update();
			} else if (pvClass.equals("Resource")) {
				((Resource) pboObj).update();
			} else if (pvClass.equals("Calendar")) {
				((Calendar) pboObj).update();
			} else if (pvClass.equals("Activity")) {
				((Activity) pboObj).update();
			} else if (pvClass.equals("Project")) {
				((Project) pboObj).update();
			} else if (pvClass.equals("Relationship")) {
				((Relationship) pboObj).update();
			} else if (pvClass.equals("RoleRate")) {
				((RoleRate) pboObj).update();
			} else if (pvClass.equals("WBS")) {
				((WBS) pboObj).update();
			} else {
				// An unknown class leaves the object unsaved and the transaction marked as failed.
				currentTransaction.setPvException(
						new StringBuffer()
								.append("Un-Configured Primavera Class type specified in the Transacrion Map ")
								.append(pvClass).append(".\n").toString(),
						"");
			}
		} catch (BusinessRuleException expi) {
			((Throwable) expi).printStackTrace();
			currentTransaction
					.setPvException(
							new StringBuffer()
									.append("Primavera API Server unable to update object when referencing ")
									.append(pvClass).append(".\n").toString(),
							((Throwable) expi).toString());
		} catch (ServerException pex2) {
			((Throwable) pex2).printStackTrace();
			currentTransaction
					.setPvException(
							new StringBuffer()
									.append("Primavera API Server unable to update object when referencing ")
									.append(pvClass).append(".\n").toString(),
							((Throwable) pex2).getMessage());
		} catch (NetworkException nex) {
			((Throwable) nex).printStackTrace();
			currentTransaction
					.setPvException(
							new StringBuffer()
									.append("Connection to Primavera API Server failed when updating object ")
									.append(pvClass).append(".\n").toString(),
							((Throwable) nex).getMessage());
		} catch (Exception e) {
			((Throwable) e).printStackTrace();
			currentTransaction.setPvException(
					"Object Update Un-trapped exception in the API or APIProxy\n", ((Throwable) e).getMessage());
		}
	}

	/**
	 * Reads objects in one of three modes: a single Activity or WBS by id, a set loaded through an
	 * instance method on an object built from the id, or a global GlobalObjectManager.load<Plural>
	 * query. Each object becomes one JdbcProxyRecord with one value per mapped attribute, read
	 * through get<Name>.
	 */
	private void selectTransaction(final Transaction currentTransaction) {
		if (this.fullTrace) {
			System.out.println(new StringBuffer().append("JdbcProxy.selectTransaction()\n")
					.append(currentTransaction.toString()).toString());
		}
		final String[] pvAttributeNames = currentTransaction.getPvAttributeNames();
		String pvSelectAttributeNames = null;
		final String[] pvAttributeClassNames = currentTransaction.getPvAttributeClassNames();
		final String[] pvExecutionOptions = currentTransaction.getPvExecutionOptions();
		final String pvWhereClause = currentTransaction.getPvWhereClause();
		final String pvOrderByClause = currentTransaction.getPvOrderByClause();
		Method pvMethod = null;
		String pvObjClass = null;
		String pvAttributeName = null;
		String pvAttributeClassName = null;
		Class[] classTypes = null;
		BusinessObject pboObj = null;
		Class objClassType = null;
		BOIterator boIter = null;
		Object[] classObjArgs = null;
		Class pboObjClassType = null;
		Object pvAttributeValue = null;
		JdbcProxyRecord resultRecord = null;
		PvObject pvObject = null;
		String pvExecuteOption = null;
		try {
			this.currentTransaction = currentTransaction;
			// Single-object mode returns inside this branch, either with one record or with an
			// error.
			if (currentTransaction.selectUsingPvId()) {
				final ObjectId pvObjID = ObjectId.fromString(currentTransaction.pvObjId);
				pvObjClass = currentTransaction.getPvClassName();
				objClassType = Class
						.forName(new StringBuffer().append("com.primavera.integration.client.bo.object.")
								.append(pvObjClass).toString());
				if (pvObjID == null) {
					currentTransaction.setPvException(new StringBuffer()
							.append("Check the PVMap specification. During Update the Primavera Object (")
							.append(pvObjClass).append(") Id is nul.\n").toString(), "");
					return;
				}
				final ObjectId[] pvObjIDArray = { pvObjID };
				// Only Activity and WBS are loaded here; other classes reach the general exception
				// handler.
				if (pvObjClass.equals("Activity")) {
					// All fields are loaded so that any mapped getter can be read without a second
					// trip to the server.
					final String[] whereFlds = Activity.getAllFields();
					boIter = Activity.load(this.DBAcon.getAPISession(), whereFlds, pvObjIDArray);
				} else if (pvObjClass.equals("WBS")) {
					final String[] whereFlds = WBS.getAllFields();
					boIter = WBS.load(this.DBAcon.getAPISession(), whereFlds, pvObjIDArray);
				}
				if (boIter.hasNext()) {
					resultRecord = new JdbcProxyRecord();
					pboObj = boIter.next();
					pboObjClassType = pboObj.getClass();
					// The attribute map list is indexed in step with the names, so both must have
					// the same order and length.
					final Vector attMapV = currentTransaction.getAttributeMapList();
					for (int attNameCount = 0; attNameCount < pvAttributeNames.length; ++attNameCount) {
						final AttributeMap attMap = (AttributeMap) attMapV.elementAt(attNameCount);
						String mapType = attMap.getPvObjType();
						pvAttributeName = pvAttributeNames[attNameCount];
						pvSelectAttributeNames = pvAttributeName;
						pvAttributeClassName = pvAttributeClassNames[attNameCount];
						pvExecuteOption = pvExecutionOptions[attNameCount];
						currentTransaction
								.setProcessingAttribute(new StringBuffer().append(pvAttributeClassName).append(" ")
										.append(pvAttributeName).toString());
						// This PvObject carries no value; it exists only for the trace line.
						pvObject = new PvObject(pvAttributeClassName, pvAttributeName, null,
								pvExecuteOption);
						pvAttributeValue = pvObject.value;
						if (this.fullTrace) {
							pvObject.outputString(new StringBuffer()
									.append("S[").append(((BusinessObject) pboObj).getObjectId().toString())
									.append("]")
									.append(((BusinessObject) pboObj).getClass().toString()).toString());
						}
						Object resultValue;
						// Variable rows read their value from the object. Other rows return the
						// attribute name itself as a constant, so a row named "Open" yields the
						// value "Open".
						if (attMap.isMapTypeVariable()) {
							classTypes = new Class[0];
							classObjArgs = new Object[0];
							final String fullClassName = pboObjClassType.getName();
							pvObjClass = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
							if (pvAttributeClassName.startsWith("UDF_")) {
								final Object[] objects = this.getUDFValue(pvAttributeClassName, pvAttributeName,
										pvObjClass, pvObjID);
								// The UDF kind replaces the mapped type, for example UDF_Cost
								// reports "Double"; the value is null when no UDF type or stored
								// value exists.
								mapType = (String) objects[0];
								resultValue = objects[1];
								pvSelectAttributeNames = pvAttributeName;
							} else {
								// The getter is looked up on the class named by the transaction
								// with an empty parameter list, for example getName().
								pvMethod = objClassType.getMethod(
										new StringBuffer().append("get").append(pvAttributeName).toString(),
										classTypes);
								resultValue = pvMethod.invoke(pboObj, classObjArgs);
							}
						} else {
							// Constant rows keep the mapped type from the attribute map.
							resultValue = pvAttributeName;
						}
						resultRecord.addAttribute(currentTransaction, pvSelectAttributeNames, resultValue,
								mapType);
					}
					currentTransaction.getResultSet().addElement(resultRecord);
					return;
				}
				// An id was given but no object was found, so the error reuses the null-id text.
				currentTransaction
						.setPvException("Check the PVMap specification. During Select Primavera Object Id is null.\n",
								"");
				return;
			} else if (currentTransaction.selectSetUsingPvId()) {
				final ObjectId pvObjID = ObjectId.fromString(currentTransaction.pvObjId);
				final String pvObjClassVal = currentTransaction.getPvClassName();
				pvObjClass = PVStringFunctions.cut(pvObjClassVal, 1, '.');
				final String method = PVStringFunctions.cut(pvObjClassVal, 2, '.');
				if (pvObjID == null) {
					currentTransaction.setPvException(
							"Check the PVMap specification. During Select Primavera Object Id is null.\n", "");
					return;
				}
				pboObj = (BusinessObject) Class
						.forName(new StringBuffer().append("com.primavera.integration.client.bo.object.")
								.append(pvObjClass).toString())
						.getConstructor(
								(JdbcProxyBuild.sessionClass != null) ? JdbcProxyBuild.sessionClass
										: (JdbcProxyBuild.sessionClass = loadClass(
												"com.primavera.integration.client.Session")),
								(JdbcProxyBuild.objectIdClass != null) ? JdbcProxyBuild.objectIdClass
										: (JdbcProxyBuild.objectIdClass = loadClass(
												"com.primavera.common.value.ObjectId")))
						.newInstance(this.DBAcon.getAPISession(), pvObjID);
				final Class[] classArray = { (JdbcProxyBuild.stringArrayClass != null)
						? JdbcProxyBuild.stringArrayClass
						: (JdbcProxyBuild.stringArrayClass = loadClass("[Ljava.lang.String;")),
						(JdbcProxyBuild.stringClass != null) ? JdbcProxyBuild.stringClass
								: (JdbcProxyBuild.stringClass = loadClass("java.lang.String")),
						(JdbcProxyBuild.stringClass != null) ? JdbcProxyBuild.stringClass
								: (JdbcProxyBuild.stringClass = loadClass("java.lang.String")) };
				classTypes = new Class[] { classArray[0], classArray[1], classArray[2] };
				final Class pvClassType = pboObj.getClass();
				// The lookup uses the runtime class of the built object, so the method must exist
				// on that class with exactly the three parameters.
				pvMethod = pvClassType.getMethod(method, classTypes);
				boIter = (BOIterator) pvMethod.invoke(pboObj,
						new Object[] { pvAttributeNames, pvWhereClause, pvOrderByClause });
			} else {
				// Global mode uses no id: the where and order-by clauses alone choose the objects.
				pvObjClass = currentTransaction.getPvClassName();
				final Class pvObjClassType2 = Class
						.forName(new StringBuffer().append("com.primavera.integration.client.bo.object.")
								.append(pvObjClass).toString());
				// GlobalObjectManager load methods use the plural class name
				if (pvObjClass.equalsIgnoreCase("ExpenseCategory")) {
					// For example "Resource" calls loadResources, "ExpenseCategory" calls
					// loadExpenseCategories, and "EPS" and "WBS" keep their names, giving loadEPS
					// and loadWBS.
					pvObjClass = "ExpenseCategories";
				} else if (!pvObjClass.equals("EPS") && !pvObjClass.equals("WBS")) {
					pvObjClass = new StringBuffer().append(pvObjClass).append("s").toString();
				}
				// The GlobalObjectManager class is cached so the method lookup can run by
				// reflection.
				final Class globalObjClass = (JdbcProxyBuild.globalObjectManagerClass != null)
						? JdbcProxyBuild.globalObjectManagerClass
						: (JdbcProxyBuild.globalObjectManagerClass = loadClass(
								"com.primavera.integration.client.GlobalObjectManager"));
				classTypes = new Class[] { (JdbcProxyBuild.stringArrayClass != null)
						? JdbcProxyBuild.stringArrayClass
						: (JdbcProxyBuild.stringArrayClass = loadClass("[Ljava.lang.String;")),
						(JdbcProxyBuild.stringClass != null) ? JdbcProxyBuild.stringClass
								: (JdbcProxyBuild.stringClass = loadClass("java.lang.String")),
						(JdbcProxyBuild.stringClass != null) ? JdbcProxyBuild.stringClass
								: (JdbcProxyBuild.stringClass = loadClass("java.lang.String")) };
				// The plural name must match an existing GlobalObjectManager method exactly, or
				// NoSuchMethodException is recorded.
				pvMethod = globalObjClass.getMethod(new StringBuffer().append("load").append(pvObjClass).toString(),
						classTypes);
				final Object[] methodSetArgs = { pvAttributeNames, pvWhereClause, pvOrderByClause };
				// The method is invoked on the connection's GlobalObjectManager instance.
				boIter = (BOIterator) pvMethod.invoke(this.DBAcon.getGlobalObjectManager(), methodSetArgs);
			}
			// One record per returned object, added to the result set in iterator order.
			while (boIter.hasNext()) {
				resultRecord = new JdbcProxyRecord();
				pboObj = boIter.next();
				pboObjClassType = pboObj.getClass();
				for (int attNameCount2 = 0; attNameCount2 < pvAttributeNames.length; ++attNameCount2) {
					pvSelectAttributeNames = (pvAttributeName = pvAttributeNames[attNameCount2]);
					// No-argument getters are used, so each attribute name must have a matching
					// get<Name> on the runtime class.
					pvMethod = pboObjClassType.getMethod(
							new StringBuffer().append("get").append(pvAttributeName).toString(), (Class[]) null);
					pvAttributeValue = pvMethod.invoke(pboObj, (Object[]) null);
					// A null getter result is replaced by a plain Object, so addAttribute never
					// receives null.
					if (pvAttributeValue == null) {
						pvAttributeValue = new Object();
					}
					// The map type comes from the attribute map row at the same position as the
					// name.
					resultRecord.addAttribute(currentTransaction, pvAttributeName, pvAttributeValue,
							((AttributeMap) currentTransaction.getAttributeMapList().elementAt(attNameCount2))
									.getPvObjType());
				}
				currentTransaction.getResultSet().addElement(resultRecord);
			}
		} catch (NoSuchMethodException nme) {
			((Throwable) nme).printStackTrace();
			currentTransaction.setPvException(new StringBuffer()
					.append("Check the PVMap specification for this transaction. \nGlobalObjectManager.load")
					.append(currentTransaction.getPvClassName()).append("() is not known to the Primavera API.\n")
					.toString(), ((Throwable) nme).getMessage());
		} catch (IllegalAccessException ie) {
			((Throwable) ie).printStackTrace();
			currentTransaction.setPvException(new StringBuffer()
					.append("Unkown error processing Primavera attribute ").append(pvSelectAttributeNames).append(".\n")
					.toString(), ((Throwable) ie).getMessage());
		} catch (WhereClauseException bfe) {
			((Throwable) bfe).printStackTrace();
			// Raised when the where clause or a field in it is rejected by the API.
			currentTransaction.setPvException(
					new StringBuffer()
							.append("Primavera business object exception for attribute ")
							.append(pvSelectAttributeNames).append(".\n").toString(),
					((Throwable) bfe).getMessage());
		} catch (WhereClauseFieldException bfe2) {
			((Throwable) bfe2).printStackTrace();
			currentTransaction.setPvException(
					new StringBuffer()
							.append("Primavera business object exception for attribute ")
							.append(pvSelectAttributeNames).append(".\n").toString(),
					((Throwable) bfe2).getMessage());
		} catch (BusinessObjectException bex) {
			((Throwable) bex).printStackTrace();
			currentTransaction.setPvException(
					new StringBuffer()
							.append("Primavera business object exception for attribute ")
							.append(pvSelectAttributeNames).append(".\n").toString(),
					((Throwable) bex).getMessage());
		} catch (ServerException pex22) {
			((Throwable) pex22).printStackTrace();
			currentTransaction.setPvException(new StringBuffer()
					.append("Primavera API Server failed when processing attribute ").append(pvSelectAttributeNames)
					.append(".\n").toString(), ((Throwable) pex22).getMessage());
		} catch (InvocationTargetException fme) {
			((Throwable) fme).printStackTrace();
			currentTransaction.setPvException(
					"Check the PVMap specification for this transaction. \n Object/Method is not known to the Primavera API.\n",
					((Throwable) fme).getMessage());
		} catch (NetworkException nex) {
			((Throwable) nex).printStackTrace();
			currentTransaction.setPvException(new StringBuffer()
					.append("The network may have gone down whilst retreiving the Primavera attribute")
					.append(pvSelectAttributeNames).append(".\n").toString(), ((Throwable) nex).getMessage());
		} catch (Exception e) {
			((Throwable) e).printStackTrace();
			currentTransaction.setPvException(
					"Select Transaction Un-trapped exception in the API or APIProxy\n", ((Throwable) e).getMessage());
		}
	}

	/**
	 * Converts a raw value according to its declared type name into the type the API setters
	 * expect. It also records the Java class name used for the setter lookup and a text form used
	 * only for tracing. Casts assume the raw value already has the matching Java type, for example
	 * a Double for "Cost", and a mismatch throws to the caller. It returns false only in the "Id"
	 * case; unknown type names leave fullAttClassName null.
	 */
	private boolean buildPvTypeAndObject(final Transaction currentTransaction, final PvObject pvObject) {
		String tempString = null;
		// "Id" values are ObjectId strings, parsed with fromString and rebuilt from their primary
		// key values.
		if (pvObject.attributeClassName.equals("Id")) {
			pvObject.fullAttClassName = new String("com.primavera.common.value.ObjectId");
			tempString = (String) pvObject.value;
			if (tempString != null && !tempString.equals("")) {
				final ObjectId idObj = ObjectId.fromString(tempString);
				if (idObj != null) {
					// If fromString returns null the raw string stays as the value, and the
					// ObjectId setter lookup then receives a String argument.
					pvObject.value = new ObjectId(idObj.getPrimaryKeyValues());
				}
			} else {
				// An empty "Id" is accepted only with SKIPIFNULL. The empty value then stays in
				// place and the caller skips the setter; without an option, or with any other
				// option, the transaction fails.
				if (pvObject.execOption != null && !pvObject.execOption.equals("")) {
					if (!pvObject.execOption.equals("SKIPIFNULL")) {
						currentTransaction.setPvException(new StringBuffer()
								.append("Primavera ObjectId is null for attribute ")
								.append(pvObject.attributeName).append(".\n").toString(),
								"");
						return false;
					}
				} else {
					currentTransaction.setPvException(new StringBuffer()
							.append("Primavera ObjectId is null for attribute ")
							.append(pvObject.attributeName).append(".\n").toString(),
							"");
					return false;
				}
			}
		} else if (pvObject.attributeClassName.equals("String")) {
			// Plain Java types keep their value unchanged; only the trace text is set, with "NULL"
			// standing for a missing value.
			pvObject.fullAttClassName = new String("java.lang.String");
			if (pvObject.value == null) {
				pvObject.sValue = "NULL";
			} else {
				pvObject.sValue = pvObject.value.toString();
			}
		} else if (pvObject.attributeClassName.equals("Double")) {
			pvObject.fullAttClassName = new String("java.lang.Double");
			final Double temp = (Double) pvObject.value;
			if (temp == null) {
				pvObject.sValue = "NULL";
			} else {
				pvObject.sValue = temp.toString();
			}
		} else if (pvObject.attributeClassName.equals("Integer")) {
			pvObject.fullAttClassName = new String("java.lang.Integer");
			final Integer temp2 = (Integer) pvObject.value;
			if (temp2 == null) {
				pvObject.sValue = "NULL";
			} else {
				pvObject.sValue = temp2.toString();
			}
		} else if (pvObject.attributeClassName.equals("Date")) {
			pvObject.fullAttClassName = new String("java.util.Date");
			final Date temp3 = (Date) pvObject.value;
			if (temp3 == null) {
				pvObject.sValue = "NULL";
			} else {
				pvObject.sValue = temp3.toString();
			}
		} else if (pvObject.attributeClassName.equals("ResourceType")) {
			pvObject.fullAttClassName = new String("com.primavera.integration.client.bo.enm.ResourceType");
			// The string is passed straight to the API lookup, with no default for a missing
			// value.
			final ResourceType useArgu = ResourceType.getResourceType((String) pvObject.value);
			pvObject.value = useArgu;
			pvObject.sValue = useArgu.toString();
		} else if (pvObject.attributeClassName.equals("CalendarType")) {
			pvObject.fullAttClassName = "com.primavera.integration.client.bo.enm.CalendarType";
			final CalendarType useArgu2 = CalendarType.getCalendarType((String) pvObject.value);
			pvObject.value = useArgu2;
			pvObject.sValue = useArgu2.toString();
		} else if (pvObject.attributeClassName.equals("ActivityType")) {
			pvObject.fullAttClassName = new String("com.primavera.integration.client.bo.enm.ActivityType");
			final String argu = (String) pvObject.value;
			// A null value defaults to TASK_DEPENDENT; any unrecognised text stays
			// ActivityType.NULL.
			ActivityType useArgu3 = ActivityType.NULL;
			// For example "MILESTONE" becomes ActivityType.MILESTONE, "Task" becomes NULL, and a
			// missing value becomes TASK_DEPENDENT.
			if (argu == null) {
				useArgu3 = ActivityType.TASK_DEPENDENT;
			} else if (argu.equals("TASK_DEPENDENT")) {
				useArgu3 = ActivityType.TASK_DEPENDENT;
			} else if (argu.equals("RESOURCE_DEPENDENT")) {
				useArgu3 = ActivityType.RESOURCE_DEPENDENT;
			} else if (argu.equals("MILESTONE")) {
				useArgu3 = ActivityType.MILESTONE;
			} else if (argu.equals("FINISH_MILESTONE")) {
				useArgu3 = ActivityType.FINISH_MILESTONE;
			} else if (argu.equals("WBS_SUMMARY")) {
				useArgu3 = ActivityType.WBS_SUMMARY;
			}
			pvObject.value = useArgu3;
			pvObject.sValue = useArgu3.toString();
		} else if (pvObject.attributeClassName.equals("DurationType")) {
			pvObject.fullAttClassName = new String("com.primavera.integration.client.bo.enm.DurationType");
			final String argu = (String) pvObject.value;
			// Both null and unrecognised text give DurationType.NULL.
			DurationType useArgu4 = DurationType.NULL;
			if (argu == null) {
				useArgu4 = DurationType.NULL;
			} else if (argu.equals("FIXED_DURATION_AND_UNITS")) {
				useArgu4 = DurationType.FIXED_DURATION_AND_UNITS;
			} else if (argu.equals("FIXED_DURATION_AND_UNITS_PER_TIME")) {
				useArgu4 = DurationType.FIXED_DURATION_AND_UNITS_PER_TIME;
			} else if (argu.equals("FIXED_UNITS")) {
				useArgu4 = DurationType.FIXED_UNITS;
			} else if (argu.equals("FIXED_UNITS_PER_TIME")) {
				useArgu4 = DurationType.FIXED_UNITS_PER_TIME;
			}
			pvObject.value = useArgu4;
			pvObject.sValue = useArgu4.toString();
		} else if (pvObject.attributeClassName.equals("RelationshipType")) {
			pvObject.fullAttClassName = new String("com.primavera.integration.client.bo.enm.RelationshipType");
			final String argu = (String) pvObject.value;
			// These match display text such as "Finish to Start" rather than constant names, so
			// "FINISH_TO_START" gives RelationshipType.NULL.
			RelationshipType useArgu5 = RelationshipType.NULL;
			if (argu == null) {
				useArgu5 = RelationshipType.NULL;
			} else if (argu.equals("Finish to Finish")) {
				useArgu5 = RelationshipType.FINISH_TO_FINISH;
			} else if (argu.equals("Finish to Start")) {
				useArgu5 = RelationshipType.FINISH_TO_START;
			} else if (argu.equals("Start to Finish")) {
				useArgu5 = RelationshipType.START_TO_FINISH;
			} else if (argu.equals("Start to Start")) {
				useArgu5 = RelationshipType.START_TO_START;
			}
			pvObject.value = useArgu5;
			pvObject.sValue = useArgu5.toString();
		} else if (pvObject.attributeClassName.equals("ConstraintType")) {
			pvObject.fullAttClassName = new String("com.primavera.integration.client.bo.enm.ConstraintType");
			final String argu = (String) pvObject.value;
			// Constant names are matched exactly; null and unknown text give ConstraintType.NULL.
			ConstraintType useArgu6 = ConstraintType.NULL;
			if (argu == null) {
				useArgu6 = ConstraintType.NULL;
			} else if (argu.equals("START_ON_OR_AFTER")) {
				useArgu6 = ConstraintType.START_ON_OR_AFTER;
			} else if (argu.equals("FINISH_ON_OR_BEFORE")) {
				useArgu6 = ConstraintType.FINISH_ON_OR_BEFORE;
			} else if (argu.equals("AS_LATE_AS_POSSIBLE")) {
				useArgu6 = ConstraintType.AS_LATE_AS_POSSIBLE;
			} else if (argu.equals("FINISH_ON")) {
				useArgu6 = ConstraintType.FINISH_ON;
			} else if (argu.equals("FINISH_ON_OR_AFTER")) {
				useArgu6 = ConstraintType.FINISH_ON_OR_AFTER;
			} else if (argu.equals("MANDATORY_FINISH")) {
				useArgu6 = ConstraintType.MANDATORY_FINISH;
			} else if (argu.equals("MANDATORY_START")) {
				useArgu6 = ConstraintType.MANDATORY_START;
			} else if (argu.equals("START_ON")) {
				useArgu6 = ConstraintType.START_ON;
			} else if (argu.equals("START_ON_OR_BEFORE")) {
				useArgu6 = ConstraintType.START_ON_OR_BEFORE;
			}
			pvObject.value = useArgu6;
			pvObject.sValue = useArgu6.toString();
		} else if (pvObject.attributeClassName.equals("ActivityStatus")) {
			pvObject.fullAttClassName = new String("com.primavera.integration.client.bo.enm.ActivityStatus");
			final String argu = (String) pvObject.value;
			ActivityStatus useArgu7 = ActivityStatus.NULL;
			if (argu == null) {
				useArgu7 = ActivityStatus.NULL;
			} else if (argu.equals("COMPLETED")) {
				useArgu7 = ActivityStatus.COMPLETED;
			} else if (argu.equals("IN_PROGRESS")) {
				useArgu7 = ActivityStatus.IN_PROGRESS;
			} else if (argu.equals("NOT_STARTED")) {
				useArgu7 = ActivityStatus.NOT_STARTED;
			}
			// Null or empty text becomes NOT_STARTED through the API lookup, while other unknown
			// text stays NULL. For example "" gives NOT_STARTED and "DONE" gives NULL.
			if (argu == null || argu.equals("")) {
				useArgu7 = ActivityStatus.getActivityStatus("NOT_STARTED");
			}
			pvObject.value = useArgu7;
			pvObject.sValue = useArgu7.toString();
		} else if (pvObject.attributeClassName.equals("PercentCompleteType")) {
			pvObject.fullAttClassName = new String("com.primavera.integration.client.bo.enm.PercentCompleteType");
			final String argu = (String) pvObject.value;
			PercentCompleteType useArgu8 = PercentCompleteType.NULL;
			// A missing value defaults to PHYSICAL; unknown text stays PercentCompleteType.NULL.
			if (argu == null) {
				useArgu8 = PercentCompleteType.PHYSICAL;
			} else if (argu.equals("DURATION")) {
				useArgu8 = PercentCompleteType.DURATION;
			} else if (argu.equals("PHYSICAL")) {
				useArgu8 = PercentCompleteType.PHYSICAL;
			} else if (argu.equals("UNITS")) {
				useArgu8 = PercentCompleteType.UNITS;
			}
			pvObject.value = useArgu8;
			pvObject.sValue = useArgu8.toString();
		} else if (pvObject.attributeClassName.equals("BeginDate")) {
			pvObject.fullAttClassName = new String("com.primavera.common.value.BeginDate");
			final Date temp3 = (Date) pvObject.value;
			// A null date leaves the value null, so the caller skips the setter.
			if (temp3 != null) {
				final BeginDate useArgu9 = new BeginDate(temp3);
				pvObject.value = useArgu9;
				pvObject.sValue = useArgu9.toString();
			}
		} else if (pvObject.attributeClassName.equals("EndDate")) {
			pvObject.fullAttClassName = new String("com.primavera.common.value.EndDate");
			final Date temp3 = (Date) pvObject.value;
			if (temp3 != null) {
				final EndDate useArgu10 = new EndDate(temp3);
				pvObject.value = useArgu10;
				pvObject.sValue = useArgu10.toString();
			}
		} else if (pvObject.attributeClassName.equals("Duration")) {
			pvObject.fullAttClassName = new String("com.primavera.common.value.Duration");
			final Double temp = (Double) pvObject.value;
			if (temp != null) {
				// The Double is unboxed and wrapped in the API duration type; a null value is left
				// as null and skipped.
				final double amount = temp;
				final Duration useArgu11 = new Duration(amount);
				pvObject.value = useArgu11;
				pvObject.sValue = useArgu11.toString();
			}
		} else if (pvObject.attributeClassName.equals("Unit")) {
			pvObject.fullAttClassName = new String("com.primavera.common.value.Unit");
			final Double temp = (Double) pvObject.value;
			if (temp != null) {
				final double amount = temp;
				final Unit useArgu12 = new Unit(amount);
				pvObject.value = useArgu12;
				pvObject.sValue = useArgu12.toString();
			}
		} else if (pvObject.attributeClassName.equals("ObjectId")) {
			// Unlike "Id", this type expects a plain integer string such as "1234", which becomes
			// new ObjectId(1234). Non-numeric text throws NumberFormatException to the caller.
			pvObject.fullAttClassName = new String("com.primavera.common.value.ObjectId");
			tempString = (String) pvObject.value;
			if (tempString != null && !tempString.equals("")) {
				// An empty or null string yields a null value and null trace text, so the setter
				// is skipped.
				final int intValue = Integer.parseInt(tempString);
				final ObjectId useArgu13 = new ObjectId(intValue);
				pvObject.value = useArgu13;
				pvObject.sValue = useArgu13.toString();
			} else {
				pvObject.value = null;
				pvObject.sValue = null;
			}
		} else if (pvObject.attributeClassName.equals("UnitsPerTime")) {
			pvObject.fullAttClassName = new String("com.primavera.common.value.UnitsPerTime");
			final Double temp = (Double) pvObject.value;
			if (temp != null) {
				final double amount = temp;
				final UnitsPerTime useArgu14 = new UnitsPerTime(amount);
				pvObject.value = useArgu14;
				pvObject.sValue = useArgu14.toString();
			}
		} else if (pvObject.attributeClassName.equals("Cost")) {
			pvObject.fullAttClassName = new String("com.primavera.common.value.Cost");
			final Double temp = (Double) pvObject.value;
			if (temp != null) {
				final double amount = temp;
				final Cost useArgu15 = new Cost(amount);
				pvObject.value = useArgu15;
				pvObject.sValue = useArgu15.toString();
			}
		} else if (pvObject.attributeClassName.equals("Percent")) {
			pvObject.fullAttClassName = new String("com.primavera.common.value.Percent");
			final Double temp = (Double) pvObject.value;
			// A null value leaves the raw value unchanged and skipped, and the 0.0 default is not
			// used.
			double amount = 0.0;
			if (temp != null) {
				// Values above 1.0 are taken as whole percentages
				if (temp.compareTo(Double.valueOf("1.0")) > 0) {
					// For example 45.0 becomes 0.45, while 0.45 and 1.0 stay as given.
					amount = temp * 0.01;
				} else {
					amount = temp;
				}
				final Percent useArgu16 = new Percent(amount);
				pvObject.value = useArgu16;
				pvObject.sValue = useArgu16.toString();
			}
		} else if (pvObject.attributeClassName.equals("boolean")) {
			// The wrapper class name is a marker; callers switch it to Boolean.TYPE because the
			// API setters take primitive boolean.
			pvObject.fullAttClassName = new String("java.lang.Boolean");
			final Boolean bObj = (Boolean) pvObject.value;
			if (bObj == null) {
				pvObject.sValue = "NULL";
			} else {
				pvObject.sValue = bObj.toString();
			}
		}
		// Every type other than "Id" reaches this point, including unknown type names.
		return true;
	}

	public JdbcProxyConnection getConnection() {
		return this.DBAcon;
	}

	/**
	 * The given set replaces the current one; later handlers and the batch path read from it.
	 */
	public void setTransactions(final TransactionSet pvTransactions) {
		this.transactions = pvTransactions;
	}

	public TransactionSet getTransactions() {
		return this.transactions;
	}

	/**
	 * Empties the set and resets the counters. Staged deletions, new objects and updates are not
	 * touched, so commit or rollback is still needed.
	 */
	public void initTransactions() {
		this.transactions.clear();
		this.bBuildComplete = true;
		this.iLastTransaction = 0;
		this.iTranCursor = 0;
	}

	/**
	 * Chooses whether execTransactions stops at the first failed transaction.
	 */
	public void stopAtFirstError(final boolean value) {
		this.bStopAtFirstError = value;
	}

	/**
	 * Sets detailed work hours on a Calendar for each of the transaction's repeats. Only the
	 * in-memory calendar is changed; updateTransaction writes it afterwards through updateObject.
	 */
	private void v_workPeriod(final Transaction currentTransaction, final BusinessObject pboObj)
			throws ValueObjectException, BusinessObjectException {
		final Calendar pboObjCALENDAR = (Calendar) pboObj;
		DetailedWorkHours timePeriod = null;
		String startTimeValue = "";
		String endTimeValue = "";
		// The value set holds triples of date, time ranges and off flags
		for (int i = 0; i < currentTransaction.getRepeatCount(); ++i) {
			// Repeat i reads elements 3i, 3i+1 and 3i+2, so repeat 1 uses elements 3, 4 and 5.
			final Date d = (Date) currentTransaction.getValueSet().elementAt(i * 3);
			final String time_range = (String) currentTransaction.getValueSet().elementAt(i * 3 + 1);
			final String time_range_flag = (String) currentTransaction.getValueSet().elementAt(i * 3 + 2);
			// The whole range string is given to the constructor before each range is switched on
			// or off separately below.
			timePeriod = new DetailedWorkHours(time_range);
			final String[] ranges = time_range.split(";");
			// Ranges and flags are both split on ";" and paired by position. There must be at
			// least as many flags as ranges, or indexing past the end throws.
			final String[] flags = time_range_flag.split(";");
			for (int j = 0; j < ranges.length; ++j) {
				final String range = ranges[j];
				final String flag = flags[j];
				final String startTime = range.split("-")[0];
				final String endTime = range.split("-")[1];
				// "Y" turns the range off and any other flag turns it on. For "a-b;c-d" with flags
				// "N;Y", a-b is on and c-d is off.
				if (flag.equals("Y")) {
					timePeriod.turnTimeOff(startTime, endTime);
				} else {
					timePeriod.turnTimeOn(startTime, endTime);
				}
			}
			// The same date in two repeats is set twice, and the later repeat wins.
			pboObjCALENDAR.setDetailedWorkHours(d, timePeriod);
		}
	}

	/**
	 * Loads the Activity from pvObjId and deletes all of its expenses on the server at once.
	 * Unlike the other delete routines nothing is staged, so rollback cannot bring the expenses
	 * back.
	 */
	private void v_deleteActivityExpense(final Transaction currentTransaction)
			throws NetworkException, ServerException, ValueObjectException, BusinessObjectException {
		final ObjectId objId = ObjectId.fromString(currentTransaction.pvObjId);
		if (objId == null) {
			currentTransaction.setPvException(
					"Check the PVMap specification. During Update the Primavera Object Id is null.\n", "");
			return;
		}
		final String[] objectFields = Activity.getAllFields();
		final Activity activity = Activity.load(this.DBAcon.getAPISession(), objectFields, objId);
		final String[] whereFlds = ActivityExpense.getAllFields();
		final BOIterator boIter = activity.loadActivityExpenses(whereFlds, "", "");
		// The count check avoids a delete call with an empty array when the activity has no
		// expenses.
		if (boIter != null && boIter.getCount() > 0) {
			ActivityExpense.delete(this.DBAcon.getAPISession(), (ActivityExpense[]) boIter.getAll());
		}
	}

	/**
	 * Stages every resource assignment of the Activity from pvObjId for deletion at commit;
	 * nothing is deleted yet.
	 */
	private void v_deleteResourceAssignment(final Transaction currentTransaction)
			throws NetworkException, ServerException, ValueObjectException, BusinessObjectException {
		final ObjectId objId = ObjectId.fromString(currentTransaction.pvObjId);
		if (objId == null) {
			currentTransaction.setPvException(
					"Check the PVMap specification. During Update the Primavera Object Id is null.\n", "");
			return;
		}
		final String[] objectFields = Activity.getAllFields();
		final Activity activity = Activity.load(this.DBAcon.getAPISession(), objectFields, objId);
		final String[] whereFlds = ResourceAssignment.getAllFields();
		final BOIterator boIter = activity.loadResourceAssignments(whereFlds, "", "");
		// Every assignment is staged with no filter, because the where clause passed above is
		// empty.
		while (boIter.hasNext()) {
			this.addToDeleteHelper(boIter.next());
		}
	}

	/**
	 * Stages every activity code assignment of the Activity from pvObjId for deletion at commit.
	 */
	private void v_deleteActivityCode(final Transaction currentTransaction)
			throws NetworkException, ServerException, ValueObjectException, BusinessObjectException {
		final ObjectId objId = ObjectId.fromString(currentTransaction.pvObjId);
		if (objId == null) {
			currentTransaction.setPvException(
					"Check the PVMap specification. During Update the Primavera Object Id is null.\n", "");
			return;
		}
		final String[] objectFields = Activity.getAllFields();
		final Activity activity = Activity.load(this.DBAcon.getAPISession(), objectFields, objId);
		final String[] whereFlds = ActivityCodeAssignment.getAllFields();
		final BOIterator boIter = activity.loadActivityCodeAssignments(whereFlds, "", "");
		while (boIter.hasNext()) {
			this.addToDeleteHelper(boIter.next());
		}
	}

	/**
	 * Same as v_deleteResourceAssignment, but starts from the Resource given by pvObjId, so every
	 * assignment of that resource is staged.
	 */
	private void v_deleteResourceAssignmentFromResource(final Transaction currentTransaction)
			throws NetworkException, ServerException, ValueObjectException, BusinessObjectException {
		final ObjectId objId = ObjectId.fromString(currentTransaction.pvObjId);
		if (objId == null) {
			currentTransaction.setPvException(
					"Check the PVMap specification. During Update the Primavera Object Id is null.\n", "");
			return;
		}
		final String[] objectFields = Resource.getAllFields();
		final Resource resource = Resource.load(this.DBAcon.getAPISession(), objectFields, objId);
		final String[] whereFlds = ResourceAssignment.getAllFields();
		final BOIterator boIter = resource.loadResourceAssignments(whereFlds, "", "");
		while (boIter.hasNext()) {
			this.addToDeleteHelper(boIter.next());
		}
	}

	/**
	 * Sets one activity code on the Activity from pvObjId. The code type name is the first Mx
	 * attribute name and the code value is the first value. A missing type or value is created at
	 * once and registered for rollback, while the Activity change itself is staged and written at
	 * commit. An empty value clears the activity's code for that type.
	 */
	private void v_activityCode(final Transaction currentTransaction, final BusinessObject toBO)
			throws NetworkException, ValueObjectException, BusinessObjectException, ServerException {
		final Object[] valueSet = currentTransaction.getPvAttributeValues();
		final String[] valueName = currentTransaction.getMxAttributeNames();
		// No values means nothing to assign, so the routine returns without error.
		if (valueSet == null || valueSet.length <= 0) {
			return;
		}
		ObjectId rootWBSObjectId = null;
		// The code type name comes from the Mx names while the value comes from the Pv values, so
		// both arrays must be ordered alike.
		final String codeTypeObjectName = valueName[0];
		final String codeValueName = (String) valueSet[0];
		ActivityCodeType actCodeType = null;
		ActivityCode actCode = null;
		ObjectId codeTypeObjectId = null;
		ObjectId codeValueObjectId = null;
		if (codeTypeObjectName != null && !codeTypeObjectName.equals("")) {
			final String[] objectFields = { "ObjectId", "Name" };
			final Activity activity = Activity.load(this.getConnection().getAPISession(), objectFields,
					ObjectId.fromString(currentTransaction.pvObjId));
			final GlobalObjectManager objectManager = this.getConnection().getGlobalObjectManager();
			final String[] codeTypeFields = { "ObjectId", "Name" };
			// quoteLiteral doubles apostrophes, so "O'Neil" is sent as 'O''Neil' and stays one
			// literal.
			final String condition = new StringBuffer().append("Name = '").append(quoteLiteral(codeTypeObjectName))
					.append("'").toString();
			final BOIterator boIter = objectManager.loadActivityCodeTypes(codeTypeFields, condition, null);
			// The first type with that name is used; a duplicate name on the server is not
			// detected.
			if (boIter.hasNext()) {
				actCodeType = (ActivityCodeType) boIter.next();
				codeTypeObjectId = actCodeType.getObjectId();
				if (codeValueName != null && !codeValueName.equals("")) {
					final String[] valueFields = { "ObjectId", "CodeValue" };
					final String condition2 = new StringBuffer().append("CodeValue = '")
							.append(quoteLiteral(codeValueName)).append("'").toString();
					final BOIterator boCodeIter = actCodeType.loadAllActivityCodes(valueFields, condition2, null);
					if (boCodeIter.hasNext()) {
						actCode = (ActivityCode) boCodeIter.next();
						codeValueObjectId = actCode.getObjectId();
					} else {
						// For example type "Phase" with value "Design" and no such code gives a
						// new code "Design" described as "Phase: Design".
						actCode = new ActivityCode(this.getConnection().getAPISession());
						actCode.setCodeValue(codeValueName);
						// The description joins type and value with ": "; the new-type path below
						// uses the value alone.
						actCode.setDescription(new StringBuffer().append(codeTypeObjectName).append(": ")
								.append(codeValueName).toString());
						actCode.setCodeTypeObjectId(codeTypeObjectId);
						codeValueObjectId = actCode.create();
						this.addToNewObjectHelper(actCode);
					}
				}
			} else {
				// When the type itself is missing, both the type and, if a value was given, its
				// code are created.
				actCodeType = new ActivityCodeType(this.getConnection().getAPISession());
				actCodeType.setName(codeTypeObjectName);
				codeTypeObjectId = actCodeType.create();
				this.addToNewObjectHelper(actCodeType);
				if (codeValueName != null && !codeValueName.equals("")) {
					actCode = new ActivityCode(this.getConnection().getAPISession());
					actCode.setCodeValue(codeValueName);
					actCode.setDescription(codeValueName);
					actCode.setCodeTypeObjectId(codeTypeObjectId);
					codeValueObjectId = actCode.create();
					this.addToNewObjectHelper(actCode);
				}
			}
			// A null code value id clears the activity's code for this type.
			if (codeValueName != null && !codeValueName.equals("")) {
				activity.setCodeValueObjectId(codeTypeObjectId, codeValueObjectId);
			} else {
				activity.setCodeValueObjectId(codeTypeObjectId, null);
			}
			// The Activity is updated only at commit, through updatedAllObjects.
			this.addUpdatedObject("Activity", activity);
		}
	}

	/**
	 * For each code type name in PVConstants.Activity_Code_Type_Name that does not yet exist,
	 * creates the type and 1000 codes "000" to "999". Each created code gets a result record on
	 * the first transaction of the set. Names that already exist are skipped completely, so
	 * running it again creates nothing.
	 */
	private void v_actCode_create(final Transaction currentTransaction) throws NetworkException, ValueObjectException,
			BusinessObjectException, ServerException {
		final String[] actCode = PVConstants.Activity_Code_Type_Name;
		ActivityCodeType actCodeType = null;
		ActivityCode code = null;
		ObjectId[] ids = null;
		final Vector idList = new Vector();
		final Vector valueList = new Vector();
		for (int i = 0; i < actCode.length; ++i) {
			final String[] typeFields = { "ObjectId", "Name" };
			// The constant names are placed in the where clause without quoteLiteral.
			final String condition = new StringBuffer().append("Name = '").append(actCode[i]).append("'").toString();
			final GlobalObjectManager objectManager = this.getConnection().getGlobalObjectManager();
			final BOIterator boCodeTypeIter = objectManager.loadActivityCodeTypes(typeFields, condition, null);
			if (boCodeTypeIter.hasNext()) {
				// An existing type is left as it is, even if it has fewer than 1000 codes.
				continue;
			}
			actCodeType = new ActivityCodeType(this.getConnection().getAPISession());
			actCodeType.setName(actCode[i]);
			final ObjectId codeTypeId = actCodeType.create();
			this.addToNewObjectHelper(actCodeType);
			Vector actCodess = new Vector();
			ActivityCode[] acArray = null;
			int total = 0;
			// Codes 000 to 999 are created in batches
			for (int j = 0; j < 1000; ++j) {
				String actCodeValue = "";
				// Values are zero-padded to three digits: 7 gives "007", 42 gives "042" and 512
				// gives "512".
				if (j < 10) {
					actCodeValue = new StringBuffer().append("00").append(j).toString();
				}
				if (j <= 99 && j >= 10) {
					actCodeValue = new StringBuffer().append("0").append(j).toString();
				}
				if (j > 99) {
					actCodeValue = new StringBuffer().append("").append(j).toString();
				}
				code = new ActivityCode(this.getConnection().getAPISession());
				code.setCodeValue(actCodeValue);
				code.setDescription(
						new StringBuffer().append(actCode[i]).append(": ").append(actCodeValue).toString());
				code.setCodeTypeObjectId(codeTypeId);
				actCodess.add(code);
				// Every code is registered before it is sent to the server, so rollback can remove
				// them all.
				this.addToNewObjectHelper(code);
				// A flush sends the pending codes to ActivityCode.create in one call. The j + 1 ==
				// 1000 test makes sure the last pending codes are sent.
				if ((total + 1) % 512 == 0 || j + 1 == 1000) {
					final List tempList = actCodess;
					acArray = new ActivityCode[tempList.size()];
					for (int k = 0; k < tempList.size(); ++k) {
						acArray[k] = (ActivityCode) tempList.get(k);
					}
					// The static create returns the ids in array order, which lets the loop below
					// pair each id with acArray[l].
					ids = ActivityCode.create(this.DBAcon.getAPISession(), acArray);
					for (int l = 0; ids != null && l < ids.length; ++l) {
						idList.add(ids[l]);
						// The name is the type name and the code value joined by "&", for example
						// "<type>&007".
						valueList.add(new StringBuffer().append(acArray[l].getCodeTypeName()).append("&")
								.append(acArray[l].getCodeValue()).toString());
					}
					actCodess.clear();
				} else {
					++total;
				}
			}
			// Results go to the first transaction of the set rather than to currentTransaction.
			final Transaction transaction = (Transaction) this.transactions.get(0);
			for (int m = 0; m < idList.size(); ++m) {
				final JdbcProxyRecord record = new JdbcProxyRecord();
				final ObjectId codeId = (ObjectId) idList.get(m);
				final String codeValue2 = (String) valueList.get(m);
				// The ObjectId object itself is stored, with "String" as its declared type.
				record.addAttribute(currentTransaction, "PVObjectId", codeId, "String");
				record.addAttribute(currentTransaction, "PVObjectName", codeValue2, "String");
				transaction.getResultSet().addElement(record);
			}
			idList.clear();
			valueList.clear();
		}
	}

	/**
	 * Creates a WBS under the given project using the name and code in value set elements 0 and 1.
	 * It then adds to the result set a new UPDATE_ROOT_WONODE Transaction carrying the project id,
	 * the new root WBS id and a null short name. The result set receives a Transaction rather than
	 * a record, so callers must handle both kinds.
	 */
	private void v_projectAddRootWbs(final Transaction currentTransaction, final Project projectObj)
			throws NetworkException, ValueObjectException, BusinessObjectException, ServerException {
		Transaction uptranWBSRoot = null;
		ObjectId projObjectId = null;
		final String projShortName = null;
		// The value set must hold at least two elements: the WBS name first, then its code.
		final String pvWbsName = (String) currentTransaction.getValueSet().elementAt(0);
		final String pvWbsCode = (String) currentTransaction.getValueSet().elementAt(1);
		final ObjectId projectId = projectObj.getObjectId();
		final String projectIdString = projectId.toString();
		final WBS wbs = new WBS(this.getConnection().getAPISession());
		wbs.setName(pvWbsName);
		wbs.setCode(pvWbsCode);
		this.addToNewObjectHelper(wbs);
		// The project is reloaded with a null field list before the child WBS is created under it.
		final Project project = Project.load(this.getConnection().getAPISession(), null, projectId);
		// createWBSChild saves the WBS and returns its new id; it was registered for rollback
		// beforehand.
		final ObjectId rootWBSid = project.createWBSChild(wbs);
		final String rootWbsIdString = rootWBSid.toString();
		// The follow-up transaction uses type code 5, the update code in executeTransaction, and
		// passes 8 as its third argument.
		uptranWBSRoot = new Transaction("UPDATE_ROOT_WONODE", 5, 8);
		final String[] mappingWBSRoot = { "WOTreeNode", "Project", "", "" };
		uptranWBSRoot.builObjectMap(mappingWBSRoot, null);
		String[] attMap = { "PvProjectId", "String", "", "", "" };
		uptranWBSRoot.appendMapAndValue(attMap, projectIdString);
		attMap = new String[] { "PvRootWbsId", "String", "", "", "" };
		uptranWBSRoot.appendMapAndValue(attMap, rootWbsIdString);
		attMap = new String[] { "PvProjShortName", "String", "", "", "" };
		uptranWBSRoot.appendMapAndValue(attMap, projShortName);
		currentTransaction.getResultSet().addElement(uptranWBSRoot);
	}

	/**
	 * projectId is the parent EPS ObjectId string. Every EPS is loaded to find it, and if none
	 * matches, nothing is created and no error is recorded. For each repeat, five values give
	 * name, short name, WBS name, WBS code and planned start. The routine creates a project with a
	 * numbered unique Id under that EPS and its OBS, adds a child WBS, and adds an
	 * UPDATE_ROOT_WONODE transaction to the result set.
	 */
	private void v_newProject(final Transaction currentTransaction, final String projectId)
			throws NetworkException, ValueObjectException, BusinessObjectException, ServerException {
		Transaction uptranProjectId = null;
		String projectName = null;
		String projShortName = null;
		String pvWbsName = null;
		String pvWbsCode = null;
		Date pvPlannedStart = null;
		ObjectId projObjectId = null;
		ObjectId ppar = null;
		final GlobalObjectManager objectManager = this.getConnection().getGlobalObjectManager();
		final String[] epsFields = { "ObjectId", "Name", "Id", "ParentObjectId" };
		final String condition = null;
		final String orderBy = null;
		// Null condition and order-by load the whole EPS list, compared entry by entry below.
		final BOIterator boIter = objectManager.loadEPS(epsFields, condition, orderBy);
		String epsParent = null;
		EPS eps = null;
		boolean foundIt = false;
		ObjectId obsObjectId = null;
		while (boIter.hasNext()) {
			eps = (EPS) boIter.next();
			epsParent = eps.getObjectId().toString();
			// The ids are compared as strings, so the stored value must match the ObjectId string
			// form exactly.
			if (projectId.equals(epsParent)) {
				foundIt = true;
				ppar = eps.getObjectId();
				break;
			}
		}
		// After the break, eps still refers to the matching EPS, whose OBS id is copied to each
		// project.
		if (foundIt) {
			for (int i = 0; i < currentTransaction.getRepeatCount(); ++i) {
				// Repeat i reads elements 5i to 5i+4, so repeat 1 uses elements 5 to 9.
				projectName = (String) currentTransaction.getValueSet().elementAt(i * 5);
				projShortName = (String) currentTransaction.getValueSet().elementAt(i * 5 + 1);
				pvWbsName = (String) currentTransaction.getValueSet().elementAt(i * 5 + 2);
				pvWbsCode = (String) currentTransaction.getValueSet().elementAt(i * 5 + 3);
				pvPlannedStart = (Date) currentTransaction.getValueSet().elementAt(i * 5 + 4);
				final Project projectObj = new Project(this.getConnection().getAPISession());
				projectObj.setName(projectName);
				// The project is registered before create, so rollback also covers failures
				// further on in this repeat.
				this.addToNewObjectHelper(projectObj);
				// The short name gets the next free number, for example "ABC" becomes "4 ABC" when
				// "3 ABC" exists.
				projShortName = this.getUniqueProjectShortName(projShortName);
				// The project takes the OBS of the matched EPS.
				projectObj.setOBSObjectId(eps.getOBSObjectId());
				projectObj.setId(projShortName);
				projectObj.setParentEPSObjectId(ppar);
				if (pvPlannedStart != null) {
					projectObj.setPlannedStartDate(new BeginDate(pvPlannedStart));
				}
				// create saves the project and returns the id used for the reload and the result
				// transaction.
				projObjectId = projectObj.create();
				final String projectIdString = projObjectId.toString();
				final WBS wbs = new WBS(this.getConnection().getAPISession());
				wbs.setName(pvWbsName);
				wbs.setCode(pvWbsCode);
				this.addToNewObjectHelper(wbs);
				final Project project = Project.load(this.getConnection().getAPISession(), null, projObjectId);
				// The WBS is created as a child of the reloaded project, and its id is reported as
				// the root WBS id.
				final ObjectId rootWBSid = project.createWBSChild(wbs);
				final String rootWbsIdString = rootWBSid.toString();
				uptranProjectId = new Transaction("UPDATE_ROOT_WONODE", 5, 8);
				final String[] mappingProjectId = { "WOTreeNode", "Project", "", "" };
				uptranProjectId.builObjectMap(mappingProjectId, null);
				String[] attMap = { "PvProjectId", "String", "", "", "" };
				uptranProjectId.appendMapAndValue(attMap, projectIdString);
				attMap = new String[] { "PvRootWbsId", "String", "", "", "" };
				uptranProjectId.appendMapAndValue(attMap, rootWbsIdString);
				attMap = new String[] { "PvProjShortName", "String", "", "", "" };
				uptranProjectId.appendMapAndValue(attMap, projShortName);
				// One follow-up transaction per repeat is added to the result set.
				currentTransaction.getResultSet().addElement(uptranProjectId);
			}
		}
	}

	/**
	 * Same flow as v_newProject, but no WBS is created on the server. It reports the literal
	 * string "null" as the root WBS id, and the WBS name and code slots of each five-value group
	 * are not read.
	 */
	private void v_newProjectNoWbs(final Transaction currentTransaction, final String projectId)
			throws NetworkException, ValueObjectException, BusinessObjectException, ServerException {
		Transaction uptranProjectId = null;
		String projectName = null;
		String projShortName = null;
		String pvWbsName = null;
		String pvWbsCode = null;
		Date pvPlannedStart = null;
		ObjectId projObjectId = null;
		ObjectId ppar = null;
		final GlobalObjectManager objectManager = this.getConnection().getGlobalObjectManager();
		final String[] epsFields = { "ObjectId", "Name", "Id", "ParentObjectId" };
		final String condition = null;
		final String orderBy = null;
		final BOIterator boIter = objectManager.loadEPS(epsFields, condition, orderBy);
		String epsParent = null;
		EPS eps = null;
		boolean foundIt = false;
		ObjectId obsObjectId = null;
		while (boIter.hasNext()) {
			eps = (EPS) boIter.next();
			epsParent = eps.getObjectId().toString();
			if (projectId.equals(epsParent)) {
				foundIt = true;
				ppar = eps.getObjectId();
				break;
			}
		}
		if (foundIt) {
			for (int i = 0; i < currentTransaction.getRepeatCount(); ++i) {
				projectName = (String) currentTransaction.getValueSet().elementAt(i * 5);
				projShortName = (String) currentTransaction.getValueSet().elementAt(i * 5 + 1);
				// Only elements 5i, 5i+1 and 5i+4 are read; the group size stays five so value
				// sets built for v_newProject work unchanged.
				pvPlannedStart = (Date) currentTransaction.getValueSet().elementAt(i * 5 + 4);
				final Project projectObj = new Project(this.getConnection().getAPISession());
				projectObj.setName(projectName);
				this.addToNewObjectHelper(projectObj);
				projShortName = this.getUniqueProjectShortName(projShortName);
				projectObj.setOBSObjectId(eps.getOBSObjectId());
				projectObj.setId(projShortName);
				projectObj.setParentEPSObjectId(ppar);
				if (pvPlannedStart != null) {
					projectObj.setPlannedStartDate(new BeginDate(pvPlannedStart));
				}
				projObjectId = projectObj.create();
				final String projectIdString = projObjectId.toString();
				final WBS wbs = new WBS(this.getConnection().getAPISession());
				wbs.setName(projectName);
				wbs.setCode(projShortName);
				this.addToNewObjectHelper(wbs);
				final Project project = Project.load(this.getConnection().getAPISession(), null, projObjectId);
				// Callers receive the text "null" rather than a real id, so they must treat it as
				// "no root WBS".
				final String rootWbsIdString = "null";
				uptranProjectId = new Transaction("UPDATE_ROOT_WONODE", 5, 8);
				final String[] mappingProjectId = { "WOTreeNode", "Project", "", "" };
				uptranProjectId.builObjectMap(mappingProjectId, null);
				String[] attMap = { "PvProjectId", "String", "", "", "" };
				uptranProjectId.appendMapAndValue(attMap, projectIdString);
				attMap = new String[] { "PvRootWbsId", "String", "", "", "" };
				uptranProjectId.appendMapAndValue(attMap, rootWbsIdString);
				attMap = new String[] { "PvProjShortName", "String", "", "", "" };
				uptranProjectId.appendMapAndValue(attMap, projShortName);
				currentTransaction.getResultSet().addElement(uptranProjectId);
			}
		}
	}

	/**
	 * Loads every project and returns the short name prefixed by one more than the highest number
	 * already used with it. It throws NumberFormatException when a matching id's first part is not
	 * an integer; project inserts record that through their general handler.
	 */
	private String getUniqueProjectShortName(String projShortName) throws NetworkException, ValueObjectException,
			BusinessObjectException, ServerException {
		final String[] projectFields = { "Name", "Id" };
		final String condition = null;
		final String orderBy = null;
		int projNumMax = 0;
		String[] groups = null;
		final GlobalObjectManager objectManager = this.getConnection().getGlobalObjectManager();
		final BOIterator boIter = objectManager.loadProjects(projectFields, condition, orderBy);
		// Project ids have the form "<number> <short name>"; the next free number is used
		while (boIter.hasNext()) {
			final String projId = ((Project) boIter.next()).getId();
			// The id is split on spaces: field 2 is compared with the short name and field 1 is
			// read as the number.
			final String shortNameVal = PVStringFunctions.cut(projId, 2, ' ').trim();
			final String numberVal = PVStringFunctions.cut(projId, 1, ' ').trim();
			if (projShortName.equals(shortNameVal)) {
				final int projNum = Integer.parseInt(numberVal);
				if (projNum <= projNumMax) {
					continue;
				}
				projNumMax = projNum;
			}
		}
		// With "1 ABC", "3 ABC" and "2 XYZ" on the server and short name "ABC", the maximum is 3,
		// so the result is "4 ABC". With no match it is "1 ABC".
		++projNumMax;
		projShortName = new StringBuffer().append(projNumMax).append(" ").append(projShortName).toString();
		return projShortName;
	}

	/**
	 * Maps the business object class name to its UDF subject area. Only Activity and
	 * ResourceAssignment are mapped; any other class gives "", so UDF lookups for it search
	 * SubjectArea = ''.
	 */
	public String getSubjectAreaForPboName(final String boName) {
		String subjectAreaName = "";
		if (boName.equals("Activity")) {
			subjectAreaName = UDFSubjectArea.ACTIVITY.getValue();
		} else if (boName.equals("ResourceAssignment")) {
			subjectAreaName = UDFSubjectArea.RESOURCE_ASSIGNMENT.getValue();
		}
		return subjectAreaName;
	}

	/**
	 * Writes one UDF value for the object with id objId. It chooses the setter by UDF kind,
	 * converts dates and cost, finds the UDFType by title and subject area, then loads or builds
	 * the UDFValue and creates or updates it on the server at once. A missing UDF type, a null or
	 * empty value, or an option other than SKIPIFNULL leaves the stored value unchanged.
	 */
	private void setUDFValue(final String pvObjClass, final String pvAttributeClassName,
			final String pvAttributeName, final String pvExecuteOption, final Object pvAttributeValue,
			final ObjectId objId) throws BusinessObjectException, ServerException, NetworkException,
			ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		final Class[] classTypes = new Class[1];
		final Object[] classObjArgs = new Object[1];
		String pvSelectAttributeNames = null;
		Method pvMethod = null;
		boolean newUDFValue = false;
		if (pvAttributeClassName.equals("UDF_Text")) {
			classTypes[0] = Class.forName("java.lang.String");
			pvSelectAttributeNames = "setText";
		} else if (pvAttributeClassName.equals("UDF_Number")) {
			// Number and Integer use primitive parameter types; Method.invoke unboxes the Double
			// or Integer value to match.
			classTypes[0] = Double.TYPE;
			pvSelectAttributeNames = "setDouble";
		} else if (pvAttributeClassName.equals("UDF_StartDate")) {
			classTypes[0] = Class.forName("com.primavera.common.value.BeginDate");
			pvSelectAttributeNames = "setStartDate";
		} else if (pvAttributeClassName.equals("UDF_FinishDate")) {
			classTypes[0] = Class.forName("com.primavera.common.value.EndDate");
			pvSelectAttributeNames = "setFinishDate";
		} else if (pvAttributeClassName.equals("UDF_Integer")) {
			classTypes[0] = Integer.TYPE;
			pvSelectAttributeNames = "setInteger";
		} else if (pvAttributeClassName.equals("UDF_Cost")) {
			classTypes[0] = Class.forName("com.primavera.common.value.Cost");
			pvSelectAttributeNames = "setCost";
		} else if (pvAttributeClassName.equals("UDF_Indicator")) {
			classTypes[0] = Class.forName("com.primavera.integration.client.bo.enm.UDFIndicator");
			pvSelectAttributeNames = "setIndicator";
		}
		// A null value leaves a null argument, but such values return before any setter is called.
		if (pvAttributeValue == null) {
			classObjArgs[0] = null;
		} else if (pvAttributeClassName.equals("UDF_StartDate")) {
			classObjArgs[0] = new BeginDate((Date) pvAttributeValue);
		} else if (pvAttributeClassName.equals("UDF_FinishDate")) {
			classObjArgs[0] = new EndDate((Date) pvAttributeValue);
		} else if (pvAttributeClassName.equals("UDF_Cost")) {
			// Cost is built from any Number, so Integer and Double raw values both work.
			classObjArgs[0] = new Cost((Number) pvAttributeValue);
		} else {
			classObjArgs[0] = pvAttributeValue;
		}
		final String[] udfFields = UDFType.getAllFields();
		// For a title "Budget's" on an Activity the clause reads Title = 'Budget''s' and
		// SubjectArea = '<activity area>'.
		final String whereTitle = new StringBuffer().append("Title = '").append(quoteLiteral(pvAttributeName))
				.append("' and SubjectArea = '").append(this.getSubjectAreaForPboName(pvObjClass)).append("'")
				.toString();
		final String orderBy = null;
		final BOIterator boIter = this.DBAcon.getGlobalObjectManager().loadUDFTypes(udfFields, whereTitle, orderBy);
		// An unknown title is ignored silently and nothing is written.
		if (!boIter.hasNext()) {
			return;
		}
		final UDFType udfType = (UDFType) boIter.next();
		final String[] udfvField = UDFValue.getAllFields();
		// The UDFValue id combines the UDF type id and the owning object id, so each object has at
		// most one value per UDF type.
		UDFValue loadUDFValue = UDFValue
				.load(this.DBAcon.getAPISession(), udfvField,
						UDFValue.createObjectId(udfType.getObjectId(), objId));
		// When no value is stored yet, a new one is built with the same combined id and created
		// below instead of updated.
		if (loadUDFValue == null) {
			loadUDFValue = new UDFValue(this.DBAcon.getAPISession(),
					UDFValue.createObjectId(udfType.getObjectId(), objId));
			newUDFValue = true;
		}
		// This check comes after the load, so an empty value only skips the write; it does not
		// clear a stored value.
		if (null == pvAttributeValue || pvAttributeValue.toString().equals("")) {
			return;
		}
		// As with ordinary attributes, no option or SKIPIFNULL writes the value, and any other
		// option skips it.
		if (pvExecuteOption == null || pvExecuteOption.equals("")) {
			pvMethod = loadUDFValue.getClass().getMethod(pvSelectAttributeNames, classTypes);
			pvMethod.invoke(loadUDFValue, classObjArgs);
			if (newUDFValue) {
				loadUDFValue.create();
			} else {
				loadUDFValue.update();
			}
		} else if (pvExecuteOption.equals("SKIPIFNULL") && pvAttributeValue != null) {
			pvMethod = loadUDFValue.getClass().getMethod(pvSelectAttributeNames, classTypes);
			pvMethod.invoke(loadUDFValue, classObjArgs);
			if (newUDFValue) {
				loadUDFValue.create();
			} else {
				loadUDFValue.update();
			}
		}
	}

	/**
	 * Reads one UDF value of the object objId and returns {mapType, value}. mapType follows the
	 * UDF kind, for example UDF_Integer gives "Integer". The value is null when the UDF type is
	 * unknown or no value is stored.
	 */
	private Object[] getUDFValue(final String pvAttributeClassName, final String pvAttributeName,
			final String pvObjClass, final ObjectId objId) throws BusinessObjectException, ServerException,
			NetworkException, SecurityException, NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		String pvSelectAttributeNames = null;
		String mapType = null;
		Object udfValue = null;
		Method pvMethod = null;
		Class[] classTypes = null;
		Object[] classObjArgs = null;
		classTypes = new Class[0];
		classObjArgs = new Object[0];
		Object objValue = null;
		Object[] objects = new Object[2];
		if (pvAttributeClassName.equals("UDF_Text")) {
			pvSelectAttributeNames = "getText";
			mapType = "String";
		} else if (pvAttributeClassName.equals("UDF_Number")) {
			pvSelectAttributeNames = "getDouble";
			mapType = "Double";
		} else if (pvAttributeClassName.equals("UDF_StartDate")) {
			pvSelectAttributeNames = "getStartDate";
			mapType = "Date";
		} else if (pvAttributeClassName.equals("UDF_FinishDate")) {
			pvSelectAttributeNames = "getFinishDate";
			mapType = "Date";
		} else if (pvAttributeClassName.equals("UDF_Integer")) {
			pvSelectAttributeNames = "getInteger";
			mapType = "Integer";
		} else if (pvAttributeClassName.equals("UDF_Cost")) {
			pvSelectAttributeNames = "getCost";
			mapType = "Double";
		} else if (pvAttributeClassName.equals("UDF_Indicator")) {
			pvSelectAttributeNames = "getIndicator";
			mapType = "String";
		}
		final String[] udfFields = UDFType.getAllFields();
		final String whereTitle = new StringBuffer().append("Title = '").append(quoteLiteral(pvAttributeName))
				.append("' and SubjectArea = '").append(this.getSubjectAreaForPboName(pvObjClass)).append("'")
				.toString();
		final String orderBy = null;
		final BOIterator boIter = this.DBAcon.getGlobalObjectManager().loadUDFTypes(udfFields, whereTitle, orderBy);
		// Without a matching UDF type the map type is still returned, so the record keeps a
		// declared type with a null value.
		if (!boIter.hasNext()) {
			objects[0] = mapType;
			return objects;
		}
		final UDFType udfType = (UDFType) boIter.next();
		final String[] udfvField = UDFValue.getAllFields();
		final UDFValue loadUDFValue = UDFValue
				.load(this.DBAcon.getAPISession(), udfvField,
						UDFValue.createObjectId(udfType.getObjectId(), objId));
		// The getter chosen above is called by reflection with no arguments on the loaded value.
		if (loadUDFValue != null) {
			udfValue = loadUDFValue;
			pvMethod = udfValue.getClass().getMethod(pvSelectAttributeNames, classTypes);
			objValue = pvMethod.invoke(udfValue, classObjArgs);
		}
		objects[0] = mapType;
		objects[1] = objValue;
		return objects;
	}

	/**
	 * Treats every transaction in the set as an insert and builds one unsaved object per
	 * transaction. Objects are created 512 per API call and each transaction gets its id and name
	 * as a result record. The UDF values collected per object name are then created in batches
	 * too. The class of the last transaction is used for every batch, so all transactions must
	 * name the same class. It returns false at the first problem, with the error stored on the
	 * transaction then in hand.
	 */
	public boolean execBatchInsertTransactions() {
		Method pvMethod = null;
		BusinessObject pboObj = null;
		String pvSelectAttributeNames = null;
		String pvObjClass = null;
		String pvAttributeName = null;
		String tempString = null;
		Object tempAttValues = null;
		ObjectId idObj = null;
		Object[] mxAttributeValues = null;
		Transaction currentTransaction = null;
		final Vector pboObjs = new Vector();
		try {
			final UDFValueSet udfValueSet = new UDFValueSet();
			// UDF types are loaded once before the loop; each attribute lookup below then goes
			// through udfValueSet rather than the server.
			udfValueSet.fetchUDFType(this.DBAcon.getGlobalObjectManager());
			final GlobalPreferences gp = new GlobalPreferences(this.DBAcon.getAPISession());
			gp.setMaxResourceIdLength(40);
			final Enumeration tx = this.transactions.elements();
			while (tx.hasMoreElements()) {
				currentTransaction = (Transaction) tx.nextElement();
				if (this.fullTrace) {
					System.out.println(new StringBuffer().append("JdbcProxy.insertTransaction()\n")
							.append(currentTransaction.toString()).toString());
				}
				String pvAttributeClassName = null;
				String pvExecuteOption = null;
				int pvAttNamesSize = 0;
				final String[] pvAttributeNames = currentTransaction.getPvAttributeNames();
				final String[] pvAttributeClassNames = currentTransaction.getPvAttributeClassNames();
				final Object[] pvAttributeValues = currentTransaction.getPvAttributeValuesUnconditionally();
				final String[] pvExecutionOptions = currentTransaction.getPvExecutionOptions();
				final Class[] classTypes = new Class[1];
				final Object[] classObjArgs = new Object[1];
				this.currentTransaction = currentTransaction;
				// Unlike insertTransaction, a missing array fails the whole batch.
				if (pvAttributeValues == null || pvAttributeClassNames == null || pvAttributeNames == null) {
					return false;
				}
				int pvAttClassNamesSize = pvAttributeClassNames.length;
				pvAttNamesSize = pvAttributeNames.length;
				int pvAttValuesSize = pvAttributeValues.length;
				pvObjClass = currentTransaction.getPvClassName();
				final Class pvObjClassType = Class
						.forName(new StringBuffer().append("com.primavera.integration.client.bo.object.")
								.append(pvObjClass).toString());
				// Each object is built with the (Session) constructor only; an existing id is
				// never used on this path.
				pboObj = (BusinessObject) Class
						.forName(new StringBuffer().append("com.primavera.integration.client.bo.object.")
								.append(pvObjClass).toString())
						.getConstructor(
								JdbcProxyBuild.sessionClass != null ? JdbcProxyBuild.sessionClass
										: (JdbcProxyBuild.sessionClass = loadClass(
												"com.primavera.integration.client.Session"))).newInstance(this.DBAcon.getAPISession());
				// Registered before any attribute is set, so rollback covers every object of the
				// batch.
				this.addToNewObjectHelper(pboObj);
				if (pvAttClassNamesSize != pvAttNamesSize) {
					currentTransaction.setPvException(new StringBuffer()
							.append("There should be the same number of attribtes Names:").append(pvAttNamesSize)
							.append(" as as attribute types: ").append(pvAttClassNamesSize)
							.append(". Check the Transaction Map. ").toString(), "");
					return false;
				}
				for (int attNameCount = 0; attNameCount < pvAttributeNames.length; ++attNameCount) {
					pvAttributeName = pvAttributeNames[attNameCount];
					pvAttributeClassName = pvAttributeClassNames[attNameCount];
					pvExecuteOption = pvExecutionOptions[attNameCount];
					currentTransaction
							.setProcessingAttribute(new StringBuffer().append(pvAttributeClassName).append(" ")
									.append(pvAttributeName).toString());
					// The value count is checked for every attribute, because this path does not
					// support "v_" names.
					if (pvAttNamesSize != pvAttValuesSize) {
						currentTransaction.setPvException(new StringBuffer()
								.append("There should be the same number of attribtes Names:").append(pvAttNamesSize)
								.append(" as as attribute values: ").append(pvAttValuesSize)
								.append(". Check the Transaction Map or Source code. ").toString(),
								"");
						return false;
					}
					if (pvAttributeClassName.startsWith("UDF_")) {
						continue;
					}
					final PvObject pvObject = new PvObject(pvAttributeClassName, pvAttributeName,
							pvAttributeValues[attNameCount], pvExecuteOption);
					if (!this.buildPvTypeAndObject(currentTransaction, pvObject)) {
						return false;
					}
					// From here the variable holds the full Java name, for example "Double"
					// becomes "java.lang.Double". The UDF loop below reads the short type name
					// again from the array.
					pvAttributeClassName = pvObject.fullAttClassName;
					pvAttributeValues[attNameCount] = pvObject.value;
					if (this.fullTrace) {
						pvObject.outputString(new StringBuffer().append("[new]").append(pvObjClass).toString());
					}
					final Object val = pvAttributeValues[attNameCount];
					if (pvAttributeClassName.equals("java.lang.Boolean")) {
						classTypes[0] = Boolean.TYPE;
					} else {
						classTypes[0] = Class.forName(pvAttributeClassName);
					}
					classObjArgs[0] = val;
					pvSelectAttributeNames = new StringBuffer().append("set").append(pvAttributeName).toString();
					// Null and empty values are skipped, and any option other than SKIPIFNULL
					// skips the setter.
					if (null != val && !val.toString().equals("")) {
						if (pvExecuteOption == null || pvExecuteOption.equals("")) {
							pvMethod = pvObjClassType.getMethod(pvSelectAttributeNames, classTypes);
							pvMethod.invoke(pboObj, classObjArgs);
						} else {
							if (!pvExecuteOption.equals("SKIPIFNULL") || val == null) {
								continue;
							}
							pvMethod = pvObjClassType.getMethod(pvSelectAttributeNames, classTypes);
							pvMethod.invoke(pboObj, classObjArgs);
						}
					}
				}
				mxAttributeValues = null;
				final Vector udfValues = new Vector();
				UDFValue udfValue = null;
				// The UDF values are only built here; they are created after their owning objects
				// exist.
				for (int attNameCount = 0; attNameCount < pvAttributeNames.length; ++attNameCount) {
					pvAttributeName = pvAttributeNames[attNameCount];
					pvAttributeClassName = pvAttributeClassNames[attNameCount];
					pvExecuteOption = pvExecutionOptions[attNameCount];
					tempAttValues = pvAttributeValues[attNameCount];
					if (!pvAttributeClassName.startsWith("UDF_")) {
						continue;
					}
					final String udfSubject = this.getSubjectAreaForPboName(pvObjClass);
					// A title with no UDF type in the chosen subject area is skipped silently.
					final ObjectId objectId = udfValueSet.getUDFTypeObjectId(udfSubject, pvAttributeName);
					if (objectId == null) {
						continue;
					}
					// insertUDFValue returns null for an empty value or an unsupported option;
					// such entries are left out.
					udfValue = this.insertUDFValue(objectId, pvAttributeClassName, pvExecuteOption, tempAttValues);
					if (udfValue == null) {
						continue;
					}
					udfValues.add(udfValue);
				}
				pboObjs.add(pboObj);
				String objectName = null;
				// The object name ties UDF values to their owner: an Activity uses its Id and a
				// ResourceAssignment the string form of its resource ObjectId. Two assignments of
				// the same resource therefore share a name. Other classes use a null name.
				if (pvObjClass.equals("Activity")) {
					objectName = ((Activity) pboObj).getId();
				}
				if (pvObjClass.equals("ResourceAssignment")) {
					objectName = ((ResourceAssignment) pboObj).getResourceObjectId().toString();
				}
				// Stores this object's UDF values under its name, to be joined with its id once
				// the objects are created.
				udfValueSet.addUDFMap(objectName, udfValues);
			}
			final Vector list = new Vector();
			ObjectId[] ids = null;
			Vector boids = new Vector();
			// Objects are sent in groups of 512: for 1100 objects the calls carry 512, 512 and 76
			// objects.
			for (int i = 0; pboObjs != null && i < pboObjs.size(); ++i) {
				list.add(pboObjs.get(i));
				if ((i + 1) % 512 == 0 || i + 1 == pboObjs.size()) {
					final Object[] objArray = list.toArray();
					ids = this.createObjectByBatch(this.DBAcon.getAPISession(), pvObjClass, objArray,
							currentTransaction);
					// Ids are appended in creation order. After a partial Activity failure,
					// createObjectByBatch leaves a null at each failed position, so positions
					// still line up with pboObjs.
					for (int j = 0; ids != null && j < ids.length; ++j) {
						boids.add(ids[j]);
					}
					list.clear();
				}
			}
			String pvObjectName = null;
			// Position i pairs transaction i with id i and object i, which relies on exactly one
			// object per transaction in the same order.
			for (int i = 0; this.transactions != null && i < this.transactions.size(); ++i) {
				final Transaction resultTransaction = (Transaction) this.transactions.get(i);
				final JdbcProxyRecord record = new JdbcProxyRecord();
				final ObjectId id = (ObjectId) boids.get(i);
				record.addAttribute(currentTransaction, "PVObjectId", id, "String");
				final Object createdObj = pboObjs.get(i);
				final String className = createdObj.getClass().getName();
				if (className.equals("com.primavera.integration.client.bo.object.Activity")) {
					pvObjectName = ((Activity) pboObjs.get(i)).getId();
				} else if (className.equals("com.primavera.integration.client.bo.object.ResourceAssignment")) {
					pvObjectName = ((ResourceAssignment) pboObjs.get(i)).getResourceObjectId().toString();
				}
				// Only named objects get a result record and a name-to-id entry in udfValueSet.
				if (pvObjectName != null) {
					record.addAttribute(currentTransaction, "PVObjectName", pvObjectName, "String");
					resultTransaction.getResultSet().addElement(record);
					udfValueSet.addObjMap(pvObjectName, id);
				}
			}
			// Once every name has its id, udfValueSet's UDF map is updated and its full list of
			// UDF values is returned for creation.
			udfValueSet.updateUDFMap();
			final Vector udfValues2 = udfValueSet.getAllUDFValue();
			list.clear();
			// UDF values go out in groups of 512 as well, under the "UDFValue" class.
			for (int k = 0; udfValues2 != null && k < udfValues2.size(); ++k) {
				list.add(udfValues2.get(k));
				if ((k + 1) % 512 == 0 || k + 1 == udfValues2.size()) {
					final Object[] objArray2 = list.toArray();
					this.createObjectByBatch(this.DBAcon.getAPISession(), "UDFValue", objArray2, currentTransaction);
					list.clear();
				}
			}
		} catch (InvocationTargetException fme) {
			((Throwable) fme).printStackTrace();
			if (pvMethod == null) {
				currentTransaction
						.setPvException(
								"Check the PVMap specification for this transaction. \nMethod is not known to the Primavera API.\n",
								((Throwable) fme).getMessage());
			} else {
				currentTransaction
						.setPvException(
								new StringBuffer()
										.append("Check the PVMap specification for this transaction. \nMethod ")
										.append(pvMethod.getName()).append("() is not known to the Primavera API.\n")
										.toString(),
								((Throwable) fme).getMessage());
			}
			return false;
		} catch (NoSuchMethodException nme) {
			((Throwable) nme).printStackTrace();
			currentTransaction.setPvException(new StringBuffer()
					.append("Check the PVMap specification for this transaction. \nGlobalObjectManager.load")
					.append(currentTransaction.getPvClassName()).append("() is not known to the Primavera API.\n")
					.toString(), ((Throwable) nme).getMessage());
			return false;
		} catch (IllegalAccessException ie) {
			((Throwable) ie).printStackTrace();
			currentTransaction.setPvException(new StringBuffer()
					.append("Unkown error processing Primavera attribute ").append(pvAttributeName).append(".\n")
					.toString(), ((Throwable) ie).getMessage());
			return false;
		} catch (BusinessObjectException bex) {
			((Throwable) bex).printStackTrace();
			currentTransaction
					.setPvException(
							new StringBuffer()
									.append("Primavera business object exception for attribute ")
									.append(pvAttributeName).append(".\n").toString(),
							((Throwable) bex).getMessage());
			return false;
		} catch (BOFieldException bfe) {
			((Throwable) bfe).printStackTrace();
			if (pvAttributeName == null) {
				currentTransaction.setPvException("Primavera business object field exception.\n",
						((Throwable) bfe).getMessage());
			} else {
				currentTransaction
						.setPvException(
								new StringBuffer()
										.append("Primavera business object field exception for attribute ")
										.append(pvAttributeName).append(".\n").toString(),
								((Throwable) bfe).getMessage());
			}
			return false;
		} catch (BusinessRuleException expi) {
			((Throwable) expi).printStackTrace();
			currentTransaction.setPvException("Primavera API Server unable to insert transaction.",
					((Throwable) expi).toString());
			return false;
		} catch (ServerException pex2) {
			((Throwable) pex2).printStackTrace();
			currentTransaction.setPvException(new StringBuffer()
					.append("Primavera API Server unable to create new object when referencing ").append(pvObjClass)
					.append(".\n").toString(), ((Throwable) pex2).getMessage());
			return false;
		} catch (NetworkException nex) {
			((Throwable) nex).printStackTrace();
			currentTransaction.setPvException(new StringBuffer()
					.append("Connection to Primavera API Server failed when creating new object ").append(pvObjClass)
					.append(".\n").toString(), ((Throwable) nex).getMessage());
			return false;
		} catch (ClassNotFoundException ce) {
			((Throwable) ce).printStackTrace();
			currentTransaction.setPvException(new StringBuffer()
					.append("Unable to find the class: com.primavera.integration.client.bo.object.")
					.append(pvObjClass).append(".\n").toString(), ((Throwable) ce).getMessage());
			return false;
		} catch (InstantiationException ie2) {
			((Throwable) ie2).printStackTrace();
			currentTransaction.setPvException(new StringBuffer()
					.append("Unable to instantiate class: com.primavera.integration.client.bo.object.")
					.append(pvObjClass).append(".\n").toString(), ((Throwable) ie2).getMessage());
			return false;
		} catch (Exception e) {
			System.out.println("****Error when insert txn....");
			final StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			((Throwable) e).printStackTrace();
			currentTransaction.setPvException(
					"Insert Transaction Un-trapped exception in the API or APIProxy\n", ((Throwable) e).getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Creates an array of unsaved objects with the class's static create(session, array) for
	 * eleven classes and returns the new ids in input order. An unknown class returns null without
	 * recording an error. Failures are recorded on currentTransaction and give null, except
	 * partial Activity failures, which are retried without the failed entries.
	 */
	private ObjectId[] createObjectByBatch(final Session session, final String pvClass, final Object[] pboObj,
			final Transaction currentTransaction) throws BusinessObjectException, ServerException, NetworkException {
		try {
			ObjectId[] objId = null;
			// Each branch copies the Object array into a typed array because the static create
			// methods take concrete array types.
			if (pvClass.equals("ResourceAssignment")) {
				final ResourceAssignment[] resas = new ResourceAssignment[pboObj.length];
				for (int i = 0; i < resas.length; ++i) {
					resas[i] = (ResourceAssignment) pboObj[i];
				}
				objId = ResourceAssignment.create(session, resas);
			} else if (pvClass.equals("Resource")) {
				final Resource[] resources = new Resource[pboObj.length];
				for (int i = 0; i < resources.length; ++i) {
					resources[i] = (Resource) pboObj[i];
				}
				objId = Resource.create(session, resources);
			} else if (pvClass.equals("Role")) {
				final Role[] roles = new Role[pboObj.length];
				for (int i = 0; i < roles.length; ++i) {
					roles[i] = (Role) pboObj[i];
				}
				objId = Role.create(session, roles);
			} else if (pvClass.equals("Activity")) {
				final Activity[] activitys = new Activity[pboObj.length];
				for (int i = 0; i < activitys.length; ++i) {
					activitys[i] = (Activity) pboObj[i];
				}
				// Only Activity turns fail-on-first off, so one bad activity raises a
				// BatchException with errors by index instead of stopping at the first. The flag
				// is set on the shared session and is not reset here.
				session.setBatchFailOnFirstFlag(false);
				objId = Activity.create(session, activitys);
			} else if (pvClass.equals("ActivityExpense")) {
				final ActivityExpense[] expenses = new ActivityExpense[pboObj.length];
				for (int i = 0; i < expenses.length; ++i) {
					expenses[i] = (ActivityExpense) pboObj[i];
				}
				objId = ActivityExpense.create(session, expenses);
			} else if (pvClass.equals("Relationship")) {
				final Relationship[] rships = new Relationship[pboObj.length];
				for (int i = 0; i < rships.length; ++i) {
					rships[i] = (Relationship) pboObj[i];
				}
				objId = Relationship.create(session, rships);
			} else if (pvClass.equals("Calendar")) {
				final Calendar[] calendars = new Calendar[pboObj.length];
				for (int i = 0; i < calendars.length; ++i) {
					calendars[i] = (Calendar) pboObj[i];
				}
				objId = Calendar.create(session, calendars);
			} else if (pvClass.equals("WBS")) {
				final WBS[] wbss = new WBS[pboObj.length];
				for (int i = 0; i < wbss.length; ++i) {
					wbss[i] = (WBS) pboObj[i];
				}
				objId = WBS.create(session, wbss);
			} else if (pvClass.equals("ResourceRate")) {
				final ResourceRate[] rrs = new ResourceRate[pboObj.length];
				for (int i = 0; i < rrs.length; ++i) {
					rrs[i] = (ResourceRate) pboObj[i];
				}
				objId = ResourceRate.create(session, rrs);
			} else if (pvClass.equals("UDFValue")) {
				final UDFValue[] udfvs = new UDFValue[pboObj.length];
				for (int i = 0; i < udfvs.length; ++i) {
					udfvs[i] = (UDFValue) pboObj[i];
				}
				objId = UDFValue.create(session, udfvs);
			} else if (pvClass.equals("ActivityCodeAssignment")) {
				final ActivityCodeAssignment[] actCodeAssignments = new ActivityCodeAssignment[pboObj.length];
				for (int i = 0; i < actCodeAssignments.length; ++i) {
					actCodeAssignments[i] = (ActivityCodeAssignment) pboObj[i];
				}
				objId = ActivityCodeAssignment.create(session, actCodeAssignments);
			}
			return objId;
		} catch (BatchException e) {
			// For activities, the failed ones are dropped and the rest are created again
			if (pvClass.equals("Activity")) {
				try {
					final ObjectId oldObjectId = null;
					final ObjectId[] objId2 = new ObjectId[pboObj.length];
					// The map is keyed by input index, and each entry holds a list whose first
					// element is read as a ServerException.
					final Map exceptions = e.getExceptionsByIndex();
					final List deletedList = new ArrayList();
					final HashMap deletedObjectMap = new HashMap();
					final HashMap exceptionsList = new HashMap();
					int exceptionCount = 0;
					// With five activities and failures at indexes 1 and 3, activities 0, 2 and 4
					// are created again and the result is [id0, null, id2, null, id4].
					for (int j = 0; j < pboObj.length; ++j) {
						if (exceptions.containsKey(new Integer(j))) {
							final Activity activity = (Activity) pboObj[j];
							final List exception = (List) exceptions.get(new Integer(j));
							deletedObjectMap.put(new Integer(j), ((ServerException) exception.get(0)).getMessage());
							exceptionsList.put(activity.getId(), ((ServerException) exception.get(0)).getMessage());
							++exceptionCount;
						} else {
							deletedList.add(pboObj[j]);
						}
					}
					// The successful activities are sent again in their original order so the
					// returned ids can be matched back by position.
					final ObjectId[] objId3 = Activity.create(session,
							(Activity[]) deletedList.toArray(new Activity[deletedList.size()]));
					int actIndex = 0;
					// actIndex walks the retry results while n walks the original positions,
					// leaving null wherever an activity failed.
					for (int n = 0; n < objId2.length; ++n) {
						if (deletedObjectMap.containsKey(new Integer(n))) {
							objId2[n] = null;
						} else {
							objId2[n] = objId3[actIndex];
							++actIndex;
						}
					}
					// The messages, keyed by activity Id, are handed to the transaction set for
					// the caller to report.
					this.transactions.setExceptionMap(exceptionsList);
					return objId2;
				} catch (ServerException pex) {
					((Throwable) pex).printStackTrace();
					currentTransaction.setPvException(new StringBuffer()
							.append("Primavera API Server unable to create new object when referencing ").append(pvClass)
							.append(".\n").toString(), ((Throwable) pex).getMessage());
					return null;
				}
			}
			// For any other class a batch failure fails the whole group, with no retry.
			currentTransaction.setPvException(new StringBuffer()
					.append("Primavera API Server unable to create new object when referencing ").append(pvClass)
					.append(".\n").toString(), ((Throwable) e).getMessage());
			return null;
		} catch (ServerException pex3) {
			currentTransaction.setPvException(new StringBuffer()
					.append("Primavera API Server unable to create new object when referencing ").append(pvClass)
					.append(".\n").toString(), ((Throwable) pex3).getMessage());
			return null;
		}
	}

	/**
	 * Builds one unsaved UDFValue with its type id set; the owning object is linked later through
	 * udfValueSet. It returns null for a null or empty value, or for an option other than none or
	 * SKIPIFNULL.
	 */
	private UDFValue insertUDFValue(final ObjectId udfTypeId, final String pvAttributeClassName,
			final String pvExecuteOption, final Object pvAttributeValue) throws ClassNotFoundException,
			BusinessObjectException, ServerException, NetworkException, SecurityException, NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		UDFValue udfValue = null;
		if (null == pvAttributeValue || pvAttributeValue.toString().equals("")) {
			return udfValue;
		}
		// SKIPIFNULL acts like no option here, since null values have already returned.
		if (pvExecuteOption == null || pvExecuteOption.equals("") || pvExecuteOption.equals("SKIPIFNULL")) {
			udfValue = new UDFValue(this.DBAcon.getAPISession());
			if (pvAttributeClassName.equals("UDF_Text")) {
				udfValue.setText((String) pvAttributeValue);
			} else if (pvAttributeClassName.equals("UDF_Number")) {
				// Number and Integer are parsed from the value's text: "12.5" gives 12.5 for a
				// Number UDF, but throws NumberFormatException for an Integer UDF.
				final double dValue = Double.parseDouble(pvAttributeValue.toString());
				udfValue.setDouble(dValue);
			} else if (pvAttributeClassName.equals("UDF_StartDate")) {
				udfValue.setStartDate(new BeginDate((Date) pvAttributeValue));
			} else if (pvAttributeClassName.equals("UDF_FinishDate")) {
				udfValue.setFinishDate(new EndDate((Date) pvAttributeValue));
			} else if (pvAttributeClassName.equals("UDF_Integer")) {
				final int iValue = Integer.parseInt(pvAttributeValue.toString());
				udfValue.setInteger(iValue);
			} else if (pvAttributeClassName.equals("UDF_Cost")) {
				udfValue.setCost(new Cost((Number) pvAttributeValue));
			} else if (pvAttributeClassName.equals("UDF_Indicator")) {
				udfValue.setIndicator((UDFIndicator) pvAttributeValue);
			}
			// Only the UDF type is set here; an unknown UDF kind still returns a value with just
			// its type id.
			udfValue.setUDFTypeObjectId(udfTypeId);
		}
		return udfValue;
	}

	/**
	 * Doubles every apostrophe so a value can sit inside a single-quoted where-clause literal, for
	 * example "it's" becomes "it''s"; null stays null.
	 */
	private static String quoteLiteral(final String value) {
		return (value == null) ? null : value.replace("'", "''");
	}

	/**
	 * Loads a class by name for the static caches. A ClassNotFoundException is rethrown as a
	 * NoClassDefFoundError with the original as its cause, so the conditional expressions can call
	 * it without a checked exception.
	 */
	static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			// NoClassDefFoundError is an Error, not an Exception, so the catch (Exception)
			// handlers in the transaction methods do not catch it.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
	}

	/**
	 * Carries one attribute through conversion: callers set the type name, attribute name, raw
	 * value and option, and buildPvTypeAndObject fills in the converted value, the Java class name
	 * and the trace text.
	 */
	private class PvObject {
		public String attributeClassName;
		public String attributeName;
		public Object value;
		public String fullAttClassName;
		public String execOption;
		public String sValue;

		PvObject(final String attributeClassName, final String attributeName, final Object value,
				final String execOption) {
			this.attributeClassName = null;
			this.attributeName = null;
			this.value = null;
			this.fullAttClassName = null;
			this.execOption = null;
			this.sValue = null;
			this.attributeClassName = attributeClassName;
			this.attributeName = attributeName;
			this.value = value;
			this.execOption = execOption;
		}

		/**
		 * Prints one trace line, for example "[new]Activity.setName(  (java.lang.String) Foo)",
		 * from the fields filled by buildPvTypeAndObject.
		 */
		public void outputString(final String title) {
			System.out.println(new StringBuffer().append(title).append(".set").append(this.attributeName).append("(  (")
					.append(this.fullAttClassName).append(") ").append(this.sValue).append(")").toString());
		}
	}
}
