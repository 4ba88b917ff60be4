/*
 * Runs the same check as the date field, from the constraint side: AS_LATE_AS_POSSIBLE together
 * with a non-null PRIMECONSTDATE is refused.
 */
package psdi.pssolutions.app.primavera.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldCHPSSPVPrimeConstraint extends MboValueAdapter
{


	public FldCHPSSPVPrimeConstraint(MboValue mbovalue)
		throws MXException
	{
		super(mbovalue);
	}

	public void validate()
		throws MXException, RemoteException
	{
		// The value is compared after it is mapped to its internal name, not as shown text.
		String primeConst = getTranslator().toInternalString("PRIMECONSTRAINT", getMboValue("PRIMECONSTRAINT").getString());
		if ("AS_LATE_AS_POSSIBLE".equals(primeConst) && null != this.getMboValue("PRIMECONSTDATE").getDate())
			throw new MXApplicationException("primavera", "NeedNullPrimeConstDate");
	}
}
