/*
 * Backend for a currency conversion screen, built on entity API calls made through the inherited
 * context. updateCurrencyConversionRates deletes the conversions listed under DeletedConversions,
 * sends the remaining CurrencyConversion children as one rate update for a base currency and date
 * range, and then replaces the input's MasterData with freshly fetched data.
 * getCurrencyConversionDocument lists conversions and keeps one row for each distinct base
 * currency and date range. deleteCurrencyConversion lists the conversions that match an
 * organization, base currency and date range, then deletes them one by one.
 */
package com.pelmevel.ycp.pm.ui.backend;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCCurrencyUtils;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.ui.backend.YCPGenericMasterData;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;

import java.util.Iterator;

/**
 *   This is the API class for managing CurrencyConversion.
 */
public class YCPCurrencyConversionListAPI extends YCPGenericMasterData {
	

	public static final String YCP_DELETED_CONVERSIONS = "DeletedConversions";
	public static final String YCP_CURRENCY_CONVERSION_KEY = "CurrencyConversionKey";
	private int iMaxRecs = 1000;
	

	/**
	 *  Deletes the removed conversions, updates the conversion rates and returns the input
	 *  document with refreshed MasterData.
	 * @param inDoc
	 * @return 
	 * @throws YFCException 
	 */
	public YFCDocument updateCurrencyConversionRates(YFCDocument inDoc)
	throws YFCException{
		
		YFCElement rootInDoc = inDoc.getDocumentElement();
		YFCElement deletedConversions = rootInDoc.getElementsByTagName(YCP_DELETED_CONVERSIONS).item(0);
		
		// Deletions run before the rate update, one entity call per child element. The first
		// failure stops the loop.
		for(Iterator c=deletedConversions.getChildren();c.hasNext();){
			YFCElement deletedElement = (YFCElement) c.next();
			deleteRemovedCurrencyConversion(deletedElement);
		}
		
		String baseCurrency = rootInDoc.getAttribute("BaseCurrency");
		String effectiveFrom = rootInDoc.getAttribute("EffectiveFrom");
		String effectiveTo = rootInDoc.getAttribute("EffectiveTo");
		String organizationCode = rootInDoc.getAttribute("OrganizationCode");

		// Header values are copied from the input root. EffectiveFrom and EffectiveTo become
		// FromDate and ToDate, and OrganizationCode becomes EnterpriseCode.
		YFCDocument inputApiDoc = YFCDocument.createDocument("UpdateCurrencyConversion");
		YFCElement rootInputApiDoc = inputApiDoc.getDocumentElement();
		rootInputApiDoc.setAttribute("EnterpriseCode", organizationCode);
		rootInputApiDoc.setAttribute("Mode", "Update");
		rootInputApiDoc.setAttribute("BaseCurrency",baseCurrency);
		rootInputApiDoc.setAttribute("FromDate",effectiveFrom);
		rootInputApiDoc.setAttribute("ToDate",effectiveTo);


		for(Iterator i=rootInDoc.getChildren();i.hasNext();){

			YFCElement inCurrencyConversion = (YFCElement)i.next();

			// Only CurrencyConversion children become ConversionRates entries, with OtherCurrency
			// renamed to Currency. Other children, such as DeletedConversions and MasterData, are
			// skipped.
			if(YFCObject.equals(inCurrencyConversion.getNodeName(), "CurrencyConversion")){

				YFCElement conversionRates = inputApiDoc.createElement("ConversionRates");
				conversionRates.setAttribute("Currency",inCurrencyConversion.getAttribute("OtherCurrency"));
				conversionRates.setAttribute("ConversionRateFromBase",inCurrencyConversion.getAttribute("ConversionRateFromBase"));
				conversionRates.setAttribute("ConversionRateToBase",inCurrencyConversion.getAttribute("ConversionRateToBase"));

				rootInputApiDoc.appendChild(conversionRates);
			}
		}

		YFSContext oEnv = getContext();
		YFCCurrencyUtils oApi = new YFCCurrencyUtils();
		
		try{
			// Any failure in the rate update is printed and rethrown wrapped in a YFCException, so
			// the master data refresh below is not reached.
			oApi.updateConversionRates(oEnv, inputApiDoc.getDocument(), organizationCode);
		}
		catch(Exception ex){
			ex.printStackTrace();
			throw new YFCException(ex);
		}
		
		YFCDocument inGetModelDocument = YFCDocument.createDocument("CurrencyConversion");
		YFCDocument outGetModelDocument = null;
		
		YFCElement rootInGetModelDocument = inGetModelDocument.getDocumentElement();
		// The model is fetched again with the same organization, base currency and dates, so the
		// returned MasterData reflects the update just made.
		rootInGetModelDocument.setAttribute("ResourceIDForMasterData", "YCPPM060");
		rootInGetModelDocument.setAttribute("OrganizationCode", organizationCode);
		rootInGetModelDocument.setAttribute("BaseCurrency",baseCurrency);
		rootInGetModelDocument.setAttribute("FromDate",effectiveFrom);
		rootInGetModelDocument.setAttribute("ToDate",effectiveTo);
		
		outGetModelDocument = getModelDocument(inGetModelDocument);
		
		YFCElement masterData = outGetModelDocument.getElementsByTagName("MasterData").item(0);
		YFCNodeList masterDataInDocNodeList = rootInDoc.getElementsByTagName("MasterData");
		
		// Only the first existing MasterData element is removed before the new one is added. A
		// deep import is needed because masterData belongs to another document.
		if(masterDataInDocNodeList.getLength() > 0)
			rootInDoc.removeChild(masterDataInDocNodeList.item(0));
		
		rootInDoc.appendChild(inDoc.importNode(masterData, true));
		
		return inDoc;
	}
	
