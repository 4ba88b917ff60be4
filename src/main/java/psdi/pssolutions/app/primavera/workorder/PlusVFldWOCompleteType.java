/*
 * Field class for the completion type. When the translated value is DURATION, percent complete is
 * recomputed from the estimated and remaining durations.
 */
package psdi.pssolutions.app.primavera.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.SynonymDomain;
import psdi.util.MXException;

public class PlusVFldWOCompleteType extends SynonymDomain {


	public PlusVFldWOCompleteType(MboValue mbv) {
		super(mbv);
	}
	public void action() throws MXException, RemoteException {
		super.action();
		super.action();
		MboValue mbv = getMboValue();
		if ( !mbv.isNull() ){
			Mbo  mbo = mbv.getMbo();
			String internalStr = (String) getTranslator().toInternalString("COMPLETETYPE",mbv.getString());
			if (internalStr!=null && internalStr.equals("DURATION"))
			{
				double estdur = mbo.getDouble("estdur");
				double remdur = mbo.getDouble("remdur");
				double percentagedur = 0.0;
				// A zero estimate, or a remaining duration above the estimate, leaves 0. For
				// example, estdur 10 and remdur 4 give (10-4)/10*100 = 60.
				if ((estdur != 0) && (estdur >= remdur))
				{
					percentagedur = (estdur - remdur) / estdur * 100.0; 
				}
				mbo.setValue("pccomplete",percentagedur,9L);
			}
		}
	}

}
