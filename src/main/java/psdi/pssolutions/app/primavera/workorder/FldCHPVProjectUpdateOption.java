/*
 * Locks or unlocks five update flags on the same record whenever the update option changes.
 */
package psdi.pssolutions.app.primavera.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldCHPVProjectUpdateOption extends MboValueAdapter
{

	/**
	 * Fields cleared and locked together; the same array drives both the lock and the unlock.
	 */
	private static final String readOnlyForUpdateOption[] = {
		"UPDATEDESCRIPTION", "UPDATEDETAILS", "UPDATEPROGRESS", "UPDATECOST", "UPDATELOGIC"
	};

	public FldCHPVProjectUpdateOption(MboValue mbovalue)
		throws MXException, RemoteException
	{
		super(mbovalue);
	}

	public void action()
		throws MXException, RemoteException
	{
		super.action();
		MboValue mv_updateoption = getMboValue();
		MboRemote mbo = mv_updateoption.getMbo();
		// For a record that already exists and an option value of 1 or 2, the five flags are set
		// to false and made read-only; a new record, or any other value, leaves them editable with
		// their current values.
		if (!mbo.toBeAdded() && (mv_updateoption.getInt() == 1 || mv_updateoption.getInt() == 2))
		{
			mbo.setValue("UPDATEDESCRIPTION", false, 11L);
			mbo.setValue("UPDATEDETAILS", false, 11L);
			mbo.setValue("UPDATEPROGRESS", false, 11L);
			mbo.setValue("UPDATECOST", false, 11L);
			mbo.setValue("UPDATELOGIC", false, 11L);
			mbo.setFieldFlag(readOnlyForUpdateOption, MboConstants.READONLY, true);
		} else
		{
			mbo.setFieldFlag(readOnlyForUpdateOption, MboConstants.READONLY, false);
		}
	}
}
