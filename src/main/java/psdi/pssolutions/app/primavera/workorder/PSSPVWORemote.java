/*
 * Remote interface for the Primavera-aware work order, with no members beyond the base interface.
 */
package psdi.pssolutions.app.primavera.workorder;

import psdi.app.workorder.WORemote;

public interface PSSPVWORemote extends WORemote {
	
}
