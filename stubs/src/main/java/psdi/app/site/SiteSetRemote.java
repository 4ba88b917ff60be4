/* Stand-in for the host framework's psdi.app.site.SiteSetRemote: remote view of a set of site records */
package psdi.app.site;

public interface SiteSetRemote extends psdi.mbo.MboSetRemote
{
}
