/* Stand-in for the host framework's psdi.app.system.CrontaskParamInfo: a cron task's parameter (name,
 * description, default value). */
package psdi.app.system;

public class CrontaskParamInfo {
	private String name;
	private String description;
	private String defaultValue;

	public CrontaskParamInfo() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDefault(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getDefault() {
		return defaultValue;
	}
}
