/* Stand-in for the host framework's psdi.app.craft.CraftRemote: remote view of a craft record */
package psdi.app.craft;

public interface CraftRemote extends psdi.mbo.MboRemote
{
}
