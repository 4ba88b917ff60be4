/* Stand-in for the host framework's psdi.app.pm.virtual.FldWogenEstDur: ESTDUR of a forecast row, from its job plan. */
package psdi.app.pm.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldWogenEstDur extends MboValueAdapter
{
	public FldWogenEstDur(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	public void initValue() throws MXException, RemoteException
	{
		MboRemote wo = getMboValue().getMbo();
		if (!wo.isNull("JPNUM"))
			wo.setValue(getMboValue().getName(), ((WogenForecastSet) getMboValue().getMbo().getThisMboSet())
					.getEstDur(wo.getString("JPNUM"), wo.getString("SITEID"), wo.getString("ORGID")), 11L);
	}
}
