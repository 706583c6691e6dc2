/*
 * Ant task that points a generated JAX-WS client at a configured server and then writes a sample
 * client beside it. execute first calls initialize, which searches inputDir recursively for the
 * bean and service Java sources and stores their paths and class names in fields.
 * processJavaServiceFile then rewrites the service source in place, setting the WSDL location to
 * serverURL/beanName?WSDL and, unless suppressed, adding a handler chain. Finally writeSampleCode
 * loads both classes by reflection, so they must already be compiled onto the classpath, and emits
 * beanNameSample.java. Both later steps read the fields that initialize sets, so this call order
 * is required.
 */
package com.pelmevel.tools.ant;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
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
	private String serverURL = "";
	private String beanName = "";
	private boolean generateTestCode = true;
	private String _serviceClassName;
	private String _methodNameOfGetBeanPortMethod;
	private String _serviceClassJavaFilePath = "";
	private String _beanClassJavaFilePath = "";
	private String _beanClassName = "";
	private String suppressJaxwsHandlers = "false";

	/**
	 * Command-line entry point: the option keys inputdir, serverurl, beanname and
	 * suppressjaxwshandlers fill the same fields that Ant sets through the setters, and an option
	 * that is left out becomes null.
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

	/**
	 * Resolves both source files before any rewriting and throws BuildException when inputDir is
	 * not an existing directory. Both searches must end with a found path, because the name
	 * extraction below reads the paths directly.
	 */
	public void initialize() {

		File inputDirFile = new File(this.inputDir);
		if (((inputDirFile == null) || (!inputDirFile.exists()) || (!inputDirFile.isDirectory()))) {
			throw new BuildException(G11N.getString("resources/afc", "Invalid input directory : ") + this.inputDir);

		}
		// The seven characters removed are the length of Service: beanName OrderService is
		// searched first as Order.java, then as OrderService.java.
		String beanNameSearchString = beanName;
		if (beanName.endsWith("Service"))
			beanNameSearchString = beanNameSearchString.substring(0, beanNameSearchString.length() - 7);
		_beanClassJavaFilePath = getPathToFile(beanNameSearchString + ".java", inputDirFile);
		if (_beanClassJavaFilePath == null) {
			_beanClassJavaFilePath = getPathToFile(beanName + ".java", inputDirFile);
		}
		// The service source is tried as beanName + Service.java, then beanName + _Service.java,
		// then beanName.java, and the first hit wins; for beanName Order that is
		// OrderService.java, Order_Service.java, Order.java.
		_serviceClassJavaFilePath = getPathToFile(beanName + "Service.java", inputDirFile);
		if (_serviceClassJavaFilePath == null) {

			_serviceClassJavaFilePath = getPathToFile(beanName + "_Service.java", inputDirFile);
		}
		if (_serviceClassJavaFilePath == null) {

			_serviceClassJavaFilePath = getPathToFile(beanName + ".java", inputDirFile);

		}

		int lastSlash = _serviceClassJavaFilePath.lastIndexOf(File.separator) + 1;
		_serviceClassName = _serviceClassJavaFilePath.substring(lastSlash);
		_serviceClassName = _serviceClassName.substring(0, _serviceClassName.lastIndexOf(".java"));

		lastSlash = _beanClassJavaFilePath.lastIndexOf(File.separator) + 1;
		_beanClassName = _beanClassJavaFilePath.substring(lastSlash);
		_beanClassName = _beanClassName.substring(0, _beanClassName.lastIndexOf(".java"));

		G11N.printString("resources/afc", "Service Class:{1}", new Object[] { this._serviceClassName });
		G11N.printString("resources/afc", "Service Java File:{1}",
				new Object[] { this._serviceClassJavaFilePath });
		G11N.printString("resources/afc", "Bean Class:{1}", new Object[] { this._beanClassName });
		G11N.printString("resources/afc", "Bean Java File:{1}",
				new Object[] { this._beanClassJavaFilePath });
	}

	/**
	 * A failure in processJavaServiceFile stops execute with a BuildException, whereas
	 * writeSampleCode catches its own exceptions and only prints them.
	 */
	public void execute() {
		initialize();
		processJavaServiceFile();
		if (generateTestCode) {
			G11N.printString("resources/afc", "Generating test code for {1}", new Object[] { this._serviceClassName });

			writeSampleCode();
		}
	}

	/**
	 * Writes beanNameSample.java beside the bean source. Any exception, including a class that is
	 * not on the classpath, is printed and ends generation without failing the build.
	 */
	private void writeSampleCode() throws BuildException {

		try {
			// Console credentials come from the CONSOLE_USER and CONSOLE_PWD system properties,
			// with fallbacks, and are written literally into the generated code.
			String consoleUserName = System.getProperty("CONSOLE_USER", "admin");

			String consolePassword = System.getProperty("CONSOLE_PWD", "password");
			String packageName = getPackageNameFromBeanFile(this._beanClassJavaFilePath);
			// The service class is found by its short name joined to the package read from the
			// bean source, so both classes must share that package.
			Class serviceClass = Class.forName(packageName + "." + this._serviceClassName);
			Method[] serviceClassMethods = serviceClass.getDeclaredMethods();
			// Picks the port getter, a zero-argument method that returns the bean class; if
			// several match, the last one in getDeclaredMethods order is kept.
			for (Method method : serviceClassMethods) {
				Class returnType = method.getReturnType();

				String returnTypeName = returnType.getName();
				if ((packageName + "." + _beanClassName).equals(returnTypeName)) {
					Class[] paramClasses = method.getParameterTypes();
					if (paramClasses.length != 0)
						continue;
					_methodNameOfGetBeanPortMethod = method.getName();
				}

			}

			String parentPath = new File(_beanClassJavaFilePath).getParent();
			// getName keeps only the last segment of beanName + Sample.java, so the file is
			// created in the bean source's directory.
			ToolStream out = new ToolStream(new PrintWriter(
					parentPath + File.separator + new File(beanName + "Sample.java").getName()));

			out.println("package " + packageName + ";");
			out.println();
			out.println("public class " + beanName + "Sample { ");
			out.println();
			out.tab();

			// The sample shares one static environment, service and port across all generated
			// tests, so a token stored on env by a login test is seen by the calls made after it.
			out.println("static " + packageName + ".XBeanWSEnv env = new " + packageName + ".XBeanWSEnv();");
			out.println("static " + packageName + "." + _serviceClassName + " bs = new " + packageName + "."
					+ _serviceClassName + "();");
			out.println("static " + packageName + "." + _beanClassName + " b = bs." + _methodNameOfGetBeanPortMethod
					+ "();");
			out.println();
			Class beanClass = Class.forName(packageName + "." + this._beanClassName);
			Method[] beanClassMethods = beanClass.getDeclaredMethods();
			// Emits one testX method per declared bean method, in getDeclaredMethods order. The
			// generated call b.X(env,input) expects each method to take the environment first and
			// its input second, and the input type is read from the second parameter.
			for (Method method : beanClassMethods) {
				Class returnType = method.getReturnType();
				if (returnType == null)
					continue;
				String returnTypeName = method.getReturnType().getName();
				Class[] paramClasses = method.getParameterTypes();

				String inputParamTypeName = paramClasses[1].getName();
				out.println("public void test" + method.getName() + "() {");
				out.tab();
				out.println("try {");
				out.tab();
				out.println(inputParamTypeName + " input = new " + inputParamTypeName + "();");
				// Input types whose name contains .login. are filled with the console credentials;
				// any other input is left for the user to complete.
				if (inputParamTypeName.indexOf(".login.") != -1) {
					G11N.printString("resources/afc", "The input parameter that matches is:{1}",
							new Object[] { inputParamTypeName });
					out.println("input.setLoginID(\"" + consoleUserName + "\");");
					out.println("input.setPassword(\"" + consolePassword + "\");");
				} else {
					out.println("/* Insert custom code here to set values on the input object.  */");
				}
				if ("void".equals(returnTypeName)) {
					out.println("b." + method.getName() + "(env,input);");
				} else {
					out.println(returnTypeName + " output = b." + method.getName() + "(env,input);");

				}

				// A login output is expected to expose getUserToken; its token is stored on env
				// for the calls that follow.
				if (returnTypeName.indexOf(".login.") != -1) {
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
			// The generated main sets the environment credentials, then calls the tests in the
			// same order they were emitted, so a login method's token reaches the tests that come
			// after it.
			out.println("public static void main(String[] args) throws Exception {");
			out.tab();
			out.println(beanName + "Sample t = new " + beanName + "Sample();");
			out.println("env.setLoginId(\"" + consoleUserName + "\");");
			out.println("env.setPassword(\"" + consolePassword + "\");");
			out.println("env.setUserId(\"" + consoleUserName + "\");");
			out.println();
			for (Method method : beanClassMethods) {
				out.println("t.test" + method.getName() + "();");

			}

			out.untab();
			out.println("}");

			out.untab();
			out.println("}");
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Takes the first line containing package anywhere, even inside a comment, trims it, drops the
	 * first eight characters and the last one: package a.b; gives a.b. Returns null when no line
	 * matches, and read errors become a BuildException.
	 */
	private String getPackageNameFromBeanFile(String pathToFile) {
		String returnValue = null;
		try {
			File javaFile = new File(pathToFile);
			BufferedReader rdr = new BufferedReader(new FileReader(javaFile));
			while (rdr.ready()) {
				String nextLine = rdr.readLine();
				if (nextLine.indexOf("package") != -1) {
					nextLine = nextLine.trim();
					nextLine = nextLine.substring(8);
					nextLine = nextLine.substring(0, nextLine.length() - 1);
					returnValue = nextLine;
					break;
				}
			}
		} catch (Exception e) {
			throw new BuildException(e);
		}
		return returnValue;
	}

	/**
	 * Reads the service source fully into memory, rewrites selected lines, then writes the result
	 * back over the same file. Each line is handled by the first matching branch only.
	 */
	private void processJavaServiceFile() throws BuildException {
		try {
			File javaFile = new File(this._serviceClassJavaFilePath);

			StringBuffer newFileContents = new StringBuffer();
			BufferedReader rdr = new BufferedReader(new FileReader(javaFile));
			String nextLine;
			boolean importDone = false;
			while (rdr.ready()) {
				nextLine = rdr.readLine();
				// The greedy pattern replaces everything from wsdlLocation to the last quote on
				// the line; with serverURL S and beanName Order the value becomes S/Order?WSDL.
				// The added handler chain names the file OrderHandlers.xml.
				if (nextLine.startsWith("@WebServiceClient")) {
					nextLine = nextLine.replaceAll("wsdlLocation.*\".*\"",
							"wsdlLocation = \"" + this.serverURL + "/" + this.beanName + "?WSDL\"");
					if(!Utils.isTrue(this.suppressJaxwsHandlers)){
						nextLine = nextLine + "\n" + "@HandlerChain(file=\"" + this.beanName + "Handlers.xml\")";
					}

				} else if (nextLine.trim().startsWith("@WebEndpoint")) {
				} else if (nextLine.contains("url = new URL")) {
					// The greedy parentheses pattern replaces everything from the first ( to the
					// last ) on the line with the quoted WSDL address.
					nextLine = nextLine.replaceAll("\\(.*\\)", "(\"" + this.serverURL + "/" + this.beanName + "?WSDL"
							+ "\")");
				} else if (nextLine.trim()
						.startsWith("logger.warning(\"Failed to create URL for the wsdl Location:")) {
					// The warning text is rewritten the same way, so its message names the new
					// address.
					nextLine = nextLine.replaceAll("\\(.*\\)", "(\"Failed to create URL for the wsdl Location:  "
							+ this.serverURL + "/" + this.beanName + "?WSDL" + "\")");
					System.out.println("");
				} else if (nextLine.startsWith("import ")) {
					// Appended after every import line, even when handlers are suppressed; Java
					// ignores an identical single-type import that is repeated.
					nextLine = nextLine + "\n" + "import javax.jws.HandlerChain;";
					importDone = true;
				}
				newFileContents.append(nextLine + "\n");
			}
			Writer fileWriter = new FileWriter(javaFile);
			fileWriter.write(newFileContents.toString());
			fileWriter.flush();
			fileWriter.close();
		} catch (Exception e) {
			throw new BuildException(e);
		}
	}

	/**
	 * Depth-first search under startFile for a file named exactly fileToFind. It returns the
	 * absolute path of the first match in listFiles order, which File does not define, or null if
	 * there is none; a subdirectory's non-null result is returned at once, so later siblings are
	 * skipped.
	 */
	private String getPathToFile(String fileToFind, File startFile) {
		String returnValue = null;
		if ((startFile == null) || (!startFile.exists())) {
			throw new BuildException(G11N.getString("resources/afc","Unable to proceed.")+" " + startFile.getName() +G11N.getString("resources/afc","is not a valid path."));
		}

		File[] files = startFile.listFiles();
		for (File file : files) {
			String fileName = file.getName();
			if (file.isDirectory()) {
				returnValue = getPathToFile(fileToFind, file);
				if (returnValue != null) {
					return returnValue;
				}
			} else {
				if (fileToFind.equals(fileName)) {
					return file.getAbsolutePath();
				}
			}
		}
		return returnValue;
	}

	/**
	 * Ant calls these setters for the task attributes inputDir, serverURL, beanName and
	 * suppressJaxwsHandlers.
	 */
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
