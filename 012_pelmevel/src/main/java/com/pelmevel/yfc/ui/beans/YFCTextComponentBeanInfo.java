/*
 * Describes YFCTextComponent to JavaBeans introspection and builder tools. getPropertyDescriptors
 * builds a new array of sixteen property descriptors on each call, with custom editors for the two
 * alignment properties, and turns any introspection failure into an Error. getAdditionalBeanInfo
 * adds the introspected superclass information so that inherited features also appear. The create*
 * helpers build descriptors from arrays of alternating key/value pairs. The icon name fields are
 * never assigned here, so getIcon returns null for every kind.
 */
package com.pelmevel.yfc.ui.beans;

import com.pelmevel.yfc.util.YFCCommon;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.FeatureDescriptor;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;

public class YFCTextComponentBeanInfo extends SimpleBeanInfo {
	private static PropertyDescriptor[] properties = null;
	private static EventSetDescriptor[] eventSets = null;
	/**
	 * Event sets and methods stay null. A null from a BeanInfo tells the Introspector to find
	 * these by reflection.
	 */
	private static MethodDescriptor[] methods = null;
	private static Image iconColor16 = null;
	private static Image iconColor32 = null;
	private static Image iconMono16 = null;
	private static Image iconMono32 = null;
	private static String iconNameC16 = null;
	private static String iconNameC32 = null;
	private static String iconNameM16 = null;
	private static String iconNameM32 = null;
	private static int defaultPropertyIndex = -1;
	private static int defaultEventIndex = -1;

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// Each PropertyDescriptor(name, class) needs matching read and write accessors on the
			// bean class, or it throws IntrospectionException, which the catch below rethrows as
			// an Error.
			PropertyDescriptor _editable = new PropertyDescriptor("editable", classYFCTextComponent);
			PropertyDescriptor _textFormat = new PropertyDescriptor("textFormat", classYFCTextComponent);
			PropertyDescriptor _addIcon = new PropertyDescriptor("icon", classYFCTextComponent);
			PropertyDescriptor _verticalGap = new PropertyDescriptor("verticalGap", classYFCTextComponent);
			PropertyDescriptor _horizGap = new PropertyDescriptor("horizontalGap", classYFCTextComponent);
			PropertyDescriptor _text = new PropertyDescriptor("text", classYFCTextComponent);
			PropertyDescriptor _valueString = new PropertyDescriptor("valueString", classYFCTextComponent);
			PropertyDescriptor _showComboBox = new PropertyDescriptor("showComboBox", classYFCTextComponent);
			PropertyDescriptor _comboName = new PropertyDescriptor("comboName", classYFCTextComponent);
			PropertyDescriptor _comboCodeAttribute = new PropertyDescriptor("comboCodeAttribute", classYFCTextComponent);
			PropertyDescriptor _comboDescriptionAttribute = new PropertyDescriptor("comboDescriptionAttribute",
					classYFCTextComponent);
			PropertyDescriptor _comboListName = new PropertyDescriptor("comboListName", classYFCTextComponent);

			PropertyDescriptor _horizontalAlignment = new PropertyDescriptor("horizontalAlignment",
					classYFCTextComponent);
			_horizontalAlignment.setPropertyEditorClass(YFCHorizAlignPropertyEditor.class);

			PropertyDescriptor _verticalAlignment = new PropertyDescriptor("verticalAlignment", classYFCTextComponent);
			_verticalAlignment.setPropertyEditorClass(YFCVertAlignPropertyEditor.class);

			PropertyDescriptor _mandatory = new PropertyDescriptor("mandatory", classYFCTextComponent);

			PropertyDescriptor _maxLength = new PropertyDescriptor("maxLength", classYFCTextComponent);

			// The array order fixes the indexes, so getDefaultPropertyIndex's 0 selects
			// "editable".
			PropertyDescriptor[] pds = { _editable, _textFormat, _addIcon, _verticalGap, _horizGap, _text,
					_horizontalAlignment, _verticalAlignment, _showComboBox, _valueString, _comboName,
					_comboCodeAttribute, _comboDescriptionAttribute, _comboListName, _mandatory, _maxLength };

