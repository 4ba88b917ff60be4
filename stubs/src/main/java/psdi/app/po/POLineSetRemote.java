/* Stand-in for the host framework's psdi.app.po.POLineSetRemote: remote view of a set of purchase order line records */
package psdi.app.po;

public interface POLineSetRemote extends psdi.mbo.MboSetRemote
{
}
