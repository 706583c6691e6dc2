/*
 * Keeps entities in an ordered list and, alongside it, an index from column XML name to column
 * value to the entities holding that value, so getList can find entities by value without
 * scanning. Every mutating List method and both iterators update _list and the index together,
 * while read methods go straight to _list. setColumnsToIndex has to be called before anything is
 * added or isIndexed is asked, because those paths read columnsToIndex. As a
 * PropertyChangeListener, the class moves an entity from its old value list to its new one when an
 * indexed attribute changes.
 */
package com.pelmevel.yfc.dblayer;

import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class SCIndexedEntityListImpl<E extends YFCEntity> implements SCIndexedEntityList<E> {
	
	/**
	 * Unmodifiable copy of the indexed column names, and also the set that addToIndexedData(E)
	 * walks to index each entity.
	 */
	private Set<String> columnsToIndex;
	
	//Structure: Column-XML-Name, Column-Value, List of YFCEntity
	private final Map<String, HashMap<String, List<E>>> indexedDataMap = new HashMap<String, HashMap<String,List<E>>>();
	/**
	 * Holds every added entity, including those added with indexDBObject false, which never enter
	 * the index.
	 */
	private final List<E> _list = new ArrayList<E>();
	
	@Override
	public void setColumnsToIndex(Set<String> columnSet) {
		if(columnSet == null) {
			throw new YFCException("PLT0563");
		}
		// Copying means later changes to the caller's set do not change which columns are indexed;
		// entities already indexed are not re-indexed for the new set.
		columnsToIndex = Collections.unmodifiableSet(new HashSet<String>(columnSet));
	}
	
	@Override
	public void add(String colXMLAttr, String colValue, E yfcEntity) {
		// Values for columns outside columnsToIndex are ignored silently here, whereas getList
		// rejects them.
		if(!isIndexed(colXMLAttr)) {
			return;
		}
		
		addToIndexedData(colXMLAttr, colValue, yfcEntity);
	} 
	
	
	@Override
	public List<E> getList(String colXMLAttr, String colValue) {
		// An unindexed column raises PLT0564, so an empty result always means an indexed column
		// with no matching value.
		validateColumn(colXMLAttr);
		
		final Map<String, List<E>> map = indexedDataMap.get(colXMLAttr);
		if(map == null) {
			//Nothing in this map.
			return Collections.emptyList();
		}
		
		final List<E> oList = map.get(colValue);
		if(oList == null) {
			//Nothing in this map.
			return Collections.emptyList();
		}
		
		// A read-only view over the live index list, so later index updates show through but
		// callers cannot change the index.
		return Collections.unmodifiableList(oList);
	}
	
	@Override
	public boolean isIndexed(String colXMLAttr) {
		return columnsToIndex.contains(colXMLAttr);
	}

	@Override
	public boolean add(E yfcEntity) {
		// The entity is indexed under every column in columnsToIndex before it is appended to
		// _list.
		addToIndexedData(yfcEntity);
		return _list.add(yfcEntity);
	}

	@Override
	public void add(int index, E yfcEntity) {
		addToIndexedData(yfcEntity);
		_list.add(index, yfcEntity);
	}

	@Override
	public boolean addAll(Collection<? extends E> c) {
		for(E yfcEntity : c) {
			addToIndexedData(yfcEntity);
		}
		return _list.addAll(c);
	}

	@Override
	public boolean addAll(int index, Collection<? extends E> c) {
		for(E yfcEntity : c) {
			addToIndexedData(yfcEntity);
		}
		return _list.addAll(index, c);
	}

	@Override
	public void clear() {
		_list.clear();
		// The index is dropped together with the list, so getList returns empty lists afterwards.
		indexedDataMap.clear();
	}

	@Override
	public boolean contains(Object yfcEntity) {
		return _list.contains(yfcEntity);
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		return _list.containsAll(c);
	}

	@Override
	public E get(int index) {
		return _list.get(index);
	}

	@Override
	public int indexOf(Object yfcEntity) {
		return _list.indexOf(yfcEntity);
	}

	@Override
	public boolean isEmpty() {
		return _list.isEmpty();
	}

	@Override
	public Iterator<E> iterator() {
		// Wraps the list iterator so that remove also takes the removed entity out of the index;
		// _next remembers the element last returned by next for that purpose.
		return new Iterator<E>() {
			
			private final Iterator<E> itr = _list.iterator();
			private E _next;
			
			@Override
			public boolean hasNext() {
				return itr.hasNext();
			}

			@Override
			public E next() {
				_next = itr.next();
				return _next;
			}

			@Override
			public void remove() {
				itr.remove();
				removeFromIndexedData(_next);
			}
		};
	}

	@Override
	public int lastIndexOf(Object yfcEntity) {
		return _list.lastIndexOf(yfcEntity);
	}

	@Override
	public ListIterator<E> listIterator() {
		return new ListIteratorImpl(_list.listIterator());
	}

	@Override
	public ListIterator<E> listIterator(int index) {
		return new ListIteratorImpl(_list.listIterator(index));
	}

	@Override
	public boolean remove(Object yfcEntity) {
		boolean b = _list.remove(yfcEntity);
		removeFromIndexedData((YFCEntity) yfcEntity);
		return b;
	}

	@Override
	public E remove(int index) {
		E e = _list.remove(index);
		removeFromIndexedData(e);
		return e;
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		for(Object yfcEntity : c) {
			removeFromIndexedData((YFCEntity) yfcEntity);
		}
		return _list.removeAll(c);
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		boolean changed = _list.retainAll(c);
		// Which elements were dropped is not reported, so the index is rebuilt: for list [a, b, c]
		// retaining [b], the index is cleared and only b is indexed again under each column.
		indexedDataMap.clear();  //Index has to change, so rebuild it from the retained elements.
		for(E yfcEntity : _list) {
			addToIndexedData(yfcEntity);
		}
		return changed;
	}

	@Override
	public E set(int index, E yfcEntity) {
		E _existing = _list.set(index, yfcEntity);
		// The replaced element leaves every value list before the new one is indexed, so setting
		// the same entity back into its own slot leaves it indexed once.
		removeFromIndexedData(_existing);
		addToIndexedData(yfcEntity);
		return _existing;
	}

	@Override
	public int size() {
		return _list.size();
	}

	@Override
	public List<E> subList(int fromIndex, int toIndex) {
		// Read-only, so writes through the sub-list cannot reach _list without the index being
		// updated.
		return Collections.unmodifiableList(_list.subList(fromIndex, toIndex));
	}

	@Override
	public Object[] toArray() {
		return _list.toArray();
	}

	@Override
	public <T> T[] toArray(T[] a) {
		return _list.toArray(a);
	}

	private void validateColumn(String colXMLAttr) {
		if(!isIndexed(colXMLAttr)) {
			YFCException ex = new YFCException("PLT0564");
			ex.setAttribute("Attribute", colXMLAttr);
			throw ex;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String propertyName = evt.getPropertyName();
		// Changes to columns outside columnsToIndex are ignored.
		if(isIndexed(propertyName)) {
			E yfcEntityBeingModified = (E) evt.getSource();
			Map<String, List<E>> _map = indexedDataMap.get(propertyName);
			// No entity has been indexed under this column yet, so there is no list to move the
			// entity between.
			if(_map == null) {
				return;
			}
			// Example: Status changing from "A" to "B" removes the entity from the list under "A"
			// and appends it to the list under "B", creating that list if needed.
			String oldValue = (String) evt.getOldValue();
			String newValue = (String) evt.getNewValue();
			List<E> oldList = _map.get(oldValue);
			// The entity may not be indexed under its old value; then there is nothing to remove.
			if(oldList != null) {
				oldList.remove(yfcEntityBeingModified);
			}
			if(YFCCommon.isStringVoid(newValue)) {
				return;  //Void values are not re-indexed.
			}
			List<E> newList = _map.get(newValue);
			if(newList == null) {
				newList = new ArrayList<E>();
				_map.put(newValue, newList);
			}
			newList.add(yfcEntityBeingModified);
		}
	}

	/**
	 * Visits every value list of every column and removes one occurrence of the entity from each;
	 * the work grows with the number of distinct values indexed.
	 */
	private void removeFromIndexedData(YFCEntity yfcEntity) {
		for(String colXMLAttr : indexedDataMap.keySet()) {
			HashMap<String, List<E>> _map = indexedDataMap.get(colXMLAttr);
			for(String colValue : _map.keySet()) {
				List<E> list = _map.get(colValue);
				list.remove(yfcEntity);
			}
		}
	}

	//Convenience method. Calls addToIndexedData(String, String, E) for each indexed column.
	private void addToIndexedData(E yfcEntity) {
		for(String colXMLAttr : columnsToIndex) {
			// The column value is read as a String; a null value is indexed under the null key,
			// which HashMap permits.
			String colValue = (String) yfcEntity.getAttrForXMLName(colXMLAttr);
			addToIndexedData(colXMLAttr, colValue, yfcEntity);
		}
	}
	
	private void addToIndexedData(String colXMLAttr, String colValue, E yfcEntity) {
		// Creates the per-column map and the per-value list on first use, then appends; nothing
		// stops the same entity from being appended twice.
		HashMap<String, List<E>> _map = indexedDataMap.get(colXMLAttr);
		if(_map != null) {
			List<E> oList = _map.get(colValue);
			if(oList == null) {
				oList = new ArrayList<E>();
				_map.put(colValue, oList);
			}
			oList.add(yfcEntity);
		} else {
			List<E> oList = new ArrayList<E>();
			oList.add(yfcEntity);
			_map = new HashMap<String, List<E>>();
			_map.put(colValue, oList);
			indexedDataMap.put(colXMLAttr, _map);
		}
	}
	
	@Override
	public void add(E object, boolean indexDBObject) {
		// The false path skips the index, so getList does not return this entity unless a later
		// property change on an indexed column adds it under the new value.
		if(indexDBObject) {
			this.add(object);
		} else {
			_list.add(object);
		}
	}

	/**
	 * ListIterator wrapper in which currentElement is the element last returned by next or
	 * previous, the element that remove and set act on.
	 */
	private class ListIteratorImpl implements ListIterator<E> {

		private final ListIterator<E> listItr;
		private E currentElement;

		private ListIteratorImpl(ListIterator<E> oListIterator) {
			listItr = oListIterator;
		}

		@Override
		public void add(E e) {
			// The element is inserted into the list first, then indexed under every indexed
			// column.
			listItr.add(e);
			addToIndexedData(e);
		}

		@Override
		public boolean hasNext() {
			return listItr.hasNext();
		}

		@Override
		public boolean hasPrevious() {
			return listItr.hasPrevious();
		}

		@Override
		public E next() {
			currentElement = listItr.next();
			return currentElement;
		}

		@Override
		public int nextIndex() {
			return listItr.nextIndex();
		}

		@Override
		public E previous() {
			currentElement = listItr.previous();
			return currentElement;
		}

		@Override
		public int previousIndex() {
			return listItr.previousIndex();
		}

		@Override
		public void remove() {
			listItr.remove();
			removeFromIndexedData(currentElement);
		}

		@Override
		public void set(E e) {
			listItr.set(e);
			// The replaced element is taken out of the index before the new one is indexed.
			removeFromIndexedData(currentElement);
			addToIndexedData(e);
		}

	}
}
