/*
 * Client-side wrapper around the JDBC proxy from JdbcProxyServer: it keeps one proxy session plus
 * the option flags and exception lists for moving data between MX and PV. connect must come first,
 * because it parses the session id out of the proxy's reply and every later session call passes
 * that id. A run then calls initTransactions, queues Transaction objects with put and sends them
 * with execTransactions or execBatchInsertTransactions, which replace the local TransactionSet
 * with the set the proxy returns. Results are read by stepping a shared record cursor with next
 * and pulling typed column values with the getters, which number columns from 1.
 */
package psdi.pssolutions.app.primavera.dba;

import com.primavera.integration.client.GlobalObjectManager;
import com.primavera.integration.client.Session;

import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import psdi.mbo.MboSetRemote;
import psdi.pssolutions.app.primavera.PVStringFunctions;
import psdi.pssolutions.app.primavera.jdbcproxy.JdbcProxyI;
import psdi.pssolutions.app.primavera.jdbcproxy.JdbcProxyServer;
import psdi.util.MXException;
import psdi.util.MXSession;

public class DBABuildRI
{
    /**
     * Shared cursor into a transaction's result set, counted from 1: it is -1 before
     * initTransactions, 0 after it or after resetRecordIndex, and advanced by next. Every getter
     * reads element iRecordIndex-1, so next must have returned true before the first read.
     */
    int    iRecordIndex = -1;
    String sRebindAddress = null;
    
    /**
     * Stays -1 until connect parses the proxy reply; every session-scoped proxy call passes this
     * id.
     */
    private int  apiProxySessionId = -1;
    
    private String   url          = null;
    private String   pvdbname     = null;
    private String   userId       = null;
    private String   password     = null;
    private String   rebindAddress   = null;    
    private String   projectId     = "";
    private String   childWhereClause = null;
    private int      scope = -1;

    private boolean canSplitTransactions = true;    
    private boolean isPvWoToAct  = false;
    private boolean isPvImpNewAct = false;
    private boolean isPvNewActId = false;
    private boolean useWOToNameProject = false;
    private boolean isGroupExport = false;
    private boolean isCalcFromAct = false;   // calculate workorder labor from Primavera activity
    private boolean excludeLaborResource = false;
    private boolean excludeMileStones = false;
    private boolean excludeDateTime = false;
    private boolean excsubtree = false;
    private boolean excDupProjExport = false;
    private int updateOption = 2;
    private boolean updateExcludeDesc = false;
    private boolean updateExcludeActivity = false;
    private boolean updateExcludeProgress = false;
    private boolean updateExcludeCost = false;
    private boolean updateExcludeLogic = false;
    
    private boolean importScheduledstart = false;
    private Date plannedstartdate = null;
    
    /* Transfering PV relationships to MX */
    private boolean transferPvLogicOnImport = true;

    /* Material Linkage*/
    private boolean excludeMaterial            = false;
    
    /**
     *  Exclusion of PO Constraints.
     */
    private boolean excludePOConstraints = false;
    
    private boolean excludeHierarchy = false;

    private String projectName = null;
    private String projectDesc = null;

    /**
     * Only connect sets this, from the reply status; isConnected returns its negation, so it
     * reports connected before connect has ever been called.
     */
    private boolean connectionError = false;
    private String  connectionMessage = null;
    
    /**
     *  List of exceptions during WO (sub-tree) imports.
     */
    private String woExceptionsList = "\n\r\n\r";

    
    /**
     *  List of exceptions during WO generate new Project options,
     *  when "Exclude duplicate WO Project" import option is set.
     */
    private String woDuplicateProjList = "\n\r\n\r";
    
    
    
    /**
     * Queue of transactions added with put. After each exec call it is reassigned to the set the
     * proxy returns, so results should be read through this field (or getTransactionSet called
     * again) rather than through a reference taken before the call.
     */
    private TransactionSet transactions = new TransactionSet();
    private String          siteid="";
    private int             costOpt=1;
    private boolean         isLabTrans=false;

    private boolean      isAppend = false;  //True when appending to an existing project.
    private Vector       woList = null;

    JdbcProxyI   proxy = null;


