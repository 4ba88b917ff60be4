/* Stand-in for the host framework's psdi.app.craft.CraftRateSetRemote: remote view of a set of craft rate records */
package psdi.app.craft;

public interface CraftRateSetRemote extends psdi.mbo.MboSetRemote
{
}
