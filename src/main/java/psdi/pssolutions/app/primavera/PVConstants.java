/*
 * Fixed names and numbers shared by the Primavera integration: Maximo business-object and
 * attribute names, system property keys, database driver class names, attribute lists for related
 * records, one-letter update codes, and integer positions into the mx data structures. Nothing
 * here is computed, but several texts and lists are written out more than once as separate
 * literals, so a change must be repeated wherever the same string appears.
 */
package psdi.pssolutions.app.primavera;

public class PVConstants
{
   /**
    * Dotted logger name under maximo.application, so in log4j it inherits settings configured for
    * that parent logger.
    */
   public static final String LOG4J_PV_LOGGER_NAME = "maximo.application.primavera";
   public static final String YES_NO_Y = "Y";
   public static final String YES_NO_N = "N";
   public static final String MBO_ATTRIBUTE_COMMON_ORGID = "ORGID";
   public static final String MBO_ATTRIBUTE_NAME_PERSON_DISPLAYNAME = "DISPLAYNAME";
   public static final String MBO_ATTRIBUTE_NAME_PERSON_HIREDATE = "HIREDATE";
   public static final String MBO_ATTRIBUTE_NAME_PERSON_CAL_CALNUM = "CALNUM";

   /**
    * CRAFT here, MBO_ATTRIBUTE_NAME_CRAFT_CRAFT, MBO_NAME_CRAFT and MX_OBJECT_TYPE_CRAFT are
    * separate constants with the same text, so editing one leaves the others unchanged.
    */
   public static final String MBO_ATTRIBUTE_NAME_LABOR_CRAFT_RATE_CRAFT = "CRAFT";
   public static final String MBO_ATTRIBUTE_NAME_LABOR_CRAFT_RATE_RATE = "RATE";


   public static final String MBO_ATTRIBUTE_NAME_LABOR_LABORCODE = "LABORCODE";
   /**
    * Attribute names on the LABOR object; each constant is only the column name, and the value
    * comes from the record when it is read.
    */
   public static final String MBO_ATTRIBUTE_NAME_LABOR_PVUSERNAME = "PVUSERNAME";
   public static final String MBO_ATTRIBUTE_NAME_LABOR_PVUSERPASSWORD = "PVUSERPASSWORD";
   public static final String MBO_ATTRIBUTE_NAME_LABOR_PVDATASOURCE = "PVDATASOURCE";
   public static final String MBO_ATTRIBUTE_NAME_LABOR_PVCLIENTHOST = "PVCLIENTHOST";
   public static final String MBO_ATTRIBUTE_NAME_LABOR_PVWOTOACT = "PVWOTOACT";
   public static final String MBO_ATTRIBUTE_NAME_LABOR_PVIMPNEWACT = "PVIMPNEWACT";
   public static final String MBO_ATTRIBUTE_NAME_LABOR_PVNEWACTID = "PVNEWACTID";
   public static final String MBO_ATTRIBUTE_NAME_LABOR_PVCHILDWHERE = "PVCHILDWHERE";
   public static final String MBO_ATTRIBUTE_NAME_LABOR_PSSPVCACHEVALIDATE = "PSSPVCACHEVALIDATE";
   public static final String MBO_ATTRIBUTE_NAME_LABOR_EXCCRAFTRSRC = "EXCCRAFTRSRC";
   public static final String MBO_ATTRIBUTE_NAME_LABOR_EXCLABRSRC = "EXCLABRSRC";
   /**
    * The value PSSPVIMPORTLOGIC does not match the constant name, so search by the value when
    * tracing which column is read.
    */
   public static final String MBO_ATTRIBUTE_NAME_LABOR_PSSPV_IMPORT_LOGIC = "PSSPVIMPORTLOGIC";
   public static final String MBO_ATTRIBUTE_NAME_LABOR_EXCMLSTN = "EXCMLSTN";
   public static final String MBO_ATTRIBUTE_NAME_LABOR_EXCDATETIME = "EXCDATETIME";
   public static final String MBO_ATTRIBUTE_NAME_LABOR_EXCSUBTREE = "EXCSUBTREE";
   public static final String MBO_ATTRIBUTE_NAME_LABOR_EXCDUPPROJ = "EXCDUPPROJ";
   /**
    * Same column name as MBO_ATTRIBUTE_NAME_PVCACHE_PSSPVPRIMDBNAME, but declared separately for
    * the LABOR object.
    */
   public static final String MBO_ATTRIBUTE_NAME_LABOR_PSSPVPRIMDBNAME = "PSSPVPRIMDBNAME";

