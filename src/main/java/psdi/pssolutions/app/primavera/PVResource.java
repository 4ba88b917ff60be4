/*
 * Collects the labor, craft, tool, calendar, expense-category, PO-line and PR-line resources of a
 * work tree, turning business-object (Mbo) sets and row vectors into PV objects. The
 * initialise...Cache methods fill Hashtable caches keyed by code from whole Mbo sets. The planned
 * and actual methods walk row vectors for one piece of work and search the matching Vector list by
 * id first: they either update the entry already there or build a new one from the cache or a
 * fresh Mbo query. The excludeLabor flag drops rows that carry a labor code but keeps craft rows,
 * and exportCalendars turns calendar loading off. Mbo and remote failures are caught, written to
 * both the logger and the PVLog at level 1, and end the method with whatever it had built so far.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import psdi.app.calendar.CalendarRemote;
import psdi.app.calendar.CalendarSetRemote;
import psdi.app.craft.CraftRemote;
import psdi.app.item.ToolItemRemote;
import psdi.app.item.ToolItemSetRemote;
import psdi.app.labor.LaborRemote;
import psdi.app.labor.LaborSetRemote;
import psdi.app.location.LocationSetRemote;
import psdi.app.site.OrganizationSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * This class encapsulates the enterprise resources of planned and actual
 * work.
 */
public class PVResource {
	/**
	 * Shared by every instance; each error sent here is also written to the PVLog passed to the
	 * failing method.
	 */
	private static final MXLogger mxLogger = MXLoggerFactory
			.getLogger("maximo.application.primavera");

	/**
	 * Starts as an empty PVLabor built in the constructor. initialisePrimaryResource replaces it,
	 * and can leave it null when the lead craft is neither cached nor found.
	 */
	private PVLabor primaryResource = null;

	/**
	 * Keyed by labor code. initialiseCraftLaborCache fills it from a labor set, and the planned
	 * and actual labor methods add entries built from a PV id string.
	 */
	private Hashtable laborCache;

	/**
	 * Cleared together with laborCache at the start of initialiseCraftLaborCache; clearCache
	 * leaves it as it is.
	 */
	private Hashtable craftCache;

	/**
	 * Keyed by tool id, from the ITEMNUM values read in initialiseToolCache.
	 */
	private Hashtable toolCache;

	/**
	 * Keyed by calendar id, from CALNUM. It stays as it was when exportCalendars is false.
	 */
	private Hashtable calendarCache;

	/**
	 * Holds the three fixed categories built by initialiseExpenseCategoryCache, keyed by category
	 * id.
	 */
	private Hashtable expenseCategoryCache;

	private Hashtable orgCache;

	private Hashtable locationCache;

	/**
	 * The Vector lists hold the resources of the current work. The find methods search them in
	 * order by getId(), and the initialise methods call those searches before adding.
	 */
	private Vector materialList;

	private Vector laborList;

	private Vector craftList;

	private Vector toolList;

	private Vector polineList;

	private Vector prlineList;

	/**
	 * Stays -1 only until the constructor runs; it is then handed to every PV object this class
	 * creates.
	 */
	private int pvVersion = -1;

	/**
	 * When true, rows with a labor code are skipped and the labor cache is not built, but craft
	 * rows are still processed.
	 */
	private boolean excludeLabor = false;

	private boolean exportCalendars = true;

	MXSession session = null;

	/**
	 * All caches and lists start empty. primaryResource starts as a fresh PVLabor, so
	 * getPrimaryResource returns non-null before initialisePrimaryResource runs.
	 */
	public PVResource(final MXSession session, final int version,boolean excludeLabor, boolean exportcalendars) {
		this.laborCache = new Hashtable();

		this.craftCache = new Hashtable();

		this.toolCache = new Hashtable();

		this.calendarCache = new Hashtable();

		this.expenseCategoryCache = new Hashtable();

		this.orgCache = new Hashtable();
		this.locationCache = new Hashtable();

		this.materialList = new Vector();
		this.laborList = new Vector();
		this.craftList = new Vector();
		this.toolList = new Vector();
		this.polineList = new Vector();
		this.prlineList = new Vector();

		this.session = session;
		this.pvVersion = version;
		this.excludeLabor = excludeLabor;
		this.primaryResource = new PVLabor(this.session, this.pvVersion);

		this.exportCalendars=exportcalendars;
	}

	/**
	 * Returns the field itself, so a caller's puts and clears change this object's cache.
	 */
	public Hashtable getLaborCache() {
		return this.laborCache;
	}

	public Hashtable getCraftCache() {
		return this.craftCache;
	}

	public Hashtable getToolCache() {
		return this.toolCache;
	}

	public Hashtable getCalendarCache() {
		return this.calendarCache;
	}

	public PVLabor getPrimaryResource() {
		return this.primaryResource;
	}

	public Vector getMaterialList() {
		return this.materialList;
	}

	public Vector getLaborList() {
		return this.laborList;
	}

	public Vector getCraftList() {
		return this.craftList;
	}

	public Vector getToolList() {
		return this.toolList;
	}

	public Vector getPOLineList() {
		return this.polineList;
	}

	public Vector getPRLineList() {
		return this.prlineList;
	}

	/**
	 * Clears only the labor, tool and calendar caches; the craft and expense-category caches and
	 * all the lists keep their contents.
	 */
	public void clearCache() {
		this.laborCache.clear();
		this.toolCache.clear();
		this.calendarCache.clear();
	}

	/**
	 * Linear scan of laborList that returns the first entry whose id equals the argument, or null
	 * when none matches or the list is empty.
	 */
	public PVLabor findLabor(final String id) {
		final Enumeration e = getLaborList().elements();
		while (e.hasMoreElements()) {
			PVLabor res = null;
			res = (PVLabor) e.nextElement();
			if (res.getId().equals(id)) {
				return res;
			}
		}
		return null;
	}

