/*
 * Business object for one Primavera session record. When it is created under a PSSPVWO owner
 * through the WO_EPS relationship, init stamps the adding user and makes LABORDETAIL read-only or
 * editable from the current person's labor setting. It then sets COSTMETHOD to 1 and clears the
 * Primavera project name and start fields. The read-only decision comes from
 * checkCostMethodReadOnly, which queries LABOR only when the cost method is 3.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;

import psdi.app.labor.LaborSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboValue;
import psdi.pssolutions.app.primavera.workorder.PSSPVWO;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PVSession extends Mbo implements PVSessionRemote {

    /**
     * Default Constructor
     * 
     * @param ms Mboset
     */
    public PVSession(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    /**
     * Initialize mbo
     * 
     * @throws MXException
     */
    public void init() throws MXException {
        super.init();

        try {
            /**
             * This wants to be opened from eps tab.
             */
            if (getOwner() != null
                    && getOwner() instanceof PSSPVWO
                    && getThisMboSet().getRelationName() != null
                    && getThisMboSet().getRelationName().equals(
                            "WO_EPS")) {
                // ADDBY receives the name of the user opening the record.
                setValue("ADDBY", getUserName());

                /**
                 * Check cost method read-only state.
                 */
                boolean readOnly = true;
                // Evaluated before COSTMETHOD is overwritten below, so the check sees the cost
                // method the record has at init time.
                readOnly = checkCostMethodReadOnly(getMboValue("COSTMETHOD"),
                        getUserInfo().getPersonId());
                setFieldFlag("LABORDETAIL", READONLY, readOnly);

                /**
                 * Default the cost method when new session
                 */
                setValue("COSTMETHOD", 1, 3L);

                /**
                 * Set PV names to null
                 */
                setValueNull("PV_PROJ_SHORT_NAME");
                setValueNull("PV_PROJ_NAME");
                setValueNull("PV_PLAN_START_DATE");
            }
        } catch (RemoteException r) {
            r.printStackTrace();
        }
    }

    /**
     * Returns true, meaning read-only, unless the cost method is 3 and a LABOR row exists for the
     * person in the insert site's organisation; then that row's EXCLABRSRC decides. With cost
     * method 2 it returns true without querying.
     */
    private boolean checkCostMethodReadOnly(MboValue mboCostMthd,
            String personid) throws MXException, RemoteException {
        MXServer msvr = MXServer.getMXServer();
        UserInfo uInfo = getUserInfo();

        LaborSetRemote lbrset = null;
        boolean exclabrsrc = true;
        if (mboCostMthd.getInt() == 3) {
            lbrset = (LaborSetRemote) msvr.getMboSet("LABOR", uInfo);
            try {
                // A null person id is passed as an empty string, and the organisation is taken by
                // subselect from the insert site.
                lbrset
                        .setWhere("personid='"
                                + Conversion.parseSQLString(personid == null ? "" : personid)
                                + "' and orgid = (select orgid from site where siteid ='"
                                + Conversion.parseSQLString(uInfo.getInsertSite()) + "')");
                lbrset.reset();
                if (lbrset.count() > 0) {
                    // check exclabrsrc, true: read-only, false: updatable
                    exclabrsrc = lbrset.getMbo(0).getBoolean("EXCLABRSRC");
                }
            } finally {
                // Closing in finally releases the labor set even when the query or the read
                // throws.
                lbrset.close();
            }
        }
        return exclabrsrc;
    }
}
