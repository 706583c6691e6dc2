/*
 * Generates Java source for a proxy class that implements each user-exit interface found in the
 * given directories, plus two optional XML setup files. The constructor parses options, resolves
 * the directories and loads each interface by reflection into a list of UEInfo records, giving
 * each a numbered key. run then writes the proxy and, when the factory system property is set, the
 * XML files. Each generated method wraps a call on actualInstance with state, locking, logging,
 * timing and statistics code. All writing goes through the shared out field, whose Output helper
 * keeps the current indent, so tab and untab calls must stay paired across header, body and
 * trailer.
 */
package com.pelmevel.tools.devtools;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

@SuppressWarnings("rawtypes") 
public class UEProxyGenerator implements FilenameFilter {
    
    /**
     * Parsed command-line options, read by key: DEBUG, BASEDIR, D (directories), F (output file),
     * C (class name) and P (package).
     */
    Map            opts = null;
    File           baseDir = null;
    /**
     * Both writer fields are replaced for each file written; every generate method writes through
     * out, so only one file can be open at a time.
     */
    PrintWriter    outfile;
    Output         out;
    /**
     * Slash-separated package paths from the D option; each is used to find the directory, to
     * build package names and to emit import lines.
     */
    String[]       ueDirs;
    List<UEInfo>   ueInfos;
    /**
     * Maps a three-letter interface prefix to the last sequence number issued for it, so keys are
     * numbered per prefix.
     */
    Map            ueKeys;
    String         yfsHome;
    
    protected boolean debug = false;

    /**
     * All directory scanning and class loading happen here, so a missing class or directory fails
     * before run writes anything.
     */
    public UEProxyGenerator(String[] args) throws Exception {
       ArgumentParser aArgs = new ArgumentParser(args);    //parse what is passed to the application...
       opts = aArgs.getOptions();
       if(opts.get("DEBUG")!=null) {
    	   debug = true; 
       }
       
       if(opts.get("BASEDIR") != null) {
           baseDir = new File((String)opts.get("BASEDIR"));
       }
       
       // YFS_HOME is read only to locate resources/yfs.properties when the implementation XML is
       // generated.
       yfsHome = System.getProperty("YFS_HOME");
       if(yfsHome == null) {
           yfsHome = ".";
       }
       
       ueDirs = getUEDirs();
       ueKeys = new HashMap();
       initGenerator();
       System.out.println("Completed.............");
    }
    
    /**
     * Splits the D option on commas, e.g. "a/b,c/d" gives {"a/b", "c/d"}; the array is sized from
     * countTokens so it is filled exactly.
     */
    protected String[] getUEDirs() {
    	String oStr=(String) opts.get("D");
    	StringTokenizer str = new StringTokenizer(oStr,",");
    	String[] sarr=new String[str.countTokens()];
    	int i =0;
    	while (str.hasMoreTokens() )
    	{
    		String dirName = str.nextToken();
    		sarr[i] = dirName;
    		i++;
    	}
    	return sarr;
    }
    
    /**
     * The proxy is always written first; the factory XML is added only when the factory property
     * is present, whatever its value.
     */
    public void run() throws Exception {
       generateUEProxy();
       if ( System.getProperty("factory") != null ) {
          generateFactorySetupXML();
       }
    }    

    /**
     * BASEDIR changes only where each directory is looked up, not the package name derived from
     * it; a path that is not a directory aborts with an exception.
     */
    protected void initGenerator() throws Exception {
       ueInfos = new ArrayList<UEInfo>();
       for (int i = 0; i < ueDirs.length; i++) {
          System.out.println("parsing directory " + ueDirs[i] + "......");
          File uedir;
          if(baseDir == null) {
              uedir = new File(ueDirs[i]);
          } else {
              //BasedDir is passed..
              uedir = new File(baseDir, ueDirs[i]);
          }
          if (!uedir.isDirectory()) {
             throw new Exception(ueDirs[i] + " is not a directory");
          }
          // listFiles(this) applies accept below, so only names ending in ".java" reach the class
          // loading step.
          File[] uefiles = uedir.listFiles(this);
          addToUEInfoList( ueDirs[i], uefiles) ;
       }
    }
    
