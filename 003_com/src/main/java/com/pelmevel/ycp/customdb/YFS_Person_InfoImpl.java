/*
 * Extends the generated person-info record with XML input handling, a blank check, a
 * commercial-address rule and a ship-node lookup. readXML fills in a single space for each
 * platform attribute the caller left out, skipping the geo-derived fields and the prevented audit
 * and key fields, and only then hands the element to the base reader. When the config flag is on
 * and city, state, zip code or country were sent without any geo-derived field, it then clears the
 * geo-derived values if one of those four actually changed. A per-instance flag that readXML sets
 * when a non-void PersonInfoKey arrives makes the next isBlank call report non-blank.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbclasses.YFS_Ship_NodeDBHome;
import com.pelmevel.shared.dbi.YFS_Person_Info;
import com.pelmevel.shared.plt.PLTConstants;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.plt.PLTLiterals;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDataBuf;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("serial")
public class YFS_Person_InfoImpl extends YFS_Person_Info implements
		PLTLiterals, PLTErrorCodes, PLTConstants {

    private static YFCLogCategory cat = YFCLogCategory.instance(YFS_Person_Info.class);

	static String prevented[] = { "Createprogid",
			"Createts", "Createuserid", "Lockid",
			"Modifyprogid", "Modifyts",
			"Modifyuserid", "PersonInfoKey" };

	/**
	 * Keys are the attribute names readXML never pads when absent; isPrevented checks for the
	 * value "Y".
	 */
	static Map preventedFieldsMap = new HashMap();

	/**
	 * Names readXML walks through; HashMap iteration order is not fixed, which is harmless because
	 * each name is handled on its own.
	 */
	static Map<String, String> platformFieldsMap = new HashMap<String, String>();

	/**
	 * Read once at class load from yfs.reset.personinfo.fields, defaulting to true; when false,
	 * readXML never clears geo-derived values.
	 */
	private static final boolean resetFieldsOnAddressChange;

	static {	    
	    resetFieldsOnAddressChange = YFCConfigurator.getInstance().getBooleanProperty("yfs.reset.personinfo.fields",true);		
		preventedFieldsMap.put("Createprogid", "Y");
		preventedFieldsMap.put("Createts", "Y");
		preventedFieldsMap.put("Createuserid", "Y");
		preventedFieldsMap.put("Lockid", "Y");
		preventedFieldsMap.put("Modifyprogid", "Y");
		preventedFieldsMap.put("Modifyts", "Y");
		preventedFieldsMap.put("Modifyuserid", "Y");
		preventedFieldsMap.put("PersonInfoKey", "Y");		
		
		platformFieldsMap.put("PersonInfoKey","Y");
		platformFieldsMap.put("PersonID","Y");
		platformFieldsMap.put("Title","Y");
		platformFieldsMap.put("FirstName","Y");
		platformFieldsMap.put("MiddleName","Y");
		platformFieldsMap.put("LastName","Y");
		platformFieldsMap.put("Suffix","Y");
		platformFieldsMap.put("Department","Y");
		platformFieldsMap.put("Company","Y");
		platformFieldsMap.put("JobTitle","Y");
		platformFieldsMap.put("AddressLine1","Y");
		platformFieldsMap.put("AddressLine2","Y");
		platformFieldsMap.put("AddressLine3","Y");
		platformFieldsMap.put("AddressLine4","Y");
		platformFieldsMap.put("AddressLine5","Y");
		platformFieldsMap.put("AddressLine6","Y");
		platformFieldsMap.put("City","Y");
		platformFieldsMap.put("State","Y");
		platformFieldsMap.put("ZipCode","Y");
		platformFieldsMap.put("Country","Y");
		platformFieldsMap.put("DayPhone","Y");
		platformFieldsMap.put("EveningPhone","Y");
		platformFieldsMap.put("MobilePhone","Y");
		platformFieldsMap.put("Beeper","Y");
		platformFieldsMap.put("OtherPhone","Y");
		platformFieldsMap.put("DayFaxNo","Y");
		platformFieldsMap.put("EveningFaxNo","Y");
		platformFieldsMap.put("EMailID","Y");
		platformFieldsMap.put("AlternateEmailID","Y");
		platformFieldsMap.put("PreferredShipAddress", "Y");
		platformFieldsMap.put("HttpUrl","Y");
		platformFieldsMap.put("UseCount","Y");
		platformFieldsMap.put("VerificationStatus","Y");
		platformFieldsMap.put("IsAddressVerified","Y");
		platformFieldsMap.put("Latitude","Y");
		platformFieldsMap.put("Longitude","Y");
		platformFieldsMap.put("TaxGeoCode","Y");
		platformFieldsMap.put("ErrorTxt", "Y");
		platformFieldsMap.put("IsCommercialAddress", "Y");
		platformFieldsMap.put("TimeZone", "Y");		
		platformFieldsMap.put("Lockid", "Y");
		platformFieldsMap.put("Createts", "Y");
		platformFieldsMap.put("Modifyts", "Y");
		platformFieldsMap.put("Createuserid", "Y");
		platformFieldsMap.put("Modifyuserid", "Y");
		platformFieldsMap.put("Createprogid", "Y");
		platformFieldsMap.put("Modifyprogid", "Y");
	}

	/**
	 * Attributes stripped by getXMLWithoutDBFields: the audit columns, the lock id and the primary
	 * key.
	 */
	static String dbfields[] = { "Createprogid",
			"Createts", "Createuserid", "Lockid",
			"Modifyprogid", "Modifyts",
			"Modifyuserid", "PersonInfoKey" };

	/**
	 * Appends 29 name, contact and address values under their XML names in a fixed order; the key,
	 * audit, geo-derived, verification, UseCount and PreferredShipAddress fields are not included.
	 */
	public void getPersonInfoMap(YFCDataBuf bufPI) {
		bufPI.append("PersonID", getPerson_Id());
		bufPI.append("Title", getTitle());
		bufPI.append("FirstName", getFirst_Name());
		bufPI.append("MiddleName", getMiddle_Name());
		bufPI.append("LastName", getLast_Name());
		bufPI.append("Suffix", getSuffix());
		bufPI.append("Department", getDepartment());
		bufPI.append("Company", getCompany());
		bufPI.append("JobTitle", getJob_Title());
		bufPI.append("AddressLine1", getAddress_Line1());
		bufPI.append("AddressLine2", getAddress_Line2());
		bufPI.append("AddressLine3", getAddress_Line3());
		bufPI.append("AddressLine4", getAddress_Line4());
		bufPI.append("AddressLine5", getAddress_Line5());
		bufPI.append("AddressLine6", getAddress_Line6());
		bufPI.append("City", getCity());
		bufPI.append("State", getState());
		bufPI.append("ZipCode", getZip_Code());
		bufPI.append("Country", getCountry());
		bufPI.append("DayPhone", getDay_Phone());
		bufPI.append("EveningPhone", getEvening_Phone());
		bufPI.append("MobilePhone", getMobile_Phone());
		bufPI.append("Beeper", getBeeper());
		bufPI.append("OtherPhone", getOther_Phone());
		bufPI.append("DayFaxNo", getDay_Fax_No());
		bufPI.append("EveningFaxNo", getEvening_Fax_No());
		bufPI.append("EMailID", getEmailid());
		bufPI.append("AlternateEmailID", getAlternate_Emailid());
		bufPI.append("HttpUrl", getHttp_Url());
	}

	/**
	 * Same content as the overload above, written into a new buffer that the caller owns.
	 */
	public YFCDataBuf getPersonInfoMap() {
		YFCDataBuf bufInput = new YFCDataBuf();
		getPersonInfoMap(bufInput);
		return bufInput;
	}

	public YFCElement getXMLWithoutDBFields(YFCDocument outDoc,
			String elementName) {
		YFCElement out = outDoc.createElement(elementName);
		getMyXML(out, null);

		// Stripping happens after full serialization, so the result keeps only business
		// attributes.
		for (int i = 0; i < dbfields.length; i++) {
			out.removeAttribute(dbfields[i]);
		}

		return out;
	}

	/*
	 * This field will be set if the YFS_Person_Info is referenced by Primary Key
	 */

	private boolean bPersonInfoKeyPassed = false;

	/**
	 * Mutates the caller's element before reading it, so any attributes padded here stay on that
	 * element afterwards.
	 */
	public YFS_Person_Info readXML(YFCElement element) {
		
		boolean geoFieldsPassed = false;
		boolean otherFieldsPassed = false;
		
		// The flag is only ever set here; a void or missing key leaves any earlier true value in
		// place.
		if (element.hasAttribute("PersonInfoKey")) {
			String sPIKey = element.getAttribute("PersonInfoKey");

			if (!YFCUtils.isVoid(sPIKey)) {
				bPersonInfoKeyPassed = true;
			}
		}

		// Example: an element holding only City gets every other platform name set to " " except
		// TaxGeoCode, IsAddressVerified, IsCommercialAddress, Latitude, Longitude, TimeZone and
		// the eight prevented names; City sets geoFieldsPassed.
		for (String name : getPlatformAttributeNames()) {
			if (!element.hasAttribute(name)) {
				// Geo-derived and prevented fields are not padded, so they stay absent from the
				// element the base reader sees.
				if(YFCCommon.equals(name,"TaxGeoCode") 
						|| YFCCommon.equals(name,"IsAddressVerified")
						|| YFCCommon.equals(name,"IsCommercialAddress") 
						|| YFCCommon.equals("Latitude",name)					
						|| YFCCommon.equals("Longitude",name) 
						|| YFCCommon.equals("TimeZone",name)
						|| isPrevented(name)) {
					continue;
				}
				else {
					element.setAttribute(name, " ");
				}				
			} else {
				// Each name is checked once, against the element as the caller sent it, so padding
				// one name never sets these flags for another.
				if ("City".equals(name) || "Country".equals(name) || "State".equals(name)
						|| "ZipCode".equals(name) ) {
					geoFieldsPassed = true;
				}
				if ("Latitude".equals(name) 
						|| "Longitude".equals(name) 
						|| "TimeZone".equals(name)
						|| "TaxGeoCode".equals(name)
						|| "IsAddressVerified".equals(name)
						|| "IsCommercialAddress".equals(name)) {
					otherFieldsPassed = true;					
				}
			}
		}
		
		// Must run after padding so that the base reader sees the filled-in element.
		YFS_Person_Info o = super.readXML(element);

		// Example: City and ZipCode sent with no Latitude or other geo-derived field leads to the
		// reset check; if Latitude is also sent, the caller's own values are kept and nothing is
		// cleared.
		if (resetFieldsOnAddressChange && geoFieldsPassed && !otherFieldsPassed) {
			resetFieldsOnAddressChange();			
		}
		return o;
	}

	/**
	 * True only when the name maps to "Y"; unknown names give false.
	 */
	private boolean isPrevented(String sXMLAttrName) {
		String val = (String) preventedFieldsMap.get(sXMLAttrName);

		if (YFCUtils.equals(val, "Y")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds a new record in this record's DB context and copies this record's values into it.
	 */
	public YFS_Person_Info copyObject() {
		YFS_Person_Info obj = YFS_Person_Info.newInstance((YFSContext) getDBContext());
		obj.copyFrom(this);
		obj.setFlags(true);
		return obj;
	}

	/**
	 * Returns true when every XML attribute except UseCount, lock, audit and key fields has a void
	 * string value.
	 */
	public boolean isBlank() {

		Set attrList = getXMLAttributeNames();
		Object value;
		String name1;
		Iterator i = attrList.iterator();
		while (i.hasNext()) {
			name1 = (String) i.next();
			if (YFCUtils.equals(name1, "UseCount")
					|| YFCUtils.equals(name1, "Lockid")
					|| YFCUtils.equals(name1, "Createts")
					|| YFCUtils.equals(name1, "Modifyts")
					|| YFCUtils.equals(name1, "Createuserid")
					|| YFCUtils.equals(name1, "Modifyuserid")
					|| YFCUtils.equals(name1, "Createprogid")
					|| YFCUtils.equals(name1, "Modifyprogid")) {
				continue;
			}
			
			// The key counts as content only when readXML saw a non-void key; that flag is
			// consumed here, so a second call ignores the key.
			if (YFCUtils.equals("PersonInfoKey", name1)) {
				if (bPersonInfoKeyPassed) {
					bPersonInfoKeyPassed = false;
					return false;
				}
				continue;
			}
			
			value = getValue(name1);
			if (!YFCUtils.isVoid(YFCUtils.getStringValue(value))) {
                cat.debug(" name = " + name1 + "   value = "
                        + YFCUtils.getStringValue(value) + "$");
                // Clears the flag on this path as well, so the next call starts without it.
                bPersonInfoKeyPassed = false;
                return false;
			}
		}

		return true;
	}

	/**
	 * A stored "Y" or "N" is returned unchanged. Any other stored value defers to Company: a
	 * non-void Company gives "Y", otherwise "" is returned. Example: stored null with a filled
	 * Company returns "Y".
	 */
	public String getIsCommercialAddress() {
		String sIsCommercial = getIs_Commercial_Address();
		if (YFCObject.equals(sIsCommercial, "Y")
				|| YFCObject.equals(sIsCommercial, "N")) {
			return sIsCommercial;
		} else {
			// If Company is passed then Shipping is always commercial
			if (!YFCObject.isVoid(getCompany())) {
				return "Y";
			}
			return "";
		}
	}

	/**
	 * Returns the ship nodes whose address key equals this record's key; Integer.MAX_VALUE is
	 * passed as the row limit, so the result is not capped.
	 */
	public List getShipNodes() {
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();
		pltQryBuilder.appendString("SHIP_NODE_ADDRESS_KEY", "=",
				getPerson_Info_Key());

		YFS_Ship_NodeDBHome sNodeDBHome = YFS_Ship_NodeDBHome.getInstance();
		List nodeList = sNodeDBHome.listWithWhere((YFSContext)getDBContext(), pltQryBuilder, Integer.MAX_VALUE);

		return nodeList;
	}

	/**
	 * Returns the live key set of the shared static map.
	 */
	private static Set<String> getPlatformAttributeNames() {
		return platformFieldsMap.keySet();
	}

	// Clears geo-derived fields when the city, state, zip code or country changed
	private void resetFieldsOnAddressChange() {
		boolean geoFieldsChanged = false;
		// Relies on the base class's change tracking; the loop stops at the first of the four geo
		// fields it finds.
		String[] changedAttributes = getChangedAttributes();
		for(Object oattr:changedAttributes) {
			String attr = (String)oattr;
			if ("City".equals(attr) || "State".equals(attr) || "ZipCode".equals(attr) 
					|| "Country".equals(attr)) {
				geoFieldsChanged = true;
				break;
			}
		}
		// Clears the derived values only when one of the four fields is reported as changed;
		// sending a geo field that is not reported changed leaves them in place.
		if (geoFieldsChanged) {
			setLatitude(null);
			setLongitude(null);
			setTime_Zone(null);
			setIs_Address_Verified(null);
			setIs_Commercial_Address(null);
			setTax_Geo_Code(null);
		}
	}
}
