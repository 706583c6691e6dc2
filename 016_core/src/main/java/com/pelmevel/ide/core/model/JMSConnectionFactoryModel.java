package com.pelmevel.ide.core.model;

/**
 * A JMS connection factory of a JMS server: its JNDI name and whether it is the default one.
 */
public class JMSConnectionFactoryModel {

    private String jndiName = null;
    private boolean isDefault = false;

    /**
     * Both values are fixed at construction; the class has no setters.
     */
    public JMSConnectionFactoryModel(String jndiName, boolean isDefault) {
		this.jndiName = jndiName;
		this.isDefault = isDefault;
	}

    public String getJndiName() {
        return jndiName;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
