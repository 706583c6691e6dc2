package com.obbenor.security.dv.web;

import com.obbenor.security.dv.SCValidationException;
import com.obbenor.security.dv.SCValidator;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Validates request inputs of one application with its SCValidator, giving the rules the request
 * and response as their context.
 */
public class SCUIWebValidationHelper {

	/**
	 * One helper per application id, made on first use and never removed.
	 */
	private static final HashMap<String, SCUIWebValidationHelper> instances = new HashMap<String, SCUIWebValidationHelper>();

	private final String applicationId;

	private SCUIWebValidationHelper(String applicationId) {
		this.applicationId = applicationId;
	}

	public static synchronized SCUIWebValidationHelper getInstanceFor(String applicationId) {
		SCUIWebValidationHelper helper = instances.get(applicationId);
		if (helper == null) {
			helper = new SCUIWebValidationHelper(applicationId);
			instances.put(applicationId, helper);
		}
		return helper;
	}

	/**
	 * The valid form of the input named inputName of the given type; context describes the input
	 * in messages.
	 */
	public String getValid(String context, String input, String inputName, String inputType,
			HttpServletRequest request, HttpServletResponse response) throws SCValidationException {
		// A fresh context per call, so concurrent requests never share one.
		SCUIWebValidationContext validationContext = new SCUIWebValidationContext(applicationId, inputName, inputType,
				request, response);
		// The validator is looked up on every call, so rules registered later still apply.
		return SCValidator.getInstanceFor(applicationId).getValid(context, input, validationContext);
	}
}
