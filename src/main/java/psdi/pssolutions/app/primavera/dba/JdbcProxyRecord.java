/*
 * One result row stored as a Vector of column values, filled in column order by addAttribute and
 * read back through typed accessors that take positions counted from 0. addAttribute converts each
 * incoming value to the Java type its type name asks for, so numeric and date columns hold Double,
 * Integer or Date objects.
 */
package psdi.pssolutions.app.primavera.dba;

import java.util.Date;
import java.util.Vector;

/**
 * A Vector holding one result row.
 */
public class JdbcProxyRecord
    extends Vector {
  
  public JdbcProxyRecord() {
    super();
  }

  /**
   * Adds an attribute value converted to the Java type named by attInfo.
   */
   public void addAttribute(Transaction currentTransaction, String attName,
                            Object attValue, String attInfo) {

     // The Double and Integer branches parse this toString form, so an Integer 5 becomes Double
     // 5.0, while "5.0" under Integer fails to parse.
     String pvAttValue = null;
     if (attValue != null) {
       pvAttValue = new String(attValue.toString());
     }

     /**  Introduced to force the attribute information into the correct
     *    Java attribute Object Container..date and numerics (double and int)
     *    are required.  *
     */
    try {

      // attInfo must be non-null, since equals is called on it. Each known type name appends
      // exactly one element; an unknown name appends nothing and records a PV exception on the
      // transaction, so every later column sits one position earlier.
      if (attInfo.equals("String")) {
        addElement(pvAttValue);
      }
      else if (attInfo.equals("Date")) {
        if (attValue == null) {
          addElement( (Date) null);
        }
        else {
          // Stores a new Date with the same time, so later changes to the caller's Date do not
          // reach the record.
          addElement(new Date( ( (Date) attValue).getTime()));
        }
      }
      else if (attInfo.equals("Double")) {
        if (attValue == null) {
          addElement( (Double) null);
        }
        else {
          addElement(new Double(pvAttValue));

        }
      }
      else if (attInfo.equals("Integer")) {
        if (attValue == null) {
          addElement( (Integer) null);
        }
        else {
          addElement(new Integer(pvAttValue));
        }
      }
      else if (attInfo.equals("Id")) {
        addElement(pvAttValue);
      }else {
        currentTransaction.setPvException(
            "The PVMap or TransactionMap has an invalid _attributeType: " +
            attInfo +
            " for Attribute Name: " + attName +
            " Id value: " + pvAttValue, "");

        //also report the invalid attribute type on stderr
        System.err.println(
            "The PVMap or TransactionMap has an invalid _attributeType: " +
            attInfo +
            " for Attribute Name: " + attName +
            " Id value: " + pvAttValue);

      }
    }
    catch (ClassCastException mx) {
      // Conversion failures store null in place of the value, which keeps the column count intact;
      // for example "abc" under Double, or a non-Date under Date, stores null.
      addElement(null);
    }
    catch (NumberFormatException ne) {
      addElement(null);
    }
  }

  public Object getObject(int columnIndex) {
    return elementAt(columnIndex);
  }

  public String getString(int columnIndex) {
    return (String) getObject(columnIndex);
  }

  public Date getDate(int columnIndex) {
    return (Date) getObject(columnIndex);
  }

  public String getId(int columnIndex) {
    return getString(columnIndex);
  }

  /**
   * Returns element 1, the second column, because these accessors count from 0, unlike
   * DBABuildRI's getters.
   */
  public String getId() {
    return getId(1);
  }

  public Integer getInteger(int columnIndex) {
    return (Integer) getObject(columnIndex);
  }

  public Double getDouble(int columnIndex) {
    return (Double) getObject(columnIndex);
  }
}
