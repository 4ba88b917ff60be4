package psdi.pssolutions.app.primavera;

import java.util.Calendar;
import java.util.Date;

/**
 * Static string and date helpers. main only exercises them and prints the results.
 */
public class PVStringFunctions
{

	/**
	 * main
	 * <P>
	 * @param args
	 */
	public static void main
		(String[] args)
	{
		Date oDate = new Date();
		String sString = "G-12345";

		// Keeps the text after the first '-', so "G-12345" gives "12345". Without a '-', indexOf
		// gives -1, the start becomes 0 and the whole string is kept.
		String sTest = sString.substring( sString.indexOf("-")+1, sString.length());

		System.out.println( sTest );

		System.out.println( oDate );
		System.out.println( decrementOneMinute( oDate ) );

		System.out.println( "WONUM="+removeLeadingChar("000001234",'0'));
		System.out.println( "WONUM="+removeLeadingChar("1234",'0'));
		System.out.println( "WONUM="+removeLeadingChar("0000010234",'0'));
		System.out.println( "WONUM="+removeLeadingChar("0000012340",'0'));
		System.out.println( "WONUM="+removeLeadingChar("",'0'));
		System.out.println( "WONUM="+removeLeadingChar("00000",'0'));
		System.out.println( "changeDateTime() " +changeDateTime(oDate,0,0,0));

		String sMainString;
		int i;

		sMainString = new String("aaaa\"bbbbbb\"cccccc\"dddd");
        System.out.println("<" + cut( "AAAA",  2, '.' ) + ">");

        System.out.println("<" + cut( "AAAA.BBB",  2, '.' ) + ">");

		System.out.println("<" + cut( "PV51",  2, ':' ).trim() + ">");

		System.out.println("<" + lPad( "", 'X', 4 ) + ">");
		System.out.println("<" + rPad( "", 'X', 4 ) + ">");
		System.out.println("<" + lPad( "1", 'X', 4 ) + ">");
		System.out.println("<" + rPad( "1", 'X', 4 ) + ">");
		System.out.println("<" + lPad( "15", 'X', 4 ) + ">");
		System.out.println("<" + rPad( "15", 'X', 4 ) + ">");
		System.out.println("<" + lPad( "1555", 'X', 4 ) + ">");
		System.out.println("<" + rPad( "1555", 'X', 4 ) + ">");
		System.out.println("<" + lPad( "14445", 'X', 4 ) + ">");
		System.out.println("<" + rPad( "15444444", 'X', 4 ) + ">");

		System.out.println("Removed Quotes: " + removeChar( sMainString, '"' ) );
        System.out.println(replace( sMainString, "\"", "'" ) );

		String sLine = "";
		i = 1;
		while (true) {
			sLine = cut( sMainString, i++, '\n' );
			// exit the loop when all lines of the string have been processed
			// (if cut() returns "" then the specified line number is invalid)
			if (sLine == "") {
				break;
			}
			System.out.println( "Line " + (i - 1) + ": " + sLine );
		}

		sMainString = new String("1111.2222.3333.4444");
        sString = " Hello old fruit \n\r\t";
        String sStr = "'HELLO'";

		String sString2,sString3,sString4,sString5,sString6,sString7,sString8;
		String sTabs = "\t2\t\t3  4";

		sString8  = "tn_results_/lx_control/data/row[1]/row[5]/row/row[2]";
		sString7 = replace( sString8, "tn_results_/lx_control/data/", "" );
		sString6  = replace( sString7, "row", "" );
		sString5  = replace( sString6, "[", "" );
		sString4  = replace( sString5, "]", "" );

		sString3  = replace(sString4, "//", "/-/" );

		sString2  = replace("aaa\tbbbb\tccc", "\t", "          " );

		System.out.println(sString8);
		System.out.println(sString7);
		System.out.println(sString6);
		System.out.println(sString5);
		System.out.println(sString4);
		System.out.println(sString3);
		System.out.println(sString2);

		System.out.println(expandTab(sTabs,"....."));

		System.out.println(sStr + " = <" + toSingleQuote(sStr) + ">");

		sStr = "\"\"HELLO FRED\"\"";
		System.out.println(sStr + " = <" + toSingleQuote(sStr) + ">");

		sStr = "HELLO";
		System.out.println(sStr + " = <" + toSingleQuote(sStr) + ">");

		sStr = "";
		System.out.println(sStr + " = <" + toSingleQuote(sStr) + ">");

		System.out.println( "HEAD: " + head( "tn_results_//aaaaa/bbbbb/cccc", '/'));
		System.out.println( "HEAD: " + head( "tn_results_//aaaaa/bbbbb", '/'));
		System.out.println( "HEAD: " + head( "tn_results_//", '/'));
		System.out.println( "HEAD: " + head( "tn_results_/", '/'));
		System.out.println( "HEAD: " + head( "tn_results_", '/'));

		System.out.println(tail( "/aaaaa/bbbbb/ccccc/ddd", '/'));
		System.out.println(tail( "/aaaaa/bbbbb/ccccc", '/'));
		System.out.println(tail( "/aaaaa", '/'));
		System.out.println(tail( "aaa", '/'));
		System.out.println(tail( "", '/'));

		sString = cleanString( sString );

		System.out.println("<" + sString + ">" );

		System.out.println("cut(sString, 0, '.') = <" + cut(sMainString, 0, '.') + ">");
		System.out.println("cut(sString, 1, '.') = <" + cut(sMainString, 1, '.') + ">");
		System.out.println("cut(sString, 2, '.') = <" + cut(sMainString, 2, '.') + ">");
		System.out.println("cut(sString, 3, '.') = <" + cut(sMainString, 3, '.') + ">");
		System.out.println("cut(sString, 4, '.') = <" + cut(sMainString, 4, '.') + ">");
		System.out.println("cut(sString, 5, '.') = <" + cut(sMainString, 5, '.') + ">");

		sMainString = new String("1..3333.");
		System.out.println("cut(sString, 0, '.') = <" + cut(sMainString, 0, '.') + ">");
		System.out.println("cut(sString, 1, '.') = <" + cut(sMainString, 1, '.') + ">");
		System.out.println("cut(sString, 2, '.') = <" + cut(sMainString, 2, '.') + ">");
		System.out.println("cut(sString, 3, '.') = <" + cut(sMainString, 3, '.') + ">");
		System.out.println("cut(sString, 4, '.') = <" + cut(sMainString, 4, '.') + ">");
		System.out.println("cut(sString, 5, '.') = <" + cut(sMainString, 5, '.') + ">");

		// see if the current work order status is in the
		// not started, started or completed status
		    String sNotStartStatus, sStartStatus, sCompStatus, sStatus;

		    sNotStartStatus = "<CAN><WAPPR><WMATL><WPCOND><WSCH><APPR>";
		    sStartStatus = "<INPRG><HISTEDIT>";
		    sCompStatus  = "<COMP><CLOSE>";
		    sStatus = "COMP";

            if ( inStatusList( sStatus, sNotStartStatus ) ) {
				System.out.println("NOT_STARTED");
			} else if ( inStatusList( sStatus, sStartStatus ) ) {
				System.out.println("IN_PROGRESS");
			} else if ( inStatusList( sStatus, sCompStatus ) ) {
				System.out.println("COMPLETED");
			}

	}