    /**
     *  Attribute maping.
     */
    private Vector activityMapList = null;
    private Vector wbsMapList = null;
    private Vector roleCraftMapList = null;
    private Vector resourceToolMapList = null;
    private Vector resourceLaborMapList = null;
    private Vector calendarMapList = null;
    
    /**
     * Only stores the rebind address and takes the proxy from JdbcProxyServer.getInstance(); no
     * session exists until connect is called.
     */
    public DBABuildRI(String rebindAddress)
    throws
            MalformedURLException,
            NotBoundException,
            RemoteException
    {
        this.rebindAddress = rebindAddress;
        proxy = JdbcProxyServer.getInstance();
    }

    /**
     *  Proxy API wrappers
     */
    public String test()
    throws RemoteException
    {
        return proxy.test();
    }

    public String getStatus()
    throws RemoteException
    {
        return proxy.getStatus();
    }

    public String getStatus(String cmd)
    throws RemoteException
    {
        return proxy.getStatus(cmd);
    }
    
    public int getApiProxySessionId()
    {
        return apiProxySessionId;
    }
    
    /**
     * Stores the connection parameters, then asks the proxy to connect. Field 1 of the reply is
     * parsed as the session id and field 2 is returned to the caller as the status; only the exact
     * text CONNECTED clears connectionError, any other status sets it.
     */
    public String connect(String ipAddr, String url, String userId, String password, String pvdbname)
    throws RemoteException
    {
        String pvMsg = null;
        String pvMsg1 = null;

        this.url = url;
        this.pvdbname = pvdbname;
        this.userId = userId;
        this.password = password;
    
        connectionMessage = proxy.connect(ipAddr, this.url, this.userId, this.password, this.pvdbname);

        //the connection message carries the session id and the status, separated by '^'
        String serverErrStr = PVStringFunctions.cut(connectionMessage, 1, '^');
        pvMsg = PVStringFunctions.cut(connectionMessage, 2, '^');
        // The id is parsed before the status is checked, so a non-numeric first field makes
        // parseInt throw NumberFormatException and leaves both apiProxySessionId and
        // connectionError as they were.
        this.apiProxySessionId = Integer.parseInt(serverErrStr);
        
        if (pvMsg.equals("CONNECTED"))
        {
            connectionError = false;
        }
        else
        {
            connectionError = true;
        }

        return pvMsg;
    }
    
    public boolean isConnected() 
    {
        return ( !connectionError );
    }

    public void canSplitTransactions(boolean canSplitTransactions) 
    {
       this.canSplitTransactions = canSplitTransactions;
    }
    
    /**
     * commit, rollback, close, isOpen and closeTransactions all act on the proxy session named by
     * apiProxySessionId, so they only make sense after connect.
     */
    public void commit()
    throws
            RemoteException
    {
        proxy.commit(apiProxySessionId);
    }

    public void rollback()
    throws
            RemoteException
    {
        proxy.rollback(apiProxySessionId);
    }
    
    public void close()
    throws
            RemoteException
    {
        proxy.close(apiProxySessionId);
    }
        
    /**
     * The one lifecycle call here that passes no session id to the proxy.
     */
    public void stop()
    throws
            RemoteException
    {
        proxy.stop();
    }
    
    public boolean isOpen()
    throws
            RemoteException
    {
        return proxy.isOpen(apiProxySessionId);
    }

    public void closeTransactions()
    throws
            RemoteException
    {
        proxy.closeTransactions(apiProxySessionId);
    }

    //no SQL command errors are kept any more
    public String getSQLCommandErr() throws RemoteException{
        return ("");
    }

    /**
     * Empties the local queue (creating one if setTransactionSet left it null), asks the proxy to
     * reset its side for this session, and sets the cursor to 0 so the first next lands on row 1.
     */
    public void initTransactions()
    throws RemoteException
    {        
        if (this.transactions != null)
            this.transactions.clear();
        else
            this.transactions = new TransactionSet();      
        proxy.initTransactions(apiProxySessionId);        
        
        iRecordIndex = 0;
    }
    
    public boolean put(String sqlClause, String keyword, String value)
    {
        return true;
    }

