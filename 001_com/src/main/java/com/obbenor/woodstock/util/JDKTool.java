/*
 * Prints the running JVM's java.version or java.vendor system property once for each command-line
 * argument that selects one.
 */
package com.obbenor.woodstock.util;

public class JDKTool {
	
	//flag values
	private static final int VERSION_FLAG = 0;
	private static final int VENDOR_FLAG = 1;
	
	private static String[] ARG_LIST = { "-jdkversion", "-jdkvendor" };

	/**
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		
		for(int i=0; i < args.length; i++){
			
			int argType = -1;
			
			for(int j=0; j < ARG_LIST.length; j++){
				
				// Matches when the argument is a substring of the option, so "-jdkv" selects the
				// version; break makes "-jdk" print only the version.
				if(ARG_LIST[j].contains(args[i])){
					
					argType = j;
					processArg(argType);
					break;
				}
			}
		}
	}
	
	/**
	 * process JDK arguments
	 * @param argType
	 */
	private static void processArg(int argType){
		
		String JDKVersion = System.getProperty("java.version");
		String JDKVendor = System.getProperty("java.vendor");
		
		// argType is the option's index in ARG_LIST, which lines up with the flag constants.
		switch(argType){
			case VERSION_FLAG: System.out.println(JDKVersion); break;
			case VENDOR_FLAG: System.out.println(JDKVendor); break;
			default: break;
		}
	}

}
