/*
 * Decides, whenever this cost-method value changes, whether LABORDETAIL on the same record may be
 * edited. Only the value 3 can unlock it: the current user's labor record in the insert site's
 * organization is looked up, and its EXCLABRSRC flag decides. Any other value, or no matching
 * labor record, leaves LABORDETAIL false and read-only.
 */
package psdi.pssolutions.app.primavera.workorder.virtual;

import java.rmi.RemoteException;

import psdi.app.labor.LaborSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldPVSessionCostMethod extends MboValueAdapter {
    public FldPVSessionCostMethod(MboValue value) throws MXException, RemoteException {
        super(value);
    }

    public void action() throws MXException, RemoteException {
        super.action();
        MboValue mboValue = this.getMboValue();
        MboRemote mbo = mboValue.getMbo();
        boolean readOnly = this.checkCostMethodReadOnly(mboValue, mbo.getUserInfo().getPersonId());
        if (readOnly) {
            // The value is forced to false before the read-only flag is applied, so a locked field
            // never keeps a true value.
            mbo.setValue("LABORDETAIL", false, 3L);
        }

        mbo.setFieldFlag("LABORDETAIL", MboConstants.READONLY, readOnly);
    }

    private boolean checkCostMethodReadOnly(MboValue value, String personId) throws MXException, RemoteException {
        boolean readOnly = true;
        MXServer server = MXServer.getMXServer();
        UserInfo userInfo = this.getMboValue().getMbo().getUserInfo();
        if (value.getInt() == 3) {
            LaborSetRemote laborSet = (LaborSetRemote) server.getMboSet("LABOR", userInfo);
            try {
                // Labor is matched by person id within the organization that owns the user's
                // insert site; only the first matching row is read below.
                laborSet.setWhere("personid='" + personId + "' and orgid = (select orgid from site where siteid ='" + userInfo.getInsertSite() + "')");
                laborSet.reset();
                // Labor detail stays locked only when the labor record excludes labor resources
                if (laborSet.count() > 0) {
                    readOnly = laborSet.getMbo(0).getBoolean("EXCLABRSRC");
                }
            } finally {
                // Closed in finally so the set is released even when the query or the read throws.
                laborSet.close();
            }
        }

        return readOnly;
    }
}
