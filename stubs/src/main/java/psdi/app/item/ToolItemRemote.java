/* Stand-in for the host framework's psdi.app.item.ToolItemRemote: remote view of a tool item record */
package psdi.app.item;

public interface ToolItemRemote extends psdi.mbo.MboRemote
{
}
