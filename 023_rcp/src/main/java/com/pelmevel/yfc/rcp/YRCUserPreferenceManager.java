package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCUserResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Use User Pereferences to store user-specific configurations. For example, you
 * can use user persreferences to store the service end point for an application
 * for which multiple service end points are available for each user. User
 * preferences can also act as system properties and be available globally.
 *
 */
public class YRCUserPreferenceManager {
  /*
   * Hash Map of Listeners
   */
  static HashMap<YRCPropertyIdentifier, IYRCPropertyChangeListener> propertyListners = new HashMap<YRCPropertyIdentifier, IYRCPropertyChangeListener>();
  /*
   * Hash Map of Properties
   */
  static HashMap<YRCPropertyIdentifier, YRCProperty> properties = new HashMap<YRCPropertyIdentifier, YRCProperty>();
  /*
   * List of Property Identifiers
   */
  static ArrayList<YRCPropertyIdentifier> propertyIdentifiers = new ArrayList<YRCPropertyIdentifier>();
  /*
   * Hash Map of Operation and Property Identifier
   */
  static HashMap<String, YRCPropertyIdentifier> operationAndIdentifier = new HashMap<String, YRCPropertyIdentifier>();
  static UserPreferenceData userPreferenceData;

  /**
   * This method returns the list of Properties
   * 
   * @return hashMap of Properties. Returns all properties in a hash map, where
   *         the key is the property identifier and value is the property
   *         object.
   */
  public static HashMap<YRCPropertyIdentifier, YRCProperty> getProperties() {
    // Returns the live static map, not a copy; changes made by a caller are seen by every later
    // lookup and by updateProperties.
    return properties;
  }

  /**
   * Returns a list of property identifiers
   * 
   * @return propertyIdentifiers
   */
  public static ArrayList<YRCPropertyIdentifier> getPropertyIdentifiers() {
    // Returns the live list. Its order is the order in which loadProperties pairs each identifier
    // with a getProperty output, so removing or reordering entries between building the inputs and
    // loading the results misaligns them.
    return propertyIdentifiers;
  }

  /**
   * Registers single property identifier.
   * 
   * @param propertyIdentifier
   */
  public static void registerPropertyIdentifier(
      YRCPropertyIdentifier propertyIdentifier) {
    // Duplicates are not rejected; a second registration of the same identifier adds another
    // getProperty call and another slot in the output array.
    propertyIdentifiers.add(propertyIdentifier);
  }

  /**
   * Registers multiple property identifiers.
   * 
   * @param propertyIdentifiers
   */
  public static void registerPropertyIdentifiers(
      YRCPropertyIdentifier[] propertyIdentifiers) {
    if (propertyIdentifiers != null) {
      for (int i = 0; i < propertyIdentifiers.length; i++) {
        registerPropertyIdentifier(propertyIdentifiers[i]);
      }
    }
  }

  /**
   * Registers a listener for changes related to a certain
   * property.
   * 
   * @param propertyIdentifier
   * @param listener
   */
  public static void addPropertyListener(
      YRCPropertyIdentifier propertyIdentifier,
      IYRCPropertyChangeListener listener) {
    // Only one listener is kept per identifier; a later registration replaces the earlier one.
    propertyListners.put(propertyIdentifier, listener);
  }

  /**
   * Removes a listener related to a certain property.
   * 
   * @param propertyIdentifier
   */
  public static void removePropertyListener(
		  YRCPropertyIdentifier propertyIdentifier) {
	    propertyListners.remove(propertyIdentifier);
	  }
  
  /**
   * Associates a property identifer with an operation. Sometimes it may be
   * required to change the behavior of a UI element depending on the value of
   * the property value. For this, you can associate a property identifier with
   * an operation, such as hiding a delivery method radio button on the Create
   * Order Wizard when the DeliveryMode property supports pickup only. Since a
   * UI element can be implemented by more than one UI component, a unique,
   * common string is used to relate the property with the UI behavior. This
   * method can be used to associate and register the string id to the property
   * identifier.
   * 
   * @param operation
   * @param propertyIdentifier
   */
  public static void associatePropertyIdentifierWithOperation(String operation,
      YRCPropertyIdentifier propertyIdentifier) {
    // One identifier per operation; associating an operation again replaces the previous
    // identifier.
    operationAndIdentifier.put(operation, propertyIdentifier);
  }

