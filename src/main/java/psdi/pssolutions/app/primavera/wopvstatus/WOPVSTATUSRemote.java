/*
 * Remote interface through which callers reach a WOPVSTATUS row.
 */
package psdi.pssolutions.app.primavera.wopvstatus;

import psdi.mbo.MboRemote;

public interface WOPVSTATUSRemote extends MboRemote{

}
