/*
 * Moves field values between Maximo records and Primavera objects as directed by rows of the PVMAP
 * table. Each row names a Maximo field and type (MX_FIELD, MX_TYPE), a Primavera object, field and
 * type (PV_OBJECT, PV_FIELD, PV_TYPE), an EXEC_OPTION, and a FIELD_TYPE that can mark the row as a
 * literal. The two exportMap overloads read one value per row, wrap it with its map in a
 * Transaction, pass each Transaction to a DBABuildRI with put, and then call execTransactions
 * once. importMap requests every mapped column in one Transaction and writes the results into a
 * Maximo record. constructMap instead calls setters on a Primavera BusinessObject by reflection,
 * using buildPvType to turn each value into a parameter class name and argument.
 */
package psdi.pssolutions.app.primavera;

import com.primavera.common.value.BeginDate;
import com.primavera.common.value.Cost;
import com.primavera.common.value.Duration;
import com.primavera.common.value.EndDate;
import com.primavera.common.value.ObjectId;
import com.primavera.common.value.Percent;
import com.primavera.common.value.Unit;
import com.primavera.common.value.UnitsPerTime;
import com.primavera.integration.client.bo.BusinessObject;
import com.primavera.integration.client.bo.enm.ActivityStatus;
import com.primavera.integration.client.bo.enm.ActivityType;
import com.primavera.integration.client.bo.enm.CalendarType;
import com.primavera.integration.client.bo.enm.ConstraintType;
import com.primavera.integration.client.bo.enm.DurationType;
import com.primavera.integration.client.bo.enm.PercentCompleteType;
import com.primavera.integration.client.bo.enm.RelationshipType;
import com.primavera.integration.client.bo.enm.ResourceType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.pssolutions.app.primavera.dba.AttributeMap;
import psdi.pssolutions.app.primavera.dba.DBABuildRI;
import psdi.pssolutions.app.primavera.dba.Transaction;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Instances hold only the PVLog given to the constructor, and every method works on its arguments.
 * buildPvType is static and needs no instance at all.
 */
public class SyncFields {
    /**
     * This class-wide Maximo logger is written to only in the RemoteException path of importMap,
     * and there it is used alongside the PVLog.
     */
    private static final MXLogger mxLogger = MXLoggerFactory
            .getLogger("maximo.application.primavera");
    /**
     * The constructor sets this log and nothing reassigns it. Every instance method logs through
     * it, so it must be non-null whenever a method reaches a trace, write or error call.
     */
    private PVLog log = null;

    public SyncFields(PVLog _log) {
        this.log = _log;
    }

    /**
     * Closes a set without ever letting a failure escape. A null set is ignored, and an
     * MXException or RemoteException is only logged. The finally blocks can therefore call it
     * without replacing the error or return value that got them there.
     */
    private void closeSet(MboSetRemote set) {
        if (set == null) {
            return;
        }
        try {
            set.close();
        } catch (MXException e) {
            this.log.error("SyncFields.closeSet()", e.toString());
        } catch (RemoteException e) {
            this.log.error("SyncFields.closeSet()", e.toString());
        }
    }

