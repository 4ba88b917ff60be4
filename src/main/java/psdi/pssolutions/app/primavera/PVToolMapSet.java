package psdi.pssolutions.app.primavera;

import com.primavera.ServerException;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.BusinessObjectException;
import com.primavera.integration.network.NetworkException;

import java.util.HashMap;

/**
 * Behaves like the labor map set, except that exportRate2Primavera is overridden to do nothing, so
 * no rate is sent to Primavera for a tool.
 */
public class PVToolMapSet extends PVLaborMapSet
{
	public PVToolMapSet()
	{
		super();
	}

	/**
	 * exportRate2Primavera
	 * <P>
	 * @param oSession  API Session object
	 * @param oTransMap HashMap transaction map object
	 * @throws BusinessObjectException
	 * @throws ServerException
	 * @throws NetworkException
	 */
	protected void exportRate2Primavera(Session oSession, HashMap oTransMap)
		throws BusinessObjectException, ServerException, NetworkException
	{
		// intentionally exports no rate for a tool
		return;
	}

}