  /**
   * This API saves all properties. Properties to be modified must be
   * passed as array.
   * 
   * @param properties
   */
  public static void manageProperties(YRCProperty[] properties) {
    manageProperties(properties, (IYRCApiCallbackhandler) null);
  }

  /**
   * This API saves all properties. Properties to be modified must be
   * passed as array.
   * 
   * @param properties
   * @param handler
   */
  public static void manageProperties(YRCProperty[] properties,
      IYRCApiCallbackhandler handler) {
    // validate the input
    if ((properties != null) && (properties.length > 0)) {
      // 1. build the api input(s)
      Document[] inputs = getManagePropertiesApiInput(properties);
      // 2. invoke manageProperty api
      if ((inputs != null) && (inputs.length > 0)) {
        // The local cache is refreshed and listeners are notified only from the completion
        // callback, after the server call returns, not here.
        manageProperties(inputs, properties, handler);
      }
    }
  }

  /**
   * This method updates property. User can call this method to save single
   * property.
   * 
   * @param property
   */
  public static void manageProperty(YRCProperty property) {
    manageProperty(property, null);
  }

  /**
   * This method updates property. User can call this method to save single
   * property.
   * 
   * @param property
   * @param handler
   */
  public static void manageProperty(YRCProperty property,
      IYRCApiCallbackhandler handler) {
    // Wraps a single property so it follows the same path as the array form; a null property
    // reaches getManagePropertiesApiInput as a null array element.
    YRCProperty[] properties = new YRCProperty[1];
    properties[0] = property;
    manageProperties(properties, handler);
  }

  /**
   * This API returns a YRC property object for the property identifier.
   * 
   * @param propertyidentifier
   * @return propertyObject
   */
  public static YRCProperty getProperty(
      YRCPropertyIdentifier propertyidentifier) {
    return properties.get(propertyidentifier);
  }

  /**
   * This API returns the property identifier for operation.
   * 
   * @param operation
   * @return propertyIdentifier
   */
  public static YRCPropertyIdentifier getPropertyIdentifierForOperation(
      String operation) {
    return operationAndIdentifier.get(operation);
  }

  /**
   * This API returns the YRC property for operation.
   * 
   * @param operation
   * @return YRCProperty
   */
  public static YRCProperty getAssociatedPropertyForOperation(String operation) {
    YRCProperty property = null;
    // A void operation and an operation with no association both give null, the same result as an
    // identifier with no loaded property.
    if (!YRCPlatformUI.isVoid(operation)) {
      YRCPropertyIdentifier propertyIdentifier = YRCUserPreferenceManager
          .getPropertyIdentifierForOperation(operation);
      if (propertyIdentifier != null) {
        property = YRCUserPreferenceManager.getProperty(propertyIdentifier);
      }
    }
    return property;
  }

  /**
   * @param actionId
   */
  static void registerPreferenceAction(String actionId) {
	  if(YRCPlatformUI.isVoid(actionId)){
		// Thrown as NullPointerException even for a non-null but void id, so callers catching
		// IllegalArgumentException will not see it.
		throw new NullPointerException(
				"User Preference Action can't be void " + actionId);
	  }
	  // Each call replaces the previous action; only the last registered action is kept.
	  userPreferenceData = new UserPreferenceData(actionId);
  }

  /**
   * User Perference data.
   */
  public static class UserPreferenceData {
    String actionId;

    public UserPreferenceData(String actionId) {
      this.actionId = actionId;
    }

    /**
     * This method returns a boolean to ascertain whether the preference action
     * is enabled for the user or not i.e., whether the user has permission to
     * access the action on the server or not.
     * @return boolean
     */
    public boolean isPreferenceActionEnabled() {
      // Both checks are needed: a void id is treated as disabled without asking the user
      // resources.
      return !YRCPlatformUI.isVoid(actionId)
          && YRCUserResources.getInstance().hasPermissionForAction(actionId);
    }

    /**
     * This method returns the preference action id.
     * @return String
     */
    public String getPreferenceActionId() {
      return actionId;
    }
  }

  /**
   * User Preference Data is constituted of the Action Id whose associated API
   * constitute the User Preferences.
   * @return User Preference Data
   */
  public static UserPreferenceData getUserPreferenceData() {
    return userPreferenceData;
  }