    /**
     * Exports one Maximo record to one Primavera row. It selects the EXPORT rows of PVMAP for
     * _PVTableName and _MboName and loads the record whose _MboKeyName equals _MboKeyValue. For
     * every map row it then builds a Transaction aimed at the Primavera row _PVKeyValue. It
     * returns true when there are no map rows or when the batch runs, and false otherwise.
     */
    public boolean exportMap(DBABuildRI _ri, MXSession _sess,
            String _PVTableName, String _MboName, String _MboKeyName,
            String _MboKeyValue, String _PVKeyValue) {
        MboSetRemote mboRef = null;
        MboRemote mbo = null;
        MboRemote mboKey = null;
        MboSetRemote keySet = null;
        Transaction transaction = null;
        MXSession sess = _sess;

        this.log.trace("SyncFields.exportMap()" + " TRACE2"
                + " MboName=" + _MboName + " MboKeyName=" + _MboKeyName
                + " _MboKeyValue=" + _MboKeyValue);
        // This first filter text is built from the raw arguments and is only written to the trace
        // log. The clause actually given to setWhere is rebuilt inside the try, with each value
        // passed through Conversion.parseSQLString.
        String sMsg = "transaction_type = 'EXPORT'" + " AND pv_object = '"
                + _PVTableName + "'" + " AND mx_mbo = '"
                + _MboName + "'";
        this.log.trace("SyncFields.exportMap() TRACE2 " + sMsg);
        try {
            // exportRef and mboRef are the same PVMAP set, so the reset, the where clause and the
            // second reset all act on one set. The reset after setWhere comes before count(), so
            // the count is taken under the new filter.
            mboRef = sess.getMboSet("PVMAP");
            MboSetRemote exportRef = mboRef;
            exportRef.reset();
            sMsg = "transaction_type = 'EXPORT'" + " AND pv_object = '"
                    + Conversion.parseSQLString(_PVTableName) + "'"
                    + " AND mx_mbo = '" + Conversion.parseSQLString(_MboName) + "'";
            exportRef.setWhere(sMsg);
            mboRef.reset();
            // Zero map rows means no fields are mapped for this object pair. That counts as
            // success: true is returned without loading the Maximo record or touching _ri.
            int iMapCount = mboRef.count();
            if (iMapCount == 0) {
                return true;
            }
            String tableName = null;

            // Both calls come before any put. Every transaction built in the loop therefore
            // belongs to the run that execTransactions starts after the loop, with stopping at the
            // first error switched on.
            _ri.initTransactions();
            _ri.stopAtFirstError(true);
            for (int i = 0; i < iMapCount; i++) {
                mbo = mboRef.getMbo(i);
                boolean isLiteral = false;
                // The source record is looked up only on the first pass. mboKey and keySet then
                // serve every later row, and tableName stays _MboName. moveFirst followed by
                // getMbo yields null when the where clause matches nothing, and the method then
                // returns false before anything is passed to _ri.
                if ((i == 0) && (mbo != null)) {
                    tableName = _MboName;
                    MboSetRemote tmboKeyFromSet = null;

                    MboRemote tmboKey = null;

                    tmboKeyFromSet = sess.getMboSet(tableName);
                    keySet = tmboKeyFromSet;
                    // _MboKeyName is placed unquoted as a column name, and only the value goes
                    // through Conversion.parseSQLString. With key name LABORCODE and value 1001,
                    // the clause reads LABORCODE = '1001'.
                    sMsg = _MboKeyName + " = '" + Conversion.parseSQLString(_MboKeyValue) + "'";
                    tmboKeyFromSet.setWhere(sMsg);
                    tmboKeyFromSet.moveFirst();

                    tmboKey = tmboKeyFromSet.getMbo();

                    mboKey = tmboKey;
                    if (mboKey == null) {
                        this.log.trace("SyncFields.exportMap()"
                                + " Failed for MboName=" + _MboName
                                + " MboKeyName=" + _MboKeyName
                                + " _MboKeyValue=" + _MboKeyValue);
                        return false;
                    }
                }
                mbo.getString("MX_MBO");
                String fromField = mbo.getString("MX_FIELD");
                String transField = mbo.getString("DESCRIPTION");
                String fromType = mbo.getString("MX_TYPE");
                String toPVTableName = mbo.getString("PV_OBJECT");
                String toField = mbo.getString("PV_FIELD");
                String toType = mbo.getString("PV_TYPE");
                String execOption = mbo.getString("EXEC_OPTION");
                String fromFieldType = mbo.getString("FIELD_TYPE");
                if ((fromFieldType != null) && (fromFieldType.equals("LITERAL"))) {
                    isLiteral = true;
                }
                this.log.trace("SyncFields.exportMap()" + " TRACE3" + " MboName=" + _MboName
                        + " MboKeyName=" + _MboKeyName + " _MboKeyValue=" + _MboKeyValue);
                this.log.trace("SyncFields.exportMap()" + " TRACE3" + " ="
                        + fromField + " mxType=" + fromType + " toField=" + toField);
                // The transaction kind follows the Maximo object name, not the row's PV_OBJECT:
                // CRAFT gives a Role export, CALENDAR a Calendar export, and any other name, such
                // as LABOR, a Resource export. A fresh Transaction is built on every pass, so a
                // map of three rows hands three transactions to _ri.
                if (_MboName.equalsIgnoreCase("CRAFT")) {
                    transaction = new Transaction("PVMAP_EXPORT_ROLE", 5, 7);
                    transaction.builObjectMap(new String[] { tableName, "Role", "",
                            "" }, null);
                } else if (_MboName.equalsIgnoreCase("CALENDAR")) {
                    transaction = new Transaction("PVMAP_EXPORT_CALENDAR", 5, 7);
                    transaction.builObjectMap(new String[] { tableName, "Calendar",
                            "", "" }, null);
                } else {
                    transaction = new Transaction("PVMAP_EXPORT_RESOURCE", 5, 7);
                    transaction.builObjectMap(new String[] { tableName,
                            "Resource", "", "" }, null);
                }
                // Every transaction of this call selects the same Primavera row, the one
                // identified by _PVKeyValue.
                transaction.selectUsingPvId(_PVKeyValue);
                // a LITERAL mapping uses the MX_FIELD text itself as the value
                Object fromValue;
                // MX_TYPE must be exactly Date, String, Integer or Double, with case counted. For
                // a literal, the text is parsed: the Integer literal 42 becomes Integer 42. Text
                // that is not a number makes new Integer or new Double throw
                // NumberFormatException, which this method does not catch, although the finally
                // block still closes both sets.
                if (fromType.equals("Date")) {
                    if (isLiteral) {
                        fromValue = new Date(fromField);
                    } else {
                        fromValue = mboKey.getDate(fromField);
                    }
                } else if (fromType.equals("String")) {
                    if (isLiteral) {
                        fromValue = new String(fromField);
                    } else {
                        fromValue = mboKey.getString(fromField);
                    }
                    this.log.trace("SyncFields.exportMap() MX From field: "
                            + fromField + " value returned: <" + fromValue
                            + ">");
                } else if (fromType.equals("Integer")) {
                    if (isLiteral) {
                        fromValue = new Integer(fromField);
                    } else {
                        fromValue = new Integer(mboKey.getInt(fromField));
                    }
                } else if (fromType.equals("Double")) {
                    if (isLiteral) {
                        fromValue = new Double(fromField);
                    } else {
                        fromValue = new Double(mboKey.getDouble(fromField));
                    }
                } else {
                    // Any other MX_TYPE ends the whole export with false. Transactions put into
                    // _ri on earlier passes are left without an execTransactions call from this
                    // method.
                    this.log.error("SyncFields.exportMap(0)", transaction
                            .toString());
                    return false;
                }
                // The row's PV_OBJECT must be one of the seven names listed. Any other name logs
                // the transaction and returns false, again before execTransactions is called.
                if ((toPVTableName.equals("Resource"))
                        || (toPVTableName.equals("Calendar"))
                        || (toPVTableName.equals("Activity"))
                        || (toPVTableName.equals("ActivityCode"))
                        || (toPVTableName.equals("Role"))
                        || (toPVTableName.equals("WBS"))
                        || (toPVTableName.equals("String"))) {
                    // A map takes one of three shapes. A literal row is appended with
                    // AttributeMap.LITERAL. A row whose PV_FIELD is v_activityCode names its
                    // source by DESCRIPTION, even though the value was read through MX_FIELD
                    // above. Every other row uses MX_FIELD. Each array holds source field, source
                    // type, target field, target type and EXEC_OPTION, in that order.
                    if ((fromFieldType != null)
                            && (fromFieldType.equals("LITERAL"))) {
                        transaction.appendMapAndValue(AttributeMap.LITERAL,
                                new String[] { fromField, fromType, toField, toType,
                                        execOption }, fromValue);
                    } else if (toField.equals("v_activityCode")) {
                        transaction.appendMapAndValue(new String[] { transField,
                                fromType, toField, toType, execOption }, fromValue);
                    } else {
                        transaction.appendMapAndValue(new String[] { fromField,
                                fromType, toField, toType, execOption }, fromValue);
                    }
                } else {
                    this.log.error("SyncFields.exportMap(2)", transaction
                            .toString());
                    return false;
                }
                // The transaction is only handed over here. Nothing runs until the loop has built
                // and put all of them.
                _ri.put(transaction);
                this.log.trace("SyncFields.exportMap(0)"
                        + " valid transaction:" + transaction.toString());
            }
            // One execTransactions call runs the whole set built above. On failure, the error log
            // shows the first transaction that _ri reports with an exception.
            if (!_ri.execTransactions()) {
                this.log.error("SyncFields.exportMap(1)", _ri
                        .getFirstTransactionWithException().toString());
                return false;
            }
            return true;
        } catch (MXException e) {
            // Maximo and remote errors are logged, with the current transaction's text when one
            // was built, and then fall through to return false.
            if (transaction == null) {
                this.log.error("SyncFields.exportMap(4)", "\n\n"
                        + e.toString());
            } else {
                this.log.error("SyncFields.exportMap(4)", transaction
                        .toString()
                        + "\n\n" + e.toString());
            }
        } catch (RemoteException e) {
            if (transaction == null) {
                this.log.error("SyncFields.exportMap(4)", "\n\n"
                        + e.toString());
            } else {
                this.log.error("SyncFields.exportMap(4)", transaction
                        .toString()
                        + "\n\n" + e.toString());
            }
        } finally {
            // The finally block also runs on each early return above, so the key set and the PVMAP
            // set are closed whether the export succeeded, found no rows or failed. keySet is
            // still null if the first pass never ran, and closeSet ignores that.
            closeSet(keySet);
            closeSet(mboRef);
        }
        return false;
    }

