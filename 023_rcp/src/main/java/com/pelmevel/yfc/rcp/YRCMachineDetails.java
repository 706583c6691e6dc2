/*
 * Holds a machine id and name, both empty by default. The setters ignore values that
 * YRCPlatformUI.isVoid rejects, so a field keeps its earlier value.
 */
package com.pelmevel.yfc.rcp;

public class YRCMachineDetails {

	private String machineId = "";
	private String machineName = "";
	
	public String getMachineId() {
		return machineId;
	}
	
	public void setMachineId(String machineId) {
		if(!YRCPlatformUI.isVoid(machineId)) {
			this.machineId = machineId;
		}
	}
	
	public String getMachineName() {
		return machineName;
	}
	
	public void setMachineName(String machineName) {
		if(!YRCPlatformUI.isVoid(machineName)) {
			this.machineName = machineName;
		}
	}
	
	public String toString() {
		return "Machine Id:" +getMachineId() + "  Machine Name:" +getMachineName();
	}
	
}
