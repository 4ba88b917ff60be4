/*
 * Remote interface for PSSPVJobLogicSet, declaring no extra methods.
 */
package psdi.pssolutions.app.primavera.jobplan;

import psdi.mbo.MboSetRemote;

public interface PSSPVJobLogicSetRemote extends MboSetRemote {

}