    /**
     * Exports values from a caller-supplied map set and source record. It builds one
     * PVMAP_EXPORT_ACTIVITY transaction per row, over WORKORDER and that row's own PV_OBJECT,
     * aimed at _PVKeyValue, and then runs one execTransactions. The map set is neither filtered
     * nor closed here, so the caller keeps ownership of it, for example a set obtained from
     * getMap.
     */
    public boolean exportMap(DBABuildRI _ri, MboSetRemote _srcMboRef,
            MboRemote _MboSrc, String _PVKeyValue) {
        Transaction transaction = null;
        try {
            MboRemote mbo = null;
            // The count of the caller's set decides how many rows are processed. An empty set
            // means nothing to export and is reported as success.
            int iMapCount = _srcMboRef.count();
            if (iMapCount == 0) {
                return true;
            }
            _ri.initTransactions();
            _ri.stopAtFirstError(true);
            for (int i = 0; i < iMapCount; i++) {
                mbo = _srcMboRef.getMbo(i);
                boolean isLiteral = false;
                mbo.getString("MX_MBO");
                String fromField = mbo.getString("MX_FIELD");
                String transField = mbo.getString("DESCRIPTION");
                String fromType = mbo.getString("MX_TYPE");
                String toPVTableName = mbo.getString("PV_OBJECT");
                String toField = mbo.getString("PV_FIELD");
                String toType = mbo.getString("PV_TYPE");
                String execOption = mbo.getString("EXEC_OPTION");
                String fromFieldType = mbo.getString("FIELD_TYPE");
                if ((fromFieldType != null) && (fromFieldType.equals("LITERAL"))) {
                    isLiteral = true;
                }
                // Unlike the first overload, the transaction kind is fixed and the Primavera
                // object comes from each row's PV_OBJECT. One map set can therefore feed Activity
                // rows and WBS rows into separate transactions.
                transaction = new Transaction("PVMAP_EXPORT_ACTIVITY", 5, 7);
                transaction.builObjectMap(new String[] { "WORKORDER",
                        toPVTableName, "", "" }, null);
                transaction.selectUsingPvId(_PVKeyValue);
                Object fromValue;
                // Non-literal values are read from _MboSrc through the getter that matches
                // MX_TYPE. A Double row with MX_FIELD ESTDUR, for example, yields new
                // Double(_MboSrc.getDouble("ESTDUR")).
                if (fromType.equals("Date")) {
                    if (isLiteral) {
                        fromValue = new Date(fromField);
                    } else {
                        fromValue = _MboSrc.getDate(fromField);
                    }
                } else if (fromType.equals("String")) {
                    if (isLiteral) {
                        fromValue = new String(fromField);
                    } else {
                        fromValue = _MboSrc.getString(fromField);
                    }
                    this.log.trace("SyncFields.exportMap() MX From field: "
                            + fromField + " value returned: <" + fromValue
                            + ">");
                } else if (fromType.equals("Integer")) {
                    if (isLiteral) {
                        fromValue = new Integer(fromField);
                    } else {
                        fromValue = new Integer(_MboSrc.getInt(fromField));
                    }
                } else if (fromType.equals("Double")) {
                    if (isLiteral) {
                        fromValue = new Double(fromField);
                    } else {
                        fromValue = new Double(_MboSrc.getDouble(fromField));
                    }
                } else {
                    this.log.error("SyncFields.exportMap(100)",
                            transaction.toString());
                    return false;
                }
                // Only four targets pass this check: Resource, Activity, Role and WBS. A row aimed
                // at Calendar or ActivityCode, which the first overload accepts, ends this call
                // with false.
                if ((toPVTableName.equals("Resource"))
                        || (toPVTableName.equals("Activity"))
                        || (toPVTableName.equals("Role"))
                        || (toPVTableName.equals("WBS"))) {
                    if ((fromFieldType != null)
                            && (fromFieldType.equals("LITERAL"))) {
                        transaction.appendMapAndValue(AttributeMap.LITERAL,
                                new String[] { fromField, fromType, toField, toType,
                                        execOption }, fromValue);
                    } else if (toField.equals("v_activityCode")) {
                        transaction.appendMapAndValue(new String[] { transField,
                                fromType, toField, toType, execOption }, fromValue);
                    } else {
                        transaction.appendMapAndValue(new String[] { fromField,
                                fromType, toField, toType, execOption }, fromValue);
                    }
                } else {
                    this.log.error("SyncFields.exportMap(102)",
                            transaction.toString());
                    return false;
                }
                _ri.put(transaction);
                this.log.trace("SyncFields.exportMap(100)"
                        + " valid transaction:" + transaction.toString());
            }
            // As in the first overload, all transactions run in one call after the loop, and a
            // failure is logged with the first transaction that _ri reports with an exception.
            if (!_ri.execTransactions()) {
                this.log.error("SyncFields.exportMap(101)", _ri
                        .getFirstTransactionWithException().toString());
                return false;
            }
            return true;
        } catch (MXException e) {
            if (transaction == null) {
                this.log.error("SyncFields.exportMap(104)", "\n\n"
                        + e.toString());
            } else {
                this.log.error("SyncFields.exportMap(104)", transaction
                        .toString()
                        + "\n\n" + e.toString());
            }
        } catch (RemoteException e) {
            // A RemoteException is logged without the transaction text, and the method then
            // returns false.
            this.log.error("SyncFields.exportMap(104)", e.toString());
        }
        return false;
    }

