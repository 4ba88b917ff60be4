/* Stand-in for the host framework's psdi.app.workorder.WoAncestorSetRemote: remote view of a set of work-order ancestor records */
package psdi.app.workorder;

public interface WoAncestorSetRemote extends psdi.mbo.MboSetRemote
{
}
