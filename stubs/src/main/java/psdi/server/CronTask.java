/* Stand-in for the host framework's psdi.server.CronTask: a task the host's scheduler runs. */
package psdi.server;

public interface CronTask {
	void cronAction();
}
