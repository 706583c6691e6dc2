package com.pelmevel.interop.services.jms;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.services.ExceptionProperties;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCVariableResolver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * Holds the JMS settings for one service link: primary and backup connection data, queue names,
 * security, retry, reply-queue and receiver or sender options. Most setters for names and URLs
 * pass the value through YFCVariableResolver first, so getters return the resolved string, not the
 * configured text.
 */
public class JMSTransportProperties extends TransportProperties implements YIFJAPILiterals, Cloneable {
    
    public JMSTransportProperties( final Properties props )    {
    }
    
    /**
     * @return the _flowname
     */
    public String getFlowName() {
        return _flowName;
    }
    
    /**
     * @param flowName
     *            the _flowname to set
     */
    public void setFlowName(final String flowName) {
        _flowName = flowName;
    }
    
    /**
     * Default CTOR. The properties are populated later by init().
     */
    public JMSTransportProperties() {
        super();
    }
    
    public Properties getHeaderProperties() {
        return _headerProperties;
    }
    
    public void setHeaderProperties( final Properties p )    {
        _headerProperties = p;
    }
    
    /**
     * @return the _subFlowName
     */
    public String getSubFlowName() {
        return _subFlowName;
    }
    
    /**
     * @param subFlowName
     *            the _subFlowName to set
     */
    public void setSubFlowName(final String subFlowName) {
        _subFlowName = subFlowName;
    }
    
    /**
     * Returns the mainQueueName field of JMSTransportProperties object, will be
     * the primary queue name.
     * 
     * @return _mainQueueName String object representing primary queue name
     */
    public String getMainQueueName() {
        return _mainQueueName;
    }
    
    /**
     * Sets _mainQueueName Property, this property will be the primary queue
     * name
     * 
     * @param queueName
     *            String Object representing QueueName
     */
    public void setMainQueueName(String queueName) {
    	// Resolves variables before storing, so getMainQueueName() and the backup default see the
    	// expanded name.
    	queueName = YFCVariableResolver.getResolvedString(queueName, true);
        _mainQueueName = queueName;
    }
    
    /**
     * Returns this._backupQueueName from JMSTransportProperties object.
     * 
     * @return _backupQueueName String object representing backup queue name
     */
    public String getBackupQueueName() {
        return _backupQueueName;
    }
    
    /**
     * Returns this._backupQueueName from JMSTransportProperties object if
     * isBackup=true else it returns the primary queue name.
     * 
     * @return String Object representing the queue name
     */
    public String getQueueName(final boolean isBackup) {
        // Chooses the backup queue only when isBackup is true. The result can be null if no backup
        // was configured.
        return isBackup ? getBackupQueueName() : getMainQueueName();
    }
    
    /**
     * Sets _backupQueueName Property takes backup queue name as parameter
     * 
     * @param queueName
     *            String Object representing QueueName
     */
    public void setBackupQueueName(String queueName) {
    	queueName = YFCVariableResolver.getResolvedString(queueName, true);
        _backupQueueName = queueName;
    }
    
    /**
     * @return the _replyQName
     */
    public String getReplyQName() {
        return _replyQName;
    }
    
    /**
     * @param replyQName
     *            the _replyQName to set
     */
    public void setReplyQName(String replyQName) {
    	replyQName = YFCVariableResolver.getResolvedString(replyQName, true);
        _replyQName = replyQName;
    }
    
    /**
     * @return the jms messageSelector
     */
    public String getMessageSelector() {
        return messageSelector;
    }
    
    /**
     * @param messageSelector
     *            the jms messageSelector to set
     */
    public void setMessageSelector(String messageSelector) {
        this.messageSelector = messageSelector;
    }

    /**
     * @return the jms senderId
     */
    public String getSenderId() {
        return senderId;
    }
    
