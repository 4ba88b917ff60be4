/*
 * Remote interface for CHPVProjectSet with no members of its own.
 */
package psdi.pssolutions.app.primavera;

import psdi.mbo.MboSetRemote;

public interface CHPVProjectSetRemote
	extends MboSetRemote {
}
