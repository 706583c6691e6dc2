/*
 * Holds the JMS configuration for a service: its XML description, the list of transport
 * properties, and the distinct JMS servers those properties point at. Each call to
 * addTransportProperties records a property set and then rewrites its security, provider URL, ICF,
 * QCF and retry settings from override properties. Agent overrides apply only to agent-API
 * properties; otherwise the flow overrides apply. It then selects either the main or the backup
 * connection values and adds a JMSServer built from them, unless an equal server is already
 * recorded. JMSServer treats servers with the same ICF, QCF and provider URL as equal.
 */
package com.pelmevel.interop.services.jms;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.interop.services.ConfigurationDescriptor;
import com.pelmevel.interop.util.InteropResources;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCVariableResolver;

import java.util.Collection;
import java.util.HashMap;

/**
 * 
 * An instance of this class specifies a JMS configuration descriptor.
 */
public class JMSConfigurationDescriptor extends ConfigurationDescriptor
{
 	private static final YFCLogCategory _cat = YFCLogCategory.instance(JMSConfigurationDescriptor.class);
	private String descriptorID;
	private String xmlConfiguration; // The adapter/descriptor configuration
	/**
	 * Returned by getServiceName as the name of the context factory for this descriptor.
	 */
	private static String factoryID = "com.pelmevel.interop.services.jms.JMSContextFactory";
	/**
	 * Stays null until the first addTransportProperties call or setTransportProperties, so
	 * getTransportProperties can return null.
	 */
	private Collection _transportProperties = null;
  /**
   * One JMSServer per distinct ICF, QCF and provider URL combination, filled by
   * addTransportProperties.
   */
  private Collection _propsByServer = new java.util.ArrayList();

	public JMSConfigurationDescriptor(String d)
	{ 
		descriptorID = d; 
	}

	/**
	 * Instantiates a JMSConfigurationDescriptor.
	 */
	public JMSConfigurationDescriptor()
	{
		;
	}

  public Collection getPropsByServer()
  {
    return this._propsByServer;
  }

  public void setPropsByServer(Collection propsByServer)
  {
    this._propsByServer = propsByServer;
  }
    
  public void setTransportProperties( Collection props ) {
    this._transportProperties = props;
  }
  
  public Collection getTransportProperties() {
    return this._transportProperties;
  }
  
	public void setDescription(String xmlDescription)
	{
		this.xmlConfiguration = xmlDescription;
	}

  public String getDescription()
  { return this.xmlConfiguration; }

  public String getServiceName()
  {
    return factoryID;
  }