	/**
	 * Searches craftList, whose entries are PVLabor objects, the same way findLabor searches
	 * laborList.
	 */
	public PVLabor findCraft(final String id) {
		final Enumeration e = getCraftList().elements();
		while (e.hasMoreElements()) {
			PVLabor res = null;
			res = (PVLabor) e.nextElement();
			if (res.getId().equals(id)) {
				return res;
			}
		}
		return null;
	}

	public PVMaterial findMaterial(final String id) {
		final Enumeration e = getMaterialList().elements();
		while (e.hasMoreElements()) {
			PVMaterial res = null;
			res = (PVMaterial) e.nextElement();
			if (res.getId().equals(id)) {
				return res;
			}
		}
		return null;
	}

	public PVTool findTool(final String id) {
		final Enumeration e = getToolList().elements();
		while (e.hasMoreElements()) {
			PVTool res = null;
			res = (PVTool) e.nextElement();
			if (res.getId().equals(id)) {
				return res;
			}
		}
		return null;
	}

	/**
	 * Same linear first-match search over the PO-line list; initialisePOLine uses it to tell a new
	 * line from a repeated one.
	 */
	public PVPOLine findPOLine(final String id) {
		final Enumeration e = getPOLineList().elements();
		while (e.hasMoreElements()) {
			PVPOLine res = null;
			res = (PVPOLine) e.nextElement();
			if (res.getId().equals(id)) {
				return res;
			}
		}
		return null;
	}

	public PVPRLine findPRLine(final String id) {
		final Enumeration e = getPRLineList().elements();
		while (e.hasMoreElements()) {
			PVPRLine res = null;
			res = (PVPRLine) e.nextElement();
			if (res.getId().equals(id)) {
				return res;
			}
		}
		return null;
	}

	/**
	 * Returns at once when labor is excluded, and leaves the labor and craft caches untouched
	 * rather than cleared.
	 */
	public void initialiseCraftLaborCache(final PVLog log,
			final LaborSetRemote laborSet) {
		if(excludeLabor){
			return;
		}
		this.laborCache.clear();
		this.craftCache.clear();

		try {
			int index = 0;
			MboRemote ptr = null;

			if (!this.excludeLabor) {
				index = 0;
				// Rows are read by position until getMbo returns null, which happens once the
				// index runs past the last row.
				while ((ptr = laborSet.getMbo(index)) != null) {
					final LaborRemote labor = (LaborRemote) ptr;
					final String laborCode = labor.getString("LABORCODE");
					log.write(
							"PVResource.initialiseCraftLaborCache() LABORCODE got: "
									+ laborCode, 9);
					// A blank labor code is logged and skipped. The index is advanced before
					// continue, otherwise the same row would be fetched again forever.
					if (null == laborCode || laborCode.equals("")) {
						String error = "PVResource.initialiseCraftLaborCache() Failed to get Labor Mbo";
						this.mxLogger.error(error);
						log.write(error, 1);
						index++;
						continue;
					}
					// The first row for a code builds the cached PVLabor; a later row with the
					// same code only logs the entry already there.
					PVLabor laborRes = (PVLabor) this.laborCache
							.get(laborCode);
					if (laborRes == null) {
						PVLabor PVLabor = new PVLabor(this.session,
								this.pvVersion);
						PVLabor.initialise(log, labor);
						laborCache.put(PVLabor.getId(), PVLabor);
						log
								.write(
										"PVResource.initialiseCraftLaborCache()to Hashtable laborCache have added: \r\n"
												+ PVLabor, 9);
					} else {
						log
								.write(
										"PVResource.initialiseCraftLaborCache()to Hashtable laborCache have updated: \r\n"
												+ laborRes, 9);
					}
					index++;
				}
			}
		} catch (final MXException e) {
			String error = "PVResource.initialiseCraftLaborCache()Exception whilst fetching Labor/Craft Mbo";
			this.mxLogger.error(error);
			this.mxLogger.error(e.toString());
			log.write(error, 1);
			log.write(e.toString(), 1);
		} catch (final RemoteException e) {
			String error = "PVResource.initialiseCraftLaborCache()Exception whilst fetching Labor/Craft Mbo";
			this.mxLogger.error(error);
			this.mxLogger.error(e.toString());
			log.write(error, 1);
			log.write(e.toString(), 1);
		}
	}

	/**
	 * Follows the same index walk as initialiseCraftLaborCache, but over tool items keyed by
	 * ITEMNUM, and it always clears the tool cache first.
	 */
	public void initialiseToolCache(final PVLog log,
			final ToolItemSetRemote toolSet) {
		ToolItemSetRemote toolSet1 = null;
		this.toolCache.clear();
		try {
			toolSet1 = toolSet;
			int index = 0;
			MboRemote ptr = null;
			while ((ptr = toolSet1.getMbo(index)) != null) {
				final ToolItemRemote tool = (ToolItemRemote) ptr;
				final String toolCode = tool.getString("ITEMNUM");
				log.write(
						"PVResource.initialiseToolCache() From ToolItemSetRemote got: "
								+ toolCode, 9);
				// A blank item number is logged and skipped, and the index still advances so the
				// loop moves on.
				if (toolCode.equals("") || toolCode == null) {
					String error = "PVResource.initialiseToolCache()Failed to get Tool Mbo";
					this.mxLogger.error(error);
					log.write(error, 1);
					index++;
					continue;
				} else {
					// Duplicate item numbers keep the first PVTool built; later rows only log it.
					PVTool PVTool = (PVTool) this.toolCache.get(toolCode);
					if (PVTool == null) {
						PVTool = new PVTool(this.session, this.pvVersion);
						PVTool.initialise(log, tool);
						this.toolCache.put(PVTool.getId(), PVTool);
						log
								.write(
										"PVResource.initialiseToolCache() to Hashtable toolCache have added: \r\n"
												+ PVTool, 9);
					} else {// PVTool exists
						log
								.write(
										"PVResource.initialiseToolCache() to Hashtable toolCache have updated: \r\n"
												+ PVTool, 9);
					}
					index++;
				}
			}
		} catch (final MXException e) {
			String error = "PVResource.initialiseToolCache() Exception whilst fetching Tool Mbo";
			this.mxLogger.error(error);
			this.mxLogger.error(e.toString());
			log.write(error, 1);
			log.write(e.toString(), 1);
		} catch (final RemoteException e) {
			String error = "PVResource.initialiseToolCache() Exception whilst fetching Tool Mbo";
			this.mxLogger.error(error);
			this.mxLogger.error(e.toString());
			log.write(error, 1);
			log.write(e.toString(), 1);
		}
	}

