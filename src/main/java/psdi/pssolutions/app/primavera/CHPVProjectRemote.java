/*
 * Remote interface for CHPVProject with no members of its own.
 */
package psdi.pssolutions.app.primavera;

import psdi.mbo.MboRemote;

public interface CHPVProjectRemote
	extends MboRemote {
}
