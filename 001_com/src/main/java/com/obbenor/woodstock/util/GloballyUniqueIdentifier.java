/*
 * Produces string identifiers from one shared generator. getInstance creates it once: either the
 * class named by the guid.generation.class property or this class. This class's constructor caches
 * the short host name, the servername property and the start time in hex. getGUID joins these
 * values with a counter that is incremented under a static lock. A yfs property switches the
 * output to a form that begins with a random three-digit number.
 */
package com.obbenor.woodstock.util;

import com.obbenor.woodstock.util.frame.Manager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Random;

/**
 * 
 * This class is responsible for the generation of Globally Unique Identifiers.
 */
public class GloballyUniqueIdentifier implements IGUIDGenerator {
    private static Object bogusStaticObject = "foo_bar_baz";
    private static IGUIDGenerator guid = null;
    private transient long counter = 0;
    private transient String hostName = null;
    private transient String currentTimeMillis = null;
    private transient String nodeName = null;
    
    private static boolean isSkewedGenerationEnabled = false;
    private static String guidImplClass = null;
    
    static {
        // Skewed mode is on only when the property equals "true", ignoring case; any other value,
        // or no value, keeps the hostname-first form.
        if(Manager.getProperty("yfs", "yfs.enable.positive.skewed.guid.generation") != null &&
        		Manager.getProperty("yfs", "yfs.enable.positive.skewed.guid.generation").equalsIgnoreCase("true")) {
        	isSkewedGenerationEnabled = true;
        }
    	
    	// Read once at class load; a null or empty value makes getInstance build this class
    	// instead of loading one by name.
    	guidImplClass = Manager.getProperty("yfs", "guid.generation.class");
    }

    /**
     * Private constructor
     */
    private GloballyUniqueIdentifier() {
        initHexCurrentTimeMillis();

        try {
            String fullHostName = InetAddress.getLocalHost().getHostName();
            // Only the part before the first dot is kept, so "node7.lan" becomes "node7"; a name
            // with no dot is used whole.
            int index = fullHostName.indexOf('.');
            if (index != -1) {
                hostName = fullHostName.substring(0, index);
            } else {
                hostName = fullHostName;
            }
        } catch (UnknownHostException uhe) {
            System.err.println("cannot determine hostname " + uhe);
            uhe.printStackTrace();
            hostName = "UnknownHost:";
        }
        // If this returns null, StringBuffer.append later writes it as the text "null" in every
        // identifier.
        nodeName = Manager.getProperty("servername");
    }

    public static IGUIDGenerator getInstance() {
        if (guid == null) {
            synchronized (bogusStaticObject) {
            	// The inner null check only guards the default path; the reflective branch assigns
            	// the instance directly once inside the lock.
            	if(guidImplClass == null || guidImplClass.length() <=0) {
	                if (guid == null) {
	                    guid = new GloballyUniqueIdentifier();
	                }
            	}
            	else {
            		// Do reflection.
            		try{
            			// Loads the configured class by name and calls its no-arg constructor. If
            			// the class does not implement IGUIDGenerator, the cast fails, and like
            			// any other exception here this falls back to this class.
            			Class implClass = Class.forName(guidImplClass);
            			guid = (IGUIDGenerator)implClass.newInstance();
            		}
            		catch(Exception e) {
            			System.err.println("Cannot initialize guid generator class " +
							guidImplClass);
            			guid = new GloballyUniqueIdentifier();
            		}            		
            	}
            }
        }
        return guid;
    }
    
    private void getCounter(StringBuffer pBuffer) {
        long tempCounter;
        synchronized (bogusStaticObject) {
            // At Long.MAX_VALUE the counter restarts at 1 and the hex timestamp is refreshed, so
            // the timestamp-plus-counter pair differs from the earlier run.
            if (counter < Long.MAX_VALUE) {
                counter++;
            } else {
                counter = 1;
                initHexCurrentTimeMillis();
            }
            tempCounter = counter;
            
            // The timestamp is appended inside the lock so it stays paired with the counter value
            // taken in the same step.
            pBuffer.append(currentTimeMillis);
        }
        pBuffer.append(":");
        pBuffer.append(tempCounter);
    }
    
    private void getNewCounter(StringBuffer pBuffer) {
        synchronized (bogusStaticObject) {
        	// Writes ":counter:hextime:" so the caller can append the host name right after it.
        	pBuffer.append(":");
            if (counter < Long.MAX_VALUE) {
                counter++;
            } else {
                counter = 1;
                initHexCurrentTimeMillis();
            }
            long tempCounter = counter;
            pBuffer.append(tempCounter);
            pBuffer.append(":");
            pBuffer.append(currentTimeMillis);
            pBuffer.append(":");
        }
        
       
    }
    
    private void initHexCurrentTimeMillis() {
        // Base-16 text of the millisecond clock; for example, 255 ms gives "ff".
        currentTimeMillis = Long.toString(System.currentTimeMillis(), 16);
    }
    
    public String toString() {
        return getGUID();
    }

    /**
     * Returns a Globally Unique ID that consists of the hostname, nodename, time value in hex, and a unique running ID.
     * 
     * @return String representing the Globally Unique ID.
     */
    public String getGUID() {
        StringBuffer toReturn = new StringBuffer();
        // skewed form starts with a random number instead of the hostname
        if(isSkewedGenerationEnabled == true) {
        	// With random 7 and counter 42 this gives "007:42:<hex time>:node7:server1", while the
        	// default form is "node7:server1:<hex time>:42".
        	toReturn.append(get3digitzeropaddedRandomNumber());
            getNewCounter(toReturn);
            toReturn.append(hostName);
            toReturn.append(":");
            toReturn.append(nodeName);
        }
        else {
        toReturn.append(hostName);
        toReturn.append(":");
        toReturn.append(nodeName);
        toReturn.append(":");
        getCounter(toReturn);
        }
        return toReturn.toString();
    }

    public static String get3digitzeropaddedRandomNumber() {
    	Random randomnumber = new Random();
        // nextInt(999) yields 0 to 998, and the "000" pattern pads the result to three digits, so
        // 7 becomes "007".
        int rnumber = randomnumber.nextInt(999);
        NumberFormat nf = new DecimalFormat("000");
        return nf.format(rnumber);
      
    }

    /**
     * Prints ten identifiers; println calls toString, which delegates to getGUID.
     */
    public static void main(String[] pArgs) {
        for (int x = 0; x < 10; x++) {
            System.out.println(GloballyUniqueIdentifier.getInstance());
        }
    }
}
