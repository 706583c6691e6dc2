/*
 * Bean for one saved UI state: a definition string keyed by login id, application, screen and
 * component names. equals compares only these four keys, so the definition plays no part. For
 * example, a state built with the four-argument constructor, whose definition is null, equals a
 * stored state with the same four keys.
 */
package com.obbenor.ui.web.framework.state;

public class SCUIState {
	
	private String componentName;
	private String screenName;
	private String applicationName;
	private String loginid;
	private String definition;
	
	/**
	 * Leaves every field null until the setters fill them.
	 */
	public SCUIState() {
		super();
	}
	
	/**
	 * Leaves the definition, login and application null.
	 */
	public SCUIState(String componentId, String screenId) {
		this(componentId, screenId, null);
	}
	
	/**
	 * Login and application stay null with this constructor, so the result only equals states whose
	 * login and application are also null until both are set.
	 */
	public SCUIState(String componentId, String screenId, String state) {
		this(null, componentId, screenId, null, state);
	}

	public SCUIState(String loginid, String componentId, String screenId, String applicationId) {
		this(loginid, componentId, screenId, applicationId, null);
	}
	
	/**
	 * Every other constructor delegates here. The parameters named ...Id are stored in the ...Name
	 * fields, and state becomes the definition.
	 */
	public SCUIState(String loginid, String componentId, String screenId, String applicationId, String state) {
		super();
		this.setApplicationName(applicationId);
		this.setScreenName(screenId);
		this.setComponentName(componentId);
		this.setLoginid(loginid);
		this.setDefinition(state);
	}
	
	
	public String getComponentName() {
		return componentName;
	}
	
	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	public String getScreenName() {
		return screenName;
	}
	
	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}
	
	public String getLoginid() {
		return loginid;
	}

	public void setLoginid(String loginid) {
		this.loginid = loginid;
	}

	public String getDefinition() {
		return definition;
	}
	
	/**
	 * The parameter named state holds the definition text, not an SCUIState.
	 */
	public void setDefinition(String state) {
		this.definition = state;
	}
	
	public boolean equals(Object stateObject) {
		if ((stateObject == null) || !(stateObject instanceof SCUIState)) {
			return false;
		}
		
		SCUIState state = (SCUIState) stateObject;
		// A null application, login, component or screen matches only a null value in the other state.
		if (keyEquals(this.getApplicationName(), state.getApplicationName()) &&
				keyEquals(this.getLoginid(), state.getLoginid()) &&
				keyEquals(this.getComponentName(), state.getComponentName()) &&
				keyEquals(this.getScreenName(), state.getScreenName())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Null-safe comparison: keyEquals(null, null) is true, while keyEquals("a", null) and
	 * keyEquals(null, "a") are both false.
	 */
	private static boolean keyEquals(String a, String b) {
		return (a == null) ? (b == null) : a.equals(b);
	}
	
}
