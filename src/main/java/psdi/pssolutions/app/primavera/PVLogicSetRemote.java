/*
 * Remote interface for the link set; adds nothing to MboSetRemote.
 */
package psdi.pssolutions.app.primavera;

import psdi.mbo.MboSetRemote;

public interface PVLogicSetRemote extends MboSetRemote {
}
