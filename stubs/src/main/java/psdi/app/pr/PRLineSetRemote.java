/* Stand-in for the host framework's psdi.app.pr.PRLineSetRemote: remote view of a set of purchase requisition line records */
package psdi.app.pr;

public interface PRLineSetRemote extends psdi.mbo.MboSetRemote
{
}