    protected void debug(String s) {
    	if(debug) {
    	    System.out.println(s);
    	}
    }

    
    private void addToUEInfoList( String ueDir, File[] uefiles ) throws Exception 
    {
    	// The directory argument doubles as the package path, so it must be relative to the source
    	// root, such as "com/pelmevel/yfs/japi/ue", even when BASEDIR is given.
    	String packageName = ueDir.replace('/', '.');
    	for (int i = 0; i < uefiles.length; i++) {
    		// load the class named by each source file; only interfaces are kept
	        UEInfo ueinfo = new UEInfo();
	        // Strips the extension to get the simple class name, e.g. "Foo.java" gives "Foo".
	        String ueName =  uefiles[i].getName().substring( 0, uefiles[i].getName().lastIndexOf('.') );
	        debug("Processing [" + packageName + "." + ueName + "]");
	        // The class must already be compiled and on the classpath; a ClassNotFoundException
	        // propagates out of the constructor to main.
	        Class ueClass = Class.forName(packageName+"."+ueName);
	        if ( ueClass.isInterface() ) {
	           ueinfo.packageName = packageName;
	           ueinfo.interfaceName = ueName;
	           ueinfo.ueClass = ueClass;
	           debug( ueinfo + "");
	           // The key prefix is the first three characters of the interface name, so a name
	           // shorter than three characters throws here.
	           String nextKey = getNextKey(ueinfo.interfaceName.substring(0,3));
	           debug( ueinfo + "");
	           ueinfo.ueKey = nextKey;
	           ueInfos.add(ueinfo);
	        }
	        

	 }
		

    }
    
    /**
     * Increments the counter for the prefix, starting at 1 on first use; e.g. the first two "Abc"
     * interfaces get "AbcUE00001" and "AbcUE00002".
     */
    private String getNextKey(String moduleName) {
        Integer nextNumObj = (Integer) ueKeys.get(moduleName);
        int nextNum = 0;
        if (nextNumObj != null) {
            nextNum = nextNumObj.intValue(); 
        }
        nextNum++;
        ueKeys.put(moduleName, new Integer(nextNum));
        return moduleName + "UE" + lpadWithZeros(nextNum);
    }

    /**
     * Pads to five digits: 7 gives "00007", 123 gives "00123"; 10000 and above are returned
     * unpadded.
     */
    private String lpadWithZeros(int num) {
        if ( num < 10 ) {
            return "0000"+num;
        }
        if ( num < 100 ) {
            return "000"+num;
        }
        if ( num < 1000 ) {
            return "00"+num;
        }
        if ( num < 10000 ) {
            return "0"+num;
        }
        return String.valueOf(num);
    }
    
    /**
     * The two files are written one after the other because they share the out field.
     */
    private void generateFactorySetupXML() throws Exception {
        System.out.println("generating factory setup XMLs...");
        generateUEFactorySetupXML();
        generateUEImplFactorySetupXML();
    }
    
    /**
     * Writes one UserExit element per loaded interface to YFS_USER_EXIT.xml in the working
     * directory, in the same order as the proxy's implements list.
     */
    private void generateUEFactorySetupXML() throws Exception {
        outfile = new PrintWriter(new FileOutputStream("YFS_USER_EXIT.xml"));
        out =new Output(outfile);
        out.println("<YFS_User_ExitList>");
        out.tab();
        for ( int i=0; i<ueInfos.size(); i++) {
            out.println( ueInfos.get(i).toXml() );
        }
        out.untab();
        out.println("</YFS_User_ExitList>");
        out.flush();
        out.close();
    }
    
    /**
     * Reads default implementation class names from yfs.properties and writes three passes over
     * all interfaces: no document type, then "0001", then "0002".
     */
    private void generateUEImplFactorySetupXML() throws Exception {
        outfile = new PrintWriter(new FileOutputStream("YFS_USER_EXIT_IMPL.xml"));
        out =new Output(outfile);
        out.println("<YFS_User_Exit_ImplList>");
        out.tab();
        Properties props = new Properties();
        props.load( new FileInputStream( yfsHome+"/resources/yfs.properties"));
        addUEImplXML(props, "");
        addUEImplXML(props, "0001");
        addUEImplXML(props, "0002");
        out.untab();
        out.println("</YFS_User_Exit_ImplList>");
        out.flush();
        out.close();
    }
    
