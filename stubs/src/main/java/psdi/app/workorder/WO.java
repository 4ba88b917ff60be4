/* Stand-in for the host framework's psdi.app.workorder.WO: a work order, with its hierarchy (PARENT, WOANCESTOR),
 * tasks, job-plan copy, job-plan creation and duplication. */
package psdi.app.workorder;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class WO extends Mbo implements WORemote
{
	/** Header fields a job plan and a work order share. */
	private static final String[] TASK_FIELDS = { "DESCRIPTION", "ACTIVITYTYPE", "DURATIONTYPE", "COMPLETETYPE", "PRIMECONSTRAINT", "PSSPVRESLOCATION" };

	public WO(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/** A new work order gets the next number, its owner's (or the user's default) site and org, and status WAPPR. */
	public void add() throws MXException, RemoteException
	{
		super.add();
		MboRemote owner = getOwner();
		boolean fromWO = owner instanceof WORemote;
		setValue("WONUM", nextKey(), 11L);
		setValue("SITEID", fromWO ? owner.getString("SITEID") : getProfile().getDefaultSite(), 11L);
		setValue("ORGID", fromWO ? owner.getString("ORGID") : getProfile().getDefaultOrg(), 11L);
		setValue("STATUS", "WAPPR", 11L);
		setValue("ISTASK", false, 11L);
	}

	private String nextKey() throws MXException, RemoteException
	{
		try (Statement st = MXServer.getMXServer().getConnection().createStatement();
				ResultSet rs = st.executeQuery("select MAXSEQ.nextval from dual"))
		{
			rs.next();
			return String.valueOf(rs.getLong(1));
		}
		catch (java.sql.SQLException e)
		{
			throw new MXApplicationException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	public String[] getSiteOrg() throws MXException, RemoteException
	{
		return new String[] { getString("SITEID"), getString("ORGID") };
	}

	/** Where a MAXVARS variable is kept for this work order: its site, its org, or "" (system wide). */
	public String getOrgSiteForMaxvar(String varName) throws MXException, RemoteException
	{
		String scope = MXServer.getMXServer().getMaxVarScope(varName);
		return "SITE".equals(scope) ? getString("SITEID") : "ORG".equals(scope) ? getString("ORGID") : "";
	}

	/** The work order this one is handled under: the owning work order, or itself at the top. */
	public WO getParentMbo() throws MXException, RemoteException
	{
		return getOwner() instanceof WO ? (WO) getOwner() : this;
	}

	/** The task id of the child work order with this number, or null. */
	public String getTaskForWonum(String wonum) throws MXException, RemoteException
	{
		MboSetRemote children = childSet();
		MboRemote child;
		for (int i = 0; (child = children.getMbo(i)) != null; i++)
			if (child.getString("WONUM").equals(wonum))
				return child.getString("TASKID");
		return null;
	}

	public boolean hasChildren() throws MXException, RemoteException
	{
		return !childSet().isEmpty();
	}

	private MboSetRemote childSet() throws MXException, RemoteException
	{
		return getMboSet("$WOCHILDREN", "WORKORDER", "parent = :wonum and siteid = :siteid");
	}

	private MboSetRemote activities() throws MXException, RemoteException
	{
		return getMboSet("WOACTIVITY");
	}

	/** Copies the job plan's tasks (in task order) as activities, and its labor and tools as planned lines. */
	public void copyJobPlanToWorkPlan() throws MXException, RemoteException
	{
		MboSetRemote plans = getMboSet("$WOJOBPLAN", "JOBPLAN", "jpnum = :jpnum");
		MboRemote plan = plans.getMbo(0);
		if (plan == null)
			return;
		if (isNull("DESCRIPTION"))
			setValue("DESCRIPTION", plan.getString("DESCRIPTION"), 11L);
		MboSetRemote tasks = getMboSet("$WOJOBTASK", "JOBTASK", "jpnum = :jpnum");
		tasks.setOrderBy("jptask");
		tasks.reset();
		MboSetRemote acts = activities();
		MboRemote task;
		for (int i = 0; (task = tasks.getMbo(i)) != null; i++)
		{
			MboRemote act = acts.add();
			act.setValue("TASKID", task.getInt("JPTASK"), 11L);
			act.setValue("DESCRIPTION", task.getString("DESCRIPTION"), 11L);
			act.setValue("ESTDUR", task.getDouble("TASKDURATION"), 11L);
		}
		copyLines("JOBLABOR", "WPLABOR", new String[] { "LABORCODE", "CRAFT", "QUANTITY", "LABORHRS" });
		copyLines("JOBTOOL", "WPTOOL", new String[] { "ITEMNUM", "ITEMQTY", "HOURS" });
	}

	private void copyLines(String from, String to, String[] fields) throws MXException, RemoteException
	{
		MboSetRemote lines = getMboSet("$WO" + from, from, "jpnum = :jpnum");
		MboSetRemote planned = getMboSet("$WO" + to, to, "wonum = :wonum and siteid = :siteid");
		MboRemote line;
		for (int i = 0; (line = lines.getMbo(i)) != null; i++)
		{
			MboRemote p = planned.add();
			p.setValue("WONUM", getString("WONUM"), 11L);
			p.setValue("SITEID", getString("SITEID"), 11L);
			p.setValue("ORGID", getString("ORGID"), 11L);
			for (String f : fields)
				p.setValue(f, line.getString(f), 11L);
		}
	}

	/** A new job plan from this work order: its header, and one task per activity (JPTASK = TASKID). */
	public Mbo createJPHeaderFromWO(String newJPNum, String newOrgId, String baseSiteId) throws MXException, RemoteException
	{
		MboSetRemote plans = getMboSet("$NEWJOBPLAN", "JOBPLAN", "1=2");
		Mbo jp = (Mbo) plans.add();
		jp.setValue("JPNUM", newJPNum, 11L);
		jp.setValue("ORGID", newOrgId, 11L);
		jp.setValue("SITEID", baseSiteId, 11L);
		jp.setValue("DESCRIPTION", getString("DESCRIPTION"), 11L);
		jp.setValue("JPDURATION", getDouble("ESTDUR"), 11L);
		MboSetRemote tasks = jp.getMboSet("JOBTASK");
		MboSetRemote acts = activities();
		MboRemote act;
		for (int i = 0; (act = acts.getMbo(i)) != null; i++)
		{
			MboRemote task = tasks.add();
			task.setValue("JPTASK", act.getString("TASKID"), 11L);
			for (String f : TASK_FIELDS)
				task.setValue(f, act.getString(f), 11L);
			task.setValue("TASKDURATION", act.getDouble("ESTDUR"), 11L);
		}
		return jp;
	}

	/** A copy of this work order under a new number; its activities are copied too unless DUPFLAG is DUPHEADER. */
	public MboRemote duplicate() throws MXException, RemoteException
	{
		MboRemote copy = super.duplicate();
		copy.setValue("WONUM", nextKey(), 11L);
		String dup = isNull("DUPFLAG") ? "" : getTranslator().toInternalString("WODUPFLAG", getString("DUPFLAG"));
		if ("DUPHEADER".equals(dup))
			return copy;
		MboSetRemote acts = activities();
		MboSetRemote newActs = copy.getMboSet("WOACTIVITY");
		MboRemote act;
		for (int i = 0; (act = acts.getMbo(i)) != null; i++)
		{
			MboRemote n = newActs.add();
			n.setValue("TASKID", act.getInt("TASKID"), 11L);
			for (String f : TASK_FIELDS)
				n.setValue(f, act.getString(f), 11L);
			n.setValue("ESTDUR", act.getDouble("ESTDUR"), 11L);
		}
		return copy;
	}

	/** Keeps WOANCESTOR in step with PARENT: a new, re-parented or deleted work order gets its ancestor rows rewritten. */
	protected void save() throws MXException, RemoteException
	{
		super.save();
		if (!toBeAdded() && !toBeDeleted() && !getMboValue("PARENT").isModified() && !getMboValue("WONUM").isModified())
			return;
		String wonum = getString("WONUM");
		MboSetRemote anc = MXServer.getMXServer().getMboSet("WOANCESTOR", getUserInfo());
		anc.setWhere("1=2");
		if (toBeDeleted())
		{
			anc.setWhere(where("wonum = :1 and siteid = :2", wonum));
			anc.reset();
			anc.deleteAll();
			anc.save();
			anc.close();
			return;
		}
		// this work order (level 0) and its descendants with their depth below it
		List<String> subtree = new ArrayList<String>();
		List<Integer> depth = new ArrayList<Integer>();
		subtree.add(wonum);
		depth.add(0);
		if (!toBeAdded())
		{
			String old = getMboValue("WONUM").getInitialValue().toString();
			anc.setWhere(where("ancestor = :1 and siteid = :2 and wonum <> ancestor", old));
			anc.reset();
			MboRemote a;
			for (int i = 0; (a = anc.getMbo(i)) != null; i++)
			{
				subtree.add(a.getString("WONUM"));
				depth.add(a.getInt("HIERARCHYLEVELS"));
			}
			// the old rows above the subtree root (and this work order's own rows) go
			anc.setWhere(where("wonum = :1 and siteid = :2", old));
			anc.reset();
			anc.deleteAll();
			anc.save();
			for (int i = 1; i < subtree.size(); i++)
			{
				anc.setWhere(where("wonum = :1 and siteid = :2 and hierarchylevels > " + depth.get(i), subtree.get(i)));
				anc.reset();
				anc.deleteAll();
				anc.save();
			}
			anc.setWhere("1=2");
			anc.reset();
		}
		// the new chain above: the parent, its parent, ...
		List<String> chain = new ArrayList<String>();
		MboSetRemote wos = MXServer.getMXServer().getMboSet("WORKORDER", getUserInfo());
		for (String p = getString("PARENT"); p.length() > 0 && !chain.contains(p) && !p.equals(wonum);)
		{
			chain.add(p);
			wos.setWhere(where("wonum = :1 and siteid = :2", p));
			wos.reset();
			p = wos.getMbo(0) == null ? "" : wos.getMbo(0).getString("PARENT");
		}
		wos.close();
		for (int i = 0; i < subtree.size(); i++)
		{
			if (i == 0)
				addAncestor(anc, wonum, wonum, 0);
			for (int k = 0; k < chain.size(); k++)
				addAncestor(anc, subtree.get(i), chain.get(k), depth.get(i) + k + 1);
		}
		anc.save();
		anc.close();
	}

	private String where(String sql, String wonum) throws MXException, RemoteException
	{
		SqlFormat sf = new SqlFormat(this, sql);
		sf.setObject(1, "WOANCESTOR", "WONUM", wonum);
		sf.setObject(2, "WOANCESTOR", "SITEID", getString("SITEID"));
		return sf.format();
	}

	private void addAncestor(MboSetRemote anc, String wonum, String ancestor, int levels) throws MXException, RemoteException
	{
		MboRemote a = anc.add();
		a.setValue("WONUM", wonum, 11L);
		a.setValue("ANCESTOR", ancestor, 11L);
		a.setValue("SITEID", getString("SITEID"), 11L);
		a.setValue("ORGID", getString("ORGID"), 11L);
		a.setValue("HIERARCHYLEVELS", levels, 11L);
	}
}
