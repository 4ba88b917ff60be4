/*
 * Remote interface for the activity set, with no members beyond the base interface.
 */
package psdi.pssolutions.app.primavera.workorder;

import psdi.app.workorder.WOActivitySetRemote;

public interface PSSPVWOActivitySetRemote extends WOActivitySetRemote {

}