   /**
    * LABOR and CRAFT here have the same text as MX_OBJECT_TYPE_LABOR and MX_OBJECT_TYPE_CRAFT, so
    * the two groups compare equal even though they are declared apart.
    */
   public static final String MBO_NAME_WORK_ORDER = "WORKORDER";
   public static final String MBO_NAME_LOCATIONS = "LOCATIONS";
   public static final String MBO_NAME_ORGANIZATION = "ORGANIZATION";
   public static final String MBO_NAME_PVCACHE = "PVCACHE";
   public static final String MBO_NAME_LABOR = "LABOR";
   public static final String MBO_NAME_CRAFT = "CRAFT";
   public static final String MBO_NAME_CALENDAR = "CALENDAR";

   public static final String MBO_ATTRIBUTE_NAME_PVCACHE_PV_REC_ID = "PV_REC_ID";
   public static final String MBO_ATTRIBUTE_NAME_PVCACHE_MXUPDATED = "MXUPDATED";
   public static final String MBO_ATTRIBUTE_NAME_PVCACHE_MXVALIDATED = "MXVALIDATED";
   public static final String MBO_ATTRIBUTE_NAME_PVCACHE_PV_URL = "PV_URL";
   public static final String MBO_ATTRIBUTE_NAME_PVCACHE_MX_OBJ_TYPE = "MX_OBJ_TYPE";
   public static final String MBO_ATTRIBUTE_NAME_PVCACHE_PV_TABLE = "PV_TABLE";
   public static final String MBO_ATTRIBUTE_NAME_PVCACHE_MX_REC_ID = "MX_REC_ID";
   public static final String MBO_ATTRIBUTE_NAME_PVCACHE_PSSPVPRIMDBNAME = "PSSPVPRIMDBNAME";

   public static final String MBO_ATTRIBUTE_NAME_CRAFT_CRAFT = "CRAFT";
   public static final String MBO_ATTRIBUTE_NAME_CRAFT_DESCRIPTION = "DESCRIPTION";
   public static final String MBO_ATTRIBUTE_NAME_CRAFT_RATE_STANDARD_RATE = "STANDARDRATE";



   public static final String  MX_OBJECT_TYPE_LABOR = "LABOR";
   public static final String  MX_OBJECT_TYPE_CRAFT = "CRAFT";
   public static final String  MX_OBJECT_TYPE_EXPENSE = "EXPENSE";
   public static final String  MX_OBJECT_TYPE_TOOL = "TOOL";
   public static final String  MX_OBJECT_TYPE_CALENDAR = "CALENDAR";
   public static final String  PV_TABLE_NAME_ROLES = "ROLES";

   /**
    * Only the property key is held here, not a default value or unit.
    */
   public static final String PROPERTY_NAME_FREQUENCY          = "mxe.primavera.cache.validatefrq";

   /**
    * Key of the property naming the configured JDBC driver; the three constants after it are full
    * driver class names, one per database.
    */
   public static final String PROPERTY_NAME_MX_DB_DRIVER       = "mxe.db.driver";
   public static final String MX_DB_DRIVER_ORACLE              = "oracle.jdbc.driver.OracleDriver";
   public static final String MX_DB_DRIVER_SQLSERVER           = "com.inet.tds.TdsDriver";
   public static final String MX_DB_DRIVER_DB2                 = "com.ibm.db2.jcc.DB2Driver";

   /**
    * Another mxe.* property key, though its constant name lacks the PROPERTY_NAME_ prefix.
    */
   public static final String MX_PRIMAVERA_EXPORTCALENDARS = "mxe.primavera.exportcalendars";

   /**
    * The value PVEXCLUDEPMATCOST has a letter the constant name lacks, so copy the string rather
    * than rebuild it from the name.
    */
   public static final String MBO_ATTRIBUTE_NAME_LABOR_PSSPV_EXCLUDE_MATERIAL_COST = "PVEXCLUDEPMATCOST";
   public static final String MBO_ATTRIBUTE_NAME_LABOR_PSSPV_EXCLUDE_PO = "PVEXCLUDEPO";
   public static final String MBO_ATTRIBUTE_NAME_LABOR_PSSPV_EXCLUDE_WO_HIERARCHY = "PVEXCLUDEWOHIER";


