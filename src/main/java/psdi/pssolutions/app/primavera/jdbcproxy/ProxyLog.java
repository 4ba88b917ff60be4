/*
 * Appends timestamped lines to log files. write(String,int) goes to the file given at construction
 * and filters by verbosity, while the other two write methods go to the file named by the
 * mxe.system.psslog system property. error, warning and trace tag a message with levels 1, 2 and
 * 9. Each write creates missing parent directories, opens the file in append mode and closes it
 * again, so no handle is kept between calls.
 */
package psdi.pssolutions.app.primavera.jdbcproxy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Holds log level and does no writing to the log if logging is low
 */

public class ProxyLog 
{

	/**
	 * A null name makes write(String,int) do nothing.
	 */
	private String 	logfile 	= null;
	/**
	 * Highest level written; the default of -1 lets only errors and warnings through.
	 */
	private int		iVerbosity = -1;
	
	/**
	 * Creates a log writing to the given file with the given verbosity.
	 */
	
	public ProxyLog(String logfile,int iVerbosity) 
	{
			 super();
			 this.logfile = logfile;
			 this.iVerbosity=iVerbosity;
			 
	}

	/**
	 * Writes an error (level 1).
	 */
	
	public void error(String message, String exception) 
	{
			write(message+"\n"+exception,1);
			return;
	}

	/**
	 * Writes a warning (level 2).
	 */
	
	public void warning(String message, String exception) 
	{
			write(message+"\n"+exception,2);
			return;
	}

	/**
	 * Writes a warning (level 2).
	 */
	
	public void warning(String message) 
	{
			write(message,2);
			return;
	}

	/**
	 * Writes a trace message (level 9).
	 */
	
	public void trace(String line) 
	{
			write(line,9);
			return;
	}

	
	/**
	 * Writes to the log file if the verbosity allows it; errors and warnings are always written.
	 */

	public void write(String line,int logLevel)
	{
			
			try 
			{
				// Levels 1 and 2 pass whatever the verbosity. A trace at 9 needs a verbosity of 9
				// or more, so verbosity 5 drops traces but keeps warnings.
				if (this.iVerbosity>= logLevel || logLevel <= 2) 
				{
					if (logfile != null) 
					{			  
						// The field itself is overwritten, so later calls use the trimmed name.
						logfile = logfile.trim();
					}
		
					if (logfile != null) 
					{
						// create the directories if they do not exist
						
						File fLogFile = new File(logfile);
						File fParentPath = fLogFile.getParentFile();
			
						// If the directories cannot be made, the stream below throws and the catch
						// prints to the console instead.
						if (fParentPath != null && !fParentPath.exists()) 
						{
							fParentPath.mkdirs();
						}
		
						// The true flag appends, so earlier entries are kept.
						FileOutputStream out = new FileOutputStream(logfile, true);
			
						String timestamp = new Date().toString();
						line  = timestamp + " " +": "+line;			  
						// Lines here end in CR LF, while write(String) ends them with LF only.
						byte[] LogData = (line +"\r\n").getBytes();
						try
						{
							out.write(LogData);
						}
						finally
						{
							out.close();
						}
					}
				}
			} 
			catch(IOException e) 
			{
				System.out.println("Error Writing PSS Log");			
			}
	}

	/**
	 * Used to write to the mxe.system.psslog
	 */
    public void write(String s) 
    {
    	try 
        {
    		// The property is read on every call, so changing it redirects later writes.
    		String plogfile = System.getProperty("mxe.system.psslog");
    		
            if (plogfile != null) 
			{			  
			  plogfile = plogfile.trim();
			}
			
			if (plogfile != null) 
            {
				// create the directories if they do not exist
			
					File fLogFile = new File(plogfile);
					File fParentPath = fLogFile.getParentFile();
				
					if (fParentPath != null && !fParentPath.exists()) 
					{
						fParentPath.mkdirs();
					}
    		
					FileOutputStream out = new FileOutputStream(plogfile, true);            	
	                
					String timestamp = new Date().toString();
				  	s = timestamp + " " +": "+s;			  
				  	byte[] LogData = (s +"\n").getBytes();
				  	try
				  	{
				  		out.write(LogData);
				  	}
				  	finally
				  	{
				  		out.close();
				  	}
            }
        } 
        catch(IOException e) 
        {
            System.out.println("Error Writing PSS Log");			
        }
    }	
    
      
    /**
     * Unlike the other writers, this one does not trim the path. It tags the line with sourceClass
     * and ends it with LF then CR.
     */
    public void write(String s, String sourceClass) 
    {
        FileOutputStream out;
        String plogfile = System.getProperty("mxe.system.psslog");
        String timestamp = "";
        try 
        {
            if (plogfile != null) 
            {
				File fLogFile = new File(plogfile);
				File fParentPath = fLogFile.getParentFile();

				if (fParentPath != null && !fParentPath.exists()) 
				{
					fParentPath.mkdirs();
				}

				out = new FileOutputStream(plogfile, true);
                timestamp = new Date().toString();                
                
                timestamp = timestamp + " " +sourceClass + ": "+s;                
                timestamp = timestamp + (char) 10;
                timestamp = timestamp + (char) 13 ;
                byte[] LogData = (timestamp).getBytes();
                try
                {
                    out.write(LogData);
                }
                finally
                {
                    out.close();
                }
            }
        }
		catch(FileNotFoundException fe) 
		{
			// FileOutputStream also throws this for a path it cannot open, such as a directory.
			System.out.println("Could not find log file "+plogfile);
		}
        catch(IOException e) 
        {
            // By this point timestamp holds the full formatted line, since only the write or close
            // can throw here.
            System.out.println("IOException. Writing log to console: "+timestamp);
			e.printStackTrace();
        }
    }
}