    /**
     * Appends to the local queue only; nothing reaches the proxy until an exec call. Always
     * returns true, and the set must be non-null here.
     */
    public boolean put(Transaction transaction)
    throws RemoteException
    {
        this.transactions.addElement(transaction);
        return true;
    }

    /**
     * Forwards the flag to the proxy for this session; it governs how the proxy runs the queued
     * transactions at the next exec call.
     */
    public void stopAtFirstError(boolean stopAtFirstError)
    throws RemoteException
    {
        proxy.stopAtFirstError(apiProxySessionId, stopAtFirstError);
    }

    public String formatSQL(String sql, String[] args)
    throws RemoteException
    {
        return "THIS IS THE NEW API WHICH DONT USE SQL";
    }

    /**
     * Asks the proxy for this session's user id rather than returning the userId stored by
     * connect.
     */
    public String getUserId()
    throws RemoteException
    {
        return proxy.getUserId(apiProxySessionId);
    }

    public String getPvUrl()
    {
        return url;
    }

    public String getPvDBName()
    {
        return pvdbname;
    }

    /**
     * Ships the whole local queue to the proxy, runs it there, then fetches the set back so each
     * Transaction carries its result set and any exception raised. The return value is the proxy's
     * flag for the run; call getFirstTransactionWithException afterwards to find the failing one.
     * The cursor is not reset here, which is why initTransactions comes before put.
     */
    public boolean execTransactions()
    throws RemoteException
    {
        proxy.setTransactions(apiProxySessionId, transactions);
        boolean execAllFlag = proxy.execTransactions(apiProxySessionId);
        //now retrive the exceptions
        transactions = proxy.getTransactions(apiProxySessionId);
        return (execAllFlag);     
    }
    
    public void setProjectScope( String projectId, int scope)
    {
        this.projectId = projectId;
        this.scope = scope;
    }

    /**
     * Steps through the result set of transaction 0.
     */
    public boolean next()
    {
        return next(0);
    }
    
    /**
     * Advances the cursor first, then returns true while it does not exceed the result-set size of
     * the transaction at transIndex. Example: two result rows and cursor 0 give true (cursor 1),
     * true (cursor 2), then false (cursor 3). The cursor also moves when false is returned or the
     * queue is empty, and it is shared by every transaction index, so call resetRecordIndex before
     * walking another transaction's rows.
     */
    public boolean next(int transIndex)
    {
       iRecordIndex++;

       if (this.transactions.isEmpty()) {
           return false;
       } else {
           Transaction pvTransaction = (Transaction)this.transactions.elementAt(transIndex);
       
           if (iRecordIndex <= pvTransaction.getResultSet().size()) {
              return true;
           } else {
              return false;
          }
       }
    }

    /**
     * Scans in queue order and returns the first transaction flagged with an exception, or null
     * when none is flagged or the queue is empty.
     */
    public Transaction getFirstTransactionWithException()
    {
        Transaction transaction = null;

        Enumeration e = this.transactions.elements();
        while( e.hasMoreElements() )
        {
            transaction = (Transaction) e.nextElement();
            if ( transaction.isAnExceptionRaised() ) return transaction;
        }        
        return null;
    }

    /**
     * Rewinds the cursor to 0 without touching the queue, so the next call to next reads row 1
     * again.
     */
    public void resetRecordIndex() {
       iRecordIndex = 0;        
    }

    public void checkWarning(String newErrMsg)
    {
        //we are not using the check warning no more
    }

    /**
     *  Prints the SQL exception stack trace.
     */
    public void handleException(String whereTo, SQLException e)
    throws RemoteException
    {
        // Only logs to standard output and prints the stack trace; the exception is not rethrown,
        // so the caller carries on.
        System.out.println("DBABuildRI.handleException(): The following SQL Exception has been issued.");
        e.printStackTrace();
    }

    //current result record of the given transaction, as a Transaction
    public Transaction getResultTransaction()
    throws SQLException
    {
        return getResultTransaction(0);
    }

