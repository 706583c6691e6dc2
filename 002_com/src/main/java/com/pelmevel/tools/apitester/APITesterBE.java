/*
 * Backend for an interactive API tester that logs in with stored credentials, runs a named API on
 * caller-supplied XML with an optional output template, and returns the output XML or error text.
 * All state is static and shared: credentials, commit flag, context, environment, API handle and
 * audit file path. getEnvironment and getYifApi create the environment and API handle on first
 * use, and close drops the context and environment so the next call logs in again. Each run writes
 * an audit entry, sets trace levels, invokes the API, and then commits or rolls back depending on
 * the commit flag.
 */
package com.pelmevel.tools.apitester;

import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.interop.services.api.DefaultApiRepository;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.sys.admin.YCPLoggerImpl;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.SortedMap;
import java.util.TreeMap;

import org.w3c.dom.Document;

public class APITesterBE {

	
	/**
	 * Cached environment; null means not logged in, and setEnvironment builds a new one only while
	 * it is null.
	 */
	private static YFSEnvironment env = null;
	private static String userName;
	private static String password;
	/**
	 * When false, even a successful run is rolled back, so a test leaves no data changes behind.
	 */
	private static boolean doCommit = false;
	
	private static YIFApi yifApi = null;
	private static YCPContext ycpContext = null;
	/**
	 * Audit log path; it stays empty until the first writeAudit resolves it from LOG_DIR, and is
	 * then reused.
	 */
	private static String filename = "";
	
	
	public static boolean isDoCommit() {
		return doCommit;
	}

	public static void setDoCommit(boolean doCommit) {
		APITesterBE.doCommit = doCommit;
	}

	public static YCPContext getYcpContext() throws Exception {
		return ycpContext;
	}

	public static void initYcpContext() throws Exception {
		APITesterBE.ycpContext = new YCPContext(APITesterBE.getUserName(), APITesterBE.getPassword());		
	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String userName) {
		APITesterBE.userName = userName;
	}

	public static String getPassword() {
		return password;
	}

	public static void setPassword(String password) {
		APITesterBE.password = password;
	}

	/**
	 * Logs in on the first call, so the user name and password must be set before anything asks
	 * for the environment.
	 */
	public static YFSEnvironment getEnvironment() throws Exception{
		setEnvironment();
		return env;
	}

	/**
	 * Creates the context from the credentials and marks it as a system call, sends a Login
	 * document, and stores the returned UserToken on the context before caching that context's
	 * environment.
	 */
	public static void setEnvironment() throws Exception {
		if (env == null) {
			YFCConfigurator.getInstance().setStandalone(false);
			YFCConfigurator.getInstance().setProperty("ctx.monitor.thread.id", "false");
			initYcpContext();
			getYcpContext().setSystemCall(true);
			
			YFCElement documentElement = YFCDocument.getDocumentFor("<Login />").getDocumentElement();
			documentElement.setAttribute("LoginID", getUserName());
			documentElement.setAttribute("Password", getPassword());
			
			Document login = getYifApi().login(getYcpContext().getEnvironment(), documentElement.getOwnerDocument().getDocument());			
			String userToken  = login.getDocumentElement().getAttribute("UserToken");
			getYcpContext().setTokenID(userToken);
			
			
			env = getYcpContext().getEnvironment();
			
		}
		
	}
	
	
	
	public static Object[] getApis(){
		// Copying into a TreeMap returns the API names sorted by key.
		SortedMap apiMap = new TreeMap(DefaultApiRepository.getApiMap(true));
		return apiMap.keySet().toArray();
	}
	
	/**
	 * Prints the file part of each URL the system class loader searches.
	 */
	public static void pringCL(){
		//Get the System Classloader
        ClassLoader sysClassLoader = ClassLoader.getSystemClassLoader();

        //Get the URLs
        URL[] urls = ((URLClassLoader)sysClassLoader).getURLs();

        for(URL url: urls){
        	System.out.println(url.getFile());
        }
	}
	
