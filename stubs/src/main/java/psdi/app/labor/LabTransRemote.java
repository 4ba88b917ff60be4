/* Stand-in for the host framework's psdi.app.labor.LabTransRemote: remote view of a labor transaction record */
package psdi.app.labor;

public interface LabTransRemote extends psdi.mbo.MboRemote
{
}
