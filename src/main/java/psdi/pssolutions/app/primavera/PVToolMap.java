/*
 * Takes all behaviour from PVLaborMap; its constructor only calls the parent constructor.
 */
package psdi.pssolutions.app.primavera;

public class PVToolMap extends PVLaborMap
{
	public PVToolMap()
	{
		super();
	}

}
