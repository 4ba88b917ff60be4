/*
 * Message record pairing a key with text arguments and an optional group, which stays empty unless
 * a group constructor is used; PVLog fills its lists with these.
 */
package psdi.pssolutions.app.primavera;

public class PVMessage
{
	public String key = "";
	public String[] message = null;
	private String group = "";

	public PVMessage(String key, String[] message){
		this.key = key;
		this.message = message;
		
	}
	
	public PVMessage(String group, String key, String[] message){
		this.group = group;
		this.key = key;
		this.message = message;
	}

	public PVMessage(String group, String key, Object[] v){
		this.group = group;
		this.key = key;
		String[] message = new String[v.length];
		for (int i = 0; i < v.length; i++)
		{
			// Each element is turned into text, so a null element throws NullPointerException.
			message[i] = v[i].toString();
		}
		this.message = message;
	}
	
	public String getGroup(){
		return this.group;
	}
}
