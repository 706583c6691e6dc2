/*
 * Holds the settings for a DB-type service: JDBC connection fields, a raw XML description, and a
 * collection of per-flow transport properties. DBContext walks that collection to build consumers
 * and producers. getServiceName always returns the fixed factory class name, and getType always
 * returns DB.
 */
package com.pelmevel.interop.services.db;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.ConfigurationDescriptor;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.ArrayList;
import java.util.Collection;

public class DBConfigurationDescriptor extends ConfigurationDescriptor {

	private String descriptorID;
	private String xmlConfiguration;

	/**
	 * Returned by getServiceName for every descriptor; it names the factory class as a string.
	 */
	private static  String factoryID = "com.pelmevel.interop.services.db.DBContextFactory";
	private static YFCLogCategory cat = YFCLogCategory.instance(DBConfigurationDescriptor.class);
	private String jdbcUrl;
	private String userName;
	private String password;
	private String driver;
	/**
	 * Stays null until it is set or first added to; DBContext rejects a null or empty collection
	 * when it is configured.
	 */
	private Collection _transportProperties = null;

	public DBConfigurationDescriptor() {

	}

	public DBConfigurationDescriptor(String d){
  descriptorID = d;
	}

	/**
	 * set the jdbc url
	 */
	public void setJdbcUrl(String url) {
		jdbcUrl = url;
	}


	/**
	 * get the jdbc url
	 */
	public String getJdbcUrl() {
		return jdbcUrl;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserName() {
		return userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	public String getPassword() {
		return password;
	}
	public String getDriver() {
		return driver;
	}
	public void setDriver(String driver) {
		this.driver = driver;
	}
	/**
	 * Replaces the collection as a whole, so later addTransportProperties calls append to the
	 * caller's collection, which must then support add.
	 */
	public void setTransportProperties(Collection props) {
		_transportProperties = props;
	}
	public Collection getTransportProperties() {
		return _transportProperties;
	}
	public void setDescription(String xmlDescription) {
		xmlConfiguration = xmlDescription;
	}

	public String getServiceName() {
		return factoryID;
	}

	/**
	 * @see com.pelmevel.interop.services.ConfigurationDescriptor#getDescription()
	 */
	public String getDescription() {
		//not implemented yet
		cat.fatal(G11N.getString("resources/afc", "Not implemented yet"));
		// Logs and returns null on every call.
		return null;
	}

	public void addTransportProperties(DBTransportProperties p) {
		// The ArrayList is created on the first add. Duplicates are kept, so adding the same
		// properties twice gives two entries, and DBContext builds services for each of them.
		if(_transportProperties == null)
		{
			_transportProperties = new ArrayList();
			_transportProperties.add(p);
		}
		else
		{
			_transportProperties.add(p);
		}

	}

	public String getType() {

		return "DB";
	}


}