    /**
     * Emits an element only for interfaces whose property is set for this document type, so an
     * interface can appear in zero to three passes.
     */
    private void addUEImplXML(Properties props, String docType) {
        for ( int i=0; i<ueInfos.size(); i++) {
            UEInfo ueinfo = ueInfos.get(i);
            String propName = ueinfo.getPropertyName();
            // The empty document type looks up the bare property name; any other appends "." and
            // the type, e.g. "abc.ue.go.class.0001".
            String defaultImpl = (docType == "" )? props.getProperty(propName) : props.getProperty(propName+"."+docType);
            if ( defaultImpl != null ) {
                // The implementation key is the user-exit key plus "Impl" plus the document type,
                // so the three passes give distinct keys for the same exit.
                out.println("<UserExitImpl UserExitImplKey=\""+ueinfo.ueKey+"Impl"+docType+"\" UserExitKey=\""+ueinfo.ueKey+"\" OrgKey=\"\" DocumentTypeKey=\""+docType+"\" UseFlow=\"N\" FlowKey=\"\" JavaClassName=\""+defaultImpl+"\" version=\"\" ImplementationNotes=\"Default implementation.\" />" );
            }
        }        
    }

    /**
     * The output file name comes from F, or else from the class name C plus ".java"; the file is
     * created in the working directory.
     */
    private void generateUEProxy() throws Exception {
       String fileName = (String) opts.get("F");
       if(fileName==null) {
    	   System.out.println(">>>>>>>>>>>> Filename not passed....");
    	   fileName = (String) opts.get("C") + ".java" ;
       }
       debug("Creating file " + fileName + "...");
       outfile = new PrintWriter(new FileOutputStream(fileName));
       out =new Output( outfile );

       // Header opens the class and leaves one tab of indent, body writes the methods at that
       // level, and trailer removes the tab and closes the brace.
       generateHeader();
       generateBody();
       generateTrailer();
       out.flush();
       out.close();
    }
    
    private void generateHeader() throws Exception {
       String module = (String) opts.get("P");
       debug("Generating file header...");
       out.newLine();
       out.println("package "+module + ";");
       out.newLine();
       out.println("import com.pelmevel.shared.ycp.YFSContext;");
       out.println("import com.pelmevel.yfc.dblayer.YFCDeadLockConfig;");
       out.println("import com.pelmevel.yfc.log.*;");
       out.println("import com.pelmevel.yfs.japi.*;");
       out.println("import com.pelmevel.yfc.statistics.*;");       
       out.println("import com.pelmevel.ycp.core.ue.*;");
       out.println("import com.pelmevel.ycp.core.lock.Lockable;");
       out.println("// all UE packages follow");

       // One wildcard import per directory, so the generated class can name each interface by its
       // simple name.
       for ( int i=0; i<ueDirs.length; i++ ) {
    	  String impStmnt = "import "+ueDirs[i].replace('/', '.') + ".*;";
          out.println(impStmnt);
       }
       String className = (String) opts.get("C");
       out.newLine();
       out.newLine();
       out.println("/** This file is generated using com.pelmevel.tools.devtools.UEProxyGenerator class.");
       out.println(" * DO NOT hand edit this file.");
       out.println(" */");
       out.println("public class "+ className+" extends YCPUEDefaultImpl implements ");
       out.tab();
       // Every interface but the last is followed by a comma, giving a valid implements list.
       for ( int i=0; i<ueInfos.size(); i++) {
         if (i==ueInfos.size()-1) {
            out.println( ueInfos.get(i).interfaceName );
         } else {
            out.println( ueInfos.get(i).interfaceName +",");
         }
       }
       out.untab();
       out.println("{");
       out.newLine();
       out.tab();
       // The generated cat field is used by the timer and verbose calls that each generated method
       // contains.
       out.println("private static YFCLogCategory cat = YFCLogCategory.instance("+className+".class);");
    }
    
