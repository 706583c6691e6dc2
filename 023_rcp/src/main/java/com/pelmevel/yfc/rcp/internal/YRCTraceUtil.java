/*
 * Holds the global tracing switches, the level flags and the debug and timer log writers. The file
 * name comes from the "tracefile" system property, or from "debugfile" when that is void. setUp
 * enables tracing only when a name exists, reads "tracelevel" to pick the outputs, and opens
 * <name>_debug.log and <name>_timer.log. Registered listeners hear when tracing is switched, and
 * handleToggleAction alternates between setUp(true) and cleanUp. YRCTracer builds debug lines and
 * writes them through writeDebugStmt, and both writers pass text through YRCTracer.filter.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCTraceToggleListener;
import com.pelmevel.yfc.rcp.YRCApplicationContainerUtils;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCTimer;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class YRCTraceUtil {

    private static boolean trace = false;
	private static String traceLevel = "";
    private static boolean timerTraceEnabled = false;
	private static boolean debugTraceEnabled = false;
    private static String debug_file_suffix = "_debug";
    private static String timer_file_suffix = "_timer";
    private static FileWriter traceFileWriter = null;
    private static FileWriter timerFileWriter = null;
    private static String DEBUG="DEBUG";
    private static String TIMER="TIMER";
    private static String ALL="ALL";

	private static String traceFile = null;
    
    /**
     * Listeners are never removed and are notified in the order they were added.
     */
    private static ArrayList toggleListenerList = new ArrayList();

    static {
        traceFile = System.getProperty("tracefile");
		if(YRCPlatformUI.isVoid(traceFile)){
			traceFile = System.getProperty("debugfile");
		}
    }

    public static boolean isTimerTraceEnabled() {
        return timerTraceEnabled;
    }

    public static boolean isDebugTraceEnabled() {
        return debugTraceEnabled;
    }

    public static void addTraceToggleListener(IYRCTraceToggleListener listener) {
        if (listener != null)
            toggleListenerList.add(listener);
    }

    private static void handleTraceChanged(boolean traceOn) {
        Iterator iter = toggleListenerList.iterator();
        while (iter.hasNext()) {
            IYRCTraceToggleListener element = (IYRCTraceToggleListener) iter.next();
            element.handleTraceChanged(traceOn);
        }
    }
    
	public static String getFileName(){
		if(!YRCPlatformUI.isVoid(traceFile)){
			 if(traceFile.indexOf("@user.home")!=-1) {
				  String userHome = System.getProperty("user.home");
				  userHome = userHome.replace(File.separatorChar, '/');
				  traceFile = traceFile.replaceAll("@user.home",  userHome);
			 }							
			if(traceFile.indexOf(".log")!=-1){
				traceFile = traceFile.split("\\.log")[0];
			}
		}
		return traceFile;
	}

	public static String getTraceLevel() {
		return traceLevel;
	}
    
    public static void setUp() {        
        // The "trace" property is parsed by YRCXmlUtils.getBoolean.
        setUp(YRCXmlUtils.getBoolean(System.getProperty("trace")));       
    }
    
    /**
     * Without a file name nothing changes and no listener is told. Exceptions, such as a writer
     * that cannot be opened, are printed rather than thrown.
     */
    public static void setUp(boolean value) {
        try {
            if(isFileNameAvailable()){
                setEnable(value);
                if (isEnabled()) {
					// The level may be null or empty; setUpTraceLevelFlags treats that as ALL.
					traceLevel = System.getProperty("tracelevel");
					setUpTraceLevelFlags();
					if(isDebugTraceEnabled()){
						// getFileWriter opens without append, so each setUp overwrites the
						// previous log.
						String debugFileName = getFileName()+ debug_file_suffix + ".log";
						traceFileWriter = getFileWriter(debugFileName);
					}
					if(isTimerTraceEnabled()){
						String timerFileName = getFileName()+ timer_file_suffix + ".log";
						timerFileWriter = getFileWriter(timerFileName);
					}
                }
                handleTraceChanged(true);
                YRCApplicationContainerUtils.refreshApplicationTitle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	static boolean isFileNameAvailable(){
		return (!YRCPlatformUI.isVoid(traceFile)); 
		}

    /**
     * Clears the enable flag and both level flags, so writeTimerStmt stops writing; listeners hear
     * false, then the title and the YRCTimer map are refreshed.
     */
    public static void cleanUp() {
        
        setEnable(false);
        handleTraceChanged(false);
        YRCApplicationContainerUtils.refreshApplicationTitle();
        YRCTimer.cleanMap();
    }
    
    /**
     * Creates missing parent directories first; both branches truncate the file.
     */
    private static FileWriter getFileWriter(String fileName) throws IOException{
        FileWriter fileWriter = null;
        File file = new File(fileName);
        if(file.exists()){
			fileWriter = new FileWriter(new File(fileName));    			
        }else{
        	File tempFile = file.getParentFile();
        	// a plain file name has no parent directory to create
        	if (tempFile != null) {
		    	tempFile.mkdirs();
        	}
        	fileWriter = new FileWriter(new File(fileName));
        }  
        return fileWriter;
    }    
    
    /**
     * Case-insensitive: "debug" enables debug only, "timer" timer only, and "all" both. Any other
     * value, such as "INFO", enables neither, and a void level means ALL.
     */
    private static void setUpTraceLevelFlags(){
		if(!YRCPlatformUI.isVoid(getTraceLevel())){
			traceLevel = traceLevel.toUpperCase();
			debugTraceEnabled = (getTraceLevel().equals(DEBUG)|| getTraceLevel().equals(ALL));
			timerTraceEnabled = (getTraceLevel().equals(TIMER)|| getTraceLevel().equals(ALL));
		}else{
			traceLevel = ALL;
			debugTraceEnabled=true;
			timerTraceEnabled=true;
		}
    }

    public static boolean isEnabled() {
        return trace;
    }

    /**
     * Enabling alone sets no level flags; setUp sets them after this call.
     */
    public static void setEnable(boolean trace) {
        YRCTraceUtil.trace = trace;
        if(!trace){
            timerTraceEnabled = false;
            debugTraceEnabled = false;
        }
    }
    
    /**
     * Flushes and closes the shared static writers when any instance is finalized, ignoring
     * errors.
     */
    protected void finalize() throws Throwable{
		try{
            nullify();
		}catch(Exception ignore){
		}
		super.finalize();
	}
	
    private void nullify() throws IOException{
        if(traceFileWriter != null){
            traceFileWriter.flush();
            traceFileWriter.close();
            traceFileWriter = null;
        }
        if(timerFileWriter != null){
            timerFileWriter.flush();
            timerFileWriter.close();
            timerFileWriter = null;
        }
        
    }
    /**
     * Writes whenever the debug writer exists, without checking the debug flag; each line is
     * filtered and flushed at once.
     */
    public static void writeDebugStmt(CharSequence s) {
        if(traceFileWriter != null){
            try {
                traceFileWriter.write(YRCTracer.filter(s));
                traceFileWriter.flush();
            } catch (Exception e) {
                // while dispose the writer is set as null, if any other thread tries to write on the stream which is closed, just ignore it
            }		
        }
    }

    public static void writeTimerStmt(String message) {
        // Needs both the timer flag and the writer, and appends a line separator before filtering.
        if(isTimerTraceEnabled() && timerFileWriter != null){
            try {
                timerFileWriter.write(YRCTracer.filter(new StringBuffer(message).append(System.getProperty("line.separator"))));
                timerFileWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

	public static void handleToggleAction() {
		if(isEnabled()){
		   cleanUp();
           
        }else{
			setUp(true);
        }
	}
    
}
