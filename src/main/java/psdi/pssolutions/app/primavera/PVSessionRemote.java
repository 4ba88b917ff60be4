/*
 * Remote interface for PVSession; it adds no methods.
 */
package psdi.pssolutions.app.primavera;

import psdi.mbo.MboRemote;

public interface PVSessionRemote extends MboRemote {

}