    private void generateSpecialMethods() throws Exception {
        out.println("private String getString(String ueName, String[] ptypes, Object[] args) {");
        out.tab();

        out.println("StringBuffer sbuf = new StringBuffer();");
        out.println("sbuf.append(ueName+\" Parameters------------- \"+'\\n');" );
        out.println("for ( int i = 0; i < args.length;i++ ) {");
        out.tab() ;
        out.println("sbuf.append(ptypes[i]+\" is \" + getString(args[i])+'\\n');");
        out.untab() ;
        out.println("}");

        out.println("return sbuf.toString();");
        out.untab() ;
        out.println("}");

        out.newLine();
        out.println("private String getString(Object out) {");
        out.tab();
        out.println("if (out == null) { return \"null\"; }");
        out.println("if (out instanceof java.lang.String) { return out.toString(); }");
        out.println("if (out instanceof com.pelmevel.util.YFCDataBuf) { return out.toString(); }");
        out.println("if (out instanceof com.pelmevel.yfs.japi.YFSEnvironment) { return out.toString(); }");
        out.println("if (out instanceof java.util.Map) { YFCDataBuf obuf = new YFCDataBuf(); obuf.append((java.util.Map)out); return obuf.toString(); }");
        out.println("if (out instanceof org.w3c.dom.Document) { YFCDocument oDoc = YFCDocument.getDocumentFor((Document)out); return oDoc.getString(); }");
        out.println("StringBuffer outstr = new StringBuffer();");
        out.println("java.lang.reflect.Field[] flds = out.getClass().getFields();");
        out.println("for (int i=0; i<flds.length; i++) { outstr.append(\"&\" + flds[i].getName() + \"=\" + getFieldValue(out,flds[i]) ); }");
        out.println("return outstr.toString();");
        out.untab();
        out.println("}");
        out.newLine();
        out.println("private String getFieldValue(Object param, Field f) {");
        out.tab();
        out.println("try{");
        out.println("if (f.getType().isPrimitive())");
        out.tab();
        out.println("return String.valueOf(f.get(param));");
        out.untab();
        out.println("else");
        out.tab();
        out.println("return getString(f.get(param));");
        out.untab();
        out.println("}"); // try
        out.println("catch (Exception ex) {");
        out.tab();
        out.println("throw new YFCException(ex);");
        out.untab();
        out.println("}"); // catch
        out.untab();
        out.println("}");
        out.newLine();
        
        out.println("private Document invokeFlow(YFSEnvironment ctx, Document inDoc) {");
        out.tab();
        out.println("try {");
        out.tab();
        out.println("String flowName = (String)actualInstance;");
        out.println("YIFApi api = YIFClientFactory.getInstance().getLocalApi();");
        out.println("return api.executeFlow(ctx, flowName, inDoc);");
        out.untab();
        out.println("}"); // try
        out.println("catch (Exception ex) {");
        out.tab();
        out.println("throw new YFCException(ex);");
        out.untab();
        out.println("}"); // catch
        out.untab();
        out.println("}");        
        out.newLine();
    }


    /**
     * getMethods on an interface returns all its public methods, including inherited ones, and
     * each gets its own generated method.
     */
    private void generateBody() throws Exception {
       debug("Generating file body...");
       for ( int i=0; i<ueInfos.size(); i++) {
           UEInfo ueinfo = ueInfos.get(i);
           Method[] mthds = ueinfo.ueClass.getMethods();
           for ( int j=0; j < mthds.length; j++) {
              generateMethodBody(ueinfo, mthds[j]);
           }
       }
    }
    
