/* Stand-in for the host framework's psdi.app.tool.ToolTransRemote: remote view of a tool transaction record */
package psdi.app.tool;

public interface ToolTransRemote extends psdi.mbo.MboRemote
{
}
