/*
 * Models one labor or craft record that is being sent to a Primavera database, as a resource for
 * labor or a role for craft. One of the initialise overloads fills the mx* fields first, from a
 * labor or craft business object, another PVLabor, or plain strings.
 * getAndConditionallyPopulatePvResource then resolves or creates the Primavera id directly through
 * DBABuildRI transactions. constructPVLabor and constructPVCraft instead queue Primavera API
 * objects into a map set. Every route tries the in-memory PVResource caches first, then the
 * PVCACHE cross-reference rows through updateResourcesInPVCache, and only then the Primavera side.
 * initialise must run before any of these, because it creates the SyncFields held in map, which
 * they use to write map records.
 */
package psdi.pssolutions.app.primavera;

import com.primavera.common.value.BeginDate;
import com.primavera.common.value.Cost;
import com.primavera.common.value.ObjectId;
import com.primavera.common.value.UnitsPerTime;
import com.primavera.integration.client.bo.BusinessObjectException;
import com.primavera.integration.client.bo.enm.ResourceType;
import com.primavera.integration.client.bo.object.Resource;
import com.primavera.integration.client.bo.object.ResourceRate;
import com.primavera.integration.client.bo.object.Role;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import psdi.app.calendar.CalendarRemote;
import psdi.app.craft.CraftRateSetRemote;
import psdi.app.craft.CraftRemote;
import psdi.app.craft.CraftSetRemote;
import psdi.app.labor.LaborCraftRateSetRemote;
import psdi.app.labor.LaborRemote;
import psdi.app.location.LocationSetRemote;
import psdi.app.person.PersonCalSetRemote;
import psdi.app.person.PersonSetRemote;
import psdi.app.site.OrganizationRemote;
import psdi.app.site.OrganizationSetRemote;
import psdi.app.site.SiteSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.pssolutions.app.primavera.dba.DBABuildRI;
import psdi.pssolutions.app.primavera.dba.Transaction;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * <b>PVLabor represents a Primavera Resource that is either a Labor Resource
 * or a Craft Resource as defined in Maximo.</b>
 */
public class PVLabor implements PVObjectI, Cloneable
{
	/**
	 * One logger shared by every instance. Failures are written both here and to the PVLog passed
	 * into each method.
	 */
	private static final MXLogger mxLogger = MXLoggerFactory.getLogger("maximo.application.primavera");
	/* Details for Labor Class */    	
	public String mxLaborCode = null;
	/**
	 * Craft code. It is null or "" for a labor with no default craft, and it is the cache key for
	 * craft instances (see getId).
	 */
	public String mxCraft = null;
	public String mxName = null;
	public String mxCalNum = null;
	/**
	 * "Y" or "N", set by every initialise overload alongside isCraft. setIsCraft can change the
	 * boolean without touching this string, and the cache lookups read this string to choose
	 * MX_OBJ_TYPE CRAFT or LABOR.
	 */
	public String mxIsCraft = null;
	/**
	 * Price per unit placed in resource rate and role rate transactions. It comes from the craft's
	 * base rate, or from the labor's default craft rate row.
	 */
	public double mxPayRate = 0.0;
	/**
	 * Overtime multiplier, reset to 0.0 by each object initialise. setPVActualUnits overwrites it
	 * with the last value passed.
	 */
	public double mxOTScale = 0.0;
	public double mxOTHrs = 0.0;
	/**
	 * Last regular hours passed to setPVActualUnits. The running total lives in dPvActualUnits.
	 */
	public double mxRegularHrs = 0.0;
	/**
	 * Hire date from the person record. It becomes the effective date of the labor's resource
	 * rate, and constructPVLabor replaces null with the current time.
	 */
	public Date mxHireDate = null;
	/**
	 * Running sum of quantity times hours. setPVBugetUnits adds to it and resetBudgetUnits clears
	 * it.
	 */
	private double dPvBugetUnits = 0.0;
	private double dPvActualUnits = 0.0;
	private double dPvBugetQty = 0.0;
	private double dPvActualQty = 0.0;
	/**
	 * Boxed so that null can mean never set. getPerTime returns null until setPVPerTime runs.
	 */
	private Double dPvPerTime = null;
	private Double dPvRemPerTime = null;	
	public double mxWpCraftQty=0.0;
	/**
	 * Hours from the most recent setPVBugetUnits call. Each call overwrites it; the hours are not
	 * summed here.
	 */
	public double mxWpLaborHrs=0.0;
	public double mxWpRate=0.0;
	// Primavera Specific Labor information - copied over from pvCacheSet or from calculations on PVResourceCache
	public String pvRsrc_id = "";
	public String pvRole_id = "";
	/**
	 * Parent resource id. While it is "", the labor path inserts a parent pool instead of this
	 * record and returns the pool id.
	 */
	public String pvParentRsrc_id = "";
	public String pvParentRole_id = "";
	/**
	 * Selects the SQL fragment used in the follow-up rsrc UPDATE: version 3 takes one form, any
	 * other value takes the other. The default is -1 until the constructor stores the caller's
	 * value.
	 */
	private int pvVersion = - 1;
	/**
	 * Drives every craft-versus-labor branch and makes getId return the craft code.
	 */
	private boolean isCraft = false;
	/**
	 * Set once a resource rate has been queued for this labor in updateResourcesInPVCache, so
	 * later calls on the same cached labor do not queue another.
	 */
	private boolean rateHasBeenInserted = false;

	/**
	 * Organization used to scope the calendar query. The string initialise sets it to "", so that
	 * query then matches orgid=''.
	 */
	public String orgId=null;
		
	    /**
	     * True only when the labor has a default craft rate row and the craft itself exists in the
	     * labor's organization.
	     */
	    private boolean hasCraft = false;
	    private boolean isSynchronised = false;

	/**
	 * Session used by the initialise lookups and by the map export. The constructor supplies it,
	 * and no other method sets it.
	 */
	MXSession session=null;
	/**
	 * Created by every initialise overload. The population methods dereference it to write or
	 * build map records.
	 */
	SyncFields map = null;
	/**
	 * Kept from initialise(PVLog, LaborRemote). constructPVLabor builds a sync transaction only
	 * when this is non-null.
	 */
	private LaborRemote laborMbo = null;
    /**
     * Kept from initialise(PVLog, CraftRemote) and passed to the map construction in
     * constructPVCraft.
     */
    private CraftRemote craftMbo = null;
	/**
	 * WHERE fragments for MX_REC_ID values of the form prefix-craft. The text before the first
	 * dash must be a work location prefix or a site id. One variant exists per database dialect,
	 * and checkExistingForSpecified picks one by driver class name.
	 */
	private static final String CHECK_PREFIX_SQL_STR_ORACLE =
	    " ((SUBSTR(MX_REC_ID, 0, (INSTR(MX_REC_ID,'-')-1)) in (select PSSPVWORKLOCPREFIX from LOCATIONS)) or " +
	    "(SUBSTR(MX_REC_ID, 0, (INSTR(MX_REC_ID,'-')-1)) in (select SITEID from SITE)))";
	private static final String CHECK_PREFIX_SQL_STR_SQLSERVER =
	    " ((substring(MX_REC_ID, 1, (charindex('-',MX_REC_ID)-1)) in (select PSSPVWORKLOCPREFIX from LOCATIONS)) or " +
	    "(substring(MX_REC_ID, 1, (charindex('-',MX_REC_ID)-1)) in (select SITEID from SITE)))";
	private static final String CHECK_PREFIX_SQL_STR_DB2 =
	    " ((substr(MX_REC_ID, 1, (locate('-', MX_REC_ID)-1)) in (select PSSPVWORKLOCPREFIX from LOCATIONS)) or " +
	    "(substr(MX_REC_ID, 1, (locate('-', MX_REC_ID)-1)) in (select SITEID from SITE)))";
	
	/**
	 * Companion fragments requiring the text after the first dash to equal the quoted craft id
	 * that the caller appends. For "S1-ELEC", the prefix checked is "S1" and the suffix compared
	 * is "ELEC".
	 */
	private static final String CHECK_CRAFT_SQL_STR_ORACLE =
	    " and SUBSTR(MX_REC_ID, (INSTR(MX_REC_ID,'-')+1))=";
	private static final String CHECK_CRAFT_SQL_STR_SQLSERVER =
	    " and substring(MX_REC_ID, (charindex('-',MX_REC_ID)+1), len(MX_REC_ID))=";
	private static final String CHECH_CRAFT_SQL_STR_DB2 =
	    " and substr(MX_REC_ID, (locate('-', MX_REC_ID)+1))=";

	/**
	 * <b>PVLabor represents a Primavera Resource that is either a Labor Resource
	* or a Craft Resource as defined in Maximo.</b>
	 */
	public PVLabor(MXSession eagleSession,int version) {
		super();

		session=eagleSession;
		pvVersion = version;
	}

	/**
	 * <b>Clone this Object.</b>
	 */
	public Object clone() {
		Object clondPvLabor = null;

		try
		{
			clondPvLabor = super.clone();
		}
		catch(CloneNotSupportedException cnse)
		{
			cnse.printStackTrace();
		}
		return clondPvLabor;
	}

	/**
	 * <b>Get PVRole Name</b>
	 */
	public String getPVRoleName() {
		String name = null;

		StringBuffer sbName = new StringBuffer();
		sbName.append(mxLaborCode).append(":  ").append(mxName);
		name = sbName.toString();
		return name;
	}
	/**
	 * <b>Get PVRole short name</b>
	 */
	public String getPVRoleShortName() {
		String name = null;
		name = mxLaborCode;
		return name;
	}

	/**
	 * <b>Get PVRole Parent Id</b>
	 */
	public String getPVParentRoleId() {
		String id = null;
		id = pvParentRole_id;
		return id;
	}

	/**
	 * <b>Create PVResource Name</b>
	 */
	public String getPVResourceName() {
		String name = null;
		StringBuffer sbName = new StringBuffer();
		sbName.append(mxLaborCode).append(":  ").append(mxName);
		name = sbName.toString();
		return name;
	}

	/**
	 * <b>Create PVResource short name</b>
	 */
	public String getPVResourceShortName() {
		String name = null;
		name = mxLaborCode;
		return name;
	}

	/**
	 * <b>Create PVResource Parent ID</b>
	 */
	public String getPVParentResourceId() {
		String id = null;
		id = pvParentRsrc_id;
		return id;
	}

	/**
	 * <b>Reset active BudgetUnits</b>
	 */
	public void resetBudgetUnits() {
		dPvBugetUnits = 0.0;
		dPvBugetQty = 0.0;
	}

	/**
	 * <b>Reset active ActualUnits</b>
	 */
	public void resetActualUnits() {
		dPvActualUnits = 0.0;
		dPvActualQty = 0.0;
	}

	/**
	 * <b>Get Resource Id</b>
	 */
	public String getId() {
		String id = null;
		
		id = mxLaborCode;
		
		if (isCraft == true)
		{
			id = mxCraft;
		}

		return id;
	}
	/**
	 * <b>Return true if this is a Craft</b>
	 */
	public boolean isCraft() {
		return isCraft;
	}

	    /**
	     * Return true if this is a Labor which has Craft
	     */
	    public boolean hasCraft()
	    {
	        return hasCraft;
	    }

	    public void setHasCraft(boolean hasCraftKey)
	    {
	       hasCraft = hasCraftKey;
	    }
		
	/**
	 * <b>Return true if the Primavera parent Id for this resource is missing.</b>
	 */
	public boolean isPVParent() {
		boolean parent = false;

		if (pvParentRsrc_id.equals(""))
		{
			parent = true;
		}

		return parent;
	}

	/**
	 * <b>Get Primavera Id</b>
	 */
	public String getPvId() {
		String id = null;
		id = pvRsrc_id;
		return id;
	}
	/**
	 * <b>Get Primavera Role Id</b>
	 */
	public String getPvRoleId() {
		String id="";
		id = pvRole_id;
		return id;
	}	
	/**
	 * <b>Get Craft</b>
	 */
	public String getCraft() {
		String craft = null;
		craft = mxCraft;
		return craft;
	}

