package com.pelmevel.ide.rcpextn.model;

import com.pelmevel.ide.core.contentassist.IYDEContentAssistObject;

import org.eclipse.swt.graphics.Image;

/**
 * A plain string offered as a content assist proposal, with an optional description and image.
 * Two proposals are equal when their display names are, so a list can be searched with a new
 * object holding only the name.
 */
public class StringContentAssistObject implements IYDEContentAssistObject {

	private String displayName;
	private String description;
	private Image image;

	public StringContentAssistObject(String displayName, String description, Image image) {
		this.displayName = displayName;
		this.description = description;
		this.image = image;
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Equality and the hash depend on the display name, so renaming an object inside a hashed
	 * collection makes it unfindable there.
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Image getImage() {
		return image;
	}

	/**
	 * Description and image take no part in equality; two null names are equal.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof StringContentAssistObject)) {
			return false;
		}
		String otherName = ((StringContentAssistObject) obj).getDisplayName();
		return displayName == null ? otherName == null : displayName.equals(otherName);
	}

	public int hashCode() {
		return displayName == null ? 0 : displayName.hashCode();
	}

	public String toString() {
		// Returns null when the display name is null.
		return displayName;
	}
}