  /**
   * Returns true if a registerPreferenceAction is called.
   * @return boolean
   */
  public static boolean isPreferenceActionRegistered() {
    // Stays true once any action is registered; there is no way shown to clear it.
    return userPreferenceData != null;
  }

  /**
   * This API loads the properties available to the application.
   * 
   * @param propertyList
   */
  static void loadProperties(Document[] propertyList) {
	YRCPlatformUI.trace("User Preferences :", propertyList);
    ArrayList<YRCPropertyIdentifier> propertyIdentifiers = getPropertyIdentifiers();
    if ((propertyList != null) && (propertyIdentifiers != null)) {
      // Output i is assumed to belong to identifier i, the order getPropertyApiInput used. The
      // loop runs over the identifier count, so an output array shorter than the registered list
      // throws ArrayIndexOutOfBoundsException.
      for (int i = 0; i < propertyIdentifiers.size(); i++) {
        if (propertyList[i] != null) {
          Element getProperty = propertyList[i].getDocumentElement();
          if (getProperty != null) {
            YRCPropertyIdentifier propertyIdentifier = propertyIdentifiers
                .get(i);
            // Identifiers without a name are skipped, so they never get a cached property even
            // when the server returned a document.
            if ((propertyIdentifier != null)
                && (!YRCPlatformUI.isVoid(propertyIdentifier.getName()))) {
              YRCProperty property = new YRCProperty(propertyIdentifier,getProperty);
              properties.put(propertyIdentifier, property);
            }
          }
        }
      }
    }
  }

  /**
   * This API returns the xmls that are required to obtain added properties
   * 
   * @return
   */
  static Document[] getPropertyApiInput() {
    // get all property identifiers
    ArrayList<YRCPropertyIdentifier> propertyIdentifiers = YRCUserPreferenceManager
        .getPropertyIdentifiers();
    // create and allocate the multiapi inputs
    Document[] multiApi = new Document[propertyIdentifiers.size()];
    // One GetProperty document per identifier, in list order; for example three identifiers give
    // three inputs at indexes 0, 1 and 2.
    Iterator<YRCPropertyIdentifier> itrFst = propertyIdentifiers.iterator();
    int i = 0;
    if (itrFst != null) {
      while (itrFst.hasNext()) {
        YRCPropertyIdentifier propertyIdentifier = itrFst.next();
        Element getProperty = YRCXmlUtils.createDocument("GetProperty")
            .getDocumentElement();
        getProperty.setAttribute("GetMetaData", "Y");
        // A null identifier in the list throws NullPointerException here, although loadProperties
        // tolerates null entries.
        getProperty.setAttribute("PropertyName", propertyIdentifier.getName());
        multiApi[i] = getProperty.getOwnerDocument();
        i++;
      }
    }
    return multiApi;
  }

  /**
   * Manage properties
   * 
   * @param manageProperties
   * @param properties
   * @param handler
   */
  static void manageProperties(Document[] manageProperties,
      YRCProperty[] properties, IYRCApiCallbackhandler handler) {
    IYRCApiCallbackhandler localHandler = new IYRCApiCallbackhandler() {
      public void handleApiCompletion(YRCApiContext ctx) {
        // The cache is updated before the caller's handler runs, so the handler can already read
        // the new values through getProperty.
        updateProperties(properties);
        if (handler != null) {
          handler.handleApiCompletion(ctx);
        }
      }
    };
    YRCApiContext context = new YRCApiContext();
    // One "manageProperty" call per input document, so the API name array and the input array
    // always have the same length.
    context.setApiNames(getApiNamesToModifyMultipleProperties(
        manageProperties.length, "manageProperty"));
    context.setInputXmls(manageProperties);
    YRCPlatformUI.callApi(context, localHandler);
  }

  /**
   * This API updates the properties after they are saved.
   * 
   * @param properties
   */
  static void updateProperties(YRCProperty[] properties) {
    if (properties != null) {
      for (int i = 0; i < properties.length; i++) {
        YRCProperty property = properties[i];
        if (property != null) {
          // Replaces any cached property with the same identifier; the listener is fired only when
          // the value differs from its old value.
          getProperties().put(property.getPropertyIdentifier(), property);
          firePropertyChangeEvent(property);
        }
      }
    }
  }