	/**
	 * Copies the deleted element as the root of a new document and passes it to the delete
	 * transaction. The result is not used, and failures are rethrown wrapped.
	 */
	private void deleteRemovedCurrencyConversion(YFCElement deletedElement){
		
		YFCDocument deleteOutputDoc	= null;
		YFCDocument deleteInputDoc = YFCDocument.createDocument();
		deleteInputDoc.appendChild(deleteInputDoc.importNode(deletedElement, true));
		String tranName = "deleteCurrencyConversion";
		
		try{
			deleteOutputDoc = YCPEntityApi.getInstance().invoke(getContext(),tranName,deleteInputDoc);
		}
		catch(Exception ex){
			YFCException yex = new YFCException(ex);
			throw yex;
		}
	}
	
	
	/**
	 *   returns document of currencyConversion List.<BR>
	 *   @param inDoc Document needs want to get the values on
	 *   @return doc of CurrencyConversion List
	 *   @throws YFCException 
	 */
	public YFCDocument getCurrencyConversionDocument(YFCDocument inDoc)
	throws YFCException
	{
		getContext();
		YFCDocument outDoc = null;
		
		outDoc = buildCurrencyConversionDocument(inDoc);
		
		return outDoc;
	}
	
	/**
	 * Rows are deduplicated on base currency plus effective from and to dates. For example, the
	 * rows (USD, Jan–Dec, EUR), (USD, Jan–Dec, GBP) and (CAD, Jan–Dec, EUR) give two output rows:
	 * the first USD row and the CAD row.
	 */
	private YFCDocument buildCurrencyConversionDocument(YFCDocument doc){
		boolean found = false;
		String baseCurrency = null;
		YFCDate effectiveFrom = null;
		YFCDate effectiveTo = null;
		YFCDocument curConversionDoc = YFCDocument.createDocument("CurrencyConversionList");
		YFCElement root = curConversionDoc.getDocumentElement();
		YFCElement curConversionElement = null;
		
		String tranName = "listCurrencyConversion";
		YFCDocument outListDoc = YCPEntityApi.getInstance().invoke(getContext(),tranName,doc);
		YFCElement outListElem = outListDoc.getDocumentElement();
		int arraySize = outListElem.getChildNodes().getLength();
		// Holds up to one row for each child node. Column 0 is the base currency and columns 1 and
		// 2 are the dates, and slots up to i are filled.
		Object[][] curConArray = new Object[arraySize][3];
		
		YFCElement childElem = null;
		int i=0;
		for(Iterator j=outListElem.getChildren(); j.hasNext();){
			childElem = (YFCElement)j.next();
			
			baseCurrency = childElem.getAttribute("BaseCurrency");
			effectiveFrom = childElem.getDateAttribute("EffectiveFrom");
			effectiveTo = childElem.getDateAttribute("EffectiveTo");
			
			for(int b=0; b<curConArray.length && !found; b++){
				if(YFCObject.equals(baseCurrency, curConArray[b][0])){
					if( YFCObject.equals(effectiveFrom, curConArray[b][1]) && YFCObject.equals(effectiveTo, curConArray[b][2])){
						found = true;
					}
				}
			}
			// A new combination is recorded at slot i and its element is copied out. For a repeat,
			// only found is reset, so the next row starts unmatched.
			if(!found){
				curConArray[i][0] = baseCurrency;
				curConArray[i][1] = effectiveFrom;
				curConArray[i][2] = effectiveTo;
				
				// removing the key from child element as the key was being passed on and not overwritten
				childElem.removeAttribute(YCP_CURRENCY_CONVERSION_KEY);
				
				root.appendChild(root.importNode(childElem));
				i++;
			}
			else{
				found = false;
			}
		}
		return curConversionDoc;
	}
	
