/*
 * Remote interface for PSSPVJobLogic records, declaring no extra methods.
 */
package psdi.pssolutions.app.primavera.jobplan;

import psdi.mbo.MboRemote;

public interface PSSPVJobLogicRemote extends MboRemote {

}
