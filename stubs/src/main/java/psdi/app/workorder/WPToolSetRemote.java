/* Stand-in for the host framework's psdi.app.workorder.WPToolSetRemote: remote view of a set of planned tool records */
package psdi.app.workorder;

public interface WPToolSetRemote extends psdi.mbo.MboSetRemote
{
}