    /**
     * Takes the current row of the chosen transaction as a Transaction. The null check only
     * catches a stored null: a cursor outside the result set makes Vector.elementAt throw
     * ArrayIndexOutOfBoundsException, and a row of another type throws ClassCastException.
     */
    public Transaction getResultTransaction(int transactionIndex) 
    throws SQLException
    {
        Transaction transaction = (Transaction)this.transactions.elementAt(transactionIndex);
       
        Transaction resultTransaction = (Transaction)transaction.getResultSet().elementAt(iRecordIndex-1);
        if (resultTransaction == null) {
            throw new SQLException("DBABuildRI.getString() Null transaction record: "+iRecordIndex);
        }
            
        return resultTransaction;
    }

    public Date getDate(int columnIndex) 
    throws SQLException
    {
        return getDate(0, columnIndex);
    }

    /**
     * Columns count from 1, so column 1 is element 0 of the current record. A null column is
     * returned as null, unlike the String and number getters, and a non-Date value throws
     * ClassCastException.
     */
    public Date getDate(int transactionIndex, int columnIndex) 
    throws SQLException
    {
        Transaction transaction = (Transaction)this.transactions.elementAt(transactionIndex);

        JdbcProxyRecord jdbcRecord = (JdbcProxyRecord)transaction.getResultSet().elementAt(iRecordIndex-1);
        if (jdbcRecord == null) {
            throw new SQLException("DBABuild.getString() Null record: "+iRecordIndex);
        }
        
        Date retDate;
        Date date;
        date = (Date)jdbcRecord.elementAt(columnIndex -1);
        
        
        retDate =(Date)jdbcRecord.elementAt(columnIndex -1);
        return retDate;
    }

    /**
     * Reads column 1 of transaction 0 at the current cursor position.
     */
    public String getId() 
    throws SQLException
    {
        return getString(0, 1);
    }
    
    public String getId(int columnIndex) 
    throws SQLException
    {
        return getString(0, columnIndex);
    }

    public String getId(int transactionIndex, int columnIndex) 
    throws SQLException
    {
        return getString(transactionIndex, columnIndex);
    }

    public String getString(int columnIndex) 
    throws SQLException
    {
        return getString(0, columnIndex);
    }    
    
    /**
     * Example: with the cursor at 1, getString(0, 3) reads element 2 of the first result record of
     * transaction 0. A null column comes back as "", so callers cannot tell an empty value from a
     * missing one.
     */
    public String getString(int transactionIndex, int columnIndex) 
    throws SQLException
    {
        Transaction transaction = (Transaction)this.transactions.elementAt(transactionIndex);

        JdbcProxyRecord jdbcRecord = (JdbcProxyRecord)transaction.getResultSet().elementAt(iRecordIndex-1);
        if (jdbcRecord == null) {
            throw new SQLException("DBABuild.getString() Null record: "+iRecordIndex);
        }
            
        String retString = (String)jdbcRecord.elementAt(columnIndex -1);
        if (retString == null) {
            return ("");
        }

        return retString;
    }

    public int getInteger(int columnIndex) 
    throws SQLException
    {
        return getInteger(0, columnIndex);
    }    

    /**
     * Same as getInteger(columnIndex) on transaction 0.
     */
    public int getInt(int columnIndex) 
    throws SQLException
    {
        return getInteger(0, columnIndex);
    }    

    /**
     * A null column becomes 0, so a stored 0 and a missing value look alike; a value that is not
     * an Integer throws ClassCastException.
     */
    public int getInteger(int transactionIndex, int columnIndex) 
    throws SQLException
    {
        Transaction transaction = (Transaction)this.transactions.elementAt(transactionIndex);

        JdbcProxyRecord jdbcRecord = (JdbcProxyRecord)transaction.getResultSet().elementAt(iRecordIndex-1);
        if (jdbcRecord == null) {
            throw new SQLException("DBABuild.getInt() Null record: "+iRecordIndex);
        }

        Integer intInteger = (Integer)jdbcRecord.elementAt(columnIndex -1);
        if (intInteger == null) {
            return 0;
        }
        return intInteger.intValue();
    }

    public double getDouble(int columnIndex) 
    throws SQLException
    {
        return getDouble(0, columnIndex);
    }    

