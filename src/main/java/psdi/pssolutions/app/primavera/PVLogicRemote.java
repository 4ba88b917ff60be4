/*
 * Remote interface for the link business object, listing the attribute names used by PVLogic and
 * its set; PVLogicSet.validate reads links through it and builds its duplicate key from the
 * predecessor, successor and link type.
 */
package psdi.pssolutions.app.primavera;

import psdi.mbo.MboRemote;

public interface PVLogicRemote extends MboRemote

{
	  public static final String MX_ROOT_ID = "MX_ROOT_ID";
	  public static final String SITEID = "SITEID";
	  
	  public static final String MX_PRED_TASKID = "MX_PRED_TASKID";
	  public static final String MX_PRED_TASKDESC= "MX_PRED_TASKDESC";
	  public static final String MX_SUCC_TASKID = "MX_SUCC_TASKID";
	  public static final String MX_SUCC_TASKDESC = "MX_SUCC_TASKDESC";
	  public static final String PV_LINKTYPE = "PV_LINKTYPE";
	  public static final String PV_LAG = "PV_LAG";
	  public static final String MX_PRED_ID = "MX_PRED_ID";
	  public static final String MX_SUCC_ID = "MX_SUCC_ID";  
  }
