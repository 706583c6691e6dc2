/*
 * In-memory index of keyed entities. pkToEntity maps each entity's key string to the entity, and
 * variableToValueToPK maps a variable name to each of its values and the set of keys holding that
 * value. put registers the entity and adds one variable/value pair. select parses an expression
 * into a YFSExpression tree and evaluates it through getPrimaryKeys, while selectWithKey reads the
 * index directly. Once enabled, the holder also listens for property changes on entities that are
 * PropertyChangeSupport instances.
 */
package com.ibm.afc.collections;

import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCKeyedObject;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class YFSEntityHolder<E extends YFCKeyedObject> implements
		PropertyChangeListener {
	public YFSEntityHolder() {
		pkToEntity = new HashMap<String, E>();
		variableToValueToPK = new HashMap<String, Map<String, Set<String>>>();
	}

	public YFSEntityHolder<E> enablePropertyChangeListener() {
		isPropertyChangeListenerEnabled = true;
		return this;
	}

	/**
	 * Moves the entity's key from the old value's set to the new one: a status change from A to B
	 * takes the key out of A's set and puts it in B's. Variables never indexed through put are
	 * ignored.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		String variable = evt.getPropertyName();
		if (!variableToValueToPK.containsKey(variable)) {
			// ideally should not happen
			return;
		}

		@SuppressWarnings("unchecked")
		E entity = (E) evt.getSource();
		String pk = entity.getKey().toString();
		String oldValue = (String) evt.getOldValue();
		String newValue = (String) evt.getNewValue();

		Map<String, Set<String>> valueToPK = variableToValueToPK.get(variable);
		if (valueToPK == null) {
			// ideally should not happen
			valueToPK = new HashMap<String, Set<String>>();
			variableToValueToPK.put(variable, valueToPK);
		}

		// remove old
		Set<String> oldPKSet = valueToPK.get(oldValue);
		if (oldPKSet != null) {
			oldPKSet.remove(pk);
		}

		// add new
		Set<String> newPKSet = valueToPK.get(newValue);
		if (newPKSet == null) {
			newPKSet = new HashSet<String>();
			valueToPK.put(newValue, newPKSet);
		}
		newPKSet.add(pk);
	}

	public void put(E entity, String variable, String value) {
		String pk = entity.getKey().toString();
		// The entity is registered when its key is new or when a different object carries the same
		// key; the newer object then replaces the older one in pkToEntity.
		if (!pkToEntity.containsKey(pk) || pkToEntity.get(pk) != entity) {
			// listener is only registered when enabled on this holder
			if (isPropertyChangeListenerEnabled
					&& entity instanceof PropertyChangeSupport) {
				((PropertyChangeSupport) entity).addPropertyChangeListener(this);
			}
			pkToEntity.put(pk, entity);
		}

		// Values accumulate and are never replaced: putting one variable twice with different
		// values leaves the key under both.
		putVariableToValueToPK(pk, variable, value);
	}

	private void putVariableToValueToPK(String pk, String variable,
			String value) {
		Map<String, Set<String>> valueToPK = variableToValueToPK.get(variable);
		if (valueToPK == null) {
			valueToPK = new HashMap<String, Set<String>>();
			variableToValueToPK.put(variable, valueToPK);
		}

		Set<String> pkSet = valueToPK.get(value);
		if (pkSet == null) {
			pkSet = new HashSet<String>();
			valueToPK.put(value, pkSet);
		}
		pkSet.add(pk);

	}

	public List<E> select(String expression) {
		YFSExpression nodeEx = YFSExpressionParser.parseExpression(expression);
		Set<String> pks = nodeEx.evaluate(this);
		return getObjects(pks);
	}

	private List<E> getObjects(Set<String> pks) {
		List<E> result = new ArrayList<E>();
		for (String pk : pks) {
			result.add(pkToEntity.get(pk));
		}
		return result;
	}

	public List<E> selectWithKey(String variable, String value) {

		Set<String> pks = getPrimaryKeys(variable, value);
		List<E> result = new ArrayList<E>();
		for (String pk : pks) {
			result.add(pkToEntity.get(pk));
		}
		return result;
	}

	public List<E> selectAll() {
		List<E> all = new ArrayList<E>();
		all.addAll(pkToEntity.values());
		return all;
	}

	public Set<String> getDistinctValues(String variable) {
		Set<String> values = new HashSet<String>();
		// On an empty holder any variable name yields an empty set instead of an error.
		if (!pkToEntity.isEmpty()) {
			Map<String, Set<String>> valueToPK = variableToValueToPK
					.get(variable);
			if (valueToPK == null) {
				throw new YFCException("ERROR: Invalid variable '" + variable
						+ "'");
			}
			values.addAll(valueToPK.keySet());
		}

		return values;
	}

	public boolean exists(String expression) {
		return true;
	}

	protected Set<String> getPrimaryKeys(String variable, String value) {
		Set<String> pks = new HashSet<String>();
		if (!pkToEntity.isEmpty()) {
			Map<String, Set<String>> valueToPK = variableToValueToPK
					.get(variable);
			if (valueToPK == null) {
				throw new YFCException("ERROR: Invalid variable '" + variable
						+ "'");
			}
			// The index's own set is returned, not a copy, so a caller that modifies it changes
			// the index.
			if (valueToPK.containsKey(value)) {
				pks = valueToPK.get(value);
			}
		}
		return pks;
	}

	protected Set<String> getAllPrimaryKeys() {
		Set<String> pks = new HashSet<String>();
		if (!pkToEntity.isEmpty()) {
			// The returned key set is a live view of pkToEntity.
			pks = pkToEntity.keySet();
		}
		return pks;
	}

	private Map<String, E> pkToEntity;
	private Map<String, Map<String, Set<String>>> variableToValueToPK;
	private boolean isPropertyChangeListenerEnabled = false;
}