	/**
	 * <b>Get Calendar Name</b>
	 */
	public String getCalendar() {
		String cal = null;
		cal = mxCalNum;
		return cal;
	}

	/**
	 * <b>Get Primavera Parent Id</b>
	 */
	public String getPvParentId() {
		String parentId = null;
		parentId = pvParentRsrc_id;
		return parentId;
	}

	/**
	 * <b>Get active BudgetUnits</b>
	 */
	public double getPvBugetUnits() {
		double budget = 0.0;
		budget = dPvBugetUnits;
		return budget;
	}

	/**
	 * <b>Get PvPerTime</b>
	 */
	public Double getPerTime() {
		  return dPvPerTime;
	}

	/**
	 * <b>Get PvRemPerTime</b>
	 */
	public Double getRemPerTime() {
		  return dPvRemPerTime;
	}
	/**
	 * <b>Get Primavera Budget Quantity</b>
	 */
	public double getPvBugetQty() {
		double actual = 0.0;
		actual = dPvBugetQty;
		return actual;
	}

	/**
	 * <b>Get active ActualUnits</b>
	 */
	public double getPvActualUnits() {
		double actual = 0.0;
		actual = dPvActualUnits;
		return actual;
	}

	/**
	 * <b>Get PV Remaining Units</b>
	 */
	public double getPvRemainUnits() {
		double remain = 0.0;

		// Units Remaining is PVBudgetUnits - PVActualUnits.
		remain = getPvBugetUnits() - getPvActualUnits();

		// Negative remaining units are set to zero
		if(remain < 0.0)
		{
			remain = 0.0;
		}

		return remain;
	}

	/**
	 * <b>Get active Budget SumCost</b>
	 */
	public double getBudgetSumCost() {
		double cost = 0.0;
		return cost;
	}

	/**
	 * <b>Get active Actual SumCost</b>
	 */
	public double getActualSumCost() {
		double cost = 0.0;
		return cost;
	}

	/**
	 * <b>Return toString.</b>
	 */
	public String toString() {
		String str = null;

		StringBuffer sbrd = new StringBuffer();
		sbrd.append("LABOR: ").append(mxLaborCode).append(":  ").append(mxName);

		sbrd.append(" Craft: ").append(mxCraft);
		sbrd.append(" Calendar: ").append(mxCalNum);

		sbrd.append(" Total Budget =").append(dPvBugetUnits);
		sbrd.append(" Total Actuals=").append(dPvActualUnits);

		sbrd.append(" pvRsrc_id=").append(pvRsrc_id);
		sbrd.append(" pvParentRsrc_id=").append(pvParentRsrc_id);
		sbrd.append(" pvParentRole_id=").append(pvParentRole_id);

		str = sbrd.toString();

		return str;
	}

	/**
	 * <b>Put the Resource Id</b>
	 * @param iId Resource Id
	 */
	public void setId(String iId) {
		// Sets only the labor code. For a craft, getId still returns mxCraft, so this does not
		// change the craft's cache key.
		mxLaborCode = iId;
	}
	/**
	 * <b>Is this a Craft Resource.</b>
	 * @param iIsCraft true if this is a Craft
	 */
	public void setIsCraft(boolean iIsCraft) {
		isCraft = iIsCraft;
	}
	/**
	 * <b>Set if rate has been inserted</b>
	 */
	public void setRateHasBeenInserted(boolean ibooRate) {
		rateHasBeenInserted=ibooRate;
	}
	/**
	 * <b>Return true if rate has been inserted</b>
	 */
	public boolean getRateHasBeenInserted() {
		return rateHasBeenInserted;
	}
	
	
	/**
	 * <b>Does nothing; BudgetUnits are added through the three argument form.</b>
	 */
	public void setPVBugetUnits(double iBugetUnits,double iBugetRate) {
	}
	
	/**
	 * <b>Add Quantity * Hours to the BudgetUnits</b>
	 */
	public void setPVBugetUnits(double iBugetQuantity,double iBugetUnits,double iBugetRate) {
		mxWpLaborHrs = iBugetUnits;
		mxWpRate = iBugetRate;
		dPvBugetUnits += iBugetQuantity * mxWpLaborHrs;
		dPvBugetQty += iBugetQuantity; 
	}
	
	

	/**
	 * <b>Add to existing ActualUnits</b>
	 * @param iRegularHrs Worked Hours
	 */
	public void setPVActualUnits(double iRegularHrs,double iOTHrs, double iOTScale) {
		mxRegularHrs = iRegularHrs;
		mxOTHrs = iOTHrs;
		mxOTScale=iOTScale;
		dPvActualUnits +=  mxOTHrs * mxOTScale + mxRegularHrs;
	}
	
	
	

	/**
	 * <b>Update the PvPerTime</b>
	 * @param iPerTime PvPerTime
	 */
	public void setPVPerTime(double iPerTime) {
		dPvPerTime = new Double(iPerTime);
	}

	/**
	 * <b>Update the PvRePerTime</b>
	 * @param iRePerTime PvRePerTime
	 */
	public void setPVRePerTime(double iRePerTime) {
		dPvRemPerTime = new Double(iRePerTime);
	}
	/**
	 * <b>Initialise the values from the CraftRemote Object.</b>
	 */
	public void initialise(PVLog iPvLog, CraftRemote iCraftMbo, String site) {
		initialise(iPvLog,iCraftMbo);
		if (null!=mxCraft)mxLaborCode=site+"-"+mxCraft;
	}

	/**
	 * <b>Initialise the values as a Craft from another PVLabor.</b>
	 */
	public void initialise(PVLog iPvLog, PVLabor iLab, String site) {
		
		map = new SyncFields(iPvLog);
		
		mxLaborCode = new String(iLab.mxLaborCode);
		orgId=new String(iLab.orgId);
		mxIsCraft="Y";
		isCraft = true;
		mxCraft=new String(iLab.mxCraft);
		mxLaborCode=mxCraft;
		mxPayRate=iLab.mxPayRate;
		mxName=new String(iLab.mxName);
		mxOTScale=0.0;
		if (null!=mxCraft)mxLaborCode=site+"-"+mxCraft;
		}
	
	
	/**
	 * <b>Initialise the values from the CraftRemote Object.</b>
	 */
	public void initialise(PVLog iPvLog, CraftRemote iCraftMbo) {
		
		try{
		craftMbo = iCraftMbo;
		map = new SyncFields(iPvLog);
		
		mxLaborCode = null;
		mxIsCraft="Y";
		isCraft = true;

		if (null!=iCraftMbo)
		{
            mxCraft = iCraftMbo.getString("CRAFT");
	        mxLaborCode = mxCraft;
            MboRemote craftRateRemote = getCraftRateRemote(session, craftMbo);
            if (craftRateRemote != null) {
                mxPayRate = craftRateRemote.getDouble("STANDARDRATE");
            }
            orgId=iCraftMbo.getString("ORGID");
            mxName =iCraftMbo.getString("DESCRIPTION");
		}

		mxOTScale=0.0;
		}
		
		catch (MXException mxe){
		mxLogger.error("PVLabor.initialise() for craft Failed!");
		mxLogger.error(mxe.toString());
		iPvLog.write("PVLabor.initialise() for craft Failed!", 1);
		iPvLog.write(mxe.toString(), 1);
		}
		
		catch (RemoteException re){
		mxLogger.error("PVLabor.initialise() for craft Failed!");
		mxLogger.error(re.toString());
		iPvLog.write("PVLabor.initialise() for craft Failed!", 1);
		iPvLog.write(re.toString(), 1);
		}
	}
	

	/**
	 * <b>Initialise the values from a LaborRemote Object.</b>
	 */
	public void initialise(PVLog iPvLog, LaborRemote iLaborMbo) {
		
		try{
		laborMbo = iLaborMbo;
		map = new SyncFields(iPvLog);
		mxLaborCode = new String(iLaborMbo.getString("LABORCODE"));
		mxIsCraft="N";
		
		if (null!=iLaborMbo)
		{
		orgId=iLaborMbo.getString("ORGID");
		}
		
		MboRemote perRemote = getPersonRemote(session, iLaborMbo);
		if (null!=perRemote) {
			mxName = perRemote.getString("DISPLAYNAME");
			mxHireDate = perRemote.getDate("HIREDATE");
		}

		MboRemote perCalRemote = getPersonCalRemote(session, iLaborMbo);
		if (null!=perCalRemote) {
			mxCalNum = perCalRemote.getString("CALNUM");
		}
		
		isCraft=false;
		hasCraft=false;
		MboRemote laborCraftRateRemote=getLaborCraftRateRemote(session, iLaborMbo);
		if (null!=laborCraftRateRemote) {
			mxCraft = laborCraftRateRemote.getString("CRAFT");
			// With inherit set to 1, the pay rate is the craft's base standard rate, and it is
			// left unchanged if the craft or its rate row is missing. Otherwise the rate is the
			// RATE on the labor's own craft row.
			if (laborCraftRateRemote.getInt("inherit")==1) {
				iPvLog.write("Labor "+iLaborMbo.getString("LABORCODE") + " inherits Craft "+mxCraft+".", 9);
				MboRemote craftRemote =getCraftRemote(session, iLaborMbo,mxCraft);
				if (craftRemote!=null)
				{
					MboRemote craftRateRemote = getCraftRateRemote(session, (CraftRemote)craftRemote);
					if (craftRateRemote != null) {mxPayRate = craftRateRemote.getDouble("STANDARDRATE");
					}
				}

			}
			else mxPayRate = laborCraftRateRemote.getDouble("RATE");  	
			
		    // A second craft lookup, made so that hasCraft is set only when the craft actually
		    // exists in the labor's organization.
		    if (null!= getCraftRemote(session, iLaborMbo,mxCraft))hasCraft = true;
		}
		mxOTScale=0.0;
		}
		
		catch (MXException mxe){
		mxLogger.error("PVLabor.initialise() Failed to read Labor Mbo attribute");
		mxLogger.error(mxe.toString());
		iPvLog.write("PVLabor.initialise() Failed to read Labor Mbo attribute", 1);
		iPvLog.write(mxe.toString(), 1);
		}
		
		catch (RemoteException re){
		mxLogger.error("PVLabor.initialise() Failed to read Labor Mbo attribute");
		mxLogger.error(re.toString());
		iPvLog.write("PVLabor.initialise() Failed to read Labor Mbo attribute", 1);
		iPvLog.write(re.toString(), 1);
		}
	}

	/**
	 * <b>Initialise the values from a code and a name.</b>
	 */
	public void initialise(PVLog iPvLog, String iResfName, String iResfSName, boolean iCraft) {

		mxName= iResfSName;
		mxCraft = "";
		orgId="";
		isCraft = iCraft;
		if (iCraft)
		{
			mxCraft = iResfName;
			mxLaborCode = mxCraft;
			mxIsCraft="Y";
		}
		else
		{
			mxLaborCode = iResfName;
			mxIsCraft="N";
		}
		map = new SyncFields(iPvLog);
	}
	

