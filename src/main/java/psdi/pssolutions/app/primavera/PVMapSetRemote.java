/*
 * Remote interface for the mapping set; adds nothing to MboSetRemote.
 */
package psdi.pssolutions.app.primavera;

import psdi.mbo.MboSetRemote;

public interface PVMapSetRemote extends MboSetRemote {
}
