/*
 * Writes timestamped messages to a log file that is opened lazily on the first write() and
 * optionally copies each message to a syslog server over UDP. open(String) only records the base
 * name and sets firstWrite; write() then calls open() and openSyslogd(), which create the file,
 * record it in loggerData and, when maxnumlogs is set, track it in logFiles for pruning. After
 * maxsize writes, rotateLog() closes the writer and reopens either a date-stamped file or, in
 * "count" mode, the base file after renameFiles() shifts numbered backups. The writer out is the
 * lock shared by writing, rotation and renaming.
 */
package com.obbenor.woodstock.util.frame.log;

import com.obbenor.woodstock.util.BaseUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.rmi.dgc.VMID;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

/**
 * This class is used for writing messages to the server log. 
 */

public class ServerLog extends Logger {
	

	
	protected String filename;

	/**
	 * Record of the file now being written; open() replaces it, and close() marks it closed with
	 * state 2.
	 */
	protected LoggerData current_ld = null;

	/**
	 * Holds one LoggerData per file opened, oldest first; clearOldLogs drops index 0 when the
	 * oldest file is deleted.
	 */
	protected Vector loggerData = new Vector();
	protected PrintWriter out = null;
	/**
	 * Counts write() calls since the last rotation, starting at 1; rotateLog resets it.
	 */
	protected int curr = 1;
	protected int count = 1; 

	protected int fileNameSuffixCount = -1;
	
	/**
	 * True means the next write() must open a new file; open(String) and a successful close() set
	 * it, and open() clears it.
	 */
	protected boolean firstWrite = false;
	
	private boolean isPrefixNeeded=true;
	
	public VMID         vmid;

	private boolean hasLogData = false;
	
	/**
	 * File names in opening order, filled only when maxnumlogs is above zero, so clearOldLogs can
	 * delete the oldest.
	 */
	private List<String> logFiles=new LinkedList<String>();
	

	
	/**
	 * Creates the logger and assigns it a new VMID.
	 */
	public ServerLog() {
		super();
		vmid = new VMID();
	}
	
	/**
	 * Get the filename for this Logger.
	 */
	public String getFilename() {
		return filename;
	}

	/**
	 * Get the data of current logs.
	 */
	public Vector getLoggerData() {
		// The file grows while it is written, so its size is read from disk on each call.
		if (current_ld != null) {
		    File f = new File(current_ld.filename);
		    current_ld.filesize = f.length();
		}
	    return loggerData;
	}
	
	public final void close() {
		if (firstWrite) {
			firstWrite = false;
		}
		try {
			if (out != null)
				out.close();
			if (current_ld != null) {
			    current_ld.state = 2L;
			    File f = new File(current_ld.filename);
			    current_ld.filesize = f.length();
			}
			// Reached only when the close steps succeed, so the next write() goes through open()
			// and starts a new file.
			firstWrite = true;
		} catch (Exception e) {
			stackTrace(e);
			System.err.println("FROMLOGSYS: "
					+ "an error occured closing the logger");
		}
	}
	
	/**
	 * Creates nothing on disk; the file is made on the first write().
	 */
	public void open (String logfile) {
		filename  = logfile;
		
		firstWrite = true;
	}
	

	/**
	 * Number of numbered backups in "count" mode; open() increments it and renameFiles may
	 * decrement it.
	 */
	private int fileSuffixCount = 0;
	private boolean isFileSuffixCount = false;
	/**
	 * Collision suffix such as "_001", kept between opens so later files reuse it as their
	 * starting name.
	 */
	private String currFileSuffix = "";
	