	/**
	 * When calendars are not exported, it logs at level 3 and returns without clearing the
	 * existing calendar cache.
	 */
	public void initialiseCalendarCache(final PVLog log,
			final CalendarSetRemote calendarSet) {
		
		if(!this.exportCalendars){
			log.write("PVResource.initialisesCalendarCache(): mxe.primavera.exportcalendars is set 'N', so need not initialize Calendar resource.", 3);
			return;
		}
		
		CalendarSetRemote calendarSet1 = null;
		this.calendarCache.clear();

		try {
			calendarSet1 = calendarSet;
			int index = 0;
			MboRemote ptr = null;
			log.write("PVResource.initialisesCalendarCache()From CalendarSet START", 9);
			// Same index walk as the other cache builders; each CALNUM value builds one PVCalendar
			// unless that code is already cached.
			while ((ptr = calendarSet1.getMbo(index)) != null) {
				final CalendarRemote calendar = (CalendarRemote) ptr;
				final String calendarCode = calendar.getString("CALNUM");
				log.write(
						"PVResource.initialisesCalendarCache()From CalendarSet got: "
								+ calendarCode, 9);
				if (calendarCode.equals("")
						|| calendarCode == null) {
					log.write("PVResource.initialiseCalendarCache()Failed to get calendar Mbo", 1);
					// Advance past a blank calendar code so the next getMbo call reads the
					// following row.
					index++;
					continue;
				} else {
					PVCalendar PVCalendar = (PVCalendar) this.calendarCache
							.get(calendarCode);
					if (PVCalendar == null) {
						PVCalendar = new PVCalendar(this.session,
								this.pvVersion);
						PVCalendar.initialise(log, calendar);
						this.calendarCache.put(PVCalendar.getId(),
								PVCalendar);
						log
								.write(
										"PVResource.initialiseCalendarCache()to Hashtable calendarcache have added: \r\n"
												+ PVCalendar, 9);
					} else {// PVCalendar exists
						log
								.write(
										"PVResource.initialiseCalendarCache()to Hashtable calendarcache have updated: \r\n"
												+ PVCalendar, 9);
					}
					index++;
				}
			}
		} catch (final MXException e) {
			String error = "PVResource.initialiseCalendarCache() Exception whilst fetching calendar Mbo";
			this.mxLogger.error(error);
			this.mxLogger.error(e.toString());
			log.write(error, 1);
			log.write(e.toString(), 1);
		} catch (final RemoteException e) {
			String error = "PVResource.initialiseCalendarCache() Exception whilst fetching calendar Mbo";
			this.mxLogger.error(error);
			this.mxLogger.error(e.toString());
			log.write(error, 1);
			log.write(e.toString(), 1);
		}
	}

	/**
	 * Looks up leadCraftCode in the labor cache of res, which may be this object. Only on a miss,
	 * and only when labor is not excluded, does it query the CRAFT set and build the primary
	 * resource from the first matching row. A miss with no matching craft leaves primaryResource
	 * null.
	 */
	public void initialisePrimaryResource(final PVLog log, 
			final PVResource res,
			final MXSession session, 
			final String leadCraftCode) {
		MboSetRemote craftSet = null;
		CraftRemote craft = null;

		try {
			this.primaryResource = (PVLabor) res.getLaborCache().get(
					leadCraftCode);
			if (null == this.primaryResource) {

				if (!this.excludeLabor) {
					craftSet = session.getMboSet("CRAFT");
					// The code is escaped by sqlString before it is put inside the quoted literal.
					craftSet.setWhere("craft = '" + sqlString(leadCraftCode) + "'");
					craftSet.reset();
					// Guards getMbo(0) so it is only called when the query returned at least one
					// row.
					if (craftSet.count() > 0) {
						craft = (CraftRemote) craftSet.getMbo(0);
					}
					if (null != craft) {
						this.primaryResource = new PVLabor(session,
								this.pvVersion);
						this.primaryResource.initialise(log, craft);
						// The resource built from a craft Mbo is flagged with setIsCraft(false).
						this.primaryResource.setIsCraft(false);
					}
				}
				// Closes the set on the normal path; an exception thrown after getMboSet goes
				// straight to the catch blocks.
				if (null != craftSet) {
					craftSet.close();
				}
			} else {
				log
						.write(
								"PVResource.initialisePrimaryResource() LeadCraft: "
										+ this.primaryResource.getId()
										+ " PVId: "
										+ this.primaryResource.getPvId(),
								9);
			}
		} catch (final MXException e) {
			String error = "PVResource.initialisePrimaryResource() Exception whilst fetching Labor Mbo";
			this.mxLogger.error(error);
			this.mxLogger.error(e.toString());
			log.write(error, 1);
			log.write(e.toString(), 1);
		} catch (final RemoteException e) {
			String error = "PVResource.initialisePrimaryResource() Exception whilst fetching Labor Mbo";
			this.mxLogger.error(error);
			this.mxLogger.error(e.toString());
			log.write(error, 1);
			log.write(e.toString(), 1);
		}
		
	}

	public int getPvVersion() {
		return this.pvVersion;
	}