	/**
	 * inStatusList
	 *
	 * @param p_sLookFor
	 * @param p_sList
	 * @return boolean
	 */
	public static boolean inStatusList( String p_sLookFor, String p_sList )
	{
		int iPos=-1;

		// The value is wrapped in angle brackets so that only a whole entry matches. "COMP" is
		// found in "<COMP><CLOSE>" but not in "<WCOMP>".
		if ( (iPos=p_sList.indexOf( "<" + p_sLookFor + ">")) == -1 )
			return(false);
		return(true);
	}

	/**
	 * changeDateTime
	 *
	 * @param p_oDate
	 * @param p_iHrs
	 * @param p_iMin
	 * @param p_iSec
	 * @return Date
	 */
	public static Date changeDateTime( Date p_oDate, int p_iHrs, int p_iMin, int p_iSec )
	{
        Calendar oCal = Calendar.getInstance();

        // This calendar starts at the current time. set() replaces the date and the hour, minute
        // and second, and the milliseconds are cleared to zero.
        Calendar oCurCal = Calendar.getInstance();

		if ( p_oDate != null ) {
			oCal.setTime( p_oDate );

			// The date part comes from p_oDate and the time of day from the arguments. The default
			// calendar is lenient, so 25 hours rolls over to 01:00 on the next day. A null date
			// gives null.
			oCurCal.set( oCal.get(Calendar.YEAR), oCal.get(Calendar.MONTH),
						 oCal.get(Calendar.DAY_OF_MONTH),p_iHrs,p_iMin,p_iSec);
			oCurCal.set( Calendar.MILLISECOND, 0 );

			return( oCurCal.getTime() );
		}
		return( null );
	}

	/**
	 * decrementOneMinute
	 *
	 * @param p_oDate
	 * @return Date
	 */
	public static Date decrementOneMinute( Date p_oDate )
	{
        Calendar oCal = Calendar.getInstance();

        if ( p_oDate != null ) {
			oCal.setTime( p_oDate );
			// add() carries the change into hour, day and year, so 00:00 on the first of a month
			// becomes 23:59 on the previous day.
			oCal.add ( oCal.MINUTE, -1 );

			return( oCal.getTime() );
		}
		return( null );
	}

