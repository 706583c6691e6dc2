package com.obbenor.ui.web.platform.handlers;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.utils.SCUIXAPIMashupUtils;

import org.w3c.dom.Element;

/**
 *This class acts as a single unit for executing a mashup
 *
 */

public class SCUIXAPIMashupLeaf 
{

	private SCUIXAPIMashupLeafMetaData leafMetaData = null;
	private Element inputElement = null;
	private Element mergedXAPIElement = null;
	private Element outputElement = null;
	private String mashupId = null;
	private SCUIContext uiContext = null;


	/**
	 * Returns input element for the mashup
	 * @return
	 */

	public Element getInputElement() {
		return inputElement;
	}


	/**
	 * Sets the input element for the mashup
	 * @param inputElement
	 */

	public void setInputElement(Element inputElement) {
		this.inputElement = inputElement;
	}


	/**
	 * Gets the merged XAPI Element for the mashup leaf.
	 * @return
	 */

	public Element getMergedXAPIElement() {
		return mergedXAPIElement;
	}


	/**
	 * Sets the merged XAPI Element for the mashup leaf
	 * @param mergedXAPIElement
	 */

	public void setMergedXAPIElement(Element mergedXAPIElement) {
		this.mergedXAPIElement = mergedXAPIElement;
	}


	/**
	 * Returns mashup Leaf meta data <code>SCUIXAPIMashupLeafMetaData</code>.
	 * @return
	 */

	public SCUIXAPIMashupLeafMetaData getLeafMetaData() {
		return leafMetaData;
	}


	/**
	 * Sets the Mashup leaf meta data
	 * @param leafMetaData
	 */

	public void setLeafMetaData(SCUIXAPIMashupLeafMetaData leafMetaData) {
		this.leafMetaData = leafMetaData;
		if (!SCUIUtils.isVoid(this.leafMetaData)) {
			// Keeps the mashup id in step with the metadata; setMashupId will not rebuild metadata
			// because it is already set here.
			this.setMashupId(this.leafMetaData.getMashupId());
		}
	}


	/**
	 * Gets the output element of the leaf mashup.
	 * @return
	 */

	public Element getOutputElement() {
		return outputElement;
	}


	/**
	 * Sets the output element of the leaf mashup
	 * @param outputElement
	 */

	public void setOutputElement(Element outputElement) {
		this.outputElement = outputElement;
	}


	public String getMashupId() {
		return mashupId;
	}


	/**
	 * Metadata is built from the id only when none exists yet and a UI context is present, so set
	 * the UI context first.
	 */
	public void setMashupId(String mashupId) {
		this.mashupId = mashupId;
		if (!SCUIUtils.isVoid(mashupId)) {
			// This guard stops the recursion, since setLeafMetaData calls back into setMashupId
			// with the same id.
			if (SCUIUtils.isVoid(this.getLeafMetaData())) {
				// Without a context the id is stored but no metadata is created, and a later
				// setUiContext does not create it.
				if (!SCUIUtils.isVoid(uiContext))
					this.setLeafMetaData(new SCUIXAPIMashupLeafMetaData(mashupId, SCUIXAPIMashupUtils.getMashupMetadata(this.uiContext, mashupId)));
			}
		}
	}


	/**
	 * Returns the UI context object
	 * @return
	 */

	public SCUIContext getUiContext() {
		return uiContext;
	}

	/**
	 * Sets the UI context.
	 * @param uiContext
	 */

	public void setUiContext(SCUIContext uiContext) {
		this.uiContext = uiContext;
	}

}
