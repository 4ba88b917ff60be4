/* Stand-in for the host framework's psdi.app.location.LocationSetRemote: remote view of a set of location records */
package psdi.app.location;

public interface LocationSetRemote extends psdi.mbo.MboSetRemote
{
}
