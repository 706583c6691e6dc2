/*
 * Ant task that finds a JAX-WS generated service class and its port (bean) class under inputDir,
 * rewrites the service source in place, and can then generate a sample client. The service file's
 * WSDL location and URL lines are pointed at serverURL/beanName?WSDL, and a @HandlerChain
 * annotation is added unless suppressJaxwsHandlers is "true". execute runs initialize,
 * processJavaServiceFile and then writeSampleCode, in that order. initialize sets the
 * underscore-prefixed path and class-name fields that the later steps read. The sample generator
 * uses reflection, so the compiled service and bean classes must be loadable by name.
 */
package com.pelmevel.tools.ant;

import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.tools.util.ToolStream;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class JaxwsJavaURLRewriter extends Task {

	private String inputDir = "";
	private String serverURL= "";
	private String beanName = "";
	private boolean generateTestCode = true;
	private String _serviceClassName;
	/**
	 * Set by writeSampleCode to the no-argument service method that returns the bean type; the
	 * generated sample uses it to obtain the port.
	 */
	private String _methodNameOfGetBeanPortMethod;
	private String _serviceClassJavaFilePath = "";
	private String _beanClassJavaFilePath = "";
	private String _beanClassName = "";
	/**
	 * Held as a String; only "true", in any case, suppresses the handler annotation.
	 */
	private String suppressJaxwsHandlers="false";

	
	/**
	 * Command-line entry taking options inputdir, serverurl, beanname and suppressjaxwshandlers;
	 * generateTestCode keeps its default of true.
	 */
	public static void main(String[] args) {
		JaxwsJavaURLRewriter jjur = new JaxwsJavaURLRewriter();
		ArgumentParser argParser = new ArgumentParser(args);
		Map<String, String> options = argParser.getOptions();
		jjur.inputDir = options.get("inputdir");
		jjur.serverURL = options.get("serverurl");
		jjur.beanName = options.get("beanname");
		jjur.suppressJaxwsHandlers = options.get("suppressjaxwshandlers");
		jjur.execute();
	}
	
	
	public void initialize() {
		File inputDirFile = new File(inputDir);
		
		// Only an existing directory is accepted; any other inputDir ends the build with a
		// BuildException.
		if(inputDirFile != null && inputDirFile.exists() && inputDirFile.isDirectory()) {
		    
			String beanNameSearchString = beanName;
			// Drops the 7-character "Service" suffix for the bean search, so "AccountService"
			// looks for "Account.java" first and falls back to "AccountService.java".
			if(beanName.endsWith("Service")) {
				beanNameSearchString = beanNameSearchString.substring(0, beanNameSearchString.length() - 7);
				
			} 
			
			_beanClassJavaFilePath = getPathToFile(beanNameSearchString + ".java", inputDirFile);
			if(_beanClassJavaFilePath == null) {
				_beanClassJavaFilePath = getPathToFile(beanName + ".java", inputDirFile);
			}
			
			// Service file candidates are tried in this order: beanName+"Service.java",
			// beanName+"_Service.java", beanName+".java"; the first match found wins.
			_serviceClassJavaFilePath = getPathToFile(beanName + "Service.java", inputDirFile);
			if(_serviceClassJavaFilePath == null) {
				_serviceClassJavaFilePath = getPathToFile(beanName + "_Service.java", inputDirFile);
			}
			if(_serviceClassJavaFilePath == null) {
				_serviceClassJavaFilePath = getPathToFile(beanName + ".java", inputDirFile);
			}
			
			// Derives the class name from the path, e.g. ".../com/x/AccountService.java" gives
			// "AccountService"; with no separator, -1 + 1 yields 0 and the whole name is kept.
			int lastSlash = _serviceClassJavaFilePath.lastIndexOf(File.separator) + 1;
			_serviceClassName = _serviceClassJavaFilePath.substring(lastSlash);
			_serviceClassName = _serviceClassName.substring(0,_serviceClassName.lastIndexOf(".java"));
			
			lastSlash = _beanClassJavaFilePath.lastIndexOf(File.separator) + 1;
			_beanClassName = _beanClassJavaFilePath.substring(lastSlash);
			_beanClassName = _beanClassName.substring(0,_beanClassName.lastIndexOf(".java"));
			
			System.out.println("Service Class: " + _serviceClassName);
			System.out.println("Service Java File: " + _serviceClassJavaFilePath);
			System.out.println("Bean Class: " + _beanClassName);
			System.out.println("Bean Java File: " + _beanClassJavaFilePath);
			
		} else {
			throw new BuildException("Invalid input directory : " + inputDir);
		}
	}
	
	
	/**
	 * initialize must run first because the other two steps read the paths and class names it
	 * sets.
	 */
	public void execute() {
		initialize();
		processJavaServiceFile();
		if(generateTestCode) {
			System.out.println("Generating test code for " + _serviceClassName);
			writeSampleCode();
		}
		
	}

	
	/**
	 * Writes <beanName>Sample.java into the bean file's directory; exceptions are printed and not
	 * rethrown, so the build continues.
	 */
	private void writeSampleCode() throws BuildException {
		try {
			String packageName = getPackageNameFromBeanFile(_beanClassJavaFilePath);
	    	Class serviceClass = Class.forName(packageName + "." + _serviceClassName );
	    	Method[] serviceClassMethods = serviceClass.getDeclaredMethods();
	    	for (Method method : serviceClassMethods) {
	    		Class returnType = method.getReturnType();
	    		String returnTypeName = returnType.getName();
	    		// When several no-argument methods return the bean type, the last one seen in
	    		// declared-method order is kept.
	    		if((packageName + "." + _beanClassName).equals(returnTypeName)) {
	    			if(method.getParameterTypes().length == 0) {
	    				_methodNameOfGetBeanPortMethod = method.getName();
	    			}
	    		}
	    	}
	    	
	    	String parentPath = new File(_beanClassJavaFilePath).getParent();
	    	ToolStream out = new ToolStream(new PrintWriter(parentPath + File.separator + new File(beanName + "Sample.java").getName()));
	    	out.println("package " + packageName + ";");
	    	out.println();
	    	out.println("public class " + beanName  + "Sample { ");
	    	out.println();
	    	out.tab();
	    	// The generated code expects an XBeanWSEnv class in the same package as the bean.
	    	out.println("static " + packageName + ".XBeanWSEnv env = new " + packageName + ".XBeanWSEnv();");
	    	out.println("static " + packageName + "." + _serviceClassName  + " bs = new " + packageName + "." + _serviceClassName  + "();");
	    	out.println("static " + packageName + "." + _beanClassName  + " b = bs." + _methodNameOfGetBeanPortMethod + "();");
	    	out.println();
	    	
	    	Class beanClass = Class.forName(packageName + "." + _beanClassName );
	    	Method[] beanClassMethods = beanClass.getDeclaredMethods();
	    	for (Method method : beanClassMethods) {
	    		
	    		Class returnType = method.getReturnType();
	    		if(returnType != null) {
		    		String returnTypeName = method.getReturnType().getName();
		    		Class[] paramClasses = method.getParameterTypes();
		    		// Each bean method is taken to receive env first and the request object
		    		// second, matching the generated call b.m(env,input).
		    		String inputParamTypeName = paramClasses[1].getName();
		    		out.println("public void test" + method.getName() + "() {");
		    		out.tab();
		    		out.println("try {");
		    		out.tab();
		    		out.println(inputParamTypeName + " input = new " + inputParamTypeName + "();");
		    		
		    		// Request types whose class name contains ".login." get fixed credentials, so
		    		// the login test can produce a token.
		    		if(inputParamTypeName.indexOf(".login.") != -1) {
		    			System.out.println("The input parameter that matches is:  " + inputParamTypeName);
		    			out.println("input.setLoginID(\"consoleadmin\");");
		    			out.println("input.setPassword(\"password\");");
		    		} else {
		    			out.println("/* Insert custom code here to set values on the input object.  */");
		    		}
		    		
		    		if("void".equals(returnTypeName)) {
		    			out.println("b." + method.getName() + "(env,input);");
		    		} else {
		    			out.println(returnTypeName + " output = b." + method.getName() + "(env,input);");
		    		}
		    		// A login response's token is stored on env, so tests run after the login test
		    		// can use it.
		    		if(returnTypeName.indexOf(".login.") != -1) {
		    			out.println("String token = output.getUserToken();");
		    			out.println("System.out.println(token);");
		    			out.println("env.setTokenId(token);");
		    		} else {
		    			out.println("/* Insert custom code here to work with the output object.  */");
		    		}
		    		
		    		out.untab();
		    		out.println("} catch (Exception e ) {");
		    		out.tab();
		    		out.println("e.printStackTrace();");
		    		out.untab();
		    		out.println("}");
		    		out.untab();
		    		out.println("}");
	    		}
	    		
	    	}
	    	
	    	out.println("public static void main(String[] args) throws Exception {");
	    	out.tab();
	    	out.println(beanName  + "Sample t = new " + beanName  + "Sample();");
	    	out.println("env.setLoginId(\"consoleadmin\");");
	    	out.println("env.setPassword(\"password\");");
	    	out.println("env.setUserId(\"consoleadmin\");");
	    	out.println();
	    	// main calls one test per bean method, in the order getDeclaredMethods returned them.
	    	for (Method method : beanClassMethods) {
	    		out.println("t.test" + method.getName() + "();");
	    	}
	    	out.untab();
	    	out.println("}");
	    	
	    	out.untab();
	    	out.println("}");
	    	out.flush();
	    	out.close();
	    	

	    	
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
	}
	
	/**
	 * Reads the package from the first line containing "package": "package com.x.y;" is trimmed,
	 * substring(8) removes "package ", and the final ";" is dropped to give "com.x.y". Returns
	 * null if no such line exists.
	 */
	private String getPackageNameFromBeanFile(String pathToFile) {
		String returnValue = null;
		try {
			File javaFile = new File(pathToFile);
	    	BufferedReader rdr = new BufferedReader(new FileReader(javaFile));
	    	while(rdr.ready()) {
	    		String nextLine = rdr.readLine();
	    		if(nextLine.indexOf("package") != -1) {
	    			nextLine = nextLine.trim().substring(8);
	    			return nextLine.substring(0, nextLine.length() - 1);
	    		}
	    	}
		} catch(Exception e) {
			throw new BuildException(e);
		}
		return returnValue;
	}
	
	
	private void processJavaServiceFile() throws BuildException {
		try {
			
			
			File javaFile = new File(_serviceClassJavaFilePath);
	    	StringBuffer newFileContents = new StringBuffer();
	    	String nextLine;
	    	BufferedReader rdr = new BufferedReader(new FileReader(javaFile));
	    	boolean importDone = false;
	    	// The whole file is buffered line by line, then written back over the original.
	    	while(rdr.ready()) {
	    		nextLine = rdr.readLine();
	    		if(nextLine.startsWith("@WebServiceClient")) {
	    			// With serverURL "S" and beanName "Account", the wsdlLocation attribute
	    			// becomes "S/Account?WSDL".
	    			nextLine = nextLine.replaceAll("wsdlLocation.*\".*\"", "wsdlLocation = \"" + serverURL + "/" + beanName + "?WSDL\"");
	    			
	    			if(!"true".equalsIgnoreCase(suppressJaxwsHandlers)) {
	    				// The annotation goes on its own line directly after @WebServiceClient and
	    				// names <beanName>Handlers.xml.
	    				nextLine = nextLine + "\n" + "@HandlerChain(file=\"" + beanName + "Handlers.xml\")";
	    			}
	    		} else if(nextLine.trim().startsWith("@WebEndpoint")) {
	    			//do nothing
	    		} else if(nextLine.contains("url = new URL")) {
	    			// The regex is greedy, so everything from the first "(" to the last ")" on the
	    			// line is replaced with the new WSDL URL.
	    			nextLine = nextLine.replaceAll("\\(.*\\)", "(\"" + serverURL + "/" + beanName + "?WSDL" + "\")");
	    		} else if(nextLine.trim().startsWith("logger.warning(\"Failed to create URL for the wsdl Location:")) {
	    			nextLine = nextLine.replaceAll("\\(.*\\)", "(\"Failed to create URL for the wsdl Location:  " + serverURL + "/" + beanName + "?WSDL" + "\")");
	    			System.out.println("");
	    		} else if(nextLine.startsWith("import ") ) {
	    			// The HandlerChain import is added after every import line, whether or not
	    			// handlers are suppressed.
	    			nextLine = nextLine + "\n" + "import javax.jws.HandlerChain;";
	    			importDone = true;
	    		} 
	    		
	    		newFileContents.append(nextLine + "\n");
	    	}
	    	
			Writer fileWriter = new FileWriter(javaFile);
			fileWriter.write(newFileContents.toString());
			fileWriter.flush();
			fileWriter.close();
			
		}catch(Exception e) {
			throw new BuildException(e);
		}
	}
	
	/**
	 * Searches depth first, returning the absolute path of the first file whose name matches
	 * exactly, or null if none does. Sibling order follows listFiles, which is not sorted.
	 */
	private String getPathToFile(String fileToFind, File startFile) {
		String returnValue = null;
		if(startFile != null && startFile.exists()) {
			File[] files = startFile.listFiles();
			
			for(File file : files) {
				String fileName = file.getName();
				if(file.isDirectory()) {
					returnValue = getPathToFile(fileToFind, file);
					if(returnValue != null) {
						return returnValue;
					}
					 
				} else {
					if(fileToFind.equals(fileName)) {
						return file.getAbsolutePath();
					}
				}
			} 
		} else {
			throw new BuildException("Unable to proceed.  " + startFile.getName() + " is not a valid path.");
		}
		return returnValue;
	}


	public void setInputDir(String inputDir) {
		this.inputDir = inputDir;
	}


	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}


	public void setBeanName(String beanName) {
		this.beanName = beanName;
	}


	public void setSuppressJaxwsHandlers(String suppressJaxwsHandlers) {
		this.suppressJaxwsHandlers = suppressJaxwsHandlers;
	}


	public String getSuppressJaxwsHandlers() {
		return suppressJaxwsHandlers;
	}
}
