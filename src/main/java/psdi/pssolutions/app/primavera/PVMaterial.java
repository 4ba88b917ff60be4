/*
 * Holds one item's budget and actual quantity and cost figures for transfer to Primavera, and
 * accumulates running sums across repeated calls. initialise fills in the item number and
 * description, either from strings or from an item record. setPVIds links the object to a resource
 * and its parent. Each setPVBugetUnits or setPVActualUnits call adds to the budget or actual sum
 * until a reset method sets it back to zero.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;

import psdi.app.item.ItemRemote;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Material object
 */

public class PVMaterial implements PVObjectI {
    private final static MXLogger mxLogger = MXLoggerFactory.getLogger("maximo.application.primavera");
    /**
     * Static and public, so every material reports the same id through getId, and changing it
     * changes the id for all of them.
     */
    public static String message = "Total Material Cost";
    public String mxItemNum = null;
    public String mxDescription = null;
    // budget
    private double mxWpItemQty = 0.0;
    private double mxWpUnitCost = 0.0;
    // actuals
    private double mxActualItemQty = 0.0;
    private double mxActualUnitCost = 0.0;
    private double mxActualCost = 0.0;


    /**
     * sums at summary level
     */
    private double budgetSumCost = 0.0;
    private double actualSumCost = 0.0;
    /**
     * Empty by default; isPVParent treats an empty parent id as a top-level resource.
     */
    public String pvRsrc_id = "";

    public String pvParentRsrc_id = "";

    /**
     * Count the budget and actual calls; the reset methods leave them untouched.
     */
    private int budgetItemCount = 0;
    private int actualItemCount = 0;
    /**
     * Replaced by the constructor argument.
     */
    private int pvVersion = -1;

    private boolean isSynchronised = false;

    public PVMaterial(int version) {
        pvVersion = version;

    } // end Material Constructor


    public String getId() {
        return message;
    }

    /**
     * returns true if the resource is the parent.
     */
    public boolean isPVParent() {
        // True until setPVIds supplies a non-empty parent id.
        if (this.pvParentRsrc_id.equals("")) return true;
        else
            return false;
    }

    public String getPvId() {
        return pvRsrc_id;
    }

    public String getPvParentId() {
        return pvParentRsrc_id;
    }

    public double getBudgetSumCost() {
        return budgetSumCost;
    }

    public double getActualSumCost() {
        return actualSumCost;
    }

    public void resetBudgetCosts() {
        budgetSumCost = 0.0;
    }

    public void resetActualCosts() {
        actualSumCost = 0.0;
    }

    public String toString() {
        String desc = "";
        desc += "Material: " + this.mxItemNum + ":  " + this.mxDescription;
        return desc;
    } // end toString

    public void setPVBugetUnits(double quantity, double cost) {

        mxWpItemQty = quantity;
        mxWpUnitCost = cost;
        // Adds quantity times unit cost: 3 at 12.5 adds 37.5, while the stored quantity and cost
        // keep only the last call's values.
        budgetSumCost += quantity * cost;
        budgetItemCount = budgetItemCount + 1;
    }

    // not used
    public void setPVBugetUnits(double quantity, double unit, double cost) {

    }

    public void setPVActualUnits(double quantity, double cost, double extcost) {

        mxActualItemQty = quantity;
        mxActualUnitCost = cost;
        mxActualCost = extcost;
        // actual sum is accumulated with the sign inverted
        actualSumCost += quantity * -1.0 * cost;
        actualItemCount = actualItemCount + 1;
    }

    public void initialise(String mxItemNum, String description) {
        this.mxItemNum = mxItemNum;
        this.mxDescription = description;
    } // end initialise


    public void initialise(PVLog log, ItemRemote item) {
        try {
            // On a read failure the fields keep their previous values and the error goes to
            // mxLogger and to the PVLog file at level 1, which needs the log's user name set.
            mxItemNum = new String(item.getString("ITEMNUM"));
            mxDescription = new String(item.getString("DESCRIPTION"));

        } catch (psdi.util.MXException e) {
            mxLogger.error("PVMaterial.initialise() Failed to read Material Mbo attribute");
            mxLogger.error(e.toString());
            log.write("PVMaterial.initialise() Failed to read Material Mbo attribute");
            log.write(e.toString());
        } catch (java.rmi.RemoteException e) {
            mxLogger.error("PVMaterial.initialise() Failed to read Material Mbo attribute");
            mxLogger.error(e.toString());
            log.write("PVMaterial.initialise() Failed to read Material Mbo attribute");
            log.write(e.toString());
        }
    } // end initialise


    public boolean isSynchronised() {
        // Starts false, and no method of this class changes it.
        return isSynchronised;
    }

    public void setPVIds(String parent_rsrc_id, String rsrc_id) {
        pvRsrc_id = rsrc_id;
        pvParentRsrc_id = parent_rsrc_id;
    }


    public int getPvVersion() {
        return pvVersion;
    }

} // end class Material
