/* Stand-in for the host framework's psdi.app.workorder.WPLaborRemote: remote view of a planned labor record */
package psdi.app.workorder;

public interface WPLaborRemote extends psdi.mbo.MboRemote
{
}