    /**
     * @param senderId
     *            the senderId to set
     */
    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }
    
    /**
     * @return the _isReceiver
     */
    public boolean getIsReceiver() {
        return _isReceiver;
    }
    
    /**
     * @param flag
     *            the _isReceiver to set
     */
    public void setIsReceiver(boolean flag) {
        _isReceiver = flag;
    }
    
    /**
     * @return the persistent
     */
    public boolean getPersistent() {
        return persistent;
    }
    
    /**
     * @param flag
     *            the persistent to set
     */
    public void setPersistent(boolean flag) {
        persistent = flag;
    }
    
    /**
     * @return the number of threads
     */
    public int getNumThreads() {
        return numThreads;
    }
    
    /**
     * @param numThreads
     *            the number of threads
     */
    public void setNumThreads(int numThreads) {
        this.numThreads = numThreads;
    }
    
    /**
     * @param flag
     *            the synchronous to set
     */
    public void setSynchronous(boolean flag) {
        synchronous = flag;
    }
    
    /**
     * @return boolean synchronous
     */
    public boolean getSynchronous() {
        return synchronous;
    }

    public long getResponseTimeOut() {
        return _responseTimeOut;
    }

    public void setResponseTimeOut(long t) {
        _responseTimeOut = t;
    }

    /**
     * @return expiration in miliseconds
     */
    public long getExpiration() {
        return expiration;
    }
    
    /**
     * @param expiration
     *            time in miliseconds
     */
    public void setExpiration( long expiration) {
        this.expiration = expiration;
    }
    
    /**
     * @param ttl _timeToLive for JMS JMS specific property
     */
    public void setTimeToLive(long ttl) {
        _timeToLive = ttl;
    }
    
    /**
     * @return _timeToLive for JMS JMS specific property
     */
    public long getTimeToLive() {
        return _timeToLive;
    }
    
    /**
     * @param ttl _timeToLive for JMS response message
     */
    public void setReplyMessageTimeToLive(long ttl) {
        _replyMsgTimeToLive = ttl;
    }
    
    /**
     * @return _timeToLive for JMS response message
     */
    public long getReplyMessageTimeToLive() {
        return _replyMsgTimeToLive;
    }
    

	public void setCorrelationIdSameAsMsgId( boolean ttl )	{
		_correlationIdSameAsMsgId = ttl;
	}
	
	public boolean isCorrelationIdSameAsMsgId()	{
		return _correlationIdSameAsMsgId;
	}		

	public boolean getTransacted() {
        return transacted;
    }

    public void setTransacted(boolean transacted) {
        this.transacted = transacted;
    }

    public void setJmsSecurityEnabled(String enabled) {
        // Only the exact string "Y" enables security. "y", "Yes", null and empty all give false.
        if ( YFCUtils.isVoid(enabled) || !enabled.equals("Y") )
            _jmsSecurityEnabled = false;
        else
            _jmsSecurityEnabled = true;
    }

    public boolean getIsJmsSecurityEnabled() {
        return this._jmsSecurityEnabled;
    }

    private void setJmsSecurityProperties( YFCElement securityProperties ) {
        // Without a SecurityProperties element the map is left as it was, with no
        // "isQueueSecEnabled" or "isJNDISecEnabled" entries.
        if ( securityProperties != null ) {
            Iterator myIter = securityProperties.getChildren();
            while ( myIter.hasNext() ) {
                YFCElement nextProperty = (YFCElement)myIter.next();
                String propName = nextProperty.getAttribute("Name");
                String propValue = nextProperty.getAttribute("Value");
                // Each value is variable-resolved first and then decrypted, so a variable may
                // expand to an encrypted value. A repeated Name keeps the last value.
                propValue = YFCVariableResolver.getResolvedString(propValue, true);
                String decryptPropValue = Manager.getDecryptedProperty(propValue);
                this._jmsSecurityProperties.put(propName, decryptPropValue);
            }
            // These flags depend on the security setters having run first. init() calls them
            // before this method. A flag is "Y" only when its own mode and EnableJmsSecurity are
            // both on. The fixed keys overwrite any child property of the same name.
            if ( getQueueSecEnabled() && getIsJmsSecurityEnabled() )
                this._jmsSecurityProperties.put("isQueueSecEnabled","Y");
            else
                this._jmsSecurityProperties.put("isQueueSecEnabled","N");
            if ( getJNDISecEnabled() && getIsJmsSecurityEnabled() )
                this._jmsSecurityProperties.put("isJNDISecEnabled","Y");
            else
                this._jmsSecurityProperties.put("isJNDISecEnabled","N");
        }
    }

    public void setJmsSecurityProperties(HashMap inputMap) {
        this._jmsSecurityProperties = inputMap;
    }
    
    public HashMap getJmsSecurityProperties() {
        return this._jmsSecurityProperties;
    }

    /**
     * Sets _mainProviderURL Property, this property will be the primary provider
     * url
     * 
     * @param providerURL
     *            String Object representing Provider URL
     */
    public void setMainProviderURL(String providerURL) {
    	providerURL = YFCVariableResolver.getResolvedString(providerURL, true);
        _mainProviderURL = providerURL;
    }
    
    /**
     * Returns the _mainProviderURL field of JMSTransportProperties object, will
     * be the primary provider URL.
     * 
     * @return _mainProviderURL String object representing primary provider URL
     */
    public String getMainProviderURL() {
        return _mainProviderURL;
    }
    

    /**
     * This will be the primary initial context factory name
     * 
     * @param icfName
     *            - Primary initial context factory name
     */
    public void setMainIcfName(String icfName) {
    	icfName = YFCVariableResolver.getResolvedString(icfName, true);
        _mainIcfName = icfName;
    }
    
    /**
     * @return This will be the primary initial context factory name
     */
    public String getMainIcfName() {
        return _mainIcfName;
    }
    
    /**
     * Sets that this will be the primary queue manager QCF lookup string
     * 
     * @param qcfLookup
     */
    public void setMainQcfLookup(String qcfLookup) {
    	qcfLookup = YFCVariableResolver.getResolvedString(qcfLookup, true);
        _mainQcfLookup = qcfLookup;
    }
    
    /**
     * Returns string for primary queue manager QCF lookup string
     * 
     * @return _mainQcfLookup
     */
    public String getMainQcfLookup() {
        return _mainQcfLookup;
    }
    
    /**
     * Sets the provider URL for backup queue manager
     * 
     * @param providerURL
     *            The provider URL for backup queue manager
     */
    public void setBackupProviderURL(String providerURL) {
    	providerURL = YFCVariableResolver.getResolvedString(providerURL, true);
        _backupProviderURL = providerURL;
    }
    
    /**
     * Returns the provider URL for backup queue manager
     * 
     * @return _backupProviderURL
     */
    public String getBackupProviderURL() {
        return _backupProviderURL;
    }

	/**
	 * Returns this._backupProviderURL from JMSTransportProperties object if
	 * isBackup=true else it returns the primary provider URL.
	 * 
	 * @return String Object representing provider URL
	 */
	public String getProviderURL( final boolean isBackup )	{
		// Chooses the backup URL only when isBackup is true. The result can be null if no backup
		// was configured.
		return isBackup ? getBackupProviderURL() : getMainProviderURL();
	}
	
    /**
     * This will be the backup initial context factory name
     * 
     * @param icfName
     *            - Backup initial context factory name
     */
    public void setBackupIcfName(String icfName) {
    	icfName = YFCVariableResolver.getResolvedString(icfName, true);
        _backupIcfName = icfName;
    }
    
    /**
     * @return _backupIcfName
     */
    public String getBackupIcfName() {
        return _backupIcfName;
    }
    
	/**
	 * Returns this._backupIcfName from JMSTransportProperties object if
	 * isBackup=true else it returns the primary ICF name.
	 * 
	 * @return String Object representing ICF Name
	 */
	public String getIcfName( final boolean isBackup )	{
		// Chooses the backup ICF only when isBackup is true. The result can be null if no backup
		// was configured.
		return isBackup ? getBackupIcfName() : getMainIcfName();
	}    

    /**
     * Sets that this will be the backup queue manager QCF lookup string
     * 
     * @param qcfLookup
     */
    public void setBackupQcfLookup(String qcfLookup) {
    	qcfLookup = YFCVariableResolver.getResolvedString(qcfLookup, true);
        _backupQcfLookup = qcfLookup;
    }
    
    /**
     * Returns string for backup queue manager QCF lookup string
     * 
     * @return _backupQcfLookup
     */
    public String getBackupQcfLookup() {
        return _backupQcfLookup;
    }
    
	/**
	 * Returns this._backupQcfLookup from JMSTransportProperties object if
	 * isBackup=true else it returns the primary QCF lookup.
	 * 
	 * @return String Object representing QCF Lookup object
	 */
	public String getQcfLookup( final boolean isBackup )	{
		// Chooses the backup QCF lookup only when isBackup is true. The result can be null if no
		// backup was configured.
		return isBackup ? getBackupQcfLookup() : getMainQcfLookup();
	}    
    
    /**
     * This value accesses a boolean value that says we should failover back to
     * the primary queue. If so, getReconnectToPrimaryInterval() is used to
     * determine the number of milliseconds to wait
     * 
     * @return _reconnectToPrimary
     */
    public boolean reconnectToPrimary() {
        return _reconnectToPrimary;
    }
    
    /**
     * Sets a boolean value that signifies we should failover back to a primary
     * connection.
     * 
     * @param b
     */
    public void setReconnectToPrimary(boolean b) {
        _reconnectToPrimary = b;
    }
    
    /**
     * accesses the number of milliseconds to wait between attempts at
     * disconnecting from backup queue manager, if reconnectToPrimary() is true
     * 
     * @return _reconnectToPrimaryInterval
     */
    public long getReconnectToPrimaryInterval() {
        return _reconnectToPrimaryInterval;
    }
    
    /**
     * sets the number of milliseconds to wait between attempts at disconnecting
     * from backup queue manager.
     * 
     * @param l
     */
    public void setReconnectToPrimaryInterval(long l) {
        _reconnectToPrimaryInterval = l;
    }
    
    /**
     * Returns exception properties for the given service.
     * 
     * @see com.pelmevel.interop.services.ExceptionProperties
     * @return _exceptionProperties
     */
    public ExceptionProperties getExceptionProperties() {
        return _exceptionProperties;
    }
    
    /**
     * Sets the exception properties for the given service
     * 
     * @param props
     */
    public void setExceptionProperties(ExceptionProperties props) {
        _exceptionProperties = props;
    }
    
    /**
     * @return "JMS" @overrides com.pelmevel.interop.services.TransportProperties.getType()
     */
    public String getType() {
        return "JMS";
        
    }
    
    /**
     * @return _compressable which defaults to false
     */
    public boolean getCompressable() {
        return _compressable;
    }
    
    /**
     * Sets the message compressibility. By default, it will be set to false.
     */
    public void setCompressable(boolean newValue) {
        _compressable = newValue;
    }
    
    /**
     * Sets the number of milliseconds to wait between attempts at connecting
     * to primary or backup queue manager.
     * 
     * @param ms
     */
    public void setRetryInterval(int ms) {
        _retryInterval = ms;
    }
    
    /**
     * Returns the number of milliseconds to wait between attempts at
     * connecting to primary or backup queue manager.
     * 
     * @return _retryInterval
     */
    public int getRetryInterval() {
        return _retryInterval;
    }

    /**
     * Sets the number of times to retry connecting to primary or backup queue
     * manager.
     * 
     * @param count
     */
    public void setRetryCount(int count) {
        _retryCount = count;
    }
    
    /**
     * Returns the number of times to retry connecting to primary or backup
     * queue manager.
     * 
     * @return _retryCount
     */
    public int getRetryCount() {
        return _retryCount;
    }

    /**
     * Sets whether receiver retry is supported.
     * 
     * @param b
     */
    public void setReceiverRetrySupported(boolean b) {
        _supportReceiverRetry = b;
    }
    
    /**
     * Returns whether receiver retry is supported.
     * 
     * @return b
     */
    public boolean isReceiverRetrySupported() {
        return _supportReceiverRetry;
    }

    /**
     * Sets, in milliseconds, the maximum time to wait between attempts at
     * reconnecting to primary or backup queue manager.
     * 
     * @param l
     */
    public void setMaxRetryInterval(long l) {
        _maxRetryInterval = l;
    }
    
    /**
     * Returns, in milliseconds, the maximum time to wait between attempts at
     * reconnecting to primary or backup queue manager.
     * 
     * @return _maxRetryInterval
     */
    public long getMaxRetryInterval() {
        return _maxRetryInterval;
    }
    
    /**
     * Sets the queBasedSecurity field of this object to true if the
     * bean has been set to accept Queue based security
     * otherwise sets the queBasedSecurity field to false
     * @param queueSec
     */
    public void setQueueSecEnabled (String queueSec) {
    	// Only the exact string "Y" enables queue-based security.
    	if ( YFCUtils.isVoid(queueSec) || !queueSec.equals("Y") )
    		this.queBasedSecurity = false;
    	else
    		this.queBasedSecurity = true;
    }
    
    /**
     * Returns the boolean value of field queBasedSecurity in 
     * JMSTransportProperties
     */
    public boolean getQueueSecEnabled() {
    	return this.queBasedSecurity;
    }
    
    /**
     * Sets the jndiBasedSecurity field of this object to true if the
     * bean has been set to accept JNDI based security
     * otherwise sets the jndiBasedSecurity field to false
     * @param jndiSec
     */
    public void setJNDISecEnabled (String jndiSec) {
    	// Only the exact string "Y" enables JNDI-based security.
    	if ( YFCUtils.isVoid(jndiSec) || !jndiSec.equals("Y") )
    		this.jndiBasedSecurity = false;
    	else
    		this.jndiBasedSecurity = true;
    }
    
    /**
     * Returns the boolean value of field jndiBasedSecurity in 
     * JMSTransportProperties
     */
    public boolean getJNDISecEnabled() {
    	return this.jndiBasedSecurity;
    }

	public void setProcessReplyToQ(final String processReplyToQ) {
		// A null or empty value turns reply-queue processing off. Otherwise only the exact string
		// "Y" turns it on.
		if( YFCCommon.isVoid( processReplyToQ ) )	{
			_processReplyToQ = false;
			return;
		}
		
		if( processReplyToQ.equals( "Y" ) )	{
			_processReplyToQ = true;			
		}
		else	{
			_processReplyToQ = false;
		}		
	}

	public boolean getProcessReplyToQ() {
		return _processReplyToQ;
	}

	public void setDefaultReplyToQName(final String defaultReplyToQName) {
		// Stored in resolved form, like the other queue names.
		_defaultReplyToQName = YFCVariableResolver.getResolvedString(defaultReplyToQName, true);
	}

	public String getDefaultReplyToQName() {
		return _defaultReplyToQName;
	}

	/**
	 * Returns whether a backup is available.
	 * 
	 * @return _isBackupAvailable boolean
	 */
	public boolean isBackupAvailable() {
		return _isBackupAvailable;
	}

	/**
	 * Sets whether a backup is available
	 * 
	 * @param b
	 */
	public void setIsBackupAvailable(boolean b) {
		_isBackupAvailable = b;
	}

	/**
	 * returns whether to use backup queue
	 * 
	 * @return _isBackupInUse
	 */
	public boolean isBackupInUse() {
		return _isBackupInUse;
	}

	/**
	 * Sets whether to use backup queue
	 * 
	 * @param b
	 */
	public void setIsBackupInUse(boolean b) {
		_isBackupInUse = b;
	}    
	
    /**
     * Initializes this JMSTransportProperties object based on the UILink
     * object passed.
     */
    public void init( final YIFUILink uiLink ) {
        // Initialize JMSTransport properties based on UI configuration if
        // available
        final String isReceiver = uiLink.getIsReceiver();
        final YFCElement propElem = uiLink.getPropElem();
        YFCElement exceptionElem = null;
        YFCElement serverElem = null;
        if( Utils.isTrue( isReceiver ) ) {
            _isReceiver = true;
        } else {
            _isReceiver = false;
        }
        cat.assertLog( !YFCCommon.isVoid( propElem.getAttribute("InitialContextFactory") ),
        		"InitalContextFactory cannot be null here" );
        if (cat.isVerboseEnabled()) {
            cat.verbose("Initial Context Factory is "
                    + propElem.getAttribute("InitialContextFactory")
                    + " for service: " + getFlowName());
            cat.verbose("QCFLookup is " + propElem.getAttribute("QCFLookup")
                    + " for service: " + getFlowName());
            cat.verbose("ProviderURL is "
                    + propElem.getAttribute("ProviderURL") + " for service: "
                    + getFlowName());
            cat.verbose("EnableJmsSecurity is "
                    + propElem.getAttribute("EnableJmsSecurity")
                    + " for service: " + getFlowName());
            cat.verbose("QueueBasedSecurityMode is "
                    + propElem.getAttribute("QueueBasedSecurityMode")
                    + " for service: " + getFlowName());
            cat.verbose("JNDIBasedSecurityMode is "
                    + propElem.getAttribute("JNDIBasedSecurityMode")
                    + " for service: " + getFlowName());
        }
        setMainIcfName(propElem.getAttribute("InitialContextFactory"));
        setMainQcfLookup(propElem.getAttribute("QCFLookup"));
        setMainProviderURL(propElem.getAttribute("ProviderURL"));
        // The three security flags must be set before setJmsSecurityProperties(), which copies
        // them into the map.
        setJmsSecurityEnabled(propElem.getAttribute("EnableJmsSecurity"));
        setQueueSecEnabled(propElem.getAttribute("QueueBasedSecurityMode"));
        setJNDISecEnabled(propElem.getAttribute("JNDIBasedSecurityMode"));
        setJmsSecurityProperties(propElem.getChildElement("SecurityProperties"));

        // RetryCount and RetryInterval default to 0 when absent. An agent backup configured later
        // may overwrite both.
        setRetryCount(propElem.getIntAttribute("RetryCount", 0));
        setRetryInterval(propElem.getIntAttribute("RetryInterval", 0));
        
        setProcessReplyToQ( propElem.getAttribute( "ProcessReplyToQ" ) );
        setDefaultReplyToQName( propElem.getAttribute( "DefaultReplyToQName" ) );
        setCopyHeaderPropsToReplyQ( propElem.getAttribute( "CopyHeaderPropsToReplyQ" ) );
        
        // The reply time to live and correlation-ID choice are set only when ProcessReplyToQ is
        // "Y". Otherwise they keep their earlier values.
        if( getProcessReplyToQ() )	{
            YFCConfigurator conf = YFCConfigurator.getInstance();

            long replTtl = 0;
        	if( propElem.getAttribute( "ReplyToQTimeToLive" ) != null && !propElem.getAttribute( "ReplyToQTimeToLive" ).trim().equals("") )  {
                try {
                    replTtl = propElem.getLongAttribute("ReplyToQTimeToLive");
                } catch (YFCException e)    {}
        	}
        	else
        		replTtl = conf.getLongProperty( "yfs.jms.replytoqueue.timetolive", 0 );
            // The configured value is in seconds and is stored in milliseconds. For example, 30
            // gives 30000. If the attribute is present but not a number, the YFCException is
            // swallowed and replTtl stays 0. The configurator default is used only when the
            // attribute is null or blank.
            setReplyMessageTimeToLive( replTtl * 1000 );
        
            initCorrelationId( propElem );
        }

        if (getIsReqResp()) {
            initReqRespProperties(propElem);
            // Request-response links return here. Backup connection, reconnect, max retry,
            // compression on the main path and all receiver or sender settings below are never
            // applied to them.
            return;
        }
        setMainQueueName(propElem.getAttribute("QName"));
        if (YFCCommon.isVoid(getMainQueueName())) {
        	cat.fatal(G11N.getString("resources/afc", "QueueName cannot be null"));
        }

        // The backup provider is used only when BackupJMSAvailable is true. The default when the
        // attribute is missing is false.
        if (propElem.getBooleanAttribute("BackupJMSAvailable", false)) {
            setBackupIcfName(propElem.getAttribute("BackupInitialContextFactory"));
            setBackupQcfLookup(propElem.getAttribute("BackupQCFLookup"));
            setBackupProviderURL(propElem.getAttribute("BackupProviderURL"));
            final String backupQueueName = propElem.getAttribute("BackupQName");
            // A blank BackupQName falls back to the primary queue name, so failover reads or
            // writes the same-named queue on the backup provider.
            setBackupQueueName(YFCCommon.isVoid(backupQueueName) ? getMainQueueName() : backupQueueName);
            setIsBackupAvailable(true);
        }

        if (propElem.getBooleanAttribute("ReconnectToPrimary")) {
            setReconnectToPrimary(true);
            // ReconnectToPrimaryInterval is in seconds. For example, 5 becomes 5000 ms.
            setReconnectToPrimaryInterval(propElem
                    .getLongAttribute("ReconnectToPrimaryInterval") * 1000);
        } else {
            setReconnectToPrimary(false);
        }

        setReceiverRetrySupported(true);
        // MaxRetryInterval is in minutes. The default of 10 becomes 10 * 60 * 1000 = 600000 ms.
        setMaxRetryInterval(propElem.getLongAttribute("MaxRetryInterval", 10)
                * 60 * 1000);

        // Read only on the non request-response path. initReqRespProperties() sets it separately.
        _compressable = propElem.getBooleanAttribute("Compressible", false);

        if (_isReceiver) {
            exceptionElem = uiLink.getExceptionElem();
            if (exceptionElem == null) {
            	cat.fatal(
            			G11N.getString("resources/afc", "Exception Element should not be null for UILink from NodeID: {1}", new String[] {uiLink.getFromNodeId()})
            	);
            }
            
            serverElem = uiLink.getServerElem();
            if( serverElem == null )	{
            	cat.fatal(
            			G11N.getString("resources/afc", "Server Element should not be null for UILink from NodeID: {1}", new String[] {uiLink.getFromNodeId()} )
            	);
            }
            
            String serverType = serverElem.getAttribute("ServerType");
            
            
            // Only the value "01" marks the link as an agent, which may pull in the agent backup
            // settings. Every other server type clears the agent flag.
            if( serverType.equals("01") ) {
                setIsAgentApi( true );
                setScheduleTrigger( propElem.getBooleanAttribute( "ScheduleTrigger",  false ) );
				setScheduleTriggerTimeInterval( propElem.getLongAttribute( "ScheduleTriggerTimeInterval" ) );
            } else
                setIsAgentApi( false );

            String eofService = propElem.getAttribute("ServiceInvokedOnEOF");
            if (!YFCCommon.isVoid(eofService)) {
                setHandleEOFMessage(true);
                setServiceInvokedOnEOF(eofService);
                String rootNodeName = propElem.getAttribute("RootNodeNameForEOF");
                // When ServiceInvokedOnEOF is set but no root name is given, EOF messages are
                // matched on the root "EOF".
                if (YFCCommon.isVoid(rootNodeName)) {
                    setRootNodeNameForEOF("EOF");
                } else {
                    setRootNodeNameForEOF(rootNodeName);
                }
            } else {
                setHandleEOFMessage(false);
            }
            _exceptionProperties = getExceptionProperties(exceptionElem);
            messageSelector = propElem.getAttribute("MessageSelector");

            final String receivingMode = propElem.getAttribute("ReceivingMode");
            if (!YFCCommon.isVoid(receivingMode)
                    && receivingMode.equals("Transactional")) {
                transacted = true;
            } else {
                transacted = false;
            }

            _subFlowName = propElem.getAttribute("RunTimeId");
            cat.assertLog(!YFCCommon.isVoid(_subFlowName),
                    "RunTimeId for JMS Receiver should not be null");
    		
            String   threads = propElem.getAttribute( "Threads" );
    		cat.assertLog( !YFCCommon.isVoid( threads ), "Number of Threads cannot be null" );

    		try	{
    			// The thread count is parsed from the Threads attribute. For example, "4" gives 4.
    			// If parsing fails, numThreads keeps its earlier value, which is 0 on a new
    			// object.
    			numThreads = Integer.parseInt( threads );
    		}
    		catch ( NumberFormatException e )	{
    			cat.fatal( G11N.getString("resources/afc", "Invalid Number of Threads Specified"), e );
    		}            
        }
        else {
    		String ttl = propElem.getAttribute("TimeToLive");

            try { 	
    			// A missing or empty TimeToLive gives 0. This value is used as given, with no unit
    			// conversion.
    			if (!YFCCommon.isVoid(ttl))
    				_timeToLive = Long.parseLong(ttl);		
    			else
        			_timeToLive = 0;
        	} catch (NumberFormatException e) {
            	cat.fatal(G11N.getString("resources/afc", "NumberFormatException while parsing timeToLive, defaulting to 0"));
        	    _timeToLive = 0;
            }

            String isTransacted = propElem.getAttribute("IsTransacted");
            // IsTransacted must be exactly "Y"; null or any other value gives false.
            transacted = YFCCommon.equals( "Y", isTransacted );

            String deliveryMode = propElem.getAttribute("DeliveryMode");
            // Persistent delivery requires the exact value "Persistent". Null or any other value
            // gives false.
            persistent = YFCCommon.equals("Persistent", deliveryMode);

            YFCElement msgHeaderElem = propElem
                    .getChildElement("MessageHeaders");
            Iterator msgIt = null;

            if (msgHeaderElem != null) {
                msgIt = msgHeaderElem.getChildren();
                while (msgIt.hasNext()) {
                    YFCElement msg = (YFCElement) msgIt.next();
                    // Header entries are added to the existing Properties and never cleared, so
                    // repeated init() calls accumulate them. A repeated Name keeps the last value.
                    _headerProperties.setProperty(msg.getAttribute("Name"), msg
                            .getAttribute("Value"));
                }
            }
        }
	}
    
    
    private boolean _isAgentBackupInitialized = false;
    
    public void setIsAgentApi( boolean isAgentApi ) {
    	super.setIsAgentApi( isAgentApi );
	
    	// Runs the config lookup only once per object. Later calls with true only update the
    	// superclass flag and never re-read the backup properties.
    	if( isAgentApi && !_isAgentBackupInitialized ) {
    		YFCConfigurator c = YFCConfigurator.getInstance();
    		
    		String backupQcf = c.getProperty( "yfs.agent.backup.qcf" );
    		String backupUrl = c.getProperty( "yfs.agent.backup.providerurl" );
    		String backupIcf = c.getProperty( "yfs.agent.backup.icf" );
    		int backupRetryCount = c.getIntProperty( "yfs.agent.backup.retryCount", 0 );

    		// The agent backup is enabled only when all three of QCF, URL and ICF are configured.
    		// If any one is blank, retry count and interval keep their earlier values.
    		if( !YFCCommon.isVoid( backupQcf ) && !YFCCommon.isVoid( backupIcf ) && !YFCCommon.isVoid( backupUrl ) ) {    				
    			cat.debug( "agent backupQcf is: [" + backupQcf + "] backupUrl is: [" + backupUrl + "] backupIcf is: [" + backupIcf + "]" );
    			
    			setBackupIcfName( backupIcf );
    			setBackupProviderURL( backupUrl );
    			setBackupQcfLookup( backupQcf );
    			// Copies the main queue name as it stands now. In init() this runs after
    			// setMainQueueName(), so the backup gets the configured queue.
    			setBackupQueueName( getMainQueueName() );

                setRetryCount( backupRetryCount );
                // A retry interval is read only when retries are configured. A count of 0 or less
                // forces the interval to 0.
                if( backupRetryCount > 0 ) {
                    int interval = c.getIntProperty( "yfs.agent.backup.retryInterval", 0 );
                    cat.debug( "agent backup retry interval is set to " + interval + " milliseconds, count of " + backupRetryCount );
                    setRetryInterval( interval );
                }
                else
                    setRetryInterval( 0 );

    			setIsBackupAvailable( true );
    		}

    		_isAgentBackupInitialized = true;
    	}
    }
        

	private void initReqRespProperties(final YFCElement propElem) {
		final YFCElement reqPropElem = propElem.getChildElement("RequestProperties");
		if (reqPropElem == null) {
			cat.fatal(G11N.getString("resources/afc", "RequestProperty Element cannot be null"));
		}
		_compressable = propElem.getBooleanAttribute("Compressible", false);
        YFCElement msgHeaderElem = reqPropElem.getChildElement("MessageHeaders");
        Iterator msgIt = null;

        if (msgHeaderElem != null) {
            msgIt = msgHeaderElem.getChildren();
            while (msgIt.hasNext()) {
                YFCElement msg = (YFCElement) msgIt.next();
                // Same accumulation as the sender headers: a repeated Name keeps the last value,
                // and earlier entries stay.
                _headerProperties.setProperty(msg.getAttribute("Name"), msg.getAttribute("Value"));
            }
        }

		String reqQName = reqPropElem.getAttribute("QName");
		setMainQueueName(reqQName);


		if (YFCCommon.isVoid(getMainQueueName())) {
			cat.fatal(G11N.getString("resources/afc", "QueueName cannot be null"));
		}

		final YFCElement respPropElem = propElem.getChildElement("ResponseProperties");
		if (respPropElem == null) {
			cat.fatal(G11N.getString("resources/afc", "ResponseProperty Element cannot be null"));
		}

		String responseTimeOut = respPropElem.getAttribute("ResponseTimeOut");
		try {
			// An empty ResponseTimeOut gives 0. A non-numeric value also gives 0 after logging.
			if (!YFCCommon.isVoid(responseTimeOut))
				_responseTimeOut = Long.parseLong(responseTimeOut);
			else
				_responseTimeOut = 0;
    	} catch (NumberFormatException e) {
            cat.fatal(G11N.getString("resources/afc", "NumberFormatException while parsing {1}, defaulting to 0", new String[]{ "ResponseTimeOut" }));
		    _responseTimeOut = 0;
		}
		
		// A service level override wins over the global one; otherwise the response timeout is used
		try {
					// The service-level key is the global key plus "." plus the flow name, so the
					// flow name must be set before init() runs or this lookup uses a "null"
					// suffix. A service value wins over the global one, and the global one wins
					// over the response timeout.
					String sServiceLevelOverride	= YFCConfigurator.getInstance().getProperty("yfs.sync.jms.request.timetolive" + "." + getFlowName() );
					String sGlobalOverride			= YFCConfigurator.getInstance().getProperty("yfs.sync.jms.request.timetolive");
			        if(!YFCCommon.isVoid(sServiceLevelOverride)) {
				        _timeToLive = Long.parseLong(sServiceLevelOverride);		
			        }
			        else if(!YFCCommon.isVoid(sGlobalOverride)) {
			        	_timeToLive = Long.parseLong(sGlobalOverride);		
			        }
			        else	{
			           // With neither override set, the request's time to live equals the response
			           // timeout in the same raw units as ResponseTimeOut. Nothing is multiplied
			           // here, unlike the reply time to live.
			           _timeToLive = _responseTimeOut;			        	
			        }
				} 
				catch (NumberFormatException e) {
				cat.fatal(G11N.getString("resources/afc", "NumberFormatException while parsing yfs.sync.jms.request.timetolive, defaulting to responseTimeOut of the reply"));
				_timeToLive = _responseTimeOut;
				}	
		setReplyQName(respPropElem.getAttribute("QName"));
		if (YFCCommon.isVoid(getReplyQName())) {
			cat.fatal(G11N.getString("resources/afc", "ReplyQueueName cannot be null"));
		}
		
		messageSelector = respPropElem.getAttribute("MessageSelector");

        // For request-response links the correlation attribute is read from ResponseProperties,
        // not from the link's property element.
        initCorrelationId( respPropElem );
	}
	
	private void initCorrelationId( YFCElement elem )	{
        boolean isCorrelationidSameAsJMSMessageId = YFCConfigurator.getInstance().getBooleanProperty("yfs.jms.replytoqueue.forcesoapspec", false );

        // The global property forces true. The element attribute is read only when that property
        // is false.
        if( !isCorrelationidSameAsJMSMessageId )
			isCorrelationidSameAsJMSMessageId = elem.getBooleanAttribute("ReplyToQCorrelationIDSameAsJMSMessageID",false);
		
		setCorrelationIdSameAsMsgId(isCorrelationidSameAsJMSMessageId);
	}
	

    private boolean _isBackupAvailable = false;
    private boolean _isBackupInUse = false;

    private int _retryCount = 0;
    private int _retryInterval = 0;
    private boolean _reconnectToPrimary = false;
    private long _reconnectToPrimaryInterval = 0;
    
    /**
     * Defaults to true, and init() also sets it to true for non request-response links.
     */
    private boolean _supportReceiverRetry = true;
    private long _maxRetryInterval = 0;
    
    private boolean _jmsSecurityEnabled;
    
    private boolean _copyHeaderPropsToReplyQ;
    
    private HashMap _jmsSecurityProperties = new HashMap();

    private String _mainProviderURL;
    private String _mainIcfName;
    private String _mainQcfLookup;
    private String _mainQueueName;
    private String _backupProviderURL;
    private String _backupIcfName;
    private String _backupQcfLookup;
    private String _backupQueueName;
    private String _subFlowName;
    private String _flowName;
    private boolean _isReceiver;
    private long _timeToLive;
    private long _replyMsgTimeToLive;
	private boolean _correlationIdSameAsMsgId;
	
    private ExceptionProperties _exceptionProperties;
    private Properties _headerProperties = new Properties();
    private String messageSelector;
    private boolean synchronous;
    private boolean persistent;
	private int numThreads;
    private String senderId;
    private long expiration;
    private boolean transacted = false;
    private boolean _compressable = false;
    private long _responseTimeOut;
    private String _replyQName;
    
    private boolean queBasedSecurity = false;
    private boolean jndiBasedSecurity = false;
    private boolean _processReplyToQ;
    private String _defaultReplyToQName;

    private static YFCLogCategory cat = YFCLogCategory
    .instance(JMSTransportProperties.class);
    

	/**
	 * This class adds no deep copy. Its HashMap and Properties fields are shared with the copy
	 * unless the superclass copies them.
	 */
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public boolean isCopyHeaderPropsToReplyQ() {
		return _copyHeaderPropsToReplyQ;
	}

	public void setCopyHeaderPropsToReplyQ(final String headerPropsToReplyQ) {
		// A null or empty value gives false. Otherwise only the exact string "Y" gives true.
		if( YFCUtils.isVoid( headerPropsToReplyQ ) )	{
			_copyHeaderPropsToReplyQ = false;
			return;
		}
		
		if( headerPropsToReplyQ.equals( "Y" ) )	{
			_copyHeaderPropsToReplyQ = true;			
		}
		else	{
			_copyHeaderPropsToReplyQ = false;
		}
	}
}
