/* Stand-in for the host framework's psdi.app.tool.ToolTransSetRemote: remote view of a set of tool transaction records */
package psdi.app.tool;

public interface ToolTransSetRemote extends psdi.mbo.MboSetRemote
{
}
