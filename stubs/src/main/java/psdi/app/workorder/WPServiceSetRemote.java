/* Stand-in for the host framework's psdi.app.workorder.WPServiceSetRemote: remote view of a set of planned service records */
package psdi.app.workorder;

public interface WPServiceSetRemote extends psdi.mbo.MboSetRemote
{
}
