/* Stand-in for the host framework's psdi.app.craft.CraftRateRemote: remote view of a craft rate record */
package psdi.app.craft;

public interface CraftRateRemote extends psdi.mbo.MboRemote
{
}
