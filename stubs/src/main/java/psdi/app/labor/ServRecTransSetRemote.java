/* Stand-in for the host framework's psdi.app.labor.ServRecTransSetRemote: remote view of a set of service receipt transaction records */
package psdi.app.labor;

public interface ServRecTransSetRemote extends psdi.mbo.MboSetRemote
{
}
