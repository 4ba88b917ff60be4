/* Stand-in for the host framework's psdi.app.workorder.WPLaborSetRemote: remote view of a set of planned labor records */
package psdi.app.workorder;

public interface WPLaborSetRemote extends psdi.mbo.MboSetRemote
{
}
