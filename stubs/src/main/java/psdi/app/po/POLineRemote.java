/* Stand-in for the host framework's psdi.app.po.POLineRemote: remote view of a purchase order line record */
package psdi.app.po;

public interface POLineRemote extends psdi.mbo.MboRemote
{
}
