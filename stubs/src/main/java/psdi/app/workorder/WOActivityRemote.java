/* Stand-in for the host framework's psdi.app.workorder.WOActivityRemote: remote view of a work-order activity (a task work order). */
package psdi.app.workorder;

public interface WOActivityRemote extends WORemote
{
}
