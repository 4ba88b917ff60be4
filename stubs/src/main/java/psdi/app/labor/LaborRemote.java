/* Stand-in for the host framework's psdi.app.labor.LaborRemote: remote view of a labor record */
package psdi.app.labor;

public interface LaborRemote extends psdi.mbo.MboRemote
{
}