	// Escapes a value for a quoted SQL literal; null stays null.
	private static String sqlString(String value) {
		return value == null ? null : Conversion.parseSQLString(value);
	}

	/**
	 * Returns the PSSPVWORKLOCPREFIX of the location at the given site. It returns null when
	 * either argument is null or empty, when no row matches, when any exception is caught, or when
	 * the stored prefix is empty.
	 */
	private String getPssPvWorkLocPrefixOfLocation(String location, String siteID,
			MXSession session, PVLog log) {
		String prefix = null;
		LocationSetRemote set = null;
		try {
			if(null==location||location.equals("")||null==siteID||siteID.equals("")){
				return prefix;
			}
			set = (LocationSetRemote) session.getMboSet("LOCATIONS");
			set.setWhere("LOCATION='" + sqlString(location) + "' AND SITEID='"
					+ sqlString(siteID) + "'");
			set.reset();
			// Positions the set on its first row so the no-argument getMbo() below reads that row.
			set.moveFirst();
			if (set.count() > 0) {
				prefix = set.getMbo().getString("PSSPVWORKLOCPREFIX");
			}
			set.close();
		} catch (MXException e) {
			String err = "Method PVResource.getPssPvWorkLocPrefixOfLocation() failed.";
			this.mxLogger.error(err);
			this.mxLogger.error(e.toString());
			log.write(err, 1);
			log.write(e.toString(), 1);
		} catch (RemoteException e) {
			String err = "Method PVResource.getPssPvWorkLocPrefixOfLocation() failed.";
			this.mxLogger.error(err);
			this.mxLogger.error(e.toString());
			log.write(err, 1);
			log.write(e.toString(), 1);
		} catch (Exception e) {
			String err = "Method PVResource.getPssPvWorkLocPrefixOfLocation() failed.";
			this.mxLogger.error(err);
			this.mxLogger.error(e.toString());
			log.write(err, 1);
			log.write(e.toString(), 1);
		}

		// Turns an empty prefix into null, so a caller only needs a null check.
		if (null != prefix && prefix.equals("")) {
			prefix = null;
		}
		return prefix;
	}

	/**
	 * Decides whether an organization is scheduled by work location. When the work tree's
	 * organization list cache has entries, the answer is whether it maps orgid to 1. Otherwise the
	 * ORGANIZATION set is queried for that orgid with PSSPVWORKLOC=1, and a blank orgid or any
	 * failure gives false.
	 */
	private boolean orgScheduleByWorkLoc(String orgid, MXSession session, PVLog log, WOTreeNode wotNode) {
		boolean result = false;
		if(wotNode.getThisWOTree().getPVAPI().getOrgListCache().size()>0){
			// The cache value is an Integer flag; only the value 1 counts as scheduled by work
			// location.
			if(((Integer) wotNode.getThisWOTree().getPVAPI().getOrgListCache().get(orgid)).intValue()==1){
				result = true;
			}
		}else{
			OrganizationSetRemote orgSet = null;
			try {

				if (null == orgid || orgid.equals("")) {
					return result;
				}
				orgSet = (OrganizationSetRemote) session
						.getMboSet("ORGANIZATION");
				orgSet.setWhere("ORGID='" + sqlString(orgid) + "' and PSSPVWORKLOC=1");
				orgSet.reset();
				if (orgSet.count() > 0) {
					result = true;
				}
				orgSet.close();
			} catch (MXException e) {
				String err = "Method PVResource.orgScheduleByWorkLoc() failed.";
				this.mxLogger.error(err);
				this.mxLogger.error(e.toString());
				log.write(err, 1);
				log.write(e.toString(), 1);
			} catch (RemoteException e) {
				String err = "Method PVResource.orgScheduleByWorkLoc() failed.";
				this.mxLogger.error(err);
				this.mxLogger.error(e.toString());
				log.write(err, 1);
				log.write(e.toString(), 1);
			} catch (Exception e) {
				String err = "Method PVResource.orgScheduleByWorkLoc() failed.";
				this.mxLogger.error(err);
				this.mxLogger.error(e.toString());
				log.write(err, 1);
				log.write(e.toString(), 1);
			}
		}
		
		return result;
	}