	/**
	 * lPad
	 * <p>
	 * @param p_sInput
	 * @param p_cWith
	 * @param p_iSize
     * @return String
	 */
	public static String lPad( String p_sInput, char p_cWith, int p_iSize )
	{

		int i, iLen = p_sInput.length();
		String sRet = "";

		// Input that is already as long as p_iSize or longer is returned unchanged, not cut.
		// lPad("15",'X',4) gives "XX15".
		if ( iLen < p_iSize )
		{
			for ( i=0; i<(p_iSize - iLen); i++ )
				sRet += p_cWith;
		}

		return( (sRet + p_sInput) );
	}

	/**
	 * rPad
	 * <p>
	 * @param p_sInput
	 * @param p_cWith
	 * @param p_iSize
     * @return String
	 */
	public static String rPad( String p_sInput, char p_cWith, int p_iSize )
	{

		int i, iLen = p_sInput.length();
		String sRet = "";

		// Same rule as lPad, padding on the right. rPad("1",'X',4) gives "1XXX".
		if ( iLen < p_iSize )
		{
			for ( i=0; i<(p_iSize - iLen); i++ )
				sRet += p_cWith;
		}

		return( (p_sInput + sRet) );
	}

	/**
	 * replace
	 * <p>
	 * @param p_sInput
	 * @param p_sOld
     * @param p_sNew
     * @return String
	 */
	public static String replace( String p_sInput, String p_sOld, String p_sNew )
	{

		int iStart = 0;
		int iPos   = -1;
		StringBuffer oBuff = new StringBuffer();

		// p_sOld must be non-empty. An empty one is found at iStart every time, so the loop would
		// not end. The search resumes after the match, so inserted text is not searched again.
		// replace("a//b","//","/-/") gives "a/-/b".
		while ( (iPos=p_sInput.indexOf( p_sOld, iStart)) >= 0 ) {
			oBuff.append( p_sInput.substring(iStart, iPos) );
			oBuff.append( p_sNew );
			iStart = iPos + p_sOld.length();
		}
		oBuff.append( p_sInput.substring(iStart) );

		return( oBuff.toString() );
	}

	/**
	 * cut - take an individual line out of a character deliminate string
	 * <p>
	 * @param	String	sInput		Input string.
	 * @param	int		iSearchFor	Line number being searched for (1st line is line number 1)
	 * @param	char	cDelimiter	Character that is being used to deliminate each line.
	 * @return	String	The line being searched for
	 */
	public static String cut (String sInput, int iSearchFor, char cDelimiter)
	{
		// Fields are numbered from 1 and are the text between delimiters. For
		// "1111.2222.3333.4444", field 4 is "4444", and field 0 or 5 is "". In "1..3333.", fields
		// 2 and 4 are both "".
		int iItemStart = 0;
		int iEnd       = sInput.length();
		int iHits      = 0;
		String sResult = "";	// resulting string to hold selected item

		// if we have a non-empty string
		// then proceed
		if (sInput.length() > 0) {
			// for each character in the string
			for (int i = 0; i< iEnd; i++) {
				// if the end of a line has been reached
				if (sInput.charAt(i) == cDelimiter) {
					// increment hit counter
					iHits++;
					// if the hit is the line we are looking for
					// then return with that section
					if (iHits == iSearchFor) {
						return (sInput.substring(iItemStart, i));
					}
					iItemStart = i + 1;
				}

			}

		}

		// The last field has no closing delimiter, so it is taken only when exactly iSearchFor-1
		// delimiters were seen. This is also how an empty input gives "" for field 1.
		if ( (iSearchFor - 1) == iHits) {
			return (sInput.substring(iItemStart, iEnd));
		}

		// if we made it to here
		// then no more delimiters BUT
		// the last line was not looked for
		// so the string contained the first x (where x = iHits) lines

		return (sResult);

	}

	/**
	 * tail
	 * <p>
	 * @param	sInput		Input string.
	 * @param	cDelimiter	Character that is being used to deliminate each line.
	 * @return	String The tail portion of the string.
	 */
	public static String tail (String sInput, char cDelimiter)
	{
		int iItemStart = 0;
		int iEnd       = sInput.length();
			// if we have a non-empty string
		   	// then proceed
		   	if (sInput.length() > 0) {

			   	// for each char in the string
			   	// in reverse order
			   	for (int i = iEnd-1; i >= 0; i--) {
				   	// if the end of a line has been reached
               		if (sInput.charAt(i) == cDelimiter) {
                  			// Only the last delimiter counts. "/aaaaa/bbbbb" gives "bbbbb", and a
                  			// trailing delimiter gives "".
                  			iItemStart = i + 1;
                  			break;
			   		}
            	}

         	}

		// if we got to the end without encountering
		// a delimiter then the whole string is the tail

        return (sInput.substring(iItemStart, iEnd));

    }

