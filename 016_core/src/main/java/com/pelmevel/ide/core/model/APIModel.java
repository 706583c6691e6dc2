package com.pelmevel.ide.core.model;

import com.pelmevel.ide.core.CorePlugin;
import com.pelmevel.ide.core.contentassist.IYDEContentAssistObject;

import org.eclipse.swt.graphics.Image;

/**
 *
 * This class encapsulates the API details that will be displayed in content assist popup window.
 *
 */
public class APIModel implements IYDEContentAssistObject {

	private boolean isService;
	private String apiName = null;

	public APIModel(boolean isService, String apiName) {
		this.isService = isService;
		this.apiName = apiName;
	}

	/**
	 *
	 * returns true if it is a service
	 */
	public boolean isService() {
		return isService;
	}

	/**
	 *
	 * set whether this API is a service or not.
	 */
	public void setService(boolean isService) {
		this.isService = isService;
	}

	/**
	 *
	 * returns APIName
	 */
	public String getAPIName() {
		return apiName;
	}

	/**
	 *
	 * set APIName
	 */
	public void setAPIName(String apiName) {
		this.apiName = apiName;
	}

	public String toString() {
		return apiName;
	}

	/**
	 * Throws NullPointerException if this model's API name is null.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof APIModel && this.isService == ((APIModel)obj).isService()
			&& this.apiName.equals(((APIModel)obj).getAPIName())) {
			return true;
		}
		return false;
	}

	public String getDisplayName() {
		return apiName;
	}

	public String getDescription() {
		return null;
	}

	/**
	 * Each call creates a new Image; non-services get no image.
	 */
	public Image getImage() {
		if (isService) {
			return CorePlugin.imageDescriptorFromPlugin(CorePlugin.ID, "/icons/default.gif").createImage(true);
		}
		return null;
	}
}
