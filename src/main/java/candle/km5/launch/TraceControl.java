package candle.km5.launch;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.logging.FileHandler;
import java.util.logging.Filter;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Logger filter used to control tracing of the KM5 classes.
 * The filter control file lists the classes or methods that should
 * be traced, one per line, as a class name without package or as
 * class name and method name separated by a dot. Lines starting
 * with "*", "//" or the word "REM" are comments.
 * <pre>
 *   // Example:
 *   //   Class  - TNodeManager
 *   //   Method - TNodeManager.getSomething
 *   
 *   TNodeManager
 *   TNodeManager.getSomething
 * </pre>
 */
public class TraceControl implements Filter 
{
    private static String ENDL = System.getProperty("line.separator");
    
    /**
     * SpecialFormatter is used to override the default handling of indents in the log file.
     */
    public static class SpecialFormatter extends Formatter {
	  private static Hashtable indents = new Hashtable();

	  public String format(LogRecord r) {
	      Integer threadId = new Integer(r.getThreadID());
		  String indent = (String)indents.get(threadId);
		  if (indent == null) 
		  {
		    // Each thread's indent starts with its id plus four spaces, so a thread with id 7
		    // writes "7    " before its first record.
		    indent = threadId.toString() + "    ";
		    indents.put(threadId, indent);
		  }

		  String classname = r.getSourceClassName();
		  String message = r.getMessage();
		  
		  if (message.equals("RETURN"))
		  {
		      // Assumes a matching ENTRY came first on this thread; a RETURN at the base indent
		      // would cut the thread id prefix, and one on a string shorter than four characters
		      // throws.
		      indent = indent.substring(0, indent.length() - 4);
		      indents.put(threadId, indent);
		  }

          // cut package prefix
		  int n = classname.lastIndexOf('.');
		  if (n > 0)
		    classname = classname.substring(n + 1);		      		      
		  
		  // The line is built before the ENTRY step below, so an ENTRY record prints at the
		  // caller's indent and only later records are nested.
		  String rv = indent + classname + "." + r.getSourceMethodName() + ":  " +
			  message + ENDL;
		  
		  if (message.equals("ENTRY"))
		  {
		      indent += ".   ";
		      indents.put(threadId, indent);
		  }
		  
		  return rv;
	  }
	}


    /**
     * Stays true if reading the control file fails, so a missing or unreadable file leaves every
     * record loggable.
     */
    private boolean returnAll = true;  // return all traces until the control file has been read
	private Hashtable allowedModules = new Hashtable();
	
	private TraceControl(String file)
	{
		try 
		{
			BufferedReader rd = new BufferedReader(new FileReader(file));
			for (String s = rd.readLine(); s != null; s = rd.readLine())
			{
			    String upper = s.toUpperCase();
				if (upper.startsWith("*") || upper.matches("REM(\\s.*)?") || upper.startsWith("//"))
				    continue;					    			

				// We support strings of with the following format:
				// {<classname>|<classname>.<methodname>}
				// If a method part is specified - we setup only particular method to be allowed. 
				// Otherwise - all methods in this class are permitted for the trace.

				int dot = s.indexOf('.');
	            if (dot > 0)
	            {
	                String className = s.substring(0, dot);
	                String methodName = "";
	    			// Always true because dot is an index inside s, so a line like "TNodeManager."
	    			// stores the method name "".
	    			if (s.length() > dot)
	    			    methodName = s.substring(dot + 1);

	    			Object o = allowedModules.get(className);
	    			// If the class was already listed on its own as a String entry, a later method
	    			// line for it is ignored and the whole class stays traced.
	    			if (o instanceof Hashtable)
	    			    ((Hashtable)o).put(methodName, "OK");
	    			else if (o == null)
	    			{
	    			    Hashtable h = new Hashtable();
		                h.put(methodName, "OK");
	    			    allowedModules.put(className, h);
	    			}
	            }
	            else 
	            {
	                // A bare class name replaces any method table put earlier for the same class,
	                // widening tracing to all its methods.
	                allowedModules.put(s, new String("ok"));
	            }	                
			}
			
			rd.close();
			returnAll = false;
		}
		catch (Exception e) {}
	}

	/**
	 * Check if record should be loggable.
	 * @param r - input LogRecord
	 * @return true if the record should be logged
	 */
	public boolean isLoggable(LogRecord r)
	{
		if (returnAll)
		    return true;
		// SEVERE records pass regardless of the control file.
		if (r.getLevel().equals(Level.SEVERE))
		    return true;

		String className = r.getSourceClassName();
        // cut package prefix
		int n = className.lastIndexOf('.');
		// Names are matched without package, so classes of the same simple name in different
		// packages share one entry.
		if (n > 0)
		    className = className.substring(n + 1);		      		      

        Object o = allowedModules.get(className);
		if (o instanceof String)
		    return true;
		if (o instanceof Hashtable) 
		{
		    String methodName = r.getSourceMethodName();
		    if (((Hashtable)o).get(methodName) != null)
		        return true;
		}
		return false;
	}
	
	/**
	 * Setup the KM 5 logger
	 * @param logger - a logger to be set up
	 * @param tfile - name of the trace file
	 * @param cfile - name of a filter control file
	 * @param lev - tracing level
	 */
	public static void setupLogger(Logger logger, String tfile, String cfile, Level lev)
	{
		try
		{
			logger.setUseParentHandlers(false);
			FileHandler fh = new FileHandler(tfile);
			fh.setFormatter(new SpecialFormatter());
			fh.setLevel(lev);
			logger.addHandler(fh);		
			
			// the handler level and the filter decide what is written
			logger.setLevel(Level.ALL);
			
			// Built last so the file handler exists before filtering begins; a failing handler
			// skips this and leaves the logger unfiltered.
			logger.setFilter(new TraceControl(cfile));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
