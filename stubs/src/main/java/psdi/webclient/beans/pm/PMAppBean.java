/* Stand-in for the host framework's web-client psdi.webclient.beans.pm.PMAppBean: the host's preventive-
 * maintenance application bean, with nothing of its own that the project uses. */
package psdi.webclient.beans.pm;

import psdi.webclient.beans.common.StatefulAppBean;

public class PMAppBean extends StatefulAppBean {
	public PMAppBean() {
	}
}
