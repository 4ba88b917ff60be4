package psdi.pssolutions.app.primavera.dba;

import com.primavera.ServerException;
import com.primavera.common.value.ObjectId;
import com.primavera.integration.client.GlobalObjectManager;
import com.primavera.integration.client.bo.BOIterator;
import com.primavera.integration.client.bo.BusinessObjectException;
import com.primavera.integration.client.bo.object.UDFType;
import com.primavera.integration.client.bo.object.UDFValue;
import com.primavera.integration.network.NetworkException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class is used for Retrieving and holding the udf desc. information
 */

public class UDFValueSet
{
	private HashMap udfMap;// key = objType:objId:UDFValue.title value
							// Vector(UDFValue) }

	// HashMap key = objType:objId the value is the objectId java object value
	// this is used to update the UDFValue.setForeignObjectId(objectId)
	private HashMap objMap;

	private Vector udfTypeVec;// which hold the PVUDFType value;

	private Vector badUdf;// which hold the key not found in the objMap

	public UDFValueSet() {
		udfMap = new HashMap();
		objMap = new HashMap();
		udfTypeVec = new Vector();
		badUdf = new Vector();

	}

	// which will fetch the udf type info from the server
	public void fetchUDFType(GlobalObjectManager gom) {
		BOIterator boi = null;
		UDFType udfType = null;
		PVUDFType pvudf = null;
		try {
			boi = gom.loadUDFTypes(new String[] { "ObjectId",
					"SubjectArea", "Title" }, null, null);
			udfType = null;
			pvudf = null;

			while (boi != null && boi.hasNext()) {
				udfType = (UDFType) boi.next();
				pvudf = new PVUDFType(udfType.getObjectId(), udfType
						.getSubjectArea().getValue(), udfType.getTitle());
				udfTypeVec.add(pvudf);

			}
		} catch (BusinessObjectException e) {
			e.printStackTrace();
		} catch (ServerException e) {
			e.printStackTrace();
		} catch (NetworkException e) {
			e.printStackTrace();
		}
	}

	// which will return the objectId of udfType
	public ObjectId getUDFTypeObjectId(String subjectArea, String title) {
		PVUDFType pvUdf = null;
		ObjectId objId = null;

		for (int i = 0; udfTypeVec != null && i < udfTypeVec.size(); i++) {
			pvUdf = (PVUDFType) udfTypeVec.get(i);
			if (subjectArea.equals(pvUdf.subArea)) {
				if (title.equals(pvUdf.title)) {
					objId = pvUdf.objId;
				}
			}
		}
		return objId;
	}

	// which will :
	// 1) is used to add the item to the map
	// 2) key = objType:objId:UDFValue.title value
	// 3) value = Vector(UDFValue)
	public void addUDFMap(String key, Vector value) {
		udfMap.put(key, value);
	}

	// which will :
	// 1) is used to add the item to the map
	// 2) key = objType:objId
	// 3) value = the ObjectId of that object
	public void addObjMap(String key, ObjectId value) {
		objMap.put(key, value);
	}

	// which will update the UDFValue.setForeignObjectId(objectId)
	public void updateUDFMap() throws BusinessObjectException {

		String key = "";
		Vector valueVec = null;
		ObjectId oid = null;
		UDFValue udfValue = null;

		for (Iterator iter = udfMap.keySet().iterator(); iter.hasNext();) {
			key = (String) iter.next();
			oid = null;
			valueVec = null;
			udfValue = null;

			oid = (ObjectId) objMap.get(key);
			if (null != oid) {
				valueVec = (Vector) udfMap.get(key);
				for (int i = 0; valueVec != null && i < valueVec.size(); i++) {
					udfValue = (UDFValue) valueVec.get(i);
					udfValue.setForeignObjectId(oid);
				}
			} else {
				// keep the key
				badUdf.add(key);
			}
		}

		// remove which not found the planning id
		for (int i = 0; badUdf != null && i < badUdf.size(); i++) {
			udfMap.remove(badUdf.get(i));
		}

	}

	// which will return all udfValue information
	public Vector getAllUDFValue() throws BusinessObjectException {
		Vector vec = new Vector();
		Vector udfVector = new Vector();
		for (Iterator iter = udfMap.values().iterator(); iter != null
				&& iter.hasNext();) {
			udfVector = (Vector) iter.next();
			vec.addAll(udfVector);
		}

		return vec;
	}
}