	/**
	 * Each element of wpLaborCache is a Vector holding labor code, craft, orgid, a Double rate, a
	 * Double hours value, an element read only into a local, and a PV id string, in that order.
	 * Each row resolves to one PVLabor in laborList, found there, taken from the labor cache of
	 * res, or built from a CRAFT or LABOR Mbo, and that PVLabor then gets budget units. Budget
	 * cost is always passed as 0.0.
	 */
	public void initialisePlannedLabor(
			final PVLog log,
			final PVResource res,
			final Vector wpLaborCache,
			final MXSession session, 
			final String parentPrefix,
			final String parentId,
			final MboSetRemote workOrderSet, final WOTreeNode wotNode) {

		double budgetCost = 0.0;

		String _labor = null;
		
		MboSetRemote laborSet = null;
		MboSetRemote craftSet = null;
		
		CraftRemote craft = null;
		LaborRemote labor = null;
		String locationPVPrefix = null;

		// not only labor, but also a craft may be planned
		String _craft=null;
		String _orgId = null;
		try {
			int size = wpLaborCache.size();
			log.write("PVResource.initialisePlannedLabor() From WPLaborSet/JobLaborSet Count: "
					+ size, 9);
			for (int i = 0; i < size; i++) {
				Vector keyValue = (Vector)wpLaborCache.get(i);
				_labor = (String) keyValue.get(0);
				_craft = (String) keyValue.get(1);
				_orgId = (String) keyValue.get(2);
				String _unusedColumn = (String) keyValue.get(5);
				double salaryPerHour = ((Double) keyValue.get(3)).doubleValue();
				double workedTime = ((Double) keyValue.get(4)).doubleValue();
				String PVIds = (String) keyValue.get(6);
				log
						.write(
								"PVResource.initialisePlannedLabor() From wpLaborCache got: "
										+ _labor, 9);
				// a row without a labor code is a craft requirement
				boolean isCraft = (null == _labor || _labor.equals("")) ? true
						: false;
				if (this.excludeLabor && !isCraft) {//exclude the labors only
					continue;
				}
				if (isCraft) {
					// Closes the previous row's craft set before opening another, so only one is
					// open at a time; the finally block closes the last one.
					if (null != craftSet) craftSet.close();
					craft = null;
					craftSet = session.getMboSet("CRAFT");
					craftSet.setWhere("craft = '" + sqlString(_craft) + "' and orgid = '"
							+ sqlString(_orgId) + "'");
					craftSet.reset();
					if (craftSet.count() > 0) {
						craft = (CraftRemote) craftSet.getMbo(0);
					}
				}
				// Reset for each row so one row's prefix cannot carry over to the next.
				locationPVPrefix = null;
				// crafts of organizations scheduled by work location get the work location prefix
				if (null == workOrderSet && orgScheduleByWorkLoc(_orgId, session, log, wotNode)
						&& null != _craft && !_craft.equals("")) {
					locationPVPrefix = wotNode.getPrefix();
					_craft = locationPVPrefix + "-" + _craft;
				}
				// A craft row uses the craft, with any prefix, as its resource id, so "P1-ELEC" is
				// then looked up in laborList.
				if (isCraft) {
					_labor = _craft;
				}

				if (null != _labor && !_labor.equals("")) {
					PVLabor PVLabor = findLabor(_labor);
					if (PVLabor == null) {
						// A labor row that carries PV ids and is not yet listed gets a PVLabor
						// built from just its id and PV ids. That entry goes into laborList and
						// the labor cache of res, then takes the existing-entry branch below to
						// receive its budget units.
						if (PVIds != null && !"".equals(PVIds)
								&& !isCraft) {
							log
									.write(
											"PVResource.initialisePlannedLabor() From _wpLaborList got: "
													+ _labor, 9);
							
							PVLabor = new PVLabor(session,
									this.pvVersion);
							PVLabor.setId(_labor);
							PVLabor.setPVIds(PVIds);
							getLaborList().add(PVLabor);
							res.getLaborCache().put(_labor, PVLabor);
						} else {
							PVLabor = findLabor(_labor);
						}
					}
					// Still missing: a labor row queries LABOR by code and orgid, and any row then
					// tries the labor cache of res by the same id.
					if (PVLabor == null) {
						if (!isCraft) {
							if (null != laborSet) laborSet.close();
							labor = null;
							laborSet = session.getMboSet("LABOR");
							laborSet.setWhere("laborcode = '" + sqlString(_labor)
									+ "' and orgid = '" + sqlString(_orgId) + "'");
							laborSet.reset();
							if (laborSet.count() > 0) {
								labor = (LaborRemote) laborSet.getMbo(0);
							}
						}
						PVLabor = (PVLabor) res
								.getLaborCache().get(_labor);
						
						// With no cached entry, a craft row builds from the craft Mbo, passing the
						// prefix when there is one. A labor row builds from the labor Mbo. If the
						// Mbo was not found, nothing is added for the row.
						if(null==PVLabor) {
							if (isCraft && null != craft
									&& null != locationPVPrefix
									&& !locationPVPrefix.equals("")) {
								PVLabor = new PVLabor(session,
										this.pvVersion);
								PVLabor.initialise(log, craft, locationPVPrefix);
							}else if(isCraft && null != craft
									&& (null == locationPVPrefix
											|| locationPVPrefix.equals(""))){
								PVLabor = new PVLabor(session,
										this.pvVersion);
								PVLabor.initialise(log, craft);
							}else if(!isCraft && null != labor){
								PVLabor = new PVLabor(session,
										this.pvVersion);
								PVLabor.initialise(log, labor);
							}
						}
						
						if (PVLabor != null) {
							// Links the resource to its parent work through parentPrefix and
							// parentId.
							PVLabor.setPVIds(parentPrefix, parentId, "");
							// Clears budget and actual units before setting this row's budget, so
							// an object taken from the cache does not carry units from earlier
							// work.
							PVLabor.resetBudgetUnits();
							PVLabor.resetActualUnits();
							PVLabor.setPVBugetUnits(salaryPerHour, workedTime, budgetCost);
							
							// Craft rows are always added; labor rows are added only when labor is
							// not excluded.
							if (isCraft || (!this.excludeLabor && !isCraft) ) {
								getLaborList().add(PVLabor);
								log
										.write(
												"PVResource.initialisePlannedLabor() to Vector laborList have added from cache: \r\n"
														+ PVLabor, 9);
							}
						}
					} else {// PVLabor exists
						// An entry already in laborList gets this row's rate and hours through
						// setPVBugetUnits, without a reset and without a new list entry.
						PVLabor.setPVBugetUnits(
								salaryPerHour, workedTime, budgetCost);
						log
								.write(
										"PVResource.initialisePlannedLabor() to Vector laborList have updated: \r\n"
												+ PVLabor, 9);
					}
				}

				log
						.write(
								"PVResource.initialisePlannedLabor() From WPLaborSet got labor code: "
										+ _labor, 9);
				log
						.write(
								"PVResource.initialisePlannedLabor() From WPLaborSet got craft: "
										+ _craft, 9);
			}
		} catch (final MXException e) {
			String error = "PVResource.initialisePlannedLabor() Exception whilst fetching Labor Mbo";
			this.mxLogger.error(error);
			this.mxLogger.error(e.toString());
			log.write(error, 1);
			log.write(e.toString(), 1);
		} catch (final RemoteException e) {
			String error = "PVResource.initialisePlannedLabor() Exception whilst fetching Labor Mbo";
			this.mxLogger.error(error);
			this.mxLogger.error(e.toString());
			log.write(error, 1);
			log.write(e.toString(), 1);
		} finally {
			// The last sets opened are closed whether or not an exception occurs.
			try {
				if(null!=craftSet) craftSet.close();
				if(null!=laborSet) laborSet.close();
			} catch (final Exception e) {
				log.write(e.toString(), 1);
			}
		}
	}