	/**
	 * Returns the output XML, "<APISuccess/>" when the API returns null, or the error text;
	 * exceptions are caught here and never reach the caller.
	 */
	static String runApi(String apiName, String input, String templateInput){
				
		// Empty input returns before any login or audit happens.
		if(YFCUtils.isVoid(input)){
			return "Input xml is required.";
		}
		
		String apiOutput = "";		
		try{
			Document inputDoc = YFCDocument.getDocumentFor(input).getDocument();
			// Templates are kept per API name on the shared environment, so clearing one stops a
			// template from an earlier run being reused.
			if(!YFCUtils.isVoid(templateInput)){
				Document templateDoc = YFCDocument.getDocumentFor(templateInput).getDocument();
				getEnvironment().setApiTemplate(apiName, templateDoc);
			}else{
				getEnvironment().clearApiTemplate(apiName);
			}
			
			// A TraceLevel attribute on the input root takes priority; otherwise each level stored
			// for this API in the trace table is applied in query order.
			String traceLevel = inputDoc.getDocumentElement().getAttribute("TraceLevel");
			if(!YFCCommon.isVoid(traceLevel)){
				YCPLoggerImpl.getInstance().setTraceLevel("API", apiName, traceLevel);
			}else{
				List<String> traceLevels = APITesterBE.getTraceLevel(apiName);
				for(String traceLvl:traceLevels){
					YCPLoggerImpl.getInstance().setTraceLevel("API", apiName, traceLvl);
				}
			}
			
			// The audit entry is written before invocation, so failing calls are recorded too.
			writeAudit(apiName, input);
			
			Document outputDoc;
			try{
				outputDoc = getYifApi().invoke(getEnvironment(), apiName, inputDoc);
			}catch(Exception ex){
				getYcpContext().rollback();
				throw ex;
			}
			if(isDoCommit()){
				getYcpContext().commit();
			}else{
				getYcpContext().rollback();
			}
			
			if(outputDoc!=null){
				apiOutput = YFCDocument.getDocumentFor(outputDoc).toString() ;
			}else{
				apiOutput = "<APISuccess/>";
			}
		
			YCPLoggerImpl.getInstance().reset();
		}catch(Exception e){
			apiOutput = e.getLocalizedMessage();
			
			// getLocalizedMessage can be null, so toString supplies at least the exception class
			// name.
			if(apiOutput == null){
				apiOutput = e.toString();
			}
			
			e.printStackTrace();
		}
		return apiOutput;
	}
	
	
	/**
	 * Appends one entry per call; for example, a LOG_DIR of "/logs" on a system using "/" gives
	 * "/logs/APITesterAudit.log".
	 */
	private static void writeAudit(String apiName, String input) throws Exception{
		if(YFCCommon.isVoid(filename)){
			String logdir = Manager.getProperty("si_config", "LOG_DIR");
			filename = logdir+File.separator + "APITesterAudit.log";
		}
	
		StringBuffer content = new StringBuffer();
		content.append("\n");
		content.append("------ Audit Begin ------  : "+System.currentTimeMillis());
		content.append("\n");
		content.append("User : "+APITesterBE.getUserName());
		content.append("\n");
		content.append("API NAME : " +apiName);
		content.append("\n");
		content.append("API Input : "+input);
		// The end marker follows the input on the same line, because no newline is appended
		// between them.
		content.append("------ Audit Ends ------ " +System.currentTimeMillis());
		content.append("\n");
		
		APITesterBE.writeFile(filename, content.toString(), true);
		
	}
	
	public static void writeFile(String filename, String str) throws Exception{
		APITesterBE.writeFile(filename, str, true);
	}
	
	/**
	 * With append false the file is overwritten; with true the text is added at the end.
	 */
	public static void writeFile(String filename, String str, boolean append) throws Exception{
		FileWriter fstream = new FileWriter(filename,append);
        BufferedWriter out = new BufferedWriter(fstream);
        out.write(str);
        out.close();
	}
	
	
	/**
	 * Each line is re-terminated with the platform separator, so the result ends with one even
	 * when the file does not.
	 */
	public static String readFile(String filename) throws IOException {
		StringBuilder text = new StringBuilder();
		String NL = System.getProperty("line.separator");
		Scanner scanner = new Scanner(new FileInputStream(filename));
		try {
			while (scanner.hasNextLine()) {
				text.append(scanner.nextLine() + NL);
			}
		} finally {
			scanner.close();
		}
		return text.toString();
	}
	
