/*
 * Ant task that collects error sections from build log files into one report and sets a result
 * property to 1 when any were found, 0 otherwise. It reads the single file named by inputLogFile
 * inside directory, or, when that is null, every *.log file directly in directory. In each file, a
 * line containing <Errors> starts a block copied up to and including the line with </Errors>. A
 * line containing BUILD FAILED starts a block copied up to the line with Total time:. All blocks
 * build up in the errorMessage field and are appended to outputLogFile at the end.
 */
package com.pelmevel.tools.ant;

import com.ibm.sterling.G11N;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.InputStreamReader;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;

/**
 * Task to grep errors recursively in all the log files
 */
public class GrepErrors extends Task {

	private String 					directory;
	private File 					logFile; 
	private String					outputLogFile;
	private String                  inputLogFile;
 	/**
 	 * Holds the text of every file read in one run. Its content also decides the result value, so
 	 * a marker found in any file yields 1.
 	 */
 	private StringBuffer				errorMessage = new StringBuffer();
	/**
	 * Name of the property that receives "1" or "0"; when null, no property is set.
	 */
	private String					resultProperty;
	
	public GrepErrors() {
	}
	
	public String getDirectory() {
		return directory;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public String getInputLogFile() {
		return inputLogFile;
	}

	public void setInputLogFile(String inputLogFile) {
		this.inputLogFile = inputLogFile;
	}

	public void setLogFile(File logFile) {
		this.logFile = logFile;
	}
	
	public void execute() throws BuildException {
		DirectoryScanner ds = new DirectoryScanner();
		// Without a ** prefix this pattern only matches .log files in the base directory itself,
		// not in subdirectories.
		String[] includes = { "*.log" };
		ds.setIncludes(includes);
		ds.setBasedir(new File(directory));
		ds.setCaseSensitive(true);     
		// The scan runs in both branches, but its included files are used only when inputLogFile
		// is null.
		ds.scan();
		if(inputLogFile != null)
		{
		   try {
					// The input name is joined onto directory, so it must be given relative to
					// that directory.
					setLogFile(new File(directory + File.separator + inputLogFile));
					G11N.printString("resources/afc", "logFile:{1}", new Object[] {logFile});
			
		       	//	Get the object of DataInputStream
				FileInputStream logFileStream = new FileInputStream(logFile);
				DataInputStream in = new DataInputStream(logFileStream);
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				String strLine;
				//Read File Line By Line
				while ((strLine = br.readLine()) != null)   {					
					// The <Errors> line itself is not copied. appendMessage writes a literal
					// <Errors> tag instead, and that tag is what the later indexOf check finds.
					if(strLine.indexOf("<Errors>") >=0) {
						errorMessage.append("**********************************"+ System.getProperty("line.separator"));					
						errorMessage.append(System.getProperty("line.separator"));
						errorMessage.append("File Name "+ logFile + System.getProperty("line.separator") + System.getProperty("line.separator"));					
						errorMessage.append(System.getProperty("line.separator"));
						errorMessage.append(System.getProperty("line.separator"));
						// Reads from the same reader, so the outer loop resumes after the closing
						// </Errors> line.
						appendMessage(br);						
					}
					if(strLine.indexOf("BUILD FAILED") >=0)
					{
						errorMessage.append(strLine);
						errorMessage.append(System.getProperty("line.separator"));
						// Copies every line after BUILD FAILED until one contains Total time:,
						// which is appended a second time before the break. If no such line comes,
						// the rest of the file is copied.
						while((strLine = br.readLine()) != null)
						{
							System.out.println("strLine ********" + strLine);
							errorMessage.append(strLine);
							errorMessage.append(System.getProperty("line.separator"));
							if(strLine.indexOf("Total time:") >=0)
							{
								errorMessage.append(strLine);
								break;							
							}						
						}  						
					}
				}
				FileWriter fw = null;
				BufferedWriter out = null;
				try  {
					//	Open the output file in append mode
						fw = new FileWriter(outputLogFile,true);
					out = new BufferedWriter(fw);
				}  catch (FileNotFoundException fe)  {
					fw = new FileWriter(outputLogFile);
					out = new BufferedWriter(fw);
				}
				G11N.printString("resources/afc", "errorLogFile:{1}", new Object[] {outputLogFile});
		       	
		   		if(errorMessage != null){
					// For example, a log with an error block gives a buffer containing <Errors>,
					// so the result is 1. A log with neither marker leaves the buffer empty, so
					// the result is 0.
					if(errorMessage.indexOf("<Errors>") >= 0 || errorMessage.indexOf("BUILD FAILED") >=0)
						setResultPropertyValue(1);
					else
					    setResultPropertyValue(0);
					out.write(errorMessage.toString());
		   		}
		   		out.close();
				//Close the input stream
				if (br != null)
					br.close();
			if (in != null)
				in.close();
			if (logFileStream != null)
				logFileStream.close();
		  }
		  catch (Exception e) {	
			// Any failure, including a missing input file, stops the build with a BuildException
			// that wraps the cause.
			throw new BuildException(e);
		  }
		 }
		 else{
		  	String[] files = ds.getIncludedFiles();
		  	try {
				// Each error block is preceded by the name of the file it came from, so blocks
				// from several logs can be told apart in the report.
				for (int i=0;i<files.length;i++) {
					setLogFile(new File(directory + File.separator + files[i]));					
					G11N.printString("resources/afc", "logFile:{1}", new Object[] {logFile});
			               	
					//Get the object of DataInputStream
					FileInputStream logFileStream = new FileInputStream(logFile);
					DataInputStream in = new DataInputStream(logFileStream);
					BufferedReader br = new BufferedReader(new InputStreamReader(in));
					String strLine;
					//Read File Line By Line
					while ((strLine = br.readLine()) != null)
					{
						if(strLine.indexOf("<Errors>") >=0)
						{
							errorMessage.append("**********************************"+ System.getProperty("line.separator"));
							errorMessage.append(System.getProperty("line.separator"));
							errorMessage.append("File Name "+ logFile + System.getProperty("line.separator") + System.getProperty("line.separator"));
							errorMessage.append(System.getProperty("line.separator"));
							errorMessage.append(System.getProperty("line.separator"));
							appendMessage(br);						        
						}
						if(strLine.indexOf("BUILD FAILED") >=0)
						{
							errorMessage.append(strLine);
							errorMessage.append(System.getProperty("line.separator"));                                                                       
						   while((strLine = br.readLine()) != null)
						   {
						      System.out.println("strLine ********" + strLine);
						      errorMessage.append(strLine);
						      errorMessage.append(System.getProperty("line.separator"));                                                            
						      if(strLine.indexOf("Total time:") >=0)
						      {
						         errorMessage.append(strLine);
						         break;
						      }
					      }
					   }                                                
					}
					
					//Close the input stream
					if (br != null)
						br.close();
					if (in != null)
						in.close();
					if (logFileStream != null)
						logFileStream.close();
                }
				// The report is opened and written only after every file has been read, so a
				// failure partway through the loop writes nothing.
				FileWriter fw = null;
				BufferedWriter out = null;
				try {
					fw = new FileWriter(outputLogFile,true);
					out = new BufferedWriter(fw);
				} catch (FileNotFoundException fe) {
					fw = new FileWriter(outputLogFile);
					out = new BufferedWriter(fw);
				}
				G11N.printString("resources/afc", "errorLogFile:{1}", new Object[] {outputLogFile});
				if(errorMessage != null) {
					if(errorMessage.indexOf("<Errors>") >= 0 || errorMessage.indexOf("BUILD FAILED") >=0)
				    	setResultPropertyValue(1);
				    else
				        setResultPropertyValue(0);
					out.write(errorMessage.toString());
			  	}
				out.close();
		  }
		  catch (Exception e) {
			throw new BuildException(e);
		  }
		}
    }
  /**
   * Starts the block with a literal <Errors> tag, then copies each following line plus a line
   * separator. It stops after the first line containing </Errors>, or at end of file.
   */
  private void appendMessage(BufferedReader br) throws Exception {
	String strLine;
	errorMessage.append("<Errors>");
	while((strLine = br.readLine()) != null)  {
		System.out.println("strLine ********" + strLine);
		errorMessage.append(strLine);
		errorMessage.append(System.getProperty("line.separator"));                        
		if(strLine.indexOf("</Errors>") >= 0)                            
		{                                                                
		break;                                                         
		}                                                                
	}
	}

	/**
 	* @return Returns the outputLogFile.
 	*/
	public String getOutputLogFile() {
		return outputLogFile;
	}
	
	/**
	* @param outputLogFile The outputLogFile to set.
	*/
	public void setOutputLogFile(String outputLogFile) {
		this.outputLogFile = outputLogFile;
	}
	/**
	 * sets the property with the return value of this task.
	 * does nothing if returnProperty is null.
	 */
	protected void setResultPropertyValue(int result){
		String res = Integer.toString(result);
		if(resultProperty != null){
			// setNewProperty leaves a property that is already set unchanged, so the first result
			// written in a build is the one that stays.
			getProject().setNewProperty(resultProperty, res);
		}
	}
	public void setResultProperty(String resultProperty) {
		this.resultProperty = resultProperty;
	}
	
}
