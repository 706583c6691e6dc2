package com.pelmevel.tools.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Splits up a string array into options and arguments.
 * Leading elements starting with '-' are options; an option takes the
 * following element as its value unless that element starts with '-'
 * and is longer than one character. Parsing of options stops at the first
 * element that does not start with '-'; it and all following elements
 * are the arguments.
 * Option names are case sensitive by default; when case insensitive,
 * getOptions() returns all keys in lower case.
 */

public class ArgumentParser {
	
	private Map<String,String> options = new HashMap<String,String>();
	private String[] arguments = new String[0];
	   
    /**
     * Option names are case sensitive unless the two-argument constructor is given false.
     */
    public ArgumentParser (String [ ] args ) {
       this(args, true);
    }
    /**
     * Splits up a string array into options and arguments
     * Parser identifies the options and arguments in a command line string.
     * The command boolean parameter indicates if names of the options are case or not.
     * @param args, the command string array 
     * @param isCaseSensitive boolean parameter declaring if names of the options are case or not, 
     *        false indicates insensitive and true indicates sensitive of option names.
     */
    public ArgumentParser(String [ ] args, boolean isCaseSensitive) {
    	int i = 0;
	  	for (i = 0; i < args.length; i++) {
	        String currentArg = args[i];
	        String nextArg = (i+1 < args.length ? args[i+1] : null);
	        // An empty element throws StringIndexOutOfBoundsException here.
	        if (currentArg.charAt(0) == '-') {
	            // This skips "--" and stops option parsing; the elements after it are the arguments.
	            if (currentArg.equals("--")) {
	                i++;
	                break;
	            } else if ((nextArg != null) && ((nextArg.length() <= 1) ||  
	            		(nextArg.length() > 0  && nextArg.charAt(0) != '-'))) {
	            	// Only one leading dash is removed: "-name" gives key "name", "--name" gives
	            	// key "-name".
	            	options.put(currentArg.substring(1), nextArg);
	                i++;
	             } else {
	                // A flag without a value is stored with a null value, so use containsKey to
	                // test for it.
	                options.put(currentArg.substring(1), null);
	            }
	        } else {
	            break;
	        }
	    }
  	    
  	    // convert map to lower case if not case sensistive 
  	    if( ! isCaseSensitive ) {
  	    	// Keys that differ only in case collapse into one, and which value survives depends on
  	    	// HashMap iteration order.
  	    	Map<String,String> newOptions = new HashMap<String,String>();
  	    	for (Map.Entry<String,String> entry : options.entrySet()) {
    		    newOptions.put(entry.getKey().toLowerCase(),entry.getValue());
    		}
    		options= newOptions;
  	    }
  	    
  	    // When the loop ends, i indexes the first argument; if every element was consumed,
  	    // arguments stays an empty array.
  	    if (i < args.length) {
	        arguments = new String[ args.length - i ];
	        for (int j = 0;  j < arguments.length ;j++ )
	            arguments[j] = args[i+j];
	    }
	    
  	    
  	}
  
    /**
     * Used by getArgs() to access the command arguments. 
     * @return String [ ] the command arguments
     */
	public String[] getArgs() {
		return arguments;
	}
	/**
     * Used by getOptions() to access the command options. 
     * @return Map<String,String> the command options
     */
	public Map<String,String> getOptions() {
		return this.options;
	}
}
