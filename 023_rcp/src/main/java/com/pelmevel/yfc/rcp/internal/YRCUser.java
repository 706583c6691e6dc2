package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCSystemLocale;
import com.pelmevel.yfc.rcp.YRCUserLocale;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class has all logged in user information. Users, Locale, user groups etc.
 * 
 */
public class YRCUser {

    /**
     * Login ID of the user
     */
    private static String userId = "";

    /**
     * User locale attributes of the user
     */
    private static Document userPreferences = null;

    /**
     * System locale attributes of the user
     */
    private static Document systemPreferences = null;
    private static YRCUserLocale userLocale = null;

    private static YRCSystemLocale systemLocale = null;

    private static Set userGroupsSet = new HashSet();

    /**
     * Theme of the screens assigned to the User
     */
    private static String userTheme = null;

    private static String userPrimaryEnterprise = null;

    private static String userShipNode = null;

    /**
     * The UserName of the logged in User
     */
    private static String userName = null;

    /**
     * The User XML Element
     */
    private static Element userElement = null;

    /**
     * Default private constructor
     */
    private YRCUser() {

    }

    /**
     * Records one group per call. The root element's UsergroupKey goes into the shared set, so
     * repeated keys collapse and a missing attribute adds an empty string. The e-mail fields
     * change only when a ContactPersonInfo child exists; otherwise earlier values stay.
     */
    static void initializeUserGroups(Document userGroupsDoc) {
        Element element = userGroupsDoc.getDocumentElement();
        String userGroupKey = element.getAttribute("UsergroupKey");
        userGroupsSet.add(userGroupKey);

        Element eleContactInfo = YRCXmlUtils.getChildElement(element, "ContactPersonInfo");
        if (!YRCPlatformUI.isVoid(eleContactInfo)) {
            userEmailId = YRCXmlUtils.getAttribute(eleContactInfo, "EMailID");
            userAlternateEmailId = YRCXmlUtils.getAttribute(eleContactInfo, "AlternateEmailID");
        }
    }

    public static String getUserId() {
        return userId;
    }

    /**
     * Sets the user id in the User bean
     * 
     * @param userId
     */
    static void setUserId(String userId) {

        // A null id is stored as an empty string, so getUserId never returns null.
        if (userId == null) {
            userId = "";
        }

        YRCUser.userId = userId;
    }

    /**
     * returns the user locale preferences.
     * 
     * @return
     */
    public static Document getUserPreferences() {
        return userPreferences;
    }

    /**
     * A null document clears the stored preferences but leaves the previously built user locale in
     * place. The locale is rebuilt only from a non-null document.
     */
    static void setUserLocalePreferences(Document userPreferences) {
        YRCUser.userPreferences = userPreferences;
        if (userPreferences != null) {
            setUserLocale(new YRCUserLocale(userPreferences));
        }
    }

    /**
     * Same rule as the user preferences: null clears the document but keeps the last system
     * locale.
     */
    static void setSystemLocalePreferences(Document systemPreferences) {
        YRCUser.systemPreferences = systemPreferences;
        if (systemPreferences != null) {
            setSystemLocale(new YRCSystemLocale(systemPreferences));
        }
    }

    /**
     * Returns system locale
     * 
     * @return
     */
    public static YRCSystemLocale getSystemLocale() {
        return systemLocale;
    }

    /**
     * Sets up system locale
     * 
     * @param systemLocale
     *            locale
     */
    public static void setSystemLocale(YRCSystemLocale systemLocale) {
        YRCUser.systemLocale = systemLocale;
    }

    /**
     * Returns System Preferences
     * 
     * @return
     */
    public static Document getSystemPreferences() {
        return systemPreferences;
    }

    /**
     * Returns user locale
     * 
     * @return
     */
    public static YRCUserLocale getUserLocale() {
        return userLocale;
    }

    /**
     * Sets up user locale attributes
     * 
     * @param userLocale
     *            locale
     */
    static void setUserLocale(YRCUserLocale userLocale) {

        YRCUser.userLocale = userLocale;
    }

    /**
     * Returns the User Group List
     * 
     * @return
     */
    public static Set getUserGroupsList() {
        // Returns the live set, so changes made by callers affect the stored groups.
        return userGroupsSet;

    }

    /**
     * Returns Theme for this user
     * 
     * @return
     */
    public static String getUserTheme() {
        return userTheme;
    }

    /**
     * Stores the theme of the user.
     * 
     * @param userTheme
     */
    static void setUserTheme(String userTheme) {
        YRCUser.userTheme = userTheme;
    }

    /**
     * Sets Primary Enterprise for this user
     * 
     * @param userPrimaryEnterprise
     */
    static void setUserPrimaryEnterprise(String userPrimaryEnterprise) {
        YRCUser.userPrimaryEnterprise = userPrimaryEnterprise;
    }

    /**
     * Returns Primary Enterprise for this User
     * 
     * @return
     */
    public static String getUserPrimaryEnterprise() {
        return userPrimaryEnterprise;
    }

    /**
     * Sets Ship Node for this user
     * 
     * @param userShipNode
     */
    static void setUserShipNode(String userShipNode) {
        YRCUser.userShipNode = userShipNode;
    }

    /**
     * Returns ShipNode for this User
     * 
     * @return
     */
    public static String getUserShipNode() {
        return userShipNode;
    }

    /**
     * Sets the UserName
     * 
     * @param userName
     */
    static void setUserName(String userName) {
        YRCUser.userName = userName;
    }

    /**
     * Returns the UserName
     * 
     * @return userName
     */
    public static String getUserName() {
        return userName;
    }

    /**
     * Returns the User Xml Element
     * 
     * @return
     */
    public static Element getUserElement() {
        return userElement;
    }

    /**
     * Sets the User Xml Element
     * 
     * @param elemUser
     */
    public static void setUserElement(Element elemUser) {
        YRCUser.userElement = elemUser;
    }

    public static String getUserAlternateEmailId() {
        return userAlternateEmailId;
    }

    private static String userAlternateEmailId;

    public static String getUserEmailId() {
        return userEmailId;
    }

    private static String userEmailId;

}
