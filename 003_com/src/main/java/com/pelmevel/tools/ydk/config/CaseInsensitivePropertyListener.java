/*
 * Keeps a lowercase companion of selected string attributes in step with the original. For each
 * table, the shadowed attributes from ConfigSynchEntityManager are cached. One listener per table
 * maps each shadowed attribute's XML name to its companion's XML name. register attaches that
 * listener to an entity only when the table has shadowed columns; after that, every change to a
 * shadowed attribute writes the lowercased value into its companion. setShadowColumns does the
 * same copy in bulk from a record's current values, and both static caches fill on first use per
 * table.
 */
package com.pelmevel.tools.ydk.config;

import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.yfc.dblayer.YFCEntity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CaseInsensitivePropertyListener implements PropertyChangeListener {

	private static Map<String, Set<Attribute>> shadowedColumnMap = new HashMap<String, Set<Attribute>>();
	private static Set<Attribute> getShadowedColumns(String tableName) {
		if (!shadowedColumnMap.containsKey(tableName)) {
			Set<Attribute> shadowSet = ConfigSynchEntityManager.getShadowedAttributes(tableName);
			// An empty result is replaced by the shared immutable empty set but still cached, so a
			// table without shadow columns is looked up only once.
			if (shadowSet.isEmpty()) shadowSet = Collections.emptySet();
			shadowedColumnMap.put(tableName, shadowSet);
		}
		return shadowedColumnMap.get(tableName);
	}

	/**
	 * Sharing one listener per table lets register use hasPropertyChangeListener to avoid
	 * attaching it twice to the same entity.
	 */
	private static Map<String, CaseInsensitivePropertyListener> listenerMap = new HashMap<String, CaseInsensitivePropertyListener>();
	private static CaseInsensitivePropertyListener getListener(String tableName) {
		CaseInsensitivePropertyListener ret = listenerMap.get(tableName);
		if (ret == null) {
			ret = new CaseInsensitivePropertyListener(tableName, getShadowedColumns(tableName));
			listenerMap.put(tableName, ret);
		}
		return ret;
	}

	public static void register(String tableName, YFCEntity entity) {
		// Tables with no shadowed columns get no listener at all.
		if (getShadowedColumns(tableName).isEmpty()) return;
		CaseInsensitivePropertyListener listener = getListener(tableName);
		if (!entity.hasPropertyChangeListener(listener)) {
			entity.addPropertyChangeListener(listener);
		}
	}

	/**
	 * Key is a shadowed attribute's XML name; value is the XML name of its lowercase companion.
	 */
	private final Map<String, String> xmlToShadowName = new HashMap<String, String>();
	private final String tableName;

	public CaseInsensitivePropertyListener(String tableName, Set<Attribute> shadowedColumns) {
		this.tableName = tableName;
		for (Attribute a : shadowedColumns) {
			xmlToShadowName.put(a.getXMLName(), a.getCaseInsensitiveAttribute().getXMLName());
		}
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Changes to attributes without a companion are ignored.
		if (xmlToShadowName.containsKey(evt.getPropertyName())) {
			String lcattr = xmlToShadowName.get(evt.getPropertyName());
			String val = (String)evt.getNewValue();
			// A null new value is copied as null; otherwise, for example, "Order-A1" is stored in
			// the companion as "order-a1", lowercased with the default locale.
			String lcval = val == null ? null : val.toLowerCase();
			// The source is the entity this listener was attached to by register.
			YFCEntity rec = (YFCEntity)evt.getSource();
			ConfigDBUtils.setAttrForXMLName(rec, lcattr, lcval);
		}
	}

	/**
	 * Returns the companion names rather than the shadowed names: a new mutable set, or the
	 * immutable empty set when the table has none.
	 */
	public static Set<String> getCaseInsensitiveAttributes(String tableName) {
		Set<Attribute> csattrs = getShadowedColumns(tableName);
		if (csattrs.isEmpty()) return Collections.emptySet();
		Set<String> ret = new HashSet<String>();
		for (Attribute a : csattrs) ret.add(a.getCaseInsensitiveAttribute().getXMLName());
		return ret;
	}

	/**
	 * Recomputes every companion from the record's current shadowed value, so it works whether or
	 * not a listener was registered; it does nothing for tables without shadowed columns.
	 */
	public static void setShadowColumns(String sTableName, YFCEntity oRec) {
		for (Attribute a : getShadowedColumns(sTableName)) {
			String val = (String)ConfigDBUtils.getAttrForXMLName(oRec, a.getXMLName());
			String lcval = val == null ? null : val.toLowerCase();
			ConfigDBUtils.setAttrForXMLName(oRec, a.getCaseInsensitiveAttribute().getXMLName(), lcval);
		}
	}
}
