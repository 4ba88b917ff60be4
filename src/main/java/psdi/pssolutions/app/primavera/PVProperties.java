/*
 * Copies Primavera integration settings from the Maximo server configuration into static fields
 * that every caller shares. loadProperties must run before the fields are read; until then each
 * field keeps its declared default.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;
import java.util.Properties;

import psdi.server.MXServer;

/**
 * Load Primavera relative properties
 */
public class PVProperties {

	public static String defaultDescription = null;

	public static int sqlCount = 1000;

	/** 
	 * Cache validate frequency.
	 */
	public static int frqDays = 0;
	
	public static boolean bExportCalendar = true;
	
	public static String  leadingzero = null;
	/**
	 * @param log
	 */
	public static void loadProperties(PVLog log) {
		try {
			/**
			 * Get the server's properties out.
			 */
			Properties prop = MXServer.getMXServer().getConfig();
			// Stays null when the property is absent.
			defaultDescription = prop.getProperty("mxe.primavera.nodesc");

			// Only "N", in any case, turns calendar export off; a later reload with "Y" does not
			// set it back to true.
			String bCalExportFlag = prop.getProperty("mxe.primavera.exportcalendars", "Y");
			String freqDays = prop.getProperty("mxe.primavera.cache.validatefrq");
			leadingzero = prop.getProperty("mxe.primavera.leadingzero");
			
			
			
			// Only RemoteException is caught here, so a non-numeric count throws
			// NumberFormatException out of this method.
			if (null != prop.getProperty("mxe.primavera.workorder.sqlcount"))
				sqlCount = Integer.parseInt(prop
						.getProperty("mxe.primavera.workorder.sqlcount"));

			if (bCalExportFlag.equalsIgnoreCase("N"))
				bExportCalendar = false;
			
			// An absent or empty value keeps the earlier frqDays, 0 at first; a value such as
			// "abc" is logged and also keeps it.
			if (null != freqDays && !freqDays.equals("")) {
				try {
					frqDays = Integer.parseInt(freqDays);
				} catch (NumberFormatException e) {
					log.write("The property mxe.primavera.cache.validatefrq definition is incorrect", 1);
				}
			}
			
		} catch (RemoteException e) {
			log.write("PVProperties() Failed to get properties", 1);
			log.write(e.toString(), 1);
		}
	}
}
