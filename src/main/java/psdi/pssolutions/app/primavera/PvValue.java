/*
 * Translates a Maximo value from a named list into the string Primavera expects. Empty, null or
 * "none" values get a fixed default for each list. Work order statuses are sorted into three
 * server-configured status groups. Other lists go through the data dictionary translator, with a
 * few hard-coded overrides. Every failure logs and returns an empty string, so callers must test
 * for "" instead of catching exceptions.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;
import java.util.Properties;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PvValue
{
   public static String lookupPvValue(MboRemote iMbo, PVLog iLog, String sList, String sMXValue)
   {
      String sPVValue = "";
      Object[] hInParameters = null;
      Object[] hOutParameters = null;
   
      try
      {
         // If the MX value is empty or "none", use the defaults for the list.
         if (sMXValue != null && !sMXValue.equals("") && !sMXValue.toLowerCase().equals("none") && !sMXValue.toUpperCase().equals("NONE")) {
            /*
             * If the value exists then
             *    return the translated value for the list.
             */
            if(!sList.equals("WOSTATUS")) {
               // These three activity codes skip the translator and map straight to Primavera
               // names, for example FINISHMS becomes FINISH_MILESTONE.
               if(sList.equals("ACTIVITYTYPE") && (sMXValue.equals("STARTMS") || sMXValue.equals("FINISHMS") || sMXValue.equals("WBSSUM"))){
                  if(sMXValue.equals("STARTMS")) 
                     sPVValue = "MILESTONE";
                  else if(sMXValue.equals("FINISHMS")) 
                     sPVValue = "FINISH_MILESTONE";
                  else if(sMXValue.equals("WBSSUM")) 
                     sPVValue = "WBS_SUMMARY";
               } else {
                  // The translator can yield null here; that case falls through to the empty-value
                  // check at the end.
                  sPVValue = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString(sList, sMXValue);
                  // The shortened translated code is widened to the full duration type name.
                  if(sList.equals("DURATIONTYPE") && null != sPVValue && sPVValue.equals("FIXED_DURATION_AND_U/T")){
                     sPVValue = "FIXED_DURATION_AND_UNITS_PER_TIME";
                  }
               }
            }
            else {
               try
               {
                  // The status is first reduced to its internal value, so any synonym status
                  // compares against the configured lists the same way.
                  String sValidStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString(sList, sMXValue);
                  Properties props = MXServer.getMXServer().getConfig();
                  String sNotStarted = props.getProperty("mxe.primavera.status.notstarted");
                  String sInProgress = props.getProperty("mxe.primavera.status.inprogress");
                  String sCompleted = props.getProperty("mxe.primavera.status.completed");
                  // Groups are tested in order, so a status listed under more than one property
                  // takes the first match.
                  if(PVStringFunctions.inStatusList(sValidStatus, sNotStarted)) {
                     sPVValue = "NOT_STARTED";
                  } else if(PVStringFunctions.inStatusList(sValidStatus, sInProgress)) {
                     sPVValue = "IN_PROGRESS";
                  } else if(PVStringFunctions.inStatusList(sValidStatus, sCompleted)) {
                     sPVValue = "COMPLETED";
                  } else {
                     // A status in no configured group returns "" at once, bypassing the final
                     // error log.
                     iLog.write("PvValue.lookupPvValue(0)", 9);	   
                     sPVValue = ""; 
                     return sPVValue;
                  }
               } catch(Exception e) {
                  // Any exception from translation or config lookup ends here with an empty
                  // result.
                  iLog.write( "PvValue.lookupPvValue() Error \n" + e.getMessage(), 9 );
                  sPVValue="";
                  return sPVValue;
               }
            }
         } else {
            if(sList.equals("ACTIVITYTYPE"))
               sPVValue = "TASK_DEPENDENT";
            else if(sList.equals("DURATIONTYPE"))
               sPVValue = "FIXED_DURATION_AND_UNITS";
            else if(sList.equals("COMPLETETYPE"))
               sPVValue = "PHYSICAL";
            else if(sList.equals("PRIMECONSTRAINT")) {
               Properties props = MXServer.getMXServer().getConfig();
               // The default constraint comes from server config; if the property is absent, the
               // null is caught by the final check.
               sPVValue = props.getProperty("mxe.primavera.constraint.default");
            } else if(sList.equals("WOSTATUS")){
               sPVValue = "NOT_STARTED";
            } else {
               /*
                * Invalid list name - return empty string
                */	
               iLog.error("PvValue.lookupPvValue(3)", sMXValue + " WOSTATUS" + sList);
               // An unknown list name with an empty value returns immediately without a
               // translation attempt.
               return "";
            }
         }
      } catch (MXException e) {
         iLog.error("PvValue.lookupPvValue(1)", sMXValue + " / " + sList + "\n" + e.toString());
         return "";
      } catch (java.rmi.RemoteException e) {
         iLog.error("PvValue.lookupPvValue(2)", sMXValue + " / " + sList + "\n" + e.toString());
         return "";
      }
      // Both null and empty results are logged as errors, so one empty return covers every lookup
      // failure.
      if (sPVValue == null || sPVValue.equals("")) {
         // If no value was found, write an error message
         iLog.error("PvValue.lookupPvValue(3)", sMXValue + " / " + sList);
         return "";
      } else {
         iLog.write( "PvValue.lookupPvValue(4) TRACE PVValue: " + sPVValue + " MXValue: " + sMXValue + " for list: " + sList, 9);
         return sPVValue;
      }
   }
   
   public static String lookupDesciption(String sList, String sMXValue)
   {
      String sDescription = "";
      return sDescription;
   }
   
}