	/**
	 * <b>Add a Labor Resource has a child </b>
	 */
	public String getAndConditionallyPopulatePvResource(PVLog iPvLog, DBABuildRI iDbaBuildRI, PVResource iPvResource,
										PVCacheSetRemote iCache, PVCacheSetRemote iFullCache,HashMap iMap, MXSession iSession,Boolean iboo,boolean iOverEntireDatabase,int iFrequency)
	throws RemoteException
	{
		
		String rolePvId = "";
		String pvCalId = "";
		String pvId = null;

		// Activities need a Resource/Role for Labor/Craft:
		// 	1. Get its Primavera Id from the local PVResourceCache if possible
		// 	2. Get its Primavera Id from the PVCache table if possible
		// 	3. Get its Primavera Id from the Primavera database if possible
		// 	4. Add it to Primavera:
		// 		a. Add the Calendar to Primavera for this Labor if this exists
		//		b. Add the Labor/Craft to Primavera
		// 		c. Add XREF from Maximo Id to Primavera Id in the PVCache table

		// Get the Primavera resource id from local Resource Cache
		PVLabor cached;
		// Craft and labor entries live in separate caches keyed by getId, so a craft and a labor
		// with the same code do not collide.
		if (isCraft)
		{
			cached = (PVLabor)iPvResource.getCraftCache().get(getId());
		}
		else
		{
			cached = (PVLabor)iPvResource.getLaborCache().get(getId());
		}
		// An entry with an empty or null id does not count as resolved, and the lookup continues
		// below.
		if (null != cached)
		{
			String cachedPvId = cached.getPvId();
			if (null != cachedPvId && !cachedPvId.equals(""))
			{
				iPvLog.write("PVLabor.getAndCondPopulatePvRes() Located Labor/Craft in the PVResource Cache. Resource:"+ cached, 9);
				return cachedPvId;
			}
		}
		
		// This is reached only when the cached craft has no usable id, so rolePvId normally picks
		// up that unset value here rather than a real role id.
		if (isCraft) 
		{
			PVLabor aCraft=(PVLabor)iPvResource.getCraftCache().get(getId());
			if (null!=aCraft) rolePvId = aCraft.getPvId();
		}

		// When calendar export is off, pvCalId stays "", and the follow-up UPDATE then leaves
		// clndr_id untouched.
		if (PVProperties.bExportCalendar == false)
		{
			iPvLog.write("PVLabor.getAndConditionallyPopulatePvResource: Skip! Because mxe.primavera.exportcalendars is set 'N'.", 9);
		}
		else
		{
			// If Labor has a Calendar - create in Primavera if necessary - 	Get the Primavera id from the local Resource Cache
			String calendarId = getCalendar();
			if (null != calendarId && !calendarId.equals(""))
			{
				// Get the Calendar details from the PVResourceCache or else create it in Primavera
				PVCalendar pvCalendar = (PVCalendar) iPvResource.getCalendarCache().get(calendarId);
				// A cached calendar with an empty id is populated now. Its returned id is logged
				// as missing if still "".
				if (null != pvCalendar)
				{
					pvCalId = pvCalendar.getPvId();
					if (null != pvCalId && pvCalId.equals(""))
					{
						pvCalId = pvCalendar.getAndConditionallyPopulatePvResource(iPvLog, iDbaBuildRI, iPvResource,iCache, iFullCache, iSession, null, iOverEntireDatabase,iFrequency);
					}

					if (!pvCalId.equals(""))
					{
						iPvLog.write("PVLabor.getAndCondPopulatePvRes() Located Calendar in the PVResource Cache. Resource:"+ pvCalendar, 9);
					}
					else
					{
						mxLogger.info("PVLabor.getAndCondPopulatePvRes() Calendar found in PVResource Cache but PvId is un-initialised");
						iPvLog.write("PVLabor.getAndCondPopulatePvRes()  Calendar found in PVResource Cache but PvId is un-initialised", 1);
						
					}
				}
				else
				{
					// Create the Calendar in Primavera
					PVCalendar newPVCal = new PVCalendar(iSession,getPvVersion());
					CalendarRemote calremote=null;
					
					try {
                        MboSetRemote calendars= iSession.getMboSet("CALENDAR");

                        String pvCalString="calnum='"+Conversion.parseSQLString(calendarId)+"' and "+"orgid = '"+Conversion.parseSQLString(orgId)+"'";
                        calendars.setWhere(pvCalString);
                        calendars.reset();
                        if (calendars.count()>0) {
                            calremote = (CalendarRemote) calendars.getMbo(0);
                        }
                        calendars.close();
                    } 
					catch (MXException mxe) {
				        iPvLog.error("GeneralError", "PVLabor.getAndCondPopulatePvRes() error when query Calendar \n"+ mxe.toString());
				        return "";
				    }
					if (null!=calremote) newPVCal.initialise(iPvLog,calremote);
					else newPVCal.initialise(iPvLog,calendarId);
					
					iPvLog.write("PVLabor.getAndCondPopulatePvRes() New Calendar "+ newPVCal, 9);
					pvCalId = newPVCal.getAndConditionallyPopulatePvResource(iPvLog,
					 		iDbaBuildRI, iPvResource, iCache,iFullCache, iSession,null,iOverEntireDatabase,iFrequency);
				}
			}
		}

		// Check the PVCache table next
		iDbaBuildRI.initTransactions();
		iDbaBuildRI.stopAtFirstError(true);
		if (!iOverEntireDatabase)
		{
			pvId = updateResourcesInPVCache(iDbaBuildRI,iPvResource,iCache,iFullCache,iMap,pvCalId,iSession,iPvLog,iboo,iFrequency);
		}
		// A non-null id means a PVCACHE cross-reference existed and any pending updates were
		// already pushed, so Primavera is not searched.
		if (null != pvId)
		{
			return pvId;
		}

		iDbaBuildRI.initTransactions();
		iDbaBuildRI.stopAtFirstError(true);
		// Positional values for formatSQL placeholders. Only the first few slots are used by any
		// statement below.
		String[] rsrcValues = new String[100];
		String sql = null;
		Transaction labTrans = null;
			
		// Get the Primavera Id of this LABOR Resource/CRAFT by checking Primavera DB.
		if (isCraft)
		{
			rsrcValues[0] = (mxCraft.toUpperCase());
			labTrans = new Transaction("SELECT_ROLE", 4, 8);
			labTrans.buildMap(PvTransactionMap.objectMap_SelectRole, PvTransactionMap.attributeMap_SelectRole, rsrcValues);
		}
		else
		{
			rsrcValues[0] = (mxLaborCode.toUpperCase());
			labTrans = new Transaction("SELECT_LABOR", 4, 8);
			labTrans.buildMap(PvTransactionMap.objectMap_SelectLabor, PvTransactionMap.attributeMap_SelectLabor, rsrcValues);
		}

		iPvLog.write("PVLabor.getAndCondPopulatePvRes() Searching for Resource: " + mxLaborCode, 9);
		try
		{
			iDbaBuildRI.put(labTrans);

			// If Exception occurred return
			if (iDbaBuildRI.execTransactions() != true)
			{
				iPvLog.error("PVLabor.getAndCondPopulatePvRes(0)", mxLaborCode);
				return "";
			}

			// A hit sets both pvRsrc_id and rolePvId to the found id and goes straight to the
			// cross-reference step, with no inserts or rate changes.
			if (iDbaBuildRI.next()) // Labor Found in Database on 1st attempt
			{
				pvRsrc_id = iDbaBuildRI.getString(1);
				rolePvId = pvRsrc_id;
				iPvLog.write("PVLabor.getAndCondPopulatePvRes() Found Resource: " + mxLaborCode + " PVId: " + pvRsrc_id, 9);
			}
			else // Labor/Craft NOT Found in Database on 1st attempt
			{
				rsrcValues[0]="";
				iPvLog.write("PVLabor.getAndCondPopulatePvRes(1) ", 9);

				if (isCraft())
				{
					iDbaBuildRI.initTransactions();
					iDbaBuildRI.stopAtFirstError(true);

					iPvLog.write("PVLabor.getAndCondPopulatePvRes(2) ", 9);
					// Add the Generic Parent Role for this Craft Resource in Primavera if it does not exist
					if (pvParentRole_id.equals(""))
					{
						iPvLog.write("PVLabor.getAndCondPopulatePvRes(3) ", 9);

						Transaction cfTrans =  new Transaction("INSERT_PARENT_ROLE", 6, 7);
						StringBuffer cfname = new StringBuffer();
						cfname.append(mxCraft).append(":  ").append(mxName);
						cfTrans.resetValueSet(cfname.toString());
						cfTrans.addValueSet(mxCraft);

						cfTrans.buildMap(PvTransactionMap.objectMap_InsertParentRole, PvTransactionMap.attributeMap_InsertParentRole, null);
						iDbaBuildRI.put(cfTrans);

						if (iDbaBuildRI.execTransactions() != true)
						{
							iPvLog.error("PVLabor.getAndCondPopulatePvRes(2)", iDbaBuildRI.getFirstTransactionWithException().toString());
							return "";
						}

						iPvLog.write("PVLabor.getAndCondPopulatePvRes(4) ", 9);
						if (iDbaBuildRI.next())
						{
							pvParentRole_id = iDbaBuildRI.getId();
						}

						iPvLog.write("PVLabor.getAndCondPopulatePvRes() inserted Craft Pool Parent: " + cfTrans, 9);
						return pvParentRole_id;
					}
					
					iPvLog.write("PVLabor.getAndCondPopulatePvRes(5) ", 9);
					// The child role is inserted with name, code and parent role id, and its new
					// id goes into rolePvId; pvRsrc_id is left unchanged.
					Transaction cfTrans = new Transaction("INSERT_ROLE", 6, 7);
					StringBuffer cfname=new StringBuffer();
					cfname.append(mxCraft).append(":  ").append(mxName);
					cfTrans.resetValueSet(cfname.toString());
					cfTrans.addValueSet(mxCraft);
					cfTrans.addValueSet(pvParentRole_id);
					cfTrans.buildMap(PvTransactionMap.objectMap_InsertParentRole, PvTransactionMap.attributeMap_InsertRole, null);
					iDbaBuildRI.put(cfTrans);
					iPvLog.write("About to execute transaction: " + cfTrans, 9);
					iPvLog.write("For Labor: " + this, 9);
					
					if (iDbaBuildRI.execTransactions() != true)
					{
						iPvLog.error("PVLabor.getAndCondPopulatePvRes(1)", iDbaBuildRI.getFirstTransactionWithException().toString());
						return "";
						
					}
					if (iDbaBuildRI.next())
					{
						rolePvId = iDbaBuildRI.getId();
					}
					iPvLog.write("PVLabor.getAndCondPopulatePvRes() inserted Role: " + cfTrans, 9);
				}
				else // Add the LABOR Resource (in Primavera)
				{
					iDbaBuildRI.initTransactions();
					iDbaBuildRI.stopAtFirstError(true);

					iPvLog.write("PVLabor.getAndCondPopulatePvRes(2L) ", 9);
					// With no parent resource yet, a labor pool is inserted with both flags false.
					// A rate of price 1.0 and max units 1.0 effective now is then added, and the
					// pool id is returned; no cross-reference is written and this labor is not
					// inserted.
					if (pvParentRsrc_id.equals(""))
					{
						iPvLog.write("PVLabor.getAndCondPopulatePvRes(3L) ", 9);
						// Add the Generic Parent Resource for Labor in Primavera if it does not exist
						Transaction parentTrans =  new Transaction("INSERT_PARENT_LABOR", 6, 7);
						StringBuffer cfname = new StringBuffer();
						cfname.append(mxLaborCode).append(":  ").append(mxName);

						parentTrans.resetValueSet(cfname.toString());
						parentTrans.addValueSet(mxLaborCode);
						parentTrans.addValueSet(new Boolean(false));	// Reset_Plan_To_RemDur_Flag
						parentTrans.addValueSet(new Boolean(false));	// Auto_Compute_Act_Flag
						parentTrans.buildMap(PvTransactionMap.objectMap_InsertParentLabor, PvTransactionMap.attributeMap_InsertParentLabor, null);
						iDbaBuildRI.put(parentTrans);

						if (iDbaBuildRI.execTransactions() != true)
						{
							iPvLog.error("PVLabor.getAndCondPopulatePvRes(2)", iDbaBuildRI.getFirstTransactionWithException().toString());
							return "";
						}

						iPvLog.write("PVLabor.getAndCondPopulatePvRes(4L) ", 9);
						if (iDbaBuildRI.next())
						{
							pvParentRsrc_id = iDbaBuildRI.getId();
						}
						iPvLog.write("PVLabor.getAndCondPopulatePvRes() inserted Labor Pool Parent: " + parentTrans, 9);
						
						
						////// Insert Resource rate for the Labor Pool.
						iDbaBuildRI.initTransactions();
						iDbaBuildRI.stopAtFirstError(true);
						java.util.Date dRateStartDate = new java.util.Date();

						Object[] rateValues = new Object[4];
						rateValues[0] = pvParentRsrc_id;	// Parent Resource Id from Primavera
						rateValues[1] = new Double(1.0);	// Max units per time
						rateValues[2] = new Double(1.0);	// Price per unit
						rateValues[3] = dRateStartDate;	// Effective Date = now
						
						String[] obmap = null;
						String[][] abmap = null;

						obmap = PvTransactionMap.objectMap_InsertResourceRate;
						abmap = PvTransactionMap.attributeMap_InsertResourceRate;
						Transaction rateTrans = new Transaction("INSERT_RESOURCERATE", 6, 7);

						rateTrans.buildMap(obmap, abmap, null);
						rateTrans.buildValueSet(rateValues, (rateValues.length - 1));

						//Save RESOURCERATE transaction
						iDbaBuildRI.put(rateTrans);

						if (iDbaBuildRI.execTransactions() != true)
						{
							iPvLog.error("PVLabor.getAndCondPopulatePvRes(2)", iDbaBuildRI.getFirstTransactionWithException().toString());
							return "";
						}
						
						
						return pvParentRsrc_id;
					}
					
					iPvLog.write("PVLabor.getAndCondPopulatePvRes(5L) ", 9);
					// Values are name, code, parent id and calendar id, then the role: the cached
					// craft's id, else pvRole_id when non-empty, else null. The craft cache is
					// consulted first, so a cached craft wins over pvRole_id.
					Transaction insertTrans = new Transaction("INSERT_LABOR", 6, 7);
					StringBuffer cfname = new StringBuffer();
					cfname.append(mxLaborCode).append(":  ").append(mxName);

					insertTrans.resetValueSet(cfname.toString());
					insertTrans.addValueSet(mxLaborCode);
					insertTrans.addValueSet(pvParentRsrc_id);
					insertTrans.addValueSet(pvCalId);
					
					if (getCraft()!=null)
					{
						PVLabor cr=(PVLabor)iPvResource.getCraftCache().get(getCraft());
						if ((cr==null) && (getPvRoleId()!=null) && (!getPvRoleId().equals(""))) {insertTrans.addValueSet(getPvRoleId());}
						else if (cr != null) insertTrans.addValueSet(cr.getPvId());
						else insertTrans.addValueSet(null);
					}
					else insertTrans.addValueSet(null);

					
					insertTrans.buildMap(PvTransactionMap.objectMap_InsertParentLabor, PvTransactionMap.attributeMap_InsertLabor, null);
					// Marks the inserted row as a LABOR resource type.
					insertTrans.appendMapAndValue(new String[]{"", "", "ResourceType", "ResourceType", ""}, "LABOR");  // loading in as primavera resource
					iDbaBuildRI.put(insertTrans);
					iPvLog.write("About to execute transaction: " + insertTrans, 9);
					iPvLog.write("For Labor: " + this, 9);
					
					if (iDbaBuildRI.execTransactions() != true)
					{								
						iPvLog.error("PVLabor.getAndCondPopulatePvRes(1)",iDbaBuildRI.getFirstTransactionWithException().toString());
						return "";
						
					}
					if (iDbaBuildRI.next())
					{
						pvRsrc_id = iDbaBuildRI.getId();
					}
					iPvLog.write("PVLabor.getAndCondPopulatePvRes() inserted Labor: " + insertTrans, 9);
				}

				// Now update the name, short name, type, calendar, role and parent of the new rsrc row
				iDbaBuildRI.initTransactions();
				iDbaBuildRI.stopAtFirstError(true);

				StringBuffer cfname = new StringBuffer();
				if (isCraft){
					cfname.append(mxCraft).append(":  ").append(mxName);
					rsrcValues[0] = Conversion.parseSQLString(cfname.toString());
					rsrcValues[1] = Conversion.parseSQLString(mxCraft);
				} else {
					cfname.append(mxLaborCode).append(":  ").append(mxName);
					rsrcValues[0] = Conversion.parseSQLString(cfname.toString());
					rsrcValues[1] = Conversion.parseSQLString(mxLaborCode);
				}

				// The craft path never sets pvParentRsrc_id itself, so for a craft this branch is
				// normally the one taken. It updates the row with the id held in pvRsrc_id and
				// returns that id, skipping the cross-reference step.
				if (pvParentRsrc_id.equals(""))
				{
					iPvLog.write("PVLabor.getAndCondPopulatePvRes(6) ", 9);

					if(pvVersion == 3)
					{
						rsrcValues[2] = "work_flag     = \u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdY\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf?";
					}
					else
					{
						rsrcValues[2] = "Rsrc_Type     = \u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdRT_Labor\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf?";
					}
					rsrcValues[3] = "" + pvRsrc_id;

					sql = iDbaBuildRI.formatSQL("UPDATE rsrc SET rsrc_name       = '?',     rsrc_short_name = '?',     ?                      WHERE rsrc_id = ? ",
							rsrcValues);

					iPvLog.write("PVLabor.getAndCondPopulatePvRes() Resource Parent: " + sql, 9);
					iDbaBuildRI.put("", "", sql);

					// If Exception occurred return
					if (iDbaBuildRI.execTransactions() != true)
					{							
						mxLogger.error("PVLabor.getAndCondPopulatePvRes() Failed to update Resource: "+ sql);
						iPvLog.write("PVLabor.getAndCondPopulatePvRes() Failed to update Resource: " + sql, 1);
						return "";
					}

					iPvLog.write("PVLabor.getAndCondPopulatePvRes() Resource Parent: " + sql, 9);
					return pvRsrc_id;
				}

				// Same column fragment as above, chosen by version. It is followed by one of four
				// statements, depending on whether a role id and a calendar id are known.
				if(pvVersion == 3)
				{
					rsrcValues[2] = "work_flag     = \u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdY\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf? ";
				}
				else
				{
					rsrcValues[2] = "Rsrc_Type     = \u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdRT_Labor\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf? ";
				}
				// Only the known ids are set. For example, role "12" and calendar "" choose the
				// role_id form with values [name, short name, type fragment, 12, parent, rsrc id].
				if(rolePvId.equals("") && pvCalId.equals(""))
				{
					rsrcValues[3] = "" + pvParentRsrc_id;
					rsrcValues[4] = "" + pvRsrc_id;

					sql = iDbaBuildRI.formatSQL("UPDATE rsrc SET rsrc_name       = '?',     rsrc_short_name = '?',     ?                    ,     parent_rsrc_id  =  ?   WHERE rsrc_id = ? ",
							rsrcValues);
				}						
				else if(!rolePvId.equals("") && pvCalId.equals(""))
				{
					rsrcValues[3] = "" + rolePvId;
					rsrcValues[4] = "" + pvParentRsrc_id;
					rsrcValues[5] = "" + pvRsrc_id;

					sql = iDbaBuildRI.formatSQL("UPDATE rsrc SET rsrc_name       = '?',     rsrc_short_name = '?',     ?                    ,     role_id         =  ? ,     parent_rsrc_id  =  ?   WHERE rsrc_id = ? ",
							rsrcValues);
				}
				else if(rolePvId.equals("") && !pvCalId.equals(""))
				{
					rsrcValues[3] = "" + pvCalId;
					rsrcValues[4] = "" + pvParentRsrc_id;
					rsrcValues[5] = "" + pvRsrc_id;

					sql = iDbaBuildRI.formatSQL("UPDATE rsrc SET rsrc_name       = '?',     rsrc_short_name = '?',     ?                    ,     clndr_id        =  ? ,     parent_rsrc_id  =  ?   WHERE rsrc_id = ? ",
							rsrcValues);
				}
				else if(!rolePvId.equals("") && !pvCalId.equals(""))
				{
					rsrcValues[3] = "" + pvCalId;
					rsrcValues[4] = "" + rolePvId;
					rsrcValues[5] = "" + pvParentRsrc_id;
					rsrcValues[6] = "" + pvRsrc_id;
					
					sql = iDbaBuildRI.formatSQL("UPDATE rsrc SET rsrc_name       = '?',     rsrc_short_name = '?',     ?                    ,     clndr_id        =  ? ,     role_id         =  ? ,     parent_rsrc_id  =  ?   WHERE rsrc_id = ? ",
							rsrcValues);
				}
				
				iDbaBuildRI.put("", "", sql);

				// If Exception occurred return
				if (iDbaBuildRI.execTransactions() != true)
				{
					mxLogger.error("PVLabor.getAndCondPopulatePvRes() Failed to update Resource: " + sql);
					iPvLog.write("PVLabor.getAndCondPopulatePvRes() Failed to update Resource: " + sql, 1);
					return "";
				}
				
				iPvLog.write("PVLabor.getAndCondPopulatePvRes() Resource child: " + sql, 9);
				iPvLog.write("PVLabor.getAndCondPopulatePvRes() mxHireDate: "+mxHireDate, 9);

			    // Labor rates are replaced in one batch: the delete of every existing rate for the
			    // resource is queued before the insert of a single rate at mxPayRate from the hire
			    // date (or now). A craft instead has its role rate updated under the id in
			    // rolePvId.
			    iDbaBuildRI.initTransactions();
			    iDbaBuildRI.stopAtFirstError(true);
			    
			    if (!isCraft()) {
			    	// Now Delete all Resource Rates (in Primavera)
			    	Transaction rrTrans =  new Transaction("DELETE_RESOURCERATE", 5, 7);

				    // Uses rsrc_id field of RSRC table
				    rrTrans.buildMap(PvTransactionMap.objectMap_DeleteResourceRates,
						     PvTransactionMap.attributeMap_DeleteResourceRates,
						     null);

				    // Select on Primavera id of this resource
				    rrTrans.selectUsingPvId(pvRsrc_id);

				    iDbaBuildRI.put(rrTrans);

				    insertResourceRate(iDbaBuildRI,pvRsrc_id,mxHireDate,iPvLog);
				    
			    }
			    else updateRoleRate(iDbaBuildRI, rolePvId, iPvLog);

				// If Exception occurred return
				if (iDbaBuildRI.execTransactions() != true)
				{
					mxLogger.error("PVLabor.getAndCondPopulatePvRes() Failed to update Resource: " + sql);
					iPvLog.write("PVLabor.getAndCondPopulatePvRes() Failed to update Resource: " + sql, 1);
					return "";
				}
			}
		}
		catch (SQLException se)
		{
			iDbaBuildRI.handleException("PVLabor.getAndCondPopulatePvRes()", se);
			iDbaBuildRI.closeTransactions();
			iDbaBuildRI.close();
			return "";
		}

		// Save XREF to the Labor Resource / Craft Role in the PVCache
		PvCacheRec mxCacheRec = new PvCacheRec();
		// A cross-reference and a map record are written only when a parent id is set: ROLES with
		// rolePvId for a craft, RSRC with pvRsrc_id for labor. A labor with no parent id gets
		// neither.
		if (isCraft() == true && !pvParentRole_id.equals("")) 
		{
			mxCacheRec.mxObjType = "CRAFT";
			mxCacheRec.pvTable = "ROLES";
			mxCacheRec.mxDescription=mxName;
			mxCacheRec.mxRecId = getId(); // Get the Craft from PVLabor
			mxCacheRec.pvRec_id = rolePvId; // Primavera Role Id

			mxCacheRec.pvUrl=iDbaBuildRI.getPvUrl();
			mxCacheRec.psspvprimdbname = iDbaBuildRI.getPvUrl()+"@"+iDbaBuildRI.getPvDBName();
			mxCacheRec.insert(iPvLog,iCache); // Insert XREF CRAFT record to table and cache

					
			// Write Map record
			if(map.exportMap(iDbaBuildRI, session, "Role", "CRAFT", "CRAFT", mxCraft, rolePvId))
			{
				iPvLog.write("PVLabor.getAndCondPopulatePvRes() MAP Sync OK for CRAFT -> RSRC."+"  PvTaskId:"+rolePvId, 9);
			}
			else
			{
				iPvLog.write("PVLabor.getAndCondPopulatePvRes() MAP Sync FAILED for CRAFT -> RSRC."+" PvTaskId:"+rolePvId, 1);
			}
			
		}
		else if(isCraft() == false && !pvParentRsrc_id.equals(""))
		{
			// This branch requires isCraft to be false, but the stored type still follows
			// mxIsCraft, so a record marked "Y" is saved as CRAFT.
			if (mxIsCraft.equals("Y"))mxCacheRec.mxObjType = "CRAFT";
			else mxCacheRec.mxObjType = "LABOR";
			mxCacheRec.pvTable = "RSRC";
			mxCacheRec.mxDescription=mxName;
			mxCacheRec.mxRecId = getId(); // Get the Labor Code from PVLabor
			mxCacheRec.pvRec_id = pvRsrc_id; // Get the Primavera Resource Id from the returned SQL
			mxCacheRec.pvRsrcRoleId = getPvRoleId();
			mxCacheRec.pvUrl=iDbaBuildRI.getPvUrl();
			mxCacheRec.psspvprimdbname = iDbaBuildRI.getPvUrl()+"@"+iDbaBuildRI.getPvDBName();
			mxCacheRec.insert(iPvLog,iCache); // Insert XREF LABOR record to table and cache

					
			// Write Map record
			if(map.exportMap(iDbaBuildRI, session, "Resource", "LABOR", "LABORCODE", mxLaborCode, pvRsrc_id))
			{
				iPvLog.write("PVLabor.getAndCondPopulatePvRes() MAP Sync OK for LABOR -> RSRC."+"  pvRsrc_id:"+pvRsrc_id, 9);
			}
			else
			{
				iPvLog.write("PVLabor.getAndCondPopulatePvRes() MAP Sync FAILED for LABOR -> RSRC."+" pvRsrc_id:"+pvRsrc_id, 1);
			}
			
		}
		// A craft's result is its role id; labor returns the resource id.
		if (isCraft())
		{
			return rolePvId;
		}
		return pvRsrc_id;
	}

