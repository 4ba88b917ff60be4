/* Stand-in for the host framework's psdi.app.pr.PRLineRemote: remote view of a purchase requisition line record */
package psdi.app.pr;

public interface PRLineRemote extends psdi.mbo.MboRemote
{
}