    /**
     * Reads mapped Primavera values back into one Maximo record. It selects the IMPORT rows of
     * PVMAP for _PVTableName, the target set's own name and _orgId, and fetches every mapped
     * column of the Primavera row _RowId in a single transaction. It then writes each column into
     * the record of _targetMboSet whose _MboKeyName equals _PVKeyValue.
     */
    public boolean importMap(DBABuildRI _ri, MXSession _sess,
            String _PVTableName, String _PVKeyValue, MboSetRemote _targetMboSet,
            String _MboKeyName, String _RowId, String _orgId) {
        MboSetRemote mboRef = null;
        MboRemote targetMbo = null;
        Transaction transaction = null;

        DBABuildRI ri = _ri;
        MXSession sess = _sess;
        try {
            mboRef = sess.getMboSet("PVMAP");
            MboSetRemote importRef = mboRef;
            importRef.reset();
            // The target set's getName() chooses the map, so a WORKORDER set selects rows whose
            // mx_mbo is WORKORDER. The _orgId value is compared with the siteid column.
            String sMsg = "transaction_type = 'IMPORT'" + " AND pv_object = '"
                    + Conversion.parseSQLString(_PVTableName) + "'"
                    + " AND mx_mbo = '"
                    + Conversion.parseSQLString(_targetMboSet.getName()) + "'"
                    + " AND siteid = '" + Conversion.parseSQLString(_orgId) + "'";
            importRef.setWhere(sMsg);
            mboRef.reset();
            int iMapCount = mboRef.count();
            // With no map rows, the method writes a level 9 log line and reports success without
            // touching the target set or ri.
            if (iMapCount == 0) {
                this.log.write(
                        "SyncFields.importMap()"
                                + " No Rows found for PVMAP where mx_mbo = "
                                + _targetMboSet.getName(), 9);
                return true;
            }
            ri.initTransactions();
            ri.stopAtFirstError(true);

            // Unlike export, a single transaction collects every row, so the Primavera row is
            // fetched once. Each map is appended with a null value, and the values come back from
            // ri after execution.
            transaction = new Transaction("PVMAP_IMPORT_ACTIVITY", 4, 8);
            transaction.builObjectMap(new String[] { "WORKORDER", _PVTableName,
                    "", "" }, null);
            // _RowId chooses the Primavera row. _PVKeyValue is used only later, to find the Maximo
            // record.
            transaction.selectUsingPvId(_RowId);
            MboRemote mbo;

            String fromField = null;
            String fromType = null;
            String toField = null;
            String toType = null;
            String execOption = null;
            for (int i = 0; i < iMapCount; i++) {
                mbo = mboRef.getMbo(i);
                mbo.getString("MX_MBO");
                fromField = mbo.getString("MX_FIELD");
                fromType = mbo.getString("MX_TYPE");
                mbo.getString("PV_OBJECT");
                toField = mbo.getString("PV_FIELD");
                toType = mbo.getString("PV_TYPE");
                execOption = mbo.getString("EXEC_OPTION");
                String fromFieldType = mbo.getString("FIELD_TYPE");
                // Literal rows are appended with AttributeMap.LITERAL, and all other rows with the
                // plain map. Both keep the same five-element order as in export.
                if ((fromFieldType != null)
                        && (fromFieldType.equals("LITERAL"))) {
                    transaction.appendMapAndValue(AttributeMap.LITERAL,
                            new String[] { fromField, fromType, toField, toType,
                                    execOption }, null);
                    this.log
                            .trace("SyncFields.importMap()"
                                    + " appending LITERAL AttributeMap to Transaction: "
                                    + transaction);
                } else {
                    transaction.appendMapAndValue(new String[] { fromField,
                            fromType, toField, toType, execOption }, null);
                }
            }
            // _ri and ri are the same object, so this put goes into the set that
            // ri.execTransactions runs on the next lines.
            _ri.put(transaction);
            this.log.trace("SyncFields.importMap(0)"
                    + " transaction:" + transaction.toString());
            if (!ri.execTransactions()) {
                this.log.error("SyncFields.importMap(1)", _ri
                        .getFirstTransactionWithException().toString());
                return false;
            }
            // After a successful run, next() is called once and checkWarning is passed this
            // method's name. The typed getters below read from that position.
            ri.next();
            ri.checkWarning("SyncFields.importMap()");

            // A second pass over the same PVMAP rows pairs row i with result column i + 1, so the
            // third map row (i = 2) reads column 3. Both passes call mboRef.getMbo(i) on the same
            // set, which keeps the columns lined up with the order in which maps were appended.
            for (int i = 0; i < iMapCount; i++) {
                mbo = mboRef.getMbo(i);
                mbo.getString("MX_MBO");
                fromField = mbo.getString("MX_FIELD");
                fromType = mbo.getString("MX_TYPE");
                try {
                    // The target record is looked up again on every pass: reset, filter on
                    // _MboKeyName = _PVKeyValue, then move to the first match. If nothing matches,
                    // the method returns false, and fields saved on earlier passes stay saved.
                    _targetMboSet.reset();
                    sMsg = _MboKeyName + " = '" + Conversion.parseSQLString(_PVKeyValue) + "'";
                    _targetMboSet.setWhere(sMsg);
                    _targetMboSet.moveFirst();

                    targetMbo = _targetMboSet.getMbo();
                    if (targetMbo == null) {
                        this.log.error("SyncFields.importMap(5)", sMsg);
                        return false;
                    }
                    
                    // MX_TYPE chooses both the ri getter and the setValue overload. Here MX_FIELD
                    // names the Maximo attribute that receives the value. For example, a Date row
                    // reads ri.getDate(i + 1) and stores it with setValue on that attribute.
                    if (fromType.equals("String")) {
                        String Value = ri.getString(i + 1);
                        this.log.write("SyncFields.importMap()"
                                + " Found:"
                                + targetMbo.getString("WONUM")
                                + " TEXT/DATE: value=" + Value + " mxType="
                                + fromType + " fromField=" + toField + " toField="
                                + fromField, 9);
                        targetMbo.setValue(fromField, Value);
                    } else if (fromType.equals("Date")) {
                        Date iDate = ri.getDate(i + 1);
                        this.log.write("SyncFields.importMap()"
                                + " Found:"
                                + targetMbo.getString("WONUM")
                                + " INTEGER: value=" + iDate + " mxType="
                                + fromType + " fromField=" + toField + " toField="
                                + fromField, 9);
                        targetMbo.setValue(fromField, iDate);
                    } else if (fromType.equals("Integer")) {
                        int iNumber = ri.getInteger(i + 1);
                        this.log.write("SyncFields.importMap()"
                                + " Found:"
                                + targetMbo.getString("WONUM")
                                + " NUMBER: value=" + iNumber + " mxType="
                                + fromType + " fromField=" + toField + " toField="
                                + fromField, 9);
                        targetMbo.setValue(fromField, iNumber);
                    } else if (fromType.equals("Double")) {
                        double dNumber = ri.getDouble(i + 1);
                        this.log.write("SyncFields.importMap()"
                                + " Found:"
                                + targetMbo.getString("WONUM")
                                + " NUMBER: value=" + dNumber + " mxType="
                                + fromType + " fromField=" + toField + " toField="
                                + fromField, 9);
                        targetMbo.setValue(fromField, dNumber);
                    } else {
                        // An MX_TYPE outside the four handled names stops the import with false.
                        // Attributes set on earlier passes have already been saved.
                        this.log.error("SyncFields.importMap(2)", fromType
                                + "\n\n"
                                + _ri.getFirstTransactionWithException()
                                        .toString());
                        return false;
                    }
                    // The whole target set is saved after each field. A record mapped by five rows
                    // is therefore saved five times, and a later failure does not undo fields
                    // already written.
                    _targetMboSet.save();
                } catch (SQLException e) {
                    // A SQLException from reading or writing a field goes to ri.handleException.
                    // Then ri's transactions and ri itself are closed, so the DBABuildRI passed in
                    // is closed when this path returns false.
                    ri.handleException("SQL Exception in PSyncFields.importMap()", e
                            );
                    ri.closeTransactions();
                    ri.close();
                    return false;
                }
            }
        } catch (MXException e) {
            // Maximo errors are logged with the transaction text once the transaction exists, and
            // the method returns false.
            if (transaction == null) {
                this.log.error("SyncFields.exportMap(3)", "\n\n"
                        + e.toString());
            } else {
                this.log.error("SyncFields.exportMap(3)", transaction
                        .toString()
                        + "\n\n" + e.toString());
            }
            return false;
        } catch (RemoteException e) {
            // A RemoteException is written to the class logger and, at level 1, to the PVLog, and
            // the method returns false.
            mxLogger
                    .error("SyncFields.importMap()  Failed to read PVMap MboSet");
            mxLogger.error(e.toString());
            this.log.write("SyncFields.importMap()"
                    + "  Failed to read PVMap MboSet", 1);
            this.log.write(e.toString(), 1);
            return false;
        } finally {
            // Only the PVMAP set is closed here. The target set belongs to the caller and stays
            // open.
            closeSet(mboRef);
        }
        // Reached only after every map row has been written and saved.
        return true;
    }