	public boolean isSynchronised() {
		return isSynchronised;
	}

	/**
	 * Sets the parent role, parent resource and own resource ids together, without validation;
	 * passing null breaks the later equals("") checks on these fields.
	 */
	public void setPVIds(String iParentRoleId, String iParentRsrcId, String iRsrcId) {
		pvParentRole_id = iParentRoleId;
		pvParentRsrc_id = iParentRsrcId;
		pvRsrc_id = iRsrcId;
	}

	public void setPVIds(String iParentRsrcId, String iRsrcId) {
		pvParentRsrc_id = iParentRsrcId;
		pvRsrc_id = iRsrcId;
	}

	/**
	 * Sets the primary role id offered when inserting or updating the labor resource and stored as
	 * PV_RSRC_ROLE_ID.
	 */
	public void setPvRoldId(String iRoleId) {
		pvRole_id = iRoleId;
	}

	public int getPvVersion() {
		return pvVersion;
	}

	/**
	 * Returns the first PERSON row for the labor's person id, or null when none matches or a
	 * lookup error is logged. The set is closed before returning.
	 */
	private MboRemote getPersonRemote(MXSession mxSession, LaborRemote iLaborMbo) {
		MboRemote personRemote = null;
		try {
			PersonSetRemote persons = (PersonSetRemote) mxSession.getMboSet("PERSON");
			persons.setWhere("personid = '" + Conversion.parseSQLString(iLaborMbo.getString("PERSONID")) + "'");
			persons.reset();
			if (persons.count() > 0) {
				personRemote = persons.getMbo(0);
			}
			persons.close();
		} catch (RemoteException re) {
			mxLogger.error("Error occured when get person remote : " + re);
		} catch (MXException mxe) {
			mxLogger.error("Error occured when get person remote : " + mxe);
		}
		return personRemote;
	}

