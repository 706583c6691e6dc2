/*
 * Starts the rich client as an Equinox application. run installs the bundled trust store and
 * hostname verifier, registers configuration and the secure API list, and applies default
 * enterprise and node settings. It then logs in while a background job loads data types,
 * extensions and key data. After a successful login it joins that job, sets up user data either
 * inline or in two background jobs, and runs the workbench until it closes. The single instance is
 * held statically here and in YRCApplicationContainerUtils, and joinBackGroundThreads lets other
 * code wait for the post-logon jobs.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.automation.YRCEventListenerManager;
import com.pelmevel.yfc.rcp.internal.YRCAboutModel;
import com.pelmevel.yfc.rcp.internal.YRCApplicationInitializationManager;
import com.pelmevel.yfc.rcp.internal.YRCApplicationVersionManager;
import com.pelmevel.yfc.rcp.internal.YRCAuthenticator;
import com.pelmevel.yfc.rcp.internal.YRCAutoLoaderManager;
import com.pelmevel.yfc.rcp.internal.YRCAutoUpdaterUI;
import com.pelmevel.yfc.rcp.internal.YRCConfigManager;
import com.pelmevel.yfc.rcp.internal.YRCHostNameVerifierManager;
import com.pelmevel.yfc.rcp.internal.YRCInternalUtils;
import com.pelmevel.yfc.rcp.internal.YRCKeyRegistry;
import com.pelmevel.yfc.rcp.internal.YRCPluginProperty;
import com.pelmevel.yfc.rcp.internal.YRCRelatedTasksManager;
import com.pelmevel.yfc.rcp.internal.YRCSecurityManager;
import com.pelmevel.yfc.rcp.internal.YRCUIInitializer;
import com.pelmevel.yfc.rcp.internal.YRCUserMenu;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.osgi.framework.Bundle;
import org.w3c.dom.Element;

/**
 * Entry point of the rich client: it sets up trust, configuration and login, then runs the
 * workbench. Subclasses supply the application ID, module and title through the
 * IYRCWindowInitializer getters; here the ID is the rich client's application on the server and
 * the others return null.
 */
public class YRCApplication implements IApplication, IYRCWindowInitializer {

	/**
	 * Created in run just before the workbench starts and null until then; refreshApplicationTitle
	 * casts it to YRCDesktopWorkbenchAdvisor.
	 */
	private WorkbenchAdvisor workbenchAdvisor; 
	/**
	 * Post-logon jobs. They stay null when setup ran inline on the main thread, which is why
	 * joinBackGroundThreads checks each one for null.
	 */
	private Job initializeInternal;
	/**
	 * True from postLogonProcessing until joinBackGroundThreads finishes, whether or not that wait
	 * was interrupted.
	 */
	private boolean isAppInitJoinInProgress;
	private Job applicationInitializer;
	
	/**
	 * Each construction overwrites this, so getInstance returns the most recently constructed
	 * application.
	 */
	private static YRCApplication application = null;
	
	public YRCApplication() {
		application = this;
		// Registers the same instance with the container helper, whose static getters read the ID,
		// module, prefix and theme from it.
		YRCApplicationContainerUtils.setActiveApplication(this);
	}

