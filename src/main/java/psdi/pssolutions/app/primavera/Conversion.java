/*
 * Static helpers for the Primavera cache code: a number parser that logs and returns 0 when
 * parsing fails, and a string preparer used on every value placed inside a single-quoted literal
 * of the where clauses built by the craft and labor classes.
 */
package psdi.pssolutions.app.primavera;

import psdi.util.MXFormat;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class Conversion
{
	private static final MXLogger mxLogger  = MXLoggerFactory.getLogger("maximo.application.primavera");

	public static void main(String[] args)
	{
		System.out.println("YO: " + Conversion.parseSQLString("smith"));
	}

	/**
	 * Returns the result of MXFormat.stringToInt, or 0 when that call throws, after logging the
	 * input and the exception, so a failed parse and an input of zero both yield 0.
	 */
	public static int parseInt( String value )
	{
		int temp = 0;
		try
		{
			temp = MXFormat.stringToInt(value);
		}
		catch(Exception e)
		{
			mxLogger.error("Conversion.parse() Failed to parse integer string: " + value);
			mxLogger.error(e.toString());
			e.printStackTrace();
		}
		return temp;
	}

	public static String parseSQLString( String value )
	{
		// The three-character sequence becomes a quote first, so those quotes are doubled by the
		// next step as well; for example O'Brien becomes O''Brien, while smith comes back
		// unchanged.
		value = replace(value,"\u00ac\u00ac\u00ac","'");
		value = new String(replace(value,"'","''"));
		return value;
	}

	/***************************************************************************
	String replace(String,String,String)
	private method replaces a substring with another substring in a string.
	Postcondition The returned value is replaces occurances of the old string with the new one.
	*/

	private static String replace(String inString,String oldString,String newString)
	{
		StringBuffer result = new StringBuffer();
		int offset = 0;
		int index = 0;

		// Scans from offset after each match, so replaced text is never searched again and the
		// remainder after the last match is appended once at the end.
		while ((index = inString.indexOf(oldString,offset)) >= 0)
		{
			result.append(inString.substring(offset,index));
			result.append(newString);
			offset = index + oldString.length();
		}
		result.append(inString.substring(offset));
		return result.toString();
  	}

}