	/**
	 * Finds the person's calendar row within the labor's organization. It returns the first match
	 * or null, and errors are only logged.
	 */
	private MboRemote getPersonCalRemote(MXSession mxSession, LaborRemote iLaborMbo) {
		MboRemote personCalRemote = null;
		try {
			PersonCalSetRemote personCals = (PersonCalSetRemote) mxSession.getMboSet("PERSONCAL");
			personCals.setWhere("personid='" + Conversion.parseSQLString(iLaborMbo.getString("PERSONID"))
					+ "' AND orgid='" + Conversion.parseSQLString(iLaborMbo.getString("ORGID")) + "'");
			personCals.reset();
			if (personCals.count() > 0) {
				personCalRemote = personCals.getMbo(0);
			}
			personCals.close();
		} catch (MXException mxe) {
			mxLogger.error("Error occured when get person cal remote : " + mxe);
		} catch (RemoteException re) {
			mxLogger.error("Error occured when get person cal remote : " + re);
		}
		return personCalRemote;
	}

	/**
	 * Matches the craft's base rate only: same craft and organization with SKILLLEVEL null. It
	 * returns the first match or null, and errors are only logged.
	 */
	public MboRemote getCraftRateRemote(MXSession mxSession, CraftRemote iCraftMbo) {
		MboRemote craftRateRemote = null;
		try {
			CraftRateSetRemote craftRates = (CraftRateSetRemote) mxSession.getMboSet("CRAFTRATE");
			craftRates.setWhere("craft='" + Conversion.parseSQLString(iCraftMbo.getString("CRAFT"))
					+ "' AND orgid='" + Conversion.parseSQLString(iCraftMbo.getString("ORGID"))
					+ "' AND SKILLLEVEL is null");
			craftRates.reset();
			if (craftRates.count() > 0) {
				craftRateRemote = craftRates.getMbo(0);
			}
			craftRates.close();
		} catch (MXException mxe) {
			mxLogger.error("Error occured when get labor craft rate remote : " + mxe);
		} catch (RemoteException re) {
			mxLogger.error("Error occured when get labor craft rate remote : " + re);
		}
		return craftRateRemote;
	}

	/**
	 * Finds the labor's default craft row in its organization, which supplies both the craft code
	 * and the labor's own rate. It returns null when no default is set.
	 */
	public MboRemote getLaborCraftRateRemote(MXSession mxSession, LaborRemote iLaborMbo) {
		MboRemote laborCraftRateRemote = null;
		try {
			LaborCraftRateSetRemote laborCraftRates = (LaborCraftRateSetRemote) mxSession.getMboSet("LABORCRAFTRATE");
			laborCraftRates.setWhere("laborcode='" + Conversion.parseSQLString(iLaborMbo.getString("LABORCODE"))
					+ "' AND orgid='" + Conversion.parseSQLString(iLaborMbo.getString("ORGID")) + "'"
					+ " AND defaultcraft=1");
			laborCraftRates.reset();
			if (laborCraftRates.count() > 0) {
				laborCraftRateRemote = laborCraftRates.getMbo(0);
			}
			laborCraftRates.close();
		} catch (MXException mxe) {
			mxLogger.error("Error occured when get labor craft rate remote : " + mxe);
		} catch (RemoteException re) {
			mxLogger.error("Error occured when get labor craft rate remote : " + re);
		}
		return laborCraftRateRemote;
	}

	/**
	 * Looks the craft up in the labor's organization rather than in the craft's. It returns null
	 * when absent, which also keeps hasCraft false.
	 */
	public MboRemote getCraftRemote(MXSession mxSession, LaborRemote iLaborMbo, String craft) {
		MboRemote craftRemote = null;
		try {
			CraftSetRemote crafts = (CraftSetRemote) mxSession.getMboSet("CRAFT");
			crafts.setWhere("craft='" + Conversion.parseSQLString(craft)
					+ "' AND orgid='" + Conversion.parseSQLString(iLaborMbo.getString("ORGID")) + "'");
			crafts.reset();
			if (crafts.count() > 0) {
				craftRemote = crafts.getMbo(0);
			}
			crafts.close();
		} catch (MXException mxe) {
			mxLogger.error("Error occured when get craft remote : " + mxe);
		} catch (RemoteException re) {
			mxLogger.error("Error occured when get craft remote : " + re);
		}
		return craftRemote;
	}

	/**
	 * Return true if the labor record id is "prefix-craft" and the prefix is a work location prefix or a site.
	 */
	private boolean laborRecordMatchCraft(HashMap iMap, String recId, String craftId, MXSession otherSession, PVLog ilog) {
		boolean matches = false;
		String separator = "-";
		if (null != recId && !recId.equals("") && null != craftId && !craftId.equals("")
				&& recId.endsWith(separator + craftId)) {
			String prefix = recId.substring(0, recId.indexOf(separator + craftId));
			if (null != iMap && null != iMap.get(prefix)) {
				return (Boolean) iMap.get(prefix);
			}
			try {
				LocationSetRemote locations = (LocationSetRemote) otherSession.getMboSet("LOCATIONS");
				locations.setWhere(" PSSPVWORKLOCPREFIX IS NOT NULL AND PSSPVWORKLOCPREFIX='"
						+ Conversion.parseSQLString(prefix) + "'");
				locations.reset();
				if (locations.count() > 0) {
					matches = true;
				}
				if (!matches) {
					SiteSetRemote sites = (SiteSetRemote) otherSession.getMboSet("SITE");
					sites.setWhere("SITEID ='" + Conversion.parseSQLString(prefix) + "'");
					sites.reset();
					if (sites.count() > 0) {
						matches = true;
					}
					sites.close();
				}
				if (null != iMap) {
					iMap.put(prefix, new Boolean(matches));
				}
				locations.close();
			} catch (MXException mxe) {
				mxLogger.error("Method laborRecordMatchCraft() Failed.");
				mxLogger.error(mxe.toString());
				ilog.write("Method laborRecordMatchCraft() Failed.", 1);
				ilog.write(mxe.toString(), 1);
			} catch (RemoteException re) {
				mxLogger.error("Method laborRecordMatchCraft() Failed.");
				mxLogger.error(re.toString());
				ilog.write("Method laborRecordMatchCraft() Failed.", 1);
				ilog.write(re.toString(), 1);
			} catch (Exception e) {
				mxLogger.error("Method laborRecordMatchCraft() Failed.");
				mxLogger.error(e.toString());
				ilog.write("Method laborRecordMatchCraft() Failed.", 1);
				ilog.write(e.toString(), 1);
			}
		}
		return matches;
	}

