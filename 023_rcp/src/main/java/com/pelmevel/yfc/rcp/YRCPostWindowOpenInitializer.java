/*
 * Sets the user's timezone and Java locale after the window opens by chaining two API calls.
 * postWindowOpen looks up the user's organization to find its locale code. handleApiCompletion
 * receives each result on this same object and dispatches on the API name. On the organization
 * result it requests that locale. On the locale result it applies the timezone, language, country
 * and variant to the user locale.
 */
package com.pelmevel.yfc.rcp;

import java.util.Locale;

import org.w3c.dom.Element;

public class YRCPostWindowOpenInitializer implements
		IYRCPostWindowOpenInitializer, IYRCApiCallbackhandler {

	@Override
	public void postWindowOpen() {
		// Runs only for one fixed container ID; under any other container nothing is looked up.
		if (YRCApplicationContainerUtils.getContainerID().equals("YFSSYS00006"))
		{
			Element elem = YRCPlatformUI.getUserElement();
			String shipnode = elem.getAttribute("Node");
			// A user element with an empty Node attribute never starts the chain.
			if (!YRCPlatformUI.isVoid(shipnode)) {
				YRCApiContext ctx = new YRCApiContext();
				elem = YRCXmlUtils.createDocument("Organization")
						.getDocumentElement();
				elem.setAttribute("OrganizationKey", shipnode);
				ctx.setApiName("getOrganizationList");
				ctx.setInputXml(elem.getOwnerDocument());
				YRCPlatformUI.callApi(ctx, this);
			}
		}
	}

	@Override
	public void handleApiCompletion(YRCApiContext ctx) {
		// A status below 1 ends the chain here, before any output is read.
		if (ctx.getInvokeAPIStatus() < 1) {
			return;
		}
		if (ctx.getApiName().equals("getOrganizationList")) {
			String locale = YRCXmlUtils
					.getAttributeValue(ctx.getOutputXml().getDocumentElement(),
							"/OrganizationList/Organization@LocaleCode");
			// With no locale code on the organization, the second lookup is not made and the user
			// locale is left as it was.
			if (!YRCPlatformUI.isVoid(locale)) {
				ctx = new YRCApiContext();
				Element elem = YRCXmlUtils.createDocument("Locale")
						.getDocumentElement();
				elem.setAttribute("Localecode", locale);
				ctx.setApiName("getLocaleList");
				ctx.setInputXml(elem.getOwnerDocument());
				YRCPlatformUI.callApi(ctx, this);
			}
		} else if (ctx.getApiName().equals("getLocaleList")) {
			String timezone = YRCXmlUtils.getAttributeValue(ctx.getOutputXml()
					.getDocumentElement(), "/LocaleList/Locale@Timezone");
			// The user locale changes only when a timezone came back; otherwise language and
			// country are not applied either.
			if (!YRCPlatformUI.isVoid(timezone)) {
				YRCLocale userLocale = YRCPlatformUI.getYRCUserLocale();
				userLocale.setTimezone(timezone);
				Element localeElem = YRCXmlUtils.getChildElement(ctx
						.getOutputXml().getDocumentElement(), "Locale");
				// Read from the first Locale child; under DOM rules an absent attribute reads as
				// an empty string.
				String language = localeElem.getAttribute("Language");
				String country = localeElem.getAttribute("Country");
				String variant = localeElem.getAttribute("Variant");
				Locale locale = new Locale(language, country, variant);
				userLocale.setJLocale(locale);
				
			}
		}

	}
}