    /**
     * Writes one delegating method whose generated code assumes param0 exists, since state, lock
     * and limit calls all take it.
     */
    protected void generateMethodBody( UEInfo ueinfo, Method mth ) throws Exception {
        String fullInterface = ueinfo.packageName+"."+ueinfo.interfaceName;
        debug("Generating method "+mth.getName() + " from " + fullInterface + "...");
        out.println("/** implemented from "+fullInterface);
        out.println("*/");
        out.printwithtab("public");
        out.print(" ");
        out.print( mth.getReturnType().getCanonicalName() );
        out.print(" ");
        out.print( mth.getName() );
        out.print("(");
        // Parameters are named by position, param0, param1 and so on, and the later log and call
        // code relies on these names.
        final Class[] params = mth.getParameterTypes();
        for ( int i = 0; i < params.length; i++ ) {
           if ( i == 0 ) {
              out.print(params[i].getName() + " param"+i);
           } else {
              out.print(", "+params[i].getName() + " param"+i);
           }
        }
        // The generated signature declares YFSUserExitException whatever the interface method
        // itself declares.
        out.print(") throws YFSUserExitException {");
        out.println();
        out.tab();
        // UE:ActualName
        out.println("String userExitName = \""+fullInterface+"\";");
        out.println("String ueName = \"UE:"+fullInterface+"\";");
        // State is captured before the try so the finally block can restore it even when the call
        // throws.
        out.println("Object state = preserveStatePreUE(param0, userExitName);");
        out.println("long startTime = System.currentTimeMillis();");
        out.println("try {");
        out.tab();
        out.println("handleLimitedInvocation(param0, userExitName);");

        // for logging statements...
        generateLogStatements(ueinfo, mth);
        generateActualUECall(ueinfo, mth);
        out.untab();
        // Both checked user-exit and runtime exceptions pass through getUserExitException only
        // when the generated handleException flag is set; otherwise they are rethrown unchanged.
        out.println("} catch(YFSUserExitException e) {");
        out.tab();
        out.println("if(handleException) {");
        out.tab();
        out.println("throw getUserExitException(e);");
        out.untab();
        out.println("} else {");
        out.tab();
        out.println("throw e;");
        out.untab();
        out.println("}");
        out.untab();        
        out.println("} catch(RuntimeException e) {");
        out.tab();
        out.println("if(handleException) {");
        out.tab();
        out.println("throw getUserExitException(e);");
        out.untab();
        out.println("} else {");
        out.tab();
        out.println("throw e;");
        out.untab();
        out.println("}");
        out.untab();
        // The finally block always releases the lock, restores state, stops the timer, removes the
        // log entry and records elapsed time under an AGENT or API statistic type.
        out.println("} finally {");
        out.tab();
        out.println("long endTime = System.currentTimeMillis();");
        out.println("releaseLock(param0);");
        out.println("String statType = \"AGENTS\".equals(YFCLogRegistry.getCurrentGroup()) ? \"AGENT\" : \"API\";");
        out.println("YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(userExitName, statType);");
        out.println("restoreStatePostUE(param0,state);");
        out.println("cat.endTimer(userExitName);");
        out.println("YFCLogRegistry.remove(\"UE\", userExitName);");       
        out.println("oCtx.addToStatistic(\"Invocations\", endTime - startTime);");         
        out.println("oCtx.notifyCollector();");
        out.untab();
        out.println("}"); // finally
        out.untab();
        out.println("}");
        out.newLine();        
    }
    
    /**
     * Registers the exit with the log registry and starts its timer before the verbose check, so
     * the finally block's remove and endTimer are always balanced.
     */
    protected void generateLogStatements(UEInfo ueinfo, Method mth) throws Exception {
        final Class[] params = mth.getParameterTypes();
        out.println("YFCLogRegistry.add(\"UE\", userExitName);");
        out.println("cat.beginTimer(userExitName);");
        out.println("if ( YFCLogUtil.isVerboseEnabled()) {");
        out.tab();
        // ptypes holds each parameter's type name and args its value, index by index, so the two
        // arrays line up in the logged text.
        out.println("String[] ptypes = new String["+params.length+"];");
        for ( int i = 0; i < params.length; i++ ) {
           out.println("ptypes["+i+"] = \""+params[i].getName()+"\";");
        }
        out.println("Object[] args = new Object["+params.length+"];");
        for ( int i = 0; i < params.length; i++ ) {
           // Primitive arguments are stored as their String form; reference arguments are stored
           // as they are.
           if ( params[i].isPrimitive() ) {
              out.println("args["+i+"] = String.valueOf(param"+i+");");             
           } else {
              out.println("args["+i+"] = param"+i+";");             
           }
        }
        out.println("cat.verbose(getString(ueName, ptypes, args));");
        out.untab();         
        out.println("}");        
    }
    