	/**
	 * Update Primavera from the PVCache records of this Labor/Craft; returns null if none exist.
	 */
	private String updateResourcesInPVCache(DBABuildRI iDbaBuildRI, PVResource iPvResource, PVCacheSetRemote iCache,
			PVCacheSetRemote iFullCache, HashMap iMap, String pvCalId, MXSession iSession, PVLog iPvLog, Boolean iboo, int iFrequency) {
		boolean isChanged = false;
		try {
			List<PVCacheRemote> tList = new ArrayList<PVCacheRemote>();
			PVCacheSetRemote pvCacheSet = null;
			Object[] found;
			// Each check returns an eight-slot array: rec id, MXUPDATED, MXVALIDATED, role id,
			// role MXUPDATED, role MXVALIDATED, the role record, and whether PV_RSRC_ROLE_ID was
			// just changed.
			if (null == iboo) {
				found = checkExistingInCache(iCache, Conversion.parseSQLString(iDbaBuildRI.getPvUrl()), tList, iMap, iSession, iPvLog);
				String foundRecId = (String) found[0];
				String foundRoleId = (String) found[3];
				// The table is queried only when the in-memory set found neither a labor row nor a
				// role. tList is cleared so that the table results alone are used.
				if (null == foundRecId && null == foundRoleId) {
					tList.clear();
					pvCacheSet = (PVCacheSetRemote) iSession.getMboSet("PVCACHE");
					found = checkExistingForSpecified(iSession, pvCacheSet, Conversion.parseSQLString(iDbaBuildRI.getPvUrl()), tList,
							iPvLog);
				}
			} else if (!iboo) {
				pvCacheSet = (PVCacheSetRemote) iSession.getMboSet("PVCACHE");
				found = checkExistingForSpecified(iSession, pvCacheSet, Conversion.parseSQLString(iDbaBuildRI.getPvUrl()), tList, iPvLog);
			} else {
				found = checkExistingInCache(iCache, Conversion.parseSQLString(iDbaBuildRI.getPvUrl()), tList, iMap, iSession, iPvLog);
			}
			String srecid = (String) found[0];
			Date sUpdated = (Date) found[1];
			String roleId = (String) found[3];
			Date roleUpdate = (Date) found[4];
			Date roleValid = (Date) found[5];
			PVCacheRemote pvRole = (PVCacheRemote) found[6];
			if (null != found[7] && (Boolean) found[7]) {
				isChanged = true;
			}
			if (tList.size() > 0 || null != roleId) {
				// No manual edit and no role id change, so nothing is sent. Timestamps are only
				// refreshed when PVApi.dateBeforeCurrent reports them due for iFrequency.
				if (sUpdated == null && null == roleUpdate && !isChanged) {
					iPvLog.write("PVLabor.getAndCondPopulatePvRes() Not manually Updating PV_REC_ID:" + srecid
							+ " or " + roleId, 9);
					if (isCraft() && null != roleId && null != roleValid && PVApi.dateBeforeCurrent(roleValid, iFrequency)) {
						pvRole.setValue("MXVALIDATED", new Date());
						iPvLog.write("PVLabor.getAndCondPopulatePvRes() Frequency Auto Updating PV_REC_ID:" + roleId, 9);
					}
					for (PVCacheRemote pvLabor : tList) {
						srecid = pvLabor.getString("PV_REC_ID");
						Date validated = pvLabor.getDate("MXVALIDATED");
						// A craft refreshes a row only when its role also has an id and a
						// validation date. Labor needs only its own validation date.
						if (null != srecid && (isCraft() && null != roleId && null != roleValid && null != validated
								|| !isCraft() && null != validated) && PVApi.dateBeforeCurrent(validated, iFrequency)) {
							pvLabor.setValue("MXVALIDATED", new Date());
							iPvLog.write("PVLabor.getAndCondPopulatePvRes() Frequency Auto Updating PV_REC_ID:" + srecid, 9);
						}
					}
				} else {
					iPvLog.write("PVLabor.getAndCondPopulatePvRes() Update Primavera...", 9);
					iDbaBuildRI.initTransactions();
					iDbaBuildRI.stopAtFirstError(true);
					List<PVCacheRemote> sent = new ArrayList<PVCacheRemote>();
					// A hand-edited role record is pushed to Primavera; MXUPDATED is cleared once
					// the batch succeeds, so the same edit is not sent again.
					if (isCraft() && null != roleId && null != roleUpdate) {
						sent.add(pvRole);
						pvRole.setValue("MXVALIDATED", new Date());
						Transaction roleTrans = new Transaction("UPDATE_ROLE", 5, 7);
						roleTrans.resetValueSet(mxCraft + ":  " + mxName);
						roleTrans.selectUsingPvId(roleId);
						roleTrans.buildMap(PvTransactionMap.objectMap_UpdateRole,
								PvTransactionMap.attributeMap_UpdateRole, null);
						iDbaBuildRI.put(roleTrans);
						iPvLog.write("PVLabor.getAndCondPopulatePvRes() added Role Transaction:: " + roleTrans, 9);
						updateRoleRate(iDbaBuildRI, roleId, iPvLog);
					}
					for (PVCacheRemote pvLabor : tList) {
						srecid = pvLabor.getString("PV_REC_ID");
						Date updated = pvLabor.getDate("MXUPDATED");
						// For a craft, every listed row is updated when the role was edited. For
						// labor, a row is updated when it was edited or its role id was just
						// changed.
						if (null != srecid && (isCraft() && null != roleId && null != roleUpdate
								|| !isCraft() && (null != updated || isChanged))) {
							sent.add(pvLabor);
							Transaction labTrans = new Transaction("UPDATE_LABOR", 5, 7);
							// Labor uses its own code and name. The craft path uses each row's
							// MX_REC_ID, for example "S1-ELEC", as both code and name prefix.
							if (!isCraft() && (null != updated || isChanged)) {
								labTrans.resetValueSet(mxLaborCode + ":  " + mxName);
								labTrans.addValueSet(mxLaborCode);
							} else {
								labTrans.resetValueSet(pvLabor.getString("MX_REC_ID") + ":  " + mxName);
								labTrans.addValueSet(pvLabor.getString("MX_REC_ID"));
							}
							labTrans.addValueSet(pvCalId);
							MboRemote craftRole = null;
							// The role id comes from the full cache's CRAFT/ROLES row for this
							// craft and URL, else from pvRole_id. pvRole_id defaults to "", so the
							// null case needs an explicit null to have been set.
							if (null != getCraft()) {
								iFullCache.reset();
								iFullCache.setWhere("MX_OBJ_TYPE='CRAFT' AND MX_REC_ID='"
										+ Conversion.parseSQLString(getCraft()) + "' and PV_URL='"
										+ Conversion.parseSQLString(iDbaBuildRI.getPvUrl()) + "' AND PV_TABLE='ROLES'");
								iFullCache.moveFirst();
								craftRole = iFullCache.getMbo();
							}
							if (craftRole != null) {
								labTrans.addValueSet(craftRole.getString("PV_REC_ID"));
							} else if (null != getPvRoleId()) {
								labTrans.addValueSet(getPvRoleId());
							} else {
								labTrans.addValueSet(null);
							}
							labTrans.selectUsingPvId(srecid);
							labTrans.buildMap(PvTransactionMap.objectMap_UpdateLabor,
									PvTransactionMap.attributeMap_UpdateLabor, null);
							labTrans.appendMapAndValue(new String[]{"", "", "ResourceType", "ResourceType", ""},
									"LABOR");
							iDbaBuildRI.put(labTrans);
							iPvLog.write("PVLabor.getAndCondPopulatePvRes() added Labor/Craft Transaction:: " + labTrans, 9);
							// Queues one rate, starting now, the first time a cached labor is
							// updated. The flag stops repeat inserts across calls.
							if (null != iPvResource.getLaborCache().get(pvLabor.getString("mx_rec_id"))
									&& !((PVLabor) iPvResource.getLaborCache().get(pvLabor.getString("mx_rec_id")))
									.getRateHasBeenInserted()) {
								insertResourceRate(iDbaBuildRI, srecid, null, iPvLog);
								((PVLabor) iPvResource.getLaborCache().get(pvLabor.getString("mx_rec_id")))
										.setRateHasBeenInserted(true);
							}
						}
					}
					// A failed batch is only logged and MXUPDATED stays set, so the update is sent
					// again next run; the existing id is still returned.
					if (!iDbaBuildRI.execTransactions()) {
						iPvLog.error("PVLabor.getAndCondPopulatePvRes(1)",
								iDbaBuildRI.getFirstTransactionWithException().toString());
					} else {
						for (PVCacheRemote rec : sent) {
							rec.setValueNull("MXUPDATED");
						}
					}
				}
				// Saves changes made to table rows: MXVALIDATED, PV_RSRC_ROLE_ID and the cleared
				// MXUPDATED. Changes made to rows of the in-memory iCache are not saved here.
				if (null != pvCacheSet) {
					pvCacheSet.save();
					pvCacheSet.close();
				}
				// A craft without a role id skips the export and logs it as failed. It then
				// returns null, so the caller goes on to search Primavera even though labor rows
				// were found.
				if (isCraft ? null != roleId && map.exportMap(iDbaBuildRI, session, "Role", "CRAFT", "CRAFT", mxCraft, roleId)
						: map.exportMap(iDbaBuildRI, session, "Resource", "LABOR", "LABORCODE", mxLaborCode, srecid)) {
					iPvLog.write("PVLabor.getAndCondPopulatePvRes() MAP Sync OK for LABOR -> RSRC.  pvRsrc_id:" + pvRsrc_id, 9);
				} else {
					iPvLog.write("PVLabor.getAndCondPopulatePvRes() MAP Sync FAILED for LABOR -> RSRC. pvRsrc_id:" + pvRsrc_id, 1);
				}
				if (isCraft) {
					return roleId;
				}
				return srecid;
			}
			// Nothing was found, so the table set, if opened, is closed unsaved and null is
			// returned.
			if (null != pvCacheSet) {
				pvCacheSet.close();
			}
		} catch (MXException mxe) {
			mxLogger.error("PVLabor.getAndCondPopulatePvRes() Failed to get PVCache Mbo");
			mxLogger.error(mxe.toString());
			iPvLog.write("PVLabor.getAndCondPopulatePvRes() Failed to get PVCache Mbo", 1);
			iPvLog.write(mxe.toString(), 1);
		} catch (RemoteException re) {
			mxLogger.error("PVLabor.getAndCondPopulatePvRes() Failed to get PVCache Mbo");
			mxLogger.error(re.toString());
			iPvLog.write("PVLabor.getAndCondPopulatePvRes() Failed to get PVCache Mbo", 1);
			iPvLog.write(re.toString(), 1);
		}
		return null;
	}

	
	/**
	 * Labor checks the single RSRC row of its type and id. A craft collects every RSRC row of type
	 * CRAFT for its code, or, when the default organization enables work location prefixes, every
	 * prefix-craft row. It then reads its ROLES row. When several rows match, the scalar values
	 * come from the last one.
	 */
	private Object[] checkExistingForSpecified(MXSession session, PVCacheSetRemote cSet,String url,  List tList,PVLog ilog) throws RemoteException,MXException{
		
		PVCacheRemote pvLabor = null;
		PVCacheRemote pvRole = null;
		String srecid = null;
		Date sUpdated = null;
		Date sValidated = null;
		String roleId = null;
		Date roleUpdate = null;
		Date roleValid = null;
		 boolean isChanged = false;;
		if (!isCraft) {
			String type = "LABOR";
			if (mxIsCraft.equals("Y")) {
				type = "CRAFT";
			}
			String where = "PV_URL='"+url+"' and MX_OBJ_TYPE='"+type+"'"+
						" and MX_REC_ID='"+Conversion.parseSQLString(getId())+ "' and PV_TABLE='RSRC'";
			cSet.setWhere(where);
			cSet.reset();
			cSet.moveFirst();
			pvLabor = (PVCacheRemote)cSet.getMbo();
			if (null != pvLabor){
				tList.add(pvLabor);
				srecid = pvLabor.getString("PV_REC_ID");
				sUpdated = pvLabor.getDate("MXUPDATED");
				
				//Update the PV_RSRC_ROLE_ID if the records hasn't been manually changed.
				if (!pvLabor.getString("PV_RSRC_ROLE_ID").equals(getPvRoleId()) && null == sUpdated) {
				    pvLabor.setValue("PV_RSRC_ROLE_ID", getPvRoleId());
				    isChanged = true;
				};
				
				sValidated = pvLabor.getDate("MXVALIDATED");
				
				ilog.write("PVLabor.getAndConditionallyPopulatePvResource() Located Labor in "
						+ "PVCache table. iPvRecId:" + srecid, 9);
			}
		}else{
			String craftSelect = "MX_REC_ID='"+Conversion.parseSQLString(getId())+"'";
			String empty = "";
			 
			// The session profile's default organization decides whether prefixed craft ids are
			// matched.
			String orgID = session.getProfile().getDefaultOrg();
			
			OrganizationSetRemote orgSet= (OrganizationSetRemote)session.getMboSet("ORGANIZATION");
			orgSet.setWhere("orgid='"+Conversion.parseSQLString(orgID)+"'");
			orgSet.reset();
			
			OrganizationRemote org = null;
			if (orgSet.getMbo(0) != null){
				org = (OrganizationRemote)orgSet.getMbo(0);
			}
			
			boolean enableWorkLocPrefix = false;
			if (org != null && org.getBoolean("PSSPVWORKLOC") == true) {
				enableWorkLocPrefix = true;
			}
			orgSet.close();
			empty = "PV_URL='"+url+"' and MX_OBJ_TYPE='CRAFT'  and PV_TABLE='RSRC' and ";
			craftSelect = "MX_REC_ID='"+Conversion.parseSQLString(getId())+"'";
			// The Oracle form is used for any driver other than the two named, including when the
			// driver name is null.
			String sql = CHECK_PREFIX_SQL_STR_ORACLE + CHECK_CRAFT_SQL_STR_ORACLE;
			String dbDriver = PVApi.getDBDriverName(ilog);
			if (null != dbDriver) {
			    if (dbDriver.equalsIgnoreCase("com.inet.tds.TdsDriver")) {
				sql = CHECK_PREFIX_SQL_STR_SQLSERVER + CHECK_CRAFT_SQL_STR_SQLSERVER;
			    } else if (dbDriver.equalsIgnoreCase("com.ibm.db2.jcc.DB2Driver")) {
				sql = CHECK_PREFIX_SQL_STR_DB2 + CHECH_CRAFT_SQL_STR_DB2;
			    }
			}
			sql += "'"+Conversion.parseSQLString(getId())+"'";
			if(enableWorkLocPrefix == true){
				craftSelect = sql;
			}
			String where = new StringBuffer(empty).append(craftSelect).toString();
			
			cSet.setWhere(where);
			cSet.reset();
			int idx = 0;
			// Walks the set by index until getMbo returns null at the end.
			while ((pvLabor = (PVCacheRemote)cSet.getMbo(idx)) != null) {
				tList.add(pvLabor);
				srecid = pvLabor.getString("PV_REC_ID");
				sUpdated = pvLabor.getDate("MXUPDATED");
				sValidated = pvLabor.getDate("MXVALIDATED");
				
				idx++;
				ilog.write("PVLabor.getAndConditionallyPopulatePvResource() Located Labor " +
						"(from Craft) in PVCache table. iPvRecId:" + srecid, 9);
				
			}
			
			//craft
			empty = "PV_URL='"+url+"' and MX_OBJ_TYPE='"+"CRAFT"+"' ";
			where = empty + " and PV_TABLE='"+"ROLES"+"' and " +
					"MX_REC_ID='"+Conversion.parseSQLString(getId())+"'";
			cSet.setWhere(where);
			cSet.reset();
			cSet.moveFirst();
			pvRole = (PVCacheRemote)cSet.getMbo();
			if (null != pvRole){
				roleId = pvRole.getString("PV_REC_ID");
				roleUpdate = pvRole.getDate("MXUPDATED");
				roleValid = pvRole.getDate("MXVALIDATED");
				
				ilog.write("PVLabor.getAndConditionallyPopulatePvResource() Located Role in " +
						"PVCache table. roleId:" + roleId, 9);
			}
		}
		Object[] success = {srecid, sUpdated, sValidated, roleId, roleUpdate, roleValid, pvRole, new Boolean(isChanged)};
		
		return success;
	}
	
