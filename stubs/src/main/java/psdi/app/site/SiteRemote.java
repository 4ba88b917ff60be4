/* Stand-in for the host framework's psdi.app.site.SiteRemote: remote view of a site record */
package psdi.app.site;

public interface SiteRemote extends psdi.mbo.MboRemote
{
}