   /**
    * The same text PSSPVRESLOCATION also ends MBO_WORKORDER_ATTRIBUTELIST and
    * MBO_WOACTIVITY_ATTRIBUTELIST as a separate literal.
    */
   public static final String MBO_ATTRIBUTE_NAME_WORKORDER_PSSPV_RES_LOCATION = "PSSPVRESLOCATION";
   public static final String MBO_ATTRIBUTE_NAME_WORKORDER_WO_NUM = "WONUM";
   public static final String MBO_ATTRIBUTE_NAME_WORKORDER_PARENT = "PARENT";
   public static final String MBO_ATTRIBUTE_NAME_WORKORDER_SITE_ID = "SITEID";
   public static final String MBO_ATTRIBUTE_NAME_LOCATIONS_PSSPV_WORK_LOC_PREFIX = "PSSPVWORKLOCPREFIX";
   public static final String MBO_ATTRIBUTE_NAME_LOCATIONS_LOCATION = "LOCATION";

   /**
    * Two entries whose matching slots in the index block are MX_WPLABORLIST_QUANTITY 3 and
    * MX_WPLABORLIST_LABORHRS 4, not positions 0 and 1, and the layout has eight slots in all.
    */
   public static final String[] MBO_WPLABOR_ATTRIBUTELIST = new String [] {
      "QUANTITY",
      "LABORHRS"
   };
   
   /**
    * Thirty attribute names; MBO_WOACTIVITY_ATTRIBUTELIST repeats this sequence with WOSEQUENCE
    * inserted after PARENT, giving 31.
    */
   public static final String[] MBO_WORKORDER_ATTRIBUTELIST = new String [] {
      "DESCRIPTION",
      "PARENT",
      "STATUS",
      "CALENDAR",
      "ESTDUR",
      "TARGSTARTDATE",
      "TARGCOMPDATE",
      "LEAD",
      "REMDUR",
      "ACTSTART",
      "ACTFINISH",
      "ACTIVITYTYPE",
      "DURATIONTYPE",
      "COMPLETETYPE",
      "PCCOMPLETE",
      "PRIMECONSTRAINT",
      "PRIMECONSTDATE",
      "SCHEDSTART",
      "SCHEDFINISH",
      "ESTMATCOST",
      "ACTMATCOST",
      "WOPRIORITY",
      "ASSETLOCPRIORITY",
      "ESTLABHRS",
      "ACTLABHRS",
      "ESTTOOLCOST",
      "ACTTOOLCOST",
      "ESTSERVCOST",
      "ACTSERVCOST",
      "PSSPVRESLOCATION"
   };

   /**
    * From WOSEQUENCE on, positions are one higher than in the work order list, e.g. STATUS is
    * index 2 there and 3 here.
    */
   public static final String[] MBO_WOACTIVITY_ATTRIBUTELIST = new String [] {
      "DESCRIPTION",
      "PARENT",
      "WOSEQUENCE",
      "STATUS",
      "CALENDAR",
      "ESTDUR",
      "TARGSTARTDATE",
      "TARGCOMPDATE",
      "LEAD",
      "REMDUR",
      "ACTSTART",
      "ACTFINISH",
      "ACTIVITYTYPE",
      "DURATIONTYPE",
      "COMPLETETYPE",
      "PCCOMPLETE",
      "PRIMECONSTRAINT",
      "PRIMECONSTDATE",
      "SCHEDSTART",
      "SCHEDFINISH",
      "ESTMATCOST",
      "ACTMATCOST",
      "WOPRIORITY",
      "ASSETLOCPRIORITY",
      "ESTLABHRS",
      "ACTLABHRS",
      "ESTTOOLCOST",
      "ACTTOOLCOST",
      "ESTSERVCOST",
      "ACTSERVCOST",
      "PSSPVRESLOCATION"
   };



   /**
    * Entries match MX_LABTRAN_LABORCODE 0 and MX_LABTRAN_REGULARHRS 1 in order; slots 2 to 6 have
    * no entry here.
    */
   public static final String[] MBO_LABTRANS_ATTRIBUTELIST = new String [] {
      "LABORCODE",
      "REGULARHRS"
   };

   /**
    * Order matches MX_WPTOOL_ITEMNUM, ITEMQTY and HOURS, slots 0 to 2; slot 3, WONUM, has no
    * entry.
    */
   public static final String[] MBO_WPTOOL_ATTRIBUTELIST = new String [] {
      "ITEMNUM",
      "ITEMQTY",
      "HOURS"
   };

