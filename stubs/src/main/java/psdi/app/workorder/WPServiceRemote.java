/* Stand-in for the host framework's psdi.app.workorder.WPServiceRemote: remote view of a planned service record */
package psdi.app.workorder;

public interface WPServiceRemote extends psdi.mbo.MboRemote
{
}