    /**
     * head - take the part of a character deliminated string before its last delimiter
     * <p>
     * @param	sInput		Input string.
     * @param	cDelimiter	Character that is being used to deliminate string.
     * @return	String	The head portion of the string.
     */
    public static String head (String sInput, char cDelimiter)
	{
        int iEnd       = 0;
			// if we have a non-empty string
		   	// then proceed
		   	if (sInput.length() > 0) {

			   	// for each char in the string
			   	// in reverse order
			   	for (int i = sInput.length()-1; i >= 0; i--   ) {
				   	// if the end of a line has been reached
               		if (sInput.charAt(i) == cDelimiter) {
                  			// The position is stored plus one so that 0 can mean no delimiter was
                  			// found. A delimiter at index 0 still gives an empty head.
                  			iEnd = i+1;
                  			break;
			   		}
            	}

         	}

		if (iEnd == 0) {
			// With length+1, the substring below ends at the full length and returns the whole
			// string. "tn_results_//" gives "tn_results_/", and "tn_results_" stays as it is.
			iEnd = sInput.length()+1;
    	}

		// return the head section
    	// (which would be the string before the last delimiter,
    	// or the whole string if there is no delimiter)
        return (sInput.substring(0, iEnd-1));

    }

    /**
     * cleanString
     * <p>
     * Remove leading/trailing line-breaks and white space
     * in a given input string.
     * @param	sInput		Input string.
     * @return String		The cleaned string.
     */
    public static String cleanString (String sInput)
	{
		int i=0;
    	for (i=0; i < sInput.length(); i++   ) {

			char cChar = sInput.charAt(i);
         	if ((cChar != '\r') &&
             		(cChar != '\n') &&
             		(cChar != ' ') &&
             		(cChar != '\t'))
             	{
             		break;
             	}
        }

        // trim() also drops trailing characters up to ' ' and any other leading control
        // characters. " Hello old fruit \n\r\t" gives "Hello old fruit". An all-blank input gives
        // "".
        return (sInput.substring(i).trim());

	}

    /**
     * toSingleQuote
     * <p>
     * Double each single quote in the input string.
     * @return String The input string with each single quote turned into two single quotes.
     * @param sInput
     */
	public static String toSingleQuote( String sInput )
	{

		int iLen = sInput.length();
		String s = new String();

		if ( iLen > 0 ) {
			for ( int i=0; i<iLen; i++ ) {
                char cChar = sInput.charAt( i );

                // 39 is the code of the single quote. "'HELLO'" gives "''HELLO''", and double
                // quotes are left alone.
                if ( cChar == 39 )
                    s += "''";
                else
                    s += cChar;
            }
        }
		return( s );

    }

    /**
     * removeChar
     * <p>
     * Removes all occurances of a given character
     * @return String	Return string with all occurances of input character removed.
     * @param s
     * @param cChar Character to strip out of the input string
     */
	public static String removeChar( String s, char cChar )
	{

		int iLen = s.length();
		String sRet = new String();

		if ( iLen > 0 ) {
			for ( int i=0; i<iLen; i++ ) {
                char z = s.charAt( i );
				// if the current character is not the character
				// being removed then keep the current character
				if ( z != cChar )
					sRet += z;
            }
        }

		return( sRet );

	}

	/**
	 * Removes leading occurances of character
	 * <p>
	 * Removes leading occurances of a given character
	 * @return String	Return string with leading occurances of input character removed.
	 * @param s
	 * @param cChar Character to strip out of the input string
	 */
	public static String removeLeadingChar( String s, char cChar )
	{
		int iLen = s.length();
        String sRet = new String();
        boolean bCheckingLeading = true;

        if ( iLen > 0 ) {
            for ( int i=0; i<iLen; i++ ) {
                char z = s.charAt( i );

                // Only the run at the start is dropped. "0000010234" gives "10234", and "00000"
                // gives "".
                if ( (z == cChar) && (bCheckingLeading == true) ) {
//                  discard leading occurances of cChar
                }
                else {
//                  all leading occurances of cChar have been discarded
                    bCheckingLeading = false;
                    sRet += z;
                }
            }
        }

		return( sRet );
	}

	/**
	 * expandTab
	 * <p>
	 * Expand tabs based on the sequence passed
	 * @return String	Return string with each tab character expanded
	 * @param s
	 * @param p_sRepl	The sequence that should replace the tab character
	 */
	public static String expandTab( String s, String p_sRepl )
	{

		int iLen = s.length();
		String sRet = new String();

		if ( iLen > 0 ) {
			for ( int i=0; i<iLen; i++ ) {
                char z = s.charAt( i );

                // 9 is the tab code. Each tab becomes p_sRepl with no tab stops, so "\t2" with
                // "....." gives ".....2".
                if ( z == 9 )
                    sRet += p_sRepl;
                else
                    sRet += z;
            }
        }

		return( sRet );

    }

}
