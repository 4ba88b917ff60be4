/*
 * Rejects a constraint date while the PRIMECONSTRAINT field holds the internal value
 * AS_LATE_AS_POSSIBLE, and raises the primavera NeedNullPrimeConstDate message.
 */
package psdi.pssolutions.app.primavera.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldCHPSSPVPrimeConstDate extends MboValueAdapter
{


	public FldCHPSSPVPrimeConstDate(MboValue mbovalue)
		throws MXException
	{
		super(mbovalue);
	}

	public void validate()
		throws MXException, RemoteException
	{
		// The shown value is translated to its internal form, so the check holds whatever display
		// text the value list uses.
		String prmConstStr = getTranslator().toInternalString("PRIMECONSTRAINT", this.getMboValue("PRIMECONSTRAINT").getString());
		if ("AS_LATE_AS_POSSIBLE".equals(prmConstStr) && null != this.getMboValue("PRIMECONSTDATE").getDate())
			throw new MXApplicationException("primavera", "NeedNullPrimeConstDate");
	}
}
