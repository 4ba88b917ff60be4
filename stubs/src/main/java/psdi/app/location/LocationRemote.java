/* Stand-in for the host framework's psdi.app.location.LocationRemote: remote view of a location record */
package psdi.app.location;

public interface LocationRemote extends psdi.mbo.MboRemote
{
}