    /**
     * Returns the PVMAP set of EXPORT rows for _PVTableName, site _orgId and _MboName, positioned
     * on its first row. Unlike the query in the first exportMap, it also filters on siteid. The
     * caller owns the returned set and must close it. On a Maximo or remote error, it returns the
     * set as far as it got, or null when getMboSet itself failed.
     */
    public MboSetRemote getMap(MXSession _sess, String _PVTableName,
            String _MboName, String _orgId) {
        MboSetRemote mboRef = null;
        MXSession sess = _sess;

        this.log.trace("SyncFields.getMap()" + " TRACE3"
                + " MboName=" + _MboName);
        // As in exportMap, this unescaped clause only feeds the trace line. The filter that is
        // applied is rebuilt inside the try and includes siteid.
        String sMsg = "transaction_type = 'EXPORT'" + " AND pv_object = '"
                + _PVTableName + "'" + " AND mx_mbo = '"
                + _MboName + "'";
        this.log.trace("SyncFields.getMap() TRACE3 " + sMsg);
        try {
            mboRef = sess.getMboSet("PVMAP");

            mboRef.reset();
            sMsg = "transaction_type = 'EXPORT'" + " AND pv_object = '"
                    + Conversion.parseSQLString(_PVTableName) + "'" + " AND siteid = '"
                    + Conversion.parseSQLString(_orgId) + "'" + " AND mx_mbo = '"
                    + Conversion.parseSQLString(_MboName) + "'";
            mboRef.setWhere(sMsg);
            mboRef.moveFirst();
        } catch (MXException e) {
            this.log.error("GeneralError", "SyncFields.getMap()" + "\n\n"
                    + e.toString());
        } catch (RemoteException e) {
            this.log.error("GeneralError", "SyncFields.getMap()" + "\n\n"
                    + e.toString());
        }
        return mboRef;
    }

    /**
     * Appends one map and value for each PVMAP row of _srcMboRef to the caller's transaction,
     * reading values from _MboSrc. It neither puts nor runs the transaction. An unknown type, an
     * unsupported target or a caught error ends the loop after logging, and rows processed before
     * that point stay appended.
     */
    public void constructMapforActivity(Transaction transaction, MboSetRemote _srcMboRef,
            MboRemote _MboSrc) {
        try {
            MboRemote mbo = null;
            // An empty map set returns at once and leaves the transaction unchanged.
            int iMapCount = _srcMboRef.count();
            if (iMapCount == 0) {
                return;
            }

            for (int i = 0; i < iMapCount; i++) {
                mbo = _srcMboRef.getMbo(i);
                boolean isLiteral = false;
                mbo.getString("MX_MBO");
                String fromField = mbo.getString("MX_FIELD");
                String transField = mbo.getString("DESCRIPTION");
                String fromType = mbo.getString("MX_TYPE");
                String toPVTableName = mbo.getString("PV_OBJECT");
                String toField = mbo.getString("PV_FIELD");
                String toType = mbo.getString("PV_TYPE");
                String execOption = mbo.getString("EXEC_OPTION");
                String fromFieldType = mbo.getString("FIELD_TYPE");
                if ((fromFieldType != null) && (fromFieldType.equals("LITERAL"))) {
                    isLiteral = true;
                }
                Object fromValue;
                // Values are produced exactly as in the second exportMap: a literal row parses the
                // MX_FIELD text, and any other row reads that field from _MboSrc with the getter
                // that MX_TYPE selects.
                if (fromType.equals("Date")) {
                    if (isLiteral) {
                        fromValue = new Date(fromField);
                    } else {
                        fromValue = _MboSrc.getDate(fromField);
                    }
                } else if (fromType.equals("String")) {
                    if (isLiteral) {
                        fromValue = new String(fromField);
                    } else {
                        fromValue = _MboSrc.getString(fromField);
                    }
                    this.log.trace("SyncFields.exportMap() MX From field: "
                            + fromField + " value returned: <" + fromValue
                            + ">");
                } else if (fromType.equals("Integer")) {
                    if (isLiteral) {
                        fromValue = new Integer(fromField);
                    } else {
                        fromValue = new Integer(_MboSrc.getInt(fromField));
                    }
                } else if (fromType.equals("Double")) {
                    if (isLiteral) {
                        fromValue = new Double(fromField);
                    } else {
                        fromValue = new Double(_MboSrc.getDouble(fromField));
                    }
                } else {
                    this.log.error("SyncFields.exportMap(100)",
                            transaction.toString());
                    return;
                }
                // The same four targets are accepted as in the second exportMap. A row aimed
                // anywhere else ends the loop, and the maps appended before it remain in the
                // caller's transaction.
                if ((toPVTableName.equals("Resource"))
                        || (toPVTableName.equals("Activity"))
                        || (toPVTableName.equals("Role"))
                        || (toPVTableName.equals("WBS"))) {
                    if ((fromFieldType != null)
                            && (fromFieldType.equals("LITERAL"))) {
                        transaction.appendMapAndValue(AttributeMap.LITERAL,
                                new String[] { fromField, fromType, toField, toType,
                                        execOption }, fromValue);
                    } else if (toField.equals("v_activityCode")) {
                        transaction.appendMapAndValue(new String[] { transField,
                                fromType, toField, toType, execOption }, fromValue);
                    } else {
                        transaction.appendMapAndValue(new String[] { fromField,
                                fromType, toField, toType, execOption }, fromValue);
                    }
                } else {
                    this.log.error("SyncFields.exportMap(102)",
                            transaction.toString());
                    return;
                }
                this.log.trace("SyncFields.exportMap(100)"
                        + " valid transaction:" + transaction.toString());
            }
        } catch (MXException e) {
            if (transaction == null)
                this.log.error("SyncFields.exportMap(104)", "\n\n"
                        + e.toString());
            else {
                this.log.error("SyncFields.exportMap(104)", transaction
                        .toString()
                        + "\n\n" + e.toString());
            }
        } catch (RemoteException e) {
            this.log.error("SyncFields.exportMap(104)", e.toString());
        }
    }

