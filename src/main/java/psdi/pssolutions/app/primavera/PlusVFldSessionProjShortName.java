/*
 * Checks a field's length against the Primavera server's maximum project id length, less a
 * three-character prefix. During validate it reads the Primavera data source, credentials and
 * database name from the current user's labor record in the default organization. It then builds
 * an RMI URL, logs in, loads the global preference and logs out before comparing lengths. Only the
 * length error propagates; other exceptions inside the session block are printed and the value is
 * accepted.
 */
package psdi.pssolutions.app.primavera;

import com.primavera.integration.client.RMIURL;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.object.GlobalPreferences;
import com.primavera.integration.common.DatabaseInstance;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * CLASS   PlusVFldSessionProjShortName
 * <p>
 * Checks that the value fits the Primavera maximum project id length, less the prefix length.
 */

public class PlusVFldSessionProjShortName extends MboValueAdapter
{
	/**
	 * Subtracted from the server limit, so a limit of 20 leaves 17 characters for this field.
	 */
	private final int PREFIX_LENGTH = 3;

	public PlusVFldSessionProjShortName(MboValue mv) { super(mv); }

	public void validate() throws MXException, RemoteException
	{
		super.validate();
		//validate the max length of Project ID for this field
		MboValue oMV = getMboValue();
		if(!oMV.isNull())
		{
			Mbo currentMbo = oMV.getMbo();
			MboSetRemote laborSet = currentMbo.getMboSet
				("$CURRENTLABOR", "LABOR", PVApi.getLaborCriteria(currentMbo.getUserInfo().getPersonId(),currentMbo.getProfile().getDefaultOrg()));

			MboRemote oLabor = laborSet.getMbo(0);
			if (oLabor != null)
			{
				String sUrl 	= oLabor.getString("PVDATASOURCE");
				String sPvUser 	= oLabor.getString("PVUSERNAME");
				String sPvPwd 	= oLabor.getString("PVUSERPASSWORD");
				String sDbName	= oLabor.getString("PSSPVPRIMDBNAME");

				// The data source is split on ':' as host then port, e.g. "server:9099" gives
				// "server" and "9099".
				String sHost 	= PVStringFunctions.cut(sUrl,1,':');
				String sPort 	= PVStringFunctions.cut(sUrl,2,':');

				String rmiUrl;
				// Only the exact text LOCALHOST, in any case, selects the local URL;
				// "localhost:9099" takes the host-and-port path.
				if (sUrl.toUpperCase().equals("LOCALHOST"))
				{
					rmiUrl = RMIURL.getRmiUrl(0);
				}
				else
				{
					// parseInt runs outside the try, so a non-numeric port throws
					// NumberFormatException out of validate.
					rmiUrl = RMIURL.getRmiUrl(1, sHost, Integer.parseInt(sPort));
				}

				Session session = null;

				try
				{
					DatabaseInstance[] dbis = Session.getDatabaseInstances(rmiUrl);

		              /*----------------------------------------------------------------
		              Use the id of the first database whose name matches.
		              Without a match the id of the last database listed is used.
		              ----------------------------------------------------------------*/
		              String sDbId = null;

			          for (int j = 0; j < dbis.length; j++)
			          {
			              sDbId = dbis[j].getDatabaseId();

			              if( sDbName.equals( dbis[j].getDatabaseName().trim()) )
			              {
			                  break;
						}
			          }

					//Log in to Primavera.
					session = Session.login(rmiUrl, sDbId, sPvUser, sPvPwd);

					GlobalPreferences gp = GlobalPreferences.load(session, new String[] { "MaxProjectIdLength" });
					int maxLen = gp.getMaxProjectIdLength() - PREFIX_LENGTH;

					session.logout();
					// Nulling the session after logout stops the finally block from logging out a
					// second time.
					session = null;

					if (oMV.getString().length() > maxLen)
					{
						throw new MXApplicationException("primavera", "maxProjIDLength",
							new Object[] {new Integer(maxLen)});
					}
				}
				catch(Exception e)
				{
					// Only the length error is rethrown; a login or lookup failure is printed and
					// the value passes validation.
					if(e instanceof MXApplicationException)
					{
						throw (MXApplicationException)e;
					}
					else
					{
						e.printStackTrace();
					}
				}
				finally
				{
					if (session != null)
					{
						try { session.logout(); } catch (Exception ex) { ex.printStackTrace(); }
					}
				}
			}
		}
	}
}