	/**
	 * Each element of labTransCache is a Vector holding labor code, a Double hours value, craft,
	 * orgid and a PV id string. Rows resolve to PVLabor entries the same way as in
	 * initialisePlannedLabor, but receive actual units with rate and cost fixed at 0.0. The
	 * per-time values of each resolved entry are then set to zero.
	 */
	public void initialiseLabTrans(final PVLog log,
			final PVResource res,
			final Vector labTransCache,
			final MXSession session,
			final WOTreeNode wotNode) {
		double ratePerHour = 0.0;
		double plaincost = 0.0;

		String _labor = null;
		MboSetRemote laborSet = null;
		MboSetRemote craftSet = null;
		
		CraftRemote craft = null;
		LaborRemote labor = null;
		String locationPVPrefix = null;

		String _orgId=null;
		try {
			for (int i = 0,size = labTransCache.size(); i < size; i++) {
				Vector keyValue = (Vector)labTransCache.get(i);
				_labor = (String) keyValue.get(0);
				double workedTime = ((Double) keyValue.get(1)).doubleValue();
				// Example: a row ("L100", 6.5, "ELEC", "ORG1", "") is a labor row that ends with
				// setPVActualUnits(6.5, 0.0, 0.0) on the PVLabor for L100.
				String _craft = (String) keyValue.get(2);
				_orgId = (String) keyValue.get(3);
				String PVIds = (String) keyValue.get(4);
				log
						.write(
								"PVResource.initialiseLabTrans() From labTranCache got: "
										+ _labor, 9);
				// a row without a labor code is a craft transaction
				boolean isCraft = (null == _labor || _labor.equals("")) ? true: false;
				if(this.excludeLabor && !isCraft){
					continue;
				}
				if(isCraft){
					craft = null;
					craftSet = session.getMboSet("CRAFT");
					craftSet.setWhere("craft = '" + sqlString(_craft) + "' and orgid = '"
							+ sqlString(_orgId) + "'");
					craftSet.reset();
					if (craftSet.count() > 0) {
						craft = (CraftRemote) craftSet.getMbo(0);
					}
				}
				locationPVPrefix = null;
				// crafts of organizations scheduled by work location get the work location prefix
				if(orgScheduleByWorkLoc(_orgId, session, log, wotNode)){
					locationPVPrefix = wotNode.getPrefix();
					_craft = locationPVPrefix + "-" + _craft;
				}
				if(isCraft) {
					_labor = _craft;
				}
						
				if (_labor != null && !_labor.equals(""))
				{
					PVLabor PVLabor = findLabor(_labor);
					if (PVLabor == null) {
						if (PVIds != null && !"".equals(PVIds)
								&& !isCraft) {
							log
									.write(
											"PVResource.initialiseLabTrans() From _wpLaborList got: "
													+ _labor, 9);
							
							PVLabor = new PVLabor(session,
									this.pvVersion);
							PVLabor.setId(_labor);
							PVLabor.setPVIds(PVIds);
							getLaborList().add(PVLabor);
							res.getLaborCache().put(_labor, PVLabor);
						} else {
							PVLabor = findLabor(_labor);
						}
					}
					if(PVLabor == null){
						if (!isCraft) {
							labor = null;
							laborSet = session.getMboSet("LABOR");
							laborSet.setWhere("laborcode = '" + sqlString(_labor)
									+ "' and orgid = '" + sqlString(_orgId) + "'");
							laborSet.reset();
							if (laborSet.count() > 0) {
								labor = (LaborRemote) laborSet.getMbo(0);
							}
						}
						PVLabor = (PVLabor) res
								.getLaborCache().get(_labor);
						if(null==PVLabor){
							if(isCraft && null != craft
									&& null != locationPVPrefix
									&& !locationPVPrefix.equals("")){
								PVLabor = new PVLabor(session,
										this.pvVersion);
								PVLabor.initialise(log, craft, locationPVPrefix);
							}else if(isCraft && null != craft
									&& (null == locationPVPrefix
											|| locationPVPrefix.equals(""))){
								PVLabor = new PVLabor(session,
										this.pvVersion);
								PVLabor.initialise(log, craft);
							}else if(!isCraft && null != labor){
								PVLabor = new PVLabor(session,
										this.pvVersion);
								PVLabor.initialise(log, labor);
							}
						}
						if (PVLabor != null) {
							// A newly resolved entry has its units cleared before this row's hours
							// are set as actual units.
							PVLabor.resetBudgetUnits();
							PVLabor.resetActualUnits();
							PVLabor.setPVActualUnits(
									workedTime,  ratePerHour, plaincost);
							if(isCraft || (!this.excludeLabor && !isCraft) ) {
								getLaborList().add(PVLabor);
								log
										.write(
												"PVResource.initialiseLabTrans() to Vector laborList have added from cache: \r\n"
														+ PVLabor, 9);
							}
						}
					} else {// PVLabor exists
						PVLabor.setPVActualUnits(
								workedTime, ratePerHour, plaincost);
						log
								.write(
										"PVResource.initialiseLabTrans() to Vector laborList have updated: \r\n"
												+ PVLabor, 9);
					}
					// Applies to both new and existing entries: the per-time and re-per-time
					// values are set to zero after the actual units.
					if (PVLabor != null) {
						PVLabor.setPVPerTime(0.0);
						PVLabor.setPVRePerTime(0.0);
					}
				} else {
					String error = "PVResource.initialiseLabTrans() Failed to get Labor Mbo";
					this.mxLogger.error(error);
					log.write(error, 1);
				}
				
				// Both sets are closed at the end of each row, so the next row opens fresh ones.
				if (null != craftSet) {
					craftSet.close();
				}
				if (null != laborSet) {
					laborSet.close();
				}
			}
		} catch (final MXException e) {
			String error = "PVResource.initialiseLabTrans() Exception whilst fetching Labor Mbo";
			this.mxLogger.error(error);
			this.mxLogger.error(e.toString());
			log.write(error, 1);
			log.write(e.toString(), 1);
		} catch (final RemoteException e) {
			String error = "PVResource.initialiseLabTrans() Exception whilst fetching Labor Mbo";
			this.mxLogger.error(error);
			this.mxLogger.error(e.toString());
			log.write(error, 1);
			log.write(e.toString(), 1);
		} 
		
	}

