package com.pelmevel.ide.core;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Keeps at most max_size objects, most recently used first, found by position or by matching their
 * toString text.
 */
public class MRUList {
	private LinkedList list = null;
	private final int max_size;

	public MRUList(int max_size) {
		list = new LinkedList();
		this.max_size = max_size;
	}
	
	/**
	 * A repeated object moves to the front rather than being copied; e.g. with max 3 and [c, b,
	 * a], put(a) gives [a, c, b], and put(d) then drops b.
	 */
	public void put(Object obj){
		if(list.contains(obj))
			list.remove(obj);
	
		list.addFirst(obj);
		
		/* If our size is above max size delete the last entry */
		if(list.size() > max_size){
			list.removeLast();
		}		
	}
	
	public Object get(int index){
		return list.get(index);
	}
	
	public Object getObject(String text){
		Iterator iterator = list.iterator();
		Object obj = null;
		while (iterator.hasNext()) {
			obj = iterator.next();
			if (obj.toString().equals(text)) {
				return obj;
			}
		}
		// With no match this returns null.
		return null;
	}
	
	public int getSize(){
		if(list!=null){
			return list.size();
		}
		return -1;
	}
	
	public static void main(String[] args){
		MRUList mru = new MRUList(5);
		mru.put("test");
	}
}
