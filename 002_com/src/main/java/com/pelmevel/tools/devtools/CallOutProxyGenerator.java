/*
 * Generates the Java source of one proxy class that implements every call-out interface found in
 * the given directories. The constructor parses the options and lists the .java files in each
 * directory. It then loads the class named by each file and keeps the interfaces, so those classes
 * must be on the classpath. run then writes the proxy file. Each interface method becomes a public
 * method that times and logs the call and passes its arguments to SCCallOutHelper.executeChain.
 * The inner Output class writes the text and tracks indentation through its tab and untab calls.
 */
package com.pelmevel.tools.devtools;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.Utils;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallOutProxyGenerator implements FilenameFilter {
	PrintWriter outfile;
	Output out;
	String [] callOutDirs;
	List callOutInfos;
	/**
	 * Maps each three-letter prefix to the last number that getNextKey handed out for it.
	 */
	Map callOutKeys;
	String yfsHome;
	/**
	 * Command-line options: D for directories, BASEDIR, F for the output file, C for the class
	 * name, P for the package, and DEBUG.
	 */
	Map<String, String> opts = null;
	File baseDir = null;

	private boolean debug = false;
	
	/**
	 * All scanning happens here, so a missing directory or an unloadable class fails construction
	 * before any file is written.
	 */
	public CallOutProxyGenerator (String[] args) throws Exception {
		ArgumentParser aArgs = new ArgumentParser(args);
		opts = aArgs.getOptions();
		if (opts.get("DEBUG") != null && Utils.isTrue(opts.get("DEBUG"))) {
			debug = true;
		}
		if (opts.get("BASEDIR") != null) {
			baseDir = new File (opts.get("BASEDIR"));
		}
		callOutDirs = getCallOutDirs();
		callOutKeys = new HashMap();
		initGenerator( );
		System.out.println ("Completed.............");
	}

    private String[] getCallOutDirs(){

		// D is required and comma-separated; "a/b,c/d" gives {"a/b", "c/d"}.
		String oStr = opts.get("D");	
		StringTokenizer str = new StringTokenizer (oStr, ",");
		String[] sarr = new String [str.countTokens()];
		
		int i = 0;
		while (str.hasMoreTokens()) {
			String dirName = str.nextToken();
			sarr[i] = dirName;	
			i++;
		}
		return sarr;
	}
		
	public void run() throws Exception {
		
		generateCallOutProxy();
	}
	
	private void initGenerator() throws Exception {
		callOutInfos = new ArrayList();
		for (int i=0; i<callOutDirs.length; i++) {
			System.out.println ("parsing directory " + callOutDirs[i] + "......");
			File callOutDir;
			if (baseDir == null) {
				callOutDir = new File(callOutDirs[i]);
			}
			else {
				// When BASEDIR is set, each directory is resolved under it, but the relative name
				// is still what becomes the package.
				callOutDir = new File (baseDir, callOutDirs[i]);
			}
			if (!callOutDir.isDirectory()) {
				throw new Exception(callOutDirs[i] + " is not a directory");
			}
			// accept is the filter, so only names ending in .java are returned.
			File[] calloutFiles = callOutDir.listFiles (this);
			addToCallOutInfoList (callOutDirs[i], calloutFiles);
		}
	}
	private void debug (String s) {
		if (debug) {
			System.out.println (s);			
		}
	}
	
	private void addToCallOutInfoList(
				String callOutDir, 
				File[] callOutFiles
		) throws Exception {
		
		// The package comes from the directory string as given, so that string must match the
		// package path: "com/x/callout" with Foo.java loads com.x.callout.Foo. Classes that are
		// not interfaces are skipped.
		String packageName = callOutDir.replace('/', '.');
		for (int i = 0; i < callOutFiles.length; i++) {
			CallOutInfo callOutInfo = new CallOutInfo();
			// Drops everything from the last dot on, leaving the class name.
			String callOutName = callOutFiles[i].getName().substring(0,callOutFiles[i].getName().lastIndexOf('.'));
			debug ("Processing [" + packageName + "." + callOutName + "]");
			Class callOutClass = Class.forName(packageName + "." + callOutName);
			if (callOutClass.isInterface()) {
				callOutInfo.packageName = packageName;
				callOutInfo.interfaceName = callOutName;
				callOutInfo.callOutClass = callOutClass;
				debug (callOutInfo + "");
				// The key prefix is the first three characters of the interface name, so a name
				// shorter than three characters throws.
				String nextKey = getNextKey(callOutInfo.interfaceName.substring(0,3));
				debug (callOutInfo + "");
				callOutInfo.callOutKey = nextKey;
				callOutInfos.add(callOutInfo);
			}			
		}		
	}
	
	/**
	 * Counts per prefix, starting at 1: the first two interfaces starting with "YFS" get
	 * YFSCALLOUT00001 and YFSCALLOUT00002.
	 */
	private String getNextKey (String moduleName) {
		Integer nextNumObj = (Integer)callOutKeys.get(moduleName);
		int nextNum = 0;
		if (nextNumObj != null) {
			nextNum = nextNumObj;
		}
		nextNum++;
		callOutKeys.put(moduleName, new Integer(nextNum));
		return moduleName + "CALLOUT" + lpadWithZeros(nextNum);
	}
	
	/**
	 * Pads to five digits: 7 gives "00007" and 123 gives "00123"; numbers of 10000 and above are
	 * returned unpadded.
	 */
	private String lpadWithZeros(int num) {
		if (num < 10) {
			return "0000" + num;
		}
		else if (num < 100) {
			return "000" + num;	
		}
		else if (num < 1000) {
			return "00" + num;
		}
		else if (num < 10000) {
			return "0" + num;
		}
		else {
			return String.valueOf(num);
		}		
	}
	
	private void generateCallOutProxy () throws Exception {
		// F names the output file; without it the file is named after option C, so
		// C=SCCallOutProxy writes SCCallOutProxy.java relative to the working directory.
		String fileName = opts.get("F");
		if(fileName == null) {
			System.out.println(">>>>>>>>>>>> Filename not passed....");
			fileName = opts.get("C") + ".java";
		}
		debug ("Creating file " + fileName + "...");
		outfile = new PrintWriter (new FileOutputStream(fileName));
		out = new Output (outfile);
		// The header opens the class, the body adds the methods and the trailer closes the class,
		// so this order is required.
		generateHeader();
		generateBody();
		generateTrailer();
		out.flush();
		out.close();
	}

	private void generateHeader() throws Exception {
		String module = opts.get("P");
		debug("Generating file header...");
		out.newLine();
		out.println("package " + module + ";");
		out.newLine();
		out.println ("import com.pelmevel.yfc.log.*;");
		out.println ("import com.obbenor.woodstock.callout.*;");
		out.println ("// all callout packages follow");

		for (int i=0; i<callOutDirs.length; i++) {
			// One wildcard import per scanned directory lets the generated class name the
			// interfaces without their packages.
			String impStmnt = "import " + callOutDirs[i].replace('/','.') + ".*;";
			out.println (impStmnt);
		}
		
		String className = opts.get("C");
		out.newLine();
		out.newLine();
		out.println ("/** This file is generated using com.pelmevel.tools.devtools.CallOutProxyGenerator class.");
		out.println (" * DO NOT hand edit this file.");
		out.println (" */");
		out.println ("public class " + className + " extends SCCallOutDefaultImpl implements ");
		out.tab();
		// The last interface gets no trailing comma.
		for (int i=0; i<callOutInfos.size(); i++) {
			if (i == callOutInfos.size() - 1) {			
				out.println(((CallOutInfo)callOutInfos.get(i)).interfaceName);
			}
			else {
				out.println(((CallOutInfo)callOutInfos.get(i)).interfaceName+",");				
			}
		}
		out.untab();
		out.println ("{");
		out.newLine();
		out.tab();
		// The generated logger category is named after the generated class.
		out.println("private static YFCLogCategory cat = YFCLogCategory.instance(" + className + ".class);");

	}
	
	private void generateBody() throws Exception {
		debug("Generating file body...");
		for (int i=0; i<callOutInfos.size(); i++) {
			CallOutInfo callOutInfo = (CallOutInfo)callOutInfos.get(i);
			// getMethods returns the public methods, including those inherited from
			// superinterfaces, and each one is emitted as its own proxy method.
			Method[] mthds = callOutInfo.callOutClass.getMethods();
			for (int j=0; j<mthds.length; j++) {
				generateMethodBody (callOutInfo, mthds[j]);
			}
		}
	}

	private void generateMethodBody(CallOutInfo callOutinfo, Method mth) throws Exception {
		String fullInterface = callOutinfo.packageName + "." + callOutinfo.interfaceName;
		debug ("Generating method " + mth.getName() + " from " + fullInterface + "...");
		out.println ("/** implemented from " + fullInterface);
		out.println ("*/");
		out.printwithtab ("public");
		out.print (" ");
		out.print(mth.getReturnType().getCanonicalName());
		out.print (" ");
		out.print (mth.getName());
		out.print ("(");
		
		Type[] types = mth.getGenericParameterTypes();
		for (int i=0; i<types.length; i++) {

			// Type.toString gives "class x.Y" or "interface x.Y" for plain types, and object
			// arrays arrive as "class [Lx.Y;", which these steps reduce to "x.Y[]". Generic types
			// such as java.util.List<java.lang.String> pass through unchanged. Parameters are
			// named param0, param1 and so on, in order.
			String type = types[i].toString();

			if (type.startsWith("class")){
				type = type.replace("class ","");
			}

			if (type.startsWith("interface")){
				type = type.replace("interface ","");
			}
			
			if (type.startsWith("[L")){
				type = type.replace("[L","");
				type = type.replace(";","[]");
			}

			System.out.println (type);

			if (i == 0) {
				out.print (type + " param" + i);
			}
			else {
				out.print (", " + type + " param" + i);				
			}
		}
		
		out.print (") {");
		out.println();
		out.tab();
		out.println ("String callOutName = \"" + fullInterface + "\";");
		out.println ("String callOutPropName = \"CALLOUT:" + fullInterface + "\";");
		out.println("long startTime = System.currentTimeMillis();");
		out.println("SCCallOutResponse out = null;");
		// In the generated code, the log statements and the call sit inside a try, and the finally
		// block always ends the timer and removes the registry entry, even when the chain throws.
		out.println("try {");
		out.tab();		
		generateLogStatements (callOutinfo, mth);
		generateActualCallOutCall(callOutinfo, mth);
		out.println("} finally {");
		out.tab();
		out.println("long endTime = System.currentTimeMillis();");
		out.println("cat.endTimer(callOutName);");
		out.println("YFCLogRegistry.remove(\"CALLOUT\", callOutName);");
		out.untab();
		out.println("}");
		// the chain's output is the call's return value
		if (mth.getReturnType() != void.class) {
			out.println ("return (" + mth.getReturnType().getCanonicalName() + ") out.getOutput();");
		}

		out.untab();
		out.println ("}");
		out.newLine();
	}

	private void generateLogStatements (CallOutInfo callOutInfo, Method mth) throws Exception {
		
		Type[] types = mth.getGenericParameterTypes();
		Class[] params = mth.getParameterTypes();
		// The ptypes and args declared here sit inside the generated verbose if block, so the same
		// names declared again by generateActualCallOutCall do not clash.
		out.println("YFCLogRegistry.add(\"CALLOUT\", callOutName);");
		out.println("cat.beginTimer(callOutName);");
		out.println("if ( YFCLogUtil.isVerboseEnabled()) {");
		out.tab();
		out.println("String[] ptypes = new String[" + types.length + "];");
		for (int i=0; i<types.length; i++) {

			String type = types[i].toString();

			if (type.startsWith("class")){
				type = type.replace("class ","");
			}

			if (type.startsWith("interface")){
				type = type.replace("interface ","");
			}
			
			if (type.startsWith("[L")){
				type = type.replace("[L","");
				type = type.replace(";","[]");
			}
			
			out.println("ptypes[" + i + "] = \"" + type + "\";");
		}
		out.println("Object[] args = new Object[" + params.length + "];");
		for (int i=0; i<params.length; i++) {
			if (params[i].isPrimitive()) {
				// Primitive arguments are passed in their String form, so an int 5 becomes "5".
				out.println ("args[" + i + "] = String.valueOf(param" + i + ");");
			}
			else {
				out.println("args[" + i + "] = param" + i + ";");
			}
		}
		out.untab();
		out.println("}");
	}

	private void generateActualCallOutCall (CallOutInfo callOutInfo, Method mth) throws Exception {

		Class[] params = mth.getParameterTypes();
		// Class.getName returns "[Lx.Y;" for object arrays; it is rewritten to "x.Y[]" so that the
		// generated class literal reads "x.Y[].class".
		out.println("Class[] ptypes = new Class[" + params.length + "];");
		for (int i=0; i<params.length; i++) {
		
			String paramName = params[i].getName(); 
			if(paramName.startsWith("[L")){
				paramName = paramName.replace("[L","");
				paramName = paramName.replace(";","");
				paramName = paramName.concat("[]");
			}			
		

			out.println("ptypes[" + i + "] = " + paramName + ".class;");
		}
		out.println("Object[] args = new Object[" + params.length + "];");
		for (int i=0; i<params.length; i++) {
			if (params[i].isPrimitive()) {
				out.println ("args[" + i + "] = String.valueOf(param" + i + ");");
			}
			else {
				out.println("args[" + i + "] = param" + i + ";");				
			}
		}
		// The method name, arguments and Class array go to executeChain, and its response is
		// stored in the generated local out, which the return statement reads.
		out.println ("out = SCCallOutHelper.executeChain(callOut,\"" + mth.getName() + "\",args,ptypes);");

	}

	private void generateTrailer() throws Exception {
		debug("Generating file trailer...");
		// Removes one indentation level before closing the class.
		out.untab();
		out.newLine();
		out.newLine();
		out.println ("}");
		out.newLine();
	}

	/**
	 * Called by listFiles for each entry; a null name is rejected.
	 */
	public boolean accept (File dir, String name) {
		if (name != null && name.endsWith(".java")) {
			return true;
		}
		return false;
	}
	
	/**
	 * One entry per interface found, in scan order.
	 */
	class CallOutInfo {
		public String callOutKey;
		public String packageName;
		public String interfaceName;
		public Class callOutClass;
		
		public String toString() {
			return "Package Name is:" + packageName + ":" +
				"  Interface Name is:" + interfaceName + ":";
		}
		
		/**
		 * Builds the lower-cased three-letter prefix, then ".ue.", then the name of the first
		 * element of getMethods, then ".class"; YFSFoo with method getX gives "yfs.ue.getX.class".
		 */
		public String getPropertyName() {
			Method mth = callOutClass.getMethods()[0];
			return (interfaceName.substring(0, 3)).toLowerCase() + ".ue." + mth.getName() + ".class";  
		}		
	}
	
	class Output {
		PrintWriter pr = null;
		/**
		 * Holds one tab character per indentation level.
		 */
		StringBuffer sbuf = new StringBuffer();
		
		Output (PrintWriter p) {
			pr = p;
		}
		
		void tab() {
			sbuf.append('\t');		
		}

		/**
		 * Needs a matching earlier tab; on an empty buffer deleteCharAt throws.
		 */
		void untab() {
			sbuf.deleteCharAt(sbuf.length()-1);		
		}
		
		/**
		 * Indents and then ends the line; print does neither, and printwithtab indents without
		 * ending the line.
		 */
		public void println(String aString) {
			pr.print(sbuf.toString());
			pr.println(aString);
		}
		
		public void newLine() {
			pr.println();
		}
		
		public void println() {
			pr.println();
		}
		
		public void close() {
			pr.close();
		}

		public void flush() {
			pr.flush();
		}

		public void print (String s) {
			pr.print (s);
		}
		public void printwithtab (String aString) {
			pr.print(sbuf.toString());
			pr.print(aString);
		}
	}

	/**
	 * With no arguments only the usage text is printed. A missing class is reported and not
	 * rethrown; any other failure is rethrown wrapped in a YFCException.
	 */
	public static void main (String[] args) throws Exception {
		System.out.println ("Starting callout proxy generator...");
		if(args.length>0){
			try {
					System.out.println ("Initializing generator...");
					CallOutProxyGenerator generator = new CallOutProxyGenerator (args);
					generator.run();
					System.out.println ("Generator completed successfully....");
				}
				catch (ClassNotFoundException ex) {
					System.err.println ("Class Not found......");
					System.err.println ("Class Name is [" + ex.getMessage() + "]");
					ex.printStackTrace();
				}		
				catch (Exception ex) {
					throw new YFCException (ex);
				}
		}
		else {
			System.out.println
				("Usage: java com.pelmevel.tools.devtools.CallOutProxyProxyGenerator <callout dir 1> <callout dir 2> ...");
			System.out.println
				("   Each directory is parsed for CallOut interfaces which need to be added to proxy.");
			System.out.println
				("   SCCallOutProxy.java will be generated in the current directory.");
			System.out.println ("   Make sure to have all CallOut classes in the classpath.");
			System.out.println 
				("e.g.: java com.pelmevel.tools.devtools.CallOutProxyGenerator com/obbenor/woodstock/callout/japi");	
		}
	}

}
