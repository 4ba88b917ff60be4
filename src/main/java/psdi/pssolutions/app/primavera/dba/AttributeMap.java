/*
 * Holds one field mapping that pairs an MX-side attribute (name and object type) with a PV-side
 * attribute (name, object type and exec option), plus a flag saying whether the mapping is literal
 * or variable. Callers pick the mapping type through the constructor, fill each side with its
 * setter and read the sides back through the getters; toString renders whichever sides are filled.
 */
package psdi.pssolutions.app.primavera.dba;

public class AttributeMap
{
    /**
     * Type codes for the one-argument constructor; they are not final, so reassigning LITERAL
     * changes what that constructor compares against.
     */
    public static int VARIABLE      = 0;
    public static int LITERAL       = 1;

    /**
     * False means variable; only the one-argument constructor can set it, and nothing changes it
     * afterwards.
     */
    private boolean mapTypeLiteral = false; //Default to variable attribute.
    private String mxAttName = null;
    private String mxObjType = null;
    private String pvAttName = null;
    private String pvObjType = null;
    private String attValue = null;
    private int attIndex = -1;
    
    private String pvExecOption = null;

    
    public AttributeMap()
    {
    }
    
    /**
     * Only a mapType equal to LITERAL sets the literal flag; VARIABLE or any other value keeps the
     * variable default.
     */
    public AttributeMap(int mapType)
    {
        if (mapType == AttributeMap.LITERAL) {
            mapTypeLiteral = true;            
        }
    }
    
    public String getMxAttName()
    {
        return mxAttName;
    }
    
    public String getMxObjType()
    {
        return mxObjType;
    }
    
    public String getPvAttName()
    {
        return pvAttName;
    }
    
    public String getPvObjType()
    {
        return pvObjType;
    }
    
    public String getPvExecOption()
    {
        return pvExecOption;
    }
    
    public void setMxAttribute(String name, String type)
    {
        this.mxAttName = name;
        this.mxObjType = type;
    }
    
    /**
     * All three PV values are stored as given; exec is what toString prints in parentheses.
     */
    public void setPvAttribute(String name, String type, String exec)
    {
        this.pvAttName = name;
        this.pvObjType = type;
        this.pvExecOption = exec;
    }

    public void setAttributeValue(String value)
    {
        this.attValue = value;
    }
    
    public void setAttributeIndex(int index)
    {
        this.attIndex = index;
    }
    
    /**
     * Chooses the format by which name is empty: an empty MX name gives the PV side only,
     * otherwise an empty PV name gives the MX side only, otherwise both. For example MX name ""
     * with PV "WBS"/"Act"/"X" prints "PV: WBS/Act(X)". mxAttName must be set before calling, and
     * pvAttName too whenever mxAttName is non-empty, since equals is called on them.
     */
    public String toString()
    {
        if (mxAttName.equals("")==true) {
            return new StringBuffer()
                            .append("PV: ")
                            .append(pvAttName)
                            .append("/")
                            .append(pvObjType)
                            .append("(")
                            .append(pvExecOption)
                            .append(")").toString();
        } else
        if (pvAttName.equals("")==true) {
            return new StringBuffer()
                            .append("MX: ")
                            .append(mxAttName)
                            .append("/")
                            .append(mxObjType).toString();
        } else {
            return new StringBuffer()
                            .append("MX: ")
                            .append(mxAttName)
                            .append("/")
                            .append(mxObjType)
                            .append(" PV: ")
                            .append(pvAttName)
                            .append("/")
                            .append(pvObjType)
                            .append("(")
                            .append(pvExecOption)
                            .append(")").toString();
        }
    }
    
    public boolean isMapTypeLiteral()
    {
        return mapTypeLiteral;
    }
    
    /**
     * Always the negation of isMapTypeLiteral, so exactly one of the two is true.
     */
    public boolean isMapTypeVariable()
    {
        return ! mapTypeLiteral;
    }
    
}
