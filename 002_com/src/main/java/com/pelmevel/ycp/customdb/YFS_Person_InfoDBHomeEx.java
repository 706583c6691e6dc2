/*
 * Stores person-info records so that callers reuse an existing row instead of adding a duplicate.
 * Inserts and updates first run ifPIExist, which searches for a row whose 28 name, address and
 * contact columns match the incoming object and copies that row's key onto it. When there is no
 * match, the record is inserted. When there is a match, update compares five verification
 * attributes against the copy cached by YCPFactory, writes only those attributes with a hand-built
 * UPDATE guarded by the lock id, and then refreshes the cache. Single-row selects that find
 * nothing retry against the history table and flag the context.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbclasses.YFS_Person_InfoBase;
import com.pelmevel.shared.dbclasses.YFS_Person_InfoDBHome;
import com.pelmevel.shared.dbclasses.YFS_Person_Info_HDBHome;
import com.pelmevel.shared.dbi.YFS_Person_Info;
import com.pelmevel.shared.plt.PLTLiterals;
import com.pelmevel.shared.ycp.YCPFactory;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Subclass of the generated person-info home. It changes how insert, update and select treat rows
 * that already exist.
 */
public class YFS_Person_InfoDBHomeEx extends YFS_Person_InfoDBHome
		implements PLTLiterals {
	static{
		// Runs once when the class loads and hands a new instance of this subclass to setInstance.
		setInstance(new YFS_Person_InfoDBHomeEx());
	}
	public YFS_Person_InfoDBHomeEx(){
		super();
	}
	
	/**
	 * ifPIExist returns true in two cases: the object is entirely empty, or a matching row was
	 * found and its key copied onto oObj. Only a false result reaches super.insert. An object with
	 * all 28 identity fields void but any verification attribute set makes ifPIExist throw
	 * YCP75_00017, so that insert fails. oEnv must be a YFSContext or the cast fails.
	 */
	public void insert(YFCDBContext oEnv, YFS_Person_InfoBase oObj)
			throws YFCDBException {
		if(!ifPIExist((YFSContext)oEnv, (YFS_Person_Info)oObj)){
			super.insert(oEnv, oObj);
		}
	}
	
	public void update(YFCDBContext oEnv, YFS_Person_InfoBase aDBObject) throws YFCDBException {
		
		// An existing record with nothing changed costs no lookup and no write. New records always
		// continue.
		if(!aDBObject.isNewRecord() && !aDBObject.hasChanged()) {
            return;
        }
		
		// Insert when no matching record exists, otherwise update only the verification attributes
		if (!ifPIExist((YFSContext) oEnv, (YFS_Person_Info) aDBObject)) {
			super.insert(oEnv, aDBObject);

		} else {
			// The key used here is the one ifPIExist just copied from the matching row. If the
			// cache returns no copy, nothing is written.
			YFS_Person_Info personInfoFromCache = YCPFactory.getInstance().getPersonInfo((YFSContext) oEnv, null, ((YFS_Person_Info) aDBObject).getPerson_Info_Key());
			if(personInfoFromCache == null)
				return;
			
			// Only the five attributes that are absent from ifPIExist's WHERE clause are compared.
			// ifPIExist has already overwritten any of them that were void or unchanged with the
			// stored values, so those compare as equal.
			if(haveUpdateableAttributesChanged((YFS_Person_Info) aDBObject, personInfoFromCache)){
				updatePersonInfo(oEnv, aDBObject, personInfoFromCache);
				// The incoming object goes into the cache after the write, when updatePersonInfo
				// has already set it to the new lock id.
				YCPFactory.getInstance().putPersonInfo((YFSContext) oEnv, ((YFS_Person_Info)aDBObject).getPerson_Info_Key(), (YFS_Person_Info)aDBObject);
			}
		}
	}

	/**
	 * Delegates directly to update, so a recursive update goes through the same dedup-and-verify
	 * path as a plain one.
	 */
	public void updateRecursive(YFCDBContext oEnv, YFS_Person_InfoBase aObj) throws YFCDBException {
		update(oEnv, aObj);
	}
	
	/**
	 * personInfo is the incoming object and aDBObject is the cached copy. Each non-null attribute
	 * is appended as ",COLUMN = value". A null attribute leaves its column untouched. An empty
	 * string is written as a single blank, and latitude and longitude are wrapped in
	 * round(value,8).
	 */
	private void updatePersonInfo(YFCDBContext env, YFS_Person_InfoBase personInfo, YFS_Person_InfoBase aDBObject){
		Statement pstmt = null;
        // The audit fields are stamped on the incoming object first so that the MODIFY* checks
        // below always see values. The timestamp comes from the database date held in the context.
        personInfo.setModifyprogid(env.getProgID());
        personInfo.setModifyuserid(env.getUserID());
        personInfo.setModifyts(YTimestamp.newTimestamp(env.getDBDate().getTime()));
        String isAddressVerified = personInfo.getIs_Address_Verified();
        String isCommercialAddress = personInfo.getIs_Commercial_Address();
        // A lock id of -1 on the incoming object means no lock check: the WHERE clause then
        // matches on the key alone.
        boolean lockidCheck = personInfo.getLockid() != -1;
        
        // The next lock id is computed from the cached copy's lock id, which the WHERE clause
        // also compares against.
        long lock = getNextLockId(aDBObject.getLockid());

        StringBuffer updateClause = new StringBuffer();
        
        if (isAddressVerified != null) {
            updateClause.append(",IS_ADDRESS_VERIFIED = ");
            updateClause.append('\'');
            if (isAddressVerified.length() != 0) {
            	updateClause.append(fixDBString(isAddressVerified));
            } else {
            	updateClause.append(' ');
            }
            updateClause.append('\'');
        }
        if (isCommercialAddress != null) {
            updateClause.append(",IS_COMMERCIAL_ADDRESS = ");
            updateClause.append('\'');
            if (isCommercialAddress.length() != 0) {
            	updateClause.append(fixDBString(isCommercialAddress));
            } else {
            	updateClause.append(' ');
            }
            updateClause.append('\'');
        }
        if (personInfo.getLatitude() != null) {
            updateClause.append(",LATITUDE = ");
            updateClause.append("round("+personInfo.getLatitude()+",8)");
        }
        if (personInfo.getLongitude() != null) {
            updateClause.append(",LONGITUDE = ");
            updateClause.append("round("+personInfo.getLongitude()+",8)");
        }
        if (personInfo.getTax_Geo_Code() != null) {
            updateClause.append(",TAX_GEO_CODE = ");
            updateClause.append('\'');
            if (personInfo.getTax_Geo_Code().length() != 0) {
            	updateClause.append(fixDBString(personInfo.getTax_Geo_Code()));
            } else {
            	updateClause.append(' ');
            }
            updateClause.append('\'');
        }
        
        // LOCKID is always appended, so the clause is never empty when the leading comma is
        // removed below.
        updateClause.append(",LOCKID=" + Long.toString(lock));
        if (personInfo.getModifyts() != null) {
            updateClause.append(",MODIFYTS = ");
            updateClause.append(formatTimestamp(personInfo.getModifyts()));
        }
        if (personInfo.getModifyuserid() != null) {
            updateClause.append(",MODIFYUSERID = ");
            updateClause.append('\'');
            if (personInfo.getModifyuserid().length() != 0) {
            	updateClause.append(fixDBString(personInfo.getModifyuserid()));
            } else {
            	updateClause.append(' ');
            }
            updateClause.append('\'');
        }
        if (personInfo.getModifyprogid() != null) {
            updateClause.append(",MODIFYPROGID = ");
            updateClause.append('\'');
            if (personInfo.getModifyprogid().length() != 0) {
            	updateClause.append(fixDBString(personInfo.getModifyprogid()));
            } else {
            	updateClause.append(' ');
            }
            updateClause.append('\'');
        }
        // Drops the comma that started the first assignment. For example, ",IS_ADDRESS_VERIFIED =
        // 'Y',LOCKID=..." becomes "IS_ADDRESS_VERIFIED = 'Y',LOCKID=...", and the UPDATE prefix is
        // then inserted in front of it.
        updateClause.deleteCharAt(0);
        updateClause.insert(0, "UPDATE "+getSQLComment()+" " + getTableName()
                + " set ");
       
        updateClause.append(" WHERE ");
        
        // With the check on, and a cached lock id of 4, the statement ends "WHERE LOCKID =4 AND
        // PERSON_INFO_KEY='<key>'". The row is matched only if no other writer has moved its lock
        // id past 4.
        if(lockidCheck){
            updateClause.append(" LOCKID =");
            updateClause.append(String.valueOf(aDBObject.getLockid()));
            updateClause.append(" AND ");
        }
        
        updateClause.append("PERSON_INFO_KEY=");
        updateClause.append('\'');
        updateClause.append(personInfo.getPerson_Info_Key());
        updateClause.append('\'');
        startTimer("YFS_Person_InfoDBHome.update");
        sqlLog (updateClause);
        try {
            pstmt = createStatement(env, personInfo.getResolvedPool());
            int euRetVal = pstmt.executeUpdate(updateClause.toString());
            // Any count other than one row fails the call: zero means the key was missing or the
            // lock id had moved. The full statement goes into ErrorRelatedMoreInfo. This
            // YFCException is not an SQLException, so the catch below passes it through unchanged.
            if(euRetVal != 1) {
                YFCException yex = new YFCException(
                        "YFC0009");
                yex.setAttribute("ErrorRelatedMoreInfo",
                        "The Statement that was being executed is ["
                                + updateClause.toString() + "]");
                throw yex;
            }
            // Runs only after exactly one row was updated, so the object's lock id now matches the
            // stored row's.
            personInfo.setFlags(false);
            personInfo.setLockid(lock);
        } catch(SQLException ex) {
            // Driver errors are converted for the current database type, with the failing SQL
            // attached.
            YFCDBException dbex = getYFCException(ex,env.getDBType(this));
            dbex.setSqlStatement(updateClause.toString());
            throw dbex;
        } finally {
            // Runs on success, on the row-count error and on SQL errors, so the timer always ends
            // and the statement is always closed.
            endTimer("YFS_Person_InfoDBHome.update", updateClause.toString());
            closeStatement(pstmt);
        }
	}
	
	/**
	 * Short-circuits: the first attribute that differs decides, and the rest are not compared.
	 */
	private boolean haveUpdateableAttributesChanged(YFS_Person_Info personInfo, YFS_Person_Info personInfoFromDB){
		return hasAddressVerifiedStatusChanged(personInfo, personInfoFromDB) ||
				hasLatitudeChanged(personInfo,personInfoFromDB) ||
				hasLongitudeChanged(personInfo,personInfoFromDB) ||
				hasTaxGeoCodeChanged(personInfo,personInfoFromDB) ||
				hasIsCommercialAddressChanged(personInfo,personInfoFromDB);
	}
	
	/**
	 * A void incoming status counts as unchanged, so a blank value never triggers a write of this
	 * attribute.
	 */
	private boolean hasAddressVerifiedStatusChanged(YFS_Person_Info personInfo, YFS_Person_Info personInfoFromDB){
		if(YFCCommon.isVoid(personInfo.getIs_Address_Verified()))
			return false;
		return !YFCCommon.equals(personInfoFromDB.getIs_Address_Verified(), personInfo.getIs_Address_Verified());
	}
	
	/**
	 * Compared directly with no void check. A null incoming value against a stored value therefore
	 * counts as a change.
	 */
	private boolean hasIsCommercialAddressChanged(YFS_Person_Info personInfo, YFS_Person_Info personInfoFromDB){
		return !YFCCommon.equals(personInfo.getIs_Commercial_Address(), personInfoFromDB.getIs_Commercial_Address());
	}
	
	/**
	 * Same rule as the verification status: a void incoming tax geo code is never treated as a
	 * change.
	 */
	private boolean hasTaxGeoCodeChanged(YFS_Person_Info personInfo, YFS_Person_Info personInfoFromDB){
		if(YFCCommon.isVoid(personInfo.getTax_Geo_Code()))
			return false;
		return !YFCCommon.equals(personInfoFromDB.getTax_Geo_Code(), personInfo.getTax_Geo_Code());
	}
	
	/**
	 * Compared directly, so clearing latitude on the incoming object counts as a change.
	 */
	private boolean hasLatitudeChanged(YFS_Person_Info personInfo, YFS_Person_Info personInfoFromDB){
		return !YFCCommon.equals(personInfo.getLatitude(), personInfoFromDB.getLatitude());
	}
	
	/**
	 * Compared directly, like latitude.
	 */
	private boolean hasLongitudeChanged(YFS_Person_Info personInfo, YFS_Person_Info personInfoFromDB){
		return !YFCCommon.equals(personInfo.getLongitude(), personInfoFromDB.getLongitude());
	}
	
	private YFS_Person_Info getPersonInfoFromDB(YFSContext env, YFS_Person_Info personInfo){
		String key = personInfo.getPerson_Info_Key();
		if(YFCCommon.isVoid(key))
			return null;
		
		YFS_Person_Info personInfoFromDB = selectWithPK(env, key);
		
		return personInfoFromDB;
	}

	/**
	 * Returns true when a stored row matches, or when the object is completely empty. Returns
	 * false when a search was run and nothing matched. As a side effect it always overwrites the
	 * object's Person_Info_Key: first with a blank, then with the matching row's key if one is
	 * found.
	 */
	public static boolean ifPIExist(YFCDBContext oEnv,
            YFS_Person_Info oPI) throws YFCException {
		
			boolean retVal = false;
		
			String sTitle = oPI.getTitle();
            String sFirstName = oPI.getFirst_Name();
            String sMiddleName = oPI.getMiddle_Name();
            String sLastName = oPI.getLast_Name();
            String sSuffix = oPI.getSuffix();
            String sDepartment = oPI.getDepartment();
            String sCompany = oPI.getCompany();
            String sJobTitle = oPI.getJob_Title();
            String sAddressLine1 = oPI.getAddress_Line1();
            String sAddressLine2 = oPI.getAddress_Line2();
            String sAddressLine3 = oPI.getAddress_Line3();
            String sAddressLine4 = oPI.getAddress_Line4();
            String sAddressLine5 = oPI.getAddress_Line5();
            String sAddressLine6 = oPI.getAddress_Line6();
            String sState = oPI.getState();
            String sCity = oPI.getCity();
            String sZipCode = oPI.getZip_Code();
            String sPersonID = oPI.getPerson_Id();
            String sCountry = oPI.getCountry();
            String sDayPhone = oPI.getDay_Phone();
            String sEveningPhone = oPI.getEvening_Phone();
            String sMobilePhone = oPI.getMobile_Phone();
            String sBeeper = oPI.getBeeper();
            String sOtherPhone = oPI.getOther_Phone();
            String sDayFaxNo = oPI.getDay_Fax_No();
            String sEveningFaxNo = oPI.getEvening_Fax_No();
            String sEmailID = oPI.getEmailid();
            String sAlternateEmailID = oPI.getAlternate_Emailid();
            
            // Resetting the key first means a false result leaves a blank key behind. The key of
            // the last record handled never carries over.
            oPI.setPerson_Info_Key(" ");
            // True only when all 28 name, address, phone and email fields are void. Such a record
            // has nothing to search on.
            if((YFCCommon.isVoid(sTitle)) && (YFCCommon.isVoid(sFirstName))
                    && (YFCCommon.isVoid(sMiddleName))
                    && (YFCCommon.isVoid(sLastName))
                    && (YFCCommon.isVoid(sSuffix))
                    && (YFCCommon.isVoid(sDepartment))
                    && (YFCCommon.isVoid(sCompany))
                    && (YFCCommon.isVoid(sJobTitle))
                    && (YFCCommon.isVoid(sAddressLine1))
                    && (YFCCommon.isVoid(sAddressLine2))
                    && (YFCCommon.isVoid(sAddressLine3))
                    && (YFCCommon.isVoid(sAddressLine4))
                    && (YFCCommon.isVoid(sAddressLine5))
                    && (YFCCommon.isVoid(sAddressLine6))
                    && (YFCCommon.isVoid(sState)) && (YFCCommon.isVoid(sCity))
                    && (YFCCommon.isVoid(sZipCode))
                    && (YFCCommon.isVoid(sPersonID))
                    && (YFCCommon.isVoid(sCountry))
                    && (YFCCommon.isVoid(sDayPhone))
                    && (YFCCommon.isVoid(sEveningPhone))
                    && (YFCCommon.isVoid(sMobilePhone))
                    && (YFCCommon.isVoid(sBeeper))
                    && (YFCCommon.isVoid(sOtherPhone))
                    && (YFCCommon.isVoid(sDayFaxNo))
                    && (YFCCommon.isVoid(sEveningFaxNo))
                    && (YFCCommon.isVoid(sEmailID))
                    && (YFCCommon.isVoid(sAlternateEmailID))
                   ) 
            {
            	String sTaxGeoCode = oPI.getTax_Geo_Code();
            	String sIsAddressVerified = oPI.getIs_Address_Verified();
            	String sIsCommercialAddress = oPI.getIs_Commercial_Address();
            	
            	Double dLat = oPI.getLatitude();
                Double dLong = oPI.getLongitude();
                
                // With the verification attributes also void, the record is reported as existing
                // so that insert and update write nothing. A record that has only verification
                // data is rejected.
                if((YFCCommon.isVoid(sTaxGeoCode))
						&& (YFCCommon.isVoid(sIsAddressVerified))
						&& (YFCCommon.isVoid(dLong))
						&& (YFCCommon.isVoid(dLat))
							&& (YFCCommon.isVoid(sIsCommercialAddress))){
                	retVal = true;
                	return retVal;
                }else{
                	YFCException ex = new YFCException("YCP75_00017");
                    throw ex;
                }
            }
            
            // Builds one equality condition per identity field, ANDed in a fixed order. With Title
            // void and FirstName "Ann", the first two conditions are TITLE equal to a blank AND
            // FIRST_NAME equal to Ann.
            PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
            .createPLTQueryBuilder();
            // Void values are matched against a single blank
            if(YFCCommon.isVoid(sTitle))
				    pltQryBuilder
				                    .appendString("TITLE", "=", " ");
				else
				    pltQryBuilder.appendString("TITLE", "=", sTitle);
				
				// TITLE is the first condition and takes no AND. Every later field prefixes
				// appendAND, so moving TITLE out of first place would leave a dangling AND.
				if (YFCCommon.isVoid(sFirstName)) {
				    pltQryBuilder
				                    .appendAND()
				                    .appendString("FIRST_NAME", "=", " ");
				} else
				    pltQryBuilder.appendAND().appendString("FIRST_NAME",
				        "=", sFirstName);
				if ( YFCCommon.isVoid(sMiddleName)) {
				    pltQryBuilder.appendAND().appendString("MIDDLE_NAME",
				        "=", " ");
				} else
				    pltQryBuilder
				                    .appendAND()
				                    .appendString("MIDDLE_NAME", "=",
				                sMiddleName);
				if ( YFCCommon.isVoid(sLastName)) {
				    pltQryBuilder.appendAND().appendString(
				        "LAST_NAME", "=", " ");
				} else
				    pltQryBuilder.appendAND().appendString(
				        "LAST_NAME", "=", sLastName);
				if (YFCCommon.isVoid(sSuffix)) {
				    pltQryBuilder.appendAND().appendString("SUFFIX",
				        "=", " ");
				} else
				    pltQryBuilder
				                    .appendAND()
				                    .appendString("SUFFIX", "=", sSuffix);
				if (YFCCommon.isVoid(sDepartment)) {
				    pltQryBuilder.appendAND().appendString(
				        "DEPARTMENT", "=", " ");
				} else
				    pltQryBuilder.appendAND().appendString(
				        "DEPARTMENT", "=", sDepartment);
				if (YFCCommon.isVoid(sCompany)) {
				    pltQryBuilder.appendAND().appendString("COMPANY",
				        "=", " ");
				} else
				    pltQryBuilder
				                    .appendAND()
				                    .appendString("COMPANY", "=",
				                sCompany);
				if (YFCCommon.isVoid(sJobTitle)) {
				    pltQryBuilder.appendAND().appendString(
				        "JOB_TITLE", "=", " ");
				} else
				    pltQryBuilder.appendAND().appendString(
				        "JOB_TITLE", "=", sJobTitle);
				if (YFCCommon.isVoid(sAddressLine1)) {
				    pltQryBuilder.appendAND().appendString(
				        "ADDRESS_LINE1", "=", " ");
				} else
				    pltQryBuilder.appendAND().appendString(
				        "ADDRESS_LINE1", "=", sAddressLine1);
				if (YFCCommon.isVoid(sAddressLine2)) {
				    pltQryBuilder.appendAND().appendString(
				        "ADDRESS_LINE2", "=", " ");
				} else
				    pltQryBuilder.appendAND().appendString(
				        "ADDRESS_LINE2", "=", sAddressLine2);
				if (YFCCommon.isVoid(sAddressLine3)) {
				    pltQryBuilder.appendAND().appendString(
				        "ADDRESS_LINE3", "=", " ");
				} else
				    pltQryBuilder.appendAND().appendString(
				        "ADDRESS_LINE3", "=", sAddressLine3);
				if (YFCCommon.isVoid(sAddressLine4)) {
				    pltQryBuilder.appendAND().appendString(
				        "ADDRESS_LINE4", "=", " ");
				} else
				    pltQryBuilder.appendAND().appendString(
				        "ADDRESS_LINE4", "=", sAddressLine4);
				if (YFCCommon.isVoid(sAddressLine5)) {
				    pltQryBuilder.appendAND().appendString(
				        "ADDRESS_LINE5", "=", " ");
				} else
				    pltQryBuilder.appendAND().appendString(
				        "ADDRESS_LINE5", "=", sAddressLine5);
				if (YFCCommon.isVoid(sAddressLine6)) {
				    pltQryBuilder.appendAND().appendString(
				        "ADDRESS_LINE6", "=", " ");
				} else
				    pltQryBuilder.appendAND().appendString(
				        "ADDRESS_LINE6", "=", sAddressLine6);
				if (YFCCommon.isVoid(sState)) {
				    pltQryBuilder.appendAND().appendString("STATE",
				        "=", " ");
				} else
				    pltQryBuilder
				                    .appendAND()
				                    .appendString("STATE", "=", sState);
				if (YFCCommon.isVoid(sCity)) {
				    pltQryBuilder
				                    .appendAND().appendString(
				        						"CITY", "=", " ");
				} else
				    pltQryBuilder.appendAND()
				                    .appendString("CITY", "=", sCity);
				if (YFCCommon.isVoid(sZipCode)) {
				    pltQryBuilder.appendAND().appendString(
				        "ZIP_CODE", "=", " ");
				} else
				    pltQryBuilder.appendAND().appendString(
				        "ZIP_CODE", "=", sZipCode);
				if (YFCCommon.isVoid(sPersonID)) {
				    pltQryBuilder.appendAND().appendString(
				        "PERSON_ID", "=", " ");
				} else
				    pltQryBuilder.appendAND().appendString(
				        "PERSON_ID", "=", sPersonID);
				if (YFCCommon.isVoid(sCountry)) {
				    pltQryBuilder.appendAND().appendString(
				        "COUNTRY", "=", " ");
				} else
				    pltQryBuilder.appendAND().appendString(
				        "COUNTRY", "=", sCountry);
				if (YFCCommon.isVoid(sDayPhone)) {
				    pltQryBuilder.appendAND().appendString(
				        "DAY_PHONE", "=", " ");
				} else
				    pltQryBuilder.appendAND().appendString(
				        "DAY_PHONE", "=", sDayPhone);
				if (YFCCommon.isVoid(sEveningPhone)) {
				    pltQryBuilder.appendAND().appendString(
				        "EVENING_PHONE", "=", " ");
				} else
				    pltQryBuilder.appendAND().appendString(
				        "EVENING_PHONE", "=", sEveningPhone);
				if (YFCCommon.isVoid(sMobilePhone)) {
				    pltQryBuilder.appendAND().appendString(
				        "MOBILE_PHONE", "=", " ");
				} else
				    pltQryBuilder.appendAND().appendString(
				        "MOBILE_PHONE", "=", sMobilePhone);
				if (YFCCommon.isVoid(sBeeper)) {
				    pltQryBuilder.appendAND().appendString("BEEPER",
				        "=", " ");
				} else
				    pltQryBuilder
				                    .appendAND()
				                    .appendString("BEEPER", "=", sBeeper);
				if (YFCCommon.isVoid(sOtherPhone)) {
				    pltQryBuilder.appendAND().appendString(
				        "OTHER_PHONE", "=", " ");
				} else
				    pltQryBuilder.appendAND().appendString(
				        "OTHER_PHONE", "=", sOtherPhone);
				if (YFCCommon.isVoid(sDayFaxNo)) {
				    pltQryBuilder.appendAND().appendString("DAY_FAX_NO",
				        "=", " ");
				} else
				    pltQryBuilder.appendAND().appendString("DAY_FAX_NO",
				        "=", sDayFaxNo);
				if (YFCCommon.isVoid(sEveningFaxNo)) {
				    pltQryBuilder.appendAND().appendString(
				        "EVENING_FAX_NO", "=", " ");
				} else
				    pltQryBuilder.appendAND().appendString(
				        "EVENING_FAX_NO", "=", sEveningFaxNo);
				if (YFCCommon.isVoid(sEmailID)) {
				    pltQryBuilder.appendAND().appendString("EMAILID",
				        "=", " ");
				} else
				    pltQryBuilder
				                    .appendAND()
				                    .appendString("EMAILID", "=",
				                sEmailID);
				if (YFCCommon.isVoid(sAlternateEmailID)) {
				    pltQryBuilder.appendAND().appendString(
				        "ALTERNATE_EMAILID", "=", " ");
				} else
				    pltQryBuilder.appendAND().appendString(
				        "ALTERNATE_EMAILID", "=", sAlternateEmailID);
            
            // Integer.MAX_VALUE sets no practical cap on how many candidate rows are returned.
            List aPI = YFS_Person_InfoDBHome.getInstance()
                    .listWithWhereUnCommited(oEnv, pltQryBuilder, Integer.MAX_VALUE);
            for (int i = 0; i < aPI.size(); i++) {
                boolean isextnMatch=true;
                YFS_Person_Info dbPI = (YFS_Person_Info) aPI.get(i);
                String sName;
                // A candidate matches only if every extended attribute, read under its "Extn_" XML
                // name, also matches. With no extended attributes, the first candidate is taken.
                Set extendedAttrNames=YFS_Person_Info.getXMLExtendedAttributeNames();
                if (extendedAttrNames!=null&&extendedAttrNames.size()>0){
	                Iterator j=extendedAttrNames.iterator();
	                while (j.hasNext()){
	                	sName=(String)j.next();
	                	sName="Extn_"+sName;
	                	if (!YFCCommon.equals(oPI.getAttrForXMLName(sName),dbPI.getAttrForXMLName(sName))){
	                		isextnMatch=false;
	                		break;
	                	}
	                }
                }
                // A mismatched extension skips this candidate and moves on. The first candidate
                // that passes wins, and the loop stops there.
                if (!isextnMatch) continue;
                // The incoming object takes the stored row's key, which update later uses for the
                // cache lookup and the UPDATE's WHERE clause.
                oPI.setPerson_Info_Key(dbPI.getPerson_Info_Key());
                // Keep the stored values for attributes that are void or unchanged
                if (YFCCommon.isVoid(oPI.getIs_Address_Verified()) || !oPI.hasAttributeChanged("", "IsAddressVerified")){
	                oPI.setIs_Address_Verified(dbPI.getIs_Address_Verified());
                }
				 if (YFCCommon.isVoid(oPI.getTax_Geo_Code())
                                || !oPI.hasAttributeChanged("", "TaxGeoCode")){
                oPI.setTax_Geo_Code(dbPI.getTax_Geo_Code());
                }
                if (YFCCommon.isVoid(oPI.getLatitude())
                                || !oPI.hasAttributeChanged("", "Latitude")){
                    oPI.setLatitude(dbPI.getLatitude());
                }
                if (YFCCommon.isVoid(oPI.getLongitude())
                                || !oPI.hasAttributeChanged("", "Longitude")){
                oPI.setLongitude(dbPI.getLongitude());
                }
                if (YFCCommon.isVoid(oPI.getIs_Commercial_Address())
                        || !oPI.hasAttributeChanged("", "IsCommercialAddress")){
                oPI.setIs_Commercial_Address(dbPI.getIs_Commercial_Address());
                }
                // Runs only after the key and the stored attribute values have been merged in. The
                // hasAttributeChanged checks above have to run before this.
                oPI.setFlags(false);
                oPI.reset();
                retVal = true;
                break;
            }
			return retVal;
	    }
	
	// Falls back to the history table when the record is not found
	public YFCEntity selectEntityWithWhereClausePS(YFCDBContext ctx,
			String aWhereClause, 
			boolean forUpd, 
			boolean wait, 
			Set columns, 
			Object[] arr) {

		// The main table is tried first, and the history table is queried only when it returns
		// null.
		YFCEntity oObj = super.selectEntityWithWhereClausePS(ctx, aWhereClause, forUpd, wait, columns, arr);
		
		if(oObj==null){
			
			// The where clause arrives qualified with the main table name and is rewritten to name
			// the history table. The bound values in arr are passed through unchanged.
			aWhereClause = aWhereClause.replaceAll("YFS_PERSON_INFO.", "YFS_PERSON_INFO_H.");
			((YFSContext)ctx).setUserObject("stercomm.PersonInfo.ReadFromHistory", "Y");

			// Uses the same clause shape, lock options, column set and parameters as the
			// main-table query.
			YFCEntity oHistObj = YFS_Person_Info_HDBHome.getInstance().selectEntityWithWhereClausePS(ctx,
																aWhereClause, forUpd, wait, columns, arr);
			if(oHistObj!= null){
				oObj=oHistObj;
				YFS_Person_Info oPIHistory = (YFS_Person_Info)oHistObj;
				// The history entity is cast to YFS_Person_Info and restored before it is returned
				// in place of null. If neither table has the row, null is returned.
				oPIHistory.restore();
			}
		}
		return oObj;
	}
}
