/* Stand-in for the host framework's psdi.app.labor.LabTransSetRemote: remote view of a set of labor transaction records */
package psdi.app.labor;

public interface LabTransSetRemote extends psdi.mbo.MboSetRemote
{
}
