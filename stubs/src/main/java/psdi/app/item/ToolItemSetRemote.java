/* Stand-in for the host framework's psdi.app.item.ToolItemSetRemote: remote view of a set of tool item records */
package psdi.app.item;

public interface ToolItemSetRemote extends psdi.mbo.MboSetRemote
{
}
