/* Stand-in for the host framework's psdi.app.site.OrganizationSetRemote: remote view of a set of organization records */
package psdi.app.site;

public interface OrganizationSetRemote extends psdi.mbo.MboSetRemote
{
}