	/**
	 * Each element of wpToolCache is a Vector of tool code, Double acquire units and Double
	 * per-time. A tool not yet in toolList is built from the first TOOLITEM row with that item
	 * number, linked to parentId and added. Every listed tool, new or existing, then gets
	 * setPVBugetUnits(acquireUnits, perTime, 0.0).
	 */
	public void initialisePlannedTool(
			final PVLog log, 
			final Vector wpToolCache,
			final MXSession session, 
			final String parentId) {
			
		MboSetRemote toolSet = null;
		ToolItemRemote tool = null;
		try {
			for (int i = 0,size = wpToolCache.size(); i < size; i++) {
				Vector keyValue = (Vector)wpToolCache.get(i);
				String toolcode = (String) keyValue.get(0);
				double acquireUnits = ((Double) keyValue.get(1)).doubleValue();
				double perTime = ((Double) keyValue.get(2)).doubleValue();
				log
						.write(
								"PVResource.initialisePlannedTool() From WPToolSet got: "
										+ toolcode, 9);
				if (!toolcode.equals("") && toolcode != null) {
					PVTool PVTool = findTool(toolcode);
					if (PVTool == null) {
						toolSet = session.getMboSet("TOOLITEM");
						toolSet.setWhere("itemnum = '" + Conversion.parseSQLString(toolcode) + "'");
						toolSet.reset();
						// Reads the first row of the item-number query directly, with no count
						// check.
						tool = (ToolItemRemote) toolSet.getMbo(0);
						PVTool = new PVTool(this.session, this.pvVersion);
						PVTool.initialise(log, tool);
						toolSet.close();
						// Only tools first added here get the parent link; an existing entry keeps
						// its earlier ids.
						PVTool.setPVIds(parentId, "");
						getToolList().add(PVTool);
						log
								.write(
										"PVResource.initialisePlannedTool() to Vector toolList have added: \r\n"
												+ PVTool, 9);
					} else {// PVTool exists
						log
								.write(
										"PVResource.initialisePlannedTool() to Vector toolList have updated: \r\n"
												+ PVTool, 9);
					}
					PVTool.setPVBugetUnits(acquireUnits, perTime, 0.0);
					log
							.write(
									"PVResource.initialisePlannedTool() Tool: \r\n"
											+ PVTool, 9);
				} else {
					String error = "PVResource.initialisePlannedTool() Failed to get Tool Mbo";
					this.mxLogger.error(error);
					log.write(error, 1);
				}
			}
		} catch (final MXException e) {
			String error = "PVResource.initialisePlannedTool() Exception whilst fetching Tool Mbo";
			this.mxLogger.error(error);
			this.mxLogger.error(e.toString());
			log.write(error, 1);
			log.write(e.toString(), 1);
		} catch (final RemoteException e) {
			String error = "PVResource.initialisePlannedTool() Exception whilst fetching Tool Mbo";
			this.mxLogger.error(error);
			this.mxLogger.error(e.toString());
			log.write(error, 1);
			log.write(e.toString(), 1);
		}
	}

	/**
	 * Each element of actualToolCache is a Vector of tool code, Double acquire periods, Double
	 * reserve periods and Double per-time. Missing tools are built from TOOLITEM the same way as
	 * in initialisePlannedTool but without a parent link. Every tool then gets actual units
	 * followed by zeroed per-time values.
	 */
	public void initialiseActualTool(
			final PVLog log, 
			final Vector actualToolCache,
			final MXSession session) {
			
		MboSetRemote toolSet = null;
		ToolItemRemote tool = null;
		try {
			for (int i = 0,size = actualToolCache.size(); i < size; i++) {
				Vector keyValue = (Vector)actualToolCache.get(i);
				String toolcode = (String) keyValue.get(0);
				double acquirePeriods = ((Double) keyValue.get(1)).doubleValue();
				double reservePeriods = ((Double) keyValue.get(2)).doubleValue();
				double perTime = ((Double) keyValue.get(3)).doubleValue();
				log
						.write(
								"PVResource.initialiseActualTool() From ActualToolSet got: "
										+ toolcode, 9);
				if (!toolcode.equals("") && toolcode != null) {
					PVTool PVTool = findTool(toolcode);
					if (PVTool == null) {
						toolSet = session.getMboSet("TOOLITEM");
						toolSet.setWhere("itemnum = '" + Conversion.parseSQLString(toolcode) + "'");
						toolSet.reset();				
						tool = (ToolItemRemote) toolSet.getMbo(0);
						PVTool = new PVTool(this.session, this.pvVersion);
						PVTool.initialise(log, tool);
						toolSet.close();
						getToolList().add(PVTool);
						log
								.write(
										"PVResource.initialiseActualTool() to Vector toolList have added: \r\n"
												+ PVTool, 9);
					} else {// PVTool exists
						log
								.write(
										"PVResource.initialiseActualTool() to Vector toolList have updated: \r\n"
												+ PVTool, 9);
					}
					// Sets the actual units first, then zeroes the per-time and re-per-time values
					// of the same tool.
					PVTool.setPVActualUnits(acquirePeriods, reservePeriods, perTime);
					PVTool.setPVPerTime(0.0);
					PVTool.setPVRePerTime(0.0);
					log
							.write(
									"PVResource.initialisePlannedTool() Tool: \r\n"
											+ PVTool, 9);
				} else {
					String error = "PVResource.initialiseActualTool() Failed to get Tool Mbo";
					this.mxLogger.error(error);
					log.write(error, 1);
				}
			}
		} catch (final MXException e) {
			String error = "PVResource.initialiseActualTool() Exception whilst fetching Tool Mbo";
			this.mxLogger.error(error);
			this.mxLogger.error(e.toString());
			log.write(error, 1);
			log.write(e.toString(), 1);
		} catch (final RemoteException e) {
			String error = "PVResource.initialiseActualTool() Exception whilst fetching Tool Mbo";
			this.mxLogger.error(error);
			this.mxLogger.error(e.toString());
			log.write(error, 1);
			log.write(e.toString(), 1);
		}
	}