  /**
   * This API returns the api names to modify multiple properties
   * 
   * @param length
   * @param apiName
   * @return apiNames
   */
  private static String[] getApiNamesToModifyMultipleProperties(int length,
      String apiName) {
    String[] apis = new String[length];
    for (int i = 0; i < length; i++) {
      apis[i] = apiName;
    }
    return apis;
  }

  /**
   * This API prepares the manage property inputx
   * 
   * @param properties
   * @return Document[]
   */
  private static Document[] getManagePropertiesApiInput(
      YRCProperty[] properties) {
    Document[] documents = null;
    if (properties != null) {
      documents = new Document[properties.length];
      for (int i = 0; i < properties.length; i++) {
        documents[i] = YRCXmlUtils.createDocument("Property");
        Element elemProperty = documents[i].getDocumentElement();
        elemProperty.setAttribute("BasePropertyName", properties[i]
            .getPropertyIdentifier().getName());
        // Non-base properties are saved as a USER override named after the override name, or the
        // current user id when that name is void; base properties get a single space as the
        // override name.
        if (!properties[i].isBaseProperty()) {
          elemProperty.setAttribute("PropertyOverride", "USER");
          elemProperty.setAttribute("PropertyOverrideName",
              YRCPlatformUI.isVoid(properties[i].getOverrideName()) ? YRCPlatformUI.getUserId() : properties[i]
                  .getOverrideName());
        } else {
          elemProperty.setAttribute("PropertyOverride", "BASE");
          elemProperty.setAttribute("PropertyOverrideName", " ");
        }
        elemProperty.setAttribute("PropertyValue", properties[i].getValue());
        if (!properties[i].isBaseProperty()) {
          Element elemPropertyMetadata = YRCXmlUtils.createChild(elemProperty,
              "PropertyMetadata");
          elemPropertyMetadata.setAttribute("DataType", properties[i]
              .getPropertyMetaData().getDataType());
          elemPropertyMetadata.setAttribute("Group", properties[i]
              .getPropertyMetaData().getGroup());
          elemPropertyMetadata.setAttribute("JvmType", properties[i]
              .getPropertyMetaData().getJvmType());
          YRCXmlUtils.setAttribute(elemPropertyMetadata,
              "ModifiableAtRuntime",
              properties[i].getPropertyMetaData().isModifiableAtRuntime());
          // Permissible values are always sent empty, whatever the metadata holds.
          elemPropertyMetadata.setAttribute("PermissibleValues", "");
          elemPropertyMetadata.setAttribute("Scope", properties[i]
              .getPropertyMetaData().getScope());
          YRCXmlUtils.setAttribute(elemPropertyMetadata,
              "ServerOverride",
              properties[i].getPropertyMetaData().isServerOverride());
          YRCXmlUtils.setAttribute(elemPropertyMetadata,
              "UserOverride",
              properties[i].getPropertyMetaData().isUserOverride());
        }
      }
    }
    return documents;
  }

  /**
   * This API fires the property event to the listener registered for the
   * property.
   * 
   * @param property
   */
  static void firePropertyChangeEvent(YRCProperty property) {
    // No event is fired when the value is unchanged, as judged by YRCPlatformUI.equals.
    if ((property != null)
        && (!YRCPlatformUI.equals(property.getValue(), property
            .getOldvalue()))) {
      IYRCPropertyChangeListener listener = propertyListners.get(property
          .getPropertyIdentifier());
      if (listener != null) {
        listener.propertyChanged(new YRCPropertyChangeEvent(property));
      }
    }
  }

  /**
   * This API Loads the properties.
   * 
   */
  static void loadProperties() {
    int size = getPropertyIdentifiers().size();
    if (size > 0) {
      // 1. Get the api inputs for registered properties
      YRCApiContext ctx = new YRCApiContext();
      ctx.setApiNames(getApiNamesToModifyMultipleProperties(
          getPropertyIdentifiers().size(), "getProperty"));
      // The call is made with a null handler and its outputs are read right after, so this relies
      // on callApi completing before returning.
      ctx.setInputXmls(getPropertyApiInput());
      // 2. Invoke getProperty api
      YRCPlatformUI.callApi(ctx, null);
      // 3. load properties
      loadProperties(ctx.getOutputXmls());
    }
  }
}
