/*
 * Remote interface for PSSPVJobTask, declaring nothing beyond JobTaskRemote.
 */
package psdi.pssolutions.app.primavera.jobplan;

import psdi.app.jobplan.JobTaskRemote;

public interface PSSPVJobTaskRemote extends JobTaskRemote {

}