   public static final String[] MBO_WPSERVICE_ATTRIBUTELIST = new String [] {
      "LINETYPE",
      "ITEMQTY",
      "UNITCOST",
      "LINECOST"
   };

   /**
    * Holds only ITEMNUM, while the MX_TOOLTRAN_* layout has five slots.
    */
   public static final String[] MBO_TOOLTRANS_ATTRIBUTELIST = new String [] {
      "ITEMNUM"
   };

   public static final String[] MBO_WPMATERIAL_ATTRIBUTELIST = new String [] {
      "ITEMNUM",
      "ITEMQTY",
      "UNITCOST"
   };

   public static final String[] MBO_MATUSETRANS_ATTRIBUTELIST = new String [] {
      "ITEMNUM"
   };

   public static final String[] MBO_SERVRECTRANS_ATTRIBUTELIST = new String [] {
      "ITEMNUM"
   };

   /**
    * Entry k matches MX_LOGIC_* slot k+1 because slot 0 holds the root id, e.g. PV_LINKTYPE is
    * entry 2 and MX_LOGIC_LINKTYPE is 3.
    */
   public static final String[] MBO_PVLOGIC_ATTRIBUTELIST = new String [] {
      "MX_PRED_ID",
      "MX_SUCC_ID",
      "PV_LINKTYPE",
      "PV_LAG"
   };


   /**
    * List order is not slot order: POLINENUM is entry 0 but MX_POLINE_POLINENUM is 1, and
    * VENDELIVERYDATE is entry 5 but slot 7, since PONUM and WONUM take slots 0 and 6.
    */
   public static final String[] MBO_POLINE_ATTRIBUTELIST = new String [] {
      "POLINENUM",
      "ORDERQTY",
 	  "UNITCOST",
 	  "LINECOST",
 	  "DESCRIPTION",
 	  "VENDELIVERYDATE",
 	  "REQDELIVERYDATE"
   };

   /**
    * Same shape as the PO line list, so PRLINENUM is entry 0 but MX_PRLINE_PRLINENUM is slot 1.
    */
   public static final String[] MBO_PRLINE_ATTRIBUTELIST = new String [] {
      "PRLINENUM",
      "ORDERQTY",
 	  "UNITCOST",
 	  "LINECOST",
 	  "DESCRIPTION",
 	  "VENDELIVERYDATE",
 	  "REQDELIVERYDATE"
   };


   /**
    * One-letter update codes, all distinct, so a single character tells them apart.
    */
   public static final String UPDATE_TYPE_ADD = "A";
   public static final String UPDATE_TYPE_DEL = "D";
   public static final String UPDATE_TYPE_VDEL = "V";

   public static final String MBO_NAME_WOPVSTATUS = "WOPVSTATUS";

   // Indexes of the items in the mx data structures.
   public static final int MX_WPLABORLIST_LABORCODE = 0;
   /**
    * Eight slots, 0 to 7, so a structure read with these indexes needs at least 8 elements.
    */
   public static final int MX_WPLABORLIST_CRAFT = 1;
   public static final int MX_WPLABORLIST_ORGID = 2;
   public static final int MX_WPLABORLIST_QUANTITY = 3;
   public static final int MX_WPLABORLIST_LABORHRS = 4;
   public static final int MX_WPLABORLIST_WONUM = 5;
   public static final int MX_WPLABORLIST_PVRECID = 6;
   public static final int MX_WPLABORLIST_RATE = 7;

   /**
    * Seven slots, 0 to 6; LABORCODE and REGULARHRS come first, in the same order as
    * MBO_LABTRANS_ATTRIBUTELIST.
    */
   public static final int MX_LABTRAN_LABORCODE = 0;
   public static final int MX_LABTRAN_REGULARHRS = 1;
   public static final int MX_LABTRAN_WONUM = 2;
   public static final int MX_LABTRAN_ORGID = 3;
   public static final int MX_LABTRAN_PVRECID = 4;
   public static final int MX_LABTRAN_LINECOST = 5;
   public static final int MX_LABTRAN_PAYRATE = 6;

   public static final int MX_WPTOOL_ITEMNUM = 0;
   public static final int MX_WPTOOL_ITEMQTY = 1;
   public static final int MX_WPTOOL_HOURS = 2;
   public static final int MX_WPTOOL_WONUM = 3;

   public static final int MX_TOOLTRAN_ITEMNUM = 0;
   public static final int MX_TOOLTRAN_ITEMQTY = 1;
   public static final int MX_TOOLTRAN_HOURS = 2;
   public static final int MX_TOOLTRAN_TOOLRATE = 3;
   public static final int MX_TOOLTRAN_WONUM = 4;

