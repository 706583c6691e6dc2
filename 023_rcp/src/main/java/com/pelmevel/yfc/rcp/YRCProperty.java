/*
 * Holds one configuration property read from an XML element: its identifier, current and previous
 * value, override fields and optional metadata. The constructor takes the value from the
 * PropertyValue attribute and builds a YRCPropertyMetaData only when a PropertyMetadata child
 * exists. setValue does the change tracking: it flags the property as modified and keeps the value
 * it replaced, which callers read back through isModified and getOldvalue.
 */
package com.pelmevel.yfc.rcp;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class YRCProperty {

	YRCPropertyIdentifier propertyIdentifier;
	/**
	 * These string fields start empty rather than null, so their getters return an empty string
	 * until something is set.
	 */
	String overrideName = "";
	String override = "";
	String value = "";
	String oldValue = "";
	/**
	 * The element passed to the constructor or to setPropertyXml; getXml returns it as stored,
	 * including null.
	 */
	Element getPropertyXml = null;
	/**
	 * Stays null when the source element is null or has no PropertyMetadata child, so callers of
	 * getPropertyMetaData must handle null.
	 */
	YRCPropertyMetaData propertyMetaData = null;
	

	public static String ELEM_NAME_GET_PROPERTY = "GetProperty";
	public static String ELEM_NAME_PROPERTY_META_DATA = "PropertyMetadata";
	public static String ATTR_NAME_PROPERTY_VALUE = "PropertyValue";
	public static String ATTR_NAME_DATA_TYPE = "DataType";
	public static String ATTR_NAME_GROUP = "Group";
	public static String ATTR_NAME_JVM_TYPE = "JvmType";
	public static String ATTR_NAME_MODIFIABLE_RUNTIME = "ModifiableAtRuntime";
	public static String ATTR_NAME_SCOPE = "Scope";
	public static String ATTR_NAME_SERVER_OVERRIDE = "ServerOverride";
	public static String ATTR_NAME_USER_OVERRIDE = "UserOverride";

	/**
	 * Typed view of a PropertyMetadata element; for a null element every field keeps its default,
	 * an empty string or false.
	 */
	class YRCPropertyMetaData {

		private String dataType = "";
		private String group = "";
		private String jvmType = "";
		private boolean modifiableAtRuntime = false;
		/**
		 * The constructor never fills this; only setPermissibleValues does, so it stays null until
		 * then.
		 */
		private Element permissibleValues;
		private String scope = "";
		private boolean serverOverride = false;
		private boolean userOverride = false;

		public YRCPropertyMetaData(Element propertyMetadata) {
			if (propertyMetadata != null) {
				this.setDataType(propertyMetadata
						.getAttribute(ATTR_NAME_DATA_TYPE));
				this.setGroup(propertyMetadata.getAttribute(ATTR_NAME_GROUP));
				this
						.setJvmType(propertyMetadata
								.getAttribute(ATTR_NAME_JVM_TYPE));
				// The three flags are converted through YRCXmlUtils.getBoolean, while the other
				// attributes are copied as raw strings.
				this.setModifiableAtRuntime(YRCXmlUtils
						.getBoolean(propertyMetadata
								.getAttribute(ATTR_NAME_MODIFIABLE_RUNTIME)));
				this
						.setScope(propertyMetadata
								.getAttribute(ATTR_NAME_SCOPE));
				this.setServerOverride(YRCXmlUtils
						.getBoolean(propertyMetadata
								.getAttribute(ATTR_NAME_SERVER_OVERRIDE)));
				this.setUserOverride(YRCXmlUtils
						.getBoolean(propertyMetadata
								.getAttribute(ATTR_NAME_USER_OVERRIDE)));
			}
		}

		public String getDataType() {
			return dataType;
		}

		public void setDataType(String dataType) {
			this.dataType = dataType;
		}

		public String getGroup() {
			return group;
		}

		public void setGroup(String group) {
			this.group = group;
		}

		public String getJvmType() {
			return jvmType;
		}

		public void setJvmType(String jvmType) {
			this.jvmType = jvmType;
		}

		public boolean isModifiableAtRuntime() {
			return modifiableAtRuntime;
		}

		public void setModifiableAtRuntime(boolean modifiableAtRuntime) {
			this.modifiableAtRuntime = modifiableAtRuntime;
		}

		public Element getPermissibleValues() {
			return permissibleValues;
		}

		public void setPermissibleValues(Document permissibleValues) {
			// A null document is ignored, which leaves any earlier value in place instead of
			// clearing it.
			if (permissibleValues != null) {
				this.permissibleValues = permissibleValues
						.getDocumentElement();
			}
		}

		public String getScope() {
			return scope;
		}

		public void setScope(String scope) {
			this.scope = scope;
		}

		public boolean isServerOverride() {
			return serverOverride;
		}

		public void setServerOverride(boolean serverOverride) {
			this.serverOverride = serverOverride;
		}

		public boolean isUserOverride() {
			return userOverride;
		}

		public void setUserOverride(boolean userOverride) {
			this.userOverride = userOverride;
		}
	}

	/**
	 * setValue sets this on a real change but never clears it; only setModified(false) resets it.
	 */
	boolean modified = false;

	boolean baseProperty = false;

	public YRCProperty(YRCPropertyIdentifier propertyIdentifier,
			Element getPropertyXml) {
		this.setName(propertyIdentifier);
		setPropertyXml(getPropertyXml);
		// With a null element the value stays empty and the metadata stays null; an element
		// without a PropertyValue attribute also gives an empty value, not null.
		if (getPropertyXml != null) {
			// Assigned directly rather than through setValue, so loading never marks the property
			// modified or touches oldValue.
			this.value = getPropertyXml.getAttribute(ATTR_NAME_PROPERTY_VALUE);
			Element propertyMetadata = YRCXmlUtils.getChildElement(
					getPropertyXml, ELEM_NAME_PROPERTY_META_DATA);
			if (propertyMetadata != null) {
				this.propertyMetaData = new YRCPropertyMetaData(
						propertyMetadata);
			}
		}
	}

	public Element getXml() {
		return getPropertyXml;
	}

	/**
	 * @param getPropertyXml
	 *            The getPropertyXml to set.
	 */
	public void setPropertyXml(Element getPropertyXml) {
		this.getPropertyXml = getPropertyXml;
	}

	/**
	 * @return Returns the property identifier.
	 */
	public YRCPropertyIdentifier getPropertyIdentifier() {
		return propertyIdentifier;
	}

	/**
	 * @param propertyIdentifier
	 *            The property identifier to set.
	 */
	public void setName(YRCPropertyIdentifier propertyIdentifier) {
		this.propertyIdentifier = propertyIdentifier;
	}

	public String getOldvalue() {
		return oldValue;
	}

	/**
	 * @param propertyOldvalue
	 *            The oldvalue to set.
	 */
	public void setOldvalue(String propertyOldvalue) {
		this.oldValue = propertyOldvalue;
	}

	/**
	 * @return Returns the value.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value
	 *            The value to set.
	 */
	public void setValue(String value) {
		// Only a change, as judged by YRCPlatformUI.equals, flags the property and moves the
		// current value into oldValue. For example, from value "5", setValue("7") gives oldValue
		// "5", then setValue("9") gives oldValue "7". So oldValue is the value just replaced, not
		// the loaded one.
		if (!YRCPlatformUI.equals(value, this.value)) {
			setModified(true);
			oldValue = this.value;
		}
		this.value = value;
	}

	public YRCPropertyMetaData getPropertyMetaData() {
		return propertyMetaData;
	}

	/**
	 * @return Returns the modified.
	 */
	public boolean isModified() {
		return modified;
	}

	/**
	 * @param propertyModified
	 *            The modified to set.
	 */
	public void setModified(boolean propertyModified) {
		this.modified = propertyModified;
	}

	/**
	 * @return Returns the overrideName.
	 */
	public String getOverrideName() {
		return overrideName;
	}

	/**
	 * @param propertyOverrideName
	 *            The overrideName to set.
	 */
	public void setOverrideName(String propertyOverrideName) {
		this.overrideName = propertyOverrideName;
	}

	/**
	 * @return Returns the override.
	 */
	public String getOverride() {
		return override;
	}

	/**
	 * @param propertyOverride
	 *            The override to set.
	 */
	public void setOverride(String propertyOverride) {
		this.override = propertyOverride;
	}

	/**
	 * @return Returns the baseProperty.
	 */
	public boolean isBaseProperty() {
		return baseProperty;
	}

	/**
	 * @param baseProperty
	 *            The baseProperty to set.
	 */
	void setBaseProperty(boolean baseProperty) {
		// Package-private, so only classes in this package can mark a property as a base property.
		this.baseProperty = baseProperty;
	}

	@Override
	public String toString() {
		// Joins the identifier's own text, a colon and a space, then the value; it needs a
		// non-null identifier.
		return this.getPropertyIdentifier().toString() + ": " + this.getValue();
	}

}
