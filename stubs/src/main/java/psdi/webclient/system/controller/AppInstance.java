/* Stand-in for the host framework's web-client application instance (the type of DataBean.app): the
 * application's main bean, its list (results) bean and the page shown. */
package psdi.webclient.system.controller;

import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;

public class AppInstance {
	private final DataBean appBean;
	private final ResultsBean resultsBean;
	private final String pageId;

	public AppInstance(DataBean appBean, ResultsBean resultsBean, String pageId) {
		this.appBean = appBean;
		this.resultsBean = resultsBean;
		this.pageId = pageId;
	}

	public DataBean getAppBean() {
		return appBean;
	}

	public ResultsBean getResultsBean() {
		return resultsBean;
	}

	public String getCurrentPageId() {
		return pageId;
	}
}
