/* Stand-in for the host framework's psdi.app.labor.LaborSetRemote: remote view of a set of labor records */
package psdi.app.labor;

public interface LaborSetRemote extends psdi.mbo.MboSetRemote
{
}
