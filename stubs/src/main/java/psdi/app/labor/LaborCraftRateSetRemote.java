/* Stand-in for the host framework's psdi.app.labor.LaborCraftRateSetRemote: remote view of a set of labor craft rate records */
package psdi.app.labor;

public interface LaborCraftRateSetRemote extends psdi.mbo.MboSetRemote
{
}