   /**
    * Nine slots; the PO and PR layouts use the same positions from ORDERQTY at 2 to
    * REQDELIVERYDATE at 8, differing only in slots 0 and 1.
    */
   public static final int MX_POLINE_PONUM = 0;
   public static final int MX_POLINE_POLINENUM = 1;
   public static final int MX_POLINE_ORDERQTY = 2;
   public static final int MX_POLINE_UNITCOST = 3;
   public static final int MX_POLINE_LINECOST = 4;
   public static final int MX_POLINE_DESCRIPTION = 5;
   public static final int MX_POLINE_WONUM = 6;
   public static final int MX_POLINE_VENDELIVERYDATE = 7;
   public static final int MX_POLINE_REQDELIVERYDATE = 8;


   /**
    * Seven slots; slots 1 to 4 follow the order of MBO_PVLOGIC_ATTRIBUTELIST, and 5 and 6 come
    * after it.
    */
   public static final int MX_LOGIC_ROOT_ID = 0;
   public static final int MX_LOGIC_PRED_ID = 1;
   public static final int MX_LOGIC_SUCC_ID = 2;
   public static final int MX_LOGIC_LINKTYPE = 3;
   public static final int MX_LOGIC_LAG     = 4;
   public static final int MX_LOGIC_PRED_TYPE = 5;
   public static final int MX_LOGIC_SUCC_TYPE = 6;

   /**
    * Nine slots, 0 to 8, so a structure read with these indexes needs at least 9 elements.
    */
   public static final int MX_PVMAP_MX_MBO = 0;
   public static final int MX_PVMAP_MX_FIELD = 1;
   public static final int MX_PVMAP_DESCRIPTION = 2;
   public static final int MX_PVMAP_MX_TYPE = 3;
   public static final int MX_PVMAP_PV_OBJECT = 4;
   public static final int MX_PVMAP_PV_FIELD = 5;
   public static final int MX_PVMAP_PV_TYPE = 6;
   public static final int MX_PVMAP_EXEC_OPTION = 7;
   public static final int MX_PVMAP_FIELD_TYPE = 8;

   /**
    * Estimates take slots 1 to 5 and actuals 6 to 10 in the same order, so each actual index is
    * its estimate plus 5, e.g. ESTTOOLCOST 4 and ACTTOOLCOST 9; a structure needs 11 elements.
    */
   public static final int MX_COST_WONUM = 0;
   public static final int MX_COST_ESTLABHRS = 1;
   public static final int MX_COST_ESTLABCOST = 2;
   public static final int MX_COST_ESTMATCOST = 3;
   public static final int MX_COST_ESTTOOLCOST = 4;
   public static final int MX_COST_ESTSERVCOST = 5;
   public static final int MX_COST_ACTLABHRS = 6;
   public static final int MX_COST_ACTLABCOST = 7;
   public static final int MX_COST_ACTMATCOST = 8;
   public static final int MX_COST_ACTTOOLCOST = 9;
   public static final int MX_COST_ACTSERVCOST = 10;


   public static final int MX_PRLINE_PRNUM = 0;
   public static final int MX_PRLINE_PRLINENUM = 1;
   public static final int MX_PRLINE_ORDERQTY = 2;
   public static final int MX_PRLINE_UNITCOST = 3;
   public static final int MX_PRLINE_LINECOST = 4;
   public static final int MX_PRLINE_DESCRIPTION = 5;
   public static final int MX_PRLINE_WONUM = 6;
   public static final int MX_PRLINE_VENDELIVERYDATE = 7;
   public static final int MX_PRLINE_REQDELIVERYDATE = 8;

   /**
    * Both are 1000 but are separate constants, so either can change without the other.
    */
   public static final int MX_COUNT_FOR_EACH_PAGE = 1000;
   public static final int MX_COUNT_IN_EACH_OR = 1000;
   
   public static final int Activity_Code_Value_Number = 1000;
   
   /**
    * Same two strings as the two constants below, WO first and Asset second; they are separate
    * literals, so renaming one needs the others changed to match.
    */
   public static final String[] Activity_Code_Type_Name = new String[]{"WO Priority","Asset Priority"};
   
   public static final String Activity_Code_Type_Name_WO = "WO Priority";
   public static final String Activity_Code_Type_Name_Asset = "Asset Priority";

}
