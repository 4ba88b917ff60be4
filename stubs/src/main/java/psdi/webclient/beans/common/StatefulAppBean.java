/* Stand-in for the host framework's web-client psdi.webclient.beans.common.StatefulAppBean: the base of
 * the host's application beans; here a plain DataBean. */
package psdi.webclient.beans.common;

import psdi.webclient.system.beans.DataBean;

public class StatefulAppBean extends DataBean {
	public StatefulAppBean() {
	}
}
