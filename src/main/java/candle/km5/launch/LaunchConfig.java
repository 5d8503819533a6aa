/*
 * Reads launch-point definitions from an XML entry inside a jar and, for each one, saves (creates
 * or updates) or deletes a launch definition through framework requests, writing a fixed-width
 * text report and a log as it goes. main turns the command-line flags into an action code plus
 * host, location and URL values, loads the message bundles, writes the report header and then
 * constructs LaunchConfig, which does the actual work. The constructor parses the XML into
 * LaunchPoint objects and hands each to processLaunchPoint. processLaunchPoint looks up any stored
 * definition, builds the shared parms property set and then calls the save or delete request. The
 * constructor and the request methods use the static logger, formatters, bundles and report writer
 * that main sets up, so main's setup must run first.
 */
package candle.km5.launch;

import candle.fw.model.EventModelMgr;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.QueryModelMgr;
import candle.fw.model.RequestFactory;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.JR_AppContext;
import candle.kjr.trace.Client;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LaunchConfig
{
	/**
	 * Relative path, so the jar is opened from the process's working directory.
	 */
	private String jarFileName = "km5.jar";

	/**
	 * Path of the entry inside the jar whose LAUNCH_POINT elements are parsed.
	 */
	private String xmlFileName = "candle/km5/launch/km5_launch.xml";

	/**
	 * Opened by main with a FileWriter in overwrite mode, so each run replaces the previous
	 * report.
	 */
	private static String reportFileName = "km5_report_launch.txt";

	private static String logFileName = "km5LaunchConfig.log";
	private static String traceFilename = "km5LaunchConfig.trace";

	/**
	 * Base name of the bundle loaded twice in main: once for the machine locale (console messages)
	 * and once for en_US (log messages).
	 */
	private static String messageBundleName = "candle.km5.resources.Km5Bundle";

	/**
	 * Trace unit shared by the three request methods; each one obtains its own Function entry from
	 * it.
	 */
	private static Unit unit = null;

	/**
	 * Messages printed to System.err use this locale, the matching bundle and the formatter below.
	 */
	private static Locale currentLocale;
	private static ResourceBundle msgBundle;
	private static MessageFormat formatter;

	/**
	 * Log messages always use en_US, so the log text is the same whatever the machine locale is.
	 */
	private static Locale logLocale;
	private static ResourceBundle msgBundleLog;
	private static MessageFormat formatterLog;


	private static Logger logger;

	private static String versionNumber = "4.1";

	/**
	 * Filled by parseDocument in document order and walked by the constructor in that same order.
	 */
	private List myLaunchPoints = new ArrayList();

	/**
	 * Stays null unless parseXmlFile parses the jar entry successfully.
	 */
	private Document dom;


	// keep up with errors
	private static int errorCount = 0;

	/**
	 * Action codes set by the flags; 0 means no action flag was given, and main rejects that.
	 */
	static final int REQ_REMOVE = 1;
	static final int REQ_UPDATE = 2;

	private String host = "";
	private String loc = "";
	private String url = "";

	/**
	 * Written by processLaunchPoint for each launch point and read by requestDefinitionSave, so a
	 * save sends whatever the most recent processLaunchPoint call stored here.
	 */
	private  PropertySet parms;


	/**
	 * Column positions in the table returned by the LAUNCH_DEF lookup; row 0 is copied into parms
	 * when a definition already exists.
	 */
	private static int indexLAUNCHID = 0;
	private static int indexUSERID = 1;
	private static int indexCREATEDBYID = 2;
	private static int indexTYPEID = 3;
	private static int indexTYPEVALUE = 4;
	private static int indexAFFINITIES = 5;
	private static int indexNODEID = 6;
	private static int indexNAME = 7;
	private static int indexTARGET = 8;
	private static int indexARGUMENTS = 9;
	private static int indexSTARTIN = 10;
	private static int indexEDITBEFOREEXECUTE = 11;
	private static int indexAPPLIESTO = 12;


	/**
	 * Null until main opens it; writeLine and sendLineFeed catch the resulting
	 * NullPointerException, so earlier calls only print a stack trace.
	 */
	private static BufferedWriter outputFile;
	/**
	 * Source of padding: substrings of it right-pad report lines so the closing "=" falls at
	 * column 100.
	 */
	private static String blanks =   "                                                                                                       " +
                                     "                                                                                                       " +
                                     "                                                               ";
	private static String equalSigns="========================================================================================================================" +
                                     "========================================================================================================================" +
                                     "========================================================================================================================";
	/**
	 * A full 100-character rule of "=".
	 */
	private static String border1 = equalSigns.substring(0,100);
	/**
	 * Empty framed line: "=", 98 spaces and "=", which is also 100 characters wide.
	 */
	private static String border2 = "=" + blanks.substring(0,98) + "=";

	static {
		// Created once per class load and used by every request method.
		unit = new Unit("LaunchApplicationDialog","candle.fw.pres.dialogs","1.4");

		currentLocale = Locale.getDefault();

		logLocale = new Locale("en", "US");

		// Logger named "reader"; main later detaches it from parent handlers and gives it file
		// output through TraceControl.
		logger = Logger.getLogger("reader");

	}

	public static void updateErrorCount()
	{
		errorCount++;
	}

	/**
	 * Writes the text without a line end; callers follow it with sendLineFeed. Any write failure
	 * is printed and swallowed, so the report simply carries on.
	 */
	public static void writeLine(String lineOfText)
	{
		try{
			outputFile.write(lineOfText, 0, lineOfText.length());

		}catch (Exception m){
			m.printStackTrace();
		}

	}

	public static void sendLineFeed()
	{
		try{
			outputFile.newLine();

		}catch (Exception m){
			m.printStackTrace();
		}

	}


	/**
	 * Exit codes: 12 when framework setup fails or any exception reaches the outer catch, 8 for
	 * usage errors, 0 on success.
	 */
	public static void main (String[] argv)
	{

	    // setup
	    JR_AppContext.setApplet(null);
	    CNPGlobalAppContext.make(false, null);
	    CNPGlobalAppContext.putProperty("USER", "");
	    Client.initialize(null);

	    // create the event and query model managers
	    try
	    {
	    	// Both instances are discarded; only their construction matters here. A failure exits
	    	// with 12 before logging is configured.
	    	new EventModelMgr();
	    	new QueryModelMgr();
	    } catch (Exception e){
			e.printStackTrace();
			System.exit(12);
	    }

		try {
			// Records are not passed to the root logger's handlers, so they do not also appear on
			// the console.
			logger.setUseParentHandlers(false);
			TraceControl.setupLogger(logger, logFileName, traceFilename, Level.ALL);
			logger.entering("LaunchConfig", "main");

			logger.info("Version:  "  + versionNumber);
			logger.info("current Locale = "+ currentLocale.toString());

			logger.info("log Locale = "+ logLocale.toString());

			// Opened before the arguments are checked, so a run that exits on a usage error still
			// truncates the report to empty.
			outputFile = new BufferedWriter(new FileWriter(reportFileName));

		   	// When several action flags are given, the last one wins because each match overwrites
		   	// this value.
		   	int action = 0;

		    // Empty loc and url mean "not given"; later checks test their length.
		    String host = "localhost";
		    String loc = "";
		    String url = "";

		    Object [] arguments = {""};

		    // Holds the argument count for the LAUNCH_ARGS log message.
		    Object [] msgArgs = new Object[1];
		    // set number of args
	    	msgArgs[0] = new Integer(argv.length);

			// A missing bundle or key throws MissingResourceException, which falls to the outer
			// catch and exits with 12.
			msgBundleLog = ResourceBundle.getBundle(messageBundleName, logLocale);
		    formatterLog = new MessageFormat("");
		    formatterLog.setLocale(logLocale);

		    msgBundle = ResourceBundle.getBundle(messageBundleName, currentLocale);
		    formatter = new MessageFormat("");
		    formatter.setLocale(currentLocale);

		    formatterLog.applyPattern(msgBundleLog.getString("LAUNCH_ARGS"));
		    String issueLaunch = formatterLog.format(msgArgs);

		    logger.info(issueLaunch);

		    if (argv.length > 0)
		    {

		    	// Value flags consume the next token only if it exists and does not start with
		    	// "-". For "-url -loc X", -url sees "-loc", leaves url empty, and the next pass
		    	// sets loc to X. This means no value can begin with "-".
		    	for (int currentArg=0; currentArg< argv.length; currentArg++)
		    	{

					String flag = argv[currentArg];

		    		logger.info("Args ["+currentArg+"] " + argv[currentArg]);

		    		// Flags match case-insensitively; -delete is the same as -remove, and -insert
		    		// is the same as -update.
		    		if (flag.equalsIgnoreCase("-remove") || flag.equalsIgnoreCase("-delete"))
		    		{
				    	action = REQ_REMOVE;
		    		} else
		    		if (flag.equalsIgnoreCase("-insert") || flag.equalsIgnoreCase("-update"))
		    		{
				    	action = REQ_UPDATE;

		    		} else
		    		if (flag.equalsIgnoreCase("-url"))
		    		{
					    	if (argv.length > currentArg+1 && !argv[currentArg+1].startsWith("-"))
					    	{
								currentArg++;
 					    		logger.info("Args ["+currentArg+"] " + argv[currentArg]);
								url = argv[currentArg];
							}


		    		} else
		    		if (flag.equalsIgnoreCase("-host"))
			    	{
					    	if (argv.length > currentArg+1 && !argv[currentArg+1].startsWith("-"))
					    	{
								currentArg++;
 					    		logger.info("Args ["+currentArg+"] " + argv[currentArg]);

					    		host = argv[currentArg];
					    	}
				    	} else
			    	if (flag.equalsIgnoreCase("-location") || flag.equalsIgnoreCase("-loc"))
			    	{
					    	if (argv.length > currentArg+1 && !argv[currentArg+1].startsWith("-"))
					    	{
								currentArg++;
 					    		logger.info("Args ["+currentArg+"] " + argv[currentArg]);

								loc = argv[currentArg];

					    	}

	   		    	} else
		    	{
			    	// Any token not consumed as a value lands here. For "-update foo", "foo" is
			    	// treated as a flag, so the run prints usage and exits with 8.
			    	arguments[0] = flag ;
					formatter.applyPattern(msgBundle.getString("LAUNCH_INVLD1"));
					String message = formatter.format(arguments);
					    System.err.println(message);


					message = msgBundle.getString("LAUNCH_INVLD2");
					    System.err.println(message);
					message = msgBundle.getString("LAUNCH_INVLD3");
					    System.err.println(message);
					help();

					formatterLog.applyPattern(msgBundleLog.getString("LAUNCH_INVLD1"));
					message = formatterLog.format(arguments);
					logger.severe(message);


					message = msgBundleLog.getString("LAUNCH_INVLD2");
					logger.severe(message);
					message = msgBundleLog.getString("LAUNCH_INVLD3");
					logger.severe(message);



					System.exit(8);



		    	}


		   }






		    } else
		   	{
				// With no arguments at all, the run prints the required-parameter message and
				// usage, then exits with 8.
				String message = msgBundle.getString("LAUNCH_REQPARM");
		    	System.err.println(message);

		    	help();
		    	message = msgBundleLog.getString("LAUNCH_REQPARM");
		    	logger.severe(message);

				logger.exiting("LaunchConfig", "main");


				System.exit(8);

		   	}


		   	// Case 0 is reached when only value flags such as -host or -loc were given.
		   	switch (action)
		   	{
		   		case (0):
				{

					String message = msgBundle.getString("LAUNCH_REQPARM");
		    		System.err.println(message);

			    	help();
			    	message = msgBundleLog.getString("LAUNCH_REQPARM");
			    	logger.severe(message);

					logger.exiting("LaunchConfig", "main");


					System.exit(8);
		   			break;
		   		}

		   		case (REQ_REMOVE):
				{

					// Removal needs no location or URL here; each point is checked later in
					// processLaunchPoint.
					logger.info("Issue deletes");
					break;
		   		}

		   		case (REQ_UPDATE):
				{
					// Update needs at least one of -loc and -url. The branches below only choose
					// which "using" message matches what was supplied.
					if (loc.length() == 0 && url.length() == 0)
					{
						String message = msgBundle.getString("LAUNCH_UPDATE_REQPARMS");
			    		System.err.println(message);

				    	help();
				    	message = msgBundleLog.getString("LAUNCH_UPDATE_REQPARMS");
				    	logger.severe(message);

						logger.exiting("LaunchConfig", "main");

						System.exit(8);

					}

					else if (loc.length() > 0 && url.length() > 0)
					{
				    	Object [] arg = {url,loc};
						formatter.applyPattern(msgBundle.getString("LAUNCH_UPDATE_USING1"));
						String message = formatter.format(arg);
						System.err.println(message);


						formatterLog.applyPattern(msgBundleLog.getString("LAUNCH_UPDATE_USING1"));
		    			message = formatterLog.format(arg);
						logger.info(message);
					}
					else if (loc.length() > 0)
				    {
				    	Object [] arg = {loc};
						formatter.applyPattern(msgBundle.getString("LAUNCH_UPDATE_USING2"));
				        String message = formatter.format(arg);
				        System.err.println(message);


						formatterLog.applyPattern(msgBundleLog.getString("LAUNCH_UPDATE_USING2"));
						message = formatterLog.format(arg);
						logger.info(message);
				    }
					else if (url.length() > 0)
				    {
				    	Object [] arg = {url};
						formatter.applyPattern(msgBundle.getString("LAUNCH_UPDATE_USING3"));
			            String message = formatter.format(arg);
			            System.err.println(message);


						formatterLog.applyPattern(msgBundleLog.getString("LAUNCH_UPDATE_USING3"));
			            message = formatterLog.format(arg);
			            logger.info(message);


					}


					break;
		   		}
		    }

		   	String actionText = "Inserting launch entries";

		   	if (action == REQ_UPDATE)
		   	{
				actionText = "Making updates to the launch entries";
			}
		   	if (action == REQ_REMOVE)
		   	{
				actionText = "Removing launch entries from the database";
			}
			logger.info(actionText);


	    	// setup a report
			// start writing report

			writeLine(border1);
		    sendLineFeed();

		    writeLine(border2);
		    sendLineFeed();




	    	// 24 is the length of "=  Report_Launch_Actions", so 24 + 75 blanks + "=" makes 100
	    	// characters.
	    	String s1 = "=  Report_Launch_Actions";
	    	int len1 = 100 - 1 - 24;

			s1 = s1 + blanks.substring(0,len1)+"=";
			writeLine(s1);
		    sendLineFeed();

	    		s1 = "=  " + actionText ;
	    		// 96 minus the text length. For "Removing launch entries from the database" (41
	    		// characters), that gives 3 + 41 + 55 + 1 = 100.
	    		len1 = 100 - 1 - 3 - actionText.length() ;

			s1 = s1 + blanks.substring(0,len1)+"=";
			writeLine(s1);
		    sendLineFeed();

	    		GregorianCalendar now = new GregorianCalendar();
			s1 = "=  " + now.getTime().toString();
			// The timestamp's length varies with the time zone name, so padding is computed from
			// the actual string.
			len1 = 100 - 1 - 3 - now.getTime().toString().length() ;

			s1 = s1 + blanks.substring(0,len1)+"=";
		    writeLine(s1);
		    sendLineFeed();

		    writeLine(border2);
		    sendLineFeed();

		    writeLine(border1);
		    sendLineFeed();
		    sendLineFeed();


	    	// Shorter verbs for the parameter block below.
	    	if (action == REQ_UPDATE)
		   	{
			    actionText = "Updating";
			}
	    	if (action == REQ_REMOVE)
		   	{
			    actionText = "Removing";
			}

			String newS = "=  " + actionText + " launch points with";
			// No clamp here; this fixed text is short enough for the padding length to stay
			// positive.
			s1 = newS + blanks.substring(0,100 - 1 - newS.length()) + "=";

	    		writeLine(s1);
		    sendLineFeed();


			newS = "=   host=" + host;
			// Math.max keeps the length at least zero, so a long host pushes the closing "=" past
			// column 100 instead of throwing.
			s1 =newS + blanks.substring(0,Math.max(0,100 - 1 - newS.length())) + "=";

	    		writeLine(s1);
		    sendLineFeed();

			newS = "=   location=" + loc;
			s1 =newS + blanks.substring(0,Math.max(0,100 - 1 - newS.length())) + "=";

 	    		writeLine(s1);
		    sendLineFeed();

			newS = "=   URL=" + url;
			s1 =newS + blanks.substring(0,Math.max(0,100 - 1 - newS.length())) + "=";

				writeLine(s1);
		    sendLineFeed();

		   	// All three values are echoed even when empty.
		   	Object [] nextArgs = {host,loc,url};
			formatter.applyPattern(msgBundle.getString("LAUNCH_USING"));
		    String message = formatter.format(nextArgs);
		    System.err.println(message);


			formatterLog.applyPattern(msgBundleLog.getString("LAUNCH_USING"));
		    message = formatterLog.format(nextArgs);
		    logger.info(message);


		   	// The constructor processes every launch point. An exception escaping it reaches the
		   	// catch below and exits with 12.
		   	new LaunchConfig(action, host, loc, url);

		   	// end of report

		    writeLine(border2);
		    sendLineFeed();

	    	    GregorianCalendar gc2 = new GregorianCalendar();
	    	    s1 = "=  " +  gc2.getTime().toString() + " Completed";
		    // 10 is the length of " Completed" and 3 is the "=  " prefix.
		    len1 = 100 - 1 - " Completed".length()  - gc2.getTime().toString().length() - 3;
		    s1 = s1 + blanks.substring(0, len1) + "=";
	    		writeLine(s1);
		    sendLineFeed();

		    writeLine(border1 );
		    sendLineFeed();



		   	message = msgBundle.getString("LAUNCH_COMPLETED");
    		System.err.println(message);

			message = msgBundleLog.getString("LAUNCH_COMPLETED");
	    	logger.info(message);


		    // Closing flushes the buffered report; nulling the field marks it as closed.
		    outputFile.close();
            outputFile = null;

		} catch (Exception m){
			// Closing here flushes report lines already buffered before the failure; errors from
			// the close itself are ignored.
			if (outputFile != null)
			{
				try {
					outputFile.close();
				}
				catch (Exception n)
				{
				}
			}
			m.printStackTrace();
			logger.exiting("LaunchConfig", "main");
			System.exit(12);
		}

		logger.exiting("LaunchConfig", "main");
		System.exit(0);

	}

	/**
	 * Parsing must complete before the loop runs. Progress arguments are {i+1, size}, so three
	 * points give {1,3}, {2,3} and {3,3}.
	 */
	public LaunchConfig (int action, String host, String loc, String url)
	{

		logger.entering("LaunchConfig", "constructor");


		// If the jar or entry is missing or parsing fails, dom stays null and parseDocument throws
		// NullPointerException, which main's catch turns into exit 12.
		parseXmlFile();

		parseDocument();

		// For each definition in the list, call it.

		for (int i=0; i<myLaunchPoints.size(); i++)
		{

		    Object [] nargs = new Object[2];
	            nargs[0] = new Integer(i+1);
			    nargs[1] = new Integer(myLaunchPoints.size());

			formatter.applyPattern(msgBundle.getString("LAUNCH_PROCESS_STATUS"));
		    String message = formatter.format(nargs);
		    System.err.println(message);


			formatterLog.applyPattern(msgBundleLog.getString("LAUNCH_PROCESS_STATUS"));
		    message = formatterLog.format(nargs);
		    logger.info(message);



			LaunchPoint l = (LaunchPoint)myLaunchPoints.get(i);

			processLaunchPoint(l, action, host, loc, url);

		}
		logger.exiting("LaunchConfig", "constructor");

	}

	public void processLaunchPoint(LaunchPoint l, int action, String host, String loc, String url )
	{
		// Each launch point goes through three steps: substitute the command-line values into the
		// XML values, build parms from either the stored definition or the XML, then run the save
		// or delete request if the point qualifies.
		logger.entering("LaunchConfig", "processLaunchPoint");

		String launchId;
		String userId;
		String createdById;
		int typeId;
		String typeValue;
		String affinities;
		String nodeId;
		String name;
		String target;
		String arguments;
		String startin;
		int editBeforeExecute;
		int appliesTo;

		launchId = l.getLaunchId();
		userId = l.getUserId();
		createdById = l.getCreatedById();
		typeId = l.getTypeId();
		typeValue = l.getTypeValue();
		affinities = l.getAffinities();
		nodeId = l.getNodeId();
		name = l.getName();
		target = l.getTarget();
		arguments = l.getArguments();
		startin = l.getStartin();
		editBeforeExecute = l.getEditBeforeExecute();
		appliesTo = l.getAppliesTo();


		boolean create = true;
		boolean r = false;


		String launchURL = arguments;
		String launchLoc = target;

		// %URL% in ARGUMENTS and %LOC% in TARGET are replaced with the -url and -loc values, or
		// with empty text when not given. For example, TARGET "%LOC%\bin\app.exe" with loc
		// "C:\km5" becomes "C:\km5\bin\app.exe". A null ARGUMENTS or TARGET makes replaceIt throw.
		String newURL = replaceIt(launchURL, "%URL%", url);
		logger.fine("URL launchURL="+launchURL+" url="+url+" replaced="+newURL);

		launchURL = newURL;

		launchLoc = replaceIt(launchLoc, "%LOC%", loc);
		logger.fine("LOC launchLoc="+target+" loc="+loc+" replaced="+launchLoc);
		target = launchLoc;

		// A fresh set for each point, so no values carry over from the previous point.
		parms = new PropertySet();

		PBasedTable m = null;

		logger.fine("About to call requestDefinitionLaunchId "+launchId);
		// Non-null only when the lookup returned at least one row.
		m = requestDefinitionLaunchId(launchId);

		if (m != null)
		{
			logger.fine("definition already exist");


				// Stored row 0 is copied first, so fields the options do not override keep their
				// database values. The casts assume the column types: strings, except TYPEID,
				// EDITBEFOREEXECUTE and APPLIESTO, which are Integers.
				create = false;
				// definition already exists, so start from the stored values
				parms.putProperty("LAUNCHID", (String)m.getCell(0, indexLAUNCHID));
				parms.putProperty("USERID", (String)m.getCell(0, indexUSERID));
				parms.putProperty("CREATEDBYID", (String)m.getCell(0, indexCREATEDBYID));
				parms.putProperty("TYPEID", (Integer)m.getCell(0, indexTYPEID));
				parms.putProperty("TYPEVALUE", (String)m.getCell(0, indexTYPEVALUE));
				parms.putProperty("AFFINITIES", (String)m.getCell(0, indexAFFINITIES));
				parms.putProperty("NODEID", (String)m.getCell(0, indexNODEID));
				parms.putProperty("NAME", (String)m.getCell(0, indexNAME));
				parms.putProperty("TARGET", (String)m.getCell(0, indexTARGET));
				parms.putProperty("ARGUMENTS", (String)m.getCell(0, indexARGUMENTS));
				parms.putProperty("STARTIN", (String)m.getCell(0, indexSTARTIN));
				parms.putProperty("EDITBEFOREEXECUTE", (Integer)m.getCell(0, indexEDITBEFOREEXECUTE));
				parms.putProperty("APPLIESTO", (Integer)m.getCell(0, indexAPPLIESTO));

				// Only supplied options override, so "-update -loc X" keeps the stored ARGUMENTS
				// and replaces only TARGET.
				if (url.length() > 0)
				{
					parms.putProperty("ARGUMENTS", launchURL );

				}

				if (loc.length() > 0)
				{

					 parms.putProperty("TARGET", launchLoc);

				}

				// An existing definition always proceeds, whether the action is update or remove.
				r = true;


		} else
		{
			logger.fine ("definition does not exist");

			// A new definition takes every field from the XML, with placeholders already
			// substituted.
			create = true;

				parms.putProperty("NAME", name);
				parms.putProperty("TARGET", launchLoc);
				parms.putProperty("ARGUMENTS", launchURL);
				parms.putProperty("STARTIN", startin);
				parms.putProperty("EDITBEFOREEXECUTE", new Integer(editBeforeExecute));
				parms.putProperty("APPLIESTO", new Integer(appliesTo));
				parms.putProperty("LAUNCHID", launchId);
				parms.putProperty("USERID", userId);
				parms.putProperty("CREATEDBYID", createdById);
				parms.putProperty("TYPEID", new Integer(typeId));
				parms.putProperty("TYPEVALUE", typeValue);
				parms.putProperty("AFFINITIES", affinities);
				parms.putProperty("NODEID", nodeId);

				// Creation needs both -url and -loc; otherwise r stays false and the point is
				// skipped after the message. With -update -loc X only, a point not yet stored is
				// skipped this way. With -remove and neither option, a point missing from the
				// database also lands here.
				if (url.length() <= 0 || loc.length() <= 0)
				{
					String message = msgBundle.getString("LAUNCH_INSERT_REQPARMS");
		    			System.err.println(message);

			    		help();
					message = msgBundleLog.getString("LAUNCH_INSERT_REQPARMS");
					logger.severe(message);

				}
				else
				{

				r = true;

			}

		}
		logger.fine("Create = " + create);
		logger.fine("         LAUNCHID " + parms.getProperty("LAUNCHID"));
		logger.fine("           USERID " + parms.getProperty("USERID"));
		logger.fine("      CREATEDBYID " + parms.getProperty("CREATEDBYID"));
		logger.fine("           TYPEID " + parms.getProperty("TYPEID"));
		logger.fine("        TYPEVALUE " + parms.getProperty("TYPEVALUE"));
		logger.fine("       AFFINITIES " + parms.getProperty("AFFINITIES"));
		logger.fine("           NODEID " + parms.getProperty("NODEID"));
		logger.fine("             NAME " + parms.getProperty("NAME"));
		logger.fine("           TARGET " + parms.getProperty("TARGET"));
		logger.fine("        ARGUMENTS " + parms.getProperty("ARGUMENTS"));
		logger.fine("          STARTIN " + parms.getProperty("STARTIN"));
		logger.fine("EDITBEFOREEXECUTE " + parms.getProperty("EDITBEFOREEXECUTE"));
		logger.fine("        APPLIESTO " + parms.getProperty("APPLIESTO"));

		// r is reused to hold the request's result for the log line below.
		if (r)
		{

				GregorianCalendar gc2 = new GregorianCalendar();

				// Any action other than REQ_UPDATE deletes.
				if (action == REQ_UPDATE)
				{
			            String ss1 = "=  " + gc2.getTime().toString() + " Updating launchId " + launchId;

					// The timestamp plus the launchId text must fit in 99 characters; otherwise
					// substring gets a negative length and throws.
					String s1 = ss1 + blanks.substring(0,100 - 1 - ss1.length()) + "=";

					writeLine(s1);
	 				sendLineFeed();

					logger.info("Updating launchId "+launchId);

		    			// create picks the CREATE or UPDATE request; parms was filled above.
		    			r = requestDefinitionSave(create);

		   		} else
		   		{
			            String ss1 = "=  " + gc2.getTime().toString() + " Deleting launchId " + launchId;

					String s1 = ss1 + blanks.substring(0,100 - 1 - ss1.length()) + "=";

					writeLine(s1);
	 				sendLineFeed();

					logger.info("Deleting launchId "+launchId);

		    			r = requestDefinitionDelete(launchId );
		   		}
		}

		logger.info("request rc "+ r);
		logger.exiting("LaunchConfig", "processLaunchPoint");

	}

	/**
	 * Doubles each single quote after the first character. For "it's", index 2 yields "it''s", and
	 * the search resumes at 4 and finds nothing. A quote at position 0 stops the loop at once,
	 * because the test is greater than zero.
	 */
	private String formatQuery(String oldQuery)
	{

		if (oldQuery.indexOf("'") < 0)
		{
			return oldQuery;
		}

		int nextIndex = 0;
		int currentIndex = 0;

		currentIndex = oldQuery.indexOf("'");

		while (currentIndex > 0)
		{
			nextIndex = currentIndex + 2;

			oldQuery = oldQuery.substring(0,currentIndex)+ "'"+oldQuery.substring(currentIndex);

			currentIndex = oldQuery.indexOf("'", nextIndex);

		}

		return oldQuery;
	}

	/**
	 * Splits text into 100-character report lines: 250 characters become lines of 100, 100 and 50.
	 * An empty string writes one empty line.
	 */
	private void dumpLongLine(String string)
	{

		while (string.length() > 100)
		{

				writeLine(string.substring(0,100));
				sendLineFeed();

			    	string = string.substring(100);

		}

		writeLine(string);
		sendLineFeed();

	}


	/**
	 * Static so main can call it; the usage text goes both to System.err and to the log at severe
	 * level.
	 */
	private static void help ()
	{
		System.err.println("LaunchConfig:");
    	System.err.println("-remove");
     	System.err.println("-update [ -loc LOCATION ] [ -url URL ]");
    	System.err.println("-insert -loc LOCATION -url URL");
		System.err.println(" ");

			logger.severe("LaunchConfig:");
	  		logger.severe("-remove");
	  		logger.severe("-update [ -loc LOCATION ] [ -url URL ]");
	  		logger.severe("-insert -loc LOCATION -url URL");
			logger.severe(" ");

	}


	/**
 * This method performs the creation / replacement of a launch definition.
 * @return boolean for the status of the request
 * @param create true to create a new definition, false to update an existing one
 */


	public boolean requestDefinitionSave(boolean create )
	{
		// Sends the shared parms field, so it must follow the processLaunchPoint call that filled
		// it.
		logger.entering("LaunchConfig", "requestDefinitionSave");

		Function function = null;
		function = unit.entry(entryOf.Public, "requestDefinitionSave(boolean)");

		// Success means only that no exception was thrown; the request's result is not inspected.
		boolean definitionUpdated = true;   // default for success
        	PBasedRequest request = null;

		try {
			// create a new definition or update the existing one

	   				if (create)
	   				{

		        		request = RequestFactory.makeRequest				("REPORT",
                                                				1,
                                                				"REPORT",
                                                				"zkfw.LAUNCH_DEF_CREATE" );

					} else
					{

		        		request = RequestFactory.makeRequest				("REPORT",
                                                				1,
                                                				"REPORT",
                                                				"zkfw.LAUNCH_DEF_UPDATE" );

					}

					logger.info("after request make");

					// Dumps every value being sent when detail tracing is on.
					if (function.isTracing(classOf.Detail))
					{
		            			function.print("Saving definition with values...");


			            		function.print("\tLAUNCHID=" + parms.getProperty("LAUNCHID"));
			            		function.print("\tUSERID=" + parms.getProperty("USERID"));
			            		function.print("\tCREATEDBYID=" + parms.getProperty("CREATEDBYID"));
			            		function.print("\tTYPEID=" + parms.getProperty("TYPEID"));
			            		function.print("\tTYPEVALUE=" + parms.getProperty("TYPEVALUE"));
			            		function.print("\tAFFINITIES=" + parms.getProperty("AFFINITIES"));
			            		function.print("\tNODEID=" + parms.getProperty("NODEID"));
			            		function.print("\tNAME=" + parms.getProperty("NAME"));

			            		function.print("\tTARGET=" + parms.getProperty("TARGET"));
		            			function.print("\tARGUMENTS="+ parms.getProperty("ARGUMENTS"));
		            			function.print("\tSTARTIN=" + parms.getProperty("STARTIN"));
		            			function.print("\tEDITBEFOREEXECUTE="+ parms.getProperty("EDITBEFOREEXECUTE"));
		            			function.print("\tAPPLIESTO="+ parms.getProperty("APPLIESTO"));
					}


			    			 // pass in the request dependent values
   				                	request.addConstraints(parms);

						// now do it!
				            	request.execute();

	    	} catch (Exception e) {
			// Failures are logged and not rethrown, so the constructor's loop moves on to the next
			// point.
			definitionUpdated = false;
				logger.info("Exception from launch save: "+e);
				logger.info("The request: "+ request);

	    	    	if (function.isTracing(classOf.Error))
			    	{
	    	    			function.print("Exception from launch save: "+e);
				    	function.print("The request: "+ request);

			    	}
	    	}
	    	logger.exiting("LaunchConfig", "requestDefinitionSave");

		return function.exitFunction(definitionUpdated);
	}

 	/**
	 * This method performs the deletion of a launch definition.
	 * @return boolean for the status of the request
	 * @param launchId java.lang.String
	 */
	public boolean requestDefinitionDelete(String launchId)
	{
	logger.entering("LaunchConfig", "requestDefinitionDelete");

		Function function = null;

		function = unit.entry(entryOf.Public, "requestDefinitionDelete(String)");

		boolean definitionUpdated = true;   // default for success
        	PBasedRequest request = null;

		try {

        		request = RequestFactory.makeRequest				("REPORT",
                                                				2,
                                                				"REPORT",
                                                				"zkfw.LAUNCH_DEF_DELETE" );

	            	// A local set holding only LAUNCHID; the shared parms field is not used for
	            	// deletes.
	            	PropertySet parms = new PropertySet();
	            	parms.putProperty("LAUNCHID", launchId);

			    	if (function.isTracing(classOf.Detail))
				{
		            	function.print("Deleting definition with launchid=" + launchId);
			}

			    	// pass in the request dependent values
            		request.addConstraints(parms);

				// now go do it!!!
			    	request.execute();

        	} catch (Exception e) {
			// Logged at warning level, unlike save failures, which are logged at info.
			definitionUpdated = false;
			logger.warning("Exception from launch delete: "+ e);
			logger.warning("The request: "+ request);

		    	if (function.isTracing(classOf.Error))
			{
	  			function.print("Exception from launch delete: "+e);
				function.print("The request: "+ request);

				}
		}

		logger.exiting("LaunchConfig", "requestDefinitionDelete");

	    	return function.exitFunction(definitionUpdated);

	}

	/**
	 * Returns the lookup table, or null when the request could not be built, the result is not a
	 * PBasedTable, or it has no rows. If execute throws, the request is not null, so its result is
	 * still read below.
	 */
	public PBasedTable requestDefinitionLaunchId(String launchId)
	{
		logger.entering("LaunchConfig", "requestDefinitionLaunchId");

		Function function = null;
		function = unit.entry(entryOf.Private, "requestDefinitionLaunchId(String)");

        	PBasedRequest request = null;

		try {
	            	logger.fine("launchId before request make");

	        		request = RequestFactory.makeRequest				("REPORT",
                                                				0,
                                                				"REPORT",
                                                				"zkfw.LAUNCH_DEF" );

		            	PropertySet parms = new PropertySet();
		            	parms.putProperty("LAUNCHID", launchId);

			    	// pass in the request dependent values
            		request.addConstraints(parms);

            		logger.fine("launchId before execute for "+ launchId);

				// now go do it!!!
			    	request.execute();

        	} catch (Exception e) {
				logger.warning("EXCEPTION: Retrieving LAUNCH definition");
				logger.warning("EXCEPTION: " + e.toString());

				if (function.isTracing(classOf.Error))
				{
					function.print("EXCEPTION: Retrieving LAUNCH definition");
					function.print("EXCEPTION: " + e.toString());
					e.printStackTrace();
			}
		}

		logger.fine("doing result");

			PBasedTable m = null;
			Object o = null;
			// request is null only when makeRequest threw.
			if (request != null)
		{
			o = request.getResult();
			if (o instanceof PBasedTable)
		    {
				m = (PBasedTable)o;
				if (function.isTracing(classOf.Detail))
			{
	            		function.print("Returning definition="+m);
			}


		    	// Each row must have at least three columns with non-null cells; otherwise the
		    	// loop throws and the exception escapes to processLaunchPoint's caller.
		    	int numRows = m.getRowCount();
			int numCols = m.getColumnCount();

			logger.fine("numRows = "+ Integer.toString(numRows));
			logger.fine("numCols = "+ Integer.toString( numCols));

		    	// convert object into array of an array of strings
		    	Object[][] out = new Object[numRows][numCols];

				for (int i=0; i<numRows; i++)
		        {
			    	out[i][0] = m.getCell(i,0).toString();
				out[i][1] = m.getCell(i,1).toString();
				out[i][2] = m.getCell(i,2).toString();
					logger.fine(m.getCell(i,0)+"-"+m.getCell(i,1));

				}

				// Zero rows become null, so the caller's null test means "no stored definition".
				if (m.getRowCount() == 0)
			{
				m = null;
			}


			}
		}


			logger.exiting("LaunchConfig", "requestDefinitionLaunchId");

			return (PBasedTable)function.exitFunction(m);

	}
	// parse the xml file and get
	// the dom object
	private void parseXmlFile()
	{

		//get the factory
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		// the XML is read from an entry in the jar
		DocumentBuilder db = null;
		JarFile jf = null;
		try {
			// do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			// The second argument asks JarFile to verify signatures if the jar is signed. A
			// missing entry returns early and leaves dom null.
			jf = new JarFile(jarFileName,true);
		    JarEntry ent = jf.getJarEntry(xmlFileName);
		    InputStream selectIn;
		    if (ent != null )
		    {
	        	selectIn = jf.getInputStream(ent);

		    } else
		    {
			  logger.fine("JarFile "+jf.toString()+ " JarEntry NULL");
			  return;
			}

			db = dbf.newDocumentBuilder();

			// Replaces any earlier dom with the newly parsed document.
			dom = db.parse(selectIn);

		}catch (ParserConfigurationException pce) {

			// Parse errors are only printed; dom keeps its previous value, which is null on the
			// constructor's first call.
			pce.printStackTrace();
		}catch (SAXException se) {

			se.printStackTrace();
		}catch (IOException ioe) {

			ioe.printStackTrace();
		} finally {
			// closing the jar also closes the entry's stream
			if (jf != null)
			{
				try {
					jf.close();
				}
				catch (IOException ioe)
				{
				}
			}
		}

	}


	/**
	 * Requires dom to be set. getElementsByTagName finds LAUNCH_POINT elements at any depth, in
	 * document order.
	 */
	private void parseDocument()
	{
		// get the root element
		Element docEle = dom.getDocumentElement();

		// get a nodelist of LAUNCH_POINT
		NodeList nl = docEle.getElementsByTagName("LAUNCH_POINT");


		// With no matches the list stays empty and the constructor processes nothing.
		if(nl != null && nl.getLength() > 0) {


			for(int i = 0 ; i < nl.getLength();i++) {

				// get the LaunchPoint element
				Element el = (Element)nl.item(i);

				// get the LaunchPoint object
				LaunchPoint l = getLaunchPoint(el);

				logger.fine("LaunchPoint "+ l.toString());

				// add it to list
				myLaunchPoints.add(l);
			}
		}
	}



	/**
	 * TYPEID, EDITBEFOREEXECUTE and APPLIESTO must be present with integer text; otherwise
	 * parseInt throws NumberFormatException, which ends the run with 12. A missing text field just
	 * becomes null.
	 */
	private LaunchPoint getLaunchPoint(Element launchPointEl)
	{

		//for each <LAUNCH_POINT> element get text or int values of all the child elements.

		String launchId;
		String userId;
		String createdById;
		int typeId;
		String typeValue;
		String affinities;
		String nodeId;
		String name;
		String target;
		String arguments;
		String startin;
		int editBeforeExecute;
		int appliesTo;


		launchId = getTextValue(launchPointEl, "LAUNCHID");
		userId  =  getTextValue(launchPointEl, "USERID");
		createdById = getTextValue(launchPointEl, "CREATEDBYID");
		typeId = getIntValue(launchPointEl, "TYPEID");
		typeValue = getTextValue(launchPointEl, "TYPEVALUE");
		affinities = getTextValue(launchPointEl, "AFFINITIES");
		nodeId = getTextValue(launchPointEl, "NODEID");
		name = getTextValue(launchPointEl, "NAME");
		target = getTextValue(launchPointEl, "TARGET");
		arguments = getTextValue(launchPointEl, "ARGUMENTS");
		startin = getTextValue(launchPointEl, "STARTIN");
		editBeforeExecute = getIntValue(launchPointEl, "EDITBEFOREEXECUTE");
		appliesTo = getIntValue(launchPointEl, "APPLIESTO");

		// create a new instance of LaunchPoint and initialize it with the values read from the xml.
		LaunchPoint l = new LaunchPoint( launchId,
						 userId,
					         createdById,
                                                 typeId,
                                                 typeValue,
                                                 affinities,
                                                 nodeId,
                                                 name,
                                                 target,
                                                 arguments,
                                                 startin,
                                                 editBeforeExecute,
                                                 appliesTo );

		return l;

	}

	/**
 	* I take an xml element and the tag name, look for the tag and get
 	* the text content
 	* i.e for <LAUNCHID>xyz</LAUNCHID>
 	* it will return xyz
 	*/

	private String getTextValue(Element ele, String tagName)
	{

		// Only the first matching descendant is used, and its value is its first child's node
		// value. A missing tag returns null; an empty element has no child, and the resulting
		// exception also yields null.
		String textVal = null;
		NodeList nl = ele.getElementsByTagName(tagName);
		if(nl != null && nl.getLength() > 0) {
			Element el = (Element)nl.item(0);
			try {
				textVal = el.getFirstChild().getNodeValue();
			}catch (Exception npex )
			{
				//they specified the element, but with no value. leave it null.
				textVal = null ;
			}
		}

		return textVal;
	}


	/**
 	* Calls getTextValue and returns a int value
 	*/
	private int getIntValue(Element ele, String tagName)
	{
		// Integer.parseInt(null) throws NumberFormatException, so a missing or empty tag fails
		// here.
		return Integer.parseInt(getTextValue(ele,tagName));
	}

	private String getTextAttribute(Element ele, String attributeName)
	{
		// getAttribute returns an empty string for an absent attribute, so getIntAttribute then
		// throws NumberFormatException.
		return ele.getAttribute(attributeName);
	}

	private int getIntAttribute(Element ele, String attributeName)
	{
		return Integer.parseInt(getTextAttribute(ele,attributeName));
	}

	/**
	 * Replaces every non-overlapping match, left to right. The replacement text is never
	 * rescanned, because searching resumes in the original text after each match. An empty pattern
	 * would match everywhere without advancing, so it is rejected. Null text throws
	 * NullPointerException.
	 */
	public static String replaceIt( String text, String oldPattern, String newPattern )
	{
    		// check the inputs
    		if ( oldPattern.equals( "" ) )
    		{
        		throw new IllegalArgumentException( "Old pattern must have content." );
    		}

    		// buffer for the result
    		StringBuffer sb = new StringBuffer();

    		// Start of the not-yet-copied part of text. For "%LOC%\bin;%LOC%" with "D:", the
    		// matches at 0 and 10 give "D:\bin;D:".
    		int oldTextIndex = 0;
    		int nextMatch = 0;

   		 // loop through original string, replacing oldPattern with newPattern
    		while ( ( nextMatch = text.indexOf( oldPattern, oldTextIndex ) ) >= 0 )
    		{
        			// everything from the original string up to the pattern
        			sb.append( text.substring( oldTextIndex, nextMatch ) );

        			// put new string in place of the pattern
        			sb.append( newPattern );

        			// set the index so we begin searching again at the end of
        			//   the previous match
        			oldTextIndex = nextMatch + oldPattern.length();
    		}

   		 // append anything after the last occurence of the old pattern in the string
    		sb.append( text.substring( oldTextIndex ) );

    		return sb.toString();
	}



}