    /**
     * A null column becomes 0.0; a value that is not a Double throws ClassCastException.
     */
    public double getDouble(int transactionIndex, int columnIndex) 
    throws SQLException
    {
        Transaction transaction = (Transaction)this.transactions.elementAt(transactionIndex);
        
        JdbcProxyRecord jdbcRecord = (JdbcProxyRecord)transaction.getResultSet().elementAt(iRecordIndex-1);
        if (jdbcRecord == null) {
            throw new SQLException("DBABuild.getDouble() Null record: "+iRecordIndex);
        }

        Double dbDouble = (Double)jdbcRecord.elementAt(columnIndex -1);
        if (dbDouble == null) {
            return 0;
        }
        return dbDouble.doubleValue();
    }
    
    public boolean isPvWoToAct() {
    
        return (this.isPvWoToAct);   
    }
    
    public void setIsPvWoToAct(boolean isPvWoToAct) {
     
        this.isPvWoToAct = isPvWoToAct;
    }
    
    public boolean isPvImpNewAct() {
    
        return (this.isPvImpNewAct);   
    }
    
    public void setIsPvImpNewAct(boolean isPvImpNewAct) {
     
        this.isPvImpNewAct = isPvImpNewAct;
    }

    public boolean isPvNewActIdAutomatic() {
    
        return (this.isPvNewActId);   
    }
    
    public void setIsPvNewActIdAutomatic(boolean isPvNewActId) {
     
        this.isPvNewActId = isPvNewActId;
    }

    public boolean useWOToNameProject() {
    
        return (this.useWOToNameProject);   
    }
    
    public void setUseWOToNameProject(boolean useWOToNameProject) {
     
        this.useWOToNameProject = useWOToNameProject;
    }
    
    public String getProjectName() {
     
        return (this.projectName);
    }
    
    public void setProjectName(String projectName) {
     
        this.projectName = projectName;
    }
    
    public String getProjectDesc() {
     
        return (this.projectDesc);
    }
    
    public void setProjectDesc(String projectDesc) {
     
        this.projectDesc = projectDesc;
    }
    
    public boolean isGroupExport() {
    
        return (this.isGroupExport);   
    }
    
    public void setIsGroupExport(boolean isGroupExport) {
     
        this.isGroupExport = isGroupExport;
    }
    
    public boolean excludeLaborResource() {
        return this.excludeLaborResource;
    }
    public void setExcludeLaborResource(boolean excludeLaborResource) {
        this.excludeLaborResource = excludeLaborResource;
     }
    
    public boolean excludeMileStones() {
        return this.excludeMileStones;
    }
    public void setExcludeMileStones(boolean excludeMileStones) {
        this.excludeMileStones = excludeMileStones;
     }
    
    public boolean excludeDateTime() {
        return this.excludeDateTime;
    }
    
    public void setExcludeDateTime(boolean excludeDateTime) {
        this.excludeDateTime = excludeDateTime;
     }
    
    public boolean excludeSubTree() {
        return this.excsubtree;
    }
    public void setExcludeSubTree(boolean excsubtree) {
        this.excsubtree = excsubtree;
     }
    
    public boolean excludeDuplicateProjects() {
        return this.excDupProjExport;
    }
    
    public void setExcludeDuplicateProjects(boolean excDupProjExport) {
        this.excDupProjExport = excDupProjExport;
    }
    
    //Transfer PV Logic
    public boolean transferPvLogicOnImport() {
        // Defaults to true, unlike the exclude flags, which all start false.
        return this.transferPvLogicOnImport;
    }
    
    public void setTransferPvLogicOnImport(boolean transferPvLogicOnImport) {
        this.transferPvLogicOnImport = transferPvLogicOnImport;
    }
    
    public String getChildWhereClause() {
    
        return (this.childWhereClause);
    }
    
    public void setChildWhereClause(String childWhereClause) {
     
        this.childWhereClause = childWhereClause;
    }

    public boolean excludeMaterial() {
        return this.excludeMaterial;
    }
    
    public void setExcludeMaterial(boolean excludeMaterial) {
        this.excludeMaterial = excludeMaterial;
     }
    
    public boolean excludePOConstraints() {
        return this.excludePOConstraints;
    }
    
    public void setExcludePOConstraints(boolean excludePOConstraints) {
        this.excludePOConstraints = excludePOConstraints;
     }
    