    /**
     * Builds the delegating call text, e.g. "((Foo)actualInstance).bar(param0,param1);", with no
     * trailing comma after the last argument.
     */
    protected void generateActualUECall(UEInfo ueinfo, Method mth) throws Exception {
        final Class[] params = mth.getParameterTypes();
        StringBuffer buf = new StringBuffer();
        buf.append("((");
        buf.append(ueinfo.interfaceName);
        buf.append(")actualInstance).");
        buf.append(mth.getName());
        buf.append("(");
        for ( int i = 0; i < params.length; i++ ) {
           if ( i < params.length-1 ) {
              buf.append("param"+i+",");
           } else {
              buf.append("param"+i);
           }
        }
        buf.append(");");
        
        // A method qualifies for flow execution only if it returns Document or void and takes
        // exactly a YFSEnvironment followed by a Document.
        boolean useFlow = false;
        if ( (mth.getReturnType().getName().equals("org.w3c.dom.Document") ||
             mth.getReturnType().getName().equals("void")) &&
             params.length == 2 &&
             params[1].getName().equals("org.w3c.dom.Document") &&
             params[0].getName().equals("com.pelmevel.yfs.japi.YFSEnvironment")) {
           useFlow = true;
        }            


        // Non-void methods store the result in a local named out so it can be logged before being
        // returned.
        if ( ! "void".equals( mth.getReturnType().getName()) ) {
           out.println(mth.getReturnType().getCanonicalName() + " out;");          
           if ( useFlow ) {
              // For qualifying methods the generated code decides at run time: the useFlow field
              // routes to invokeFlow, otherwise the actual instance is called.
              out.println("if (useFlow) {");
              out.tab();
              out.println("out = invokeFlow(param0, param1);");
              out.untab();
              out.println("}");
              out.println("else {");
              out.tab();
              // As in every other branch, preCustomCode is emitted before the call, so a failure
              // inside the custom code is not treated as rollback-safe.
              preCustomCode(mth);
              out.println("out = " + buf.toString());
              out.untab();
              out.println("}");
           } else {
              preCustomCode(mth);
              out.println("out = " + buf.toString());
           }
           // Primitive results are turned into a String before being logged, matching how
           // primitive arguments are logged.
           if ( mth.getReturnType().isPrimitive() ) {
              out.println("if (YFCLogUtil.isVerboseEnabled()) cat.verbose(\"Output from UserExit \" + userExitName +  \" is :\"  + getString(String.valueOf(out)));");
           } else {
              out.println("if (YFCLogUtil.isVerboseEnabled()) cat.verbose(\"Output from UserExit \" + userExitName +  \" is :\"  + getString(out));");
           }   
           out.println("return out;");                    
        } else {
           if ( useFlow ) {
              out.println("if (useFlow) {");
              out.tab();
              out.println("invokeFlow(param0, param1);");
              out.untab();
              out.println("}");
              out.println("else {");
              out.tab();
              preCustomCode(mth);
              out.println(buf.toString());
              out.untab();
              out.println("}");   
           } else {
              preCustomCode(mth);
              out.println(buf.toString());
           }
        }
    }
    
    /**
     * The emitted check casts param0 to YFSContext and marks it not rollback-safe unless
     * custom-code retry is enabled.
     */
    protected void preCustomCode(Method mth) {
        out.println("if(!YFCDeadLockConfig.isRetryCustomCodeEnabled()) {");
        out.tab();
        out.println("((YFSContext)param0).setRollbackSafe(false);");
        out.untab();
        out.println("}");        
    }
    
    /**
     * Undoes the one tab added at the end of the header before the closing brace, which leaves the
     * indent buffer empty.
     */
    private void generateTrailer() throws Exception {
      debug("Generating file trailer...");
       out.untab();
       out.newLine();
       out.newLine();
       out.println("}");
       out.newLine();
    }
    
