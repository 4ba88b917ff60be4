/*
 * Contract for resource cost objects such as PVMaterial: own and parent resource ids, version,
 * synchronisation state, and budget and actual sums fed by the unit setters.
 */
package psdi.pssolutions.app.primavera;

public interface PVObjectI
{
	public boolean isPVParent();
	public boolean isSynchronised();
	public int getPvVersion();
	public String getId();
	public String getPvId();
	public String getPvParentId();

	public double getBudgetSumCost();
	public double getActualSumCost();

	public void setPVBugetUnits(double wpItemQty, double wpUnitCost);
	public void setPVBugetUnits(double wpItemQty, double wpUnitCost, double wpCost);
	public void setPVActualUnits(double actualItemQty, double actualUnitCost, double actualCost);
	public void setPVIds(String parent_rsrc_id, String rsrc_id);
	public String toString();
}
