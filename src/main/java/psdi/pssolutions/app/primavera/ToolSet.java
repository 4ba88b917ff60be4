/*
 * Tool item set that creates each member as the Tool subclass. Saving a tool therefore stamps its
 * matching PVCache entries, or flags labor records, before the base save.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;

import psdi.app.item.ToolItemSet;
import psdi.app.item.ToolItemSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ToolSet extends ToolItemSet implements ToolItemSetRemote {
	boolean initialised = false;

	public ToolSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new Tool(ms);
	}
}
