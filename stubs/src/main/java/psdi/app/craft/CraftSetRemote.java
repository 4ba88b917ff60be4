/* Stand-in for the host framework's psdi.app.craft.CraftSetRemote: remote view of a set of craft records */
package psdi.app.craft;

public interface CraftSetRemote extends psdi.mbo.MboSetRemote
{
}
