/*
 * Chooses, once when the class loads, the IJDBCVendor implementation used for
 * application-server-specific JDBC handling, and hands it out through a package-private singleton.
 * A class named by the DB property "vendorImpl" wins. Otherwise a regression-JVM check, or the
 * vendor string from Manager.getVendor, selects a built-in implementation, with OtherVendor as the
 * fallback.
 */
package com.obbenor.woodstock.util.frame.jdbc;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.yfc.log.YFCLogCategory;

public class JDBCVendor {
	private static YFCLogCategory cat = YFCLogCategory.instance(JDBCVendor.class);
	private final static String VENDOR_NOAPP = "noapp";
	private final static String VENDOR_SHELL = "shell";
	private final static String VENDOR_WEBLOGIC = "weblogic";
	private final static String VENDOR_WEBSPHERE = "websphere";
	private final static String VENDOR_JBOSS = "jboss";
	private final static String VENDOR_OTHER = "other";
	
	/**
	 * Created before the static block below runs, since static initializers execute in text order;
	 * the block then fills in vendorImpl.
	 */
	private static JDBCVendor _ins = new JDBCVendor(Manager.getVendor());
	
	static {
		_ins._getVendorImpl();
	}
	
	static JDBCVendor getInstance() {
		return _ins;
	}	
	
	private IJDBCVendor vendorImpl;
	private String vendor;
	
	private JDBCVendor(String vendor) {
		this.vendor = vendor;
	}
	
	IJDBCVendor getVendorImpl() {
		return vendorImpl;
	}
	
	/**
	 * Tries the custom class first; the built-in chain runs only when that left vendorImpl null.
	 * The regression check outranks the vendor string: vendor "weblogic" in a regression JVM with
	 * the tran flag set still gets NoAppVendor.
	 */
	private void _getVendorImpl() {
		getCustomVendorImpl();		
		
		if (vendorImpl==null) {
			vendor = Manager.getVendor();
			
			if(defaultVendorAsNoapp()) {
				vendorImpl = new NoAppVendor();
			} else if (VENDOR_JBOSS.equals(vendor)) {
				vendorImpl = new JbossVendor();
			} else if (VENDOR_WEBLOGIC.equals(vendor)) {
				vendorImpl = new WeblogicVendor();
			} else if (VENDOR_WEBSPHERE.equals(vendor)) {
				vendorImpl = new WebsphereVendor();
			} else if (VENDOR_NOAPP.equals(vendor)) {
				vendorImpl = new NoAppVendor();
			} else if (VENDOR_SHELL.equals(vendor)) {
				vendorImpl = new ShellVendor();			
			} else if (VENDOR_OTHER.equals(vendor)) {
				vendorImpl = new OtherVendor();			
			} else {
				// An unrecognized or null vendor falls back to OtherVendor, and the warning is
				// written only when debug logging is enabled.
				if (cat.isDebugEnabled()) {
					cat.warn("vendor is set to '"+vendor+"', fallback to "+"-Dvendor="+VENDOR_OTHER);
				}
				vendorImpl = new OtherVendor();		
			}
		}		
	}
	
	/**
	 * Reflection failures are logged and swallowed, and an object of the wrong type is logged and
	 * discarded. In both cases vendorImpl stays null, so the built-in choice applies.
	 */
	private void getCustomVendorImpl() {
  	    try {
			String vendorImplClz =  Manager.getDBProperty("vendorImpl");
			if(vendorImplClz==null){
				return;
			}
			Class<?> clz = Class.forName(vendorImplClz);
			Object ins= clz.newInstance();
			if (IJDBCVendor.class.isInstance(ins)) {
				vendorImpl = (IJDBCVendor)ins;
			} else {
				cat.error(G11N.getString("resources/afc",
						         "class ''{1}'' does not implement interface ''{2}''", new String[] {
						          this.vendor, IJDBCVendor.class.getName() }), new Exception()); 
			}
				
			 
		} catch (ClassNotFoundException e) {
			cat.error(e); 
		} catch (InstantiationException e) {
			cat.error(e); 
		} catch (IllegalAccessException e) {
			cat.error(e); 
		}
		  			
		
	}

/**
 * True only when the inRegressionJVM system property is present and true, and
 * useTranInRegressionJVM is true either as a system property or as a DB property.
 */
private static boolean defaultVendorAsNoapp() {
	final String REGRESSION_JVM = "inRegressionJVM";
	final String USE_TRAN_IN_REGRESSION_JVM = "useTranInRegressionJVM";
	
	String regressionJvm = System.getProperty(REGRESSION_JVM);
	
	if (regressionJvm != null && Utils.isTrue(regressionJvm)) {
		String useTranInRegJVM =  System.getProperty(USE_TRAN_IN_REGRESSION_JVM);
		String useTranInRegJVMProp = Manager.getDBProperty(USE_TRAN_IN_REGRESSION_JVM);
		if( (useTranInRegJVM != null && Utils.isTrue(useTranInRegJVM)) ||
			(useTranInRegJVMProp != null && Utils.isTrue(useTranInRegJVMProp)) ) {
			return true;
		} 
	}
	
	return false;
}


}