			return pds;
		} catch (IntrospectionException ie) {
			throw new Error(ie.toString());
		}
	}

	protected void throwError(Exception e, String message) {
		throw new Error(e.toString() + " " + message);
	}

	/**
	 * Tries a read/write descriptor first and falls back to a read-only or indexed one. args must
	 * have an even length, for example {"bound", Boolean.TRUE, "displayName", "Text"}, which calls
	 * setBound(true) and sets the display name.
	 */
	public PropertyDescriptor createPropertyDescriptor(Class beanClass, String name, Object[] args) {
		PropertyDescriptor descriptor = null;
		try {
			descriptor = new PropertyDescriptor(name, beanClass);
		} catch (IntrospectionException e) {
			try {
				descriptor = createReadOnlyPropertyDescriptor(name, beanClass);
			} catch (IntrospectionException e1) {
				// throwError always throws, so execution does not continue past this point with a
				// null descriptor.
				throwError(e1, "Can't create PropertyDescriptor for " + name + " ");
			}
		}
		// args holds alternating key/value pairs
		for (int i = 0; i < args.length; i += 2) {
			String key = (String) args[i];
			Object value = args[(i + 1)];

			if ("bound".equals(key)) {
				descriptor.setBound(((Boolean) value).booleanValue());
			} else if ("constrained".equals(key)) {
				descriptor.setConstrained(((Boolean) value).booleanValue());
			} else if ("propertyEditorClass".equals(key)) {
				descriptor.setPropertyEditorClass((Class) value);
			} else if ("readMethod".equals(key)) {
				// readMethod and writeMethod only check that the named method exists and throw an
				// Error if it does not. They do not install the method on the descriptor.
				String methodName = (String) value;
				try {
					beanClass.getMethod(methodName, new Class[0]);
				} catch (Exception e2) {
					throwError(e2, beanClass + " no such method as \"" + methodName + "\"");
				}

			} else if ("writeMethod".equals(key)) {
				String methodName = (String) value;
				try {
					Class propertyType = descriptor.getPropertyType();
					// The write method is looked up with the descriptor's property type as its
					// single parameter type.
					beanClass.getMethod(methodName, new Class[] { propertyType });
				} catch (Exception e3) {
					throwError(e3, beanClass + " no such method as \"" + methodName + "\"");
				}
			} else {
				initFeatureDescriptor(descriptor, key, value);
			}
		}
		return descriptor;
	}

	/**
	 * displayName, expert and hidden are applied by their setters and also stored as named values,
	 * because the final if-else chain only excludes preferred and shortDescription. preferred is
	 * stored only as a named value, and setPreferred is not called.
	 */
	private void initFeatureDescriptor(FeatureDescriptor descriptor, String name, Object value) {
		if ("displayName".equals(name)) {
			descriptor.setDisplayName((String) value);
		}
		if ("expert".equals(name)) {
			descriptor.setExpert(((Boolean) value).booleanValue());
		}
		if ("hidden".equals(name)) {
			descriptor.setHidden(((Boolean) value).booleanValue());
		}
		if ("preferred".equals(name)) {
			if ("preferred".equals(name)) {
				descriptor.setValue(name, value);
			}
		} else if ("shortDescription".equals(name))
			descriptor.setShortDescription((String) value);
		else
			descriptor.setValue(name, value);
	}

	public EventSetDescriptor[] getEventSetDescriptors() {
		return eventSets;
	}

	public MethodDescriptor[] getMethodDescriptors() {
		return methods;
	}

	/**
	 * Index 0 in getPropertyDescriptors' array is "editable".
	 */
	public int getDefaultPropertyIndex() {
		return 0;
	}

	public int getDefaultEventIndex() {
		// defaultPropertyIndex is -1, which means no default event.
		return defaultPropertyIndex;
	}

	/**
	 * Kinds 1 to 4 match BeanInfo's color 16x16, color 32x32, mono 16x16 and mono 32x32 constants.
	 * Each image is loaded once through loadImage and cached in a static field, and a null name
	 * returns null.
	 */
	public Image getIcon(int iconKind) {
		switch (iconKind) {
		case 1:
			if (iconNameC16 == null) {
				return null;
			}
			if (iconColor16 == null) {
				iconColor16 = loadImage(iconNameC16);
			}
			return iconColor16;

		case 2:
			if (iconNameC32 == null) {
				return null;
			}
			if (iconColor32 == null) {
				iconColor32 = loadImage(iconNameC32);
			}
			return iconColor32;

		case 3:
			if (iconNameM16 == null) {
				return null;
			}
			if (iconMono16 == null) {
				iconMono16 = loadImage(iconNameM16);
			}
			return iconMono16;

		case 4:
			if (iconNameM32 == null) {
				return null;
			}
			if (iconNameM32 == null) {
				iconMono32 = loadImage(iconNameM32);
			}
			return iconMono32;
		}

		return null;
	}

	public BeanDescriptor getBeanDescriptor() {
		// A new descriptor is built on each call, without a customizer.
		BeanDescriptor bd = new BeanDescriptor(classYFCTextComponent);

		return bd;
	}

	/**
	 * Declared after the methods that use it, but those are instance methods, so class
	 * initialization has set it before any of them runs.
	 */
	private static final Class classYFCTextComponent = YFCTextComponent.class;
	/**
	 * Keys accepted in the args arrays. The methods compare against equal string literals rather
	 * than these constants.
	 */
	public static final String BOUND = "bound";
	public static final String CONSTRAINED = "constrained";
	public static final String PROPERTYEDITORCLASS = "propertyEditorClass";
	public static final String READMETHOD = "readMethod";
	public static final String WRITEMETHOD = "writeMethod";
	public static final String DISPLAYNAME = "displayName";
	public static final String EXPERT = "expert";
	public static final String HIDDEN = "hidden";
	public static final String PREFERRED = "preferred";
	public static final String SHORTDESCRIPTION = "shortDescription";
	public static final String CUSTOMIZERCLASS = "customizerClass";

	public BeanDescriptor createBeanDescriptor(Class beanClass, Object[] args) {
		Class customizerClass = null;
		// A customizer can only be passed to BeanDescriptor's constructor, so the first pass finds
		// the first customizerClass pair before the descriptor is built.
		for (int i = 0; i < args.length; i += 2) {
			if ("customizerClass".equals((String) args[i])) {
				customizerClass = (Class) args[(i + 1)];
				break;
			}
		}
		BeanDescriptor descriptor = new BeanDescriptor(beanClass, customizerClass);

		// The second pass applies every pair, so customizerClass is also stored as a named value.
		for (int j = 0; j < args.length; j += 2) {
			String name = (String) args[j];
			Object value = args[(j + 1)];
			initFeatureDescriptor(descriptor, name, value);
		}
		return descriptor;
	}

	public BeanInfo[] getAdditionalBeanInfo() {
		// Uses the bean class from getBeanDescriptor, which is YFCTextComponent, so this describes
		// YFCTextComponent's superclass.
		Class superclass = getBeanDescriptor().getBeanClass().getSuperclass();

		BeanInfo info = null;
		try {
			info = Introspector.getBeanInfo(superclass);
		} catch (IntrospectionException e) {
			YFCCommon.noop();
		}
		// An introspection failure means no additional info rather than an error.
		if (info == null) {
			return null;
		}
		BeanInfo[] infos = new BeanInfo[1];
		infos[0] = info;
		return infos;
	}

	/**
	 * Tries isX(), then getX(), then getX(int), where X is the capitalized name. For "text" it
	 * looks for isText and then getText; the first match gives a read-only descriptor, and an
	 * indexed-only getter gives a read-only indexed one.
	 */
	private PropertyDescriptor createReadOnlyPropertyDescriptor(String name, Class beanClass)
			throws IntrospectionException {
		Method method = null;
		String capitalized = capitalize(name);
		Class[] noArgs = new Class[0];
		try {
			// The is-getter is tried first whatever its return type.
			method = beanClass.getMethod("is" + capitalized, noArgs);
		} catch (Exception e) {
			YFCCommon.noop();
		}

		if (method == null) {
			try {
				method = beanClass.getMethod("get" + capitalized, noArgs);
			} catch (Exception e1) {
				YFCCommon.noop();
			}
		}
		if (method != null) {
			return new PropertyDescriptor(name, method, null);
		}
		// Fall back to an indexed getter taking an int
		try {
			Class[] indexArgs = new Class[1];
			indexArgs[0] = Integer.TYPE;
			method = beanClass.getMethod("get" + capitalized, indexArgs);
		} catch (NoSuchMethodException e2) {
			throw new IntrospectionException("cannot find accessor method for " + name + " property.");
		}

		return new IndexedPropertyDescriptor(name, null, null, method, null);
	}

	/**
	 * Uppercases only the first character: "maxLength" becomes "MaxLength", and an empty string is
	 * returned as it is.
	 */
	private static String capitalize(String text) {
		if (text.length() == 0) {
			return text;
		}
		char[] chars = text.toCharArray();
		chars[0] = Character.toUpperCase(chars[0]);
		return new String(chars);
	}
}
