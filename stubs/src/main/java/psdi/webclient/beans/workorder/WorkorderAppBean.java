/* Stand-in for the host framework's web-client psdi.webclient.beans.workorder.WorkorderAppBean: the host's
 * work-order application bean, with nothing of its own that the project uses. */
package psdi.webclient.beans.workorder;

import psdi.webclient.beans.common.StatefulAppBean;

public class WorkorderAppBean extends StatefulAppBean {
	public WorkorderAppBean() {
	}
}