	public static YRCApplication getInstance(){
		return application ;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.equinox.app.IApplication#start(org.eclipse.equinox.app.IApplicationContext)
	 */
	final public Object start(IApplicationContext context) {
		// Only the application-args entry of the launch context is passed on, and run never reads
		// it.
		return run(context.getArguments().get(IApplicationContext.APPLICATION_ARGS));
	}

	public void stop() {
	}

	/**
	 * Returns EXIT_RESTART only when the workbench asks for a restart; a normal close and a
	 * rejected login both give EXIT_OK.
	 */
	final public Object run(Object args) {
		// Obtained before the try so that the finally block can dispose it on every path,
		// including an exception or a failed login.
		Display display = Display.getDefault();
		
		try {
			// The job is only created here. It is scheduled just before login so its loading
			// overlaps the login step, and it is joined once login succeeds.
			Job autoLoaderJob = new Job("Auto Load Extensions Job") //a small bit of code that will be executed concurrently with everything else (we will join it before the workbench opens)
			{
				protected IStatus run(IProgressMonitor monitor) {
						YRCUIInitializer.getInstance().loadDataTypeFromLocal(); 
						YRCAutoLoaderManager.getInstance().loadAutoLoaderExtensions();
						YRCRelatedTasksManager.loadAllTaskRelatedExtensions();
						YRCKeyRegistry.getInstance().loadKeyData(); 
					return Status.OK_STATUS ;
				}
			};
			
			// These values reach the initializer before any loading starts; getApplicationVersion
			// returns null when no plugin matches the application ID.
			YRCUIInitializer.getInstance().setApplicationId(getApplicationID());
			YRCUIInitializer.getInstance().setApplicationVersion(getApplicationVersion());
			YRCUIInitializer.getInstance().setModuleId(getModuleID());
			
			// The flag to disable the custom trust store is provided.... if the property
			//  is "true", then we do not load our trust store, and rely on the JRE
			// Set "disableTrustStore" = "true" to disable our Trust Store
			// Else the predefined trust store is loaded
			String disableTrustStore = System.getProperty("disableTrustStore");
			YRCPlatformUI.trace("Found disableTrustStore=" + disableTrustStore);
			
			// Only the value true, in any letter case, skips the bundled trust store; an absent
			// property or any other value loads it and installs the hostname verifier.
			if (YRCPlatformUI.isVoid(disableTrustStore) || !("true".equalsIgnoreCase(disableTrustStore))) {
				loadHTTPSCertificates();
				/*
				  * - Register our Hostname Verifiers
				  */
				YRCHostNameVerifierManager.loadHostNameVerifiers();
				/*
				  * Call YRCHostNameVerifierManager's static method to register the YRCHostnameVerifier to the
				  * JVM's default hostname verifier handler, using the auto extended
				  * Hostname Verifiers.
				*/
				HttpsURLConnection.setDefaultHostnameVerifier(YRCHostNameVerifierManager.getHostNameVerifier());
			} else {
				YRCPlatformUI.trace("Disabling the Trustore, relying only on Jdk implementation and CACERTS in JRE");
			}

			// Configuration, the secure API list and the store properties are all in place before
			// the auto-loader job is scheduled.
			YRCConfigManager.registerConfiguraton("com.pelmevel.yfc.rcp", true);
			YRCSecurityManager.getInstance().loadSecureApiList();
			
			//lets handle the enterprise and node properties
			handleStoreProperties();
			
			autoLoaderJob.schedule();
			
			// When login fails, the join and the workbench are skipped and control falls through
			// the finally block to EXIT_OK; the scheduled job is left running on its own.
			if(authenticate(display, this)){//continue only if the authenticate is successful
				//join the auto loader job (blocks the main thread until the autoLoaderJob is complete but the code for autoLoaderJob has already been executed concurrently in th background while we were initializing other stuff)
				long stime =  System.currentTimeMillis() ;
				try {
					// Blocks this thread only for the work that is still left. An interruption is
					// traced and startup continues even though the job may not have finished.
					autoLoaderJob.join() ;
				} catch (InterruptedException e) {
					YRCPlatformUI.trace(e) ;
				} 
				long etime =  System.currentTimeMillis() ;
				if( YRCPlatformUI.isTraceEnabled() ) {
					YRCPlatformUI.trace("Join waited for: "+ (etime - stime) +" ms.") ;
				}
				
				try {
					// Constructed only for its side effects; a runtime failure is traced and does
					// not stop startup.
					new YRCEventListenerManager(); 
				} catch (RuntimeException e) {
					if( YRCPlatformUI.isTraceEnabled() ) {
						YRCPlatformUI.trace(e) ;
					}
				}
				// If a user element exists after login, setup moves to background jobs. Otherwise
				// the same steps, plus extension-point loading, run inline on this thread before
				// the workbench starts.
				if (YRCPlatformUI.getUserElement() != null){
					 postLogonProcessing();
				 } else{
					// Here initializeInternal runs before updateUserElement, the reverse of the
					// order in postLogonProcessing.
					initializeInternal() ;
					updateUserElement();			
					YRCUserMenu.setUserHomeResourceKey(getUserHomeResourceKey(YRCUIInitializer.getInstance().getMenuHierarchyForUser())) ;
		
					// Extension mode is on exactly when the user has permission for the named
					// action.
					YRCInternalUtils.setExtnMode(YRCPlatformUI.hasPermissionForAction("com.pelmevel.yfc.rcp.internal.YRCOpenExtnTool")) ;
		
					YRCAutoUpdaterUI.autoUpdate(this) ;
					YRCApplicationInitializationManager.loadExtensionPoints(); 
				 }
			
				workbenchAdvisor =  getWorkbenchAdvisor() ;
				
				YRCPlatformUI.trace("About to start workbench.");
				// Blocks until the workbench closes.
				int returnCode = PlatformUI.createAndRunWorkbench(display, workbenchAdvisor);
				
				YRCPlatformUI.trace("Workbench has been closed.");
				// exit the application with an appropriate return code
				if (returnCode == PlatformUI.RETURN_RESTART)  {
					return IApplication.EXIT_RESTART;
				}  else  {
					return IApplication.EXIT_OK;
				}
			}
		}
		finally{
			//executed always whether exception or not 
			if( YRCPlatformUI.isTimerTraceEnabled() ) {
				// Timer data is cleared only when timer tracing is enabled.
				YRCTimer.cleanMap() ;
			}
			// Disposal runs on every exit path, so nothing may use the display or platform UI
			// after run returns.
			YRCPlatformUI.dispose() ;
			display.dispose() ;
		}
		return IApplication.EXIT_OK ;
	}
	
	/**
	 * Does nothing unless a subclass reports that an enterprise or node is required, because both
	 * checks here return false. Example: with DefaultNode=N1 and allowNodeModification read as
	 * false, the login node is preset to N1 and made non-editable. The enterprise pair works the
	 * same way.
	 */
	private void handleStoreProperties(){
		
		/*
		 * if enterprise or node is required for authorization then handle
		 * allowEnterpriseModification
		 * allowNodeModification
		 * DefaultNode
		 * DefaultEnterprise
		 * 
		 */
		
		if(isEnterpriseRequiredForAuthorization() || isNodeRequiredForAuthorization()){
				
			boolean allowEnterpriseModification = YRCXmlUtils.getBoolean(System.getProperty("allowEnterpriseModification"));
			boolean allowNodeModification = YRCXmlUtils.getBoolean(System.getProperty("allowNodeModification"));
			
			String defaultNode = System.getProperty("DefaultNode");
			// A void default leaves the login node alone, so the modification flag matters only
			// when a default is given.
			if(!YRCPlatformUI.isVoid(defaultNode)){
				YRCLoginManager.setDefaultNodeId(defaultNode); 
	
				if(!allowNodeModification)
					YRCLoginManager.setNodeEditable(false);
			}
			
			String defaultEnterprise = System.getProperty("DefaultEnterprise");
			if(!YRCPlatformUI.isVoid(defaultEnterprise)){
				YRCLoginManager.setDefaultEnterprise(defaultEnterprise);
				if(!allowEnterpriseModification)
					YRCLoginManager.setEnterpriseEditable(false);
			}
			
			
		}
		
		
	}
	/**
	 * Calls updateUserElement first, then starts initialization and the extension, preference and
	 * version loading as two concurrent jobs. Auto-update and user-detail setup meanwhile run on
	 * this thread.
	 */
	private void postLogonProcessing() {
		updateUserElement() ;
		// Set before either job is scheduled, so a caller never sees false while the jobs may
		// still be running.
		isAppInitJoinInProgress = true;
		initializeInternal =  new Job("Initialize Internal") {
				protected IStatus run(IProgressMonitor monitor) {
					initializeInternal() ;
					YRCUserMenu.setUserHomeResourceKey(getUserHomeResourceKey(YRCUIInitializer.getInstance().getMenuHierarchyForUser())) ;

					YRCInternalUtils.setExtnMode(YRCPlatformUI.hasPermissionForAction("com.pelmevel.yfc.rcp.internal.YRCOpenExtnTool")) ;
					return Status.OK_STATUS;
				}
		};
		
		applicationInitializer = new Job("Application Initializer"){
			protected IStatus run(IProgressMonitor monitor) {
				YRCApplicationInitializationManager.loadExtensionPoints(); 
				YRCUserPreferenceManager.loadProperties() ;
				YRCApplicationVersionManager.loadVersionData() ;
				return Status.OK_STATUS ;
			}
		};
		
		initializeInternal.schedule();
		applicationInitializer.schedule() ;
		YRCAutoUpdaterUI.autoUpdate(this);
		
		// Uses the owner document of the user element, which run has already found non-null before
		// calling this method.
		YRCUIInitializer.getInstance().initializeUserDetails(YRCPlatformUI.getUserElement().getOwnerDocument());
	}

	
	/**
	 * This method sets the enterprise & node code of the authenticated user to
	 *  the user element.
	 */
	public void updateUserElement() {
		// Dereferenced without a check, so a user element must exist when this method is called.
		Element userElement = YRCPlatformUI.getUserElement() ;
		// Each attribute is written only when the authenticator holds a non-void value, so
		// otherwise the element keeps its old value. The node name fills both Node and ShipNode.
		if (!YRCPlatformUI.isVoid(YRCAuthenticator.getNodeName())){
			userElement.setAttribute("Node", YRCAuthenticator.getNodeName()); 
			userElement.setAttribute("ShipNode", YRCAuthenticator.getNodeName()); 
		}
		if (!YRCPlatformUI.isVoid(YRCAuthenticator.getEnterpriseName())){
			userElement.setAttribute("PrimaryEnterpriseKey", YRCAuthenticator.getEnterpriseName()); 
		}
		YRCPlatformUI.trace("User Element is: ", userElement) ;	}


	/**
	 * Resolves the truststore folder inside this bundle to a file path and passes its entries,
	 * minus names ending in txt, to the loader. An exception thrown here is traced and the default
	 * SSL socket factory is not replaced.
	 */
	private void loadHTTPSCertificates()
	{
		Bundle bundle = Platform.getBundle("com.pelmevel.yfc.rcp");
		Path path = new Path("truststore");

	    URL fileURL = FileLocator.find(bundle, path, null);

	    String trustStoreDirectoryName = null;
	    try {
	    	trustStoreDirectoryName = FileLocator.resolve(fileURL).getFile();
			File trustStoreDirectory = new File(trustStoreDirectoryName);
			File[] certFiles = trustStoreDirectory.listFiles(new FileFilter() {
	            public boolean accept(File file) {
	                String n = file.getName();
	                // The test is on the bare suffix txt with no dot, so both a.txt and certtxt
	                // are skipped. Subfolders pass this filter and are dropped later by the isFile
	                // check.
	                if(n.endsWith("txt")){
	                	return false;
	                }
	                else{
	                	return true;
	                }
	            }
	        });
			
			  loadCertificatesDynamically(certFiles);
		} catch (Exception ex) {
			YRCPlatformUI.trace(ex);
		}
	}
	
	/**
	 * Builds one in-memory JKS store from the readable certificate files and makes an SSL socket
	 * factory over it the default for HttpsURLConnection. If listFiles returned null, the loop
	 * throws, the outer catch traces it and the default factory stays as it was.
	 */
	private void loadCertificatesDynamically(File[] certFiles)
	{
		try {
			 KeyStore keyStore =null;
	         SSLContext sslContext = SSLContext.getInstance("SSL");   
	         TrustManagerFactory trustMgtFactory = TrustManagerFactory.getInstance("SunX509");
	         CertificateFactory cert = CertificateFactory.getInstance("X.509");
	         FileInputStream lo_fileinputstream = null;
	        for(int i =0 ;  i< certFiles.length; i++)
			{
	             if(certFiles[i].isFile()){
	                
	                try{
	                	if(!certFiles[i].canRead()){
	                		if(YRCPlatformUI.isTraceEnabled()){
	                			YRCPlatformUI.trace("Can not access/read file : "+certFiles[i].getName());
	                		}
	                		continue;
	                	}
	                	lo_fileinputstream = new FileInputStream(certFiles[i]);
	                	X509Certificate servercacert = (X509Certificate)cert.generateCertificate(lo_fileinputstream);
	                	lo_fileinputstream.close();
	                	// Each certificate is stored under its serial number as alias, so if two
	                	// files have the same serial, only the later one remains.
	                	String serialNumber = servercacert.getSerialNumber().toString();
	                	// The store is created on the first certificate that parses, so it stays
	                	// null when none of them do.
	                	if(keyStore==null) {
	                		keyStore = KeyStore.getInstance("JKS");  
	                		keyStore.load(null,null);
	                	}
	                		keyStore.setCertificateEntry(serialNumber, servercacert);
	                        }catch(Exception e){
	                        	YRCPlatformUI.trace("Error loading Certificate file: "+ certFiles[i].getName(),e);
	                }
	            }
				
			}
	        
	            trustMgtFactory.init(keyStore);
	            // Passes no key managers and the default source of randomness, so only trust
	            // material is configured.
	            sslContext.init(null, trustMgtFactory.getTrustManagers(), null);
	            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory(); 
	            HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
		}
		catch(Exception ex)
		{
			YRCPlatformUI.trace("Unable to load certicate", ex);
		}
	}

	/**
	 * The display argument is not used; the result is simply what YRCAuthenticator.login reports.
	 */
	private boolean authenticate(Display display, YRCApplication application) {
		return YRCAuthenticator.login(application) ;
	}

	
	void initializeInternal() {
		YRCUIInitializer.getInstance().initialize() ;
		
	}

	/**
	 * Subclasses can override this to supply their own advisor.
	 */
	protected WorkbenchAdvisor getWorkbenchAdvisor() {
		return new YRCWorkbenchAdvisor() ;
	}


	/*
	 * (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.IYRCWindowInitializer#getApplicationID()
	 */
	public String getApplicationID() {
		return "YFSSYS00021";
	}


	/**
	 * Returns the version of the first plugin, in the map's iteration order, whose application ID
	 * equals getApplicationID, cut at the first space: "5.2 Build 7" becomes "5.2". A space at
	 * index 0 leaves the string whole, and no match returns null.
	 */
	public String getApplicationVersion() {
		String versonString = null ;
		String pluginId = null ;
		Map pluginPropertyMap = YRCAboutModel.getPluginMap() ;
		YRCPluginProperty pluginProperty = null ;
		Iterator itr = pluginPropertyMap.keySet().iterator() ;
		while( itr.hasNext() ) {
			pluginId = (String)itr.next() ;
			pluginProperty = (YRCPluginProperty)pluginPropertyMap.get(pluginId) ;
			// Only the first matching plugin is used.
			if( getApplicationID().equals(pluginProperty.getApplicationId()) ) {
				versonString = pluginProperty.getVersion() ;
				int indexOfSpace = versonString.indexOf(" ") ; 
				if( indexOfSpace > 0 ) {
					versonString = versonString.substring(0, indexOfSpace) ;
				}
				return versonString ;
			}
		}
		return null ;
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.IYRCWindowInitializer#getApplicationTitle()
	 */
	public String getApplicationTitle() {
		return null;
	}


	/*
	 * (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.IYRCWindowInitializer#getApplicationImageTheme()
	 */
	public String getApplicationImageTheme() {
		return null;
	}


	/*
	 * (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.IYRCWindowInitializer#getModuleID()
	 */
	public String getModuleID() {
		return null;
	}


	public String getModulePrefix() {
		return null;
	}

	public String getUserHomeResourceKey(Element menuHierarchyForUser) {
		// Returns null here; run passes this value to YRCUserMenu as the home resource key.
		return null;
	}


	/*
	 * (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.IYRCWindowInitializer#isEnterpriseRequiredForAuthorization()
	 */
	public boolean isEnterpriseRequiredForAuthorization() {
		// Together with isNodeRequiredForAuthorization, this decides whether handleStoreProperties
		// reads the default enterprise and node properties.
		return false;
	}


	/*
	 * (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.IYRCWindowInitializer#isNodeRequiredForAuthorization()
	 */
	public boolean isNodeRequiredForAuthorization() {
		return false;
	}


	public void refreshApplicationTitle() {
		((YRCDesktopWorkbenchAdvisor)workbenchAdvisor).setApplicationTitle();
	}

	/**
	 * Waits until the initialize internal and application initializer jobs end.  
	 * 
	 **/
	public void joinBackGroundThreads() {
		// Waits on initializeInternal first, then on applicationInitializer, skipping any that is
		// null. The finally block clears the flag and reapplies node and enterprise attributes
		// even if the wait is interrupted.
		try {
			YRCPlatformUI.trace("Application background threads join start.");
			if(initializeInternal != null)
				initializeInternal.join();
			if(applicationInitializer != null)
				applicationInitializer.join();
			YRCPlatformUI.trace("Application background threads join completed.");
		} catch (InterruptedException e) {
			YRCPlatformUI.trace(e);
		}
		finally {
			isAppInitJoinInProgress = false;
			updateUserElement();
		}
	}

	
	public boolean isAppInitJoinInProgress() {
		return isAppInitJoinInProgress;
	}

}