	/**
	 * Add transport properties to this descriptor.
	 * Additionally to validate if a backup ICF/QCF
	 * has been requested.
	 */
	public void addTransportProperties(JMSTransportProperties p)
	{
	  // Every if/else chain below assigns these three values, so the empty defaults are always
	  // replaced.
	  String qcf2Use = "";
	  String icf2Use = "";
	  String providerURL2Use = "";
		// The flow-level overrides are read from InteropResources on every call.
		String srvcUrlOverride = InteropResources.getProperty("yfs.flow.override.providerurl");
		String srvcIcfOverride = InteropResources.getProperty("yfs.flow.override.icf");
        String srvcQcfOverride = InteropResources.getProperty("yfs.flow.override.qcf");
		String srvcRetryCount  = InteropResources.getProperty("yfs.flow.override.retryCount");
		String srvcRetryInterval = InteropResources.getProperty("yfs.flow.override.retryInterval");

		// The list is created on the first call, and every call appends p, even if an equal set is
		// already present.
		if(_transportProperties == null)
    {
	      _transportProperties = new java.util.ArrayList();
		      _transportProperties.add(p);
    }
    else _transportProperties.add(p);

    //set the serviceOverride security properties if not null.
    if (!(p.getIsAgentApi())) {
    	// Non-agent properties use the yfs.flow.override.auth keys and agent properties use the
    	// yfs.agent.override.auth keys. When the chosen key is true, security is switched on and
    	// the resolved user ID and password are stored as the JNDI principal and credentials;
    	// otherwise p keeps its own security settings.
    	String overrideJmsEnabled = InteropResources.getProperty("yfs.flow.override.auth.enabled");
    	if (!YFCCommon.isVoid(overrideJmsEnabled) && Utils.isTrue(overrideJmsEnabled)){
    		p.setJmsSecurityEnabled("Y");
    		java.util.HashMap securityProps = new HashMap();
    		String userid = YFCVariableResolver.getResolvedString(InteropResources.getProperty("yfs.flow.override.auth.userid"),true);
    		String password = YFCVariableResolver.getResolvedString(InteropResources.getProperty("yfs.flow.override.auth.password"),true);
    		securityProps.put("java.naming.security.principal",userid);
    		securityProps.put("java.naming.security.credentials",password);
    		p.setJmsSecurityProperties(securityProps);
    	}
    }
    else {
    	String overrideJmsEnabled = InteropResources.getProperty("yfs.agent.override.auth.enabled");
    	if (!YFCCommon.isVoid(overrideJmsEnabled) && Utils.isTrue(overrideJmsEnabled)){
    		p.setJmsSecurityEnabled("Y");
    		java.util.HashMap securityProps = new HashMap();
    		String userid = YFCVariableResolver.getResolvedString(InteropResources.getProperty("yfs.agent.override.auth.userid"),true);
    		String password = YFCVariableResolver.getResolvedString(InteropResources.getProperty("yfs.agent.override.auth.password"),true);
    		securityProps.put("java.naming.security.principal",userid);
    		securityProps.put("java.naming.security.credentials",password);
    		p.setJmsSecurityProperties(securityProps);
    	}
    }

		//set the serviceOverride properties if not null.
		String temp = InteropResources.getProperty("yfs.agent.override.providerurl");

		// An agent override wins only for agent-API properties. For example, if both override URL
		// properties are set, an agent set takes the agent value and a flow set takes the flow
		// value. With neither set, p's own URL is used. The ICF and QCF blocks below follow the
		// same order.
		if ( !YFCCommon.isVoid(temp) && p.getIsAgentApi() ) {
			providerURL2Use = temp;
			p.setMainProviderURL(temp);
		} else if ( !YFCCommon.isVoid(srvcUrlOverride ) ) {
			_cat.debug("Overriding url to ["+srvcUrlOverride+"]");
			providerURL2Use = srvcUrlOverride;
			p.setMainProviderURL(srvcUrlOverride);
		} else {
				providerURL2Use = p.getMainProviderURL();
		}

		temp = InteropResources.getProperty("yfs.agent.override.icf");
		if ( !YFCCommon.isVoid(temp) && p.getIsAgentApi() ) {
			icf2Use = temp;
			p.setMainIcfName(temp);
		} else if ( !YFCCommon.isVoid(srvcIcfOverride ) ) {
			_cat.debug("Overriding ICF to ["+srvcIcfOverride+"]");
			icf2Use = srvcIcfOverride;
			p.setMainIcfName(srvcIcfOverride);
		} else {
			icf2Use = p.getMainIcfName();
		}
		
		temp = InteropResources.getProperty("yfs.agent.override.qcf");
		if ( !YFCCommon.isVoid(temp) && p.getIsAgentApi() ) {
			qcf2Use = temp;
			p.setMainQcfLookup(temp);
		} else if ( !YFCCommon.isVoid(srvcQcfOverride ) ) {
	      	 _cat.debug("Overriding QCF to ["+srvcQcfOverride+"]");
	         qcf2Use = srvcQcfOverride;
	         p.setMainQcfLookup(srvcQcfOverride);
		} else {
			qcf2Use = p.getMainQcfLookup();
		}

		// Retry overrides have no else branch, so p keeps its own value when neither is set; a
		// value that is not an integer, such as "5s", makes Integer.parseInt throw
		// NumberFormatException.
		temp = InteropResources.getProperty("yfs.agent.override.retryCount");
		if ( !YFCCommon.isVoid(temp) && p.getIsAgentApi() ) {
			p.setRetryCount(Integer.parseInt(temp));
		} else if ( !YFCCommon.isVoid(srvcRetryCount)) {
			_cat.debug("Overriding RetryCount to ["+srvcRetryCount+"]");
			p.setRetryCount(Integer.parseInt(srvcRetryCount));
		}
		
		temp = InteropResources.getProperty("yfs.agent.override.retryInterval");
		if ( !YFCCommon.isVoid(temp) && p.getIsAgentApi() ) {
			p.setRetryInterval(Integer.parseInt(temp));
		} else if ( !YFCCommon.isVoid(srvcRetryInterval)) {
			_cat.debug("Overriding RetryInterval to ["+srvcRetryInterval+"]");
			p.setRetryInterval(Integer.parseInt(srvcRetryInterval));
		}
			
		// This is a JVM system property, not an InteropResources property, and it selects the
		// backup only when its value equals the flow name itself.
		String backUpUsed = System.getProperty("yfs.agent.backup." + p.getFlowName());
		if (p.getFlowName().equals(backUpUsed))
		{
			if (p.isBackupAvailable())
			{
				// Only the local connection values switch to the backup; p's main ICF, QCF and URL
				// stay as set above, and only its backup-in-use flag changes.
				p.setIsBackupInUse(true);
				qcf2Use = p.getBackupQcfLookup();
	      icf2Use = p.getBackupIcfName();
	      providerURL2Use = p.getBackupProviderURL();
			}
			else
			{
				_cat.error(G11N.getString("resources/afc", "Requested backup, but does not seem to be available.")); 
			}
		}

    // Security flag and properties are not part of JMSServer equality. So when several property
    // sets share a server, the first one added decides its security settings and backup flag.
    JMSServer s =
                   new JMSServer(qcf2Use, icf2Use, providerURL2Use,p.getIsJmsSecurityEnabled(),p.getJmsSecurityProperties() );
    s.setBackupAvailable(p.isBackupAvailable());
    if (!this._propsByServer.contains(s))
      this._propsByServer.add(s);

 	}

