/* Stand-in for the host framework's psdi.app.labor.ServRecTransRemote: remote view of a service receipt transaction record */
package psdi.app.labor;

public interface ServRecTransRemote extends psdi.mbo.MboRemote
{
}
