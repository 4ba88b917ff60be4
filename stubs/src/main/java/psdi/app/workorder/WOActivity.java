/* Stand-in for the host framework's psdi.app.workorder.WOActivity: an activity, i.e. a task work order under its parent. */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.CommonUtil;
import psdi.util.MXException;

public class WOActivity extends WO implements WOActivityRemote
{
	public WOActivity(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/** A new activity is a task of its owning work order, with the next task id. */
	public void add() throws MXException, RemoteException
	{
		super.add();
		MboRemote owner = getOwner();
		if (!(owner instanceof WORemote))
			return;
		setValue("PARENT", owner.getString("WONUM"), 11L);
		setValue("ISTASK", true, 11L);
		setValue("WOCLASS", "ACTIVITY", 11L);
		int max = 0;
		MboSetRemote set = getThisMboSet();
		MboRemote m;
		for (int i = 0; (m = set.getMbo(i)) != null; i++)
			if (m != this && !m.isNull("TASKID"))
				max = Math.max(max, m.getInt("TASKID"));
		setValue("TASKID", CommonUtil.getNextTaskID(max, "TASKSEED", "TASKINTERVAL", owner.getOrgSiteForMaxvar("TASKSEED")), 11L);
	}
}