 	/**
 	 * Connection settings for one JMS server: ICF, QCF lookup, provider URL, security settings and
 	 * whether a backup is available.
 	 */
 	public static class JMSServer
 	{
 	  private String _icf;
 	  private String _qcf;
 	  private String _providerURL;
 	  private boolean _isJmsSecurityEnabled;
 	  private boolean _isBackupAvailable = false;
 	  private java.util.HashMap _jmsSecurityProperties = new HashMap();

      public JMSServer(String qcf, String icf, String pURL,boolean isJmsSecurityEnabled, java.util.HashMap securityProperties)
      {
        this._qcf = qcf;
        this._icf = icf;
        this._providerURL = pURL;
        this._isJmsSecurityEnabled = isJmsSecurityEnabled;
        this._jmsSecurityProperties = securityProperties;
      }

	    public String getIcfName()
	    { return _icf; }

	    public String getQcfLookup()
	    { return _qcf; }

	    public String getProviderURL(){
	    	return _providerURL;
	    }
	    public boolean getIsJmsSecurityEnabled(){
	    	return _isJmsSecurityEnabled;
	    }
	    public java.util.HashMap getJmsSecurityProperties(){
	    	return _jmsSecurityProperties;
	    }
        public void setBackupAvailable(boolean b)
        {
          this._isBackupAvailable = b;
        }

        public boolean isBackupAvailable()
        {
          return this._isBackupAvailable;
        }

        /**
         * Equality uses only the ICF, QCF and provider URL strings, which is what lets
         * addTransportProperties skip duplicates with contains.
         */
        public boolean equals(Object o)
        {
          if (!(o instanceof JMSServer))
            return false;

          JMSServer s = (JMSServer) o;

          if (s.getIcfName().equals(this._icf) &&
              s.getQcfLookup().equals(this._qcf) &&
              s.getProviderURL().equals(this._providerURL))
            return true;

          return false;
        }

        public int hashCode()
        {
          // Sums the same three string hashes that equals compares, so equal servers always have
          // equal hash codes.
          return (this.getIcfName().hashCode() + this.getQcfLookup().hashCode() + this.getProviderURL().hashCode());
        }
 	}

  public String getType()
  { 
    // Always returns "JMS".
    return "JMS"; //$NON-NLS-1$
  }
}
