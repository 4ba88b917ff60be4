/* Stand-in for the host framework's psdi.app.labor.LaborCraftRateRemote: remote view of a labor craft rate record */
package psdi.app.labor;

public interface LaborCraftRateRemote extends psdi.mbo.MboRemote
{
}
