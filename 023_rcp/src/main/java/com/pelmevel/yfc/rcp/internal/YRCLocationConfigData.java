/*
 * Holds one location's name, proxy host, proxy port and update type, filled either from an XML
 * element's id, proxyServer, proxyPort and updateType attributes or from explicit strings.
 * setUpdateType stores "none" for any value YRCPlatformUI.isVoid reports as void. getUpdateType
 * falls back to the stored element's attribute while the field is void.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.w3c.dom.Element;

public class YRCLocationConfigData {
	private String name = "";
	private String proxyHost = new String();
	private String proxyPort = new String();
	private String updateType = new String();
	private Element locationConfigElement;

	public YRCLocationConfigData(){
		//Nothing to do
	}
	/**
	 * A null config throws NullPointerException inside setLocationConfigElement. The later
	 * setUpdateType call repeats the attribute read that setter has already done.
	 */
	public YRCLocationConfigData(Element config){
		setLocationConfigElement(config);
		setName(config.getAttribute("id"));
		setProxyHost(config.getAttribute("proxyServer"));
		setProxyPort(config.getAttribute("proxyPort"));
		setUpdateType(config.getAttribute("updateType"));
	}
	
	public YRCLocationConfigData(String name,String proxyHost,String proxyPort) {
		this.name = name;
		if(!YRCPlatformUI.isVoid(proxyHost)){
			this.proxyHost = proxyHost;
		}
		if(!YRCPlatformUI.isVoid(proxyPort)){
			this.proxyPort = proxyPort;
		}
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getProxyHost() {
		return proxyHost;
	}
	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}
	public String getProxyPort() {
		return proxyPort;
	}
	public void setProxyPort(String proxyPort)  {
		this.proxyPort = proxyPort;
	}
	public Element getLocationConfigElement() {
		return locationConfigElement;
	}
	
	public void setLocationConfigElement(Element locationConfig){
		// The update type is read before the element is stored, so a null element throws before
		// any field changes.
		this.setUpdateType(locationConfig.getAttribute("updateType"));
		this.locationConfigElement = locationConfig;
	}
	public String getUpdateType() {
		if(YRCPlatformUI.isVoid(updateType)&& locationConfigElement!=null){
			updateType = locationConfigElement.getAttribute("updateType");
		}
		return updateType;
	}
	public void setUpdateType(String updateType) {
		if(!YRCPlatformUI.isVoid(updateType)){
			this.updateType = updateType;
		}else{
			this.updateType = "none";
		}
	}
	
}
