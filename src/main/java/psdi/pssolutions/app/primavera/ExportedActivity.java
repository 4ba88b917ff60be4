package psdi.pssolutions.app.primavera;

/***************************************************************************
 * ExportedActivity
 * This is a class that holds the info of an exported activity and those info could be
 * used by mbos. Call this class when there is a need to keep information.
 */

public class ExportedActivity
{
	private String wonum = null;
	private String pvActivityId = null;
	private boolean found = false;
	private String pvWBSId = null;
	private String pvObjType = null;



	public ExportedActivity(String wonum, String pvActivityId, String pvWBSId, String pvObjType)
	{
	  this.wonum = wonum;
	  this.pvActivityId = pvActivityId;
	  this.pvWBSId = pvWBSId;
	  this.pvObjType = pvObjType;
	}

	public String getPvObjType()
	{
	 return this.pvObjType;
	}
	public String getPvObjectId()
	{

		if (this.pvWBSId !=null)
		{
			return this.pvWBSId;
		}
		else if( this.pvActivityId!=null )
		{
			return this.pvActivityId;
		}
		else
		{
			return null;
		}
	}

	public String getPvActivityId()
	{
	   return pvActivityId;
	}

	public void setPvActivityId(String pvActivityId)
	{
	  this.pvActivityId = pvActivityId;
	}

	public String getWonum()
	{
	   return wonum;
	}

	public void setWonum(String wonum)
	{
	  this.wonum = wonum;
	}
	
	public boolean isFound()
	{
	   return found;
	}

	public void setFound(boolean found)
	{
	  this.found = found;
	}
	
	public String toString()
	{
		return "ExportedActivity: wonum=" + this.wonum + " pvActivityId=" + this.pvActivityId + " pvWBSId=" + this.pvWBSId + " pvObjType=" + this.pvObjType + " Found in WOTree=" + this.found;  		
	}

	public String getPvWBSId()
	{
		return pvWBSId;
	}

	public void setPvWBSId(String PvWBSId) 
	{
		pvWBSId = PvWBSId;
	}

}
