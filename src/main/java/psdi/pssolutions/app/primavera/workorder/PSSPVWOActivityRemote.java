/*
 * Remote interface for the Primavera-aware work-order activity, adding nothing to the base
 * interface.
 */
package psdi.pssolutions.app.primavera.workorder;

import psdi.app.workorder.WOActivityRemote;

public interface PSSPVWOActivityRemote extends WOActivityRemote {

}
