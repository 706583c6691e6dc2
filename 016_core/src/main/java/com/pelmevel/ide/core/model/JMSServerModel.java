/*
 * Holds a JMS server's name, URL, default connection factory, queue list and an initial size, with
 * getters and setters only. Identity rests on toString, which is built from the name alone, so
 * equals ignores the URL, the factory, the queues and the size.
 */
package com.pelmevel.ide.core.model;

import java.util.ArrayList;
import java.util.List;

public class JMSServerModel {
   
    private String jmsServerName = null;
    private String jmsServerURL = null;
    private JMSConnectionFactoryModel defaultConnectionFactory = null;
    /**
     * Starts as an empty list. setJmsQueueList stores the caller's list and getJmsQueueList hands
     * out the stored list itself, so changes made through either reference show up here.
     */
    private List jmsQueueList = new ArrayList();
    
    
    /**
     * Leaves every field at its default: null name, URL and factory, an empty queue list and an
     * initial size of 0.
     */
    public JMSServerModel() {
		super();
	}
    
    public JMSServerModel(String jmsServerName, String jmsServerURL,
                          JMSConnectionFactoryModel defaultConnectionFactory) {
		this.jmsServerURL = jmsServerURL;
		this.jmsServerName = jmsServerName;
		this.defaultConnectionFactory = defaultConnectionFactory;
	}

	public String getJmsServerName() {
	    return jmsServerName;
    }
    
    public void setJmsServerName(String jmsServerName) {
	    this.jmsServerName = jmsServerName;
    }
    
    public String getJmsServerURL() {
	    return jmsServerURL;
    }
    
    public void setJmsServerURL(String jmsServerURL) {
	    this.jmsServerURL = jmsServerURL;
        
    }
    private int initialSize = 0;

	public int getInitialSize() {
		return initialSize;
	}

	public void setInitialSize(int initialSize) {
		this.initialSize = initialSize;
	}

	/**
     * Returns the String representation of this JMS server, built from its name
     **/
    public String toString() {
		return "InstallName(Name:" + getJmsServerName() + ",\n";
	}

	/**
	 * For the equals method to return true both objects must be of the same
	 * class ( type) and have equal String representations
	 * 
	 **/
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
	
		if (!(obj instanceof JMSServerModel)) {
			return false;
		}
	
		JMSServerModel temp = (JMSServerModel)obj;
		return this.toString().equals(temp.toString());
	}
	
    public List getJmsQueueList() {
        return jmsQueueList;
    }
    public void setJmsQueueList(List queueList) {
        this.jmsQueueList = queueList;
    }
    public JMSConnectionFactoryModel getDefaultConnectionFactory() {
        return defaultConnectionFactory;
    }
    
    public void setDefaultConnectionFactory(JMSConnectionFactoryModel defaultConnectionFactory) {
        this.defaultConnectionFactory = defaultConnectionFactory;
    }
}
