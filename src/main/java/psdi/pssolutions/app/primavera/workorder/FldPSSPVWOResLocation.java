/*
 * Lookup for a resource-location field that copies the chosen LOCATION into PSSPVRESLOCATION.
 */
package psdi.pssolutions.app.primavera.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldPSSPVWOResLocation extends MAXTableDomain
{

	public FldPSSPVWOResLocation(MboValue mboValue)
	{
		super(mboValue);
		super.setRelationship("LOCATIONS", null);
		// Lists only locations at the record's site that have a work-location prefix set.
		super.addConditionalListWhere("siteid", "1", "siteid=:siteid AND LOCATIONS.PSSPVWORKLOCPREFIX IS NOT NULL");
		String keys[] = {
			"PSSPVRESLOCATION"
		};
		String values[] = {
			"LOCATION"
		};
		super.setLookupKeyMapInOrder(keys, values);
	}
}
