/*
 * Holds one Maximo purchase order line as a Primavera resource record: quantity and costs are read
 * either from a PO line business object or from a positional Vector row, and Primavera ids are
 * attached later through setPVIds. getId joins PO number and line number into the key that names
 * the record. Budget units report the order quantity, while actual units, remaining units and both
 * cost sums report zero. When a business-object read fails, the error goes to the Maximo logger
 * and to the PVLog, and no exception is thrown.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import psdi.app.po.POLineRemote;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class PVPOLine implements PVObjectI {

	/**
	 * Maximo logger
	 */
	private static final MXLogger mxLogger = MXLoggerFactory
			.getLogger("maximo.application.primavera");

	/* Coresponding Max attributes */
	public String mxPoNum = null;

	/**
	 * -1 until a load step runs, so getId on a fresh object gives "null:-1".
	 */
	public int mxPoLineNum = -1;

	public String mxDescription = null;

	public double mxOrderQty = 0;

	public double mxUnitCost = 0;

	public double mxLineCost = 0;

	/* Coresponding Primavera attributes */
	public String pvRsrc_id = "";

	/**
	 * Filled only by setPVIds and empty until then, so getPvParentId returns "" for an unlinked
	 * line.
	 */
	public String pvParentRsrc_id = "";

	/**
	 * Primavera version.
	 */
	private int pvVersion = -1;

	private boolean isPVParent = false;

	private boolean isSynchronised = false;

	public Date vendeliveryDate = null;
	public Date reqdeliveryDate = null;
	
	/**
	 * The version is stored as given and returned unchanged by getPvVersion.
	 */
	public PVPOLine(int version) {
		pvVersion = version;
	}

	public String getId() {
		return new StringBuffer().append(this.mxPoNum).append(":").append(this.mxPoLineNum).toString();
	}

	public boolean isPVParent() {
		return isPVParent;
	}

	public String getPvId() {
		return pvRsrc_id;
	}

	public String getPvParentId() {
		return pvParentRsrc_id;
	}

	public double getPvBugetUnits() {
		// Budgeted units come straight from order quantity, so a line ordering 12 units reports
		// 12.
		return this.mxOrderQty;
	}

	public double getPvActualUnits() {
		return 0;
	}

	public double getPvRemainUnits() {
		return 0;
	}
	
	public double getBudgetSumCost() {
		return 0;
	}

	public double getActualSumCost() {
		return 0;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("POLINE: ").append(this.getId()).append(":  ").append(this.mxDescription);

		return sb.toString();
	}

	public void setPVActualUnits(double actual, double actual_cost,
			double remaining) {
	}

	public void setPVBugetUnits(double budget, double budget_cost) {
	}
	
	/**
	 * Overwrites quantity, unit cost and line cost as passed and derives nothing: (5, 2.0, 10.0)
	 * stores exactly 5, 2.0 and 10.0.
	 */
	public void setPVBugetUnits(double budget, double unitCost, double budget_cost) {
		this.mxOrderQty = budget;
		this.mxUnitCost = unitCost;
		this.mxLineCost = budget_cost;
	}

	public void initialise(PVLog log, POLineRemote polineMbo) {
		try {
			// Attributes are read in sequence, so if a later read throws, the fields already read
			// keep their new values and the rest keep what they held.
			this.mxPoNum = new String(polineMbo.getString("PONUM"));
			this.mxPoLineNum = polineMbo.getInt("POLINENUM");
			this.mxOrderQty = polineMbo.getDouble("ORDERQTY");
			this.mxUnitCost = polineMbo.getDouble("UNITCOST");
			this.mxLineCost = polineMbo.getDouble("LINECOST");
			this.mxDescription = new String(polineMbo.getString("DESCRIPTION"));
		} catch (MXException e) {
			mxLogger
					.error("PVPOLine.initialise() Failed to read POLine Mbo attribute");
			mxLogger.error(e.toString());
			// The failure text goes to the PVLog at level 1 as well as to the Maximo logger.
			log.write("PVPOLine.initialise() Failed to read POLine Mbo attribute", 1);
			log.write(e.toString(), 1);
		} catch (RemoteException e) {
			mxLogger
					.error("PVPOLine.initialise() Failed to read POLine Mbo attribute");
			mxLogger.error(e.toString());
			log.write("PVPOLine.initialise() Failed to read POLine Mbo attribute", 1);
			log.write(e.toString(), 1);
		}
	}
	
	/**
	 * Each position has a fixed meaning: 0 PO number String, 1 line number Integer, 2 to 4 Doubles
	 * for quantity, unit cost and line cost, 5 description, 7 vendor and 8 required delivery Date.
	 * A different type throws ClassCastException, a null Integer or Double throws
	 * NullPointerException, and fewer than nine elements throw ArrayIndexOutOfBoundsException.
	 */
	public void initialise(PVLog log, Vector aList) {
		this.mxPoNum = (String) aList.get(0);
		this.mxPoLineNum = ((Integer) aList.get(1)).intValue();
		this.mxOrderQty = ((Double) aList.get(2)).doubleValue();
		this.mxUnitCost = ((Double) aList.get(3)).doubleValue();
		this.mxLineCost = ((Double) aList.get(4)).doubleValue();
		this.mxDescription = (String) aList.get(5);
		
		this.vendeliveryDate = (Date) aList.get(7);
		this.reqdeliveryDate = (Date) aList.get(8);
		
	}
	
	/**
	 * @return Returns the isSynchronised.
	 */
	public boolean isSynchronised() {
		return isSynchronised;
	}

	/**
	 * The parent id comes first in the parameters, the reverse of the field order above.
	 */
	public void setPVIds(String pvParentRsrc_id, String pvRsrc_id) {
		this.pvRsrc_id = pvRsrc_id;
		this.pvParentRsrc_id = pvParentRsrc_id;
	}

	public int getPvVersion() {
		return pvVersion;
	}

}
