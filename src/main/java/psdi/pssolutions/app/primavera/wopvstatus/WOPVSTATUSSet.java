/*
 * Tracks which work orders are tied to Primavera activities, with one row per work order and site.
 * Callers first narrow the set with one of the isexisted overloads, then update or delete the
 * selected rows, or they add a row with createWopvstatus. Each selection replaces the set's where
 * clause and requeries, so the rows seen by later calls are those of the last selection.
 */
package psdi.pssolutions.app.primavera.wopvstatus;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class WOPVSTATUSSet extends MboSet
	implements WOPVSTATUSSetRemote
{

	public WOPVSTATUSSet(MboServerInterface ms)
		throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms)
		throws MXException, RemoteException
	{
		return new WOPVSTATUS(ms);
	}

	// Doubles single quotes so a value cannot break out of its SQL literal
	private static String escapeSql(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Selects the rows for one work order at one site. It returns this same set rather than a
	 * copy, so the result can be chained or checked for emptiness.
	 */
	public WOPVSTATUSSet isexisted(String wonum, String siteid)
        throws MXException, RemoteException
    {
        String where = "wonum = '"+escapeSql(wonum)+"' and siteid='"+escapeSql(siteid)+"'";
        setWhere(where);
        reset();
        return (WOPVSTATUSSet) this;
    }
	/**
	 * Selects the rows for either of two work orders at one site, for example a child and its
	 * parent in a single query.
	 */
	public WOPVSTATUSSet isexisted(String child, String siteid, String wonum)
        throws MXException, RemoteException
    {
        String where = "wonum in ('"+escapeSql(child)+"', '"+escapeSql(wonum)+"') and siteid='"+escapeSql(siteid)+"'";
        setWhere(where);
        reset();
        return (WOPVSTATUSSet) this;
    }  
	/**
	 * Adds one row at the end of the set and stamps it with the server's current date; nothing is
	 * stored until the set is saved.
	 */
	public void createWopvstatus(String pvprojid, String wonum, String pvactivityid, String actiontype, String siteid, String parent)
        throws MXException, RemoteException
    {
        MboRemote remote = addAtEnd();
        remote.setValue("ACTIONTYPE", actiontype, 3L);
        remote.setValue("PVPROJID", pvprojid, 3L);
        remote.setValue("PVACTIVITYID", pvactivityid, 3L);
        remote.setValue("WONUM", wonum, 3L);
        remote.setValue("SITEID", siteid, 3L);
        remote.setValue("CHANGEDATE", MXServer.getMXServer().getDate(), 3L);
        // PARENT is set without the flags passed to the other fields, so the default setValue path
        // applies to it.
        remote.setValue("PARENT", parent);
    }
	public void updateWopvstatus(String oldstatus, String actiontype)
        throws MXException, RemoteException
    {
        int i = 0;
        WOPVSTATUS wopvstatus;
        // Walks rows by index until getMbo returns null, which covers every row of the current
        // selection; each row receives the new action type and the current date.
        for(; (wopvstatus = (WOPVSTATUS)getMbo(i)) != null; i++)
        {
            MboRemote remote = wopvstatus;
            remote.setValue("ACTIONTYPE", actiontype, 3L);
            remote.setValue("CHANGEDATE", MXServer.getMXServer().getDate(), 3L);
        }

    }  
	public void deleteWopvstatus()
        throws MXException, RemoteException
    {
        int i = 0;
        WOPVSTATUS wopvstatus;
        // Each row is only marked for deletion, and the change takes effect when the set is saved.
        for(; (wopvstatus = (WOPVSTATUS)getMbo(i)) != null; i++)
            wopvstatus.delete();
    }  	
}
