/*
 * Rejects a location's work-location prefix when another location already uses it, ignoring case.
 * The check runs only for a non-empty prefix. It queries a separate LOCATIONS set for the same
 * prefix under a different LOCATION value and throws the primavera/LocPrefixExists message on any
 * match.
 */
package psdi.pssolutions.app.primavera.location;

import java.rmi.RemoteException;

import psdi.app.location.LocationSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldLocPssPvWorkLocPrefix extends MboValueAdapter {
	 private static final String MESSAGE_GROUP_PRIMAVERA = "primavera";
	 private static final String MESSAGE_KEY_LOC_PREFIX_EXISTS = "LocPrefixExists";

	public FldLocPssPvWorkLocPrefix(MboValue mbv) throws MXException  {
		super(mbv);
	}

	public void validate() throws MXException, RemoteException {
		MXServer mxServer = MXServer.getMXServer();
		LocationSetRemote mbos = (LocationSetRemote)mxServer.getMboSet("LOCATIONS", getMboValue().getMbo().getUserInfo());
		try {
		
		// the work location prefix must be unique among all other locations
		if(null !=getMboValue("PSSPVWORKLOCPREFIX") && !getMboValue("PSSPVWORKLOCPREFIX").getString().equals("")){				
			// Uppercasing the prefix matches it case-insensitively, and doubling quotes keeps each
			// value inside its SQL literal, so "ab'c" becomes 'AB''C'. Excluding its own LOCATION
			// stops the record from matching itself.
			mbos.setWhere(new StringBuffer().append("UPPER(PSSPVWORKLOCPREFIX)").append("='").append(getMboValue("PSSPVWORKLOCPREFIX").getString().toUpperCase().replace("'", "''")).append("'").append(" AND ").append("LOCATION").append(" != '").append(getMboValue("LOCATION").getString().replace("'", "''")).append("'").toString());
			// The reset applies the new where clause before count() runs.
			mbos.reset();
			if(mbos.count()>0){
				throw new MXApplicationException(MESSAGE_GROUP_PRIMAVERA, MESSAGE_KEY_LOC_PREFIX_EXISTS);
			}
		}
		} finally {
			// Runs even when the duplicate exception is thrown.
			mbos.close();
		}
		
	}

}
