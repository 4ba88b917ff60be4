/* Stand-in for the host framework's psdi.app.workorder.WOActivitySetRemote: remote view of the activities (task work orders) of a work order. */
package psdi.app.workorder;

public interface WOActivitySetRemote extends WOSetRemote
{
}
