package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import psdi.app.workorder.WORemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.pssolutions.app.primavera.dba.DBABuildRI;
import psdi.pssolutions.app.primavera.workorder.PSSPVWOSet;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Description: Caches are gathered en masse as opposed to in
 * iterative loops; this enhances the export and import performance.
 * 
 */
public class PVApi
{   
	
	private final static MXLogger mxLogger = MXLoggerFactory.getLogger("maximo.application.primavera");    
    public Hashtable woancestorList = new Hashtable();
    public Hashtable wpLaborList;
    public Hashtable labTransList;
    public Hashtable wpToolList;
    public Hashtable toolTransList;
    public Hashtable polineList;
    public Hashtable logicList;
    //cache of laborcode --> PV cache value pairs
    public Hashtable pvCacheList 	= new Hashtable();
    public Hashtable costList;
    private Vector tempWoVec;
    public Hashtable prlineList;
    
    /**
     * This method returns true if a work ordertype|site combination
     * in its DBApi object has no records added, no records updated,
     * no empty PVCache and no records overdue for validation.
     * If any one of these four conditions fails the lengthy (optional)
     * build up of the PVCACHE table is not skipped.
     * 
     * @param log
     * @param ms
     * @param dbApi
     * @param emptyPVCache
     * @param hasRecordsAdded
     * @return
     * @throws MXException, RemoteException
     */
    public boolean canBeWhollySkipped(PVLog            log, 
    								  MXSession	         ms, 
    								  DBABuildRI         dbApi, 
    								  boolean    	emptyPVCache, 
    								  boolean    	hasRecordsAdded) 
	    throws MXException, RemoteException
    {
        /* sql statement */
        String s = null;
        /* records updated */
        boolean hasRecordsUpdated = false;
        /* frequency days overdue */
        boolean overFrequencyDays = false;
        /* get PVCacheSet */
        PVCacheSetRemote pv = (PVCacheSetRemote) ms.getMboSet("PVCACHE");
        /* format where statement */
        s = "pv_url='" + Conversion.parseSQLString(dbApi.getPvUrl()) + "'" + " and MXUPDATED IS NOT NULL";
        pv.setWhere(s);
        pv.reset();
        if(pv.count()>0)
        {
        	hasRecordsUpdated = true;
        }
        int frequencyDays = psdi.pssolutions.app.primavera.PVProperties.frqDays;
        // With frqDays = 7, a row validated 10 days ago is overdue. Oracle's sysdate minus a date
        // gives days, so that difference is 10 > 7.
        String whereStmt1 = "pv_url='" + Conversion.parseSQLString(dbApi.getPvUrl()) + "'";
        /* format mxvalidated and sysdate checking to be
           done against a valid DBMS driver */
        String whereStmt2 = " and (sysdate-MXVALIDATED)>" + frequencyDays;
        // Only the overdue check is limited to RSRC rows that are not CRAFT. The updated-records
        // check above covers every row of the URL.
        String identifierDate = " and PV_TABLE in ('RSRC') and MX_OBJ_TYPE!='CRAFT'";
        /* determine Maximo DBMS driver name:
         * "com.inet.tds.TdsDriver" -sql server
         * "com.ibm.db2.jcc.DB2Driver" -db2 server
         * otherwise, oracle and similar
         */
        String maximoDbDriverName = getDBDriverName(log);
        /*
         * micro soft sql server
         */
        if ( null != maximoDbDriverName &&
        	 maximoDbDriverName.equalsIgnoreCase("com.inet.tds.TdsDriver") )
        {
        	// SQL Server has no date subtraction in days, so the validation date is moved forward
        	// and compared with the current time instead.
        	whereStmt2 = " and dateadd(day," 
        			     + frequencyDays 
        			     + 
        			      ",MXVALIDATED)<getdate()";
        } 
        /*
         * DB2 server
         */
        else if ( null != maximoDbDriverName &&
        		    maximoDbDriverName.equalsIgnoreCase("com.ibm.db2.jcc.DB2Driver") )
        {
        	// DB2 form of the same test, using labelled duration arithmetic.
        	whereStmt2 = " and (MXVALIDATED + " 
        				 + frequencyDays 
        				 + " DAYS)< (current timestamp)";
        }      
        s = whereStmt1 + whereStmt2 + identifierDate;
        pv.setWhere(s);
        pv.reset();
        if(pv.count()>0)
        {
        	overFrequencyDays = true;
        }
        pv.close();
        /**
         * Debug information 
         */
        log.write("PVCache validation flag 1.emptyPVCache=" 
        		    + emptyPVCache 
        		    + " 2.hasRecordsAdded=" 
        		    + hasRecordsAdded 
        		    + " 3.hasRecordsUpdated=" 
        		    + hasRecordsUpdated 
        		    + " 4.overFrequencyDays=" 
        		    + overFrequencyDays 
        		    + " 5.frqDays=" 
        		    + frequencyDays, 1);
        // Skipping is allowed only when all four checks fail: the cache is not empty, nothing was
        // added, nothing was updated and nothing is overdue for validation.
        return !emptyPVCache &&
	           !hasRecordsAdded &&
        	   !hasRecordsUpdated &&
        	   !overFrequencyDays;

    }
  
