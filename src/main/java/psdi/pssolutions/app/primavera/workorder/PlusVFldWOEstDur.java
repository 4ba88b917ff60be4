/*
 * Field class for estimated duration. Under the DURATION completion type, an edit recomputes
 * percent complete from the new estimate and the stored remaining duration.
 */
package psdi.pssolutions.app.primavera.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusVFldWOEstDur extends MboValueAdapter {


	public PlusVFldWOEstDur(MboValue mbv) {
		super(mbv);

	}
	public void action() throws MXException, RemoteException {
		super.action();
		MboValue mbv = getMboValue();
		Mbo  mbo = mbv.getMbo();
		String internalStr = (String) getTranslator().toInternalString("COMPLETETYPE",mbo.getString("completetype"));
		if (internalStr!=null && internalStr.equals("DURATION"))
		{
			double remdur = mbo.getDouble("remdur");
			double estdur = mbv.getDouble();
			double percentagedur = 0.0;
			// For example, a new estdur of 8 with remdur 2 gives 75. An estimate of 0, or one
			// below remdur, gives 0.
			if ((estdur != 0) && (estdur >= remdur))
			{
				percentagedur = (estdur - remdur) / estdur * 100.0; 
			}
			mbo.setValue("pccomplete",percentagedur,9L);
		}
	}
}
