/*
 * Holds what an API call for one mashup needs: its id, input namespace, set of output namespaces,
 * endpoint and the mashup metadata they come from. Values given to the constructor or setters are
 * used as they are, and any left empty are derived on first read from the mashup metadata through
 * SCUIXAPIMashupUtils and then cached in the fields. A missing input or output namespace throws
 * SCUIMashupException, while a missing endpoint is only logged at debug level.
 */
package com.obbenor.ui.web.platform.handlers;

import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.utils.SCUIXAPIMashupUtils;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.util.HashSet;

/**
 * This class represents the api metadata. This information is used when making the api call.
 * 
 * 
 */
public class SCUIXAPIMashupLeafMetaData {

	private static final YFCLogCategory logger = YFCLogCategory.instance(SCUIXAPIMashupLeafMetaData.class);
	private String mashupId = null;
	private String endpoint = null;
	private String inputNS = null;
	/**
	 * A set, so adding the same namespace twice keeps one entry; the field is final, so every
	 * caller of getOutputNSs shares this one instance.
	 */
	private final HashSet outputNSs = new HashSet();
	private SCUIMashupMetaData mashupMetaData = null;

	/**
	 * A void outputNS is skipped by addOutPutNS, so getOutputNSs will later fall back to the
	 * metadata.
	 */
	public SCUIXAPIMashupLeafMetaData(String mashupId, String inputNS, String outputNS, String endpoint, SCUIMashupMetaData mashupMetaData) {
		setMashupId(mashupId);
		setInputNS(inputNS);
		addOutPutNS(outputNS);
		setEndpoint(endpoint);
		setMashupMetaData(mashupMetaData);
	}

	/**
	 * Leaves input namespace, output namespaces and endpoint empty, so each getter derives them
	 * from mashupMetaData when first read.
	 */
	public SCUIXAPIMashupLeafMetaData(String mashupId, SCUIMashupMetaData mashupMetaData) {
		setMashupId(mashupId);
		setMashupMetaData(mashupMetaData);
	}

	public String getMashupId() {
		return mashupId;
	}

	private void setMashupId(String mashupId) {
		this.mashupId = mashupId;
	}

	public SCUIMashupMetaData getMashupMetaData() {
		return mashupMetaData;
	}

	public void setMashupMetaData(SCUIMashupMetaData mashupMetaData) {
		this.mashupMetaData = mashupMetaData;
	}

	public String getInputNS() {
		if (!SCUIUtils.isVoid(inputNS))
			return inputNS;

		// Reached only when no input namespace was set; on success the value is cached below, so
		// the lookup runs once per instance.
		String iNS = SCUIXAPIMashupUtils.getInPutNS(this.getMashupMetaData());
		if (SCUIUtils.isVoid(iNS)) {
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error("SCUIXAPIMashupLeafMetaData: Element name inside <Input> is empty for mashupId" + this.getMashupId());
				logger.error("SCUIXAPIMashupLeafMetaData: Throwing Exception");
			}
			SCUIMashupException me = new SCUIMashupException("Element name inside <Input> is empty for mashupId" + this.getMashupId());
			throw me;
		}
		this.inputNS = iNS;
		return this.inputNS;
	}

	public void setInputNS(String inputNS) {
		this.inputNS = inputNS;
	}

	/**
	 * Returns the field itself rather than a copy, so later addOutPutNS calls and any change made
	 * by the caller show up here.
	 */
	public HashSet getOutputNSs() {
		if (outputNSs.size() > 0)
			return outputNSs;

		String oNS = SCUIXAPIMashupUtils.getOutPutNS(this.getMashupMetaData());
		if (SCUIUtils.isVoid(oNS)) {
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error("SCUIXAPIMashupLeafMetaData: Element name inside <Template> is empty for mashupId" + this.getMashupId());
				logger.error("SCUIXAPIMashupLeafMetaData: Throwing Exception");
			}
			SCUIMashupException me = new SCUIMashupException("Element name inside <Template> is empty for mashupId" + this.getMashupId());
			throw me;
		}
		this.outputNSs.add(oNS);
		return this.outputNSs;
	}

	public void addOutPutNS(String outputNS) {
		if (SCUIUtils.isVoid(outputNS))
			return;
		this.outputNSs.add(outputNS);
	}
	
	public void addAllOutPutNSs(HashSet outputNSs) {
		this.outputNSs.addAll(outputNSs);
	}

	public String getEndpoint() {
		if (!SCUIUtils.isVoid(endpoint))
			return endpoint;

		String ep = SCUIXAPIMashupUtils.getEndpoint(this.getMashupMetaData());
		// An empty endpoint is not an error here; it is still stored, but because the check above
		// treats it as void, the next call derives it again.
		if (SCUIUtils.isVoid(ep)) {
			if (logger.isDebugEnabled())
				logger.debug("SCUIXAPIMashupLeafMetaData: Endpoint from api layer is empty for mashupId" + this.getMashupId());
		}
		this.endpoint = ep;
		return this.endpoint;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

}