	/**
	 * Scans every row of the in-memory set and filters in Java on URL, type, table and id. A craft
	 * collects LABOR rows whose id is the craft or a valid prefix-craft form, which differs from
	 * the table query, where craft rows have type CRAFT. Every match goes into tList, and the last
	 * one supplies the scalar values.
	 */
	private  Object[] checkExistingInCache(PVCacheSetRemote cSet,String url,  List tList,HashMap iMap, MXSession otherSession,PVLog ilog) throws RemoteException, MXException {
		
		PVCacheRemote pvLabor = null;
		String srecid = null;
		Date sUpdated = null;
		Date sValidated = null;
		String roleId = null;
		Date roleUpdate = null;
		Date roleValid = null;
		PVCacheRemote pvRole = null;
		boolean isChanged = false;
		
		int idx = 0;
		while ((pvLabor = (PVCacheRemote)cSet.getMbo(idx)) != null) {
			idx++;
			String url0 = pvLabor.getString("PV_URL");
			String type = pvLabor.getString("MX_OBJ_TYPE");
			String table = pvLabor.getString("PV_TABLE");
			String recid = pvLabor.getString("MX_REC_ID");
			
			if (url0.equals(url) && type.equals("CRAFT") && table.equals("ROLES") && recid.equals(getId())) {
				pvRole = pvLabor;
				if (null != pvRole){
					roleId = pvRole.getString("PV_REC_ID");
					roleUpdate = pvRole.getDate("MXUPDATED");
					roleValid = pvRole.getDate("MXVALIDATED");
					
					ilog.write("PVLabor.getAndConditionallyPopulatePvResource() Located Role in " +
							"PVCache table. roleId:" + roleId, 9);
				}
			}
			
			if (url0.equals(url) && type.equals("LABOR") && ((isCraft && (recid.equals(getId()) || laborRecordMatchCraft(iMap, recid, getId(), otherSession,ilog))) || (!isCraft && recid.equals(getId())))) {
				tList.add(pvLabor);
				srecid = pvLabor.getString("PV_REC_ID");
				sUpdated = pvLabor.getDate("MXUPDATED");
				
				//Update the PV_RSRC_ROLE_ID if the records hasn't been manually changed.
				if (!pvLabor.getString("PV_RSRC_ROLE_ID").equals(getPvRoleId()) && null == sUpdated) {
				    pvLabor.setValue("PV_RSRC_ROLE_ID", getPvRoleId());
				    isChanged = true;
				};
			
				sValidated = pvLabor.getDate("MXVALIDATED");
				ilog.write("PVLabor.getAndConditionallyPopulatePvResource() Located Labor/Craft in " +
						"PVCache table. iPvRecId:" + srecid, 9);
				
			}
		}
		Object[] success = {srecid, sUpdated, sValidated, roleId, roleUpdate, roleValid, pvRole, new Boolean(isChanged)};
		return success;
	}
	
	/**
	 * Only queues the rate update at mxPayRate for roleId; the caller's execTransactions runs it.
	 * Only slot 0 of the value array is filled.
	 */
	public void updateRoleRate(DBABuildRI iDbaBuildRI, String roleId,PVLog ilog) throws RemoteException{
		Transaction rateTrans=null;
		Object[] oArray = new Object[100];

		oArray[0]=new Double(mxPayRate);

		String[] obmap = null;
		String[][] abmap = null;

		obmap = PvTransactionMap.objectMap_UpdateRoleRate;
		abmap = PvTransactionMap.attributeMap_UpdateRoleRate;
		
		rateTrans = new Transaction("UPDATE_ROLERATE", 5, 7);
		rateTrans.buildMap(obmap, abmap, null);

		rateTrans.buildValueSet(oArray, 0);

		// Select to use 'role_id' attribute for this update
		rateTrans.selectUsingPvId(roleId);

		iDbaBuildRI.put(rateTrans);
		ilog.write("PVLabor.updateRoleRate() added/updated RoleRate Transaction: " + rateTrans, 9);
	}
	
