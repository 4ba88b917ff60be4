/* Stand-in for the host framework's psdi.app.site.OrganizationRemote: remote view of a organization record */
package psdi.app.site;

public interface OrganizationRemote extends psdi.mbo.MboRemote
{
}