	protected synchronized void open() {

		if (!firstWrite)
			return;
		
		// In "count" mode the base name is reused and old files are renamed; any other format
		// appends ".D" plus yyyyMMdd plus ".T" plus HHmmss.
		isFileSuffixCount = "count".equals(getFileNameFormat());
		String actFilename = filename;
		File fLog;
		
		if (isFileSuffixCount) {
			fileSuffixCount++;
		} else {
			SimpleDateFormat dateFormat = new SimpleDateFormat("'.D'yyyyMMdd'.T'HHmmss");
			dateFormat.setTimeZone(TimeZone.getDefault());
			Date nowDate = new Date();
			String dateNow = dateFormat.format(nowDate);
			actFilename += dateNow;
		}

		try {
			fLog = new File(filename);
			File fDir = fLog.getAbsoluteFile().getParentFile();

			try {
				//make a new log file based on the actFilename 
				String tmpFilename = actFilename + currFileSuffix;
				int suffix = 1;
				
				// createNewFile returns false when the name exists, so suffixes _001, _002 and so
				// on are tried until one is free. If it throws, the catch below keeps the name
				// without a suffix.
				while(!new File(tmpFilename).createNewFile()) {
					currFileSuffix = "_" + frontZeroPad(String.valueOf(suffix), 3);
					tmpFilename = actFilename + currFileSuffix;
					suffix++;
				}
				
				actFilename = tmpFilename;
			
			} catch( Exception ex) {
				BaseUtil.noop();
			}
			// Pruning runs before the new name joins logFiles, so reaching the limit deletes the
			// oldest file first.
			if (fDir.isDirectory()) {
				clearOldLogs(fDir, fLog);
				
				out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(actFilename), "UTF8"));
			} else {
				boolean madeDir = fDir.mkdirs();
				
				if (!madeDir)
					throw new Exception("Could not create the directory path.");
				else {
					out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(actFilename), "UTF8"));
				}
			}
				
			LoggerData ld = new LoggerData();
			ld.filename = actFilename;
			ld.state    = 1L;
			loggerData.addElement(ld);
			current_ld = ld;
			hasLogData=true;
			//
			//only track the file names when a maximum log count is set.
			//
			if (maxnumlogs>0)
			{
				logFiles.add(actFilename);
			}
		} catch (Exception e) {
			stackTrace(e);
			System.err.println("FROMLOGSYS: "
					+ "Could not create Logger: " + actFilename);
		}
		// Cleared even when opening failed, so later writes do not retry until close() sets it
		// again.
		firstWrite = false;
	}
	
	
	/**
	 * Pads on the left with zeros, e.g. ("7", 3) gives "007"; strings already that long come back
	 * unchanged.
	 */
	private String frontZeroPad(String suffix, int length) {

		while(suffix.length() < length) {
			suffix = "0" + suffix;
		}

		return suffix;
	}

	/**
	 * depending on file count, delete the oldest log and remove it from the log
	 * list.
	 */
	protected void clearOldLogs(File fDir, File fLog) {
		// With maxnumlogs 3 and three tracked files, the first is deleted before a fourth opens,
		// and the first loggerData entry is removed with it.
		if(maxnumlogs>0 && logFiles.size()>=maxnumlogs){
			File oldest=new File(logFiles.remove(0));
			if (oldest.exists()) oldest.delete();
			try{
				loggerData.remove(0);
			}
			catch(Exception ex){ ex.printStackTrace();}
		}
	}

	/**
     *	Close and rotate the file by opening a new one
     */
 	protected final void rotateLog() {
		if (out != null) {
			try {
			    // Locking the old writer lets a write() already holding it finish before the file
			    // closes.
			    synchronized (out) {
				    close();
			    }
			} catch (Exception e) {
				stackTrace(e);
			}
		}
		curr = 1;

		// isFileSuffixCount still holds the mode of the file just closed.
		if (isFileSuffixCount) {
			renameFiles();
		}

		open();
	}

	/**
	 * Shifts backups up by one: with fileSuffixCount 3, f.2 becomes f.3, f.1 becomes f.2, then the
	 * base file becomes f.1. When the count is maxnumlogs minus 1, the highest backup is deleted
	 * first, and the final decrement keeps the count from passing maxnumlogs once open()
	 * increments it again.
	 */
	private void renameFiles() {

		String f = filename + currFileSuffix;
		//create file.log.1, .2, .3 ...
		File lastFile = new File(f + "." + fileSuffixCount);
		if (lastFile.exists() && (maxnumlogs - 1) == fileSuffixCount) {
			lastFile.delete();
		}
		
		File renameToFile = lastFile;
		File currentFile = null;

		for (int i = fileSuffixCount - 1; i > 0; i--) {
			currentFile = new File(f + "." + i);
			
			if (currentFile.exists()) {
				currentFile.renameTo(renameToFile);
				renameToFile = currentFile;
				currentFile = null;
			}
		}
		
		//create file.log.1
		currentFile = new File(f);
			
		if (currentFile.exists()) {
			synchronized (out) {
			    currentFile.renameTo(new File(f + ".1"));
			}
		}
		
		if (maxnumlogs == fileSuffixCount) {
			fileSuffixCount--;
		}
	}
	
	/**
	 * Return the appropriate thread info if the logger is set for it.
	 */
	protected String getThreadInfo() {

		// Separates level and message with one space, or inserts the thread's string form and hash
		// code in braces.
		return getShowThread()
			? " " + Thread.currentThread()
				+ " {"
				+ Thread.currentThread().hashCode()
				+ "} "
			: " ";
		 
	}

	public void setIsPrefixNeeded( boolean isPrefixNeeded )
	{
		this.isPrefixNeeded = isPrefixNeeded;
	}
	
	public boolean isPrefixNeeded()
	{
		return isPrefixNeeded;
	}//end isPrefixNeeded() 
	
	
	/**
	 * Makes the "Cannot write to log file." warning appear once, not on every message.
	 */
	private boolean printedNullOutMessage=false;
	
	public void write(String level, String msg, Throwable t) {     
    	
		String wmsg="";
		
	    if (firstWrite) {	    	
	    	open();
	    	openSyslogd();
	     }

	    Timestamp ts = new Timestamp( System.currentTimeMillis() );
	    
	    // With no open writer the message goes to stderr, always with the prefix, whatever
	    // isPrefixNeeded says.
	    if(out==null){
	    	if(!printedNullOutMessage){
	    		System.err.println("Cannot write to log file.");
	    		printedNullOutMessage = true;
	    	}
	    	wmsg= "[" + ts + "] " + level + getThreadInfo() + msg;
	    	System.err.println(wmsg);
			if (t != null) {
				t.printStackTrace(System.err);
			}
			return;
	    	
	    }
	    
		synchronized (out) 
		{
		    if( isPrefixNeeded() )
		    {
			    	wmsg= "[" + ts + "] " + level + getThreadInfo();
		    }
		    wmsg += msg;
			out.println( wmsg );
			// Syslog receives only the bare message, without timestamp, level or stack trace.
			if (syslogdEnabled) writeToSyslogd(msg);
			if (t != null) {
				// Each SQLException in the getNextException chain is logged with its error code
				// and SQL state.
				if (t instanceof SQLException) {
					SQLException sqle = (SQLException) t;
					out.println("SQL Error Code: " + sqle.getErrorCode());
					out.println("SQL State: " + sqle.getSQLState());
					sqle.printStackTrace(out);
					sqle = sqle.getNextException();
					while (sqle != null) {
						out.println("Chained Exception:");
						out.println("SQL Error Code: " + sqle.getErrorCode());
						out.println("SQL State: " + sqle.getSQLState());
						sqle.printStackTrace(out);
						sqle = sqle.getNextException();
					}
				} else {
					t.printStackTrace(out);
				}
			}
			// Flushing after every message keeps the file contents and getLoggerData sizes
			// current.
			out.flush();
		} //end synchronization

		if (logRotate) {
			curr++;
			// curr equals writes plus 1, so with maxsize 1000 the 1000th write rotates; a maxsize
			// of 0 never rotates.
			if (curr > maxsize && maxsize > 0) {
				rotateLog();
			}
		}

	}

	protected DatagramSocket syslogdSocket;
	protected InetAddress syslogdIA;
	protected String  SYSLOGD_ENABLE_LIT = "syslogd.enable";
	protected String  SYSLOGD_HOST_LIT   = "syslogd.host";
	protected String  SYSLOGD_PORT_LIT   = "syslogd.port";
	protected String  SYSLOGD_FACILITY_LIT   = "syslogd.facility";
	protected String  SYSLOGD_LOGLEVEL_LIT   = "syslogd.loglevel";
	protected String  SYSLOGD_LOGGER_LIT   = "syslogd.logger";
	protected boolean syslogdEnabled=false;
	protected String  syslogdHost="localhost";
	protected int     syslogdPort=514;
	protected int     syslogdFacilityInt=17;
	protected int     syslogdLoglevelInt=6;
	protected String  syslogdLoggerName;

    /**
     * Reused for every send; writes reach writeToSyslogd inside synchronized(out), one at a time.
     */
    Date             syslogdDate;
	SimpleDateFormat syslogdSdf;
	
	/**
	 * Does nothing unless loadProperties enabled syslog; errors are written into the log file.
	 */
	public void openSyslogd() {
		if (!syslogdEnabled) return;
		
		try {
			syslogdIA = InetAddress.getByName(syslogdHost);
			syslogdSocket = new DatagramSocket();
			syslogdDate = new Date();
			syslogdSdf =  new SimpleDateFormat("MMM d HH:mm:ss");
		} 
		catch(Exception e) {
			out.println(" openSyslogd error: " + e.getMessage());
		}
	}
	
	protected void loadProperties(Properties props, String sysproperty) {
		super.loadProperties(props, sysproperty);
		String ws = getDisplayName();
		if (null != ws) {
			ws = ws.toLowerCase();
			if ((ws.indexOf("log.cdsp") >= 0) && (logLevel() == LOG_ERROR)) {
				logLevel(LOG_INFO);
			}
		}
		// Syslog needs the global flag "y" and a per-logger key, e.g. sysproperty "audit" reads
		// "syslogd.logger.audit", whose value is not "n".
		ws = props.getProperty(SYSLOGD_ENABLE_LIT, "n");		
		if (ws.equalsIgnoreCase("y")) 
			syslogdEnabled=true;
		else {
			syslogdEnabled=false;
			return;
		}
		ws = props.getProperty(SYSLOGD_LOGGER_LIT + "." + sysproperty, "n");
		if (ws.equalsIgnoreCase("n")) {
			syslogdEnabled=false;
			return;
		}
		else {
			syslogdLoggerName = sysproperty;
		}
		syslogdHost = props.getProperty(SYSLOGD_HOST_LIT, "localhost");
		ws = props.getProperty(SYSLOGD_PORT_LIT, "514");
		try {
			syslogdPort = Integer.parseInt(ws);		
		}
		catch(Exception e) {
			dispSyslogdError("syslogd load Properties: invalid port value.");
			this.syslogdEnabled=false;
			return;
		}
		ws = props.getProperty(SYSLOGD_FACILITY_LIT, "17");
		try {			
			syslogdFacilityInt = Integer.parseInt(ws);
			// Facility must be 0 to 23 and level 0 to 7; a bad value or unparsable number turns
			// syslog off for this logger.
			if (syslogdFacilityInt < 0 || syslogdFacilityInt > 23) 
				throw(new Exception());
		}
		catch(Exception e) {
			dispSyslogdError("syslogd load Properties: invalid facility value: " + ws);
			this.syslogdEnabled=false;
			return;
		}
		ws = props.getProperty(SYSLOGD_LOGLEVEL_LIT, "6");
		try {			
			syslogdLoglevelInt = Integer.parseInt(ws);
			if (syslogdLoglevelInt < 0 || syslogdLoglevelInt > 7)
				throw(new Exception());
		}
		catch(Exception e) {
			dispSyslogdError("syslogd load Properties: invalid loglevel value: "+ws);
			this.syslogdEnabled=false;
			return;
		}
	}// end  loadProperties()	

	/**
	 * Reports syslog configuration problems into the log file writer.
	 */
	protected void dispSyslogdError(String msg) {
		out.println("syslogd error: " + msg);
	}

	public void writeToSyslogd(String logMsg){
		try {
			// Defaults give 17 * 8 + 6 = 142, so a packet reads "<142>" followed by the "MMM d
			// HH:mm:ss" date, the logger name, two spaces and the text.
			int prival = (syslogdFacilityInt * 8) + syslogdLoglevelInt; 
			syslogdDate.setTime(System.currentTimeMillis());
			String wsdate = syslogdSdf.format(syslogdDate);
			String wmsg = "<" + prival + ">" + wsdate + " "+ syslogdLoggerName + ":  "+ logMsg;
			// getBytes uses the platform default charset, unlike the UTF-8 log file.
			byte[] msgbytes = wmsg.getBytes();
			DatagramPacket p = new DatagramPacket(msgbytes, msgbytes.length, syslogdIA, syslogdPort);
			syslogdSocket.send(p);
		}
		catch(Exception e) {
			out.println(" writeToSyslogd error: " + e.getMessage());
		}
	} // end writeToSyslogd();

	/**
	 * Clears the flag, so writes stop sending until loadProperties enables syslog again.
	 */
	public void closeSyslogd() {
		if (!syslogdEnabled) return;
		syslogdSocket.close();
		syslogdSocket = null;
		syslogdEnabled = false;
	}
	
	/**
	 * Becomes true once a file has been opened and never reverts.
	 */
	public boolean isNonEmpty() {
		return hasLogData;
	}

	public String toString() {
		StringBuffer s = new StringBuffer("Logger\n");
		s.append("Filename: ");  
		s.append(filename);  
		s.append("\nlogLevel: ");
		s.append(msgDetail);  
		s.append("\nmaxsize: ");
		s.append(maxsize);  
		s.append(" rotate: ");
		s.append(logRotate);  
		s.append("\n");
		
		return s.toString();
	}
	
	/**
	 * Captures the trace in memory so it prints as one stderr message with the "FROMLOGSYS: "
	 * prefix.
	 */
	void stackTrace(Throwable e) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		e.printStackTrace(ps);
		System.err.println("FROMLOGSYS: " + baos.toString());
	}
}