	public static YIFApi getYifApi() throws Exception{
		initYifApi();
		return yifApi;
	}

	/**
	 * Fetches the "local" API client once and keeps it for later calls.
	 */
	public static void initYifApi() throws Exception{
		if (APITesterBE.yifApi == null) {
			APITesterBE.yifApi = YIFClientFactory.getInstance().getApi("local");
		}
	}
	
	
	/**
	 * Closes any existing context first so changed credentials take effect, and returns either a
	 * success message or the error text.
	 */
	public static String login(){
		String output = "Log in successful.";
		try {
			APITesterBE.close();
			APITesterBE.setEnvironment();
			APITesterBE.initYifApi();
		}catch(Exception e){
			output = e.getLocalizedMessage();
			e.printStackTrace();			
		}
		return output;
	}
	
	
	
	public static void close() throws Exception{
		// Clears the environment along with the context, so the next setEnvironment call logs in
		// again.
		if(APITesterBE.getYcpContext()!=null){
			APITesterBE.getYcpContext().close();			
			ycpContext = null;
			env = null;
		}
	}
	
	/**
	 * Reads the stored trace levels for an API from the trace table; on any error, including a
	 * null context, the stack trace is printed and whatever was collected so far is returned.
	 */
	public static List<String> getTraceLevel(String apiName){
		List<String> traceList = new ArrayList<String>();
		try {
			PreparedStatement prepareStatement = APITesterBE.getYcpContext().getConnectionForTable("YFS_TRACE_COMPONENT").prepareStatement("SELECT COMPONENT_LEVEL FROM YFS_TRACE_COMPONENT WHERE COMPONENT_TYPE='API' AND COMPONENT_NAME=?");
			prepareStatement.setString(1, apiName);
			ResultSet rs = prepareStatement.executeQuery();
			while(rs.next()){
				traceList.add(rs.getString(1));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return traceList;		
	}
	
	/**
	 * Looks in the directory named by the APIInputDir system property; for example,
	 * "getOrderList.xml" matches "GETORDERLIST", a file name without a dot is compared whole, the
	 * first match in listing order wins, and "" is returned when nothing matches.
	 */
	public static String getInputXML(String apiName) throws IOException{
		String inputsDir = System.getProperty("APIInputDir");
		if(inputsDir!=null){
			File inputDir = new File(inputsDir);
			if(inputDir.exists() && inputDir.isDirectory()){
				File[] listFiles = inputDir.listFiles();
				for(File file:listFiles){
					// compare the file name without its extension
					int extIndex = file.getName().lastIndexOf(".");
					String baseName = extIndex >= 0 ? file.getName().substring(0, extIndex) : file.getName();
					if(apiName.equalsIgnoreCase(baseName)){
						return readFile(file.getAbsolutePath());
					}
				}
			}
		}
		return "";
	}
	
	/**
	 * Standalone smoke test that logs in with empty credentials and calls getLocaleList at VERBOSE
	 * trace, then prints the output and the stored trace levels.
	 */
	public static void main(String[] args) {
		try{
			YFCConfigurator.getInstance().setStandalone(false);
			YFCConfigurator.getInstance().setProperty("ctx.monitor.thread.id", "false");
			APITesterBE.setUserName("");
			APITesterBE.setPassword("");
			APITesterBE.login();
			YFCDocument documentFor = YFCDocument.getDocumentFor("<User/>");
			Document document = documentFor.getDocument();
			
			initYcpContext();
			
			YCPLoggerImpl.getInstance().setTraceLevel("API", "getLocaleList", "VERBOSE");
			
			Document invoke = getYifApi().invoke(getEnvironment(), "getLocaleList", document);
			
			System.out.println(YFCDocument.getDocumentFor(invoke).getString());
			
			System.out.println(APITesterBE.getTraceLevel("getLocaleList"));
			
			APITesterBE.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