    public boolean excludeHierarchy() {
        return this.excludeHierarchy;
    }
    
    public void setExcludeHierarchy(boolean excludeHierarchy) {
        this.excludeHierarchy = excludeHierarchy;
     }
    
    public String getWoDuplicateProjList() {
        return this.woDuplicateProjList;
    }
    
    public void setWoDuplicateProjList(String woDuplicateProjList) {
        this.woDuplicateProjList = woDuplicateProjList;
     }
    
    /**
     * Concatenates onto the list with no separator, and the initial "\n\r\n\r" stays at the front,
     * so callers supply their own line breaks.
     */
    public void appendWoDuplicateProjList(String woDuplicateProjList) {
        this.woDuplicateProjList = this.woDuplicateProjList + woDuplicateProjList;
     }
    
    /**
     * True only when duplicate-project exclusion is on and the list differs from its initial
     * "\n\r\n\r", that is, something was appended or set. With the exclusion off it is false
     * whatever the list holds.
     */
    public boolean woDuplicateProjExist() {

        if ((excludeDuplicateProjects() == true)
            && (woDuplicateProjList != null)
            && (!woDuplicateProjList.equals("\n\r\n\r"))) {
          return true;
        }
        
        return false;
    } 
    
    public String getWoExceptionsList() {
        return this.woExceptionsList;
    }
    
    public void setWoExceptionsList(String woExceptionsList) {
        this.woExceptionsList = woExceptionsList;
     }
    
    public void appendWoExceptionsList(String woExceptionsList) {
        this.woExceptionsList = this.woExceptionsList+woExceptionsList;
     }
    
    /**
     * Same rule as woDuplicateProjExist, but gated by excludeSubTree and checked against the
     * exception list.
     */
    public boolean woExceptionsExist() {

        if ((excludeSubTree() == true)
            && (woExceptionsList != null)
            && (!woExceptionsList.equals("\n\r\n\r"))) {
          return true;
        }
        
        return false;
    }    
    
    
    
    public JdbcProxyRecord getCurrentProxyRecord() {
       return getCurrentProxyRecord(0);
    }

    /**
     * Returns the raw record at the cursor without the null check the typed getters make;
     * JdbcProxyRecord's own accessors number columns from 0, not 1.
     */
    public JdbcProxyRecord getCurrentProxyRecord(int transactionIndex) {
        Transaction transaction = (Transaction)this.transactions.elementAt(transactionIndex);
        return (JdbcProxyRecord)transaction.getResultSet().elementAt(iRecordIndex-1);
    }

    /**
     * Same round trip as execTransactions but through the proxy's batch-insert entry point;
     * results and exceptions come back the same way.
     */
    public boolean execBatchInsertTransactions()
    throws RemoteException
    {
        proxy.setTransactions(apiProxySessionId, transactions);
        boolean execAllFlag = proxy.execBatchInsertTransactions(apiProxySessionId);
        //now retrive the exceptions
        transactions = proxy.getTransactions(apiProxySessionId);
       
        return (execAllFlag);
    }

    /**
     * Replaces the queue wholesale; if null is passed, put fails until initTransactions creates a
     * new set.
     */
    public void setTransactionSet(TransactionSet transactions) {
        this.transactions = transactions;
        }

    public TransactionSet getTransactionSet() {
        return this.transactions;
    }

    /**
     * Fetched from the proxy for this session id on every call; nothing is cached here, and the
     * same holds for getGlobalObjectManager.
     */
    public Session getSession()
    throws RemoteException
    {
        return(proxy.getSession(apiProxySessionId));
    }

