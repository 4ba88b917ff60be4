/* Stand-in for the host framework's web-client psdi.webclient.system.controller.Utility: message boxes
 * (printed as group, key and parameters on the session's output) and events sent to the page. */
package psdi.webclient.system.controller;

import java.io.PrintStream;

public class Utility {
	public static void sendEvent(WebClientEvent event) {
		out(event).println("event sent: " + event.getType() + " (page " + event.getTargetId() + ")");
	}

	public static void showMessageBox(WebClientEvent event, String group, String key, String[] params) {
		StringBuilder text = new StringBuilder("message: " + group + "#" + key);
		for (int i = 0; params != null && i < params.length; i++)
			if (params[i] != null && !params[i].trim().isEmpty())
				text.append(" ").append(params[i].trim().replaceAll("\\s*\n\\s*", " "));
		out(event).println(text);
	}

	private static PrintStream out(WebClientEvent event) {
		return event == null || event.getSessionContext() == null ? System.out : event.getSessionContext().getOut();
	}
}
