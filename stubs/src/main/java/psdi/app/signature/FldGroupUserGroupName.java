/* Stand-in for the host framework's psdi.app.signature.FldGroupUserGroupName: a group-name field validated against MAXGROUP. */
package psdi.app.signature;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldGroupUserGroupName extends MAXTableDomain
{
	public FldGroupUserGroupName(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("MAXGROUP", "groupname = :" + mbv.getAttributeName());
		setLookupKeyMapInOrder(new String[] { mbv.getAttributeName() }, new String[] { "groupname" });
	}
}