	/**
	 * Each row Vector is turned into a PVPOLine by its own initialise method. A line whose id is
	 * not yet listed is added. A repeat gets setPVBugetUnits with the new line's order quantity,
	 * unit cost and line cost, and the newly built line is dropped.
	 */
	public void initialisePOLine(
			final PVLog log, 
			final Vector polineCache,
			final MXSession session) {

		for (int i = 0,size = polineCache.size(); i < size; i++) {
			Vector keyValue = (Vector)polineCache.get(i);
			PVPOLine poline = new PVPOLine(getPvVersion());
			poline.initialise(log, keyValue);
			log
					.write(
							"PVResource.initialisePOLine() From polineSet got: "
									+ poline, 9);
			// Only lines whose toString is non-empty are kept; the rest are logged as failures.
			if (!poline.toString().equals("") && poline.toString() != null) {
				PVPOLine po = findPOLine(poline.getId());
				if (po == null) {
					getPOLineList().add(poline);
					log
							.write(
									"PVResource.initialisePOLine() to Vector polineList have added: \r\n"
											+ poline, 9);
				}else{
					log
							.write(
									"PVResource.initialisePOLine() to Vector polineList have updated: \r\n"
											+ po, 9);
					po.setPVBugetUnits(poline.mxOrderQty,
							poline.mxUnitCost, poline.mxLineCost);
				}
			} else {
				String error = "PVResource.initialisePOLine() Failed to get Poline Mbo";
				this.mxLogger.error(error);
				log.write(error, 1);
			}
		}
	}

	/**
	 * Clears the cache and builds one category from each of the three fixed names below, so every
	 * call rebuilds the same three entries.
	 */
	public void initialiseExpenseCategoryCache(
			final PVLog log) {
	
		String EXPENSE_CATEGORY = null;
		expenseCategoryCache.clear();
		log.write("PVResource.initialiseExpenseCategoryCache() START", 9);

		Vector cateNames = new Vector();
		cateNames.add("Maximo Materials");
		cateNames.add("Maximo Tools");
		cateNames.add("Maximo Services");
		for(int i=0;i<cateNames.size(); i++){
			EXPENSE_CATEGORY=cateNames.get(i).toString();
			
			log
					.write(
							"PVResource.initialisesCalendarCache()From CalendarSet got: "
									+ EXPENSE_CATEGORY, 9);
			if (EXPENSE_CATEGORY.equals("")
					|| EXPENSE_CATEGORY == null) {
				String err_ = "PVResource.initialiseExpenseCategoryCache()Failed";
				log.write(err_, 1);
			} else {
				// A name already in the cache is only logged. Since the cache starts empty and the
				// names differ, that branch is reached only if two categories return the same id.
				CHPVExpenseCategory expenseCategory = (CHPVExpenseCategory) expenseCategoryCache
						.get(EXPENSE_CATEGORY);
				if (expenseCategory == null) {
					expenseCategory = new CHPVExpenseCategory(session,
							this.pvVersion);
					expenseCategory.initialise(log, EXPENSE_CATEGORY);
					this.expenseCategoryCache.put(expenseCategory.getId(),
							expenseCategory);
					log
							.write(
									"PVResource.initialiseExpenseCategoryCache()to Hashtable expenseCategoryCache have added: \r\n"
											+ expenseCategory, 9);
				} else {// expense category exists
					log
							.write(
									"PVResource.initialiseExpenseCategoryCache()to Hashtable expenseCategoryCache have updated: \r\n"
											+ expenseCategory, 9);
				}
			}
			
		} 
		
	}

	public Hashtable getExpenseCategoryCache() {
		return this.expenseCategoryCache;
	}

	/**
	 * Works like initialisePOLine over PR lines: new ids are added to the PR-line list, and a
	 * repeat updates the listed line's budget units from the new line's quantity and costs.
	 */
	public void initialisePRLine(
			final PVLog log, 
			final Vector prlineCache,
			final MXSession session) {

		for (int i = 0,size = prlineCache.size(); i < size; i++) {
			Vector keyValue = (Vector)prlineCache.get(i);
			PVPRLine prline = new PVPRLine(getPvVersion());
			prline.initialise(log, keyValue);
			log
					.write(
							"PVResource.initialisePRLine() From prlineSet got: "
									+ prline, 9);
			if (!prline.toString().equals("") && prline.toString() != null) {
				PVPRLine pr = findPRLine(prline.getId());
				if (pr == null) {
					getPRLineList().add(prline);						
					log
							.write(
									"PVResource.initialisePRLine() to Vector prlineList have added: \r\n"
											+ prline, 9);
				}else{
					log
							.write(
									"PVResource.initialisePRLine() to Vector prlineList have updated: \r\n"
											+ pr, 9);
					pr.setPVBugetUnits(prline.mxOrderQty,
							prline.mxUnitCost, prline.mxLineCost);
				}
			} else {
				String error = "PVResource.initialisePRLine() Failed to get Prline Mbo";
				this.mxLogger.error(error);
				log.write(error, 1);
			}
		}
	}
}