    /**
     * Method getDBDriverName
     *
     *@param log
     *@return the mxe.db.driver property from the MXServer configuration
     *
     */
    public static String getDBDriverName(PVLog    log) 
    {
    	String s 	= null;
        try
        {
            // Returns null when the configuration cannot be reached. The caller then falls back to
            // the sysdate form of the overdue test.
            s = MXServer.getMXServer().getConfig().getProperty("mxe.db.driver");
           
        }
        catch (RemoteException ex)
        {
        	mxLogger.error("PVApi.getDBDriver() Failed.");
        	mxLogger.error(ex.toString());
        	/* debug information */
        	log.write("PVApi.getDBDriver() Failed.",1);
        	log.write(ex.toString(),1);
        }
        return s;
    }
    
    /**
     * checks whether a supplied date plus the given number of days is before the current
     * system date. 
     * 
     * @param lastValidatedDate
     * @param frequencyNumDays
     * @return true or false
     */
	public static boolean dateBeforeCurrent( Date lastValidatedDate, int frequencyNumDays)
	{
		boolean isBeforeCurrent = false;
		Calendar older = Calendar.getInstance();
		// lastValidatedDate must not be null, because getTime() is called on it.
		older.setTimeInMillis(lastValidatedDate.getTime());
		older.add(Calendar.DAY_OF_YEAR, frequencyNumDays);
		Calendar maximoDate = Calendar.getInstance();
		maximoDate.setTimeInMillis(new Date().getTime());
		// The comparison is strict. With frequencyNumDays = 7, a date validated 10 days ago gives
		// true, and one validated 3 days ago gives false.
		if ( older.before(maximoDate) )
		{
			isBeforeCurrent = true;
		}
		return isBeforeCurrent;
	}
       