    //==========================================================================
    // Interface implementation: FilenameFilter
    //==========================================================================
    @Override
    public boolean accept( File dir, String name ) {
       // Accepts files by name alone; the directory argument is not consulted.
       if ( name != null && name.endsWith(".java") ) return true;
       return false;
    }    
    //==========================================================================
    // main
    //==========================================================================
    static public void main( String[] args ) throws Exception {            
       System.out.println("Starting user exit proxy generator...");
       // With no arguments only usage text is printed and nothing is generated.
       if ( args.length > 0 ) {
          try {
              System.out.println("Initializing generator...");
              UEProxyGenerator generator = new UEProxyGenerator( args );              
              generator.run();
              System.out.println("Generator completed successfully....");
          } catch ( java.lang.ClassNotFoundException ex ) {
             System.err.println("Class Not found......");
             System.err.println("Class Name is ["+ex.getMessage()+"]");
             ex.printStackTrace();
          } catch (Exception ex) {
             throw new YFCException(ex);
          }
       } else {
           System.out.println("Usage: java com.pelmevel.tools.devtools.UEProxyGenerator -DYFS_HOME=D:/JoshuaTree/base <ue dir 1> <ue dir 2> ..." );
           System.out.println("   Each directory is parsed for UE interfaces which need to be added to proxy." );
           System.out.println("   YFSUserExitProxy.java will be generated in the current directory." );
           System.out.println("   Make sure to have all UE classes in the classpath." );
           System.out.println("   If YFS_HOME is not passed, current directory will be assumed." );
           System.out.println("e.g.: java com.pelmevel.tools.devtools.UEProxyGenerator com/pelmevel/yfs/japi/ue com/pelmevel/ycp/japi/ue" );
       }
    }
    
    /**
     * Holds one loaded interface: its generated key, package, simple name and Class, used by both
     * the proxy and the XML output.
     */
    class UEInfo {
       public String ueKey;
       public String packageName;
       public String interfaceName;
       public Class ueClass;
       @Override
      public String toString()
       { 
        	return "Package Name is:" + packageName + ":  Interface Name is:" + interfaceName + ":";
       } 
       
       public String toXml() {
           String ueName = packageName+"."+interfaceName;
           // Flow designability is judged from the first method returned by getMethods, so an
           // interface with no methods throws here.
           Method mth = ueClass.getMethods()[0];
           Class[] params = mth.getParameterTypes();
           String useFlow = "N";
           // Unlike the proxy's flow test, this check does not look at the first parameter's type.
           if ( (mth.getReturnType().getName().equals("org.w3c.dom.Document") ||
                 mth.getReturnType().getName().equals("void")) &&
                 params.length == 2 &&
                 params[1].getName().equals("org.w3c.dom.Document") ) {
              useFlow = "Y";
           }              
           return "<UserExit UserExitKey=\""+ueKey+"\" UserExitName=\""+ueName+"\" OrgOverrideFlag=\"N\" DocTypeOverrideFlag=\"N\" PropertyName=\""+getPropertyName()+"\" FlowDesignable=\""+useFlow+"\" />";
       }
       
       /**
        * Builds the property key from the lower-cased three-letter prefix and the first method's
        * name, e.g. "Abc" with method "go" gives "abc.ue.go.class".
        */
       public String getPropertyName() {
           Method mth = ueClass.getMethods()[0];
           return interfaceName.substring(0,3).toLowerCase()+".ue."+mth.getName()+".class";           
       }
    }
    
    /**
     * Wraps a PrintWriter with an indent prefix held as a run of tab characters.
     */
    class Output {
    	PrintWriter pr=null;
    	
    	StringBuffer sbuf = new StringBuffer();
    	
    	Output(PrintWriter p){
    		pr=p;
    	}
    	
    	void tab()
    	{
    		sbuf.append('\t');
    	}
    	
    	/**
    	 * Removes one tab; calling it with no tab pending throws, so each untab needs an earlier
    	 * tab.
    	 */
    	void untab()
    	{
    		sbuf.deleteCharAt(sbuf.length() - 1);
    	}
    	
    	/**
    	 * Prefixes the current indent and ends the line; print, newLine and println() write no
    	 * indent.
    	 */
    	public void println(String aString)
    	{
    		pr.print(sbuf.toString());
    		pr.println(aString);
    	}
    	
    	public void newLine()
    	{
    		pr.println();
    	}
    	
    	public void println()
    	{
    		pr.println();
    	}
    	
    	public void close()
    	{
    		pr.close();
    	}

    	public void flush()
    	{
    		pr.flush();
    	}

    	public void print(String s)
    	{
    		pr.print(s);
    	}

    	/**
    	 * Writes the indent and text without ending the line, so a signature can be continued with
    	 * plain print calls.
    	 */
    	public void printwithtab(String aString)
    	{
    		pr.print(sbuf.toString());
    		pr.print(aString);
    	}

    	}

 }
