/* Stand-in for the host framework's psdi.app.workorder.WoAncestorRemote: remote view of a work-order ancestor record */
package psdi.app.workorder;

public interface WoAncestorRemote extends psdi.mbo.MboRemote
{
}
