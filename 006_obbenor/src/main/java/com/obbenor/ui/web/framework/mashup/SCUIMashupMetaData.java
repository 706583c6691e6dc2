/*
 * Plain mutable bean describing one mashup: its text identifiers and class name, two behaviour
 * flags, an associated DOM element, and a marker of whether an extension has been applied. Each
 * field is read and written only through its own accessor pair, and nothing is checked or derived.
 * The boolean fields start as false until their setters are called.
 */
package com.obbenor.ui.web.framework.mashup;

import org.w3c.dom.Element;

public class SCUIMashupMetaData {
	private String mashupId;
	private String mashupType;
	private String mashupDescription;
	private String mashupClassName;
	private String resourceId;
	private boolean isTransactional;
	private boolean isExtensible;
	/**
	 * Held by reference: the getter returns this same Element, so changes made through it show up
	 * in this metadata.
	 */
	private Element mashupElement;

	/**
	 * Stays false until setExtensionApplied(true) is called.
	 */
	private boolean isExtensionApplied;

	public String getMashupId() {
		return mashupId;
	}

	public void setMashupId(String mashupId) {
		this.mashupId = mashupId;
	}

	public String getMashupDescription() {
		return mashupDescription;
	}

	public void setMashupDescription(String mashupDescription) {
		this.mashupDescription = mashupDescription;
	}

	public String getMashupClassName() {
		return mashupClassName;
	}

	public void setMashupClassName(String mashupClassName) {
		this.mashupClassName = mashupClassName;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public boolean isTransactional() {
		return isTransactional;
	}

	public void setTransactional(boolean isTransactional) {
		this.isTransactional = isTransactional;
	}

	public boolean isExtensible() {
		return isExtensible;
	}

	public void setExtensible(boolean isExtensible) {
		this.isExtensible = isExtensible;
	}

	public Element getMashupElement() {
		return mashupElement;
	}

	public void setMashupElement(Element mashupELement) {
		this.mashupElement = mashupELement;
	}

	public boolean isExtensionApplied() {
		return isExtensionApplied;
	}

	public void setExtensionApplied(boolean isExtensionApplied) {
		this.isExtensionApplied = isExtensionApplied;
	}

	public String getMashupType() {
		return mashupType;
	}

	public void setMashupType(String mashupType) {
		this.mashupType = mashupType;
	}
}