	/**
	 * Only queues the insert. The rate has max units 1.0 and price mxPayRate, effective from
	 * hireDate or, when that is null, from now.
	 */
	public void insertResourceRate(DBABuildRI iDbaBuildRI,String primaryKey, Date hireDate,PVLog ilog) throws RemoteException{
		
		Transaction rateTrans =  null;
		Object[] oArray = null;
		java.util.Date dRateStartDate=null;
		
		if (hireDate == null) dRateStartDate = new java.util.Date();
		else dRateStartDate = hireDate;

		oArray = new Object[4];
		oArray[0] = primaryKey;
		oArray[1] = new Double(1.0); // Max units per time
		oArray[2] = new Double(this.mxPayRate); // Price per unit - from Labor Rate
		oArray[3] = dRateStartDate;
		
		String[] obmap = null;
		String[][] abmap = null;

		obmap = PvTransactionMap.objectMap_InsertResourceRate;
		abmap = PvTransactionMap.attributeMap_InsertResourceRate;
		rateTrans = new Transaction("INSERT_RESOURCERATE", 6, 7);
		rateTrans.buildMap(obmap, abmap, null);
		rateTrans.buildValueSet(oArray, (oArray.length - 1));
		iDbaBuildRI.put(rateTrans);
		ilog.write("PVLabor.getAndConditionallyPopulatePvResource() added LaborRate Transaction: " + rateTrans, 9);
		
	}

	
	/**
	 * Same lookup order as getAndConditionallyPopulatePvResource, but nothing is inserted
	 * directly. If PVCACHE resolves the id, it is stored and the method returns. Otherwise the id
	 * comes from icacheMap, keyed by getId. When that misses, a Resource with one rate and a
	 * pending cache record is added to icraftMap. The parent, calendar and role ids must be
	 * numeric strings, since Integer.parseInt throws on anything else.
	 */
	public void constructPVLabor(PVLog iPvLog, DBABuildRI iDbaBuildRI, PVResource iPvResource,PVCacheSetRemote iCache,PVCacheSetRemote iFullCache,HashMap iMap, MXSession iSession,Boolean iboo,boolean iOverEntireDatabase,int iFrequency,HashMap icacheMap,PVLaborMapSet icraftMap, MboSetRemote pvLaborMboSet) 
		throws RemoteException, BusinessObjectException
	{
		
		String pvCalId = "";
		String pvId = null;

		// Get the Primavera resource id from local Resource Cache
		PVLabor labor = (PVLabor)iPvResource.getLaborCache().get(getId());
		// Only the labor cache is checked here, even when this object is a craft.
		if (null != labor && !labor.getPvId().equals(""))
		{
			iPvLog.write("PVLabor.getAndCondPopulatePvRes() Located Labor/Craft in the PVResource Cache. Resource:"+ labor, 9);
			return;
		}

		if (PVProperties.bExportCalendar == false)
		{
			iPvLog.write("PVLabor.getAndConditionallyPopulatePvResource: Skip! Because mxe.primavera.exportcalendars is set 'N'.", 9);
		}
		else
		{
			// If Labor has a Calendar - create in Primavera if necessary - 	Get the Primavera id from the local Resource Cache
			String calendarId = getCalendar();
			if (null != calendarId && !calendarId.equals(""))
			{
				// Get the Calendar details from the PVResourceCache or else create it in Primavera
				PVCalendar pvCalendar = (PVCalendar) iPvResource.getCalendarCache().get(calendarId);
				if (null != pvCalendar)
				{
					pvCalId = pvCalendar.getPvId();
					if (null != pvCalId && pvCalId.equals(""))
					{
						pvCalId = pvCalendar.getAndConditionallyPopulatePvResource(iPvLog, iDbaBuildRI, iPvResource,iCache, iFullCache, iSession, null, iOverEntireDatabase,iFrequency);
					}

					if (!pvCalId.equals(""))
					{
						iPvLog.write("PVLabor.getAndCondPopulatePvRes() Located Calendar in the PVResource Cache. Resource:"+ pvCalendar, 9);
					}
					else
					{
						mxLogger.info("PVLabor.getAndCondPopulatePvRes() Calendar found in PVResource Cache but PvId is un-initialised");
						iPvLog.write("PVLabor.getAndCondPopulatePvRes()  Calendar found in PVResource Cache but PvId is un-initialised", 1);
						
					}
				}
				else
				{
					// Create the Calendar in Primavera
					PVCalendar newPVCal = new PVCalendar(iSession,getPvVersion());
					CalendarRemote calremote=null;
					
					try {
                        MboSetRemote calendars= iSession.getMboSet("CALENDAR");

                        String pvCalString="calnum='"+Conversion.parseSQLString(calendarId)+"' and "+"orgid = '"+Conversion.parseSQLString(orgId)+"'";
                        calendars.setWhere(pvCalString);
                        calendars.reset();
                        if (calendars.count()>0) {
                            calremote = (CalendarRemote) calendars.getMbo(0);
                        }
                        calendars.close();
                    } 
					catch (MXException mxe) {
				        iPvLog.error("GeneralError", "PVLabor.getAndCondPopulatePvRes() error when query Calendar \n" + mxe.toString());
				        return;
				    }
					if (null!=calremote) newPVCal.initialise(iPvLog,calremote);
					else newPVCal.initialise(iPvLog,calendarId);
					
					iPvLog.write("PVLabor.getAndCondPopulatePvRes() New Calendar "+ newPVCal, 9);
					pvCalId = newPVCal.getAndConditionallyPopulatePvResource(iPvLog,
					 		iDbaBuildRI, iPvResource, iCache,iFullCache, iSession,null,iOverEntireDatabase,iFrequency);
				}
			}
		}

		iDbaBuildRI.initTransactions();
		iDbaBuildRI.stopAtFirstError(true);
			
		// Check the PVCache table next
		if (!iOverEntireDatabase)
		{
			pvId = updateResourcesInPVCache(iDbaBuildRI,iPvResource,iCache,iFullCache,iMap,pvCalId,iSession,iPvLog,iboo,iFrequency);
		}
        if (null!=pvId) {
            this.setPVIds(pvId);
            return;
        }
			
		// Get the Primavera Id of this LABOR Resource from the Primavera Id map.
		iPvLog.write("PVLabor.getAndCondPopulatePvRes() Searching for Resource: " + mxLaborCode, 9);
		this.pvRsrc_id = (String)icacheMap.get(this.getId());
		iPvLog.write("PVLabor.getAndCondPopulatePvRes() Found Resource: " + mxLaborCode + " PVId: " + pvRsrc_id, 9);
		// Found in Primavera: a cross-reference and a map record are written only when a parent id
		// is set.
		if (pvRsrc_id != null && !pvRsrc_id.equals(""))
		{
			if (!pvParentRsrc_id.equals(""))
			{
				PvCacheRec mxCacheRec = new PvCacheRec();
				if (mxIsCraft.equals("Y"))mxCacheRec.mxObjType = "CRAFT";
				else mxCacheRec.mxObjType = "LABOR";
				mxCacheRec.pvTable = "RSRC";
				mxCacheRec.mxDescription=mxName;
				mxCacheRec.mxRecId = getId(); // Get the Labor Code from PVLabor
				mxCacheRec.pvRec_id = pvRsrc_id;
				mxCacheRec.pvRsrcRoleId = getPvRoleId();
				mxCacheRec.pvUrl=iDbaBuildRI.getPvUrl();
				mxCacheRec.psspvprimdbname = iDbaBuildRI.getPvUrl()+"@"+iDbaBuildRI.getPvDBName();
				mxCacheRec.insert(iPvLog,iCache); // Insert XREF LABOR record to table and cache

				// Write Map record
				if(map.exportMap(iDbaBuildRI, session, "Resource", "LABOR", "LABORCODE", mxLaborCode, pvRsrc_id))
				{
					iPvLog.write("PVLabor.getAndCondPopulatePvRes() MAP Sync OK for LABOR -> RSRC."+"  pvRsrc_id:"+pvRsrc_id, 9);
				}
				else
				{
					iPvLog.write("PVLabor.getAndCondPopulatePvRes() MAP Sync FAILED for LABOR -> RSRC."+" pvRsrc_id:"+pvRsrc_id, 1);
				}
			}
		}
		else // Labor NOT found in Primavera
		{
			// Not found, so a Resource is built with name, code, and the parent, calendar and
			// primary role when known. The role follows the same cached-craft-then-pvRole_id order
			// as the direct insert.
			PVLaborMap mPVLaborMap=new PVLaborMap();
			
			Resource activeResource = new Resource(iDbaBuildRI.getSession());
			activeResource.setName(mxLaborCode+":  "+mxName);
			activeResource.setId(mxLaborCode);
			
			if (pvParentRsrc_id != null && !pvParentRsrc_id.equals("")) 
			{
				activeResource.setParentObjectId(new ObjectId(Integer.parseInt(pvParentRsrc_id)));
			}
				
			if (pvCalId != null && !pvCalId.equals("")) 
			{
				activeResource.setCalendarObjectId(new ObjectId(Integer.parseInt(pvCalId)));
			}
				
			if (getCraft()!=null)
			{
				PVLabor cr=(PVLabor)iPvResource.getCraftCache().get(getCraft());
				if ((cr==null) && (getPvRoleId()!=null) && (!getPvRoleId().equals(""))) {
				    activeResource.setPrimaryRoleObjectId(new ObjectId(Integer.parseInt(this.getPvRoleId())));
				} else if (cr != null) { 
				    activeResource.setPrimaryRoleObjectId(new ObjectId(Integer.parseInt(cr.getPvId())));
				} 
			}
				
			activeResource.setResourceType(ResourceType.LABOR);
			mPVLaborMap.setBusinessObject(activeResource);

			ResourceRate labRate = new ResourceRate(iDbaBuildRI.getSession());
				
			labRate.setMaxUnitsPerTime(new UnitsPerTime(1.0));
			labRate.setPricePerUnit(new Cost(this.mxPayRate));
			// This also stores the current time in mxHireDate, so later rate inserts for this
			// object use it as well.
			if (mxHireDate == null) mxHireDate = new java.util.Date();
			labRate.setEffectiveDate(new BeginDate(mxHireDate));
				
			mPVLaborMap.setAdditionalRate(labRate);

			// Save XREF to the new Labor/Craft Resource with the map
			PvCacheRec mxCacheRec = new PvCacheRec();
			if (mxIsCraft.equals("Y"))mxCacheRec.mxObjType = "CRAFT";
			else mxCacheRec.mxObjType = "LABOR";

			mxCacheRec.pvTable = "RSRC";
			mxCacheRec.mxDescription=mxName;
			mxCacheRec.mxRecId = getId(); // Get the Labor Code from PVLabor
			// pvRsrc_id is still null or "" at this point, so the cache record carries no
			// Primavera id yet.
			mxCacheRec.pvRec_id = pvRsrc_id;
			mxCacheRec.pvRsrcRoleId = getPvRoleId();
			mxCacheRec.pvUrl=iDbaBuildRI.getPvUrl();
			mxCacheRec.psspvprimdbname = iDbaBuildRI.getPvUrl()+"@"+iDbaBuildRI.getPvDBName();				    
			mPVLaborMap.setCacheRec(mxCacheRec);			
			// Construct Synchronize data here and add to Map Set				
			if (laborMbo!=null)
			{
				Transaction sTrans=map.constructMap(activeResource, pvLaborMboSet, this.laborMbo, "Resource", "LABOR");
				if (null!=sTrans)mPVLaborMap.getMapTransSet().add(sTrans);
			}					
			icraftMap.add(mPVLaborMap);
		}
	}
	

	
	/**
	 * Role counterpart of constructPVLabor. Calendars are not handled, so pvCalId stays "". The id
	 * map craftMap is keyed by getId. When unresolved, a Role with a rate transaction and a
	 * pending ROLES cache record is added to pvMap. pvParentRole_id must be numeric when set.
	 */
	public void constructPVCraft(PVLog iPvLog, DBABuildRI iDbaBuildRI, PVResource iPvResource,PVCacheSetRemote iCache,PVCacheSetRemote iFullCache,HashMap iMap, MXSession iSession,Boolean iboo,boolean iOverEntireDatabase,int iFrequency,HashMap craftMap,PVCraftMapSet pvMap, MboSetRemote pvCraftMboSet) 
		throws RemoteException, BusinessObjectException
	{
		
		String pvCalId = "";
		String pvId = null;

		// Get the Primavera resource id from local Resource Cache
		PVLabor craft = (PVLabor)iPvResource.getCraftCache().get(getId());
		if (null != craft && !craft.getPvId().equals(""))
		{
			iPvLog.write("PVLabor.getAndCondPopulatePvRes() Located Labor/Craft in the PVResource Cache. Resource:"+ craft, 9);
			return;
		}

		PVLabor aCraft=(PVLabor)iPvResource.getCraftCache().get(getId());
		if (null!=aCraft) aCraft.getPvId();

		iDbaBuildRI.initTransactions();
		iDbaBuildRI.stopAtFirstError(true);
			
		// Check the PVCache table next
		if (!iOverEntireDatabase)
		{
			pvId = updateResourcesInPVCache(iDbaBuildRI,iPvResource,iCache,iFullCache,iMap,pvCalId,iSession,iPvLog,iboo,iFrequency);
		}
        if (null!=pvId) {
            // The id from PVCACHE is stored in pvRsrc_id, even though for a craft it is the role
            // id.
            this.setPVIds(pvId);
            return;
        }
			
		// Get the Primavera Id of this CRAFT from the Primavera Id map.
		this.pvRsrc_id = (String)craftMap.get(this.getId());
		String pvResId = this.pvRsrc_id;
		iPvLog.write("PVLabor.getAndCondPopulatePvRes() Searching for Resource: " + mxLaborCode, 9);
		
		if (this.pvRsrc_id != null && !this.pvRsrc_id.equals(""))
		{
			// A cross-reference is written only when a parent role id is set; otherwise the found
			// id is kept without a record.
			if (isCraft() && !pvParentRole_id.equals(""))
			{
				PvCacheRec mxCacheRec = new PvCacheRec();
				mxCacheRec.mxObjType = "CRAFT";
				mxCacheRec.pvTable = "ROLES";
				mxCacheRec.mxDescription=mxName;
				mxCacheRec.mxRecId = getId(); // Get the Craft from PVLabor
				mxCacheRec.pvRec_id = pvResId;
				mxCacheRec.pvUrl=iDbaBuildRI.getPvUrl();
				mxCacheRec.psspvprimdbname = iDbaBuildRI.getPvUrl()+"@"+iDbaBuildRI.getPvDBName();
				mxCacheRec.insert(iPvLog,iCache); // Insert XREF CRAFT record to table and cache

				// Write Map record
				if(map.exportMap(iDbaBuildRI, session, "Role", "CRAFT", "CRAFT", mxCraft, pvResId))
				{
					iPvLog.write("PVLabor.getAndCondPopulatePvRes() MAP Sync OK for CRAFT -> RSRC."+"  PvTaskId:"+pvResId, 9);
				}
				else
				{
					iPvLog.write("PVLabor.getAndCondPopulatePvRes() MAP Sync FAILED for CRAFT -> RSRC."+" PvTaskId:"+pvResId, 1);
				}
			}
		}
		else // Craft NOT found in Primavera
		{
			PVCraftMap mPVCraftMap=new PVCraftMap();
			Role activeRole = new Role(iDbaBuildRI.getSession());
			activeRole.setName(mxCraft+":  "+mxName);
			activeRole.setId(mxCraft);
			
			if (pvParentRole_id != null && !pvParentRole_id.equals("")) // add parent role id for the object
			{
				activeRole.setParentObjectId(new ObjectId(Integer.parseInt(pvParentRole_id)));
			} 
			mPVCraftMap.setBusinessObject(activeRole);
			// The rate transaction carries mxPayRate but selects no role id, unlike
			// updateRoleRate.
			Transaction craftTrans=this.constructRoleRateTrans();
			if (null!=craftTrans){mPVCraftMap.setRateTrans(craftTrans);}
			
				
			// Save XREF to the new Craft Role with the map
			PvCacheRec mxCacheRec = new PvCacheRec();
			mxCacheRec.mxObjType = "CRAFT";

			mxCacheRec.pvTable = "ROLES";
			mxCacheRec.mxDescription=mxName;
			mxCacheRec.mxRecId = getId(); // Get the Craft from PVLabor
			mxCacheRec.pvRec_id = pvResId;
			mxCacheRec.pvUrl=iDbaBuildRI.getPvUrl();
			mxCacheRec.psspvprimdbname = iDbaBuildRI.getPvUrl()+"@"+iDbaBuildRI.getPvDBName();				    
			mPVCraftMap.setCacheRec(mxCacheRec);

			// Construct Synchronize data here and add to Map Set				
			Transaction sTrans=map.constructMap(activeRole, pvCraftMboSet, this.craftMbo, "Role", "CRAFT");
			if (null!=sTrans)mPVCraftMap.getMapTransSet().add(sTrans);
			
			pvMap.add(mPVCraftMap);
		}
			
	}
	
	
	
/**
 * Builds the same UPDATE_ROLERATE transaction as updateRoleRate, carrying mxPayRate in slot 0. It
 * returns the transaction instead of queuing it and leaves the target role unselected.
 */
public Transaction constructRoleRateTrans()
{
	
	Transaction rateTrans =  null;
	Object[] oArray = new Object[100];

	oArray[0]=new Double(mxPayRate);
	String[][]abMap=null;
	String[] obMap=PvTransactionMap.objectMap_UpdateRoleRate;
	abMap=PvTransactionMap.attributeMap_UpdateRoleRate;
	
	rateTrans = new Transaction("UPDATE_ROLERATE", 5, 7);
	rateTrans.buildMap(obMap, abMap, null);

	rateTrans.buildValueSet(oArray, 0);

	
	return rateTrans;
}

/**
 * Sets only the own id, leaving both parent ids untouched. The construct methods store either a
 * resource id or a role id here.
 */
public void setPVIds(String sPV) {
    this.pvRsrc_id = sPV;
    return;
};

}
