package psdi.pssolutions.app.primavera.dba;

import com.primavera.common.value.ObjectId;

/**
 * custom Obj class related to globals
 */
public class PVUDFType {
	public ObjectId objId = null; // Primavera ObjectId associated with the UDFtype value
	public String subArea = null;
	public String title = null; // TITLE attribute value

	/**
	 * Stores the three values exactly as given, with no checks and no copying.
	 */
	public PVUDFType(ObjectId objId, String subArea, String title) {
		this.objId = objId;
		this.subArea = subArea;
		this.title = title;
	}
}
