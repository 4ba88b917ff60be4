/*
 * Limits a group-name field to security groups that the :USER bind value belongs to.
 */
package psdi.pssolutions.app.primavera.workorder;

import psdi.app.signature.FldGroupUserGroupName;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldCHPVSessionGroupName extends FldGroupUserGroupName
{

	public FldCHPVSessionGroupName(MboValue mboValue)
		throws MXException
	{
		super(mboValue);
		String atrName = getMboValue().getAttributeName();
		String userWhere = "groupname in (select groupname from groupuser where userid = :USER)";
		// For an attribute named GROUPNAME, validation uses "groupname = :GROUPNAME and groupname
		// in (...)", so a typed value must both exist and be one of the user's groups.
		String groupWhere = (new StringBuilder()).append("groupname = :").append(atrName).append(" and ").append(userWhere).toString();
		super.setRelationship("MAXGROUP", groupWhere);
		// The lookup list uses only the membership filter.
		super.setListCriteria(userWhere);
		String keys[] = {
			"groupname"
		};
		String values[] = {
			"groupname"
		};
		super.setLookupKeyMapInOrder(keys, values);
	}
}
