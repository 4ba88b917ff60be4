/* Stand-in for the host framework's psdi.app.workorder.WPToolRemote: remote view of a planned tool record */
package psdi.app.workorder;

public interface WPToolRemote extends psdi.mbo.MboRemote
{
}