    /**
     * Copies mapped values onto _toObject by calling its setters through reflection. Only
     * v_activityCode rows are appended to a Transaction instead. One Transaction is built for the
     * first map row, reused for every later row, and returned. Returns null on an empty map,
     * an unknown MX_TYPE, an unsupported table, or any caught exception.
     */
    public Transaction constructMap(BusinessObject _toObject,
            MboSetRemote _srcMboRef,
            MboRemote _MboSrc, String _PVTableName, String _MboName) {
        Transaction transaction = null;
        try {
            MboRemote mbo = null;

            int iMapCount = _srcMboRef.count();
            if (iMapCount == 0) {
                return null;
            }
            // The Primavera class is found by name from _PVTableName, so Resource gives
            // com.primavera.integration.client.bo.object.Resource. A name with no such class
            // throws ClassNotFoundException, which is logged with a stack trace before null is
            // returned.
            String classname = "com.primavera.integration.client.bo.object."
                    + _PVTableName;
            Class myClass = Class.forName(classname);

            Class[] paramTypes = null;
            Object[] paramValues = null;
            Class paramtype = null;

            String mTableKey = null;
            for (int i = 0; i < iMapCount; i++) {
                mbo = _srcMboRef.getMbo(i);
                boolean isLiteral = false;
                String fromField = mbo.getString("MX_FIELD");
                String transField = mbo.getString("DESCRIPTION");
                String fromType = mbo.getString("MX_TYPE");
                String toField = mbo.getString("PV_FIELD");
                String toType = mbo.getString("PV_TYPE");
                String execOption = mbo.getString("EXEC_OPTION");
                String fromFieldType = mbo.getString("FIELD_TYPE");
                if ((fromFieldType != null) && (fromFieldType.equals("LITERAL"))) {
                    isLiteral = true;
                }
                this.log.trace("SyncFields.exportMap() TRACE3"
                        + " =" + fromField + " mxType=" + fromType + " toField="
                        + toField);
                if (transaction != null) {
                    // keep the transaction built for the first row
                } else if (_MboName.equalsIgnoreCase("CRAFT")) {
                    transaction = new Transaction("PVMAP_EXPORT_ROLE", 5, 7);
                    transaction.builObjectMap(new String[] { mTableKey, "Role",
                            "", "" }, null);
                } else if (_MboName.equalsIgnoreCase("CALENDAR")) {
                    transaction = new Transaction("PVMAP_EXPORT_CALENDAR", 5, 7);
                    transaction.builObjectMap(new String[] { mTableKey,
                            "Calendar", "", "" }, null);
                } else {
                    transaction = new Transaction("PVMAP_EXPORT_RESOURCE", 5, 7);
                    transaction.builObjectMap(new String[] { mTableKey,
                            "Resource", "", "" }, null);
                }
                Object fromValue;
                // Values come from the literal text or from _MboSrc, using the same four MX_TYPE
                // cases as the export methods.
                if (fromType.equals("Date")) {
                    if (isLiteral) {
                        fromValue = new Date(fromField);
                    } else {
                        fromValue = _MboSrc.getDate(fromField);
                    }
                } else if (fromType.equals("String")) {
                    if (isLiteral) {
                        fromValue = new String(fromField);
                    } else {
                        fromValue = _MboSrc.getString(fromField);
                    }
                    this.log.trace("SyncFields.exportMap() MX From field: "
                            + fromField + " value returned: <" + fromValue
                            + ">");
                } else if (fromType.equals("Integer")) {
                    if (isLiteral) {
                        fromValue = new Integer(fromField);
                    } else {
                        fromValue = new Integer(_MboSrc.getInt(fromField));
                    }
                } else if (fromType.equals("Double")) {
                    if (isLiteral) {
                        fromValue = new Double(fromField);
                    } else {
                        fromValue = new Double(_MboSrc.getDouble(fromField));
                    }
                } else {
                    // An unknown MX_TYPE returns null even when setters already ran on _toObject
                    // for earlier rows. Those setter calls take effect at once and are not undone.
                    this.log.error("SyncFields.exportMap(0)", transaction
                            .toString());
                    return null;
                }
                // This check uses the _PVTableName argument, not the row's PV_OBJECT, so it gives
                // the same answer for every row. An unlisted name therefore fails on the first
                // row, before any setter runs.
                if ((_PVTableName.equals("Resource"))
                        || (_PVTableName.equals("Calendar"))
                        || (_PVTableName.equals("Activity"))
                        || (_PVTableName.equals("ActivityCode"))
                        || (_PVTableName.equals("Role"))
                        || (_PVTableName.equals("WBS"))
                        || (_PVTableName.equals("String"))) {
                    // The v_activityCode row keeps the DESCRIPTION column as its source name, as
                    // in the export methods, and carries the value read through MX_FIELD.
                    if (toField.equals("v_activityCode")) {
                        transaction.appendMapAndValue(new String[] { transField,
                                fromType, toField, toType, execOption }, fromValue);
                    } else {
                        // call the matching setter on the Primavera business object
                        Object[] retVal = buildPvType(toType, fromValue, execOption);
                        // buildPvType returns null for a SKIPIFNULL row with an empty value and
                        // for an empty Id. Such rows make no setter call and leave _toObject
                        // unchanged.
                        if (retVal != null) {
                            // The setter name is set followed by PV_FIELD exactly as stored, so
                            // PV_FIELD Name with PV_TYPE String looks up
                            // setName(java.lang.String). getMethod finds only public methods with
                            // exactly these parameter types. A setter declared with primitive
                            // double is therefore not found for java.lang.Double, and the
                            // resulting NoSuchMethodException is logged before null is returned.
                            String methodName = "set" + toField;
                            paramtype = Class.forName((String) retVal[0]);
                            paramTypes = new Class[1];
                            paramTypes[0] = paramtype;
                            paramValues = new Object[1];
                            paramValues[0] = retVal[1];
                            Method setFunct = myClass.getMethod(methodName,
                                    paramTypes);
                            // invoke requires _toObject to be an instance of the looked-up class;
                            // otherwise an IllegalArgumentException is caught below and null is
                            // returned. An exception thrown inside the setter arrives wrapped in
                            // InvocationTargetException.
                            setFunct.invoke(_toObject, paramValues);
                        }
                    }
                } else {
                    this.log.error("SyncFields.exportMap(2)", transaction
                            .toString());
                    return null;
                }
            }
            return transaction;
        } catch (MXException e) {
            if (transaction == null)
                this.log.error("SyncFields.exportMap(4)", "\n\n"
                        + e.toString());
            else {
                this.log.error("SyncFields.exportMap(4)", transaction
                        .toString()
                        + "\n\n" + e.toString());
            }
        } catch (RemoteException e) {
            if (transaction == null)
                this.log.error("SyncFields.exportMap(4)", "\n\n"
                        + e.toString());
            else {
                this.log.error("SyncFields.exportMap(4)", transaction
                        .toString()
                        + "\n\n" + e.toString());
            }
        } catch (ClassNotFoundException e) {
            // Each reflection failure is logged and printed with its stack trace, and then the
            // method falls through to return null. NumberFormatException, from an Integer literal
            // or an ObjectId string, is a subclass of IllegalArgumentException and is caught by
            // that branch.
            this.log.error("SyncFields.constructMap()", e.toString());
            e.printStackTrace();
        } catch (SecurityException e) {
            this.log.error("GeneralError", "SyncFields.constructMap() \n"
                    + e.toString());
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            this.log.error("GeneralError", "SyncFields.constructMap() \n"
                    + e.toString());
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            this.log.error("GeneralError", "SyncFields.constructMap() \n"
                    + e.toString());
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            this.log.error("GeneralError", "SyncFields.constructMap() \n"
                    + e.toString());
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            this.log.error("GeneralError", "SyncFields.constructMap() \n"
                    + e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns a plain Java value into what a Primavera setter call needs. Element 0 is the fully
     * qualified class name of the parameter, and element 1 is the argument. PV_TYPE chooses the
     * branch, and a type not listed returns the array with both elements null. A null return tells
     * constructMap to skip the field. fromValue must already have the Java type each branch casts
     * to, or ClassCastException is thrown.
     */
    public static Object[] buildPvType(String type, Object fromValue,
            String execOption) {
        String strOid = null;
        String strValue = null;
        Double dblVal = null;
        Integer intVal = null;
        Date dtVal = null;
        Double dblTVal = null;
        Object[] output = new Object[2];
        // SKIPIFNULL returns null for a null value, or for one whose text is empty, before the
        // type is examined. An empty String read from Maximo therefore produces no setter call for
        // such a row.
        if ((execOption != null) && (execOption.equals("SKIPIFNULL"))
                && ((fromValue == null) || (fromValue.toString().equals("")))) {
            return null;
        }
        // A null or empty id string always ends in null: the SKIPIFNULL case has already returned
        // above, and every other option returns here. Otherwise ObjectId.fromString parses the
        // text and a new ObjectId is built from its primary key values. If fromString yields null,
        // element 1 stays null.
        if (type.equals("Id")) {
            output[0] = "com.primavera.common.value.ObjectId";
            strOid = (String) fromValue;
            if ((strOid == null) || (strOid.equals(""))) {
                if ((execOption == null) || (execOption.equals(""))) {
                    return null;
                }
                if (!execOption.equals("SKIPIFNULL")) {
                    return null;
                }
            } else {
                ObjectId oidObject = ObjectId.fromString(strOid);
                if (oidObject != null) {
                    output[1] = new ObjectId(
                            oidObject.getPrimaryKeyValues());
                }
            }
        } else if (type.equals("String")) {
            // A null value becomes the four-letter text NULL rather than a null reference, so the
            // setter receives that string.
            output[0] = "java.lang.String";
            if (fromValue == null)
                output[1] = "NULL";
            else
                output[1] = fromValue.toString();
        } else if (type.equals("Double")) {
            // The Double, Integer and Date branches pass the value through unchanged and only name
            // its wrapper class. A null value remains null, and the setter is still called with it
            // unless SKIPIFNULL applied.
            output[0] = "java.lang.Double";
            dblVal = (Double) fromValue;
            if (dblVal == null)
                output[1] = null;
            else
                output[1] = dblVal;
        } else if (type.equals("Integer")) {
            output[0] = "java.lang.Integer";
            intVal = (Integer) fromValue;
            if (intVal == null)
                output[1] = null;
            else
                output[1] = intVal;
        } else if (type.equals("Date")) {
            output[0] = "java.util.Date";

            dtVal = (Date) fromValue;
            if (dtVal == null)
                output[1] = null;
            else
                output[1] = dtVal;
        } else if (type.equals("ResourceType")) {
            // ResourceType and CalendarType are resolved from the raw text by the library's own
            // lookup methods. The enum branches after them match fixed names by hand.
            output[0] = "com.primavera.integration.client.bo.enm.ResourceType";
            strValue = (String) fromValue;
            output[1] = ResourceType.getResourceType(strValue);
        } else if (type.equals("CalendarType")) {
            output[0] = "com.primavera.integration.client.bo.enm.CalendarType";
            strValue = (String) fromValue;
            output[1] = CalendarType.getCalendarType(strValue);
        } else if (type.equals("ActivityType")) {
            output[0] = "com.primavera.integration.client.bo.enm.ActivityType";
            strValue = (String) fromValue;
            // Null text defaults to TASK_DEPENDENT. Text that matches none of the four names,
            // including lower-case spellings, stays ActivityType.NULL.
            ActivityType aEnum = ActivityType.NULL;
            if (strValue == null) {
                aEnum = ActivityType.TASK_DEPENDENT;
            } else if (strValue.equals("TASK_DEPENDENT"))
                aEnum = ActivityType.TASK_DEPENDENT;
            else if (strValue.equals("RESOURCE_DEPENDENT"))
                aEnum = ActivityType.RESOURCE_DEPENDENT;
            else if (strValue.equals("MILESTONE"))
                aEnum = ActivityType.MILESTONE;
            else if (strValue.equals("FINISH_MILESTONE")) {
                aEnum = ActivityType.FINISH_MILESTONE;
            }
            output[1] = aEnum;
        } else if (type.equals("DurationType")) {
            output[0] = "com.primavera.integration.client.bo.enm.DurationType";
            strValue = (String) fromValue;
            // This branch has no default: null and unrecognised text both give DurationType.NULL.
            DurationType adEnum = DurationType.NULL;
            if (strValue == null)
                adEnum = DurationType.NULL;
            else if (strValue.equals("FIXED_DURATION_AND_UNITS"))
                adEnum = DurationType.FIXED_DURATION_AND_UNITS;
            else if (strValue.equals("FIXED_DURATION_AND_UNITS_PER_TIME"))
                adEnum = DurationType.FIXED_DURATION_AND_UNITS_PER_TIME;
            else if (strValue.equals("FIXED_UNITS")) {
                adEnum = DurationType.FIXED_UNITS;
            } else if (strValue.equals("FIXED_UNITS_PER_TIME"))
                adEnum = DurationType.FIXED_UNITS_PER_TIME;
            output[1] = adEnum;
        } else if (type.equals("RelationshipType")) {
            output[0] = "com.primavera.integration.client.bo.enm.RelationshipType";
            strValue = (String) fromValue;
            // RelationshipType is matched on spaced, capitalised text such as Finish to Start
            // rather than on constant names. Anything else gives RelationshipType.NULL.
            RelationshipType arEnum = RelationshipType.NULL;
            if (strValue == null)
                arEnum = RelationshipType.NULL;
            else if (strValue.equals("Finish to Finish"))
                arEnum = RelationshipType.FINISH_TO_FINISH;
            else if (strValue.equals("Finish to Start"))
                arEnum = RelationshipType.FINISH_TO_START;
            else if (strValue.equals("Start to Finish"))
                arEnum = RelationshipType.START_TO_FINISH;
            else if (strValue.equals("Start to Start")) {
                arEnum = RelationshipType.START_TO_START;
            }
            output[1] = arEnum;
        } else if (type.equals("ConstraintType")) {
            output[0] = "com.primavera.integration.client.bo.enm.ConstraintType";
            strValue = (String) fromValue;
            // Nine constraint names are recognised, spelled as the constant names. Null or
            // unrecognised text gives ConstraintType.NULL.
            ConstraintType acEnum = ConstraintType.NULL;
            if (strValue == null)
                acEnum = ConstraintType.NULL;
            else if (strValue.equals("START_ON_OR_AFTER"))
                acEnum = ConstraintType.START_ON_OR_AFTER;
            else if (strValue.equals("FINISH_ON_OR_BEFORE"))
                acEnum = ConstraintType.FINISH_ON_OR_BEFORE;
            else if (strValue.equals("AS_LATE_AS_POSSIBLE"))
                acEnum = ConstraintType.AS_LATE_AS_POSSIBLE;
            else if (strValue.equals("FINISH_ON"))
                acEnum = ConstraintType.FINISH_ON;
            else if (strValue.equals("FINISH_ON_OR_AFTER"))
                acEnum = ConstraintType.FINISH_ON_OR_AFTER;
            else if (strValue.equals("MANDATORY_FINISH"))
                acEnum = ConstraintType.MANDATORY_FINISH;
            else if (strValue.equals("MANDATORY_START"))
                acEnum = ConstraintType.MANDATORY_START;
            else if (strValue.equals("START_ON"))
                acEnum = ConstraintType.START_ON;
            else if (strValue.equals("START_ON_OR_BEFORE")) {
                acEnum = ConstraintType.START_ON_OR_BEFORE;
            }
            output[1] = acEnum;
        } else if (type.equals("ActivityStatus")) {
            output[0] = "com.primavera.integration.client.bo.enm.ActivityStatus";
            strValue = (String) fromValue;
            // A null or empty status ends as NOT_STARTED through getActivityStatus, which
            // overrides the NULL that was set for null just above. An unrecognised non-empty text
            // such as DONE stays ActivityStatus.NULL.
            ActivityStatus aEnum = ActivityStatus.NULL;
            if (strValue == null)
                aEnum = ActivityStatus.NULL;
            else if (strValue.equals("COMPLETED"))
                aEnum = ActivityStatus.COMPLETED;
            else if (strValue.equals("IN_PROGRESS"))
                aEnum = ActivityStatus.IN_PROGRESS;
            else if (strValue.equals("NOT_STARTED")) {
                aEnum = ActivityStatus.NOT_STARTED;
            }
            if ((strValue == null) || (strValue.equals(""))) {
                aEnum = ActivityStatus.getActivityStatus("NOT_STARTED");
            }
            output[1] = aEnum;
        } else if (type.equals("PercentCompleteType")) {
            output[0] = "com.primavera.integration.client.bo.enm.PercentCompleteType";
            strValue = (String) fromValue;
            // Null text defaults to PHYSICAL. Unrecognised text stays PercentCompleteType.NULL.
            PercentCompleteType aEnum = PercentCompleteType.NULL;
            if (strValue == null)
                aEnum = PercentCompleteType.PHYSICAL;
            else if (strValue.equals("DURATION"))
                aEnum = PercentCompleteType.DURATION;
            else if (strValue.equals("PHYSICAL"))
                aEnum = PercentCompleteType.PHYSICAL;
            else if (strValue.equals("UNITS")) {
                aEnum = PercentCompleteType.UNITS;
            }
            output[1] = aEnum;
        } else if (type.equals("BeginDate")) {
            // A null date leaves element 1 null, so constructMap still calls the setter, with a
            // null argument. Only SKIPIFNULL avoids that call. EndDate below follows the same
            // rule.
            output[0] = "com.primavera.common.value.BeginDate";
            dtVal = (Date) fromValue;
            if (dtVal != null) {
                BeginDate bDate = new BeginDate(dtVal);
                output[1] = bDate;
            }
        } else if (type.equals("EndDate")) {
            output[0] = "com.primavera.common.value.EndDate";
            dtVal = (Date) fromValue;
            if (dtVal != null) {
                EndDate eDate = new EndDate(dtVal);
                output[1] = eDate;
            }
        } else if (type.equals("Duration")) {
            // Duration, Unit, UnitsPerTime and Cost each wrap the double inside a Double value,
            // and a null value leaves element 1 null. A Duration of 8.0, for example, becomes new
            // Duration(8.0).
            output[0] = "com.primavera.common.value.Duration";
            dblTVal = (Double) fromValue;
            if (dblTVal != null) {
                double dValue = dblTVal.doubleValue();
                Duration duraion = new Duration(dValue);
                output[1] = duraion;
            }
        } else if (type.equals("Unit")) {
            output[0] = "com.primavera.common.value.Unit";
            dblTVal = (Double) fromValue;
            if (dblTVal != null) {
                double dValue = dblTVal.doubleValue();
                Unit unit = new Unit(dValue);
                output[1] = unit;
            }
        } else if (type.equals("ObjectId")) {
            output[0] = "com.primavera.common.value.ObjectId";
            // This branch expects a decimal integer string, so 1234 becomes new ObjectId(1234).
            // Text such as abc makes Integer.parseInt throw NumberFormatException, which leaves
            // this method uncaught.
            strValue = (String) fromValue;
            if ((strValue != null) && (!strValue.equals(""))) {
                int oidValue = Integer.parseInt(strValue);
                ObjectId ObjectId = new ObjectId(oidValue);
                output[1] = ObjectId;
            } else {
                output[1] = null;
            }
        } else if (type.equals("UnitsPerTime")) {
            output[0] = "com.primavera.common.value.UnitsPerTime";
            dblTVal = (Double) fromValue;
            if (dblTVal != null) {
                double dValue = dblTVal.doubleValue();
                UnitsPerTime uTime = new UnitsPerTime(dValue);
                output[1] = uTime;
            }
        } else if (type.equals("Cost")) {
            output[0] = "com.primavera.common.value.Cost";
            dblTVal = (Double) fromValue;
            if (dblTVal != null) {
                double dValue = dblTVal.doubleValue();
                Cost cost = new Cost(dValue);
                output[1] = cost;
            }
        } else if (type.equals("Percent")) {
            output[0] = "com.primavera.common.value.Percent";
            dblTVal = (Double) fromValue;
            // Worked values: 45.0 gives 0.45; 1.0 stays 1.0 because only values strictly above 1
            // are scaled; 0.8 stays 0.8; and null gives 0.0. This branch therefore always produces
            // a Percent.
            double value = 0.0D;
            if (dblTVal != null) {
                // values above 1 are taken as whole percentages
                if (dblTVal.compareTo(Double.valueOf("1.0")) > 0)
                    value = dblTVal.doubleValue() * 0.01D;
                else {
                    value = dblTVal.doubleValue();
                }
            }
            Percent percent = new Percent(value);
            output[1] = percent;
        }
        return output;
    }
}