	/**
	 *  deletes the set of currencyConversions.
	 *  @param inDoc
	 *  @return
	 *  @throws YFCException 
	 */
	public YFCDocument deleteCurrencyConversion(YFCDocument inDoc)
	throws YFCException
	{
		YFCElement rootInDoc = inDoc.getDocumentElement();
		YFCDocument deleteOutputDoc	= null;
		YFCDocument deleteInputDoc = YFCDocument.createDocument("CurrencyConversion");
		YFCElement deleteInputDocRoot = deleteInputDoc.getDocumentElement();
		
		String orgCode = rootInDoc.getAttribute("OrganizationCode");
		String baseCurrency = rootInDoc.getAttribute("BaseCurrency");
		String effectiveFrom = rootInDoc.getAttribute("EffectiveFrom");
		String effectiveTo = rootInDoc.getAttribute("EffectiveTo");
		
		deleteInputDocRoot.setAttribute("OrganizationCode",orgCode);
		deleteInputDocRoot.setAttribute("BaseCurrency",baseCurrency);
		deleteInputDocRoot.setAttribute("EffectiveFrom",effectiveFrom);
		deleteInputDocRoot.setAttribute("EffectiveTo",effectiveTo);
		
		String tranName = "listCurrencyConversion";
		try{
			// Lists the conversions that match the criteria. Every returned conversion is then
			// deleted through its own entity call, and the input document is returned unchanged.
			deleteOutputDoc = YCPEntityApi.getInstance().invoke(getContext(),tranName,deleteInputDoc);
		}
		catch(Exception ex){
			YFCException yex = new YFCException(ex);
			throw yex;
		}
		
		tranName = "deleteCurrencyConversion";
		YFCElement deleteOutputDocRoot = deleteOutputDoc.getDocumentElement();
		
		for(Iterator i=deleteOutputDocRoot.getChildren(); i.hasNext();){

			YFCDocument doc=null;
			YFCDocument tmpDoc = YFCDocument.createDocument();
			// Each listed conversion is imported into a document of its own, so the delete call
			// receives it as the root element.
			YFCElement currencyConversion = (YFCElement)tmpDoc.importNode((YFCNode)i.next(),true);
			tmpDoc.appendChild(currencyConversion);

			try{
				doc = YCPEntityApi.getInstance().invoke(getContext(),tranName,tmpDoc);
			}
			catch(Exception ex){
				YFCException yex = new YFCException(ex);
				throw yex;
			}
			
		}
		return inDoc;
	}
}
