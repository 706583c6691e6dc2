/*
 * Stores or fetches a blob through YIFClientFactory's out-of-band calls and checks the round trip.
 * With method "set" (any case) it reads infile, stores it and writes the returned token to
 * outfile. With "get" it reads the token from the first line of infile, writes the fetched content
 * to outfile and compares it byte by byte with expectedfile. Credentials are passed only when both
 * username and password are set, and any other method value does nothing.
 */
package com.pelmevel.tools.ant.taskdefs;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.jdbc.JDBCBlobTable;
import com.pelmevel.interop.japi.YIFClientFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class OutOfBand extends Task{
	private File infile =  null;
	private File outfile = null;
	private File expectedfile = null;
	private String method = null;
	private String protocol = null;
	private String username = null;
	private String password = null;
	/**
	 * Passed through to the factory calls. setType parses it with Integer.parseInt, so a
	 * non-numeric attribute throws NumberFormatException when the attribute is set.
	 */
	private int type = -1;
	private int iTarget = -1;
	private String referenceTable = "";
	
    public void setTarget(int value){
    	iTarget = value;
    }
    public void setReferenceTable(String value){
    	referenceTable = value;
    }
    public void setType(String value){
    	type = Integer.parseInt(value);
    }
    public void setInfile(File value){
    	infile = value;
    }
    public void setOutfile(File value){
    	outfile = value;
    }
    public void setExpectedfile(File value){
    	expectedfile = value;
    }
    public void setProtocol(String value){
    	protocol = value;
    }
    public void setMethod(String value){
    	method = value;
    }
    public void setUsername(String value){
    	username = value;
    }
    public void setPassword(String value) {
    	password = value;
    }
    
    public void execute() {
    	FileInputStream fis = null;
   		InputStream is = null;
    	HashMap userProps = null;
    	JDBCBlobTable target = null;
    	
    	// Any target value other than TRANSACTIONAL_DATA's integer value, including the default -1
    	// when it differs from that value, selects CONFIGURATION_DATA.
    	if(iTarget == JDBCBlobTable.TRANSACTIONAL_DATA.getIntegerValue()) {
    		target = JDBCBlobTable.TRANSACTIONAL_DATA;
    	} else {
    		target = JDBCBlobTable.CONFIGURATION_DATA;
    	}
    	// If either credential is missing, userProps stays null and is passed as null.
    	if (username != null && password != null) {
    		userProps = new HashMap();
    		userProps.put("username", username);
    		userProps.put("password", password);
    	}    	
    	try {
    		YIFClientFactory factory = YIFClientFactory.getInstance();
       		// A null method throws NullPointerException here, which the catch below turns into
       		// BuildException.
       		if (method.equalsIgnoreCase("set")) {
       			fis = new FileInputStream(infile);
    			String token = null;
    			// A null protocol selects the factory overload that takes no protocol argument.
    			if (protocol == null) {
    				token = factory.setOutOfBandBlob(fis, type, userProps, target, referenceTable);
    			} else {
       				token = factory.setOutOfBandBlob(fis, type, protocol, userProps, target, referenceTable);
    			}
    			// The stream is closed early; the second close in finally has no effect on an
    			// already closed FileInputStream.
    			fis.close();
    			writeTokenToFile(token, outfile);
    		} else if (method.equalsIgnoreCase("get")) {
    			if (protocol == null) {
    				is = factory.getOutOfBandBlob(getTokenFromFile(infile), type, userProps, target);
    			} else {
    				is = factory.getOutOfBandBlob(getTokenFromFile(infile), type, protocol, userProps, target);
    			}
    			writeContentToFile(is, outfile);
    			// Compares only after the fetched content has been fully written and outfile
    			// closed.
    			compareFiles(outfile, expectedfile);
    		}
        } catch (Exception e) {
        	// Every failure, including a BuildException from compareFiles, is replaced by one
        	// generic message; the real cause is printed only to standard error.
        	e.printStackTrace();
        	throw new BuildException(G11N.getString("resources/afc","Error executing OutOfBand."), this.getLocation());
        } finally {
        	if (fis != null) {
        		try {
        			fis.close();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
        	}
        	if (is != null) {
        		try {
        			is.close();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
        	}
        }
    }

    private String getTokenFromFile(File file) throws IOException {
    	String token = null;
    	FileInputStream fis = new FileInputStream(file);
    	InputStreamReader isr = new InputStreamReader(fis);
    	BufferedReader br = new BufferedReader(isr);
    	// Only the first line is used as the token; an empty file gives null.
    	token = br.readLine();
    	br.close();
    	return token;
    }
    
    private void writeTokenToFile(String token, File file) throws IOException {
    	FileWriter writer = new FileWriter(file);
    	writer.write(token);
    	writer.flush();
    	writer.close();
    }
    
    private void writeContentToFile(InputStream is, File file) throws IOException {
    	FileOutputStream fos = new FileOutputStream(file);
    	boolean more = true;
    	byte[] data = new byte[1024];
    	int bytesRead = -1;
    	// Copies in blocks of up to 1024 bytes until read returns -1; the caller closes the input
    	// stream.
    	while(more) {
    		bytesRead = is.read(data);
    		if (bytesRead > -1){
    			fos.write(data, 0, bytesRead);
    		} else {
    			more = false;
    		}
    	}
    	fos.flush();
    	fos.close();    	
    }
    
    private void compareFiles(File file1, File file2) throws IOException {
    	InputStream stream1 = new FileInputStream(file1);
    	InputStream stream2 = null;
    	try {
    	stream2 = new FileInputStream(file2);

    	int byte1 = -1;
    	int byte2 = -1;
    	// Reads both files in step. If file2 is shorter, its read returns -1, which differs from
    	// any byte of file1, and the comparison fails.
    	while ((byte1 = stream1.read()) != -1){
    		byte2 = stream2.read();
    		if(byte1 != byte2){
    			throw new BuildException(G11N.getString("resources/afc","File comparison failure:")+" "+ file1.getAbsolutePath()
    				+ ", " + file2.getAbsolutePath());
    		}
    	}
    	// Catches a longer file2. For example, "ab" against "abc" matches a and b, then this read
    	// returns 'c' instead of -1.
    	byte2 = stream2.read();
    	if (byte2 != -1){
			throw new BuildException(G11N.getString("resources/afc","File comparison failure:")+" "+ file1.getAbsolutePath()
    				+ ", " + file2.getAbsolutePath());
    	}
    	} finally {
    		// The nested finally closes stream2 even if closing stream1 throws.
    		try {
    			stream1.close();
    		} finally {
    			if (stream2 != null) {
    				stream2.close();
    			}
    		}
    	}
    }
}
