/* Stand-in for the host framework's web-client psdi.webclient.system.controller.WebClientEvent: an event of
 * the page, with the user's answer to a message box (-1 before any answer, 8 = yes, 16 = no). */
package psdi.webclient.system.controller;

public class WebClientEvent {
	private final String type;
	private final String targetId;
	private final Object value;
	private final SessionContext sessionContext;
	private int messageReturn = -1;

	public WebClientEvent(String type, String targetId, Object value, SessionContext sessionContext) {
		this.type = type;
		this.targetId = targetId;
		this.value = value;
		this.sessionContext = sessionContext;
	}

	public int getMessageReturn() {
		return messageReturn;
	}

	/** Stand-in plumbing: the button the user pressed on the message box. */
	public void setMessageReturn(int messageReturn) {
		this.messageReturn = messageReturn;
	}

	public String getType() {
		return type;
	}

	public String getTargetId() {
		return targetId;
	}

	public Object getValue() {
		return value;
	}

	public SessionContext getSessionContext() {
		return sessionContext;
	}
}