    public GlobalObjectManager getGlobalObjectManager()
    throws RemoteException
    {
        return (proxy.getGlobalObjectManager(apiProxySessionId));
    }

private Vector tranMapMboToVector(MboSetRemote mboSet)
throws RemoteException, MXException 
{
    Vector vecOuter = new Vector();
    Vector recordMap = null;

    int mboCount = mboSet.count();

    for (int i=0; i < mboCount; i++) {

        recordMap = new Vector();
        recordMap.add(mboSet.getMbo(i).getString("MX_MBO")); //index0
        recordMap.add(mboSet.getMbo(i).getString("MX_FIELD")); //index1
        recordMap.add(mboSet.getMbo(i).getString("DESCRIPTION")); //index2
        recordMap.add(mboSet.getMbo(i).getString("MX_TYPE")); //index3
        recordMap.add(mboSet.getMbo(i).getString("PV_OBJECT")); //index4
        recordMap.add(mboSet.getMbo(i).getString("PV_FIELD")); //index5
        recordMap.add(mboSet.getMbo(i).getString("PV_TYPE")); //index6
        recordMap.add(mboSet.getMbo(i).getString("EXEC_OPTION")); //index7
        recordMap.add(mboSet.getMbo(i).getString("FIELD_TYPE")); //index8
  
        vecOuter.add(recordMap); 
    }

    return vecOuter;
}


public void buildMapVect(MXSession session)
    throws MXException, RemoteException         { 
 }

    public Vector getActivityMapList() {
        return this.activityMapList;
    }
    public Vector getWbsMap() {
            return this.wbsMapList;
        }
    public Vector getRoleCraftMapList() {
            return this.roleCraftMapList;
        }
    public Vector getResourceToolMapList() {
            return this.resourceToolMapList;
        }
    public Vector getResourceLaborMapList() {
            return this.resourceLaborMapList;
        }
    public Vector getCalendarMapList() {
            return this.calendarMapList;
        }
    public String getSiteid() {
        return siteid;
    }


    public void setSiteid( String sType ) {
        siteid =sType;
    }

    public int getCostOption() {
        return costOpt;
    }


    public void setCostOption( int costType ) {
            this.costOpt =costType;
    }

    // flag for labor export
    public boolean isLaborTrans() {
        return isLabTrans;
    }


    public void setLaborTrans( boolean isLabTrans ) {
            this.isLabTrans =isLabTrans;
    }

    public boolean isUpdateExcludeActivity() {
        return updateExcludeActivity;
    }

    public void setUpdateExcludeActivity( boolean updateExcludeActivity ) {
        this.updateExcludeActivity = updateExcludeActivity;
    }
    
    public boolean isUpdateExcludeCost() {
        return updateExcludeCost;
    }

    public void setUpdateExcludeCost( boolean updateExcludeCost ) {
        this.updateExcludeCost = updateExcludeCost;
    }
    
    public boolean isUpdateExcludeDesc() {
        return updateExcludeDesc;
    }

    public void setUpdateExcludeDesc( boolean updateExcludeDesc ) {
        this.updateExcludeDesc = updateExcludeDesc;
    }
    
    public boolean isUpdateExcludeLogic() {
        return updateExcludeLogic;
    }

    public void setUpdateExcludeLogic( boolean updateExcludeLogic ) {
        this.updateExcludeLogic = updateExcludeLogic;
    }

    public boolean isUpdateExcludeProgress() {
        return updateExcludeProgress;
    }

    public void setUpdateExcludeProgress( boolean updateExcludeProgress ) {
        this.updateExcludeProgress = updateExcludeProgress;
    }
    
    public int getUpdateOption() {
        return this.updateOption;
    }

    public void setUpdateOption(int updateOption) {
        this.updateOption = updateOption;
     }
    
    
    public boolean isImportScheduledstart() {
        return importScheduledstart;
    }

    public void setImportScheduledstart( boolean importScheduledstart ) {
        this.importScheduledstart = importScheduledstart;
    }

    public Date getPlannedstartdate() {
        return plannedstartdate;
    }

    public void setPlannedstartdate( Date plannedstartdate ) {
        this.plannedstartdate = plannedstartdate;
    }
    
    public boolean isAppend() {
        return isAppend;
    }
    public void setAppend(boolean isAppend) {
     
        this.isAppend = isAppend;
    }
    
    public Vector getWoList() {
        return woList;
    }
    
    /**
     * Keeps the caller's Vector itself, so later changes to it are seen through getWoList.
     */
    public void setWoList(Vector woList) {
     
        this.woList = woList;
    }
    
    public void setCalcFromAct(boolean isCalcFromAct) {   
        this.isCalcFromAct = isCalcFromAct;
    }
    
    public boolean getCalcFromAct() {
    
        return isCalcFromAct;   
    }
}
