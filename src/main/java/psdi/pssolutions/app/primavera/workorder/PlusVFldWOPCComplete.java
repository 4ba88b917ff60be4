/*
 * Field class for percent complete. Validation keeps it between 0 and 100. Under DURATION
 * completion, an edit back-computes the remaining duration from the estimate.
 */
package psdi.pssolutions.app.primavera.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusVFldWOPCComplete extends MboValueAdapter{


	public PlusVFldWOPCComplete(MboValue mbv) {
		super(mbv);
	}
	public void validate() throws MXException, RemoteException
	{
		super.validate();
		MboValue mbv = getMboValue();
		double pccomplete = mbv.getDouble();
		// Both bounds are inclusive, so 0 and 100 pass.
		if (pccomplete > 100.0 || pccomplete < 0.0)
		{
			throw new MXApplicationException("asset", "invalidPercentAmount");
		} 
	}
	public void action() throws MXException, RemoteException {
		super.action();
		MboValue mbv = getMboValue();
		Mbo  mbo = mbv.getMbo();
		String internalStr = (String) getTranslator().toInternalString("COMPLETETYPE",mbo.getString("completetype"));
		if (internalStr!=null && internalStr.equals("DURATION"))
		{
			double estdur = mbo.getDouble("estdur");
			// For example, estdur 8 at 25 percent gives remdur 8 - 25*8/100 = 6. This is the
			// inverse of the ratio that the duration fields compute.
			mbo.setValue("remdur",estdur - mbv.getDouble()*estdur/100,9L);
		}
	}
}
