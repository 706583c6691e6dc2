/*
 * Solver variable whose value is a set drawn from a map of keyed choices, each of which is
 * possible, required (selected) or eliminated. eliminateKey and selectKey move keys between these
 * states, fire property change events and notify the manager; resetProperty takes back one such
 * change. Search proceeds through setAssignment, which selects the next remaining possible choice,
 * and removeLastAssignment, which eliminates the choice last tried. The set is bound when it has
 * no choices, reaches maxCardinality selections, is marked complete, or has every choice required
 * or eliminated.
 */
package com.pelmevel.ycp.solver;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class YCPSlvAnySetVar extends YCPSlvVariable implements YCPSlvAnySetVarInterface {

	private static YFCLogCategory cat = YFCLogCategory.instance(YCPSlvAnySetVarInterface.class);

	public YCPSlvAnySetVar(YCPSlvProblem problem) {
		super(problem);
	}

	/**
	 * All choices, keyed by object key; stays null until addPossible or setCompleteMap runs, and
	 * the required and eliminated maps take their objects from it.
	 */
	private Map completeMap = null;
	/**
	 * Once the number of required keys reaches this value, isBound reports the set as bound,
	 * whatever choices remain.
	 */
	int maxCardinality = 500;

	private Map eliminatedMap = null;
	private Map eliminatedReasonMap = null;
	private Map requiredMap = null;
	/**
	 * Set to Y by markSetSelectionComplete; resetProperty can restore it from a String value.
	 */
	String allSelectionsMade = "N";

	private static String YCPSLV_SET_REACHED_CARDINALITY_LIMIT = "CardLimit";
	private Collection unmodifiableChoices = null;

	private static String YCPSLV_ANYSET_VAR_PROPERTY_ELIMINATED = "Eliminated";
	private static String YCPSLV_ANYSET_VAR_PROPERTY_SELECTED = "Selected";
	private static String YCPSLV_ANYSET_VAR_PROPERTY_ALLSELECTED = "AllSelected";
    private static String YCPSLV_ANYSET_ELIM_REASON_ALREADY_EVALUATED = "PrevEval";
	
	/**
	 * Returns the variable to its unloaded state; afterwards getAllChoices returns null and
	 * isBound returns true.
	 */
	public void clearChoices() {
		completeMap = null;
		eliminatedMap = null;
		eliminatedReasonMap = null;
		requiredMap = null;
		unmodifiableChoices = null;
		allSelectionsMade = "N";
	}

	public Collection getAllChoices() {
		if (completeMap == null)
			return null;
		// The unmodifiable view is cached and wraps the live values collection, so later additions
		// show through it until clearChoices drops it.
		if (unmodifiableChoices == null)
			unmodifiableChoices = Collections.unmodifiableCollection(completeMap
					.values());
		return unmodifiableChoices;

	}
	
	public void addPossible(YCPSlvKeyObject o) {
		if (completeMap == null)
			completeMap = new HashMap();
		// Adding a choice while the manager is solving calls fail(); when the key is already
		// present, the first object stored for it is kept.
		if (getManager() != null &&  getManager().isSolving())
			getManager().fail(); 
            if (!completeMap.containsKey(o.getObjectKey()))
				completeMap.put(o.getObjectKey(), o);
	}

	public Iterator iterator() {
		return this.getAllChoices().iterator();
	}

	public Iterator possibleIterator() {
		if (completeMap == null)
			return null;
		Iterator itr = completeMap.values().iterator();
		YCPSlvAnySetVarIterator cItr = new YCPSlvAnySetVarIterator(itr,
				YCPSlvAnySetVarIterator.YCPSLV_ANYSET_ITR_FILTER_TYPE_POSSIBLE,
				this);
		return cItr;
	}
	
	public Iterator remainingPossibleIterator() {
		// Filtering happens lazily in hasNext, so choices selected or eliminated during iteration
		// are skipped if they have not been reached yet.
		Iterator itr = completeMap.values().iterator();
		YCPSlvAnySetVarIterator cItr = new YCPSlvAnySetVarIterator(itr,
				YCPSlvAnySetVarIterator.YCPSLV_ANYSET_ITR_FILTER_TYPE_REM_POSS,
				this);
		return cItr;
	}

	public Iterator requiredIterator() {
		if (requiredMap != null)
			return requiredMap.values().iterator();
		else
			return null;
	}
	public Iterator eliminatedIterator() {
		if (eliminatedMap != null)
			return eliminatedMap.values().iterator();
		else
			return null;
	}

	/**
	 * The conditions are checked in order. Example: 5 choices with 2 required and 3 eliminated
	 * give 5 == 2 + 3, so the set is bound even if it was never marked complete.
	 */
	public boolean isBound() {
		if (completeMap == null || completeMap.size() == 0) {
			return true;
		} else if (requiredMap != null
				&& maxCardinality <= requiredMap.size()) {
			return true;
		} else if (allSelectionsMade.equals("Y")) {
			return true;
		} else {
			int requiredMapSize = (requiredMap == null)?0:requiredMap.size();
			int eliminatedMapSize = (eliminatedMap == null)?0:eliminatedMap.size();
			if (completeMap.size() == requiredMapSize + eliminatedMapSize)
				return true;
			else
				return false;
		}
	}
	/**
	 * Takes back one property change: it sets the all-selected flag to the given value, or removes
	 * the given choice's key from both elimination maps or from the required map; any other
	 * property name does nothing.
	 */
	public void resetProperty(String sPropertyName, Object Value) {
		if (YFCCommon.equals(sPropertyName,
				YCPSLV_ANYSET_VAR_PROPERTY_ALLSELECTED)) {
			allSelectionsMade = (String) Value;
		} else if (YFCCommon.equals(sPropertyName,
				YCPSLV_ANYSET_VAR_PROPERTY_ELIMINATED)) {
			eliminatedMap.remove(((YCPSlvKeyObject) Value).getObjectKey());
			eliminatedReasonMap.remove(((YCPSlvKeyObject) Value).getObjectKey());
		} else if (YFCCommon.equals(sPropertyName,
				YCPSLV_ANYSET_VAR_PROPERTY_SELECTED)) {
			requiredMap.remove(((YCPSlvKeyObject) Value).getObjectKey());
		}
	}
	
	public void cleanup() {
	}

	/**
	 * When the set is bound, the domain is the required keys only; otherwise it is every choice
	 * not eliminated. Example: unbound, 10 choices, 3 eliminated gives 7.
	 */
	public int domainSize() {
		if (isBound()) {
			return (requiredMap != null) ? requiredMap.size() : 0;
		} else {
			return (completeMap.size() - ((eliminatedMap != null) ? eliminatedMap
					.size()
					: 0));
		}
	}

	/**
	 * Returns null for keys that are eliminated; getChoiceForKeyEvenEliminated ignores
	 * elimination.
	 */
	public YCPSlvKeyObject getChoiceForKey(Object key) {
		if (completeMap == null)
			return null;
		YCPSlvKeyObject o = (YCPSlvKeyObject) completeMap.get(key);
		if (o != null && isKeyPossible(o.getObjectKey()))
			return o;
		else
			return null;
	}

	public YCPSlvKeyObject getChoiceForKeyEvenEliminated(Object key) {
		if (completeMap == null)
			return null;
		YCPSlvKeyObject o = (YCPSlvKeyObject) completeMap.get(key);
		if (o != null) 
			return o;
		else
			return null;
	}
	
	public boolean isKeyPossible(Object key) {
		if (completeMap == null || completeMap.get(key) == null) {
			return false;
		} else if (isKeyEliminated(key)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Once the set is bound, any key that is not required counts as eliminated, even if
	 * eliminatedMap does not hold it, so isKeyPossible and the iterators stop offering it.
	 */
	public boolean isKeyEliminated(Object key) {
		if (eliminatedMap != null && eliminatedMap.get(key) != null)
			return true;
		else if ((isBound())
				&& (requiredMap == null || requiredMap.get(key) == null))
			return true;
		else
			return false;
	}
	
	public boolean isKeyRemainingPossible(Object key) {
		if (!isKeyPossible(key))
			return false;
		else if (requiredMap != null && requiredMap.get(key) != null)
			return false;
		else
			return true;
	}

	public boolean isKeyRequired(Object key) {
		if (requiredMap != null && requiredMap.get(key) != null)
			return true;
		else
			return false;
	}

	/**
	 * Eliminating a required key reports failure to the manager; a key that is absent or already
	 * eliminated returns false without notice. On success the reason is stored and listeners get
	 * the Eliminated event. The manager then learns of the domain change and, if the set became
	 * bound, of the assignment.
	 */
	public boolean eliminateKey(Object key,String reason) {
		if (isKeyRequired(key)) {
			this.getManager().fail("This key is required and cannot be eliminated" + key);
			return false;
		} else if (this.isKeyPossible(key)) {
			if (eliminatedMap == null)
				eliminatedMap = new HashMap();
			if (eliminatedReasonMap == null)
				eliminatedReasonMap = new HashMap();
			Object o = completeMap.get(key);
			eliminatedMap.put(key, o);
			eliminatedReasonMap.put(key, reason);
			this.firePropertyChangeEvent(
					YCPSLV_ANYSET_VAR_PROPERTY_ELIMINATED, o);
			if (this.getManager() != null) {
				this.getManager().domainChangedNotification(this);
				cat.debug("Eliminated Key:" + key);				
				if(this.isBound())
					this.getManager().valueAssignedNotification(this);
			}
			return true;
		} else
			return false;
	}

	public String getEliminationReasonForKey(Object key) {
		if (eliminatedReasonMap == null)
			return null;
		return (String)eliminatedReasonMap.get(key);
	}
	
	public Collection getEliminationReasons() {
		if (eliminatedReasonMap == null)
			return null;
		return eliminatedReasonMap.values();
	}

	/**
	 * Selecting a key that is already required returns false without failing, while a key that is
	 * eliminated or absent calls fail on the manager.
	 */
	public boolean selectKey(Object key) {
		if (isKeyRequired(key))
			return false;
		else if (!isKeyRemainingPossible(key)) {
			this.getManager().fail("This key is not available for selection" + key);
			return false;
		} else {
			if (requiredMap == null)
				requiredMap = new HashMap();
			Object o = completeMap.get(key);
			requiredMap.put(key, o);
			this.firePropertyChangeEvent(
					YCPSLV_ANYSET_VAR_PROPERTY_SELECTED, o);
			if (this.getManager() != null) {
				this.getManager().domainChangedNotification(this);
				if(this.isBound())
					this.getManager().valueAssignedNotification(this);
			}
			return true;
		}
	}

	/**
	 * Returns at once when the flag is already Y; the change event fires only on the move from N,
	 * and the manager is notified in every case that does not return early.
	 */
	public void markSetSelectionComplete() {
		if (allSelectionsMade.equals("Y"))
			return;
		else if (allSelectionsMade.equals("N")) {
			allSelectionsMade = "Y";
			this.firePropertyChangeEvent(
					YCPSLV_ANYSET_VAR_PROPERTY_ALLSELECTED, "N", "Y");
		}
		if (this.getManager() != null) {
			this.getManager().domainChangedNotification(this);
			if(this.isBound())
				this.getManager().valueAssignedNotification(this);
		}
	}

	/**
	 * Backtracking step: the choice assigned at the last tree node is eliminated with reason
	 * PrevEval, so setAssignment will not offer it again.
	 */
	public void removeLastAssignment(YCPSlvTreeNode oParentNode, YCPSlvTreeNode oLastNode) {
		if (oLastNode == null || oLastNode.getAssignment() == null) {
			// do nothing
		} else {
			// assignments are backed one by one
			YCPSlvKeyObject o = (YCPSlvKeyObject) oLastNode.getAssignment();
			this.eliminateKey(o.getObjectKey(),YCPSLV_ANYSET_ELIM_REASON_ALREADY_EVALUATED);
		}

	}

	/**
	 * Selects the first remaining possible choice in the map's iteration order and returns it as
	 * the node's assignment; null means nothing is left.
	 */
	public Object setAssignment(YCPSlvTreeNode oParentNode, YCPSlvTreeNode oLastNode) {
		Iterator remainingIteraor = remainingPossibleIterator();
		if (remainingIteraor.hasNext()) {
			YCPSlvKeyObject o = (YCPSlvKeyObject) remainingIteraor.next();
			this.selectKey(o.getObjectKey());
			return o;
		} else {
			return null;
		}
	}

	public boolean hasMoreAssignments(YCPSlvTreeNode oParentNode, YCPSlvTreeNode oLastNode) {
		if (this.isBound())
			return false;
		else
			return true;
	}
	
	/**
	 * The map is wrapped rather than copied, so later changes to the caller's map show through
	 * this view.
	 */
	public void setCompleteMap(Map map) {
		completeMap = Collections.unmodifiableMap(map);
	}

	/**
	 * Example: unbound, 10 choices, 3 eliminated and 2 required give 7 - 2 = 5; when bound,
	 * domainSize already equals the required count, so the result is 0.
	 */
	public int countOfRemainingPossible() {
		int remPoss = domainSize()
				- ((requiredMap != null) ? requiredMap.size() : 0);
		return remPoss;
	}

	public int countOfRequired() {
		return (requiredMap != null) ? requiredMap.size() : 0;
	}

	/**
	 * Because domainSize counts only required keys when the set is bound, every non-required
	 * choice then counts as eliminated here.
	 */
	public int countOfEliminated() {
		return completeMap.size() - this.domainSize();
	}

	public int getMaxCardinality() {
		return maxCardinality;
	}

	public void setMaxCardinality(int i) {
		maxCardinality = i;
	}

}
