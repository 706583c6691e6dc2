package com.pelmevel.yfc.rcp.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Parses command line options and puts then in a hashmap that user can later retrieve.
 * Options are specified as "-name=value". Anything else is consided as the "real" arguments.
 */ 

public class YRCArgumentParser {
	Map options = new HashMap();
	String[] arguments = new String[0];

	public YRCArgumentParser(String[] args){
		int i = 0;
		
		// Options must come first. Parsing stops at the first string that lacks a leading '-' or
		// an '='. An empty string throws StringIndexOutOfBoundsException at charAt(0).
		for ( i = 0;i < args.length;i++){
			String currentOption = args[i];
			String currentArg = null;
			String currentValue = null;
			
			// If the string doesn't start with - or has no "=" then we have hit the first of the arguments.
			if (currentOption.charAt(0) != '-' || currentOption.indexOf ("=") <= -1)
				break;
			
			// The name runs up to the first '=' and the value is everything after it. "-a=b=c"
			// gives a -> "b=c". A repeated name keeps its last value.
			currentArg = currentOption.substring (1,currentOption.indexOf ("=") );
			currentValue = currentOption.substring (currentOption.indexOf("=") + 1);
			
			options.put (currentArg,currentValue );
		}
		//Stick the arguments in an array
		if (i < args.length){ 
			arguments = new String[args.length - i];
			for (int j = 0;j < arguments.length ;j++)
				arguments[j] = args[i + j];
		}
	}
	
	public String[] getArgs (){
		return arguments;
	}
	
	public Map getOptions (){
		return options;
	}
	
	public static void main(String[] args) throws Exception {
		YRCArgumentParser parser = new YRCArgumentParser(args);
		
		Map opts = parser.getOptions ();
		
		Iterator i = opts.keySet ().iterator ();
		while (i.hasNext ()){
			String option = (String)i.next ();
			String value = (String)opts.get (option);
			System.out.println( "Option is " + option );
			System.out.println( "Value is  " + value );
			System.out.println ();
		}
	}	
}
