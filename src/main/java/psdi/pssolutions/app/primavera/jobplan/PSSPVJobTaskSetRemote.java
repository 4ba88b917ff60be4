package psdi.pssolutions.app.primavera.jobplan;

import psdi.app.jobplan.JobTaskSetRemote;

/**
 * Remote interface for PSSPVJobTaskSet. It adds nothing to JobTaskSetRemote.
 */
public interface PSSPVJobTaskSetRemote extends JobTaskSetRemote {

}