   /** 
    * This export method executes the sql request: iterating against a data-store
    * unraveling all records into table caches. This will result in a major enhancement
    * to system performance when mapping lots of resources aginst lots of maximo work orders
    * now iterating directly against a data-store.
    * @param SQL select statement template to gather records
    * @param userInfo 
    * @param siteId
    * @param ErpFiltering
    */
    public void setAncestorCache(String SQL,UserInfo userInfo,String siteId, String ErpFiltering)
	{
		int i = 0;
        String currWONum = "";
        String selectStmt = SQL;
        Vector v = null;
        boolean firstTimeRun = true;
        
        try
        {
    		if (siteId != null){
                // With no siteId, every site is included. The grouping key below still keeps sites
                // apart.
                selectStmt = selectStmt.replaceAll(":wonumparameter", "ancestor");
            	selectStmt +=" and siteid = '" +siteId.replace("'", "''")+"'";
            	
        	}else {
        		selectStmt = selectStmt.replaceAll(":wonumparameter", "ancestor");
        	}
            
            MXServerRemote server = (MXServerRemote)MXServer.getMXServer();
            MboSetRemote mbos = server.getMboSet("woancestor", userInfo);
            
            /* disable cache usage only execute the request */
            mbos.setFlag(39, true);
    		mbos.setWhere(selectStmt);
    		// The ordering keeps each ancestor and site pair contiguous, which the grouping loop
    		// needs.
    		mbos.setOrderBy("ancestor, siteid, hierarchylevels");
            boolean hasRecords = false;
            
    		mbos.reset();
    		for(MboRemote mbo = null; (mbo = mbos.getMbo(i)) != null;i++)
    		{
    			// hasRecords is what guards storing the last group after the loop. Without it, an
    			// empty result would store a null Vector under "".
    			hasRecords = true;

                // The key is "ancestor&siteid", so the same ancestor number at two sites forms two
                // separate groups.
                if(!currWONum.equals(mbo.getString("ancestor") + "&" + mbo.getString("siteid")))
                {
                    if(firstTimeRun)
                    	firstTimeRun = false;
                    else //if not first time through
                    {
                        //add the vector into the hashtable with the ancestor&siteid as the key
                        woancestorList.put(currWONum, v);
                    }
                    currWONum = mbo.getString("ancestor") + "&" + mbo.getString("siteid");
                    v = new Vector();
                    
                } 
                v.add(mbo);
                tempWoVec.add(mbo.getString("wonum"));
    		}
            
            /* add this last data record to the hash bag, as the loop
            	above only adds the groups before it */
            if(hasRecords)
            	woancestorList.put(currWONum, v);
            mbos.close();
        }
        catch(MXException e)
        {
            mxLogger.error("PVApi.setAncestorCache() Failed to get Resource");
            mxLogger.error(e.toString());
        }
        catch(RemoteException e)
        {
        	mxLogger.error("PVApi.setAncestorCache() Failed to get Resource");
            mxLogger.error(e.toString());
        }
	}
		
    
	public void setResourceCache(String SQL,UserInfo userInfo, boolean skipPM, PVLog log,String siteId, boolean skipLabtransSync, boolean skipPoline)
	{
		// The full cache below is built only when skipPM is true. Otherwise the PM variant runs
		// and none of these tables are touched.
		if(!skipPM)
		{
			setPMResourceCache( SQL, userInfo);
			return;
		}
		//else do the entire sync cache.
		
		
		int i = 0;
		String currWONum = "";
		Vector v = null;
		boolean firstTimeRun = true;
		//site id with quotes escaped for use in the where clauses
		String siteIdSql = siteId == null ? null : siteId.replace("'", "''");
		
		String currLabContract = null;
		
		try 
		{
			MXServerRemote server = (MXServerRemote)MXServer.getMXServer();
			
			//now make resource cache
			MboSetRemote lab = server.getMboSet("WPLABOR", userInfo);
			// The same SQL template is reused for each table, with :wonumparameter replaced by
			// that table's work order column (wonum, refwo or mx_root_id).
			lab.setWhere("wonum in " + SQL.replaceAll(":wonumparameter", "wonum") + " and siteid = '"+siteIdSql+"'");
			lab.setOrderBy("wonum");
    		lab.reset();
    		
    		for(MboRemote mbo = null; (mbo = lab.getMbo(i)) != null;i++)
    		{
    			// Grouping needs rows ordered by the key column. A change of key stores the
    			// finished group of the previous key, so a key that turned up again later in the
    			// rows would replace its earlier group.
    			if(!currWONum.equals(mbo.getString("WONUM")))
                {
                    if(firstTimeRun)
                    	firstTimeRun = false;
                    else //if not first time through
                    {
                        //add the vector into the hashtable with the wonum as the key
                        wpLaborList.put(currWONum, v);
                        
                    }
                    currWONum = mbo.getString("WONUM");
                    v = new Vector();
                    
                } 
                // Labor entry layout: 0 laborcode, 1 craft, 2 orgid, 3 quantity, 4 labor hours, 5
                // wonum, 6 PV cache value.
                Vector entry = new Vector(7);
                currLabContract = mbo.getString("LABORCODE");
                //0
                entry.add(0, mbo.getString("LABORCODE"));
                //1
                entry.add(1, mbo.getString("CRAFT"));
                //2
                entry.add(2,mbo.getString("ORGID"));
                //3
                entry.add(3, new Double(mbo.getDouble("QUANTITY")));
                //4
                entry.add(4, new Double(mbo.getDouble("LABORHRS")));
                //5
                entry.add(5, mbo.getString("WONUM"));
                
                //6
                if( null != pvCacheList.get(currLabContract) && 
                		!"".equalsIgnoreCase(pvCacheList.get(currLabContract).toString()))
                {
                	// pvCacheList must already hold laborcode values for this to be filled. A
                	// missing or empty value leaves "" at index 6, never null.
                	entry.add(6, pvCacheList.get(currLabContract).toString());
                } else
                	entry.add(6, "");
                
                v.add(entry);
                
    		}

    		//only fill up the hash table with the data when the set is not empty
    		if (!lab.isEmpty()){
    			// The loop stores only the groups that come before the last key, so the last group
    			// is stored here. When the set is empty, currWONum is still "" and v is null, so
    			// nothing is stored.
    			wpLaborList.put(currWONum, v);
    		}
    		
    		lab.close();	
			
			// Labor transactions are cached only when the sync is not skipped. If it is skipped,
			// labTransList gets no entries for these work orders.
			if (!skipLabtransSync){

				// The grouping state is reset before each table so that no key or Vector carries
				// over from the previous one.
				currWONum = "";
				v = null;
				firstTimeRun = true;
				i=0;
				
				MboSetRemote labTrans = server.getMboSet("LABTRANS", userInfo);
				labTrans.setWhere("refwo in " + SQL.replaceAll(":wonumparameter", "refwo") + " and siteid = '"+siteIdSql+"'");
				labTrans.setOrderBy("refwo");
				labTrans.reset();
	    		
	    		for(MboRemote mbo = null; (mbo = labTrans.getMbo(i)) != null;i++)
	    		{
	    			if(!currWONum.equals(mbo.getString("REFWO")))
	                {
	                    if(firstTimeRun)
	                    	firstTimeRun = false;
	                    else //if not first time through
	                    {
	                        //add the vector into the hashtable with the wonum as the key
	                    	labTransList.put(currWONum, v);
	                    }
	                    currWONum = mbo.getString("REFWO");
	                    v = new Vector();
	                    
	                } 
	                // Labor transaction entry layout: 0 laborcode, 1 regular hours, 2 refwo, 3
	                // orgid, 4 PV cache value or "".
	                Vector entry = new Vector(5);
	                String currLabContractLT = mbo.getString("LABORCODE");
	                //0
	                entry.add(0, mbo.getString("LABORCODE"));
	                //1
	                entry.add(1, new Double(mbo.getDouble("REGULARHRS")));
	                //2
	                entry.add(2, mbo.getString("REFWO"));
	                //3
	                entry.add(3,mbo.getString("ORGID"));
	                //4
	                if( null != pvCacheList.get(currLabContractLT) && 
	                		!"".equalsIgnoreCase(pvCacheList.get(currLabContractLT).toString()))
	                {
	                	entry.add(4, pvCacheList.get(currLabContractLT).toString());
	                } else
	                	entry.add(4, "");
	                
	                v.add(entry);
	                
	    		}

	    		//only fill up the hash table with the data when the set is not empty
	    		if (!labTrans.isEmpty()){
	    			labTransList.put(currWONum, v);
	    		}
	    		
	    		labTrans.close();
			}
    		
			currWONum = "";
			v = null;
			firstTimeRun = true;
			i=0;
			
			MboSetRemote wpTool = server.getMboSet("WPTOOL", userInfo);
			wpTool.setWhere("wonum in " + SQL.replaceAll(":wonumparameter", "wonum") + " and siteid = '"+siteIdSql+"'");
			wpTool.setOrderBy("wonum");
			wpTool.reset();
    		
    		
    		for(MboRemote mbo = null; (mbo = wpTool.getMbo(i)) != null;i++)
    		{
    			if(!currWONum.equals(mbo.getString("WONUM")))
                {
                    if(firstTimeRun)
                    	firstTimeRun = false;
                    else //if not first time through
                    {
                        //add the vector into the hashtable with the wonum as the key
                    	wpToolList.put(currWONum, v);
                    }
                    currWONum = mbo.getString("WONUM");
                    v = new Vector();
                    
                } 
                // Tool entry layout: 0 itemnum, 1 item quantity, 2 hours, 3 wonum.
                Vector entry = new Vector(4);
                //0
                entry.add(0, mbo.getString("ITEMNUM"));
                //1
                entry.add(1, new Double(mbo.getDouble("ITEMQTY")));
                //2
                entry.add(2, new Double(mbo.getDouble("HOURS")));
                //3
                entry.add(3, mbo.getString("WONUM"));
                
                v.add(entry);
                
    		}

    		//only fill up the hash table with the data when the set is not empty
    		if (!wpTool.isEmpty()){
    			wpToolList.put(currWONum, v);
    		}
    		
    		wpTool.close();
			
    		
			currWONum = "";
			v = null;
			firstTimeRun = true;
			i=0;
			
			MboSetRemote toolTransSet = server.getMboSet("TOOLTRANS", userInfo);
			toolTransSet.setWhere("refwo in " + SQL.replaceAll(":wonumparameter", "refwo") + " and siteid = '"+siteIdSql+"'");
			toolTransSet.setOrderBy("refwo");
			toolTransSet.reset();
    		
    		
    		for(MboRemote mbo = null; (mbo = toolTransSet.getMbo(i)) != null;i++)
    		{
    			if(!currWONum.equals(mbo.getString("REFWO")))
                {
                    if(firstTimeRun)
                    	firstTimeRun = false;
                    else //if not first time through
                    {
                        //add the vector into the hashtable with the wonum as the key
                    	toolTransList.put(currWONum, v);
                    }
                    currWONum = mbo.getString("REFWO");
                    v = new Vector();
                    
                } 
                // Tool transaction entry layout: 0 itemnum, 1 quantity, 2 hours, 3 rate, 4 refwo.
                Vector entry = new Vector(5);
                //0
                entry.add(0, mbo.getString("ITEMNUM"));
                //1
                entry.add(1, new Double(mbo.getDouble("TOOLQTY")));
                //2
                entry.add(2, new Double(mbo.getDouble("TOOLHRS")));
                //3
                entry.add(3, new Double(mbo.getDouble("TOOLRATE")));
                //4
                entry.add(4, mbo.getString("REFWO"));
                
                
                v.add(entry);
                
    		}

    		//only fill up the hash table with the data when the set is not empty
    		if (!toolTransSet.isEmpty()){
    			toolTransList.put(currWONum, v);
    		}
    		
    		toolTransSet.close();
    		
    		if (!skipPoline){

    			currWONum = "";
    			v = null;
    			firstTimeRun = true;
    			i=0;
    			
    			MboSetRemote polinesSet = server.getMboSet("POLINE", userInfo);
    			polinesSet.setWhere("refwo in " + SQL.replaceAll(":wonumparameter", "refwo") + " and siteid = '"+siteIdSql+"'");
    			polinesSet.setOrderBy("refwo");
    			polinesSet.reset();
        		
        		
        		for(MboRemote mbo = null; (mbo = polinesSet.getMbo(i)) != null;i++)
        		{
        			if(!currWONum.equals(mbo.getString("REFWO")))
                    {
                        if(firstTimeRun)
                        	firstTimeRun = false;
                        else //if not first time through
                        {
                            //add the vector into the hashtable with the wonum as the key
    						polineList.put(currWONum, v);
                        }
                        currWONum = mbo.getString("REFWO");
                        v = new Vector();
                        
                    } 
                    // Each entry holds nine values. Index 7 holds the vendor delivery date and
                    // index 8 the required delivery date.
                    Vector entry = new Vector(7);
                    //0
                    entry.add(0, mbo.getString("PONUM"));
                    //1
                    entry.add(1, new Integer(mbo.getInt("POLINENUM")));
                    //2
                    entry.add(2, new Double(mbo.getDouble("ORDERQTY")));
                    //3
                    entry.add(3, new Double(mbo.getDouble("UNITCOST")));
                    //4
                    entry.add(4, new Double(mbo.getDouble("LINECOST")));
                    //5
                    entry.add(5, mbo.getString("DESCRIPTION"));
                    //6
                    entry.add(6, mbo.getString("REFWO"));
                    //7
                    entry.add(7, mbo.getDate("VENDELIVERYDATE"));
                    //8
                    entry.add(8, mbo.getDate("REQDELIVERYDATE"));
                    
                    //add the line to the vector
                    v.add(entry);
                    
        		}

        		//only fill up the hash table with the data when the set is not empty
        		if (!polinesSet.isEmpty()){
        			polineList.put(currWONum, v);
        		}
        		
        		polinesSet.close();
    			
    		}
    		
			currWONum = "";
			v = null;
			firstTimeRun = true;
			i=0;
			
			MboSetRemote prSet = server.getMboSet("PRLINE", userInfo);
			prSet.setWhere("refwo in " + SQL.replaceAll(":wonumparameter", "refwo") + " and siteid = '"+siteIdSql+"'");
			prSet.setOrderBy("refwo");
			prSet.reset();
    		
    		
    		for(MboRemote mbo = null; (mbo = prSet.getMbo(i)) != null;i++)
    		{
    			if(!currWONum.equals(mbo.getString("REFWO")))
                {
                    if(firstTimeRun)
                    	firstTimeRun = false;
                    else //if not first time through
                    {
                        //add the vector into the hashtable with the wonum as the key
                    	prlineList.put(currWONum, v);
                    }
                    currWONum = mbo.getString("REFWO");
                    v = new Vector();
                    
                } 
                // Same nine-value layout as the PO line entries, with the PR number at index 0.
                Vector entry = new Vector(7);
                //0
                entry.add(0, mbo.getString("PRNUM"));
                //1
                entry.add(1, new Integer(mbo.getInt("POLINENUM")));
                //2
                entry.add(2, new Double(mbo.getDouble("ORDERQTY")));
                //3
                entry.add(3, new Double(mbo.getDouble("UNITCOST")));
                //4
                entry.add(4, new Double(mbo.getDouble("LINECOST")));
                //5
                entry.add(5, mbo.getString("DESCRIPTION"));
                //6
                entry.add(6, mbo.getString("REFWO"));
                //7
                entry.add(7, mbo.getDate("VENDELIVERYDATE"));
                //8
                entry.add(8, mbo.getDate("REQDELIVERYDATE"));
                
                v.add(entry);
                
    		}

    		//only fill up the hash table with the data when the set is not empty
    		if (!prSet.isEmpty()){
    			prlineList.put(currWONum, v);
    		}
    		
    		prSet.close();
			
    		
			
			MboSetRemote woSet = server.getMboSet("WORKORDER", userInfo);
			i=0;
			
			String whereStmt = "wonum in " + SQL.replaceAll(":wonumparameter", "wonum") + " and siteid = '"+siteIdSql+"'";
			
			woSet.setWhere(whereStmt);
			woSet.setOrderBy("wonum");
			woSet.reset();

			MboRemote woForCost;
			// Each work order gives exactly one cost entry, with no grouping. A work order number
			// seen twice keeps only its last entry.
			while((woForCost = woSet.getMbo(i++))!= null)
			{
				String key = woForCost.getString("WONUM");
				//construct each wo cost vector as the wos are traversed in Maximo
				Vector entry = new Vector(11);
				//std cost values
				//0=wonum
				entry.add(0, woForCost.getString("WONUM"));
				//1=estlabhrs
				entry.add(1, new Double(woForCost.getDouble("ESTLABHRS")));
				//2=estlabcost
				entry.add(2, new Double(woForCost.getDouble("ESTLABCOST")));
				
				// Indices 3 to 5 hold estimated material, tool and service cost. Indices 6 to 10
				// hold actual labor hours, then actual labor, material, tool and service cost.
				entry.add(3, new Double(woForCost.getDouble("ESTMATCOST")));
				
				entry.add(4, new Double(woForCost.getDouble("ESTTOOLCOST")));
				
				entry.add(5, new Double(woForCost.getDouble("ESTSERVCOST")));
				
				entry.add(6, new Double(woForCost.getDouble("ACTLABHRS")));
				
				entry.add(7, new Double(woForCost.getDouble("ACTLABCOST")));
				
				entry.add(8, new Double(woForCost.getDouble("ACTMATCOST")));
				
				entry.add(9, new Double(woForCost.getDouble("ACTTOOLCOST")));
				
				entry.add(10, new Double(woForCost.getDouble("ACTSERVCOST")));
				
				//add the cost vector to the hashtable keyed on the work order number
				costList.put(key, entry);

			}
			
			//close the woSet at the conclusion of the loop.
			woSet.close();
			
			//load the PVLOGIC dependencies keyed on the root work order
			String currWOForLogic = "";
			firstTimeRun = true;
			i=0;
			
			MboSetRemote logicSet = server.getMboSet("PVLOGIC", userInfo);
			logicSet.setWhere("mx_root_id in " + SQL.replaceAll(":wonumparameter", "mx_root_id") + " and siteid = '"+siteIdSql+"'");
			logicSet.setOrderBy("mx_root_id");
			logicSet.reset();
    		
    		for(MboRemote mbo = null; (mbo = logicSet.getMbo(i)) != null;i++)
    		{
    			if(!currWOForLogic.equals(mbo.getString("mx_root_id")))
                {
                    if(firstTimeRun)
                    	firstTimeRun = false;
                    else //if not first time through
                    {
                        //add the vector into the hashtable with the root id as the key
                    	logicList.put(currWOForLogic, v);
                    }
                    currWOForLogic = mbo.getString("mx_root_id");
                    //root pred succ linktype lag predtype succtype
                    v = new Vector();
                    
                } 
                // Logic entry layout: 0 root, 1 predecessor, 2 successor, 3 link type, 4 lag, 5
                // predecessor type, 6 successor type.
                Vector entry = new Vector(7);
                
                //0
                entry.add(0, mbo.getString("MX_ROOT_ID"));
                //1
                entry.add(1, mbo.getString("MX_PRED_ID"));
                //2
                entry.add(2, mbo.getString("MX_SUCC_ID"));
                //3
                entry.add(3, mbo.getString("PV_LINKTYPE"));
                //4
                entry.add(4, new Double(mbo.getDouble("PV_LAG")));
                //5
                entry.add(5, mbo.getString("PV_PRED_TYPE"));
                //6
                entry.add(6, mbo.getString("PV_SUCC_TYPE"));

                v.add(entry);
                
    		}

    		//only fill up the hash table with the data when the set is not empty
    		if (!logicSet.isEmpty()){
    			logicList.put(currWOForLogic, v);
    		}
    		
    		logicSet.close();	
			
			//build finish-to-start dependencies from the task sequences of each parent
			String currParent = "";
			String workOrderNum;
			int wosequence, j, prevSeqNum = -1, nextSeqNum = -1;
			
			MboSetRemote wosetPS = server.getMboSet("WORKORDER", userInfo);
			wosetPS.setWhere("parent in " + SQL.replaceAll(":wonumparameter", "wonum") + " and ISTASK = 1 and WOSEQUENCE is not NULL" + " and siteid = '"+siteIdSql+"'");
			// Ordering by PARENT and then WOSEQUENCE is required. Both the parent grouping and the
			// neighbour comparison use the row at j-1 and rely on one parent's tasks being
			// contiguous and in ascending sequence.
			wosetPS.setOrderBy("PARENT, WOSEQUENCE");
			wosetPS.reset();
			//new for the ps customizations:
			if (wosetPS instanceof PSSPVWOSet){
				((PSSPVWOSet) wosetPS).setExportFlag(true);
			}
			
			WORemote thisWO = null;
			WORemote nextWO = null;
			WORemote prevWO = null;
			boolean iteratingAlready = false;
			
			// Counted once. The outer and inner loops then address rows by index with getMbo.
			int count = wosetPS.count();
			
			// Generated links are collected here and merged into logicList only after the loop.
			// The loop checks logicList to see whether a parent already has PVLOGIC rows, so
			// storing a parent's links there straight away would make its later tasks look already
			// covered, and only the first task's links would be built.
			Hashtable logicPerPM = new Hashtable();	

			for(i=0;i<count;i++)
			{
				thisWO = (WORemote)wosetPS.getMbo(i);
				workOrderNum = thisWO.getString("PARENT");
				wosequence = thisWO.getInt("WOSEQUENCE");
				
				if(!currParent.equals(workOrderNum))
                {
					currParent = workOrderNum;
					// v is reset only when the parent changes, so the links from every task of one
					// parent build up in the same Vector. The repeated put into logicPerPM below
					// keeps replacing that parent's entry with the same, growing Vector.
					v = new Vector();
					iteratingAlready = false;
                    
                } 
				else if(currParent.equals(workOrderNum) && iteratingAlready){
					// Reached only when this parent already has PVLOGIC rows, so its remaining
					// tasks add nothing.
					continue;
				}
				
				//if PVLogic already holds the logic for this parent work order, then
				//skip its remaining tasks in this cache lookup
				if (logicList != null && logicList.get(currParent) != null){
					// Logic loaded from PVLOGIC takes precedence: no sequence-based links are
					// generated for a parent that already has an entry.
					iteratingAlready = true;
				}
				else if (wosequence > 0)
				{
					//just brute force it: iterate through any other sequences to build up the dependencies
					for (j = i+1; j<count;j++ ){
						nextWO = (WORemote)wosetPS.getMbo(j);
						workOrderNum = nextWO.getString("PARENT");
						
						if (currParent.equals(workOrderNum)){
							nextSeqNum = nextWO.getInt("WOSEQUENCE");
							
							//skip over 2 work orders of same value
							if (wosequence==nextSeqNum){
								// Tasks that share a sequence number are never linked to each
								// other.
								continue;
							}
							
							//check if work order is at either ends of i+1 or i-1 to determine the sequence ordering
							prevSeqNum = -1;
							if (j-1>=0){
								prevWO = (WORemote)wosetPS.getMbo(j-1);
								prevSeqNum = prevWO.getInt("WOSEQUENCE");
									
							}
							
							// With one parent's tasks ordered as sequences 10, 20, 20, 30, the
							// task at 10 is linked to both 20s, and each 20 is linked to the 30.
							// The first row after thisWO's sequence group starts the next group
							// (prev equals wosequence); further rows join while they stay in that
							// same next group (next equals prev). The first row outside it ends
							// the scan.
							if ((wosequence==prevSeqNum && nextSeqNum > prevSeqNum) ||
									(wosequence < prevSeqNum && nextSeqNum==prevSeqNum))
							{
								//construct each dependency a vector 
								Vector tempV = new Vector(7);
								
								tempV.add(0,currParent);
								
								tempV.add(1,thisWO.getString("WONUM"));
								
								tempV.add(2,nextWO.getString("WONUM"));
								
								tempV.add(3,"FS");
								
								// Generated links are finish-to-start with zero lag and empty
								// predecessor and successor types. The layout matches the PVLOGIC
								// entries above.
								tempV.add(4,new Double(0));
								
								tempV.add(5,"");
								
								tempV.add(6,"");
								
								//add linetype vector object to the collection
								v.add(tempV);
							}
							else
							{
								//other cases ignored for now
								break;
							}

						}
					}
					
					//add to the outer cache
					logicPerPM.put(currParent, v);
					
				}
				
			}
			
			if (!logicPerPM.isEmpty()){
				logicList.putAll(logicPerPM);
			}
			
			wosetPS.close();	
			
		}catch (MXException e1) 
		{
            // Caches filled before the failure keep their entries. Later tables are left as they
            // were.
            mxLogger.error("PVApi.setResourceCache() Failed to get Resource");
            mxLogger.error(e1.toString());
        } catch (RemoteException e2) 
        {
        	mxLogger.error("PVApi.setResourceCache() Failed to get Resource");
            mxLogger.error(e2.toString());
        }
        

		
	}  

}
